package com.brinora.ui.activities;

/** The gateway screen that Paytm opens when the server asks for the Juspay browser; it ends the payment as Gateway does. */
public class JuspayGateway extends Gateway {
}
