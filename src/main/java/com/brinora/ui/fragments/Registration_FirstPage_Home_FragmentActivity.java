package com.brinora.ui.fragments;

import androidx.appcompat.app.AppCompatActivity;

/** The first registration page, the landing screen of a member who is not logged in. */
public class Registration_FirstPage_Home_FragmentActivity extends AppCompatActivity {
}
