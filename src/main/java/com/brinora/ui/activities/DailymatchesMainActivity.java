package com.brinora.ui.activities;

/** The daily matches screen; the gallery marks here whether an interest was sent from it. */
public class DailymatchesMainActivity extends BaseScreenActivity {

    /** True once an interest was sent to a member opened from the daily matches. */
    public static boolean flag_daily_yes = false;
}
