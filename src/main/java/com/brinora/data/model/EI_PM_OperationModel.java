package com.brinora.data.model;

/** The reply to an interest or mail sent. */
public class EI_PM_OperationModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public INTERESTSTATS INTERESTSTATS;

    public static class INTERESTSTATS {
        public String MSGIDS;
    }
}
