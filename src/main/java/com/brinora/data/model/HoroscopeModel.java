package com.brinora.data.model;

/** The reply to a horoscope generation. */
public class HoroscopeModel {
    public String RESPONSECODE;
    public String ERRORDESC;
}
