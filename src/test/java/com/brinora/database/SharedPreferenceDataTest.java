/*
 * Robolectric tests of three preference helpers on the application context: the
 * SharedPreferenceData singleton, SharedPreferenceDataNew and SharedPreferenceDataNewkt. Each test
 * writes plain values, lists or maps, reads them back, removes them and checks what a read returns
 * afterwards. The last test also shows that the two newer helpers read and clear the same stored
 * data.
 */
package com.brinora.database;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brinora.data.model.RefineSearchCheckBox_ModelClass;
import com.brinora.helpers.FilterRefineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAndListsWrittenAreReadBackAndClearedTogether() {
        SharedPreferenceData prefs = SharedPreferenceData.getInstance();
        // Keys and values are parallel arrays paired by index, and the update then overwrites
        // Gender.
        prefs.SaveDataInSharedPreferences(context, new String[]{"UserMatriId", "Gender"}, new String[]{"B100001", "1"});
        prefs.updateDataInSharedPreferences(context, "Gender", "2");
        assertEquals("B100001", prefs.getDataInSharedPreferences(context, "UserMatriId"));
        assertEquals("2", prefs.getDataInSharedPreferences(context, "Gender"));

        ArrayList<RefineSearchCheckBox_ModelClass> castes = new ArrayList<>(List.of(
                new RefineSearchCheckBox_ModelClass("1", "Iyer"), new RefineSearchCheckBox_ModelClass("2", "Mudaliar")));
        prefs.saveCasteArrayList(context, castes);
        // The static list is set to null before reading, so the check does not pass merely because
        // the saved list object is still held in memory.
        SharedPreferenceData.refineSearch_ArrayList = null;
        ArrayList<RefineSearchCheckBox_ModelClass> read = prefs.getCasteArrayList();
        assertEquals("Iyer,Mudaliar", read.get(0).getValue() + "," + read.get(1).getValue());

        prefs.removeAllSharedPreferences(context);
        // After removal, a missing key reads as an empty string, not null.
        assertEquals("", prefs.getDataInSharedPreferences(context, "UserMatriId"));
    }

    @Test
    public void removingTheFilterClearsTheMainFileAfterAQuickTourRead() {
        SharedPreferenceData prefs = SharedPreferenceData.getInstance();
        prefs.saveApplyFilterStatus(context, true);
        prefs.saveFilterArray(context, new ArrayList<>(List.of(new FilterRefineData())));
        // The quick-tour read happens between saving and removing, and removal is still expected
        // to clear both the filter status and the filter list.
        prefs.getDataInSharedPreferencesForQuickTour(context, "QuickTour");
        prefs.removeFilterRefineData(context);
        assertFalse(prefs.getApplyFilterStatus(context));
        assertEquals(0, prefs.getFilterData().size());
    }

    @Test
    public void valuesListsAndMapsWrittenThroughTheNewHelpersAreReadBack() {
        SharedPreferenceDataNew prefs = SharedPreferenceDataNew.sharedDataContextFile(context);
        prefs.savePref_file_value("count", 3);
        prefs.savePref_file_value("shown", true);
        prefs.savePref_file_value("ids", new ArrayList<>(List.of("B100002", "B100003")));
        prefs.savePref_file_value("names", Map.of("B100002", "Priya"));
        // Values come back with their types: the Integer 3 and the Boolean true.
        assertEquals(3, prefs.getPref_file_value("count"));
        assertEquals(true, prefs.getPref_file_value("shown"));
        assertEquals(List.of("B100002", "B100003"), prefs.<List<String>>getPref_file_listVal("ids"));
        assertEquals("Priya", prefs.<Map<String, String>>getPref_file_ArrayMapVal("names").get("B100002"));
        // A key that was never written gives null from the list getter. The plain getter with a
        // default returns that default once its key is deleted.
        assertNull(prefs.getPref_file_listVal("never"));
        prefs.deletePref_file_value("count");
        assertEquals("none", prefs.getPref_file_value("count", "none"));

        SharedPreferenceDataNewkt twin = new SharedPreferenceDataNewkt(context);
        // A SharedPreferenceDataNewkt on the same context reads the list written through
        // SharedPreferenceDataNew.
        assertEquals(List.of("B100002", "B100003"), twin.getPref_file_listVal("ids"));
        assertNull(twin.getPref_file_listVal("never"));
        twin.savePref_file_value("names", Map.of("B100003", "Divya"));
        assertEquals("Divya", ((Map<?, ?>) twin.getPref_file_ArrayMapVal("names")).get("B100003"));
        twin.clear_pref_file_value();
        // After clearing through SharedPreferenceDataNewkt, ids reads as null through
        // SharedPreferenceDataNew too.
        assertNull(prefs.getPref_file_value("ids"));
    }
}
