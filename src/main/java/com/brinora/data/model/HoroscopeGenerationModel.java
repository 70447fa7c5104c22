/*
 * Gson fills these nested classes from the prefill reply by matching field names to the reply's
 * keys, so each name must stay spelt as its key. Dob, Time and Chart pair USER_SELECTED, the value
 * held for the member, with LISTING, the choices a spinner offers. COUNTRY and STATE share Place,
 * which carries only the selection.
 */
package com.brinora.data.model;

import java.util.List;

/**
 * The horoscope form's prefill: the member's birth date, time and place as held, the lists the
 * date and time spinners offer, and the chart styles.
 */
public class HoroscopeGenerationModel {
    public String RESPONSECODE;
    public Value VALUE;

    public static class Value {
        public Dob DOB;
        public Time TIME;
        public Place COUNTRY;
        public Place STATE;
        public City CITY;
        public Chart CHART;
    }

    public static class Dob {
        public DobSelected USER_SELECTED;
        public DobListing LISTING;
    }

    public static class DobSelected {
        public String DAYS;
        public String MONTHS;
        public String YEARS;
    }

    public static class DobListing {
        public List<String> MONTHS;
        public List<String> DAYS;
        public List<String> YEARS;
    }

    public static class Time {
        public TimeListing LISTING;
        public TimeSelected USER_SELECTED;
    }

    public static class TimeListing {
        public List<String> MINS;
    }

    public static class TimeSelected {
        public String HOURS;
        public String MINS;
        public String MERIDIEM;
    }

    public static class Place {
        public KeyValue USER_SELECTED;
    }

    /**
     * CITY's selection is a list of strings, unlike the key-value pair of COUNTRY and STATE.
     */
    public static class City {
        public List<String> USER_SELECTED;
    }

    public static class Chart {
        public List<String> LISTING;
        public KeyValue USER_SELECTED;
    }

    public static class KeyValue {
        public String KEY;
        public String VALUE;
    }
}
