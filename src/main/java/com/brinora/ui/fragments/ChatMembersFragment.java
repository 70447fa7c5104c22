package com.brinora.ui.fragments;

import android.graphics.Typeface;

import androidx.fragment.app.Fragment;

/** The list of chat members; its font is shared with the chat rows. */
public class ChatMembersFragment extends Fragment {
    public static Typeface chatFont;
}
