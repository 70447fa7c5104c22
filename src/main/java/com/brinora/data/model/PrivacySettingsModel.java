package com.brinora.data.model;

import java.util.ArrayList;

/** The sections the privacy screen lists, made by the app from the member's settings. */
public class PrivacySettingsModel {
    public ArrayList<PRIVACYDETAILS> PRIVACYDETAILS = new ArrayList<>();

    public static class PRIVACYDETAILS {
        public String TITLE;
        public String RECOMMENDTEXT;
        public String ACCESSTEXT;
        public String LISTTEXT;
        public String checkPrivacy = "";
        public boolean ShowVisibility;
    }
}
