/*
 * Hosts a ViewPager of two titled SMS pages from SMSListAdapter, with tabs and pages kept in step
 * and the selected tab's position passed to its SMSReceivedFragment. When the device is offline at
 * start, a NoInternetConnection fragment is laid over the content; its callback removes it and
 * reloads the current tab. Activity results go to the fragment on the current page when it is an
 * SMSReceivedFragment.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinora.R;
import com.brinora.ui.adapter.SMSListAdapter;
import com.brinora.ui.fragments.NoInternetConnection;
import com.brinora.ui.fragments.SMSReceivedFragment;
import com.brinora.ui.interfaces.onScrollForActionBarShowOrHide;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class SMSListBoardActivity extends BaseScreenActivity implements NoInternetConnection.noInternetConnection, onScrollForActionBarShowOrHide {

    /**
     * Static, so the last created instance of this activity sets it for all of them.
     */
    private static ViewPager viewPager;
    private AppBarLayout appBar;
    private SMSListAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activityboard);
            CommonUtilities.getInstance().setTransition(SMSListBoardActivity.this, 0);
            appBar = (AppBarLayout) findViewById(R.id.appBar);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            setSupportActionBar(toolbar);

            final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle("SMS Activity");
            }
            viewPager = (ViewPager) findViewById(R.id.vpActivityBoard);
            // ViewPager raises a limit below 1 to 1, so the page next to the shown one is still
            // created.
            viewPager.setOffscreenPageLimit(0);

            // The two titles label the pages in tab order.
            String[] titles = {getResources().getString(R.string.who_sent_me_sms), getResources().getString(R.string.who_i_me_sms)};
            adapter = new SMSListAdapter(getSupportFragmentManager(), viewPager, titles);
            viewPager.setAdapter(adapter);

            // set tab to viewpager
            tabLayout.setupWithViewPager(viewPager);

            // keep the selected tab in sync with the page
            viewPager.addOnPageChangeListener(
                    new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Expands the app bar so the toolbar is visible again after each tab switch.
                    appBar.setExpanded(true);
                    // The type check uses the current page, while the cast and the getCurrentTab
                    // call use the selected tab's position.
                    if (viewPager.getAdapter() != null && viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()) instanceof SMSReceivedFragment) {
                        SMSReceivedFragment smsReceivedFragment = (SMSReceivedFragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                        smsReceivedFragment.getCurrentTab(tab.getPosition());
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Reports a screen view to analytics under the SMS activity screen name.
            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.sms_screen_smsactivity), SMSListBoardActivity.this);
            if (!CommonUtilities.getInstance().isNetAvailable(this)) {
                // Offline at start, the notice is added over the whole content area under a tag
                // that mNoInternetConnection later looks up.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoInternetConnection(), "NoInternetConnection").commit();
            }


        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When an adapter exists, the result goes only to an SMSReceivedFragment on the current
        // page and super is not called; otherwise the result is not passed on.
        if (viewPager.getAdapter() != null) {
            if (viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()) instanceof SMSReceivedFragment) {
                SMSReceivedFragment smsReceivedFragment = (SMSReceivedFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                smsReceivedFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The network is back: the notice goes and the tab shown loads again. */
    @Override
    public void mNoInternetConnection() {
        Fragment notice = getSupportFragmentManager().findFragmentByTag("NoInternetConnection");
        if (notice != null) {
            // commitNow removes the notice at once, before the current tab reloads.
            getSupportFragmentManager().beginTransaction().remove(notice).commitNow();
        }
        ((SMSReceivedFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).getCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    public void onConnectionTimeOut() {
    }

}
