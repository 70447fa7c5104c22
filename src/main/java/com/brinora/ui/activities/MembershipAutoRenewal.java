/*
 * Shows the member's profile summary and auto-renewal details from a "MembershipResult" JSON
 * extra, and lets the user change auto-renewal through a tappable underlined word. onCreate parses
 * the extra into jsonResult and fills the views. setUnderlinedTextToTextView turns each underlined
 * run into a ClickableSpan that either asks for confirmation (when AUTORENEW is "1") or calls
 * sendAutoRenewStatus directly. sendAutoRenewStatus shows a blocking progress dialog and enqueues
 * request 2045 with this activity as listener. onReceiveResult closes the dialog, adopts a "200"
 * reply as the new jsonResult and either redraws the link or, for tapFrom 1, opens a fresh screen;
 * back hands jsonResult to the caller as "AutoRenewalResult".
 */
package com.brinora.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class is used for user to view and change the auto renewal of the membership
 */
@SuppressWarnings("ALL")
public class MembershipAutoRenewal extends BaseScreenActivity implements ApiRequestListener {
    /**
     * Kept as a field so onReceiveResult can rebuild its clickable text after a successful change.
     */
    private TextView tvArUndo;
    /**
     * Current membership state: set from the launch extra, replaced by each 200 reply, read by the
     * click handlers at tap time and returned on back. Null until onCreate parses it.
     */
    private JSONObject jsonResult = null;
    /**
     * Source value from the latest sendAutoRenewStatus call; onReceiveResult uses it to choose
     * between opening a new screen (1) and redrawing here (any other value).
     */
    private int tapFrom = 0;
    /**
     * Created anew for each request; the result and error callbacks dismiss it only if it is still
     * showing.
     */
    private ProgressDialog progress = null;
    /** The screen that sent the change; it opens this screen again when the change comes back. */
    private Context context;
    /**
     * Retrofit service built at construction for base URL index 0; here it serves request 2045.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    /**
     * Passed to the enqueue helper so replies for 2045 come back to onReceiveResult or
     * onReceiveError.
     */
    private ApiRequestListener mListener = this;
    /**
     * Holds each call enqueued by sendAutoRenewStatus.
     */
    private List<Call> mCallList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from the layout, views, preferences or JSON lands in the catch, which
        // shows the common error toast and finishes the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.membership_autorenewal);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            // The Up arrow is routed to onBackPressed in onOptionsItemSelected, so the caller
            // still receives the result.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.title_membership_details));

            // If "MembershipResult" is missing or is not valid JSON, this throws. The catch
            // then tells the user and closes the screen.
            jsonResult = new JSONObject(getIntent().getStringExtra("MembershipResult"));

            // Collects the non-blank profile fields in a fixed order. Example: age "28", city
            // "Pune", occupation "Engineer" gives "28 yrs, Pune, Engineer."; with a blank
            // occupation it ends in "Pune, ".
            StringBuilder userInfo = new StringBuilder();
            ImageView ivMemberImg = (ImageView) findViewById(R.id.ivMemberImg);
            TextView tvMemberName = (TextView) findViewById(R.id.tvMemberName);
            TextView tvMemberDesc = (TextView) findViewById(R.id.tvMemberDesc);

            TextView tvArGainTitle = (TextView) findViewById(R.id.tvArGainTitle);
            TextView tvArGainDesc = (TextView) findViewById(R.id.tvArGainDesc);

            TextView tvArBenefitTitle = (TextView) findViewById(R.id.tvArBenefitTitle);
            TextView tvArBenefits = (TextView) findViewById(R.id.tvArBenefits);
            tvArUndo = (TextView) findViewById(R.id.tvArUndo);

