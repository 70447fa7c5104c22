package com.brinora.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.d_2;
import androidx.fragment.app.j;
import androidx.fragment.app.p;
import androidx.viewpager.widget.ViewPager;

import com.brinora.ui.fragments.SMSReceivedFragment;

/**
 * Two tabs that both use SMSReceivedFragment and differ only in the "from" argument.
 */
public class SMSListAdapter extends p {

    private d_2 fragment;
    private d_2 fragmentSent;
    private Bundle bundleArgs;
    private String[] titles;
    private ViewPager viewPager;

    public SMSListAdapter(j fragmentManager, ViewPager viewPager, String[] titles) {
        super(fragmentManager);
        this.viewPager = viewPager;
        this.titles = titles;
    }

    @Override
    public d_2 getItem(int position) {

        // Only positions 0 and 1 exist. titles must have exactly two entries, or getCount asks for
        // a position that throws.
        switch (position) {
            case 0:
                bundleArgs = new Bundle();
                bundleArgs.putString("from", "SMSREC");
                fragment = new SMSReceivedFragment(viewPager);
                fragment.setArguments(bundleArgs);
                return fragment;
            case 1:
                bundleArgs = new Bundle();
                bundleArgs.putString("from", "SMSSENT");
                fragmentSent = new SMSReceivedFragment(viewPager);
                fragmentSent.setArguments(bundleArgs);
                return fragmentSent;
            default:
                throw new IllegalArgumentException("The item position should be less or equal to:" + titles.length);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The tab count comes from titles, not from the cases above.
        return titles.length;
    }

}
