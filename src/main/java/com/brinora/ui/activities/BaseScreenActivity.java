package com.brinora.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's inner screens. */
public class BaseScreenActivity extends AppCompatActivity {
}
