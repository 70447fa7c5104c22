package com.brinora.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The member's home screen, opened after login. */
public class HomeScreenActivity extends AppCompatActivity {
}
