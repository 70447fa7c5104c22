/*
 * Shows the signed-in member's membership status and offers add-on and upgrade purchases. onCreate
 * fills the header from stored preferences, shows a progress bar and calls showMembershipDetails,
 * which queues request 2045. The reply comes back through onReceiveResult, which parses it into
 * jsonResult and fills in the counts, the auto-renewal note, the add-on buy blocks, the
 * highlighter and astro sections and the upgrade button. jsonResult is shared state: onResume, the
 * auto-renewal link, the buy buttons and onActivityResult all read it, and onActivityResult
 * replaces it. Failures go to hideShowLayout, which shows a retry view that re-runs the request.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.database.SharedPreferenceData;
import com.brinora.helpers.CustomButton;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description This class is used to show the registered users membership details
 * AND also provides option to avail the membership packs and its additional option
 */

public class MembershipDetails extends BaseScreenActivity implements View.OnClickListener, ApiRequestListener {
    /**
     * Stays null until the first reply is parsed in onReceiveResult. onActivityResult later
     * replaces it with the reply returned by the auto-renewal screen, so every click handler reads
     * the latest state.
     */
    private JSONObject jsonResult = null;
    private TextView tvMatriId, tvMembershipType, tvLastRenewed, tvExpireDate, tvRemainingPeriod, tvMobTotalCount,
            tvMobCountLeft, tvSmsTotalCount, tvSmsCountLeft, tvMembershipNote, tvProfHlghtStart, tvProfileHlghtExp,
            tvProfileHlghtContent, tvAstroTotCount, tvAstroCountLeft;
    private LinearLayout llAddonPacks, layProfHlghtDesc, layProfHlghtFull, layAstroDesc;
    private View connection_timeout_id, layMemberDetailContent;
    private ProgressBar pbMembershipDet;
    /**
     * Being static, this is shared by all instances of the activity. showMembershipDetails sets it
     * to false before each request.
     */
    public static boolean autoRenewal;
    /**
     * Replaced by a new map on every payBundleList call, so each payment bundle carries its own
     * map.
     */
    private HashMap<String, String> paymentmap;
    private CustomButton btnUpgradeHigher;

