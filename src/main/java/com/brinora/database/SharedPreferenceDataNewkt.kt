/*
 * Wraps one private SharedPreferences file with a single editor created at construction and reused
 * by every write. Primitives and strings are stored natively, while lists and maps are stored as
 * Gson JSON strings and read back through the list and ArrayMap getters.
 */
package com.brinora.database

import android.content.Context
import android.content.SharedPreferences
import android.util.ArrayMap
import com.brinora.config.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Suppress("UNCHECKED_CAST")
class SharedPreferenceDataNewkt(val context:Context)
{
    private lateinit var pref_file_sharedpref: SharedPreferences
    private lateinit var pref_file_editor: SharedPreferences.Editor

    init {
        pref_file_sharedpref = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME,Context.MODE_PRIVATE);
        pref_file_editor = pref_file_sharedpref.edit()
    }

    /**
     * Deletes any stored entry first, so an old value of another type never lingers. ArrayList and
     * Map values become JSON strings, and any other type throws RuntimeException before anything
     * is committed.
     */
    fun savePref_file_value(key: String, value: Any) {
        deletePref_file_value(key)
        when (value) {
            is Boolean -> pref_file_editor.putBoolean(key, value)
            is Int -> pref_file_editor.putInt(key, value)
            is Float -> pref_file_editor.putFloat(key, value)
            is Long -> pref_file_editor.putLong(key, value)
            is String -> pref_file_editor.putString(key, value)
            is ArrayList<*>,is Map<*,*> -> {
                val json = Gson().toJson(value)
                pref_file_editor.putString(key, json)
            }
            else -> throw RuntimeException("Attempting to save non-primitive preference")
        }
        // commit writes synchronously, so the value can be read as soon as this returns.
        pref_file_editor.commit()
    }

    fun deletePref_file_value(key: String){
        if (pref_file_sharedpref.contains(key)) { pref_file_editor.remove(key).commit()};
    }

    /**
     * Pairs keys and values by index and loops over value.size, so key needs at least as many
     * entries; each pair commits on its own.
     */
    fun savePref_file_array(key: ArrayList<String>, value: ArrayList<Any>){
        for (i in 0 until value.size)
            savePref_file_value(key[i],value[i])
    }

    fun getPref_file_value(key: String): Any? {
        return pref_file_sharedpref.all[key]
    }

    fun getPref_file_value(key: String, defValue: Any): Any? {
        return pref_file_sharedpref.all[key] ?: defValue
    }

    fun getPref_file_listVal(key: String): Any? {
        // A missing key becomes the text "null" here, not a null reference.
        val json = pref_file_sharedpref.all[key].toString()
        return Gson().fromJson<Any>(json, object : TypeToken<ArrayList<*>>() {
        }.type)
    }

    fun getPref_file_ArrayMapVal(key: String): Any? {
        val json = pref_file_sharedpref.all[key].toString()
        return Gson().fromJson(json, object : TypeToken<ArrayMap<*,*>>() {
        }.type)
    }
    fun clear_pref_file_value(){
        // Unlike the writes above, apply saves asynchronously.
        pref_file_editor.clear().apply()
    }

}
