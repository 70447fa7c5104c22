/*
 * Maps a parameter code and a list of positional values to a request's form fields, using a static
 * table of field names filled once when the class loads. getRetroFitParameters names each value by
 * its index in the code's array. Past the array's end, or for a code not in the table, it uses
 * P-numbers instead. It then appends the fixed fields and, once set, the member id, all read from
 * Constants at call time. The singleton keeps no state, so each call works only from the table,
 * its arguments and Constants.
 */
package com.brinora.utils;

import androidx.collection.ArrayMap;

import com.brinora.config.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the positional values a screen collects into the named form fields of a request. Each
 * parameter code has its list of field names; values beyond the list are sent as P1, P2, ... by
 * position. Every request also carries the app's own fields, and the encoded member id once a
 * screen has set it.
 */
public class WebServiceUrlParameters {

    private static WebServiceUrlParameters instance;
    /**
     * Keyed by parameter code; a name's index in its array is the index of the value it names.
     */
    private static final Map<Integer, String[]> FIELDS = new HashMap<>();

    static {
        FIELDS.put(1, new String[]{"ID", "PASSWORD", "TRKSOURCE", "TRKPAGE", "TRKMODULE", "IDTYPE", "FBID", "FBTOKEN", "DEVICEID", "LOGINVERSION"});
        FIELDS.put(2014, new String[]{"ID", "FBCRYPTID", "FBLOGIN", "TRKSOURCE", "TRKPAGE", "TRKMODULE", "IDTYPE", "FBID", "FBTOKEN", "DEVICEID", "LOGINVERSION"});
        FIELDS.put(2, new String[]{"ID", "SALT", "COMMUNITYID", "TRKSOURCE", "TRKPAGE", "TRKMODULE", "IDTYPE", "FBID", "FBTOKEN", "DEVICEID", "LOGINVERSION"});
        // A list shorter than the values still names the first ones: code 7 with two values sends
        // ID and then P2.
        FIELDS.put(7, new String[]{"ID"});
        FIELDS.put(2060, new String[]{"ID"});
        FIELDS.put(2061, new String[]{"ID", "OTP"});
        FIELDS.put(5, new String[]{"ID", "COUNTRYCODE"});
        FIELDS.put(19, new String[]{"ID", "GENDER", "PAGE", "MSGACTION", "MSGTYPE", "ORDERBY", "OUTPUTTYPE"});
        FIELDS.put(20025, new String[]{"ID", "GENDER", "PAGE", "LIMIT", "MSGACTION", "MSGTYPE", "ORDERBY"});
        FIELDS.put(2026, new String[]{"ID", "GENDER", "PAGE", "MSGACTION", "REQTYPE", "PHOTOTYPE", "STATUS", "ORDERBY"});
        FIELDS.put(47, new String[]{"WHOSHORTLISTEDME"});
        FIELDS.put(46, new String[]{"WHOVIEWEDME"});
        FIELDS.put(50, new String[]{"PAGE", "DAYS"});
        FIELDS.put(45, new String[]{"PAGE"});
        FIELDS.put(302, new String[]{"ID", "OPPID", "SENDOPT", "MSGTYPE", "INTOPTION", "STATUS", "APPTYPE"});
        FIELDS.put(303, new String[]{"ID", "OPPID", "ACTION"});
        FIELDS.put(2030, new String[]{"LATITUDE", "LONGITUDE"});
        FIELDS.put(2036, new String[]{"ID", "OPPID", "COMMUNITYID", "REQUEST"});
        FIELDS.put(2049, new String[]{"PASSWORD", "OLDEMAIL", "EMAIL"});
        FIELDS.put(20069, new String[]{"ID"});
        FIELDS.put(20070, new String[]{"ID", "PRIVACYID", "SWITCHID", "DETAILS", "PHOTOSTATUS"});
        FIELDS.put(20071, new String[]{"ID", "GENDER", "PAGE", "MSGACTION", "MSGTYPE", "REQUESTTYPE", "ORDERBY", "STATUS"});
        FIELDS.put(20105, new String[]{"ID", "FEEDBACK"});
        FIELDS.put(552, new String[]{"COMMUNITYID", "ID", "DELETEDETAILS"});
        FIELDS.put(20023, new String[]{"ID", "COMMUNITYID", "GENDER", "PAGE", "LIMIT", "TYPE"});
        FIELDS.put(20098, new String[]{"PAGE", "ID", "COMMUNITYID", "GENDER", "DIRECTION"});
        FIELDS.put(20088, new String[]{"ID", "OPPID"});
        FIELDS.put(25, new String[]{"ID", "OPPID", "MESSAGE", "ACTION", "SENDOPT", "MSGID"});
        FIELDS.put(309, new String[]{"ID", "OPPID", "MESSAGE", "ACTION", "SENDOPT", "MSGID"});
        FIELDS.put(2037, new String[]{"ID", "COMMUNITYID"});
        FIELDS.put(2039, new String[]{"ID", "COMMUNITYID", "LEVEL"});
        FIELDS.put(2040, new String[]{"ID", "COMMUNITYID", "LEVEL", "COUNTRY"});
        FIELDS.put(2041, new String[]{"ID", "COMMUNITYID", "LEVEL", "COUNTRY", "STATE"});
        FIELDS.put(2043, new String[]{"ID", "COMMUNITYID", "HOROSCOPEDETAILS"});
        FIELDS.put(2044, new String[]{"OCCASION", "GIFTS", "BUDGET", "EMAIL", "PHONE", "SERVICEID"});
        FIELDS.put(21, new String[]{"ID", "OPPID", "COMMUNITYID", "GENDER", "ISMASK"});
        FIELDS.put(20021, new String[]{"ID", "OPPID", "OPPNAME", "REQUEST"});
        FIELDS.put(300, new String[]{"ID", "OPPID", "GENDER", "PUBLISHSTATUS"});
        FIELDS.put(2045, new String[]{"ID", "AUTORENEW"});
        FIELDS.put(2016, new String[]{"ID", "PRODUCTID"});
        // Placeholders such as P9 and P12 hold later names at their positions and give the same
        // key the fallback would; value index 8 is sent as P9 either way, and GATEWAYNAME stays at
        // index 9.
        FIELDS.put(2018, new String[]{"ID", "COUNTRYCODE", "PRODUCTID", "UPSELLING", "PAYOPTION", "PAYMENTTYPE", "ORDERSUFFIX",
                "ADDONPACKS", "P9", "GATEWAYNAME", "GATEWAY", "P12", "P13", "P14", "P15", "CURRENCY", "AMOUNT", "P18", "P19", "TOTALPURCHASECOST"});
        FIELDS.put(2020, new String[]{"ID", "COUNTRYCODE", "PAYOPTION", "ADDONPACKS", "AMOUNT", "ORDERID", "PRODUCTID"});
        // Here too each placeholder matches its fallback name, so P9 to P11 sit at indexes 8 to 10
        // and AMOUNT stays at index 11.
        FIELDS.put(2021, new String[]{"ID", "PRODUCTID", "COUNTRYCODE", "ADDONPACKS", "PAYMODE", "PAYSOURCE", "BUTTONSTATE",
                "PAGE", "P9", "P10", "P11", "AMOUNT", "P13", "P14"});
    }