            // Gender "1" passes the male placeholder for both drawable arguments; any other value
            // passes the female one.
            if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                CommonUtilities.getInstance().loadGlideImage(getApplicationContext(), CommonUtilities.getInstance().getimageUrl(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_IMAGE_URL").trim()), ivMemberImg, R.drawable.add_photo_male, R.drawable.add_photo_male, 1, false, true);
            } else {
                CommonUtilities.getInstance().loadGlideImage(getApplicationContext(), CommonUtilities.getInstance().getimageUrl(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_IMAGE_URL").trim()), ivMemberImg, R.drawable.add_photo_female, R.drawable.add_photo_female, 1, false, true);
            }

            tvMemberName.setText(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "User_Name"));
            // Age starts a fresh builder with " yrs, " after it; when age is blank the builder
            // stays empty and later fields append to it. Each check trims only to test emptiness;
            // the appended value is untrimmed.
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_AGE").trim().length() != 0) {
                userInfo = new StringBuilder(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_AGE") + " yrs, ");
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_HEIGHT").trim().length() != 0) {
                userInfo.append(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_HEIGHT"));
                userInfo.append(", ");
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_EDUCATION").trim().length() != 0) {
                userInfo.append(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_EDUCATION"));
                userInfo.append(", ");
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_CITY").trim().length() != 0) {
                userInfo.append(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_CITY"));
                userInfo.append(", ");
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_STATE").trim().length() != 0) {
                userInfo.append(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_STATE"));
                userInfo.append(", ");
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_COUNTRY").trim().length() != 0) {
                userInfo.append(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_COUNTRY"));
                userInfo.append(", ");
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_OCCUPATION").trim().length() != 0) {
                userInfo.append(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_OCCUPATION"));
                userInfo.append(".");
            }
            tvMemberDesc.setText(userInfo.toString());

            // These reads throw JSONException when MEMBERSHIPDETAILS or a key is missing, which
            // sends control to the catch and closes the screen.
            tvArGainTitle.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("ARGAINTITLE"));
            tvArGainDesc.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("ARGAINDESC"));

            tvArBenefitTitle.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("ARBENEFITSTITLE"));

            StringBuilder stringBuilder = new StringBuilder();
            // Each PACKAGEBENEFITS entry becomes a bullet followed by a blank line, and the final
            // trim drops the trailing newlines. Example: ["A", "B"] gives "• A", a blank line,
            // then "• B".
            for (int i = 0; i < jsonResult.getJSONObject("MEMBERSHIPDETAILS").getJSONArray("PACKAGEBENEFITS").length(); i++) {
                stringBuilder.append("\u2022 ");
                stringBuilder.append(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getJSONArray("PACKAGEBENEFITS").get(i));
                stringBuilder.append("\n\n");
            }
            tvArBenefits.setText(stringBuilder.toString().trim());

            // Must run after jsonResult is set, since the link text is built from its
            // AUTORENEWDESC fields.
            setUnderlinedTextToTextView(tvArUndo);

        } catch (Exception e) {
            CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.vp_commom_error_600), this);
            finish();
        }
    }


    /**
     * Used to change AUTORENEW status
     *
     * @param context  context for the progress dialog
     * @param tapFrom  source of the request
     * @param jsonData Autorenew Status
     */
    public void sendAutoRenewStatus(Context context, JSONObject jsonData, int tapFrom) {
        try {
            // The dialog belongs to the passed context, not necessarily this activity.
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage("Processing...");
            progress.show();
            this.tapFrom = tapFrom;
            this.context = context;
            // Sets a static flag on MembershipDetails before the request is sent, whatever its
            // outcome.
            MembershipDetails.autoRenewal = true;
            // Request parameters, in order: MATRIID and the AUTORENEW value read from jsonData at
            // this moment, not a toggled one.
            ArrayList<String> strArrayList = new ArrayList<>();
            strArrayList.add(Constants.MATRIID);
            strArrayList.add(jsonData.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW"));
            // Endpoint and parameter builder both use 2045, the same id onReceiveResult checks.
            Call<String> call = RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2045), WebServiceUrlParameters.getInstance().getRetroFitParameters(strArrayList, 2045));
            mCallList.add(call);
            RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 2045);

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Builds "AUTORENEWDESC <b><u>Tap</u></b> AUTORENEWDESC1" from HTML, then lays a ClickableSpan
     * over every UnderlineSpan range with the same flags, so "Tap" and any underlined runs in the
     * description strings all become links. Any exception leaves the text view unchanged.
     */
    private void setUnderlinedTextToTextView(TextView textView) {
        try {
            CharSequence charSequence = CommonUtilities.getInstance().setFromHtml(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEWDESC") + " <b><u>Tap</u></b> " + jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEWDESC1"));
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(charSequence);
            UnderlineSpan[] spans = spanTxt.getSpans(0, charSequence.length(), UnderlineSpan.class);

            for (UnderlineSpan span : spans) {
                int start = spanTxt.getSpanStart(span);
                int end = spanTxt.getSpanEnd(span);
                int subStringSpanFlag = spanTxt.getSpanFlags(span);
                spanTxt.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        try {
                            // AUTORENEW is read when tapped, so after a 200 reply the handler
                            // follows the new state: "1" asks first, any other value sends at
                            // once.
                            if (jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW").equalsIgnoreCase("1")) {
                                String popupText = "<b>" + jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEWPOPUPDESC") + "</b>" + "<br><br>" + jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEWPOPUPDESC1");
                                // "Yes" sits on the negative button and sends the request; "No",
                                // the positive button, only closes the dialog. The dialog cannot
                                // be dismissed by tapping outside.
                                new AlertDialog.Builder(MembershipAutoRenewal.this).setCancelable(false).setMessage(CommonUtilities.getInstance().setFromHtml(popupText)).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The analytics label follows AUTORENEW as read at
                                            // this moment: "0" logs the On label, any other value
                                            // logs Off.
                                            if (jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW").equalsIgnoreCase("0")) {
                                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipAutoRenewal.this, getResources().getString(R.string.category_Membership_AutoRenewal), getResources().getString(R.string.action_click), getResources().getString(R.string.label_AutoRenewal_On), 1L);
                                                GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_AutoRenewal_On), MembershipAutoRenewal.this);
                                            } else {
                                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipAutoRenewal.this, getResources().getString(R.string.category_Membership_AutoRenewal), getResources().getString(R.string.action_click), getResources().getString(R.string.label_AutoRenewal_Off), 1L);
                                                GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_AutoRenewal_Off), MembershipAutoRenewal.this);
                                            }
                                            // tapFrom 2 makes a successful reply redraw this
                                            // screen's link instead of opening another screen.
                                            sendAutoRenewStatus(MembershipAutoRenewal.this, jsonResult, 2);

                                        } catch (Resources.NotFoundException | JSONException e) {
                                            e.getMessage();
                                        }
                                    }
                                }).setPositiveButton("No", null).show();
                            } else {
                                sendAutoRenewStatus(MembershipAutoRenewal.this, jsonResult, 2);
                            }

                        } catch (JSONException e) {

                        }

                    }
                }, start, end, subStringSpanFlag);
            }

            // LinkMovementMethod routes touches to the ClickableSpans; without it taps on the text
            // do nothing. The size of 15 is in scaled pixels.
            textView.setText(spanTxt);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setClickable(true);
            textView.setTextSize(15);
            textView.setLinkTextColor(getResources().getColor(R.color.list_background_pressed));
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here; other items go to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the latest jsonResult, so the caller sees any change made
        // on this screen.
        Intent intent = new Intent();
        intent.putExtra("AutoRenewalResult", jsonResult.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onReceiveResult(int requestID, Response response) {
        // Replies with any other request id are ignored.
        if (requestID == 2045) {
            try {
                // Dismissed before parsing, so the dialog closes even when the reply fails to
                // parse.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // A 200 response replaces the whole jsonResult. Later reads of
                // MEMBERSHIPDETAILS rely on the response having the same shape as the launch
                // extra.
                String getResponseStr = (String) response.body();
                JSONObject reply = CommonUtilities.getInstance().convertToJsonObject(getResponseStr);
                // On a non-200 code, jsonResult keeps the last state and nothing is redrawn.
                if (reply.getString("RESPONSECODE").equalsIgnoreCase("200")) {
                    jsonResult = reply;
                    // Only tapFrom 1 opens a new screen, from the screen that sent the change (an
                    // instance made with new has no context of its own). Within this class only 2
                    // is passed.
                    if (tapFrom == 1) {
                        ((Activity) context).startActivityForResult(new Intent(context, MembershipAutoRenewal.class).putExtra("MembershipResult", jsonResult.toString()), 1);
                    } else {
                        // Rebuilds the spans from the new jsonResult, so the next tap reads the
                        // updated AUTORENEW.
                        setUnderlinedTextToTextView(tvArUndo);
                    }
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onReceiveError(int requestID, String errorMessage) {
        // On error only the dialog is closed; jsonResult and the link stay as they were, so the
        // user can tap again.
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }
}
