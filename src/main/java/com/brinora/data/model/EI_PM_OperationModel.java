package com.brinora.data.model;

/** The reply to an interest or mail sent. */
public class EI_PM_OperationModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public INTERESTSTATS INTERESTSTATS;
    public EIPROMO EIPROMO;

    public static class INTERESTSTATS {
        public String MSGIDS;
    }

    /** An upgrade promotion offered with the reply when SHOWPROMO is "1". */
    public static class EIPROMO {
        public String SHOWPROMO;
        public String IMAGEURL;
        public String BUTTONNAME;
        public String PAYMENTREDIRECTION;
        public String TITLE;
        public String GALABEL;
    }
}
