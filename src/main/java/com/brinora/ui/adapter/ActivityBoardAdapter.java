/*
 * Supplies the two Activity Board pages to a ViewPager, titled from Titles, and keeps the most
 * recently created fragment of each page so callers can reach it through getCVFragment and
 * getVCFragment.
 */
package com.brinora.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brinora.ui.fragments.ContactViewedFragment;
import com.brinora.ui.fragments.ViewedContactFragment;

/**
 * Adapter class for showing Activity Board fragments in the ViewPager
 */

public class ActivityBoardAdapter extends FragmentPagerAdapter {
    private final String[] Titles = {"Contact Viewed", "Viewed My Contact"};
    private ContactViewedFragment mContactViewedFragment;
    private ViewedContactFragment mViewedContactFragment;

    public ActivityBoardAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(final int position) {
        // Builds a new fragment each time the pager asks, passing its position, and stores it; the
        // getters return null until that page has been created.
        if (position == 0) {
            mContactViewedFragment = new ContactViewedFragment(position);
            return mContactViewedFragment;
        } else if (position == 1) {
            mViewedContactFragment = new ViewedContactFragment(position);
            return mViewedContactFragment;

        } else
            return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles also fixes getCount at 2, so positions 0 and 1 are the only ones requested.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return Titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Refreshes each existing fragment in place whenever the pager re-checks positions, for
        // example after notifyDataSetChanged. Returning the superclass result keeps the fragment
        // where it is rather than recreating it.
        if (object instanceof ContactViewedFragment) {
            ((ContactViewedFragment) object).refreshPage();
        } else if (object instanceof ViewedContactFragment) {
            ((ViewedContactFragment) object).refreshPage();
        }
        return super.getItemPosition(object);


    }

    public ContactViewedFragment getCVFragment() {
        return mContactViewedFragment;
    }

    public ViewedContactFragment getVCFragment() {
        return mViewedContactFragment;
    }

}
