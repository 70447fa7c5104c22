/*
 * Shows the amount due for a doorstep payment and, on confirm, posts a doorstep payment request
 * through Retrofit, then shows the result on screen. The confirm button's text works as the screen
 * state: initial, success or failure text decides whether pay sends a request or acts as back.
 * Every back path reports lead event "3" and a sent request reports "4". Requests go into
 * mCallList so onDestroy can cancel them, and results come back through ApiRequestListener under
 * request code 2021.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.PaymentDoorstepModel;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DoorstepActivity extends BaseScreenActivity implements View.OnClickListener, ApiRequestListener {

    private TextView header, option, avail1, availability, description;
    private Button confirm;
    private String sTotalAmt;
    private String sess_matriid;
    /**
     * Starts as "2" and becomes "1" only when the toolbar home button is used. It is passed to the
     * lead call in onBackPressed.
     */
    private String backClickfromApp = "2";

    /**
     * Retrofit Pay Doorstep
     **/
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(20049));

    /***Variable mListener get the response in ApiRequestListener**/
    private ApiRequestListener mListener = this;

    /**
     * Retrofit Calls List
     **/
    private List<Call> mCallList = new ArrayList<>();

    /**
     * Copies the launch extras into the saved state, so TOTAL_AMOUNT can be read from
     * savedInstanceState when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            outState.putAll(extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.payment_doorstep);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle("Payment Options");
            }
            // Read once here and sent as the first entry of the payment request list.
            sess_matriid = SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "UserMatriId");

            // Clear the payment abandoned status
            SharedPreferenceData.getInstance().updateDataInSharedPreferences(getApplicationContext(), "PaymentAbadoned", "0");
            // A restored bundle holds the intent extras copied in onSaveInstanceState, so the
            // amount comes from there after recreation.
            if (savedInstanceState != null) {

                Bundle extras = savedInstanceState;
                sTotalAmt = extras.getString("TOTAL_AMOUNT");

            } else {
                sTotalAmt = getIntent().getStringExtra("TOTAL_AMOUNT");
            }
            header = (TextView) findViewById(R.id.plan_details);
            option = (TextView) findViewById(R.id.options);
            avail1 = (TextView) findViewById(R.id.avail1);
            description = (TextView) findViewById(R.id.describe);
            confirm = (Button) findViewById(R.id.pay);
            availability = (TextView) findViewById(R.id.avail);
            header.setText("Amount Due " + sTotalAmt);
            confirm.setOnClickListener(this);
            description.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Toolbar home marks the back as in-app before running the shared back path. A hardware
        // back keeps "2".
        if (id == android.R.id.home) {

            backClickfromApp = "1";
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The lead event is sent on every back, before deciding where to go.
        CommonServiceCodes.getInstance().callPaymentLeadAPI("3", getIntent().getStringExtra("product_id"),
                getIntent().getStringExtra("pay_option"), backClickfromApp);
        String status = confirm.getText().toString();
        // While the button still shows its initial text the screen just finishes. After a success
        // or failure result it opens the home screen with NEW_TASK and CLEAR_TOP instead.
        if (status.equalsIgnoreCase(getResources().getString(R.string.button_text))) {
            finish();
        } else {
            Intent intent = new Intent(DoorstepActivity.this, HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After a failure, this view shows the success-button text and works as a way back.
            case R.id.describe:
                onBackPressed();
                break;
            case R.id.pay:

                // Pay sends a request only in the initial or failure state, so a retry is allowed.
                // After success the button acts as back.
                if (confirm.getText().toString().equalsIgnoreCase(getResources().getString(R.string.button_text)) ||
                        confirm.getText().toString().equalsIgnoreCase(getResources().getString(R.string.button_failure_text))) {
                    if (CommonUtilities.getInstance().isNetAvailable(getApplicationContext())) {
                        CommonUtilities.getInstance().showProgressDialog(this, getResources().getString(R.string.progressmsg));
                        // Positional parameter list for request 2021 with 14 entries, and its
                        // order must match what getRetroFitParameters expects. Empty strings fill
                        // unused positions.
                        ArrayList<String> paymentlist = new ArrayList<String>();
                        paymentlist.add(sess_matriid);
                        paymentlist.add(getIntent().getStringExtra("product_id"));
                        paymentlist.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "Country_Code"));
                        paymentlist.add(getIntent().getStringExtra("AddonPacks"));
                        // Sets a global referrer value as a side effect before the request is
                        // built.
                        Constants.trkReferrer = getResources().getString(R.string.PaymentOptions);
                        paymentlist.add(getResources().getString(R.string.Doorstep));
                        paymentlist.add(getResources().getString(R.string.Doorstep));
                        // Sends the current button text, which differs between a first attempt and
                        // a retry after failure.
                        paymentlist.add(confirm.getText().toString());
                        paymentlist.add(getResources().getString(R.string.PaymentOptions));
                        paymentlist.add("");
                        paymentlist.add("");
                        paymentlist.add("");
                        paymentlist.add(sTotalAmt);
                        paymentlist.add("");
                        paymentlist.add("");
                        Call<PaymentDoorstepModel> RetroDoorstep = RetroApiCall.doDoorStepPayment(UrlGenerator.getRetrofitRequestUrlForPost(2021), WebServiceUrlParameters.getInstance().getRetroFitParameters(paymentlist, 2021));
                        // Tracked so onDestroy can cancel it if the screen closes before the
                        // reply.
                        mCallList.add(RetroDoorstep);
                        // Runs asynchronously. The progress dialog stays up until onReceiveResult
                        // or onReceiveError dismisses it.
                        RetrofitConnect.getInstance().AddToEnqueue(RetroDoorstep, mListener, 2021);
                        // Lead event "4" is sent right after enqueueing, without waiting for the
                        // payment result.
                        CommonServiceCodes.getInstance().callPaymentLeadAPI("4", getIntent().getStringExtra("product_id"),
                                getIntent().getStringExtra("pay_option"), "0");
                    } else {
                        CommonUtilities.getInstance().showNetworkErrorDialog(this);
                    }
                } else {
                    onBackPressed();
                }
                break;
        }
    }


    @Override
    public void onReceiveResult(int requestcode, Response response) {
        switch (requestcode) {
            case 2021:
                try {
                    // A null response only shows an error toast and leaves the button text as it
                    // was, so pay can be tapped again.
                    if (response != null) {
                        PaymentDoorstepModel mPayment = RetrofitConnect.getInstance().dataConvertor(response, PaymentDoorstepModel.class);
                        // The response code is compared as a string. "200" moves the screen to the
                        // success state, and anything else moves it to the failure state with
                        // retry enabled.
                        if (mPayment.RESPONSECODE.equalsIgnoreCase("200")) {
                            availability.setText("Thanks!");
                            option.setText(mPayment.DISPLAYEPRMESSAGE);
                            confirm.setText(getResources().getString(R.string.button_success_text));
                            avail1.setVisibility(View.GONE);
                            description.setVisibility(View.GONE);
                            CommonUtilities.getInstance().cancelProgressDialog(getApplicationContext());
                        } else {
                            availability.setText("Sorry!");
                            option.setText(getResources().getString(R.string.vp_commom_error_600));
                            confirm.setText(getResources().getString(R.string.button_failure_text));
                            avail1.setVisibility(View.GONE);
                            description.setVisibility(View.VISIBLE);
                            description.setText(getResources().getString(R.string.button_success_text));
                            CommonUtilities.getInstance().cancelProgressDialog(getApplicationContext());
                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(getApplicationContext().getResources().getString(R.string.vp_commom_error_600), getApplicationContext());
                        CommonUtilities.getInstance().cancelProgressDialog(getApplicationContext());
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // The inner try keeps a failure in the toast or the dialog dismissal from
                    // escaping the callback.
                    try {
                        e.printStackTrace();
                        CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.vp_commom_error_600), getApplicationContext());
                        CommonUtilities.getInstance().cancelProgressDialog(getApplicationContext());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels every call started from this screen before the activity is destroyed.
        for (Call call : mCallList) call.cancel();
        super.onDestroy();
    }

    @Override
    public void onReceiveError(int requestcode, String error) {
        // An error only dismisses the progress dialog. The texts stay unchanged, so the user can
        // tap pay again.
        CommonUtilities.getInstance().cancelProgressDialog(getApplicationContext());
    }
}
