package com.brinora.data.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A page of members from a mailbox or communication list. The who-shortlisted-me and
 * who-viewed-me lists (request 40) come as a search result and are moved into PROFILEDETAILS by
 * setMatchesResult.
 */
public class CommunicationModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String TOTALRESULTS;
    public ArrayList<PROFILEDETAIL> PROFILEDETAILS = new ArrayList<>();
    public SEARCHRES SEARCHRES;
    private ArrayList<PROFILEDETAIL> profileComplete = new ArrayList<>();

    public static class SEARCHRES {
        public ArrayList<PROFILEDETAIL> PROFILE = new ArrayList<>();
    }

    /** A member of the list, with the date of the communication; or a card the app makes itself. */
    public static class PROFILEDETAIL extends SearchResultsModel.PROFILE {
        public String DATE;
        public boolean isLoadMore;
        public String profileCompleteDesc;
        public String profileCompleteAction;
        public transient Bitmap imgBmp;
    }

    /** The profile-completion cards the app makes; they are all there is, so they are the total. */
    public void setProfileComplete(ArrayList<PROFILEDETAIL> profileComplete) {
        this.profileComplete = profileComplete;
        TOTALRESULTS = String.valueOf(profileComplete.size());
    }

    public ArrayList<PROFILEDETAIL> getProfileComplete() {
        return profileComplete;
    }

    public void setMatchesResult() {
        if (SEARCHRES != null) {
            PROFILEDETAILS = SEARCHRES.PROFILE;
        }
    }
}
