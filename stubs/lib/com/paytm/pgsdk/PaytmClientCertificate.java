/* Stand-in for the Paytm payment SDK's client certificate (com.paytm.pgsdk); the app passes none. See PaytmPGService. */
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
