package com.brinora.data.model;

/** A reply that carries a response code and message, plus the assisted-contact details. */
public class CommonParser {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String NAME;
    public String CODECOUNTRY;
    public String DIDNUMBER;
}
