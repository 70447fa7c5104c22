package com.brinora.helpers;

import android.content.Context;

import com.brinora.data.model.SearchResultsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Turns a server reply read as JSON into the list a screen shows. */
public class JsonParsing {

    public JsonParsing(Context context) {
    }

    /**
     * @param code 8: the members of a profile list (SEARCHRES.PROFILE), never null
     * @return the parsed list, or null for a code this class does not parse
     */
    public Object loginResponse(int code, JSONObject json) {
        switch (code) {
            case 8:
                JSONObject searchRes = json == null ? null : json.optJSONObject("SEARCHRES");
                JSONArray profiles = searchRes == null ? null : searchRes.optJSONArray("PROFILE");
                if (profiles == null) {
                    return new ArrayList<SearchResultsModel.PROFILE>();
                }
                return new Gson().fromJson(profiles.toString(), new TypeToken<ArrayList<SearchResultsModel.PROFILE>>() { }.getType());
            default:
                return null;
        }
    }
}
