/*
 * Loads the member's current privacy state from the server, turns it into up to four rows (photo,
 * horoscope, phone, profile) and shows them in a RecyclerView whose inner adapter sends each
 * change back to the server. showPrivacy starts the load as request 20069, and onReceiveResult
 * rebuilds privacySettingsModel.PRIVACYDETAILS from the parsed preFillPrivacyModel; the adapter
 * later reads both models when binding. Radio and checkbox changes go through OnOffSettings as
 * request 20070, while the view-list button goes through gotoGrantList and getGrantedList as
 * request 20071, whose profiles are copied into Constants.communicationList before PrivacyListing
 * opens. A progress bar, the list and a retry panel take turns on screen, and the finally block of
 * onReceiveResult settles which one shows.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommonParser;
import com.brinora.data.model.CommunicationModel;
import com.brinora.data.model.PrivacySettingsModel;
import com.brinora.data.model.PrivacySettingsPreModel;
import com.brinora.helpers.CustomButton;
import com.brinora.helpers.RecyclerItemDecoration;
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
 * <h>PrivacySettings</h>
 * Shows the privacy settings for photo, horoscope, phone and profile, and lets the user change who may access them.
 */
public class PrivacySettings extends AppCompatActivity implements ApiRequestListener {

    private RecyclerView recycler_view;
    private RelativeLayout connection_timeout_id;
    private LinearLayoutManager layoutManager;
    /**
     * Replaced by a new adapter on every successful 20069 response, so a retry binds every row
     * again from the refreshed models.
     */
    private privacyAdapter privacyadapter;
    private ProgressBar progressBar;
    private LinearLayout layRecylerView;

