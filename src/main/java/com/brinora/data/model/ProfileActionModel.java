package com.brinora.data.model;

/** The reply to a shortlist change. */
public class ProfileActionModel {
    public String RESPONSECODE;
    public String ERRORDESC;
}
