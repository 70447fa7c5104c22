package com.brinora.data.model;

/** The reply to a doorstep pickup request (request 2021). */
public class PaymentDoorstepModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String DISPLAYEPRMESSAGE;
}
