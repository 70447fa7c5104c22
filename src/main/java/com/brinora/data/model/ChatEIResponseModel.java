package com.brinora.data.model;

/** The interest status between two chatting members (request 2036). */
public class ChatEIResponseModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String STATUS;
    public String DATE_SENT;
    public String DATE_REPLIED;
    public String RECEIVER;
}
