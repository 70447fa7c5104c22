/* Stand-in for the Paytm payment SDK's order (com.paytm.pgsdk): the order's parameters. See PaytmPGService. */
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    private final HashMap<String, String> parameters;

    public PaytmOrder(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public HashMap<String, String> parameters() {
        return parameters;
    }
}
