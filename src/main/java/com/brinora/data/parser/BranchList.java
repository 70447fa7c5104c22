/*
 * Holds one branch's location and contact details as plain strings. Latitude and longitude are
 * kept as text, not numbers, and the class is Serializable so instances can travel in serialized
 * form.
 */
package com.brinora.data.parser;

import java.io.Serializable;

public class BranchList implements Serializable {

    /**
     * The version is fixed at 1, so serialized data is checked against this value instead of one
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String Country;
    private String State;
    private String PhoneNo;
    private String Email;
    private String City;
    private String Tag;
    private String Locality;
    private String Address;
    /**
     * No parsing or range check is done here, so callers must convert these strings to numbers
     * themselves.
     */
    private String Latitude;
    private String Longitude;

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getLocality() {
        return Locality;
    }

    public void setLocality(String locality) {
        Locality = locality;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setEmail(String email) {
        Email = email;
    }
}
