/*
 * Stores app settings and cached lists in two Android SharedPreferences files, the main file and a
 * quick-tour file, and reads them back through one shared instance. Strings, ints and booleans are
 * written directly. Lists and maps of model objects become strings through either ObjectSerializer
 * or Gson, and each key must be read back with the same encoding that wrote it. The static fields
 * sp and editor point at whichever file the latest call opened, and the static list fields hold
 * the last list saved or read. Getters that take no Context read through sp, so a method that
 * takes a Context must run first; they then read from the file that call opened.
 */
package com.brinora.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.List_Items;
import com.brinora.data.model.MainObject_FeatureTypes_ModelClass;
import com.brinora.data.model.RefineSearchCheckBox_ModelClass;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.helpers.FilterRefineData;
import com.brinora.helpers.ObjectSerializer;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance comes from getInstance, but most state lives in static fields, so every caller
 * shares the same preference handle and list references.
 */
public class SharedPreferenceData {

    /**
     * Null until the first getInstance call creates the object; it then holds that object for the
     * life of the process.
     */
    private static SharedPreferenceData sharedPreferenceDataInstance = null;
    /**
     * Reassigned by nearly every method that takes a Context, and read by the getters that take
     * none. If the last call opened the quick-tour file, a later caste or filter getter reads that
     * file instead of the main one.
     */
    public static SharedPreferences sp;
    /**
     * Holds the editor from the latest save call; each save method takes a new editor before
     * writing, so no batch of writes carries over between calls.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Shared by every save and get for checkbox-style refine lists, so reading one key replaces
     * the reference held for any other key.
     */
    public static ArrayList<RefineSearchCheckBox_ModelClass> refineSearch_ArrayList;
    /**
     * Shared in the same way by the feature-type, cultural background, cast, sub-cast and
     * willing-to-marry lists.
     */
    public static ArrayList<MainObject_FeatureTypes_ModelClass> mainObject_FeatureTypes_ArrayList;
    /**
     * Shared by the education and occupation lists of List_Items.
     */
    public static ArrayList<List_Items> refineEducation_ArrayList;
    /**
     * Instance fields, not static, holding the last filter, refine or sort, and keyword lists
     * passed in or read back.
     */
    private ArrayList<FilterRefineData> mLstFilter, mLstRefine, mKeyWordData;

    private SharedPreferenceData() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SharedPreferenceData getInstance() {
        if (sharedPreferenceDataInstance == null) {
            return sharedPreferenceDataInstance = new SharedPreferenceData();
        }
        return sharedPreferenceDataInstance;

    }


    /**
     * Writes each values[i] under key[i] in the main file. The loop runs over values, so with 2
     * keys and 3 values index 2 fails, the exception is caught before commit, and none of the
     * three pairs is written. Extra keys beyond values.length are ignored.
     */
    public void SaveDataInSharedPreferences(Context context, String[] key, String[] values) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            for (int i = 0; i < values.length; i++) {
                editor.putString(key[i], values[i]);
            }

