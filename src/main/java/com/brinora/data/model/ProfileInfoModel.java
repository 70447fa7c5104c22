/*
 * Gson fills the reply. PROFILECOMPLETENESS reuses LoginModel's nested class, so both replies must
 * send that section with the same keys, and a change to that class changes both. The counts arrive
 * as strings.
 */
package com.brinora.data.model;

/** The logged-in member's communication counts and profile completeness (request 5). */
public class ProfileInfoModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public COOKIEINFO COOKIEINFO;
    public LoginModel.PROFILECOMPLETENESS PROFILECOMPLETENESS;

    public static class COOKIEINFO {
        public String ISDVM;
        public String WVMP_MASK;
        public String WSMP_MASK;
        public String NUMBERSLEFT;
        public String INTACCEPTSENT;
        public String MESSAGEREADREC;
        public String MESSAGEUNREADREC;
        public String REQRECVPHOTOCNT;
        public String WHOSHORTLISTEDME;
        public String WHOVIEWEDME;
    }
}
