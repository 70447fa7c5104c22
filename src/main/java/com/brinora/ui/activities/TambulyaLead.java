/*
 * Collects a Tambulya gift enquiry (occasion, number of gifts, budget, email and phone) and sends
 * it as a lead. The occasion is picked in a right-hand drawer that hosts a HoroscopeRightMenu
 * fragment with flag 5. The pick arrives through the static tambulyaOccasionKey and
 * tambulyaOccasionValue fields, and onItemSelect copies the value into tvOccasion. Submitting
 * checks the fields in a fixed order and shows one toast for the first failure. When every check
 * passes it sends the key and the typed values on a background task, moves the services pager to
 * this page and finishes.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinora.R;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.helpers.CustomButton;
import com.brinora.ui.fragments.CommonRefineSearch_Fragment;
import com.brinora.ui.fragments.HoroscopeRightMenu;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;
import com.brinora.view.personalizedmatch.ServiceActivity;
import com.brinora.view.personalizedmatch.ServicesPagerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

public class TambulyaLead extends BaseScreenActivity implements View.OnClickListener, CommonRefineSearch_Fragment.CommonRefineSearchFragmentListener, HoroscopeRightMenu.HoroscopeRightMenuFragmentListener, ApiRequestListener {

    private TextView tvOccasion;
    private EditText etNoGifts, etBudget, etEmail, etPhoneNo;
    /**
     * Rebuilt in every onCreate with keys "0" to "6" mapped to occasion labels, and set to null in
     * onDestroy, so it holds data only while an instance is alive.
     */
    public static JSONObject jsonOccasion;
    private FrameLayout flTambulyaRightSlide;
    private DrawerLayout mDrawerLayout;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Cached by onSearchSelect, which reuses it once set; onClickItem overwrites it with the
     * current support fragment manager each time.
     */
    private FragmentManager mFragmentManager;
    /**
     * Index of this service's page, read from the "Page" extra (0 if absent); it picks the toolbar
     * title from the services titles and the pager page shown after a submit.
     */
    private int pos;
    /**
     * These are static, so they outlive this instance. onDestroy resets them to empty so a later
     * opening does not start with the previous occasion. The occasion drawer sets them.
     */
    public static String tambulyaOccasionKey = "", tambulyaOccasionValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The try covers the whole setup because JSONObject.put declares the checked
        // JSONException; a failure at any step skips every step after it, including the click
        // listeners and the occasion map.
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.services_tambulya_promo);
            Intent intent = getIntent();
            pos = intent.getIntExtra("Page", 0);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(ServicesPagerAdapter.Companion.getTITLES()[pos]);
            }
            tvOccasion = (TextView) findViewById(R.id.tvOccasion);
            etNoGifts = (EditText) findViewById(R.id.etNoGifts);
            etBudget = (EditText) findViewById(R.id.etBudget);
            etEmail = (EditText) findViewById(R.id.etEmail);
            etPhoneNo = (EditText) findViewById(R.id.etPhoneNo);
            CustomButton btnSubmit = (CustomButton) findViewById(R.id.btnSubmitTambulya);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerTambulya);
            flTambulyaRightSlide = (FrameLayout) findViewById(R.id.flTambulyaRightSlide);
            btnSubmit.setBackgroundResource(R.drawable.rounded_btn_services);
            tvOccasion.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            // Locked closed so the user cannot swipe the drawer open; the openDrawer calls in
            // onClickItem and onSearchSelect still open it, and they are the only way in.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, flTambulyaRightSlide);
            jsonOccasion = new JSONObject();
            jsonOccasion.put("0", "Wedding").put("1", "House Warming").put("2", "Kids Birthday").put("3", "Corporate").put("4", "Other").put("5", "Baby Shower").put("6", "Not Selected");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        // The network check runs before the switch, so tapping the occasion field offline also
        // shows this toast instead of opening the drawer.
        if (!CommonUtilities.getInstance().isNetAvailable(getApplicationContext())) {
            CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), getApplicationContext());
            return;
        }
        switch (v.getId()) {
            case R.id.btnSubmitTambulya:
                // Checks stop at the first failing field, in screen order: occasion, gifts,
                // budget, email, phone. The occasion counts as unset while it is blank or still
                // shows the select-occasion prompt.
                if (tvOccasion.getText().toString().trim().length() == 0 || tvOccasion.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.tambulya_select_occasion))) {
                    CommonUtilities.getInstance().displayToastMessage("Select Occasion", getApplicationContext());
                } else if (etNoGifts.getText().toString().trim().length() == 0) {
                    CommonUtilities.getInstance().displayToastMessage("Enter No.of Gifts", getApplicationContext());
                } else if (etNoGifts.getText().toString().startsWith("0")) {
                    CommonUtilities.getInstance().displayToastMessage("Enter Valid No.of Gifts", getApplicationContext());
                } else
                if (etBudget.getText().toString().trim().length() == 0) {
                    CommonUtilities.getInstance().displayToastMessage("Enter Budget", getApplicationContext());
                } else if (etBudget.getText().toString().startsWith("0")) {
                    CommonUtilities.getInstance().displayToastMessage("Enter Valid Budget", getApplicationContext());
                } else
                if (etEmail.getText().toString().trim().length() == 0) {
                    CommonUtilities.getInstance().displayToastMessage("Enter Email", getApplicationContext());
                } else if (!CommonUtilities.getInstance().isValidEmail(etEmail.getText().toString().trim())) {
                    CommonUtilities.getInstance().displayToastMessage("Enter Valid Email", getApplicationContext());
                } else
                if (etPhoneNo.getText().toString().trim().length() == 0) {
                    CommonUtilities.getInstance().displayToastMessage("Enter Phone Number", getApplicationContext());
                } else if (!CommonUtilities.getInstance().isValidPhoneNumber(etPhoneNo.getText().toString().trim())) {
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.mobile_number_valid), getApplicationContext());
                } else {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(this, getResources().getString(R.string.Services_Tambulya), getResources().getString(R.string.action_click), getResources().getString(R.string.label_tambulya_submit), 1);
                    // Only starts the request and does not wait for its outcome before the pager
                    // moves and the activity finishes.
                    captureTambulyaLead();
                    // Moves the services pager to pos, the same index that chose the toolbar
                    // title.
                    ServiceActivity.Companion.getPager().setCurrentItem(pos);
                    finish();
                }
                break;
            case R.id.tvOccasion:
                // Flag 5 opens the occasion list; onItemSelect tests the same value before copying
                // the chosen occasion into tvOccasion.
                onClickItem(5);
                break;
        }
    }

    /**
     * Builds the lead parameters on an AsyncTask background thread and hands the call to
     * RetrofitConnect, with this activity as listener. The same number 2044 picks the base URL,
     * the request path and the parameter mapping in WebServiceUrlParameters. Values are passed by
     * their place in the list. The occasion goes as its key, not its label. sResult is never
     * assigned, so doInBackground always returns an empty string.
     */
    private void captureTambulyaLead() {
        try {
            new AsyncTask<Void, Void, String>() {
                private String sResult = "";

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        ArrayList<String> aParams = new ArrayList<>();
                        aParams.add(tambulyaOccasionKey);
                        aParams.add(etNoGifts.getText().toString());
                        aParams.add(etBudget.getText().toString());
                        aParams.add(etEmail.getText().toString());
                        aParams.add(etPhoneNo.getText().toString());
                        // Fixed sixth value, sent with every lead.
                        aParams.add("23");
                        RetrofitConnect.getInstance().AddToEnqueue(RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(2044))
                                .getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2044), WebServiceUrlParameters.getInstance().getRetroFitParameters(aParams, 2044)), TambulyaLead.this, 2044);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    return sResult;
                }
            }.execute((Void[]) null);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so while the drawer is open it closes
        // the drawer instead of leaving the screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReceiveResult(int flag, Response response) {
        try {

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onReceiveError(int refreshType, String errorResult) {

    }

    /**
     * Opens the drawer and shows a CommonRefineSearch_Fragment carrying the given flag, in the
     * same way onClickItem shows the occasion menu.
     */
    @Override
    public void onSearchSelect(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        mDrawerLayout.openDrawer(flTambulyaRightSlide);
        // Runs earlier commits first so this replace acts on the fragment currently in the drawer.
        getSupportFragmentManager().executePendingTransactions();
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        CommonRefineSearch_Fragment commonRefineSearch_fragment = new CommonRefineSearch_Fragment();
        commonRefineSearch_fragment.setArguments(bundle);
        mFragmentTransaction.replace(R.id.flTambulyaRightSlide, commonRefineSearch_fragment);
        // Each opening adds a back-stack entry; onBackPressed closes the drawer or finishes rather
        // than popping these entries.
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * Puts a new HoroscopeRightMenu with the given flag into the drawer and opens it. Pending
     * transactions are flushed first so the replace sees the drawer's current fragment.
     */
    private void onClickItem(int flag) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            mDrawerLayout.openDrawer(flTambulyaRightSlide);
            getSupportFragmentManager().executePendingTransactions();
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            HoroscopeRightMenu horoscopeRightMenu = new HoroscopeRightMenu();
            horoscopeRightMenu.setArguments(bundle);
            mFragmentTransaction.replace(R.id.flTambulyaRightSlide, horoscopeRightMenu);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onTickItem(int selectedVal, String selectedKey, String selectedValue) {

    }

    @Override
    public void onItemSelect(int mIntGetFlag) {
        // Closes the drawer whatever the flag; only flag 5 updates the occasion text, from the
        // value the drawer stored in tambulyaOccasionValue.
        if (mDrawerLayout.isDrawerOpen(flTambulyaRightSlide)) {
            mDrawerLayout.closeDrawer(flTambulyaRightSlide);
        }
        if (mIntGetFlag == 5) {
            tvOccasion.setText(tambulyaOccasionValue);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back never pops the drawer's fragment entries: it
        // either closes the drawer or finishes the screen.
        if (mDrawerLayout.isDrawerOpen(flTambulyaRightSlide)) {
            mDrawerLayout.closeDrawer(flTambulyaRightSlide);
        } else {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the occasion map; onCreate builds a new one, so between instances any reader of
        // jsonOccasion sees null.
        if (jsonOccasion != null)
            jsonOccasion = null;
        tambulyaOccasionKey = "";
        tambulyaOccasionValue = "";
    }
}
