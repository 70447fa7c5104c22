package com.brinora.data.model;

/**
 * The member's privacy settings (request 20069). Each *PRIVACY field is "1" visible to all or "2"
 * only to members granted access; the status fields say whether the section applies at all.
 */
public class PrivacySettingsPreModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String PHOTOSTATUS = "";
    public String PHOTOPRIVACY = "";
    public String HOROSCOPE_AVAILABILITY = "";
    public String HOROSCOPESTATUS = "";
    public String HOROPRIVACY = "";
    public String PHONEVERIFIED = "";
    public String PHONEPRIVACY = "";
    public String PUBLISH = "";
    public String PROFILEVIEWED = "";
    public String PROFILESHORTLISTED = "";
}