    /**
     * Holds the row list that the adapter counts and binds. It is cleared and refilled on each
     * successful load, and the position of a row in it decides its titles, icons and server
     * privacy id.
     */
    private PrivacySettingsModel privacySettingsModel;
    private CommonParser commonParser;
    /**
     * Starts as an empty instance from onCreate and is replaced by each parsed 20069 response. Row
     * building, the adapter's choice of 3- or 4-entry arrays, the horoscope id mapping and the
     * PHOTOSTATUS value sent by OnOffSettings all read from it.
     */
    private PrivacySettingsPreModel preFillPrivacyModel;
    /**
     * Set in onCreateViewHolder to the holder created most recently. OnOffSettings reads its
     * checkboxes to fill in the profile flag that the user did not just tap.
     */
    private privacyAdapter.MyViewHolder myViewHolder;
    private androidx.appcompat.app.ActionBar actionBar;
    private CommunicationModel communicationModel;
    /**
     * Rebuilt for each request. Its entries are positional and are encoded together with the
     * service id by getRetroFitParameters, so their order must match what that id expects.
     */
    private ArrayList<String> paramValues;
    /**
     * Profiles from the latest 20071 response; cleared before each parse so stale entries never
     * reach PrivacyListing.
     */
    private ArrayList<CommunicationModel.PROFILEDETAIL> searchResult = new ArrayList<>();
    /**
     * Section tag of the last tapped view-list button ("Photo", "Phone" or "Horoscope"), set in
     * gotoGrantList. showErrorMsg picks its toast from it, and it is passed to PrivacyListing as
     * the "from" extra.
     */
    private String from = "";
    /**
     * Built once when the activity instance is created, and used for every request this screen
     * makes.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1000));
    /**
     * Passed with each enqueued call so results come back to onReceiveResult or onReceiveError on
     * this activity.
     */
    private ApiRequestListener mListener = this;
    /**
     * Every enqueued call is appended here; the shown code only adds to it.
     */
    private List<Call> mCallList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_privacy_settings);
            // Opens with transition 0; onBackPressed uses transition 1 when leaving.
            CommonUtilities.getInstance().setTransition(this, 0);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.privacy_settings));

            // The views are looked up before any listener or request touches them, since
            // showPrivacy and onReceiveResult toggle their visibility.
            this.recycler_view = (RecyclerView) findViewById(R.id.recyclerview);
            connection_timeout_id = (RelativeLayout) findViewById(R.id.connection_timeout_id);
            layRecylerView = (LinearLayout) findViewById(R.id.layRecylerView);
            progressBar = (ProgressBar) findViewById(R.id.progressPrivacy);
            this.recycler_view.setHasFixedSize(true);

            this.layoutManager = new LinearLayoutManager(this);
            this.recycler_view.setItemAnimator(new DefaultItemAnimator());
            // Adds spacing between rows through RecyclerItemDecoration with the value 30.
            this.recycler_view.addItemDecoration(new RecyclerItemDecoration(30));
            this.recycler_view.setLayoutManager(this.layoutManager);

            // Empty models are created so the fields are non-null before the first response. No
            // adapter is set yet, so the list stays empty until request 20069 succeeds.
            communicationModel = new CommunicationModel();
            preFillPrivacyModel = new PrivacySettingsPreModel();
            privacySettingsModel = new PrivacySettingsModel();

            // Tapping the retry panel reruns the whole load, which hides the panel again when the
            // network is available.
            connection_timeout_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPrivacy();
                }
            });

            // The progress bar shows and the list stays hidden until onReceiveResult or
            // onReceiveError decides what to show.
            progressBar.setVisibility(View.VISIBLE);
            layRecylerView.setVisibility(View.GONE);
            showPrivacy();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows details of privacy settings.
     */
    private void showPrivacy() {
        try {

            // When offline, no request is sent: a toast appears and the retry panel replaces the
            // progress bar, so the user can tap to try again.
            if (CommonUtilities.getInstance().isNetAvailable(this)) {
                progressBar.setVisibility(View.VISIBLE);
                layRecylerView.setVisibility(View.GONE);
                connection_timeout_id.setVisibility(View.GONE);
                // The prefill request carries a single value, the member id from
                // Constants.MATRIID.
                paramValues = new ArrayList<>();
                paramValues.add(Constants.MATRIID);
                // The id 20069 selects the request URL and the parameter encoding, and it is also
                // the id onReceiveResult switches on for this call.
                Call<PrivacySettingsPreModel> privacySettingsPreModelCall = RetroApiCall.getPreFillPrivacy(UrlGenerator.getRetrofitRequestUrlForPost(20069), WebServiceUrlParameters.getInstance().getRetroFitParameters(paramValues, 20069));
                mCallList.add(privacySettingsPreModelCall);
                RetrofitConnect.getInstance().AddToEnqueue(privacySettingsPreModelCall, mListener, 20069);

            } else {
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), PrivacySettings.this);
                connection_timeout_id.setVisibility(View.VISIBLE);
                layRecylerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On and off privacy settings
     */
    private void OnOffSettings(String from_Photo, String privacyId, String switchID) {
        // Sends one privacy change as request 20070. Parameters are MATRIID, privacyId, switchID,
        // then a JSON object of profile flags only when privacyId is "4", then PHOTOSTATUS.
        // Example: choosing the access option on the photo row sends [MATRIID, "1", "2",
        // PHOTOSTATUS]. The screen is not reloaded afterwards, so the on-screen state is taken as
        // the new state.
        try {

            if (CommonUtilities.getInstance().isNetAvailable(this)) {
                paramValues = new ArrayList<>();
                paramValues.add(Constants.MATRIID);
                paramValues.add(privacyId);
                paramValues.add(switchID);
                // Only the profile row (privacy id "4") carries the extra flags JSON. Radio
                // changes pass an empty from_Photo, so with id "4" neither branch below runs and
                // "{}" is sent.
                if (privacyId.equalsIgnoreCase("4")) {
                    JSONObject profileFlags = new JSONObject();
                    // For the "all" checkbox the new value goes under profileshortlisted, and
                    // profileviewed is copied from chk_access on myViewHolder. Example: ticking
                    // chk_all while chk_access is unticked sends
                    // {"profileshortlisted":"1","profileviewed":"0"}.
                    if (from_Photo.equalsIgnoreCase("all")) {
                        profileFlags.put("profileshortlisted", switchID);
                        if (myViewHolder.chk_access.isChecked())
                            profileFlags.put("profileviewed", "1");
                        else
                            profileFlags.put("profileviewed", "0");
                    }
                    // For the other checkbox the new value goes under profileviewed, and
                    // profileshortlisted is copied from chk_all, so both flags are always sent
                    // together.
                    if (from_Photo.equalsIgnoreCase("shortlist")) {
                        profileFlags.put("profileviewed", switchID);
                        if (myViewHolder.chk_all.isChecked())
                            profileFlags.put("profileshortlisted", "1");
                        else
                            profileFlags.put("profileshortlisted", "0");
                    }
                    paramValues.add(profileFlags.toString());
                }
                // PHOTOSTATUS is appended to every change request and comes from the last prefill
                // response.
                paramValues.add(preFillPrivacyModel.PHOTOSTATUS);
                Call<CommonParser> commonAPICall = RetroApiCall.getCommonAPI(UrlGenerator.getRetrofitRequestUrlForPost(20069), WebServiceUrlParameters.getInstance().getRetroFitParameters(paramValues, 20070));
                mCallList.add(commonAPICall);
                // The response is handled in case 20070, which only reports a server error; the
                // rows are not rebuilt.
                RetrofitConnect.getInstance().AddToEnqueue(commonAPICall, mListener, 20070);

            } else {
                // When offline only a toast appears; the radio or checkbox the user changed keeps
                // its new on-screen state.
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), PrivacySettings.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it finishes with the same exit
            // transition as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * <h>onBackPressed</h>
     * <p>
     * This method is used to perform on back pressed operation on toolbar.
     * </p>
     *
     * @see AppCompatActivity
     */
    @Override
    public void onBackPressed() {
        // Finishes first, then applies exit transition 1.
        finish();
        CommonUtilities.getInstance().setTransition(PrivacySettings.this, 1);
    }


    @Override
    public void onReceiveResult(int serviceID, Response result) {
        try {
            switch (serviceID) {
                case 20069:
                    try {

                        // The parsed model replaces the previous one before validation, so later
                        // binds and OnOffSettings use these values even when the response code is
                        // rejected.
                        preFillPrivacyModel = RetrofitConnect.getInstance().dataConvertor(result, PrivacySettingsPreModel.class);
                        if (CommonUtilities.getInstance().isServiceResponseValidOrNot(preFillPrivacyModel.RESPONSECODE, preFillPrivacyModel.ERRORDESC)) {

                            // Sections are added in a fixed order: photo, horoscope, phone,
                            // profile. Each one is added only when its status field is non-empty.
                            // The adapter indexes its title and icon arrays by this position, so
                            // the order must stay the same. A retry starts the rows afresh.
                            privacySettingsModel.PRIVACYDETAILS.clear();
                            // The photo row is greyed out only when PHOTOSTATUS is "0"; any other
                            // non-empty status enables it.
                            if (!preFillPrivacyModel.PHOTOSTATUS.isEmpty()) {
                                PrivacySettingsModel.PRIVACYDETAILS p1 = new PrivacySettingsModel.PRIVACYDETAILS();
                                p1.TITLE = getString(R.string.privacy_photo_title);
                                p1.RECOMMENDTEXT = getString(R.string.privacy_visible_all_text);
                                p1.ACCESSTEXT = getString(R.string.privacy_access_text);
                                p1.LISTTEXT = getString(R.string.privacy_view_list_photo_text);
                                p1.checkPrivacy = preFillPrivacyModel.PHOTOPRIVACY;
                                p1.ShowVisibility = !preFillPrivacyModel.PHOTOSTATUS.equalsIgnoreCase("0");
                                privacySettingsModel.PRIVACYDETAILS.add(p1);

                            }

                            // The horoscope row needs HOROSCOPE_AVAILABILITY "1" and a non-empty
                            // HOROSCOPESTATUS. It is enabled only for status "3" or "1" with
                            // HOROPRIVACY other than "0"; for example, status "1" with HOROPRIVACY
                            // "0" adds the row but greys it out.
                            if (preFillPrivacyModel.HOROSCOPE_AVAILABILITY.equalsIgnoreCase("1") && !preFillPrivacyModel.HOROSCOPESTATUS.isEmpty()) {
                                PrivacySettingsModel.PRIVACYDETAILS p2 = new PrivacySettingsModel.PRIVACYDETAILS();
                                p2.TITLE = getString(R.string.privacy_horo_title);
                                p2.RECOMMENDTEXT = getString(R.string.privacy_visible_all_horo);
                                p2.ACCESSTEXT = getString(R.string.privacy_access_text);
                                p2.LISTTEXT = getString(R.string.privacy_view_list_horo_text);
                                p2.checkPrivacy = preFillPrivacyModel.HOROPRIVACY;
                                p2.ShowVisibility = (preFillPrivacyModel.HOROSCOPESTATUS.equalsIgnoreCase("3") || preFillPrivacyModel.HOROSCOPESTATUS.equalsIgnoreCase("1")) && !preFillPrivacyModel.HOROPRIVACY.equalsIgnoreCase("0");
                                privacySettingsModel.PRIVACYDETAILS.add(p2);

                            }

                            // The phone row is enabled only when PHONEVERIFIED is "1"; any other
                            // non-empty value adds it greyed out.
                            if (!preFillPrivacyModel.PHONEVERIFIED.isEmpty()) {
                                PrivacySettingsModel.PRIVACYDETAILS p3 = new PrivacySettingsModel.PRIVACYDETAILS();
                                p3.TITLE = getString(R.string.privacy_phone_title);
                                p3.RECOMMENDTEXT = getString(R.string.privacy_phone_paid_text);
                                p3.ACCESSTEXT = getString(R.string.privacy_phone_access_text);
                                p3.LISTTEXT = getString(R.string.privacy_view_list_phone_text);
                                p3.checkPrivacy = preFillPrivacyModel.PHONEPRIVACY;
                                p3.ShowVisibility = preFillPrivacyModel.PHONEVERIFIED.equalsIgnoreCase("1");
                                privacySettingsModel.PRIVACYDETAILS.add(p3);
                            }

                            // The profile row is always enabled and has no list text. No
                            // checkPrivacy is assigned because the adapter binds the last row as
                            // checkboxes rather than radio buttons.
                            if (!preFillPrivacyModel.PUBLISH.isEmpty()) {
                                PrivacySettingsModel.PRIVACYDETAILS p4 = new PrivacySettingsModel.PRIVACYDETAILS();
                                p4.TITLE = getString(R.string.privacy_profile_title);
                                p4.RECOMMENDTEXT = getString(R.string.privacy_profile_recomd_text);
                                p4.ACCESSTEXT = getString(R.string.privacy_profile_access_text);
                                p4.LISTTEXT = "";
                                p4.ShowVisibility = true;
                                privacySettingsModel.PRIVACYDETAILS.add(p4);
                            }

                            // A fresh adapter on each success makes the RecyclerView rebind every
                            // row from the new models.
                            privacyadapter = new privacyAdapter();
                            recycler_view.setAdapter(privacyadapter);

                        } else {
                            // On a rejected response the retry panel shows; the outer finally then
                            // keeps the list hidden because that panel is visible.
                            layRecylerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            connection_timeout_id.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        // Any parse or row-building failure also shows the retry panel; the
                        // exception is otherwise dropped.
                        connection_timeout_id.setVisibility(View.VISIBLE);
                        e.getMessage();
                    }
                    break;

                case 20070:
                    try {

                        commonParser = RetrofitConnect.getInstance().dataConvertor(result, CommonParser.class);
                        // A toast appears only when the code is not "200" and the server gave an
                        // error text; a successful change shows nothing.
                        if (!commonParser.RESPONSECODE.equalsIgnoreCase("200") && !commonParser.ERRORDESC.isEmpty()) {
                            CommonUtilities.getInstance().displayToastMessage(commonParser.ERRORDESC, this);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    break;

                case 20071:
                    try {
                        // Both lists are cleared before parsing, so a failed or empty response
                        // leaves Constants.communicationList empty.
                        searchResult.clear();
                        Constants.communicationList.clear();
                        communicationModel = RetrofitConnect.getInstance().dataConvertor(result, CommunicationModel.class);
                        if (CommonUtilities.getInstance().isServiceResponseValidOrNot(communicationModel.RESPONSECODE,communicationModel.ERRORDESC)) {

                            // With at least one profile, the results go into the shared
                            // Constants.communicationList and PrivacyListing opens with "from"
                            // naming the section; with none, the section's own error toast shows
                            // instead.
                            if (communicationModel != null && communicationModel.PROFILEDETAILS.size() > 0) {
                                searchResult.addAll(communicationModel.PROFILEDETAILS);
                                Constants.communicationList.addAll(searchResult);
                                startActivity(new Intent(getApplicationContext(), PrivacyListing.class).putExtra("from", from));
                            } else {
                                showErrorMsg();

                            }

                        } else {
                            showErrorMsg();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        // Dismisses the dialog opened by getGrantedList on every outcome of this
                        // branch; the outer finally dismisses it again.
                        CommonUtilities.getInstance().cancelProgressDialog(PrivacySettings.this);
                    }
                    break;

            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Runs for every service id, including 20070 and 20071, so the list is made visible
            // after those responses unless the retry panel is showing.
            progressBar.setVisibility(View.GONE);
            // The list stays hidden while the retry view shows.
            layRecylerView.setVisibility(connection_timeout_id.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            CommonUtilities.getInstance().cancelProgressDialog(PrivacySettings.this);
        }
    }

    /***
     * Toast error message
     */
    private void showErrorMsg() {
        try {
            // Only "Photo", "Horoscope" and "Phone" have messages; any other value of from leaves
            // msg empty and an empty toast is requested.
            String msg = "";
            switch (from) {
                case "Photo":
                    msg = getString(R.string.privacy_settings_photo_error_msg);
                    break;

                case "Horoscope":
                    msg = getString(R.string.privacy_settings_horo_error_msg);
                    break;

                case "Phone":
                    msg = getString(R.string.privacy_settings_phone_error_msg);
                    break;

            }
            CommonUtilities.getInstance().displayToastMessage(msg, PrivacySettings.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveError(int serviceID, String error) {
        // Any failed request, whether load, change or granted list, switches the screen to the
        // retry panel and hides the list.
        progressBar.setVisibility(View.GONE);
        connection_timeout_id.setVisibility(View.VISIBLE);
        layRecylerView.setVisibility(View.GONE);
    }

    /**
     * Requests the members who were granted access for the given request type.
     */
    private void getGrantedList(int requestType) {
        // Opens a blocking progress dialog that onReceiveResult dismisses. The eight positional
        // values are the member id, the user's gender, the fixed strings sent as given, and
        // requestType as a string; requestType is 2, 4 or 6 from gotoGrantList, or 0 for an
        // unmatched tag.
        try {
            CommonUtilities.getInstance().showProgressDialog(this, getString(R.string.loading_msg));
            paramValues = new ArrayList<>();
            paramValues.add(Constants.MATRIID);
            paramValues.add(Constants.USER_GENDER);
            paramValues.add("1");
            paramValues.add("RRPHOTO");
            paramValues.add("R");
            paramValues.add(String.valueOf(requestType));
            paramValues.add("RequestDate");
            paramValues.add("1");
            Call<CommunicationModel> communicationModelCall = RetroApiCall.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(20071), WebServiceUrlParameters.getInstance().getRetroFitParameters(paramValues, 20071));
            mCallList.add(communicationModelCall);
            RetrofitConnect.getInstance().AddToEnqueue(communicationModelCall, mListener, 20071);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <h6>privacyAdapter</h6>
     * <p>
     * Lists the privacy sections and handles changes to their settings.
     * </p>
     */
    public class privacyAdapter extends RecyclerView.Adapter<privacyAdapter.MyViewHolder> implements
            RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.privacy_settings_item, viewGroup, false);

            // Each new holder also becomes myViewHolder, which OnOffSettings reads for the profile
            // checkboxes.
            myViewHolder = new MyViewHolder(itemView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            try {
                // These section names become the view-list button tag, which gotoGrantList and
                // showErrorMsg match exactly.
                String[] tabTitlesNoHoro = {"Photo", "Phone", "Profile"};
                String[] tabTitlesHoro = {"Photo", "Horoscope", "Phone", "Profile"};

                int[] imageResId1 = {
                        R.drawable.privacy_settings,
                        R.drawable.privacy_phone_verify,
                        R.drawable.privacy_profile
                };
                int[] imageResId2 = {
                        R.drawable.privacy_settings,
                        R.drawable.privacy_horo_icon,
                        R.drawable.privacy_phone_verify,
                        R.drawable.privacy_profile
                };

                String[] tabTitles;
                int[] imageResId;
                // Without the horoscope row (HOROSCOPE_AVAILABILITY not "1" or no HOROSCOPESTATUS)
                // the 3-entry title and icon arrays are used, and otherwise the 4-entry ones. Both
                // arrays are indexed by position, so the item count must not exceed the chosen
                // array's length.
                if (!preFillPrivacyModel.HOROSCOPE_AVAILABILITY.equalsIgnoreCase("1") || preFillPrivacyModel.HOROSCOPESTATUS.isEmpty()) {
                    tabTitles = tabTitlesNoHoro;
                    imageResId = imageResId1;
                } else {
                    tabTitles = tabTitlesHoro;
                    imageResId = imageResId2;
                }

                for (int i = 0; i <= privacySettingsModel.PRIVACYDETAILS.size(); i++) {

                    // A disabled row has both radios cleared, dimmed to 0.4 alpha and made
                    // unclickable, with the list button greyed. No tags or listeners are attached
                    // in this branch.
                    if (!(privacySettingsModel.PRIVACYDETAILS.get(position).ShowVisibility)) {
                        holder.switchPrivacyAccess.setAlpha(0.4f);
                        holder.switchPrivacyAll.setAlpha(0.4f);
                        holder.main_lay.setBackgroundColor(ContextCompat.getColor(PrivacySettings.this, R.color.white_overlay));
                        holder.switchPrivacyAll.setChecked(false);
                        holder.switchPrivacyAccess.setChecked(false);
                        holder.switchPrivacyAll.setClickable(false);
                        holder.switchPrivacyAccess.setClickable(false);
                        holder.btnViewList.setClickable(false);
                        holder.btnViewList.setBackground(ContextCompat.getDrawable(PrivacySettings.this, R.drawable.rounded_grey_border_button));
                        holder.btnViewList.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.assisted_services_bg));
                        holder.switchPrivacyAll.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.black));
                        holder.switchPrivacyAccess.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.black));
                        holder.txtList.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.black));
                        holder.txtTitle.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.black));

                    } else {
                        String value = privacySettingsModel.PRIVACYDETAILS.get(position).checkPrivacy;
                        // checkPrivacy "1" selects the visible-to-all radio and greys out the list
                        // button; "2" selects the access radio and enables the list button. Other
                        // values leave the radios as the reused view had them.
                        if (value.equalsIgnoreCase("1")) {
                            holder.switchPrivacyAll.setChecked(true);
                            holder.switchPrivacyAccess.setChecked(false);
                            holder.btnViewList.setClickable(false);
                            holder.btnViewList.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.assisted_services_bg));
                            holder.btnViewList.setBackground(ContextCompat.getDrawable(PrivacySettings.this, R.drawable.rounded_grey_border_button));
                        } else if (value.equalsIgnoreCase("2")) {
                            holder.switchPrivacyAll.setChecked(false);
                            holder.switchPrivacyAccess.setChecked(true);
                            holder.btnViewList.setClickable(true);
                            holder.btnViewList.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.white));
                            holder.btnViewList.setBackground(ContextCompat.getDrawable(PrivacySettings.this, R.drawable.rounded_btn_services));
                            // The list button opens the granted-members list for this row's
                            // section, using the tag set below.
                            holder.btnViewList.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoGrantList(v);

                                }
                            });
                        }
                        // The group tag is the row position, which onCheckedChanged maps to a
                        // privacy id and uses to find this row's button; the button tag is the
                        // section name for gotoGrantList.
                        holder.privacyGroup.setTag(position);
                        holder.btnViewList.setTag(tabTitles[position]);
                        // The checkbox listener ignores changes not made by a press, so the
                        // setChecked calls further down do not send requests.
                        holder.chk_all.setOnCheckedChangeListener(this);
                        holder.chk_access.setOnCheckedChangeListener(this);
                        holder.privacyGroup.setOnCheckedChangeListener(this);
                    }
                }

                // The last row is bound as the profile row, since that row is added last when
                // PUBLISH is non-empty. Its checkboxes are only ever set to true here, from
                // PROFILEVIEWED and PROFILESHORTLISTED, and its radios and list controls are
                // hidden.
                if (position == privacySettingsModel.PRIVACYDETAILS.size() - 1) {
                    if (preFillPrivacyModel.PROFILEVIEWED.equalsIgnoreCase("1")) {
                        holder.chk_access.setChecked(true);
                    }
                    if (preFillPrivacyModel.PROFILESHORTLISTED.equalsIgnoreCase("1")) {
                        holder.chk_all.setChecked(true);
                    }
                    holder.lay_check.setVisibility(View.VISIBLE);
                    holder.chk_all.setText(privacySettingsModel.PRIVACYDETAILS.get(position).RECOMMENDTEXT);
                    holder.chk_access.setText(privacySettingsModel.PRIVACYDETAILS.get(position).ACCESSTEXT);
                    holder.privacyGroup.setVisibility(View.GONE);
                    holder.chk_all.setTag(position);
                    holder.chk_access.setTag(position);
                    holder.txtList.setVisibility(View.GONE);
                    holder.btnViewList.setVisibility(View.GONE);
                } else {
                    // All other rows hide the checkbox panel and show the radio group.
                    holder.lay_check.setVisibility(View.GONE);
                    holder.privacyGroup.setVisibility(View.VISIBLE);
                }

                holder.txtTitle.setText(privacySettingsModel.PRIVACYDETAILS.get(position).TITLE);
                // The icon comes from the array chosen above by position. Example: without a
                // horoscope row the rows are photo, phone and profile at 0, 1 and 2, which match
                // the 3-entry array.
                holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(PrivacySettings.this, imageResId[position]), null, null, null);
                holder.switchPrivacyAll.setText(privacySettingsModel.PRIVACYDETAILS.get(position).RECOMMENDTEXT);
                holder.switchPrivacyAccess.setText(privacySettingsModel.PRIVACYDETAILS.get(position).ACCESSTEXT);
                holder.txtList.setText(privacySettingsModel.PRIVACYDETAILS.get(position).LISTTEXT);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }

        /**
         * Loads the list of members granted access for the tapped section.
         */
        private void gotoGrantList(View v) {
            // Maps the section tag to the request type sent by getGrantedList: Photo 2, Phone 4,
            // Horoscope 6. An analytics event is sent before the request, and an unmatched tag
            // still requests with 0.
            int profile = 0;
            from = v.getTag().toString();
            switch (from) {

                case "Photo":
                    profile = 2;
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_photo_title), getResources().getString(R.string.privacy_ga_viewlist), getResources().getString(R.string.action_click), 1L);
                    break;

                case "Phone":
                    profile = 4;
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_ga_phone_number), getResources().getString(R.string.privacy_ga_viewlist), getResources().getString(R.string.action_click), 1L);
                    break;

                case "Horoscope":
                    profile = 6;
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_horo_title), getResources().getString(R.string.privacy_ga_viewlist), getResources().getString(R.string.action_click), 1L);
                    break;

            }
            getGrantedList(profile);
        }


        @Override
        public int getItemCount() {
            // The row count follows the list built in onReceiveResult, so it is 0 until the first
            // successful load.
            return privacySettingsModel.PRIVACYDETAILS.size();
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // privacySettings is "1" when the visible-to-all radio is checked and "2" for any
            // other checked id. Each case also sends an analytics event for its section with the
            // chosen option.
            String privacyId = "";
            String privacySettings = "";
            // Maps row position to the server privacy id: 0 gives "1", 1 gives "3" when it is the
            // horoscope row and "2" otherwise, 2 gives "2" and 3 gives "4". This assumes rows
            // appear in the order they were added in onReceiveResult.
            switch (radioGroup.getTag().toString()) {
                case "0":
                    privacyId = "1";
                    if (checkedId == R.id.switchPrivacyAll) {
                        privacySettings = "1";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_photo_title), getResources().getString(R.string.privacy_ga_visibleall), getResources().getString(R.string.action_click), 1L);
                    } else {
                        privacySettings = "2";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_photo_title), getResources().getString(R.string.privacy_ga_access), getResources().getString(R.string.action_click), 1L);
                    }
                    break;

                case "1":
                    privacyId = !preFillPrivacyModel.HOROSCOPE_AVAILABILITY.equalsIgnoreCase("1") || preFillPrivacyModel.HOROSCOPESTATUS.isEmpty() ? "2" : "3";
                    if (checkedId == R.id.switchPrivacyAll) {
                        privacySettings = "1";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_horo_title), getResources().getString(R.string.privacy_ga_visibleall), getResources().getString(R.string.action_click), 1L);
                    } else {
                        privacySettings = "2";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_horo_title), getResources().getString(R.string.privacy_ga_access), getResources().getString(R.string.action_click), 1L);
                    }
                    break;

                case "2":
                    privacyId = "2";
                    if (checkedId == R.id.switchPrivacyAll) {
                        privacySettings = "1";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_ga_phone_number), getResources().getString(R.string.privacy_ga_visibleall), getResources().getString(R.string.action_click), 1L);
                    } else {
                        privacySettings = "2";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_ga_phone_number), getResources().getString(R.string.privacy_ga_access), getResources().getString(R.string.action_click), 1L);
                    }
                    break;

                case "3":
                    privacyId = "4";
                    if (checkedId == R.id.switchPrivacyAll) {
                        privacySettings = "1";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_profile_title), getResources().getString(R.string.privacy_ga_visibleall), getResources().getString(R.string.action_click), 1L);
                    } else {
                        privacySettings = "2";
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_profile_title), getResources().getString(R.string.privacy_ga_access), getResources().getString(R.string.action_click), 1L);
                    }
                    break;

            }

            // Finds this row's list button through the layout manager by the group's position tag.
            // This relies on the row being laid out, which holds while the user is touching it.
            CustomButton btnViewList = (CustomButton) layoutManager.findViewByPosition(Integer.parseInt(radioGroup.getTag().toString())).findViewById(R.id.btnViewList);

            // Mirrors the bind-time styling: "1" greys out the list button and "2" enables it with
            // a new click listener.
            if (privacySettings.equalsIgnoreCase("1")) {
                btnViewList.setClickable(false);
                btnViewList.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.assisted_services_bg));
                btnViewList.setBackground(ContextCompat.getDrawable(PrivacySettings.this, R.drawable.rounded_grey_border_button));
            } else {
                btnViewList.setClickable(true);
                btnViewList.setTextColor(ContextCompat.getColor(PrivacySettings.this, R.color.white));
                btnViewList.setBackground(ContextCompat.getDrawable(PrivacySettings.this, R.drawable.rounded_btn_services));
                btnViewList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoGrantList(v);
                    }
                });
            }


            // Passes an empty from_Photo, so no profile flags are built. Example: choosing access
            // on row 1 when it is the horoscope row calls OnOffSettings("", "3", "2").
            OnOffSettings("", privacyId, privacySettings);

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only a user press sends a change; programmatic setChecked calls during binding are
            // ignored. The checked state becomes "1" or "0".
            if (compoundButton.isPressed()) {
                String value = "";
                if (isChecked) {
                    value = "1";
                } else {
                    value = "0";
                }
                // chk_all is sent as "all", so its value goes under profileshortlisted; chk_access
                // is sent as "shortlist", so its value goes under profileviewed.
                if (compoundButton.getId() == R.id.chk_all) {
                    OnOffSettings("all", "4", value);
                    if (isChecked) {
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_profile_title), getResources().getString(R.string.privacy_ga_visibleall), getResources().getString(R.string.action_click), 1L);
                    } else {
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_profile_title), getResources().getString(R.string.privacy_ga_visibleall), getResources().getString(R.string.action_unclick), 1L);
                    }
                } else {
                    OnOffSettings("shortlist", "4", value);
                    if (isChecked) {
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_profile_title), getResources().getString(R.string.privacy_ga_access), getResources().getString(R.string.action_click), 1L);
                    } else {
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(PrivacySettings.this, getResources().getString(R.string.privacy_profile_title), getResources().getString(R.string.privacy_ga_access), getResources().getString(R.string.action_unclick), 1L);
                    }
                }
            }


        }


        /**
         * Caches the row's views once per inflated item so binds and listeners can reach them
         * without further lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout main_lay, lay_check;
            private TextView txtTitle, txtList;
            private CustomButton btnViewList;
            private RadioGroup privacyGroup;
            private RadioButton switchPrivacyAll, switchPrivacyAccess;
            private CheckBox chk_access, chk_all;

            public MyViewHolder(View view) {
                super(view);

                main_lay = (LinearLayout) view.findViewById(R.id.main_lay);
                txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtList = (TextView) view.findViewById(R.id.txtList);
                privacyGroup = (RadioGroup) view.findViewById(R.id.privacyGroup);
                switchPrivacyAll = (RadioButton) view.findViewById(R.id.switchPrivacyAll);
                switchPrivacyAccess = (RadioButton) view.findViewById(R.id.switchPrivacyAccess);
                btnViewList = (CustomButton) view.findViewById(R.id.btnViewList);
                lay_check = (LinearLayout) view.findViewById(R.id.lay_check);
                chk_all = (CheckBox) view.findViewById(R.id.chk_all);
                chk_access = (CheckBox) view.findViewById(R.id.chk_access);

                // Removes the default check-mark drawable from both checkboxes.
                chk_all.setButtonDrawable(android.R.color.transparent);
                chk_access.setButtonDrawable(android.R.color.transparent);
            }
        }

    }
}