    public static synchronized WebServiceUrlParameters getInstance() {
        if (instance == null) {
            instance = new WebServiceUrlParameters();
        }
        return instance;
    }

    /**
     * @param values the positional values; null sends the app's own fields only
     * @param code   the parameter code that names the values
     */
    public ArrayMap<String, String> getRetroFitParameters(ArrayList<String> values, int code) {
        // Keys are unique in an ArrayMap, so a name given twice keeps only the later value.
        ArrayMap<String, String> map = new ArrayMap<>();
        if (values != null) {
            String[] names = FIELDS.get(code);
            for (int i = 0; i < values.size(); i++) {
                // Given code 5 and values [a, b, c], this yields ID=a, COUNTRYCODE=b and P3=c; for
                // an unknown code every value is named P plus its one-based position.
                String name = names != null && i < names.length ? names[i] : "P" + (i + 1);
                // A null value is sent as an empty string rather than dropped, so the field is
                // still present.
                map.put(name, values.get(i) == null ? "" : values.get(i));
            }
        }
        // No name in the table or the P fallback matches these four keys, which are
        // case-sensitive, so they never overwrite a caller's value.
        map.put("AppType", Constants.APP_TYPE);
        map.put("AppVersion", Constants.AppVersion);
        map.put("DevicePlatform", Constants.DevicePlatform);
        map.put("OutputType", Constants.OUTPUT_TYPE);
        // EncryptId is sent only once a screen has set a non-empty id, and TimeStamp goes only
        // with it.
        if (!Constants.ENCRYPTEDMATRIID.isEmpty()) {
            map.put("EncryptId", Constants.ENCRYPTEDMATRIID);
            map.put("TimeStamp", Constants.TimeStamp);
        }
        return map;
    }
}
