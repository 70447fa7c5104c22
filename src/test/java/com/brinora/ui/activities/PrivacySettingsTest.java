/*
 * Checks the privacy settings screen against the privacy record the API server keeps for each
 * member. The switches and checkboxes must show the stored values, a change must be written back
 * and read on reopening, and each granted-access list must show its members, or a message when it
 * is empty. Each test logs in first, which sets home, then opens the settings from that home's
 * menu. openSettings can be called again on the same home to reload the screen.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class PrivacySettingsTest {

    private ApiStubServer api;
    /**
     * Home screen of the logged-in member, set by logIn. openSettings reads it, so logIn must run
     * first in each test.
     */
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void logIn(String id, String password) throws InterruptedException {
        home = Screens.logInToHome(id, password);
    }

    /** Opens the privacy screen from the home menu, with its sections shown. */
    private PrivacySettings openSettings() throws InterruptedException {
        shadowOf(home).clickMenuItem(R.id.menu_privacy_settings);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacySettings.class.getName(), opened.getComponent().getClassName());
        PrivacySettings settings = Robolectric.buildActivity(PrivacySettings.class, opened).setup().visible().get();
        // Waits until at least one section row is laid out, so the rows reflect the loaded record.
        Waits.until(() -> ((RecyclerView) settings.findViewById(R.id.recyclerview)).getChildCount() > 0);
        return settings;
    }

    /** The section row at the position (the screen is tall enough for all of them, as on a phone). */
    private static View row(PrivacySettings settings, int position) {
        // Returns null for a position that is not laid out, so a missing row makes the caller
        // throw a NullPointerException.
        return ((RecyclerView) settings.findViewById(R.id.recyclerview)).getLayoutManager().findViewByPosition(position);
    }

    private static boolean checked(View row, int id) {
        // CompoundButton covers both the switches and the checkboxes the rows use.
        return ((android.widget.CompoundButton) row.findViewById(id)).isChecked();
    }

    @Test
    public void theSettingsShowWhatTheStoreHolds() throws Exception {
        logIn("B100001", "arun@123");
        // These values are set on the server before the screen opens, so the screen loads them.
        api.privacy("B100001").PHONEPRIVACY = "2";
        api.privacy("B100001").PROFILEVIEWED = "0";
        PrivacySettings settings = openSettings();
        assertTrue(checked(row(settings, 0), R.id.switchPrivacyAll));
        assertTrue(checked(row(settings, 1), R.id.switchPrivacyAll));
        // Beyond being checked, the access switch of row 1 and the list button of row 2 must
        // accept taps.
        assertTrue(row(settings, 1).findViewById(R.id.switchPrivacyAccess).isClickable());
        assertTrue(checked(row(settings, 2), R.id.switchPrivacyAccess));
        assertTrue(row(settings, 2).findViewById(R.id.btnViewList).isClickable());
        assertTrue(checked(row(settings, 3), R.id.chk_all));
        assertFalse(checked(row(settings, 3), R.id.chk_access));
    }

    @Test
    public void aSwitchedSettingIsStoredAndReadBack() throws Exception {
        logIn("B100001", "arun@123");
        PrivacySettings settings = openSettings();
        // The change reaches the server asynchronously, so the test waits on the server's record
        // rather than on the views.
        row(settings, 0).findViewById(R.id.switchPrivacyAccess).performClick();
        Waits.until(() -> "2".equals(api.privacy("B100001").PHOTOPRIVACY));
        CheckBox shortlisted = row(settings, 3).findViewById(R.id.chk_all);
        // The checkbox is set pressed first, as during a real touch, before the click toggles it.
        shortlisted.setPressed(true);
        shortlisted.performClick();
        Waits.until(() -> "0".equals(api.privacy("B100001").PROFILESHORTLISTED));
        // Changing the shortlisted box must leave the viewed value stored as "1".
        assertEquals("1", api.privacy("B100001").PROFILEVIEWED);

        // Reopening from the same home re-reads the record, so the checks below confirm what was
        // stored rather than the old views.
        PrivacySettings again = openSettings();
        assertTrue(checked(row(again, 0), R.id.switchPrivacyAccess));
        assertFalse(checked(row(again, 3), R.id.chk_all));
        assertTrue(checked(row(again, 3), R.id.chk_access));

        api.privacy("B100001").HOROSCOPESTATUS = ""; // no horoscope row: the phone row is second
        row(openSettings(), 1).findViewById(R.id.switchPrivacyAccess).performClick();
        Waits.until(() -> "2".equals(api.privacy("B100001").PHONEPRIVACY));
    }

    @Test
    public void eachGrantedListShowsTheMembersTheStoreHolds() throws Exception {
        logIn("B100001", "arun@123");
        ApiStubServer.Privacy privacy = api.privacy("B100001");
        // Sets all three sections to "2", the value the first test pairs with a clickable list
        // button, so the loop can tap each section in order.
        privacy.PHOTOPRIVACY = privacy.HOROPRIVACY = privacy.PHONEPRIVACY = "2";
        PrivacySettings settings = openSettings();
        String[] sections = {"Photo", "Horoscope", "Phone"};
        List<List<String>> expected = List.of(List.of("Lakshmi Narayan", "Priya Raman"), List.of("Meena Iyer"), List.of("Divya Sekar"));
        for (int i = 0; i < sections.length; i++) {
            row(settings, i).findViewById(R.id.btnViewList).performClick();
            Waits.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
            Intent opened = shadowOf(settings).getNextStartedActivity();
            assertEquals(PrivacyListing.class.getName(), opened.getComponent().getClassName());
            // Each section's button opens PrivacyListing with the section name in the "from"
            // extra.
            assertEquals(sections[i], opened.getStringExtra("from"));
            PrivacyListing listing = Robolectric.buildActivity(PrivacyListing.class, opened).setup().visible().get();
            RecyclerView list = listing.findViewById(R.id.recyclerview);
            // A list shorter than the screen asks for its next page at once; wait for its loading row to go.
            int size = expected.get(i).size();
            // Idling runs the requests the listing has already posted, and the wait then covers
            // any that finish later.
            shadowOf(getMainLooper()).idle();
            // When both the adapter count and the laid-out children equal the expected size, the
            // loading row is gone and every member row is drawn.
            Waits.until(() -> list.getAdapter().getItemCount() == size && list.getChildCount() == size);
            List<String> names = new ArrayList<>();
            for (int n = 0; n < list.getChildCount(); n++) {
                names.add(((TextView) list.getChildAt(n).findViewById(R.id.member_name)).getText().toString());
            }
            assertEquals(expected.get(i), names);
            listing.finish();
        }
    }

    @Test
    public void anEmptyGrantedListShowsTheSectionsMessage() throws Exception {
        // For this member, the phone list on the server is empty, so the button must show the
        // phone section's error toast and start no activity.
        logIn("B100002", "priya#456");
        api.privacy("B100002").PHONEPRIVACY = "2";
        PrivacySettings settings = openSettings();
        row(settings, 2).findViewById(R.id.btnViewList).performClick();
        Waits.until(() -> settings.getString(R.string.privacy_settings_phone_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(settings).peekNextStartedActivity());
    }
}
