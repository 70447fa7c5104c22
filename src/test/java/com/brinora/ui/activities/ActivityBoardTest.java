/*
 * Robolectric tests for the activity board screen, which is opened from the home screen's menu and
 * runs against a stub API server started before each test and stopped after it. The static helper
 * home signs a member in by writing the shared Constants fields and the preference store, then
 * waits for the dashboard to fill. open clicks a menu entry and builds the activity that click
 * started, so home must run before it. The tests reach the board's two tab fragments through tab,
 * switch tabs with selectTab and toggle Robolectric's reported connectivity with setNetwork. They
 * then compare the member names shown or count the requests the stub received.
 */
package com.brinora.ui.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.database.SharedPreferenceData;
import com.brinora.stubs.ApiStubServer;
import com.brinora.ui.fragments.ContactViewedFragment;
import com.brinora.ui.fragments.ViewedContactFragment;
import com.brinora.utils.CommonUtilities;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityBoardTest {

    /**
     * A fresh stub for each test; tests count the requests it records, and stop it early to make
     * the next request fail.
     */
    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        // A static field, so it is set before every test and no value left by another test carries
        // over.
        Constants.COMMUNITYID = "21";
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Signed in as me, the home screen once it has loaded. */
    static HomeScreenActivity home(String me, String gender) throws InterruptedException {
        // The signed-in identity lives in static fields that outlive a test, so every call
        // overwrites all of them before the activity is built.
        Constants.MATRIID = me;
        Constants.ENCRYPTEDMATRIID = CommonUtilities.getInstance().getEncryptMatriId(me);
        SharedPreferenceData.getInstance().updateDataInSharedPreferences(RuntimeEnvironment.getApplication(), "UserMatriId", me);
        Constants.USER_GENDER = gender;
        // setup() runs create, start and resume; visible() attaches the window so that isShown()
        // on its views can return true.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().visible().get();
        // Waits for at least one dashboard card, so the home screen's own load has finished before
        // the caller clicks its menu.
        Waits.until(() -> home.findViewById(R.id.dashRecycler) != null && ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildCount() > 0);
        return home;
    }

    /** The screen the home menu's entry opens. */
    static <T extends android.app.Activity> T open(HomeScreenActivity home, int menuItem, Class<T> screen) {
        shadowOf(home).clickMenuItem(menuItem);
        // getNextStartedActivity takes the intent the click queued on the shadow, so each open
        // needs its own click first.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().visible().get();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A null list gives an empty result instead of throwing, so a wait on equality keeps
        // polling until the list exists; only the rows currently laid out are read, not every
        // adapter item.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.member_name);
            // Rows without a member_name view are skipped, so they never show up among the names.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case; otherwise a connected Wi-Fi network is
        // reported.
        shadowOf(manager).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Returns the first attached fragment of the type and fails with an AssertionError when none
     * is attached.
     */
    private static <F extends Fragment> F tab(ActivityBoard board, Class<F> type) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void selectTab(ActivityBoard board, int position) {
        ((TabLayout) board.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    /**
     * Member B100001 sees one entry on the first tab. Member B100002 sees that tab's no-data
     * panel, which must still be there after the activity is recreated, and sees B100001 on the
     * second tab.
     */
    @Test
    public void eachSideOfAContactViewIsListed() throws Exception {
        ActivityBoard arun = open(home("B100001", "1"), R.id.menu_activity_board, ActivityBoard.class);
        Waits.until(() -> names(tab(arun, ContactViewedFragment.class).recyclerView).equals(List.of("Priya Raman")));

        HomeScreenActivity home = home("B100002", "2");
        shadowOf(home).clickMenuItem(R.id.menu_activity_board);
        ActivityController<ActivityBoard> turned = Robolectric.buildActivity(ActivityBoard.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        // The wait for the empty panel before recreate() makes the recreation happen after the
        // empty result has arrived.
        Waits.until(() -> tab(turned.get(), ContactViewedFragment.class).getView().findViewById(R.id.connection_timeout).isShown());
        ActivityBoard priya = turned.recreate().get(); // as on turning the device
        // The panel is looked up again on the fragment that recreate() built; the view from before
        // recreation belongs to the old instance.
        TextView panel = tab(priya, ContactViewedFragment.class).getView().findViewById(R.id.connection_timeout);
        Waits.until(() -> panel.isShown());
        assertEquals(priya.getString(R.string.nodatafound_desc_cv), panel.getText().toString());
        selectTab(priya, 1);
        Waits.until(() -> names(tab(priya, ViewedContactFragment.class).recyclerView).equals(List.of("Arun Kumar")));
    }

    /**
     * Tapping the offline notice while still offline only shows the network toast. Once
     * connectivity is back, a tap removes the notice and the list loads.
     */
    @Test
    public void noNetworkNoticeRetriesOnceTheNetworkIsBack() throws Exception {
        HomeScreenActivity home = home("B100001", "1");
        setNetwork(false);
        ActivityBoard board = open(home, R.id.menu_activity_board, ActivityBoard.class);
        View notice = board.findViewById(R.id.connection_timeout_layout);
        assertTrue(notice.isShown());
        notice.performClick();
        assertEquals(board.getString(R.string.network_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isShown());

        setNetwork(true);
        notice.performClick();
        // A null result means the notice layout left the view hierarchy, not only that it was
        // hidden.
        assertNull(board.findViewById(R.id.connection_timeout_layout));
        Waits.until(() -> names(tab(board, ContactViewedFragment.class).recyclerView).equals(List.of("Priya Raman")));
    }

    /** A scroll to the end of a list that a tab switch has loaded again asks for one more page. */
    @Test
    public void aScrollToTheEndAsksForOnePage() throws Exception {
        // Member B100003's first tab fills a full page of 20. Switching to tab 1 and back reloads
        // it before the scroll is checked.
        ActivityBoard divya = open(home("B100003", "2"), R.id.menu_activity_board, ActivityBoard.class);
        selectTab(divya, 1);
        selectTab(divya, 0);
        scrollsOnePageMore(tab(divya, ContactViewedFragment.class).recyclerView);

        ActivityBoard karthik = open(home("B100004", "1"), R.id.menu_activity_board, ActivityBoard.class);
        selectTab(karthik, 1);
        selectTab(karthik, 0);
        // Going 1, 0, 1 makes the second tab load, be left and load again, so its list is one a
        // tab switch has reloaded.
        selectTab(karthik, 1);
        scrollsOnePageMore(tab(karthik, ViewedContactFragment.class).recyclerView);
    }

    private void scrollsOnePageMore(RecyclerView list) throws InterruptedException {
        // A full first page holds 20 rows, so index 19 is the last.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // Counts the CONTACT_VIEWS requests the stub has received so far. For example, with 3
        // before the scroll, exactly 4 are expected after the 21st item arrives.
        int asked = Collections.frequency(api.received(), ApiStubServer.CONTACT_VIEWS);
        list.scrollToPosition(19);
        Waits.until(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(asked + 1, Collections.frequency(api.received(), ApiStubServer.CONTACT_VIEWS));
    }

    /** The retry on one tab rebuilds both tabs' views; each tab still loads its list after it. */
    @Test
    public void eachTabLoadsAfterARetryOnTheOther() throws Exception {
        ActivityBoard arun = open(home("B100001", "1"), R.id.menu_activity_board, ActivityBoard.class);
        Waits.until(() -> names(tab(arun, ContactViewedFragment.class).recyclerView).equals(List.of("Priya Raman")));
        // Retries tab 1 first and then tab 0; after each retry the tab that was not retried must
        // still load its own list.
        retry(arun, 1, tab(arun, ViewedContactFragment.class));
        Waits.until(() -> names(tab(arun, ContactViewedFragment.class).recyclerView).equals(List.of("Priya Raman")));
        retry(arun, 0, tab(arun, ContactViewedFragment.class));
        selectTab(arun, 1);
        Waits.until(() -> names(tab(arun, ViewedContactFragment.class).recyclerView).equals(List.of("Lakshmi Narayan")));
    }

    /** The tab at position, shown while offline, and its retry panel tapped once the network is back. */
    private static void retry(ActivityBoard board, int position, Fragment tab) {
        // Going offline before switching away and back makes the tab's reload fail, which shows
        // its retry panel. 1 - position is the other tab, 1 for 0 and 0 for 1.
        setNetwork(false);
        selectTab(board, 1 - position);
        selectTab(board, position);
        // The network comes back before the tap, so the retry request itself can succeed.
        setNetwork(true);
        View panel = tab.getView().findViewById(R.id.connection_timeout_id);
        assertTrue(panel.isShown());
        panel.performClick();
    }

    /** A next page that fails takes its footer away and offers the retry. */
    @Test
    public void aFailedNextPageOffersTheRetry() throws Exception {
        ActivityBoard divya = open(home("B100003", "2"), R.id.menu_activity_board, ActivityBoard.class);
        RecyclerView list = tab(divya, ContactViewedFragment.class).recyclerView;
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // With the stub stopped, the next-page request the scroll triggers cannot reach a server.
        api.stop();
        list.scrollToPosition(19);
        View panel = tab(divya, ContactViewedFragment.class).getView().findViewById(R.id.connection_timeout_id);
        Waits.until(panel::isShown);
        // Still 20 rather than 21 shows the loading footer row was taken out again after the
        // failure.
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
