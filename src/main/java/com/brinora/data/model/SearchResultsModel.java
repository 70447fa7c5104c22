package com.brinora.data.model;

import java.util.ArrayList;

/** A page of matching members (request 4). */
public class SearchResultsModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String TOTALRESULTS;
    public String SRCHTIME;
    public SEARCHRES SEARCHRES;

    public static class SEARCHRES {
        public ArrayList<PROFILE> PROFILE = new ArrayList<>();
    }

    /** A member as the lists show them. */
    public static class PROFILE {
        public String MATRIID;
        public String MASKEDMATRIID;
        public String NAME;
        public String AGE;
        public String HEIGHT;
        public String CASTE;
        public String CITY;
        public String STATE;
        public String COUNTRY;
        public String OCCUPATION;
        public String EDUCATION;
        public String THUMBNAME;
        public String PAIDSTATUS;
        public String PRIVILAGE;
        public String ISMASK;
        public String PROFILESTATUS;
        public String PROFILEHIGHLIGHTER;
        public String MARKASVIEWED;
        public String PROFILESHORTLISTED;
        public String ONLINEFLAG;
        public String ONLINESTATUS;
        public String DATESHORLISTED;
        public String MSGINT;
        /** "1" when a relationship manager can contact the member for the viewer. */
        public String ASSISTED;
        public String PHONEVERIFIED;
        /** "1" when the member shows the phone number only to members granted access. */
        public String PHONEPROTECTED;
    }
}
