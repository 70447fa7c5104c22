/*
 * Robolectric tests for the home screen's dashboard, run against a stub API server that is started
 * and stopped around each test. Each test logs in through Screens, then reads the cards of the
 * dashboard RecyclerView or taps their shortlist, interest or card areas. It checks the popups
 * found by fragment tag and the shortlist and interests the stub records. Two tests log in as a
 * second member in the same test, so the stub's state carries from the first session to the
 * second. Another rebuilds the activity from a saved Bundle to imitate a restart after the process
 * died.
 */
package com.brinora.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Reads only the rows currently attached to the list, in display order.
     */
    private static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static View row(HomeScreenActivity home, int position) {
        // ViewGroup.getChildAt returns null past the last attached child, which lets the waits
        // below use a null row as "not loaded yet".
        return ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildAt(position);
    }

    @Test
    public void dashboardShowsTheStoresMatchesNewestFirst() throws Exception {
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        List<String> shown = names(home.findViewById(R.id.dashRecycler), R.id.profileUsername);
        assertEquals("Lakshmi Narayan", shown.get(0));
        // Only the first card's position is fixed. The others must come from these three names, in
        // any order.
        assertTrue(shown.toString(), List.of("Lakshmi Narayan", "Divya Sekar", "Priya Raman").containsAll(shown));
    }

    @Test
    public void interestSentFromTheListReachesTheReceiversStrip() throws Exception {
        HomeScreenActivity sender = Screens.logInToHome("B100001", "arun@123");
        row(sender, 0).findViewById(R.id.send_interestLayout).performClick();
        Waits.until(() -> sender.getSupportFragmentManager().findFragmentByTag("sendinterest") != null);
        AlertDialog sent = (AlertDialog) ((DialogFragment) sender.getSupportFragmentManager().findFragmentByTag("sendinterest")).getDialog();
        // The popup's message is the interest_done string formatted with the receiver's name.
        assertEquals(sender.getString(R.string.interest_done, "Lakshmi Narayan"),
                ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        assertEquals("B100001>B100007", api.interests().get(0).FROM + ">" + api.interests().get(0).TO);

        // Logging in as the receiver shows that the interest stored by the first session reaches
        // the "awaiting response" strip, listing the sender Arun Kumar.
        HomeScreenActivity receiver = Screens.logInToHome("B100007", "lakshmi55");
        Waits.until(() -> receiver.findViewById(R.id.dashTop).isShown());
        assertEquals("Profile(s) awaiting Response", ((TextView) receiver.findViewById(R.id.txtDashTopTitle)).getText().toString());
        assertEquals(List.of("Arun Kumar"), names(receiver.findViewById(R.id.recyclerview), R.id.member_name));
    }

    @Test
    public void shortlistingMarksTheCard() throws Exception {
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        row(home, 0).findViewById(R.id.shorlist_or_deleteLayout).performClick();
        Waits.until(() -> "Shortlisted".contentEquals(((TextView) row(home, 0).findViewById(R.id.shorlist_or_deleteButton)).getText()));
        assertEquals(List.of("B100007"), api.shortlist("B100001"));
    }

    @Test
    public void aMemberFromTheDataFileIsFreeAndIsOfferedAnInterestAfterAShortlist() throws Exception {
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        // Constants.SESSPAIDSTATUS is a static set by the login, and "0" marks B100001 as free
        // here.
        assertEquals("0", Constants.SESSPAIDSTATUS);
        row(home, 0).findViewById(R.id.shorlist_or_deleteLayout).performClick();
        Waits.until(() -> home.getSupportFragmentManager().findFragmentByTag("shortlist_or_delete") != null);
        AlertDialog offer = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("shortlist_or_delete")).getDialog();
        // Accepting the offer sends the interest, which appears in the stub only later, hence the
        // wait on the stub's interest list.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> !api.interests().isEmpty());
        assertEquals("B100001>B100007", api.interests().get(0).FROM + ">" + api.interests().get(0).TO);
    }

    @Test
    public void paidMembersMailIsSentThoughTheLastChosenRowIsPastTheirList() throws Exception {
        HomeScreenActivity arun = Screens.logInToHome("B100001", "arun@123");
        // Arun's session picks row 1, the second card, and waits for its popup so that this choice
        // is made before Priya logs in.
        row(arun, 1).findViewById(R.id.shorlist_or_deleteLayout).performClick();
        Waits.until(() -> arun.getSupportFragmentManager().findFragmentByTag("shortlist_or_delete") != null);
        // The stub is changed between the two logins: B100004 is suspended and Priya B100002
        // becomes paid. The test expects Priya's interest from her first row to be recorded from
        // B100002.
        api.member("B100004").STATUS = "suspended";
        api.member("B100002").PAIDSTATUS = "1";
        HomeScreenActivity priya = Screens.logInToHome("B100002", "priya#456");
        row(priya, 0).findViewById(R.id.send_interestLayout).performClick();
        Waits.until(() -> priya.getSupportFragmentManager().findFragmentByTag("sendinterest") != null);
        assertEquals("B100002", api.interests().get(0).FROM);
    }

    @Test
    public void homeRestoredAfterTheProcessDiedShowsTheDashboard() throws Exception {
        ActivityController<HomeScreenActivity> killed = Robolectric.buildActivity(HomeScreenActivity.class, Screens.logIn("B100001", "arun@123")).setup().visible();
        Waits.until(() -> row(killed.get(), 0) != null);
        Bundle saved = new Bundle();
        // Pausing, stopping and saving state into the Bundle imitates the system killing the
        // activity. The new instance is then built from the same intent and restored with
        // setup(saved).
        killed.pause().stop().saveInstanceState(saved);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, killed.getIntent()).setup(saved).visible().get();
        Waits.until(() -> row(home, 0) != null);
        assertEquals("Lakshmi Narayan", ((TextView) row(home, 0).findViewById(R.id.profileUsername)).getText().toString());
    }

    @Test
    public void tappingACardOpensTheMembersProfile() throws Exception {
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        row(home, 0).findViewById(R.id.laylistBorder).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), opened.getComponent().getClassName());
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, opened).setup().get();
        // The profile screen built from the started intent shows the name of the first card.
        assertEquals("Lakshmi Narayan", ((TextView) profile.findViewById(R.id.vp_name)).getText().toString());
    }
}
