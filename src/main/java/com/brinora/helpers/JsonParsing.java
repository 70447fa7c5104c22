package com.brinora.helpers;

import android.content.Context;

import com.brinora.data.model.RefineSearchCheckBox_ModelClass;
import com.brinora.data.model.SearchResultsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Reads the lists of a raw JSON reply into the models the screens show, by request code. */
public class JsonParsing {

    public JsonParsing(Context context) {
    }

    /**
     * @return for 8 the members of a profile list (SEARCHRES.PROFILE), never null; for 2039, 2040
     * and 2041 (countries, states, cities) the reply's LISTING of KEY and VALUE pairs, or one
     * "No result found" row when it is empty; for 2042 (chart styles, and TambulyaLead's
     * occasions) each key of the object with its label; null for no JSON or an unknown code
     */
    public Object loginResponse(int code, JSONObject json) {
        ArrayList<RefineSearchCheckBox_ModelClass> list = new ArrayList<>();
        switch (code) {
            case 8:
                JSONObject searchRes = json == null ? null : json.optJSONObject("SEARCHRES");
                JSONArray profiles = searchRes == null ? null : searchRes.optJSONArray("PROFILE");
                if (profiles == null) {
                    return new ArrayList<SearchResultsModel.PROFILE>();
                }
                return new Gson().fromJson(profiles.toString(), new TypeToken<ArrayList<SearchResultsModel.PROFILE>>() { }.getType());
            case 2039:
            case 2040:
            case 2041:
                if (json == null) {
                    return null;
                }
                JSONArray listing = json.optJSONArray("LISTING");
                for (int i = 0; listing != null && i < listing.length(); i++) {
                    JSONObject item = listing.optJSONObject(i);
                    list.add(new RefineSearchCheckBox_ModelClass(item.optString("KEY"), item.optString("VALUE")));
                }
                if (list.isEmpty()) {
                    list.add(new RefineSearchCheckBox_ModelClass("", "No result found"));
                }
                return list;
            case 2042:
                if (json == null) {
                    return null;
                }
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    list.add(new RefineSearchCheckBox_ModelClass(key, json.optString(key)));
                }
                return list;
            default:
                return null;
        }
    }
}
