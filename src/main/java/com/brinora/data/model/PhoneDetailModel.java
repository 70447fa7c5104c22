package com.brinora.data.model;

/** A member's phone numbers (request 300), with the viewer's phone-view counts after this view. */
public class PhoneDetailModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String OPPMEMERNAME;
    public PHONEDETAIL PHONEDETAIL;

    public static class PHONEDETAIL {
        public String CONTACTNUM;
        public String PARENTCONTACTNUM;
        public String PHNUMBERSLEFT;
        public String PHNUMBERSVIEWED;
    }
}
