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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityBoardTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        Constants.COMMUNITYID = "21";
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Signed in as me, the home screen once it has loaded. */
    static HomeScreenActivity home(String me, String gender) throws InterruptedException {
        Constants.MATRIID = me;
        Constants.ENCRYPTEDMATRIID = CommonUtilities.getInstance().getEncryptMatriId(me);
        SharedPreferenceData.getInstance().updateDataInSharedPreferences(RuntimeEnvironment.getApplication(), "UserMatriId", me);
        Constants.USER_GENDER = gender;
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().visible().get();
        Waits.until(() -> home.findViewById(R.id.dashRecycler) != null && ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildCount() > 0);
        return home;
    }

    /** The screen the home menu's entry opens. */
    static <T extends android.app.Activity> T open(HomeScreenActivity home, int menuItem, Class<T> screen) {
        shadowOf(home).clickMenuItem(menuItem);
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().visible().get();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.member_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static <F extends Fragment> F tab(ActivityBoard board, Class<F> type) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void selectTab(ActivityBoard board, int position) {
        ((TabLayout) board.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    @Test
    public void eachSideOfAContactViewIsListed() throws Exception {
        ActivityBoard arun = open(home("B100001", "1"), R.id.menu_activity_board, ActivityBoard.class);
        Waits.until(() -> names(tab(arun, ContactViewedFragment.class).recyclerView).equals(List.of("Priya Raman")));

        ActivityBoard priya = open(home("B100002", "2"), R.id.menu_activity_board, ActivityBoard.class);
        TextView panel = tab(priya, ContactViewedFragment.class).getView().findViewById(R.id.connection_timeout);
        Waits.until(() -> panel.isShown());
        assertEquals(priya.getString(R.string.nodatafound_desc_cv), panel.getText().toString());
        selectTab(priya, 1);
        Waits.until(() -> names(tab(priya, ViewedContactFragment.class).recyclerView).equals(List.of("Arun Kumar")));
    }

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
        assertNull(board.findViewById(R.id.connection_timeout_layout));
        Waits.until(() -> names(tab(board, ContactViewedFragment.class).recyclerView).equals(List.of("Priya Raman")));
    }
}
