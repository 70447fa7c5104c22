package com.brinora.ui.fragments;

import android.graphics.Typeface;

import androidx.fragment.app.Fragment;

import com.brinora.CommunityApplication;

/** The list of chat members; its font is shared with the chat rows. */
public class ChatMembersFragment extends Fragment {
    public static Typeface chatFont = Typeface.createFromAsset(CommunityApplication.getInstance().getContext().getAssets(), "fonts/Montserrat-Light.otf");
}
