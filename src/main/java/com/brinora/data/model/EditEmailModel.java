package com.brinora.data.model;

/** The reply of the e-mail requests: the member's current e-mail (2050), or the change's result (2049). */
public class EditEmailModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public USERDET USERDET;

    public static class USERDET {
        public String EMAIL;
    }
}
