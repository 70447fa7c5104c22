package com.brinora.data.model;

/** A page of members from a mailbox or communication list. */
public class CommunicationModel {

    public static class PROFILEDETAIL {
    }
}
