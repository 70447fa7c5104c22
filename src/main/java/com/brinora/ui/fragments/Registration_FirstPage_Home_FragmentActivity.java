package com.brinora.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinora.R;
import com.brinora.ui.adapter.RegisterButtonAdapter;

/** The first registration page, the landing screen of a member who is not logged in. */
public class Registration_FirstPage_Home_FragmentActivity extends AppCompatActivity
        implements RegisterButtonAdapter.StoreListner, RegisterButtonAdapter.SmartSignInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_page);
        ((TextView) findViewById(R.id.reg_question)).setText(R.string.reg_profile_created_by);
        ((ListView) findViewById(R.id.reg_choices)).setAdapter(new RegisterButtonAdapter(
                getResources().getStringArray(R.array.reg_profile_created_by), this, this, this));
    }

    @Override
    public void storeValues() {
    }

    /** A profile-created-by choice goes on to the second page. */
    @Override
    public void callSmartSignup() {
        startActivity(new Intent(this, Registration_SecondPage_Home_FragmentActivity.class));
    }
}
