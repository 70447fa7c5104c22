/*
 * Supplies a ViewPager with two pages built from the same received-messages fragment, told apart
 * by a "from" argument of "SMSREC" or "SMSSENT". Page titles and the page count both come from the
 * titles array passed in.
 */
package com.brinora.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinora.ui.fragments.SMSReceivedFragment;

public class SMSListAdapter extends FragmentStatePagerAdapter {

    /**
     * Each holds the latest instance created for its position; getItem overwrites them whenever
     * the pager asks for that page again.
     */
    private Fragment fragment;
    private Fragment fragmentSent;
    private Bundle bundleArgs;
    private String[] titles;
    private ViewPager viewPager;

    public SMSListAdapter(FragmentManager fragmentManager, ViewPager viewPager, String[] titles) {
        super(fragmentManager);
        this.viewPager = viewPager;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {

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
                // Only positions 0 and 1 exist, so a titles array longer than two makes getCount
                // report pages that reach this exception.
                throw new IllegalArgumentException("The item position should be less or equal to:" + titles.length);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

}
