/*
 * One activity asks four questions in turn. question indexes QUESTIONS and CHOICES together, and
 * each storeValues call moves it on and puts a new adapter into the same list.
 */
package com.brinora.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinora.R;
import com.brinora.ui.activities.LoginMainActivity;
import com.brinora.ui.adapter.RegisterButtonAdapter;

/**
 * The third registration page: physical status, family status, family type and family values,
 * asked one after the other; the last answer ends back at the login screen.
 */
public class Registration_ThirdPage_Home_FragmentActivity extends AppCompatActivity
        implements RegisterButtonAdapter.StoreListner {

    /**
     * QUESTIONS and CHOICES are paired by index and must stay the same length, since both are read
     * with question.
     */
    private static final int[] QUESTIONS = {R.string.reg_physical_status, R.string.reg_family_status,
            R.string.reg_family_type, R.string.reg_family_values};
    private static final int[] CHOICES = {R.array.reg_physical_status, R.array.reg_family_status,
            R.array.reg_family_type, R.array.reg_family_values};
    private int question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_page);
        showQuestion();
    }

    private void showQuestion() {
        ((TextView) findViewById(R.id.reg_question)).setText(QUESTIONS[question]);
        ((ListView) findViewById(R.id.reg_choices)).setAdapter(new RegisterButtonAdapter(
                getResources().getStringArray(CHOICES[question]), this, this));
    }

    @Override
    public void storeValues() {
        // Pre-increment: the answer to question 0 shows question 1. The answer to question 3 makes
        // it 4, which is not below 4, so the login screen opens.
        if (++question < QUESTIONS.length) {
            showQuestion();
        } else {
            startActivity(new Intent(this, LoginMainActivity.class));
            // Finishing removes this page, so back from the login screen doesn't come back to
            // these questions.
            finish();
        }
    }
}
