/*
 * Drives the SMS board screen against the API server started before each test and stopped after
 * it. Each test opens the board with ActivityBoardTest.open on a home screen from
 * ActivityBoardTest.home. It then reads the received (SMSREC) and sent (SMSSENT) tabs through
 * list(), which finds the tab's fragment by its "from" argument. Expected names and counts are
 * those that server returns for the given member ids.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.stubs.ApiStubServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SMSListBoardActivityTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        // Constants.COMMUNITYID is a process-wide static, so it is set before every test instead
        // of relying on what an earlier test left behind.
        Constants.COMMUNITYID = "21";
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static SMSListBoardActivity open(HomeScreenActivity home) {
        return ActivityBoardTest.open(home, R.id.menu_sms_board, SMSListBoardActivity.class);
    }

    /** The list of the tab whose "from" argument is given. */
    private static RecyclerView list(SMSListBoardActivity board, String from) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            // Fragments with no arguments are skipped, because getArguments() can be null; when no
            // attached fragment carries the wanted "from" value, the method returns null.
            if (f.getArguments() != null && from.equals(f.getArguments().getString("from"))) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    @Test
    public void smsTabsListTheSendersAndReceivers() throws Exception {
        SMSListBoardActivity arun = open(ActivityBoardTest.home("B100001", "1"));
        Waits.until(() -> ActivityBoardTest.names(list(arun, "SMSREC")).equals(List.of("Priya Raman")));
        ((TabLayout) arun.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The sent list is looked up again inside the condition, so each check sees the fragment
        // as it stands after the tab at index 1 was selected.
        Waits.until(() -> ActivityBoardTest.names(list(arun, "SMSSENT")).equals(List.of("Lakshmi Narayan")));

        // The click on the first sent row is expected to start an activity; getNextStartedActivity
        // takes that intent off the queue and it is used to build the profile screen, which must
        // show the same member's name.
        list(arun, "SMSSENT").getChildAt(0).performClick();
        Intent opened = shadowOf(arun).getNextStartedActivity();
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, opened).setup().get();
        assertEquals("Lakshmi Narayan", ((TextView) profile.findViewById(R.id.vp_name)).getText().toString());
    }

    @Test
    public void emptyTabShowsItsMessage() throws Exception {
        SMSListBoardActivity priya = open(ActivityBoardTest.home("B100002", "2"));
        // The empty-state panel is found from the received list's root view, so it is the one in
        // the same window as that tab; member B100002 is expected to have nothing received.
        TextView panel = list(priya, "SMSREC").getRootView().findViewById(R.id.connection_timeout);
        Waits.until(() -> panel.isShown() && panel.getText().toString().equals(priya.getString(R.string.communication_nodata_desc)));
    }

    @Test
    public void noNetworkNoticeRetriesOnceTheNetworkIsBack() throws Exception {
        HomeScreenActivity home = ActivityBoardTest.home("B100001", "1");
        // Network is off before the board opens, so the timeout layout must already be shown when
        // open() returns, with no wait.
        ActivityBoardTest.setNetwork(false);
        SMSListBoardActivity arun = open(home);
        assertTrue(arun.findViewById(R.id.connection_timeout_layout).isShown());
        ActivityBoardTest.setNetwork(true);
        // Once the network is back, a click on the notice must take the layout out of the view
        // tree (findViewById gives null, not just a hidden view), and the received list then
        // loads.
        arun.findViewById(R.id.connection_timeout_layout).performClick();
        assertNull(arun.findViewById(R.id.connection_timeout_layout));
        Waits.until(() -> ActivityBoardTest.names(list(arun, "SMSREC")).equals(List.of("Priya Raman")));
    }

    /** A next page that fails takes its loading row away and offers the retry. */
    @Test
    public void aFailedNextPageOffersTheRetry() throws Exception {
        SMSListBoardActivity vijay = open(ActivityBoardTest.home("B100006", "1"));
        // Member B100006 is expected to have more received rows than one page holds; the server is
        // stopped only after the first page is in, so only the next-page request fails.
        Waits.until(() -> ActivityBoardTest.names(list(vijay, "SMSREC")).contains("Meena Iyer"));
        RecyclerView list = list(vijay, "SMSREC");
        api.stop();
        list.scrollToPosition(9);
        // The retry panel is looked up two parents above the list, in the tab's own layout rather
        // than the activity's.
        View panel = ((View) list.getParent().getParent()).findViewById(R.id.connection_timeout_id);
        Waits.until(panel::isShown);
        // Ten is the first page's rows alone: a loading row left in the adapter would make the
        // count one higher.
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
