/*
 * Shows a two-tab board whose pages come from ActivityBoardAdapter, with the starting tab read
 * from the TabPosition extra. The pager and the tab strip are linked both ways: a page change
 * selects the matching tab through mListener, and a tab tap detaches both fragments' lists, moves
 * the pager, refreshes the adapter and expands the app bar. The pager and the second-tab flag are
 * static, and static accessors expose them; onCreate sets both and onDestroy clears the pager.
 * Back navigation resets shared list state in Constants and MatchesFragment before starting
 * HomeScreenActivity and finishing.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.ui.adapter.ActivityBoardAdapter;
import com.brinora.ui.fragments.ContactViewedFragment;
import com.brinora.ui.fragments.MatchesFragment;
import com.brinora.ui.fragments.NoInternetConnection;
import com.brinora.ui.fragments.ViewedContactFragment;
import com.brinora.ui.interfaces.onScrollForActionBarShowOrHide;
import com.brinora.utils.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ActivityBoard extends BaseScreenActivity implements NoInternetConnection.noInternetConnection, onScrollForActionBarShowOrHide {
    /**
     * Static so getTabPosition can read it without an instance; each onCreate overwrites it, so it
     * holds the pager of the board created last.
     */
    private static ViewPager viewPager;

    /**
     * Selects a tab when the pager changes page; onCreate also calls it by hand once, after
     * layout, to show the starting tab.
     */
    private TabLayout.TabLayoutOnPageChangeListener mListener;
    /**
     * Both fragment fields are fetched from the adapter on each tab tap and activity result, so
     * onBackPressed can empty their lists; they stay null until one of those runs.
     */
    private ContactViewedFragment cvFrag;
    private ViewedContactFragment vcFrag;
    /**
     * Starting tab index from the intent; tab 0 is Contact Viewed and tab 1 is Viewed My Contact.
     */
    private int pos = 0;
    /**
     * onConnectionTimeOut replaces this, and the tab listener reads the field on every tap, so it
     * always works with the current adapter.
     */
    private ActivityBoardAdapter adapter = null;
    private AppBarLayout appBar;
    /**
     * Reads the static pager, so it must only be called after onCreate has assigned it and
     * before onDestroy lets it go.
     */
    public static int getTabPosition() {
        return viewPager.getCurrentItem();
    }
    public static boolean isSeconTabSelected() {
        return isSeconTabSelected;
    }

    public static void setIsSeconTabSelected(boolean isAppSeconTabSelected) {
        ActivityBoard.isSeconTabSelected = isAppSeconTabSelected;
    }

    /**
     * Shared by every instance; onCreate sets it from the starting position each time a board is
     * created.
     */
    public static boolean isSeconTabSelected = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activityboard);

            CommonUtilities.getInstance().setTransition(this,0);

            appBar = (AppBarLayout) findViewById(R.id.appBar);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

            setSupportActionBar(toolbar);
            androidx.appcompat.app.ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
                ab.setTitle("Activity Board");
            }

            // The order of these calls sets the tab indexes that tab taps pass on to the pager.
            if (tabLayout != null) {
                tabLayout.addTab(tabLayout.newTab().setText("Contact Viewed"));
                tabLayout.addTab(tabLayout.newTab().setText("Viewed My Contact"));
            }

            // TabPosition is a decimal string. If it is missing or not a number, the first tab
            // is shown.
            try {
                pos = Integer.parseInt(getIntent().getStringExtra("TabPosition"));
            } catch (NumberFormatException e) {
                pos = 0;
            }

            // Only an exact 1 marks the second tab: "1" sets true, while "0", "2" or a missing
            // extra set false.
            if(pos == 1){
                setIsSeconTabSelected(true);
            }
            else{
                setIsSeconTabSelected(false);
            }

            viewPager = (ViewPager) findViewById(R.id.vpActivityBoard);

            adapter = new ActivityBoardAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);

            mListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
            // Runs after the pager is laid out. Selecting 0 and then pos gives the TabLayout a
            // real change, e.g. with pos 1 the tab moves from 0 to 1; that selection fires the tab
            // listener below, which moves the pager to pos. With pos 0 nothing is needed, since
            // the first page is already shown.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (pos != 0) {
                        mListener.onPageSelected(0);
                        mListener.onPageSelected(pos);
                    }
                }
            });


            // From here on, swiping the pager selects the matching tab, which in turn runs
            // onTabSelected below.
            viewPager.addOnPageChangeListener(mListener);
            if (tabLayout != null) {
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // Fetched again on each tap, because onConnectionTimeOut can swap the
                        // adapter and its fragments.
                        cvFrag = adapter.getCVFragment();
                        vcFrag = adapter.getVCFragment();

                        if (cvFrag != null)
                            cvFrag.recyclerView.setAdapter(null);

                        if (vcFrag != null)
                            vcFrag.recyclerView.setAdapter(null);

                        viewPager.setCurrentItem(tab.getPosition());

                            adapter.notifyDataSetChanged();
                        // Expands the app bar, so each newly selected page starts with the toolbar
                        // showing even if scrolling had collapsed it.
                        appBar.setExpanded(true);

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
            // With no network, the notice is laid over the whole content view under the tag
            // NoInternetConnection, which mNoInternetConnection uses to find and remove it.
            if (!CommonUtilities.getInstance().isNetAvailable(this)) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoInternetConnection(), "NoInternetConnection").commit();
            }


        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow runs the same cleanup and navigation as the back key.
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
            // commitNow removes the notice at once, before the adapter refresh that follows.
            getSupportFragmentManager().beginTransaction().remove(notice).commitNow();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectionTimeOut() {
        // A fresh adapter replaces the old one and the pager scrolls back to the first page; the
        // tab listener picks up the new adapter through the field.
        adapter = new ActivityBoardAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, true);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onBackPressed() {
        try {
            // Resets shared list state in Constants: the list data is emptied, the saved scroll
            // position goes back to 0, and the search adapter is notified and then dropped.
            if (Constants.alllistdata != null) {
                Constants.alllistdata.clear();
            }
            Constants.lastVisiItmPosListOrGrid = 0;
            if (Constants.searchProfileAdapter != null)
                Constants.searchProfileAdapter.notifyDataSetChanged();
            if (MatchesFragment.recyclerView != null) {
                MatchesFragment.recyclerView.removeAllViews();
                MatchesFragment.recyclerView.setAdapter(null);
            }

            // Empties both cached fragment lists and drops their references.
            if (cvFrag != null) {
                if (cvFrag.recyclerView != null) {
                    cvFrag.recyclerView.removeAllViews();
                    cvFrag.recyclerView = null;
                }
            }
            if (vcFrag != null) {
                if (vcFrag.recyclerView != null) {
                    vcFrag.recyclerView.removeAllViews();
                    vcFrag.recyclerView = null;
                }
            }
            Constants.searchProfileAdapter = null;

            // Home is started before finish, so the board is replaced rather than only closed; the
            // transition call runs after both.
            Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
                CommonUtilities.getInstance().setTransition(this,1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Lets go of the static pager, unless a newer board has already put its own there. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager == findViewById(R.id.vpActivityBoard)) viewPager = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores results that come back without data and cancelled results.
        if (data != null && resultCode != RESULT_CANCELED) {
            try {
                if (adapter != null) {
                    // Each fragment present reloads its list and is followed by an adapter
                    // refresh, so with both fragments present the adapter is refreshed twice.
                    cvFrag = adapter.getCVFragment();
                    vcFrag = adapter.getVCFragment();

                    if (cvFrag != null) {
                        cvFrag.updateListOnCommChange();
                        adapter.notifyDataSetChanged();
                    }

                    if (vcFrag != null) {
                        vcFrag.updateListOnCommChange();
                        adapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
