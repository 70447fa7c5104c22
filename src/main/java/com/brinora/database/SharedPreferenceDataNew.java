/*
 * Wraps one private SharedPreferences file whose preferences object and editor are held in static
 * fields. Every factory call reassigns those fields, so all instances share the file and editor
 * from the latest context. Values are stored by their runtime type, and lists and maps are turned
 * into Gson JSON strings. Those JSON strings are read back through the list and ArrayMap getters.
 */
package com.brinora.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import com.brinora.config.Constants;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

public class SharedPreferenceDataNew {
    /**
     * These fields are static and shared, so every constructor call replaces them for all existing
     * instances.
     */
    private static SharedPreferences pref_file_sharedpref;
    private static SharedPreferences.Editor pref_file_editor;


    private SharedPreferenceDataNew(Context context) {
        pref_file_sharedpref = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        pref_file_editor = pref_file_sharedpref.edit();
    }

    public static SharedPreferenceDataNew sharedDataContextFile(Context context) {
        return new SharedPreferenceDataNew(context);
    }

    /**
     * clear is written with apply, which is asynchronous, while the other writes here use commit,
     * which is synchronous.
     */
    public void clear_pref_file_value() {
        pref_file_editor.clear().apply();
    }

    /**
     * The removal is committed only when the key exists, so absent keys cost no write.
     */
    public void deletePref_file_value(String key) {
        if (pref_file_sharedpref.contains(key)) {
            pref_file_editor.remove(key).commit();
        }
    }

    /**
     * The old entry is removed and committed first. A null value therefore ends with the key
     * simply deleted. An unsupported type, such as Double, throws only after the old value is
     * already gone. Enums are stored by toString, and an ArrayList or Map is stored as its Gson
     * JSON.
     */
    public void savePref_file_value(String key, Object value) {
        deletePref_file_value(key);

        if (value instanceof Boolean) {
            pref_file_editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            pref_file_editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            pref_file_editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            pref_file_editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            pref_file_editor.putString(key, (String) value);
        } else if (value instanceof Enum) {
            pref_file_editor.putString(key, value.toString());
        } else if (value instanceof ArrayList<?> || value instanceof Map<?, ?>) {
            String json = new Gson().toJson(value);
            pref_file_editor.putString(key, json);
        } else if (value != null) {
            throw new RuntimeException("Attempting to save non-primitive preference");
        }

        pref_file_editor.commit();
    }

    public <T> Object getPref_file_value(String key) {
        return pref_file_sharedpref.getAll().get(key);
    }

    /**
     * The default is used only when the key is missing.
     */
    public <T> Object getPref_file_value(String key, T defaultValue) {
        Object value = pref_file_sharedpref.getAll().get(key);

        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * A missing key becomes the string "null", which Gson parses to null. The elements come back
     * as Gson's generic types, so a saved list of Integer reads back as Double values.
     */
    public <T> T getPref_file_listVal(String key) {
        String json = String.valueOf(pref_file_sharedpref.getAll().get(key));

        return (T) new Gson().fromJson(json,
                new TypeToken<ArrayList<?>>() {
                }.getType());

    }

    public <T> T getPref_file_ArrayMapVal(String key) {
        String json = String.valueOf(pref_file_sharedpref.getAll().get(key));
        return (T) new Gson().fromJson(json,
                new TypeToken<ArrayMap<?, ?>>() {
                }.getType());

    }

    /**
     * Keys and values are paired by index, and each pair commits on its own. strKey must be at
     * least as long as strValues, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public void savePref_file_array(String[] strKey, String[] strValues) {
        for (int count = 0; count < strValues.length; count++) {
            savePref_file_value(strKey[count], strValues[count]);
        }
    }


}