            // commit writes every queued pair in one synchronous step; its boolean result is not
            // checked.
            editor.commit();
        } catch (Exception e) {
            // The exception is read and dropped, so the caller cannot tell that nothing was
            // stored.
            e.getMessage();
        }

    }

    /**
     * Same pairing rule as SaveDataInSharedPreferences, but it writes to the quick-tour file,
     * which getDataInSharedPreferencesForQuickTour reads.
     */
    public void SaveDataInSharedPreferencesForQuickTour(Context context, String[] key, String[] values) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREF_FILE_NAME_FIRST, Context.MODE_PRIVATE);
            editor = sp.edit();
            for (int i = 0; i < values.length; i++) {
                editor.putString(key[i], values[i]);
            }

            editor.commit();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Returns "" when the key is absent. If opening the file throws, sp keeps whatever file an
     * earlier call opened, and the read uses that file.
     */
    public String getDataInSharedPreferencesForQuickTour(Context context, String key) {

        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREF_FILE_NAME_FIRST, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.getMessage();
        }

        return sp.getString(key, "");

    }

    /**
     * Reads a String from the main file, returning "" when the key is absent. A key written as an
     * int by putInt or the int overload of updateDataInSharedPreferences makes getString throw
     * ClassCastException, and the return line is outside the try.
     */
    public String getDataInSharedPreferences(Context context, String key) {

        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.getMessage();
        }

        return sp.getString(key, "");

    }

    /**
     * Writes or replaces one String in the main file; a later getDataInSharedPreferences with the
     * same key returns it.
     */
    public void updateDataInSharedPreferences(Context context, String key, String value) {

        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            editor.putString(key, value);
            editor.commit();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Behaves exactly like SaveDataInSharedPreferences: keys and values pair by index, the loop
     * follows values.length, and an index failure stops the commit so nothing is stored.
     */
    public void updateMiltipleDataInSP(Context context, String[] key, String[] values) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            for (int i = 0; i < values.length; i++) {
                editor.putString(key[i], values[i]);
            }

            editor.commit();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Single-key write to the quick-tour file, read back by
     * getDataInSharedPreferencesForQuickTour.
     */
    public void updateDataInSharedPreferencesForQuickTour(Context context, String key, String value) {

        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREF_FILE_NAME_FIRST, Context.MODE_PRIVATE);
            editor = sp.edit();

            editor.putString(key, value);
            editor.commit();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Empties the main file first, then the quick-tour file. Each step commits on its own, so a
     * failure in the second leaves the main file already cleared.
     */
    public boolean removeAllSharedPreferences(Context context) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.clear();
            editor.commit();

            // sp ends this method pointing at the quick-tour file, so a getter with no Context
            // called next reads that file.
            sp = context.getSharedPreferences(Constants.SHARED_PREF_FILE_NAME_FIRST, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.clear();
            editor.commit();

        } catch (Exception e) {
            e.getMessage();
        }
        // Reached on every path, including after a caught exception, so true does not confirm that
        // either file was cleared.
        return true;
    }


    /**
     * Serializes the caller's list with ObjectSerializer under "casteList" in the main file.
     * getCasteArrayList reads it back, but only after sp points at the main file.
     */
    public void saveCasteArrayList(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            // Stores the caller's own list object, not a copy, so later changes the caller makes
            // to it show in refineSearch_ArrayList but not in the saved text.
            refineSearch_ArrayList = arrayList;
            try {
                // If serialize throws IOException, nothing is put, and the commit below keeps the
                // earlier stored value for this key.
                editor.putString("casteList", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "casteList" through the static sp, so a method that takes a Context must have opened
     * the main file first; if sp is still null, the exception is caught and the empty list is
     * returned.
     */
    public ArrayList<RefineSearchCheckBox_ModelClass> getCasteArrayList() {
        try {
            // Set before the read so that a failed deserialize still returns an empty list rather
            // than the list from an earlier call.
            refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            try {
                // The default is a serialized empty list, so an absent key deserializes to a new
                // empty list instead of failing on a missing value.
                refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("casteList",
                        ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineSearch_ArrayList;

    }

    //save and fetch communities View arraylist data
    public void saveCommunitiesArrayList(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Same save pattern as saveCasteArrayList, under the key "CommunitiesList", and it
        // replaces refineSearch_ArrayList with the caller's list.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("CommunitiesList", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Communities list (Get)
    public ArrayList<RefineSearchCheckBox_ModelClass> getCommunitiesArrayList() {

        // Assigned outside any try, then overwritten by the decoded list. If decoding fails, this
        // new empty list is returned.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            // The read uses the static sp with no Context, so it depends on an earlier call having
            // opened the main file.
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("CommunitiesList",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineSearch_ArrayList;

    }

    public void saveSubCasteArrayList(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "subCasteList"; this and the caste, communities and refine-list savers all
        // store into the same static field, so only the latest list stays referenced there.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("subCasteList", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getSubCasteArrayList() {

        // Resets the shared field; callers keep the list they received, but the field now holds
        // whatever this read returns.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            // An absent "subCasteList" yields an empty list through the serialized-empty default.
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("subCasteList",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineSearch_ArrayList;

    }

    public void saveFeatureTypeValues(Context context, ArrayList<MainObject_FeatureTypes_ModelClass> arrayList) {
        // Stores a list of MainObject_FeatureTypes_ModelClass under "saveFeatureTypes" in
        // mainObject_FeatureTypes_ArrayList, which five other list pairs also use.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mainObject_FeatureTypes_ArrayList == null) {
                mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();
            }
            mainObject_FeatureTypes_ArrayList = arrayList;
            try {
                editor.putString("saveFeatureTypes", ObjectSerializer.serialize(mainObject_FeatureTypes_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MainObject_FeatureTypes_ModelClass> getFeatureTypeValues() {

        // Starts from an empty list so a read or decode failure returns empty rather than null.
        mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();

        try {
            // Needs sp set by an earlier Context call; the unchecked cast relies on the stored
            // text having been written by saveFeatureTypeValues.
            mainObject_FeatureTypes_ArrayList = (ArrayList<MainObject_FeatureTypes_ModelClass>) ObjectSerializer.deserialize(sp.getString("saveFeatureTypes",
                    ObjectSerializer.serialize(new ArrayList<MainObject_FeatureTypes_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainObject_FeatureTypes_ArrayList;

    }

    /*
    Cultural Backgroud
    * */
    public void saveCalturalBgs(Context context, ArrayList<MainObject_FeatureTypes_ModelClass> arrayList) {
        // Serializes the caller's list under "calturalBgs"; the spelling of the key must match the
        // one getCalturalBgs reads.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mainObject_FeatureTypes_ArrayList == null) {
                mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();
            }
            mainObject_FeatureTypes_ArrayList = arrayList;
            try {
                editor.putString("calturalBgs", ObjectSerializer.serialize(mainObject_FeatureTypes_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MainObject_FeatureTypes_ModelClass> getCalturalBgs() {

        // Reads "calturalBgs" into the shared feature-type field, replacing whatever list an
        // earlier feature-type call left there.
        mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();

        try {
            mainObject_FeatureTypes_ArrayList = (ArrayList<MainObject_FeatureTypes_ModelClass>) ObjectSerializer.deserialize(sp.getString("calturalBgs",
                    ObjectSerializer.serialize(new ArrayList<MainObject_FeatureTypes_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainObject_FeatureTypes_ArrayList;

    }

    /*
    Cast
    * */
    public void saveCastValues(Context context, ArrayList<MainObject_FeatureTypes_ModelClass> arrayList) {
        // Saves under "saveCast" with ObjectSerializer; an IOException leaves the earlier stored
        // value in place because nothing is put before the commit.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mainObject_FeatureTypes_ArrayList == null) {
                mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();
            }
            mainObject_FeatureTypes_ArrayList = arrayList;
            try {
                editor.putString("saveCast", ObjectSerializer.serialize(mainObject_FeatureTypes_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MainObject_FeatureTypes_ModelClass> getCastValues() {

        // Returns an empty list when "saveCast" is absent or cannot be decoded.
        mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();

        try {
            mainObject_FeatureTypes_ArrayList = (ArrayList<MainObject_FeatureTypes_ModelClass>) ObjectSerializer.deserialize(sp.getString("saveCast",
                    ObjectSerializer.serialize(new ArrayList<MainObject_FeatureTypes_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainObject_FeatureTypes_ArrayList;

    }

    /*
    Sub Cast
    * */
    public void saveSubCastValues(Context context, ArrayList<MainObject_FeatureTypes_ModelClass> arrayList) {
        // Saves under "saveSubCast"; this key is separate from "subCasteList", which holds a
        // different model type.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mainObject_FeatureTypes_ArrayList == null) {
                mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();
            }
            mainObject_FeatureTypes_ArrayList = arrayList;
            try {
                editor.putString("saveSubCast", ObjectSerializer.serialize(mainObject_FeatureTypes_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MainObject_FeatureTypes_ModelClass> getSubCastValues() {

        // Reads "saveSubCast"; a list stored under "subCasteList" is not seen here.
        mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();

        try {
            mainObject_FeatureTypes_ArrayList = (ArrayList<MainObject_FeatureTypes_ModelClass>) ObjectSerializer.deserialize(sp.getString("saveSubCast",
                    ObjectSerializer.serialize(new ArrayList<MainObject_FeatureTypes_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainObject_FeatureTypes_ArrayList;

    }

    public void saveWillingToMarryValues(Context context, ArrayList<MainObject_FeatureTypes_ModelClass> arrayList) {
        // Saves under "willingToMarry" in the main file, again through the shared feature-type
        // field.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mainObject_FeatureTypes_ArrayList == null) {
                mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();
            }
            mainObject_FeatureTypes_ArrayList = arrayList;
            try {
                editor.putString("willingToMarry", ObjectSerializer.serialize(mainObject_FeatureTypes_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MainObject_FeatureTypes_ModelClass> getWillingToMarryValues() {

        // Returns an empty list if "willingToMarry" was never saved, or if sp still points at the
        // quick-tour file where that key is absent.
        mainObject_FeatureTypes_ArrayList = new ArrayList<MainObject_FeatureTypes_ModelClass>();

        try {
            mainObject_FeatureTypes_ArrayList = (ArrayList<MainObject_FeatureTypes_ModelClass>) ObjectSerializer.deserialize(sp.getString("willingToMarry",
                    ObjectSerializer.serialize(new ArrayList<MainObject_FeatureTypes_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainObject_FeatureTypes_ArrayList;

    }

    /*Refine search local save arrayList Data Marital Statues*/
    public void saveRMaritalStatus(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves the marital status refine list under "maritalStatus"; removeFilterRefineData does
        // not list this literal key, so clearing the filters does not remove it.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("maritalStatus", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRMaritalStatus() {

        // Reads "maritalStatus" through the static sp with the usual empty-list fallback.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("maritalStatus",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data Caste*/
    public void saveRCaste(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineCaste", a separate key from "casteList"; removeFilterRefineData
        // deletes this one.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineCaste", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRCaste() {

        // Reads "refineCaste"; a caste list saved with saveCasteArrayList is not returned here.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineCaste",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data Religion*/
    public void saveRReligion(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineReligion", one of the literal keys that removeFilterRefineData
        // removes.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineReligion", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRReligion() {

        // After removeFilterRefineData runs, "refineReligion" is absent, so this returns an empty
        // list.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineReligion",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data sub caste*/
    public void saveRSubCaste(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineSubCaste", which is distinct from both "subCasteList" and
        // "saveSubCast".
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineSubCaste", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRSubCaste() {

        // Reads "refineSubCaste" with the usual empty-list fallback.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineSubCaste",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data Denomination*/
    public void saveRDenomination(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineDenomination", which removeFilterRefineData also deletes.
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineDenomination", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRDenomination() {

        // Returns an empty list once removeFilterRefineData has cleared "refineDenomination".
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineDenomination",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data MotherTongue*/
    public void saveRMotherTongue(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineMotherTongue" through the shared refine field.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineMotherTongue", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRMotherTongue() {

        // Reads "refineMotherTongue"; sp must already point at the main file.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineMotherTongue",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data Star*/
    public void saveStar(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves the star list under "refineStar" with ObjectSerializer.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineStar", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getStar() {

        // Reads "refineStar"; an absent key or a decode error gives an empty list.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineStar",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineSearch_ArrayList;
    }

    /*Refine search local save arrayList Data Country*/
    public void saveRCountry(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineCountry"; the country, state and city lists each keep their own key
        // but share one static field.
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineCountry", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRCountry() {

        // Reads "refineCountry" into the shared refine field.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineCountry",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineSearch_ArrayList;
    }

    /*Refine search local save arrayList Data State*/
    public void saveRState(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineState" with the same serialize-then-commit steps.
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineState", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRState() {

        // Reads "refineState" with the empty-list fallback.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineState",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data City*/
    public void saveRCity(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList) {
        // Saves under "refineCity"; after this call refineSearch_ArrayList refers to the caller's
        // city list.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString("refineCity", ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RefineSearchCheckBox_ModelClass> getRCity() {

        // Reads "refineCity" through the static sp.
        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString("refineCity",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineSearch_ArrayList;

    }

    /*Refine search local save arrayList Data Education*/
    public void saveREducation(Context context, ArrayList<List_Items> arrayList) {
        // Stores a List_Items list under "refineEducation" and keeps the caller's reference in
        // refineEducation_ArrayList.
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineEducation_ArrayList = new ArrayList<List_Items>();
            }
            refineEducation_ArrayList = arrayList;
            try {
                editor.putString("refineEducation", ObjectSerializer.serialize(refineEducation_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<List_Items> getREducation() {

        // Reset to empty so a failed read returns an empty list.
        refineEducation_ArrayList = new ArrayList<List_Items>();

        try {
            // The default text is an empty serialized list, so an absent "refineEducation" decodes
            // to an empty list before the cast.
            refineEducation_ArrayList = (ArrayList<List_Items>) ObjectSerializer.deserialize(sp.getString("refineEducation",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineEducation_ArrayList;

    }

    /*Refine search local save arrayList Data Occupation*/
    public void saveROccupation(Context context, ArrayList<List_Items> arrayList) {
        // Stores a List_Items list under "Occupation"; it shares refineEducation_ArrayList with
        // the education pair, so the field ends up holding whichever list was saved last.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineEducation_ArrayList = new ArrayList<List_Items>();
            }
            refineEducation_ArrayList = arrayList;
            try {
                editor.putString("Occupation", ObjectSerializer.serialize(refineEducation_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<List_Items> getROccupation() {

        // Reads "Occupation"; this key is not in the removal list of removeFilterRefineData.
        refineEducation_ArrayList = new ArrayList<List_Items>();

        try {
            refineEducation_ArrayList = (ArrayList<List_Items>) ObjectSerializer.deserialize(sp.getString("Occupation",
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refineEducation_ArrayList;
    }


    /**
     * Writes the community id as a String under "saveCommunityId" in the main file, and leaves sp
     * pointing there for getCommunityId.
     */
    public void saveCommunityId(Context context, String communityId) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putString("saveCommunityId", communityId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads through the static sp with no Context, returning "" if the key is absent; if no
     * earlier call set sp, the call throws NullPointerException.
     */
    public String getCommunityId() {
        return sp.getString("saveCommunityId", "");
    }

    /**
     * Writes the id as a String under "saveMatriId" in the main file.
     */
    public void saveMatriId(Context context, String matriId) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putString("saveMatriId", matriId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the banner flag as an int under "bannerFlag".
     */
    public void savePBannerPromotion(Context context, int flag) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putInt("bannerFlag", flag);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 when "bannerFlag" was never saved, so callers cannot tell an absent flag from a
     * stored 0.
     */
    public int getPBannerPromotion(Context context) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp.getInt("bannerFlag", 0);
    }

    /**
     * Stores the date text as given under "date"; no format is checked.
     */
    public void saveDate(Context mContext, String date) {
        try {
            sp = mContext.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putString("date", date);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when no date was saved.
     */
    public String getDate(Context mContext) {
        try {
            sp = mContext.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sp.getString("date", "");
    }

    /**
     * The value comes before the key here, unlike getInt and most other methods, which take the
     * key first.
     */
    public void putInt(Context mContext, int value, String key) {
        try {
            sp = mContext.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an absent key. A key holding a non-int value makes getInt throw
     * ClassCastException, which is not caught because the return is outside the try.
     */
    public int getInt(Context mContext, String key) {
        try {
            sp = mContext.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp.getInt(key, 0);
    }

    // Checking New Home On/OFF
    public void saveNewHomeOnOffFlag(Context mContext, int flag) {
        // Stores the home on/off flag as an int under "new_home_show".
        try {
            sp = mContext.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putInt("new_home_show", flag);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the flag was never saved.
     */
    public int getNewHomeonOffFlag(Context mContext) {
        try {
            sp = mContext.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sp.getInt("new_home_show", 0);
    }

    /**
     * Caller-chosen key. Read the value back with filterRefineGetItems using the same key; the
     * value is written with ObjectSerializer, so the Gson-based readers cannot read it.
     */
    public void filterRefineSaveItems(Context context, ArrayList<RefineSearchCheckBox_ModelClass> arrayList, String key) {
        // If the key equals a fixed key such as "refineCaste", this call overwrites that entry,
        // and the matching fixed getter reads the new list.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (refineSearch_ArrayList == null) {
                refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();
            }
            refineSearch_ArrayList = arrayList;
            try {
                editor.putString(key, ObjectSerializer.serialize(refineSearch_ArrayList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the caller-chosen key through the static sp; an absent key gives an empty list through
     * the serialized-empty default.
     */
    public ArrayList<RefineSearchCheckBox_ModelClass> filterRefineGetItems(String key) {

        refineSearch_ArrayList = new ArrayList<RefineSearchCheckBox_ModelClass>();

        try {
            refineSearch_ArrayList = (ArrayList<RefineSearchCheckBox_ModelClass>) ObjectSerializer.deserialize(sp.getString(key,
                    ObjectSerializer.serialize(new ArrayList<RefineSearchCheckBox_ModelClass>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return refineSearch_ArrayList;

    }

    /**
     * Saves FilterRefineData items under "filterData" and keeps the caller's reference in
     * mLstFilter.
     */
    public void saveFilterArray(Context context, ArrayList<FilterRefineData> arrayList) {
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mLstFilter == null) {
                mLstFilter = new ArrayList<FilterRefineData>();
            }
            mLstFilter = arrayList;
            try {
                editor.putString("filterData", ObjectSerializer.serialize(mLstFilter));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FilterRefineData> getFilterData() {

        // Reset first so a decode failure returns an empty list.
        mLstFilter = new ArrayList<FilterRefineData>();

        try {
            // Decodes "filterData"; absent data gives an empty list.
            mLstFilter = (ArrayList<FilterRefineData>) ObjectSerializer.deserialize(sp.getString("filterData",
                    ObjectSerializer.serialize(new ArrayList<FilterRefineData>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mLstFilter;

    }

    /**
     * Saves under "keywordData" and keeps the caller's reference in mKeyWordData.
     */
    public void saveKeywordArray(Context context, ArrayList<FilterRefineData> arrayList) {
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mKeyWordData == null) {
                mKeyWordData = new ArrayList<FilterRefineData>();
            }
            mKeyWordData = arrayList;
            try {
                editor.putString("keywordData", ObjectSerializer.serialize(mKeyWordData));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FilterRefineData> getKeyWordData() {

        // Reads "keywordData" through the static sp with the empty-list fallback.
        mKeyWordData = new ArrayList<FilterRefineData>();

        try {
            mKeyWordData = (ArrayList<FilterRefineData>) ObjectSerializer.deserialize(sp.getString("keywordData",
                    ObjectSerializer.serialize(new ArrayList<FilterRefineData>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mKeyWordData;

    }

    /**
     * Saves under "RefineData". With no inner IOException catch, a serialize failure jumps past
     * the commit, so nothing is written.
     */
    public void saveRefineArray(Context context, ArrayList<FilterRefineData> arrayList) {
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mLstRefine == null) {
                mLstRefine = new ArrayList<FilterRefineData>();
            }
            mLstRefine = arrayList;

            editor.putString("RefineData", ObjectSerializer.serialize(mLstRefine));

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FilterRefineData> getRefineData() {

        // Reads "RefineData" into mLstRefine, which the sort methods also use.
        mLstRefine = new ArrayList<FilterRefineData>();

        try {
            mLstRefine = (ArrayList<FilterRefineData>) ObjectSerializer.deserialize(sp.getString("RefineData",
                    ObjectSerializer.serialize(new ArrayList<FilterRefineData>())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mLstRefine;

    }

    /**
     * Saves under "SortData" while sharing mLstRefine with the refine pair; "SortData" is not in
     * the removeFilterRefineData list, so sort choices outlive a filter reset.
     */
    public void saveSortArray(Context context, ArrayList<FilterRefineData> arrayList) {
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mLstRefine == null) {
                mLstRefine = new ArrayList<FilterRefineData>();
            }
            mLstRefine = arrayList;

            editor.putString("SortData", ObjectSerializer.serialize(mLstRefine));

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FilterRefineData> getSortData() {
        // Reads "SortData" and replaces mLstRefine, so the refine list reference held there is
        // lost.
        mLstRefine = new ArrayList<FilterRefineData>();
        try {
            mLstRefine = (ArrayList<FilterRefineData>) ObjectSerializer.deserialize(sp.getString("SortData",
                    ObjectSerializer.serialize(new ArrayList<FilterRefineData>())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLstRefine;
    }

    /**
     * Stores whether the filter should be applied, under "applyFilter".
     */
    public void saveApplyFilterStatus(Context context, boolean status) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putBoolean("applyFilter", status);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when "applyFilter" is absent, the same as after removeFilterRefineData resets
     * it.
     */
    public boolean getApplyFilterStatus(Context context) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp.getBoolean("applyFilter", false);
    }

    /**
     * Resets the apply flag, then removes the stored filter and refine keys from the main file.
     */
    public void removeFilterRefineData(Context context) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            // Committed on its own before the key list is built, so the flag is already false even
            // if reading a string resource below throws.
            sp.edit().putBoolean("applyFilter", false).commit();

            // Mixes literal keys written by the fixed savers with resource-string keys, which
            // match only lists stored under that same text, for example through
            // filterRefineSaveItems.
            String[] strValues = {"RefineData", "filterData", "keywordData", context.getString(R.string.marital_status),
                    context.getString(R.string.physicalstatus), context.getString(R.string.mother_tongue),
                    context.getString(R.string.eatinghabits), context.getString(R.string.regsubcaste),
                    context.getString(R.string.CITIZENSHIP), context.getString(R.string.country),
                    context.getString(R.string.state), context.getString(R.string.residing_city),
                    context.getString(R.string.smokinghabits), context.getString(R.string.drinkinghabits),
                    context.getString(R.string.OCCUPATION), context.getString(R.string.COMPLEXION),
                    context.getString(R.string.star), context.getString(R.string.employedin),
                    context.getString(R.string.BODY_TYPE), context.getString(R.string.FAMILY_TYPE),
                    context.getString(R.string.FAMILY_VALUE), context.getString(R.string.FAMILY_STATUS),
                    context.getString(R.string.PROFILE_CREATED_BY), "refineReligion",
                    "refineDenomination", "refineEducation", "refineCaste"};
            for (String value : strValues) {
                // Each removal commits separately, so an exception partway leaves the earlier keys
                // already deleted.
                sp.edit().remove(value).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list goes through Gson rather than ObjectSerializer. Only getRefineMatchesArray can read
     * values under this key; the ObjectSerializer getters cannot.
     */
    public void saveRefineMatchArray(Context context, ArrayList<SearchResultsModel.PROFILE> arrayList, String key) {
        // Gson.toJson writes a null list as the text "null", which getRefineMatchesArray reads
        // back as null.
        try {

            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();

            if (mLstRefine == null) {
                mLstRefine = new ArrayList<FilterRefineData>();
            }
            Gson gson = new Gson();
            String json = gson.toJson(arrayList);
            editor.putString(key, json);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the key is absent, because Gson.fromJson on "" gives null, and also when
     * parsing throws, because arrayList keeps its initial null.
     */
    public ArrayList<SearchResultsModel.PROFILE> getRefineMatchesArray(Context context, String key) {
        ArrayList<SearchResultsModel.PROFILE> arrayList = null;
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            Gson gson = new Gson();
            String json = sp.getString(key, "");
            Type type = new TypeToken<ArrayList<SearchResultsModel.PROFILE>>() {
            }.getType();
            // The TypeToken keeps the element type, so Gson builds PROFILE objects rather than
            // generic maps.
            arrayList = (ArrayList<SearchResultsModel.PROFILE>) gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Deletes one key from the main file only; a key held in the quick-tour file is not touched.
     */
    public void removeSharedPref(Context context, String key) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following getArrayMapInSP already sees the new map.
     */
    public void updateArrayMapInSP(Context context, String key, androidx.collection.ArrayMap<String, String> arrayMap) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(key, new Gson().toJson(arrayMap)).apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns null when the key is absent, since Gson gives null for "", or when parsing fails.
     */
    public androidx.collection.ArrayMap<String, String> getArrayMapInSP(Context context, String key) {
        androidx.collection.ArrayMap<String, String> arrayMap = null;
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sp.getString(key, "");
            Type type = new TypeToken<androidx.collection.ArrayMap<String, String>>() {
            }.getType();
            arrayMap = (androidx.collection.ArrayMap<String, String>) gson.fromJson(json, type);
        } catch (Exception e) {
            e.getMessage();
        }
        return arrayMap;
    }

    /**
     * Has no try/catch, so a null context or an exception from Gson.toJson reaches the caller. The local
     * editor hides the static field, which therefore keeps its previous value.
     */
    public void saveSharedPrefIntList(Context context, List<Integer> intList, String key) {
        sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // A list of 3 and 7 becomes the text "[3,7]".
        String json = gson.toJson(intList);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Has no try/catch, so an exception from Gson.fromJson or a null context reaches the caller.
     */
    public List<Integer> getIntListSharedPref(Context context, String key) {
        List<Integer> blockedProfIdsList = new ArrayList<>();
        sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString(key, "");
        // When the key is absent, the stored text is "", so this returns a new empty list without
        // calling Gson.fromJson.
        if (json.isEmpty()) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            // The text "[3,7]" comes back as a List<Integer> holding 3 and 7.
            blockedProfIdsList = (List<Integer>) gson.fromJson(json, type);
        }
        return blockedProfIdsList;
    }

    /**
     * The String counterpart of saveSharedPrefIntList: ["a","b"] is stored as JSON text. There is
     * no try/catch, and the local editor hides the static field.
     */
    public void saveSharedPrefStrList(Context context, List<String> strList, String key) {
        sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(strList);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Returns a new empty list when the key is absent; otherwise it parses the JSON array, so
     * "[\"a\",\"b\"]" gives a list of a and b. It has no try/catch, so a parse error reaches the
     * caller.
     */
    public List<String> getStrListSharedPref(Context context, String key) {
        List<String> blockedProfIdsList = new ArrayList<>();
        sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString(key, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            blockedProfIdsList = (List<String>) gson.fromJson(json, type);
        }
        return blockedProfIdsList;
    }

    /**
     * Stores a boolean under the caller's key in the main file.
     */
    public void saveBooleanSP(Context context, String key, boolean value) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an absent key; a key holding another type makes getBoolean throw
     * ClassCastException, and the return is outside the try.
     */
    public boolean getBooleanSP(Context context, String key) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp.getBoolean(key, false);
    }

    /**
     * The int overload: the same key name holds an int afterwards, so the String getters on that
     * key throw ClassCastException, while getInt reads it.
     */
    public void updateDataInSharedPreferences(Context context, String key, int value) {
        try {
            sp = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
