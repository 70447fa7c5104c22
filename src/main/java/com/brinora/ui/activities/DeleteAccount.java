/*
 * Runs the account-deletion screen, where the user picks a reason and then a source, and fills in
 * any follow-up fields before confirming. Picking a reason reveals the source group if it is
 * hidden. Picking a source shows the experience, date, site, note and button areas that fit that
 * combination. The shared fields marriage, marriageFixed and otherReasonsFlag carry the choices
 * between the two radio listeners, and otherReasonsFlag changes both the source labels and the
 * codes they produce. Delete reads the visible text fields and passes everything to
 * DeleteAccountDailog, which calls navigateToHome back through DeleteAccountListener to run the
 * deletion service.
 */
package com.brinora.ui.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.helpers.CustomButton;
import com.brinora.ui.fragments.DatePickerFragment;
import com.brinora.ui.fragments.DeleteAccountDailog;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;

import java.util.Calendar;

/**
 * One activity serves as click listener, checked-change listener for both radio groups, and dialog
 * callback, so each handler branches on view or radio ids.
 */
public class DeleteAccount extends BaseScreenActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DeleteAccountDailog.DeleteAccountListener {

    private LinearLayout source_layout, date_of_marriage_layout, experience_layout, buttons_layout, site_layout;
    private RadioButton otherreasons_radio, yoursite_radio, othersite_radio, othersource_radio;
    private EditText date_of_marriage_editText, experience_editText, site_editText;
    private TextView source_textView, note_textView, experience_textView;
    private RadioGroup sourse_radioGroup;
    /**
     * year, month and day stay 0 until a date is picked, and 0 in year means no date.
     * otherReasonsFlag is 1 only while the other-reasons radio is the chosen reason, else 0.
     */
    private int year, month, day, otherReasonsFlag;
    /**
     * The three text values start empty and are reset by clearTheValues. marriage and
     * marriageFixed stay null until a reason radio and a source radio are checked.
     */
    private String dataOfMarriage = "", experience = "", siteName = "", marriage, marriageFixed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, so the screen can open with some views
        // unbound or listeners missing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.delete_account);
            // Uses transition mode 0 on entry, matching mode 1 used in onBackPressed on exit.
            CommonUtilities.getInstance().setTransition(this, 0);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                setTitle(Constants.LOGIN_DOMAIN_NAME);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            source_layout = findViewById(R.id.source_layout);
            date_of_marriage_layout = findViewById(R.id.date_of_marriage_layout);
            experience_layout = findViewById(R.id.experience_layout);
            buttons_layout = findViewById(R.id.buttons_layout);
            site_layout = findViewById(R.id.site_layout);
            RadioGroup reason_radioGroup = findViewById(R.id.reason_radioGroup);
            sourse_radioGroup = findViewById(R.id.sourse_radioGroup);
            yoursite_radio = findViewById(R.id.yoursite_radio);
            othersite_radio = findViewById(R.id.othersite_radio);
            othersource_radio = findViewById(R.id.othersource_radio);
            otherreasons_radio = findViewById(R.id.otherreasons_radio);
            date_of_marriage_editText = findViewById(R.id.date_of_marriage_editText);
            experience_editText = findViewById(R.id.experience_editText);
            site_editText = findViewById(R.id.site_editText);
            note_textView = findViewById(R.id.note_textView);
            source_textView = findViewById(R.id.source_textView);
            experience_textView = findViewById(R.id.experience_textView);
            CustomButton cancel_button = findViewById(R.id.cancel_button);
            CustomButton delete_button = findViewById(R.id.delete_button);
            // The date field cannot take focus, so no keyboard opens, and a tap goes to onClick,
            // which opens the date picker instead.
            date_of_marriage_editText.setFocusable(false);
            date_of_marriage_editText.setClickable(true);
            date_of_marriage_editText.setOnClickListener(this);
            cancel_button.setOnClickListener(this);
            delete_button.setOnClickListener(this);
            // Both groups share onCheckedChanged, which tells them apart only by the checked radio
            // id.
            reason_radioGroup.setOnCheckedChangeListener(this);
            sourse_radioGroup.setOnCheckedChangeListener(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, not only home, runs the back path before the default handling.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        CommonUtilities.getInstance().setTransition(this, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_of_marriage_editText:
                showDatePicker();
                break;

            case R.id.cancel_button:
                finish();
                break;

            case R.id.delete_button:

                // Only fields whose layout is showing are read, and hidden ones keep the value
                // last set by clearTheValues, normally empty.
                if (experience_layout.getVisibility() == View.VISIBLE)
                    experience = experience_editText.getText().toString().trim();

                if (site_layout.getVisibility() == View.VISIBLE)
                    siteName = site_editText.getText().toString().trim();

                // The confirmation dialog opens only with a network connection. Otherwise a toast
                // is shown and nothing is sent.
                if (CommonUtilities.getInstance().isNetAvailable(this)) {
                    DeleteAccountDailog dailog = new DeleteAccountDailog(this, marriage, marriageFixed, experience, siteName, dataOfMarriage);
                    dailog.show(getSupportFragmentManager(), "Delete Account Dailog");
                } else
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), this);
                break;
        }
    }

    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // A nonzero year means a date was picked earlier, so the picker reopens on it. Otherwise
        // it opens on today's date from Calendar.
        if (year != 0) {
            args.putInt("year", year);
            args.putInt("month", month);
            args.putInt("day", day);
        } else {
            args.putInt("year", calender.get(Calendar.YEAR));
            args.putInt("month", calender.get(Calendar.MONTH));
            args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        }
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Saves the picked parts so the picker can reopen on them, and formats them as year-month-day.
     * monthOfYear is zero-based, so 0 becomes "01", and a day of 7 becomes "07".
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            DeleteAccount.this.year = year;
            DeleteAccount.this.month = monthOfYear;
            DeleteAccount.this.day = dayOfMonth;

            dataOfMarriage = String.valueOf(year) + "-" + addZero(monthOfYear + 1) + "-" + addZero(dayOfMonth);
            date_of_marriage_editText.setText(dataOfMarriage);
        }
    };

    /**
     * Pads one-digit values to two characters: 9 gives "09", and 12 stays "12".
     */
    private String addZero(int value) {
        if (value >= 10)
            return String.valueOf(value);
        else
            return "0" + String.valueOf(value);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reason radios set marriage and source radios set marriageFixed. A clearCheck on the
        // source group arrives here with id -1, which matches no case.
        switch (checkedId) {
            case R.id.marriagefixed_radio:
                if (source_layout.getVisibility() == View.GONE) {
                    source_layout.setVisibility(View.VISIBLE);
                }

                // When leaving other reasons, the source radios still carry other-reason labels
                // and may be checked, so the selection and follow-up areas are cleared first.
                if (otherReasonsFlag == 1) {
                    otherReasonsFlag = 0;
                    unVisibleLayouts();
                }

                // changeLayoutNames(0) does not relabel this radio, so each normal reason sets its
                // text here.
                yoursite_radio.setText("Through " + Constants.LOGIN_DOMAIN_NAME);

                changeLayoutNames(0);
                marriage = "6";

                break;

            case R.id.married_radio:
                if (source_layout.getVisibility() == View.GONE) {
                    source_layout.setVisibility(View.VISIBLE);
                }

                if (otherReasonsFlag == 1) {
                    otherReasonsFlag = 0;
                    unVisibleLayouts();
                }

                yoursite_radio.setText("Through " + Constants.LOGIN_DOMAIN_NAME);

                changeLayoutNames(0);
                marriage = "1";

                break;

            // Other reasons sets the flag before relabelling and hiding, so later source picks use
            // the other-reason codes and layouts. clearTheValues drops any date or text already
            // entered.
            case R.id.otherreasons_radio:
                if (source_layout.getVisibility() == View.GONE) {
                    source_layout.setVisibility(View.VISIBLE);
                }

                otherReasonsFlag = 1;
                changeLayoutNames(1);
                unVisibleLayouts();
                clearTheValues();

                if (otherreasons_radio.isChecked()) {
                    otherreasons_radio.setChecked(true);
                } else {
                    otherreasons_radio.setChecked(false);
                }

                marriage = "2";

                break;

            case R.id.yoursite_radio:
                visibleLayouts(1);
                // Every source change wipes the date and text values, so switching sources
                // discards earlier input.
                clearTheValues();
                // The same source radio yields a different marriageFixed code depending on
                // otherReasonsFlag: here "3" under other reasons, else "1".
                if (otherReasonsFlag == 1) {
                    marriageFixed = "3";
                }
                else {
                    marriageFixed = "1";
                }
                break;

            case R.id.othersite_radio:
                visibleLayouts(2);
                clearTheValues();
                if (otherReasonsFlag == 1) {
                    marriageFixed = "4";
                }
                else {
                    marriageFixed = "6";
                }
                break;

            case R.id.othersource_radio:
                visibleLayouts(3);
                clearTheValues();
                if (otherReasonsFlag == 1) {
                    marriageFixed = "5";
                }
                else {
                    marriageFixed = "2";
                }
                break;

        }
    }

    /**
     * value is 1, 2 or 3 for the site, other-site and other-source radios. Experience, note and
     * buttons are shown first. Value 3 hides experience again under other reasons, and otherwise
     * gives it the share-your-experience label.
     */
    private void visibleLayouts(int value) {
        experience_layout.setVisibility(View.VISIBLE);

        note_textView.setVisibility(View.VISIBLE);

        buttons_layout.setVisibility(View.VISIBLE);

        // For value 1 under a normal reason, the site field is hidden and the marriage date is
        // shown. Under other reasons, the date is hidden and the experience box becomes a comment
        // box.
        if (value == 1) {
            if (otherReasonsFlag == 0) {
                site_layout.setVisibility(View.GONE);

                experience_textView.setText(getResources().getString(R.string.shareyourexperience));

                date_of_marriage_layout.setVisibility(View.VISIBLE);
            } else {
                date_of_marriage_layout.setVisibility(View.GONE);

                experience_textView.setText(getResources().getString(R.string.addcomment));
            }
        } else if (value == 2) {
            // For value 2, the site-name field appears only under a normal reason. Under other
            // reasons only the label changes.
            date_of_marriage_layout.setVisibility(View.GONE);

            if (otherReasonsFlag == 0) {
                site_layout.setVisibility(View.VISIBLE);

                experience_textView.setText(getResources().getString(R.string.shareyourexperience));
            } else
                experience_textView.setText(getResources().getString(R.string.addcomment));

        } else if (value == 3) {
            // For value 3, both date and site are hidden. Under other reasons the experience box
            // is hidden too, leaving just the note and buttons.
            date_of_marriage_layout.setVisibility(View.GONE);

            site_layout.setVisibility(View.GONE);

            if (otherReasonsFlag == 1) {
                experience_layout.setVisibility(View.GONE);
            } else
                experience_textView.setText(getResources().getString(R.string.shareyourexperience));
        }
    }

    /**
     * With id 1 the source header and all three radios get other-reason texts. Any other id
     * restores the source texts for two radios, and callers set yoursite_radio themselves.
     */
    private void changeLayoutNames(int id) {
        if (id == 1) {
            source_textView.setText(getResources().getString(R.string.specifythereason));

            yoursite_radio.setText(getResources().getString(R.string.prefertosearchlater));

            othersite_radio.setText(getResources().getString(R.string.notgettingresponseasexpected));

            othersource_radio.setText(getResources().getString(R.string.dontwishtospecify));

        } else {
            source_textView.setText(getResources().getString(R.string.selectsource));

            othersite_radio.setText(getResources().getString(R.string.throughothersites));

            othersource_radio.setText(getResources().getString(R.string.throughothersourse));
        }
    }

    /**
     * Any checked source radio clears the whole group. Then every follow-up area, including the
     * buttons, is hidden, so delete cannot be pressed until a source is picked again.
     */
    private void unVisibleLayouts() {
        if (yoursite_radio.isChecked()) {
            sourse_radioGroup.clearCheck();
        }

        if (othersite_radio.isChecked()) {
            sourse_radioGroup.clearCheck();
        }

        if (othersource_radio.isChecked()) {
            sourse_radioGroup.clearCheck();
        }

        date_of_marriage_layout.setVisibility(View.GONE);

        site_layout.setVisibility(View.GONE);

        experience_layout.setVisibility(View.GONE);

        note_textView.setVisibility(View.GONE);

        buttons_layout.setVisibility(View.GONE);
    }

    /**
     * Setting year to 0 also makes the next date picker open on today.
     */
    private void clearTheValues() {
        year = 0;
        month = 0;
        day = 0;
        dataOfMarriage = "";
        experience= "";
        siteName="";
        date_of_marriage_editText.setText(dataOfMarriage);
        experience_editText.setText("");
        site_editText.setText("");
    }

    /**
     * Called from DeleteAccountDailog after the user confirms. It runs the shared account-delete
     * routine with argument 2 and shows the deleted-profile toast.
     */
    @Override
    public void navigateToHome() {

        CommonServiceCodes.getInstance().onAccountDelete(this, 2);
        CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.yourprofilehasbeendeleted), this);

    }
}
