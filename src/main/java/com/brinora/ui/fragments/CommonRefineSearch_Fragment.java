package com.brinora.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * The refine-search drawer. Its hosts create it only in their onSearchSelect, which nothing in
 * the app calls, so it holds no list of its own: only the listener its hosts implement.
 */
public class CommonRefineSearch_Fragment extends Fragment {

    /** The host of the drawer. */
    public interface CommonRefineSearchFragmentListener {
        /** A row of list flag was ticked. */
        void onTickItem(int flag, String tickedKey, String tickedValue);

        /** Opens the drawer on list flag. */
        void onSearchSelect(int flag);
    }
}