    /**
     * Built once when the activity is created, using base URL index 0. Every request from this
     * screen goes through this service.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    /**
     * Set to this activity, so onReceiveResult and onReceiveError receive the replies.
     */
    private ApiRequestListener mListener = this;
    /**
     * Each queued call is recorded here so that onDestroy can cancel it. Every retry adds one more
     * entry.
     */
    private List<Call> mCallList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception in setup is swallowed, which can leave the screen only partly bound.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.membership_details);
            CommonUtilities.getInstance().setTransition(this, 0);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.title_membership_details));

            ImageView ivMemberImg = (ImageView) findViewById(R.id.ivMemberImg);
            TextView tvMemberName = (TextView) findViewById(R.id.tvMemberName);
            TextView tvMemberDesc = (TextView) findViewById(R.id.tvMemberDesc);
            tvMatriId = (TextView) findViewById(R.id.tvMatriId);
            tvMembershipType = (TextView) findViewById(R.id.tvMembershipType);
            tvLastRenewed = (TextView) findViewById(R.id.tvLastRenewed);
            tvExpireDate = (TextView) findViewById(R.id.tvExpireDate);
            tvRemainingPeriod = (TextView) findViewById(R.id.tvRemainingPeriod);
            tvMobTotalCount = (TextView) findViewById(R.id.tvMobTotalCount);
            tvMobCountLeft = (TextView) findViewById(R.id.tvMobCountLeft);
            tvSmsTotalCount = (TextView) findViewById(R.id.tvSmsTotalCount);
            tvSmsCountLeft = (TextView) findViewById(R.id.tvSmsCountLeft);
            layMemberDetailContent = findViewById(R.id.layMemberDetailContent);
            pbMembershipDet = (ProgressBar) findViewById(R.id.pbMembershipDet);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layFrameConnection);
            connection_timeout_id = frameLayout.findViewById(R.id.connection_timeout_id);
            tvMembershipNote = (TextView) findViewById(R.id.tvMembershipNote);
            llAddonPacks = (LinearLayout) findViewById(R.id.llAddonPacks);
            layProfHlghtDesc = (LinearLayout) findViewById(R.id.layProfHlghtDesc);
            tvProfHlghtStart = (TextView) findViewById(R.id.tvProfHlghtStart);
            tvProfileHlghtExp = (TextView) findViewById(R.id.tvProfileHlghtExp);
            tvProfileHlghtContent = (TextView) findViewById(R.id.tvProfileHlghtContent);
            layProfHlghtFull = (LinearLayout) findViewById(R.id.layProfHlghtFull);
            layAstroDesc = (LinearLayout) findViewById(R.id.layAstroDesc);
            tvAstroTotCount = (TextView) findViewById(R.id.tvAstroTotCount);
            tvAstroCountLeft = (TextView) findViewById(R.id.tvAstroCountLeft);
            btnUpgradeHigher = (CustomButton) findViewById(R.id.btnUpgradeHigher);

            // The retry view is handled by onClick below. It stays unseen until hideShowLayout
            // shows it.
            connection_timeout_id.setOnClickListener(this);
            // The content stays hidden and the spinner shows until onReceiveResult fills the views
            // and makes them visible.
            layMemberDetailContent.setVisibility(View.INVISIBLE);
            pbMembershipDet.setVisibility(View.VISIBLE);

            // A gender value of "1" picks the male placeholder. Any other value, including blank,
            // picks the female one.
            if(Constants.USER_GENDER.equalsIgnoreCase("1")) {
                CommonUtilities.getInstance().loadGlideImage(getApplicationContext(),
                        CommonUtilities.getInstance().getimageUrl(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_IMAGE_URL").trim()),
                        ivMemberImg, R.drawable.add_photo_male, R.drawable.add_photo_male,1,false,true);
            } else {
                CommonUtilities.getInstance().loadGlideImage(getApplicationContext(),
                        CommonUtilities.getInstance().getimageUrl(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_IMAGE_URL").trim()),
                        ivMemberImg, R.drawable.add_photo_female, R.drawable.add_photo_female,1,false,true);
            }
            tvMemberName.setText(SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "User_Name"));
            // Builds a summary from seven stored fields. Each field is appended only if it is
            // non-blank after trimming. For example, age "28" and city "Pune" with the rest blank
            // give "28 yrs, Pune, ". Only occupation ends with "." instead of ", ".
            String userInfo = "";
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_AGE").trim().length() != 0) {
                userInfo = SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_AGE") + " yrs, ";
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_HEIGHT").trim().length() != 0) {
                userInfo += SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_HEIGHT") + ", ";
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_EDUCATION").trim().length() != 0) {
                userInfo += SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_EDUCATION") + ", ";
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_CITY").trim().length() != 0) {
                userInfo += SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_CITY") + ", ";
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_STATE").trim().length() != 0) {
                userInfo += SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_STATE") + ", ";
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_COUNTRY").trim().length() != 0) {
                userInfo += SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_COUNTRY") + ", ";
            }
            if (SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_OCCUPATION").trim().length() != 0) {
                userInfo += SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "USER_OCCUPATION") + ".";
            }

            tvMemberDesc.setText(userInfo);
            // The request is started last, because onReceiveResult writes into the views bound
            // above.
            showMembershipDetails();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // When the screen comes back, the note is rebuilt from the cached reply. This is
            // skipped until a reply has been parsed.
            if (jsonResult != null) {
                setUnderlinedTextToTextView(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW"));
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Requests the users membership details like MatriId, MembershipType,
     * Membership Expirydate, AutoRenewal status(on/off) and many more.
     */


    private void showMembershipDetails() {
        try {
            // Reset on every request, including retries from onClick.
            autoRenewal = false;
            pbMembershipDet.setVisibility(View.VISIBLE);

            // MATRIID is the only parameter. The same id 2045 picks the URL and the parameter set,
            // and onReceiveResult uses it to route the reply.
            ArrayList<String> retrofitParams = new ArrayList<>();
            retrofitParams.add(Constants.MATRIID);
            Call<String> callUserProfile = RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2045),
                    WebServiceUrlParameters.getInstance().getRetroFitParameters(retrofitParams, 2045));
            // Tracked so that onDestroy can cancel it if the activity closes before the reply
            // arrives.
            mCallList.add(callUserProfile);
            RetrofitConnect.getInstance().AddToEnqueue(callUserProfile, mListener, 2045);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param dp size needed to be converted to pixel based on screen density
     * @return returns particular dp to Pixel value
     */
    private int getPixelValue(int dp) {
        // Converts dp to pixels using the screen density. For example, 40 dp at density 2.0 gives
        // 80 px, and the int cast drops any fraction.
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * @param sFlag returned from AutoRenewal(On/Off) value from memberships details res.
     *              Provides inline anchor tag and handles the click event for the anchor tag.
     */

    private void setUnderlinedTextToTextView(String sFlag) {
        try {
            CharSequence text;
            // "1" shows the renewal wording with the MEMBERSHIPEXPIREON date taken from
            // jsonResult. Any other flag value shows the OFF wording.
            if (sFlag.equalsIgnoreCase("1")) {
                text = CommonUtilities.getInstance().setFromHtml("Your membership will be automatically renewed on " +
                        jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("MEMBERSHIPEXPIREON") + ". <b><u>Tap</u></b> to turn it off.");
            } else {
                text = CommonUtilities.getInstance().setFromHtml("You have set Auto Renewal to 'OFF'. <b><u>Tap</u></b> to turn it on.");
            }
            // Copies the parsed text into a mutable builder so that every underline span found in
            // it, here the "Tap" word, can get a ClickableSpan over the same range.
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            UnderlineSpan[] underlineSpans = spannable.getSpans(0, text.length(), UnderlineSpan.class);
            for (UnderlineSpan span : underlineSpans) {
                makeLinkClickable(spannable, span);
            }
            tvMembershipNote.setText(spannable);
            // LinkMovementMethod is what passes taps inside the text to the ClickableSpan. Without
            // it, the link would not respond.
            tvMembershipNote.setMovementMethod(LinkMovementMethod.getInstance());
            tvMembershipNote.setClickable(true);
            tvMembershipNote.setTextSize(15.0F);
            tvMembershipNote.setLinkTextColor(getResources().getColor(R.color.list_background_pressed));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * @param strBuilder   holds the complete string which will be build as span.
     * @param underlinSpan span for which link to be shown. Handles the click event of the span.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final UnderlineSpan underlinSpan) {
        // Reuses the underline span's start, end and flags, so the clickable area covers exactly
        // the underlined characters. The underline span itself is kept, so the text stays
        // underlined.
        int start = strBuilder.getSpanStart(underlinSpan);
        int end = strBuilder.getSpanEnd(underlinSpan);
        int flags = strBuilder.getSpanFlags(underlinSpan);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try{
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipDetails.this,getResources().getString(R.string.category_MembershipDetails),
                            getResources().getString(R.string.action_click), getResources().getString(R.string.label_AutoRenewal),1);
                    GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_AutoRenewal), MembershipDetails.this);

                    // When auto-renew is on, MembershipAutoRenewal opens for a result with request
                    // code 1 and gets the whole reply as a string. onActivityResult then picks up
                    // its answer.
                    if (jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW").equalsIgnoreCase("1")) {
                        Intent intenAuto = new Intent(MembershipDetails.this, MembershipAutoRenewal.class);
                        intenAuto.putExtra("MembershipResult", jsonResult.toString());
                        startActivityForResult(intenAuto, 1);
                    } else {
                        try {
                            // This branch runs only when AUTORENEW is not "1". A value of "0" logs
                            // the turn-on event, and any other value logs the turn-off event.
                            // Either way the status is then sent directly, using this activity and
                            // the current jsonResult.
                            if (jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW").equalsIgnoreCase("0")) {

                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipDetails.this,getResources().getString(R.string.category_Membership_AutoRenewal),
                                        getResources().getString(R.string.action_click), getResources().getString(R.string.label_AutoRenewal_On),1);
                                GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_AutoRenewal_On), MembershipDetails.this);

                            } else {

                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipDetails.this,getResources().getString(R.string.category_Membership_AutoRenewal),
                                        getResources().getString(R.string.action_click), getResources().getString(R.string.label_AutoRenewal_Off),1);
                                GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_AutoRenewal_Off), MembershipDetails.this);
                            }
                            new MembershipAutoRenewal().sendAutoRenewStatus(MembershipDetails.this, jsonResult,1);
                        } catch (android.content.res.Resources.NotFoundException | JSONException e) {
                            e.getMessage();
                        }
                    }
                }catch (android.content.res.Resources.NotFoundException | JSONException e) {
                    e.getMessage();
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK is handled. The returned "AutoRenewalResult" string
        // becomes the new jsonResult, so later taps and onResume use the updated state. If the
        // JSON fails to parse, the previous jsonResult is kept.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                jsonResult = new JSONObject(intent.getExtras().getString("AutoRenewalResult"));
                setUnderlinedTextToTextView(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW"));
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Hides layout and shows connection timeOut message.
     */

    private void hideShowLayout() {
        try {
            // Called for a response code other than 200, for a parse or resource failure in
            // onReceiveResult, and from onReceiveError. It leaves only the retry view showing.
            layMemberDetailContent.setVisibility(View.INVISIBLE);
            connection_timeout_id.setVisibility(View.VISIBLE);
            pbMembershipDet.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes with transition 1, paired with the 0 passed in onCreate.
        MembershipDetails.this.finish();
        CommonUtilities.getInstance().setTransition(this, 1);
    }

    @Override
    public void onDestroy() {
        // Cancels every recorded call so that no late reply reaches this activity's views after it
        // is destroyed.
        for (Call call : mCallList) call.cancel();
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(final View view) {
        // Retry hides the retry view and shows the spinner. The request is sent again only when
        // the network is available. Otherwise the retry view comes back and a toast explains why.
        if (view.getId() == R.id.connection_timeout_id) {
            connection_timeout_id.setVisibility(View.GONE);
            layMemberDetailContent.setVisibility(View.INVISIBLE);
            pbMembershipDet.setVisibility(View.VISIBLE);
            if (CommonUtilities.getInstance().isNetAvailable(this)) {
                showMembershipDetails();
            } else {
                connection_timeout_id.setVisibility(View.VISIBLE);
                pbMembershipDet.setVisibility(View.INVISIBLE);
                layMemberDetailContent.setVisibility(View.INVISIBLE);
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),this);
            }
        }
    }

    /**
     * @param jsonObject     details of the chosen addon pack or of the higher pack upgrade
     * @param bSeparateAddon true for an addon pack like ProfileHighlighter or Astromatch,
     *                       false for the Higher Membership upgrade.
     * @return bundle which holds accordingly ProductId and AddonFlag to avail particular addon choosen
     */
    private Bundle payBundleList(final JSONObject jsonObject, final boolean bSeparateAddon) {
        // For an add-on (true), reads PRODUCT_ID, NAME and VALIDMONTHS and fixes HIGHERPACKENABLE
        // to "0". For the upgrade (false), reads the three upgrade keys. If a key is missing,
        // getString throws before the Bundle is created, so null is returned and passed on as the
        // extra.
        Bundle bundle = null;
        try {
            paymentmap = new HashMap<>();
            if (bSeparateAddon) {
                paymentmap.put("PRODUCTID", jsonObject.getString("PRODUCT_ID"));
                paymentmap.put("NAME", jsonObject.getString("NAME"));
                paymentmap.put("VALIDMONTHS", jsonObject.getString("VALIDMONTHS"));
                paymentmap.put("VALIDDAYS", jsonObject.getString("VALIDMONTHS"));
                paymentmap.put("HIGHERPACKENABLE", "0");

            } else {
                paymentmap.put("PRODUCTID", jsonObject.getString("HIGHERPACKPRODUCTID"));
                paymentmap.put("HIGHERPACKENABLE", jsonObject.getString("HIGHERPACKENABLE"));
                paymentmap.put("OLDPRDPURCHASEAMOUNT", jsonObject.getString("OLDPRDPURCHASEAMOUNT"));
            }
            bundle = new Bundle();
            bundle.putSerializable("HashMap", paymentmap);
            bundle.putSerializable("currency", "");
        } catch (Exception e) {
           e.getMessage();
        }
        return bundle;
    }

    @Override
    public void onReceiveResult(int requestId, Response result) {
        // Only request 2045 is handled; replies for any other id are ignored.
        if(requestId == 2045) {
            try {
                // The spinner is hidden first, so it stays hidden on both the success path and the
                // failure path.
                if (pbMembershipDet != null)
                    pbMembershipDet.setVisibility(View.GONE);
                String strResponse = (String) result.body();
                jsonResult = CommonUtilities.getInstance().convertToJsonObject(strResponse);
                // The views are filled only when RESPONSECODE is "200"; any other code shows the
                // retry view.
                if (jsonResult.getString("RESPONSECODE").equalsIgnoreCase("200")) {
                    tvMatriId.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("MATRIMONYID"));
                    tvMembershipType.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("MEMBERSHIPTYPE"));
                    tvLastRenewed.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("LASTRENEWED"));
                    tvExpireDate.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("MEMBERSHIPEXPIREON"));
                    tvRemainingPeriod.setText(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("REMAININGVALIDITYPERIOD"));
                    tvMobTotalCount.setText(jsonResult.getJSONObject("MOBILENUMBECOUNT").getString("TOTALPHONENOS"));
                    tvMobCountLeft.setText(jsonResult.getJSONObject("MOBILENUMBECOUNT").getString("NUMBERSLEFT"));
                    tvSmsTotalCount.setText(jsonResult.getJSONObject("SMSNUMBECOUNT").getString("TOTALSMSNOS"));
                    tvSmsCountLeft.setText(jsonResult.getJSONObject("SMSNUMBECOUNT").getString("SMSLEFT"));
                    // AUTORENEWFLAG decides whether the note section appears at all. AUTORENEW
                    // then chooses the note's wording.
                    if (jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEWFLAG").equalsIgnoreCase("1")) {
                        ((LinearLayout) findViewById(R.id.layMembershipNote)).setVisibility(View.VISIBLE);
                        setUnderlinedTextToTextView(jsonResult.getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW"));
                    }
                    if (jsonResult.getString("ADDONPACKFLAG").equalsIgnoreCase("1")) {
                        llAddonPacks.setVisibility(View.VISIBLE);
                        // Both layout param objects are created once and shared by every add-on
                        // block, so their margins are the same for all blocks.
                        LinearLayout.LayoutParams butParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPixelValue(40));
                        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Builds one block per key of ADDONPACKDET, in the order the JSONObject
                        // iterator returns them. Each block holds a title, a description and a buy
                        // button.
                        final Iterator<String> itr = jsonResult.getJSONObject("ADDONPACKDET").keys();
                        // count is the block's 1-based position. A separator line is added below
                        // every block except the last, so three packs get separators after the
                        // first and second.
                        for (int count = 0; itr.hasNext(); ) {
                            count++;
                            final String addon = itr.next();
                            final JSONObject AddonPackages = jsonResult.getJSONObject("ADDONPACKDET").getJSONObject(addon);
                            //To separate every Addon layout inbetween we have one image added
                            ImageView addonImg = new ImageView(this);
                            Button btnAddon = new Button(this);
                            TextView addonTv = new TextView(this);
                            TextView addonDet = new TextView(this);
                            LinearLayout layAddon = new LinearLayout(this);
                            layAddon.setOrientation(LinearLayout.VERTICAL);
                            tvParams.setMargins(0, getPixelValue(10), 0, 5);
                            addonTv.setLayoutParams(tvParams);
                            addonTv.setGravity(Gravity.CENTER);
                            addonDet.setGravity(Gravity.CENTER);
                            addonTv.setTextColor(getResources().getColor(R.color.black));
                            butParams.setMargins(getPixelValue(60), getPixelValue(10), getPixelValue(60), getPixelValue(10));
                            btnAddon.setLayoutParams(butParams);
                            btnAddon.setTextColor(getResources().getColor(R.color.white));
                            btnAddon.setBackground(getResources().getDrawable(R.drawable.rounded_btn_services));
                            layAddon.addView(addonTv);
                            layAddon.addView(addonDet);
                            layAddon.addView(btnAddon);
                            if (count != jsonResult.getJSONObject("ADDONPACKDET").length()) {
                                // The separator height of 3 is in raw pixels, not converted
                                // through getPixelValue.
                                addonImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
                                addonImg.setBackgroundColor(getResources().getColor(R.color.light_grey));
                                layAddon.addView(addonImg);
                            }
                            llAddonPacks.addView(layAddon);
                            addonTv.setText(CommonUtilities.getInstance().setFromHtml(AddonPackages.getString("NAME")));
                            // The description is set only when ADDONDESC is a non-empty array, and
                            // only its first element is shown. Otherwise addonDet stays blank.
                            if(AddonPackages.optJSONArray("ADDONDESC") != null && AddonPackages.getJSONArray("ADDONDESC").length() != 0) {
                                addonDet.setText(CommonUtilities.getInstance().setFromHtml(AddonPackages.getJSONArray("ADDONDESC").getString(0)));
                            }
                            btnAddon.setText(getResources().getString(R.string.membership_buynow));
                            // The tag holds the pack's key. The click handler uses it to look the
                            // pack up again in whatever jsonResult holds at click time.
                            btnAddon.setTag(addon);
                            btnAddon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Without a network connection, the tap only shows a toast
                                        // and does nothing else.
                                        if (!CommonUtilities.getInstance().isNetAvailable(MembershipDetails.this)) {
                                            CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),MembershipDetails.this);
                                            return;
                                        }
                                        // ADDONREFID "1" and "2" choose which analytics label is
                                        // sent. Any other value skips analytics but still goes on
                                        // to payment.
                                        if (AddonPackages.getString("ADDONREFID").equalsIgnoreCase("1")) {

                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipDetails.this,getResources().getString(R.string.label_MembershipDetails),
                                                    getResources().getString(R.string.action_click), getResources().getString(R.string.label_Buy_ProfileHighlighter),1);
                                            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_Buy_ProfileHighlighter), MembershipDetails.this);

                                        } else if(AddonPackages.getString("ADDONREFID").equalsIgnoreCase("2")) {

                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipDetails.this,getResources().getString(R.string.label_MembershipDetails),
                                                    getResources().getString(R.string.action_click), getResources().getString(R.string.label_Buy_AstroMatch),1);
                                            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_Buy_AstroMatch), MembershipDetails.this);
                                        }

                                        // The static flag is set before the bundle is built, and
                                        // the same value is passed as bSeparateAddon, so the
                                        // add-on key set is used.
                                        Constants.ADDON_SEPERATE = true;
                                        startActivity(new Intent(getApplicationContext(), PaymentCardsActivity.class)
                                                .putExtra("payBundle", payBundleList(jsonResult.getJSONObject("ADDONPACKDET").getJSONObject(btnAddon.getTag().toString()), Constants.ADDON_SEPERATE)));
                                    } catch (JSONException e) {
                                        e.getMessage();
                                    }
                                }
                            });
                        }
                    }
                    // If SETPHOTOSTATUS is blank, the highlighter start and expiry dates are
                    // shown. Otherwise the date layout is hidden and that status text is shown in
                    // its place.
                    if (jsonResult.getString("PHADDONFLAG").equalsIgnoreCase("1")) {
                        layProfHlghtDesc.setVisibility(View.VISIBLE);
                        if (jsonResult.getString("SETPHOTOSTATUS").trim().length() == 0) {
                            tvProfHlghtStart.setText(jsonResult.getString("PHSTARTDATE"));
                            tvProfileHlghtExp.setText(jsonResult.getString("PHEXPIRYDATE"));
                        } else {
                            layProfHlghtFull.setVisibility(View.GONE);
                            tvProfileHlghtContent.setVisibility(View.VISIBLE);
                            tvProfileHlghtContent.setText(jsonResult.getString("SETPHOTOSTATUS"));
                        }
                    }
                    // The astro section shows its total and remaining counts only when AMADDONFLAG
                    // is "1".
                    if (jsonResult.getString("AMADDONFLAG").equalsIgnoreCase("1")) {
                        layAstroDesc.setVisibility(View.VISIBLE);
                        tvAstroTotCount.setText(jsonResult.getString("AMTOTALMATCHNO"));
                        tvAstroCountLeft.setText(jsonResult.getString("AMNUMBERSLEFT"));
                    }
                    // The upgrade button is shown and given a listener only when HIGHERPACKENABLE
                    // is "1". The listener passes the HIGHERPACKUPGRADE object with false, so the
                    // upgrade key set is used.
                    if (jsonResult.getJSONObject("HIGHERPACKUPGRADE").getString("HIGHERPACKENABLE").equalsIgnoreCase("1")) {
                        btnUpgradeHigher.setVisibility(View.VISIBLE);
                        btnUpgradeHigher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(MembershipDetails.this,getResources().getString(R.string.label_MembershipDetails),
                                            getResources().getString(R.string.action_click), getResources().getString(R.string.label_Payment_Upgrade_Higher),1);

                                    // Set to false before the bundle is built, the opposite of the
                                    // add-on buttons, which set it to true.
                                    Constants.ADDON_SEPERATE = false;
                                    startActivity(new Intent(getApplicationContext(), PaymentCardsActivity.class)
                                            .putExtra("payBundle", payBundleList(jsonResult.getJSONObject("HIGHERPACKUPGRADE"), Constants.ADDON_SEPERATE)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // The content appears only after every section is filled. A JSONException
                    // partway through goes to hideShowLayout instead, and any add-on blocks
                    // already added stay in llAddonPacks.
                    layMemberDetailContent.setVisibility(View.VISIBLE);
                } else {
                    hideShowLayout();
                }
            } catch (android.content.res.Resources.NotFoundException | JSONException e) {
                hideShowLayout();
            }
        }
    }

    @Override
    public void onReceiveError(int requestId, String errorMessage) {
        // On a network error the progress bar is hidden and the retry view is shown.
        hideShowLayout();
    }
}
