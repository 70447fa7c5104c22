/*
 * Gson fills the fields from the login reply, including ACCOUNTDETAILS, the list of accounts
 * behind the e-mail. Parcelling works as a pair of steps: writeToParcel writes the whole object as
 * a single JSON string, and CREATOR reads that string back with Gson. Nested lists therefore
 * survive without per-field code, and any new field is carried as long as Gson can serialise it.
 */
package com.brinora.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The login reply. It is parcelled whole (as its JSON) so that the account picker gets every
 * account of a shared e-mail.
 */
public class LoginModel implements Parcelable {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String MATRIID;
    public String COMMUNITYID;
    public String ACCOUNTTYPE;
    public String DVMAPPUPDATE;
    public String APPFORCEUPGRADE;
    public String PAYMENTDASHBANNER;
    public String NAME;
    public String GENDER;
    public String PAIDSTATUS;
    public String PUBLISHSTATUS;
    public String PHOTO;
    public String MOBILEVERIFIED;
    /** The largest horoscope image the member may upload, in bytes. */
    public String HOROSCOPE_PHOTO_MAX;
    public ACCOUNTDETAILS ACCOUNTDETAILS;
    public PROFILECOMPLETENESS PROFILECOMPLETENESS;

    public static class ACCOUNTDETAILS {
        public ArrayList<ACCOUNTDETAIL> ACCOUNTDETAIL = new ArrayList<>();
    }

    public static class ACCOUNTDETAIL {
        public String MATRIID;
        public String PASSWORD;
        public String DOMAINNAME;
        public String SALT;
        public String COMMUNITYID;
    }

    public static class PROFILECOMPLETENESS {
        public String PHOTO;
        public String HOROSCOPE;
        public String STAR;
        public String PP;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one string is written, and it is all that createFromParcel reads, so writing
        // anything more here would break that pairing.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), LoginModel.class);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };
}
