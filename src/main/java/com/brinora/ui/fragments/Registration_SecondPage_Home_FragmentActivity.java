/*
 * Shows the marital-status question on the shared registration layout, with its choices taken from
 * the string array. It goes on to the third page when storeValues, the StoreListner callback,
 * runs.
 */
package com.brinora.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinora.R;
import com.brinora.ui.adapter.RegisterButtonAdapter;

/** The second registration page: marital status. */
public class Registration_SecondPage_Home_FragmentActivity extends AppCompatActivity
        implements RegisterButtonAdapter.StoreListner {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_page);
        ((TextView) findViewById(R.id.reg_question)).setText(R.string.reg_marital_status);
        ((ListView) findViewById(R.id.reg_choices)).setAdapter(new RegisterButtonAdapter(
                getResources().getStringArray(R.array.reg_marital_status), this, this));
    }

    @Override
    public void storeValues() {
        // This page isn't finished, so it stays under the third page on the back stack.
        startActivity(new Intent(this, Registration_ThirdPage_Home_FragmentActivity.class));
    }
}
