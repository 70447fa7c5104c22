/*
 * Robolectric tests for the horoscope screen, run against a stub API server. Helpers open the
 * screen, either from the home menu's started intent or with a "CallFrom" extra of "Home", and
 * fill its form. Birth date and time are set by selecting spinner items, and country, state, city
 * and chart style are chosen through a drawer list with pick. Tests check the stored horoscope,
 * the refusal toasts and the image upload, which goes through a picker result fed back with
 * receiveResult. Waits poll until asynchronous loads or stub writes show up, and main-looper idles
 * run posted work before reading the screen.
 */
package com.brinora.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.data.model.RefineSearchCheckBox_ModelClass;
import com.brinora.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeGenerationTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Opens the horoscope screen with the home menu's intent and waits for its form. */
    private static HoroscopeGeneration open(Intent intent) throws InterruptedException {
        // The form counts as ready only when layHoroscope is shown, which needs the visible window
        // from visible().
        HoroscopeGeneration screen = Robolectric.buildActivity(HoroscopeGeneration.class, intent).setup().visible().get();
        Waits.until(() -> screen.findViewById(R.id.layHoroscope).isShown());
        return screen;
    }

    private static HoroscopeGeneration logInAndOpen() throws InterruptedException {
        // Logs in without building the home screen; the horoscope screen is opened directly with
        // the same extra the home menu uses.
        Screens.logIn("B100001", "arun@123");
        return open(new Intent(RuntimeEnvironment.getApplication(), HoroscopeGeneration.class).putExtra("CallFrom", "Home"));
    }

    /** The labels the drawer's picker shows, once it has loaded rows. */
    private static List<String> pickerRows(Activity screen) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        // Idling first runs the posted work that opens the drawer, before the wait polls for rows.
        shadowOf(getMainLooper()).idle();
        Waits.until(() -> {
            ListView list = screen.findViewById(R.id.reg_listView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = screen.findViewById(R.id.reg_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a RefineSearchCheckBox_ModelClass, and its getValue is the
            // label shown.
            rows.add(((RefineSearchCheckBox_ModelClass) list.getAdapter().getItem(i)).getValue());
        }
        return rows;
    }

    /** Taps the field, then the row with this label in the drawer it opens. */
    static void pick(Activity screen, int field, String label) throws InterruptedException {
        screen.findViewById(field).performClick();
        // indexOf gives -1 when the label is not among the rows, and that position is passed to
        // the click as is.
        int row = pickerRows(screen).indexOf(label);
        ((ListView) screen.findViewById(R.id.reg_listView)).performItemClick(null, row, row);
        shadowOf(getMainLooper()).idle();
    }

    private static void select(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching position is selected, so the last match wins; with no match the
            // spinner keeps its current selection.
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
    }

    private static void enterBirthDateAndTime(HoroscopeGeneration screen) {
        select(screen, R.id.spinDate, "14");
        select(screen, R.id.spinMonth, "03");
        select(screen, R.id.spinYear, "1995");
        select(screen, R.id.spinHour, "07");
        select(screen, R.id.spinMin, "05");
        select(screen, R.id.spinMeridiem, "PM");
    }

    private static void enterBirthDate(HoroscopeGeneration screen, Calendar date) {
        // Locale.ROOT keeps the digits ASCII, and %02d pads them to match the spinner items, so
        // day 5 becomes "05".
        select(screen, R.id.spinDate, String.format(Locale.ROOT, "%02d", date.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH counts from zero, so March is 2 and becomes "03" after adding one.
        select(screen, R.id.spinMonth, String.format(Locale.ROOT, "%02d", date.get(Calendar.MONTH) + 1));
        select(screen, R.id.spinYear, String.valueOf(date.get(Calendar.YEAR)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void generatingFromTheMenuStoresTheHoroscopeOpensItsPrivacyRowAndTheFormShowsItAfter() throws Exception {
        // The home activity is kept so the same menu can open the horoscope screen and then the
        // privacy settings from one session.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, Screens.logIn("B100002", "priya#456")).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_horoscope);
        HoroscopeGeneration screen = open(shadowOf(home).getNextStartedActivity());
        enterBirthDateAndTime(screen);
        pick(screen, R.id.tvCountry, "India");
        pick(screen, R.id.tvState, "Tamil Nadu");
        pick(screen, R.id.tvCity, "Chennai");
        pick(screen, R.id.tvChartStyle, "North Indian");
        screen.findViewById(R.id.btnGenerateHoroscope).performClick();
        Waits.until(() -> popupShows(R.id.layHoroSuccess));

        ApiStubServer.Horoscope stored = api.horoscope("B100002");
        // The 07:05 PM picked above is stored as 19:05 on 14 March 1995.
        assertEquals("1995-03-14T19:05", stored.BIRTH.toString());
        assertEquals("Chennai, Tamil Nadu, North Indian, Pisces",
                stored.CITY.VALUE + ", " + stored.STATE.VALUE + ", " + stored.CHARTSTYLE + ", " + stored.SUNSIGN);

        shadowOf(home).clickMenuItem(R.id.menu_privacy_settings);
        PrivacySettings privacy = Robolectric.buildActivity(PrivacySettings.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView rows = privacy.findViewById(R.id.recyclerview);
        // The wait needs at least two rows, because row 1 is the one whose privacy switch must
        // become clickable once a horoscope exists.
        Waits.until(() -> rows.getChildCount() > 1);
        assertTrue(rows.getChildAt(1).findViewById(R.id.switchPrivacyAccess).isClickable());

        shadowOf(home).clickMenuItem(R.id.menu_horoscope);
        HoroscopeGeneration again = open(shadowOf(home).getNextStartedActivity());
        // Reopening the form shows the stored values, with the month as "Mar" and the hour kept on
        // a 12-hour clock with PM.
        assertEquals(Arrays.asList("14", "Mar", "1995", "Chennai", "07", "PM"), Arrays.asList(text(again, R.id.tvBirthDay),
                text(again, R.id.tvBirthMonth), text(again, R.id.tvBirthYear), text(again, R.id.tvCity),
                ((Spinner) again.findViewById(R.id.spinHour)).getSelectedItem(), ((Spinner) again.findViewById(R.id.spinMeridiem)).getSelectedItem()));
    }

    @Test
    public void pickersListTheStatesOfTheCountryAndTheCitiesOfTheState() throws Exception {
        HoroscopeGeneration screen = logInAndOpen();
        screen.findViewById(R.id.tvCountry).performClick();
        // Running the pending transaction creates the drawer, so its search box exists for the
        // text typed next.
        screen.getSupportFragmentManager().executePendingTransactions();
        ((EditText) screen.findViewById(R.id.reg_search_editText)).setText("united"); // before the list arrives
        pick(screen, R.id.tvCountry, "United States of America");
        screen.findViewById(R.id.tvState).performClick();
        assertEquals(List.of("California", "Texas"), pickerRows(screen));
        pick(screen, R.id.tvState, "Texas");
        screen.findViewById(R.id.tvCity).performClick();
        assertEquals(List.of("Houston", "Dallas"), pickerRows(screen));

        pick(screen, R.id.tvCountry, "Canada");
        // Changing the country resets the state field to its placeholder.
        assertEquals(screen.getString(R.string.horo_select_state), text(screen, R.id.tvState));
        pick(screen, R.id.tvState, "No result found");
        // Picking the "No result found" row leaves the placeholder in place rather than setting a
        // state.
        assertEquals(screen.getString(R.string.horo_select_state), text(screen, R.id.tvState));
    }

    @Test
    public void anUnderageBirthDateOrAPlaceNotPickedIsRefusedWithTheScreensMessage() throws Exception {
        HoroscopeGeneration screen = logInAndOpen();
        screen.findViewById(R.id.tvState).performClick();
        // The state picker refuses to open before a country is chosen.
        assertEquals("Select a valid country", ShadowToast.getTextOfLatestToast());
        enterBirthDateAndTime(screen);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -21);
        // Today minus 21 years plus 3 days gives someone who turns 21 in three days, so the age
        // check refuses it.
        born.add(Calendar.DAY_OF_MONTH, 3);
        enterBirthDate(screen, born);
        screen.findViewById(R.id.btnGenerateHoroscope).performClick();
        assertEquals("The minimum allowed age is 21", ShadowToast.getTextOfLatestToast());
        // Going back 13 days gives 21 years and 10 days, old enough, so validation moves on to the
        // missing country.
        born.add(Calendar.DAY_OF_MONTH, -13);
        enterBirthDate(screen, born);
        screen.findViewById(R.id.btnGenerateHoroscope).performClick();
        assertEquals("Please select the Country of birth", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.tvCountry, "India");
        screen.findViewById(R.id.tvCity).performClick();
        assertEquals("Select a valid state", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnGenerateHoroscope).performClick();
        assertEquals("Please select the State of birth", ShadowToast.getTextOfLatestToast());
        // Idling runs any posted request before the stub is checked for a stored horoscope.
        shadowOf(getMainLooper()).idle();
        assertNull(api.horoscope("B100001"));
    }

    /** Taps upload and picks the file in the picker it opens. */
    private static void upload(HoroscopeGeneration screen, File file) {
        screen.findViewById(R.id.btnUpload).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The started intent is a wrapper whose EXTRA_INTENT holds the ACTION_PICK request.
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result is fed back on the same intent, carrying a file URI, as if the user had
        // picked that file.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static boolean popupShows(int layoutId) {
        Dialog popup = ShadowDialog.getLatestDialog();
        // Passes only when the latest dialog contains the layout and that layout is shown.
        return popup != null && popup.findViewById(layoutId) != null && popup.findViewById(layoutId).isShown();
    }

    @Test
    public void anUploadedImageWithinTheLimitIsStoredForTheMember() throws Exception {
        // Storage permissions are granted up front so the upload goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HoroscopeGeneration screen = logInAndOpen();
        // 2097152 bytes is 2 × 1024 × 1024, exactly the limit; the second file has one byte more
        // and must be refused.
        byte[] chart = new byte[2097152];
        Arrays.fill(chart, (byte) 0xA5);
        File image = File.createTempFile("chart", ".jpg");
        Files.write(image.toPath(), chart);
        File big = File.createTempFile("chart", ".png");
        Files.write(big.toPath(), new byte[2097153]);

        upload(screen, big);
        assertEquals("Max file size limit is only 2MB", ShadowToast.getTextOfLatestToast());
        upload(screen, image);
        Waits.until(() -> api.horoscopeImage("B100001") != null);
        // The stub stores the bytes that were uploaded, and they must match the chosen file byte
        // for byte.
        assertArrayEquals(chart, api.horoscopeImage("B100001"));
        Waits.until(() -> ShadowToast.getTextOfLatestToast().startsWith("Horoscope has been uploaded"));
    }

    @Test
    public void aGenerationAfterARefusedUploadIsReportedAsGenerated() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HoroscopeGeneration screen = logInAndOpen();
        // A zero-length temp file is picked, and the upload is expected to fail with the "Failed"
        // toast.
        upload(screen, File.createTempFile("empty", ".jpg"));
        Waits.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));

        enterBirthDateAndTime(screen);
        pick(screen, R.id.tvCountry, "India");
        pick(screen, R.id.tvState, "Kerala");
        pick(screen, R.id.tvCity, "Kochi");
        pick(screen, R.id.tvChartStyle, "Kerala");
        screen.findViewById(R.id.btnGenerateHoroscope).performClick();
        Waits.until(() -> api.horoscope("B100001") != null && popupShows(R.id.layHoroSuccess));
        // After the refused upload, a successful generation must still leave
        // Constants.HoroscopeStatus at "3".
        assertEquals("3", Constants.HoroscopeStatus);
    }
}
