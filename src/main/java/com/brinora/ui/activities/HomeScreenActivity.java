/*
 * Hosts the logged-in member's home as a two-page pager: the dashboard at position 0 and the
 * matches list at 1. onCreate registers the activity in Constants.home, starts the chat presence
 * loop and queues request 5 with the member id and the stored country code. The pages are built
 * only when that reply or its error arrives, so the dashboard is created after profileInfo is set.
 * cardClicked, from DashListener, moves to the list page and tells it which card to show.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.LoginModel;
import com.brinora.data.model.ProfileInfoModel;
import com.brinora.database.SharedPreferenceData;
import com.brinora.helpers.DashListener;
import com.brinora.ui.fragments.DashboardFragment;
import com.brinora.ui.fragments.MatchesFragment;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.ui.webview.WebViewActivity;
import com.brinora.view.personalizedmatch.ServiceActivity;
import com.brinora.view.feedback.FeedBackActivity;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * The member's home: the dashboard (page 0) and the list behind a dashboard card (page 1). The
 * member's counts are fetched first (request 5), since the dashboard chooses its strip from them.
 * The menu opens the screens that nothing else opens.
 */
public class HomeScreenActivity extends BaseScreenActivity implements DashListener, ApiRequestListener {

    /**
     * Public and static, so it outlives this activity. It becomes null when the reply cannot be
     * converted, and a network error leaves whatever an earlier reply stored.
     */
    public static ProfileInfoModel profileInfo;
    /**
     * Static so that refreshInnerDashAdapters can reach it without an instance. It is null until
     * the first showPages and again after onDestroy.
     */
    private static DashboardFragment dashboard;
    private ViewPager pager;
    private MatchesFragment matches;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.app_name);
        Constants.home = this;
        // The member is logged in: the presence loop keeps him online on the chat server while here.
        ChatScreen.getInstance().enableOnlineActivityTask();
        if (getIntent().getBooleanExtra("ChatNotify", false)) {
            // Opened from the new-chat-messages notice: its senders count as seen.
            Constants.msgCountArray.clear();
        }
        pager = findViewById(R.id.home_pager);
        // The request's parameters, in this order: the member id, then the country code saved in
        // shared preferences.
        ArrayList<String> values = new ArrayList<>(Arrays.asList(Constants.MATRIID,
                SharedPreferenceData.getInstance().getDataInSharedPreferences(this, Constants.COUNTRY_CODE)));
        ApiServices api = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
        RetrofitConnect.getInstance().AddToEnqueue(api.getProfileInfo(UrlGenerator.getRetrofitRequestUrlForPost(5),
                WebServiceUrlParameters.getInstance().getRetroFitParameters(values, 5)), this, 5);
    }

    @Override
    public void onReceiveResult(int requestCode, Response response) {
        try {
            profileInfo = RetrofitConnect.getInstance().dataConvertor(response, ProfileInfoModel.class);
        } catch (IOException e) {
            profileInfo = null;
        }
        // The pages are built in both callbacks, so the screen fills even when the counts fail to
        // load.
        showPages();
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        showPages();
    }

    /** Puts the dashboard and the list page in the pager; "from" = "allmatches" opens all matches. */
    private void showPages() {
        LoginModel loginModel = getIntent().getParcelableExtra("LoginModel");
        dashboard = new DashboardFragment(pager, loginModel);
        matches = new MatchesFragment();
        // Only the visible page is resumed. getItem hands back the same two fragment objects each
        // time: the dashboard for position 0 and the list page for any other position.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? dashboard : matches;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        if ("allmatches".equals(getIntent().getStringExtra("from"))) {
            // Posting defers the jump to a later turn of the main thread, after the adapter just
            // set has had its chance to add the pages.
            pager.post(() -> cardClicked(4, ""));
        }
    }

    @Override
    public void cardClicked(int card, String extra) {
        pager.setCurrentItem(1);
        // Runs the pager's pending fragment transactions now, so the list fragment is attached
        // before show is called on it.
        getSupportFragmentManager().executePendingTransactions();
        matches.show(card);
    }

    /** Redraws the dashboard's lists from the data held, after an action changed a member's row. */
    public static void refreshInnerDashAdapters() {
        // dashboard is null before the first reply and after onDestroy. isAdded also skips a
        // fragment that is not attached to an activity.
        if (dashboard != null && dashboard.isAdded()) {
            dashboard.refreshDashInnerAdapters();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Terms and privacy share one web screen and are told apart by policyId 1 or 2. The
        // upgrade item uses policyId 4 on the same screen.
        if (id == R.id.menu_terms || id == R.id.menu_privacy_policy) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("policyId", id == R.id.menu_terms ? 1 : 2));
            return true;
        }
        if (id == R.id.menu_edit_email || id == R.id.menu_delete_account) {
            startActivity(new Intent(this, id == R.id.menu_edit_email ? EditEmail.class : DeleteAccount.class));
            return true;
        }
        if (id == R.id.menu_horoscope) {
            startActivity(new Intent(this, HoroscopeGeneration.class).putExtra("CallFrom", "Home"));
            return true;
        }
        if (id == R.id.menu_activity_board) {
            startActivity(new Intent(this, ActivityBoard.class).putExtra("TabPosition", "0"));
            return true;
        }
        if (id == R.id.menu_sms_board) {
            startActivity(new Intent(this, SMSListBoardActivity.class));
            return true;
        }
        if (id == R.id.menu_privacy_settings) {
            startActivity(new Intent(this, PrivacySettings.class));
            return true;
        }
        if (id == R.id.menu_feedback) {
            startActivity(new Intent(this, FeedBackActivity.class));
            return true;
        }
        if (id == R.id.menu_services) {
            startActivity(new Intent(this, ServiceActivity.class));
            return true;
        }
        if (id == R.id.menu_membership) {
            startActivity(new Intent(this, MembershipDetails.class));
            return true;
        }
        if (id == R.id.menu_upgrade) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("policyId", 4));
            return true;
        }
        // Both items open the branches screen and differ only in CallFrom, which carries the
        // chosen item's title text.
        if (id == R.id.menu_our_branches || id == R.id.menu_call_us) {
            startActivity(new Intent(this, OurBranches.class).putExtra("CallFrom",
                    getString(id == R.id.menu_call_us ? R.string.menu_call_us : R.string.menu_our_branches)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back on the list page returns to the dashboard; only from the dashboard does it leave
        // the screen.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance still registered clears the shared references. This way, an older home
        // screen destroyed after a newer one started does not wipe the newer one's.
        if (Constants.home == this) {
            Constants.home = null;
            dashboard = null;
        }
    }
}
