/*
 * Runs a screen that collects birth date, birth time, birth place and chart style and asks a
 * server to generate a horoscope, or uploads a horoscope image picked from the gallery. On start
 * it hides the form and sends a prefill request (id 2037). The reply either shows a fixed birth
 * date as text or fills the date spinners, and it preselects time, place and chart style. Place
 * and chart choices are made in a fragment inside a locked right drawer; the fragment reports back
 * through onItemSelect, and the chosen values pass through static Constants fields. Generate
 * validates the form, then posts the request (id 2043), and an upload builds a multipart request
 * from fields stored on the RetrofitConnect singleton.
 */
package com.brinora.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommonParser;
import com.brinora.data.model.HoroscopeGenerationModel;
import com.brinora.data.model.HoroscopeModel;
import com.brinora.database.SharedPreferenceData;
import com.brinora.helpers.ImageFilePath;
import com.brinora.ui.fragments.CommonRefineSearch_Fragment;
import com.brinora.ui.fragments.HoroscopeRightMenu;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.PermissionsHelper;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the form, as the listener for both drawer fragments, and as the
 * ApiRequestListener for the prefill and generate replies.
 */
public class HoroscopeGeneration extends BaseScreenActivity implements View.OnClickListener, CommonRefineSearch_Fragment.CommonRefineSearchFragmentListener,HoroscopeRightMenu.HoroscopeRightMenuFragmentListener,ApiRequestListener {
    private DrawerLayout mDrawerLayout;
    private FrameLayout editprofile_right_sliding_frameLayout;
    private FragmentTransaction mFragmentTransaction;
    private FragmentManager mFragmentManager;
    private TextView tvBirthDay,tvBirthMonth,tvBirthYear,tvCountry,tvState,tvCity,tvChartStyle;
    private Spinner spinHour,spinMin,spinMeridiem,spinMonth,spinDate,spinYear;
    private View layUserDOB,laySpinDOB,layHoroscope=null,connection_timeout_id=null;
    private ProgressBar pbHoroscope=null;
    /**
     * userSelectAvailable is set by the prefill reply and picks the date source: the text views
     * when true, the spinners when false. horoGeneratedFlag turns true only after a successful
     * generate and goes back to the caller in the result intent.
     */
    private boolean userSelectAvailable=false,horoGeneratedFlag=false;
    /**
     * Built during field initialisation, before onCreate runs, so the API service exists before
     * the first request is sent.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(20051));
    /** Prefill and generate report here; an upload reports to a listener of its own. */
    private ApiRequestListener mListener = this;
    private ProgressDialog progress=null;
    /**
     * Static, so it is held by the class rather than the instance; the prefill reply fills it and
     * onDestroy clears it.
     */
    public static JSONObject jsonChartResult;
    /**
     * Each request this screen enqueues is added here.
     */
    private List<Call> mCallList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try, so an exception stops the remaining setup and is swallowed,
        // leaving the screen partly wired.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.horoscope_generation);
            CommonUtilities.getInstance().setTransition(this,0);
            horoGeneratedFlag=false;
            userSelectAvailable=false;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.title_generate_horoscope));
            }

            View layHoroContent=findViewById(R.id.layHoroTextContent);
            View tvAstroHoroText=findViewById(R.id.tvAstroHorotext);
            View layHoroUpload=findViewById(R.id.layHoroUpload);
            // Callers must pass a CallFrom extra. The value "1" hides the text content and the
            // upload section and shows the astro text; any other value keeps them and hides the
            // astro text.
            if(getIntent().getStringExtra("CallFrom").equalsIgnoreCase("1")) {
                layHoroContent.setVisibility(View.GONE);
                layHoroUpload.setVisibility(View.GONE);
                tvAstroHoroText.setVisibility(View.VISIBLE);
            }
            else{
                tvAstroHoroText.setVisibility(View.GONE);
            }

            editprofile_right_sliding_frameLayout=(FrameLayout) findViewById(R.id.editprofile_right_sliding_frameLayout);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.editprofile_drawer_layout);
            // Keep the right drawer locked closed; it is opened only from code
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, editprofile_right_sliding_frameLayout);

            pbHoroscope=(ProgressBar) findViewById(R.id.pbHoroscope);
            layHoroscope=findViewById(R.id.layHoroscope);
            tvBirthDay=(TextView) findViewById(R.id.tvBirthDay);
            tvBirthMonth=(TextView) findViewById(R.id.tvBirthMonth);
            tvBirthYear=(TextView) findViewById(R.id.tvBirthYear);
            tvCountry=(TextView) findViewById(R.id.tvCountry);
            tvState=(TextView) findViewById(R.id.tvState);
            tvCity=(TextView) findViewById(R.id.tvCity);
            tvChartStyle=(TextView) findViewById(R.id.tvChartStyle);

            spinHour=(Spinner) findViewById(R.id.spinHour);
            spinMin=(Spinner) findViewById(R.id.spinMin);
            spinMeridiem=(Spinner) findViewById(R.id.spinMeridiem);
            spinMonth=(Spinner) findViewById(R.id.spinMonth);
            spinDate=(Spinner) findViewById(R.id.spinDate);
            spinYear=(Spinner) findViewById(R.id.spinYear);
            layUserDOB=findViewById(R.id.layUserDOB);
            laySpinDOB=findViewById(R.id.laySpinDOB);

            Button btnGenerateHoro=(Button) findViewById(R.id.btnGenerateHoroscope);
            Button btnUpload=(Button) findViewById(R.id.btnUpload);
            ImageView ivDobHelp=(ImageView) findViewById(R.id.ivDobHelp);
            FrameLayout layFrameConnection=(FrameLayout) findViewById(R.id.layFrameConnection);
            connection_timeout_id=layFrameConnection.findViewById(R.id.connection_timeout_id);
            TextView upLmtTex=(TextView) findViewById(R.id.horoUpLmt);

            tvCountry.setOnClickListener(this);
            tvState.setOnClickListener(this);
            tvCity.setOnClickListener(this);
            tvChartStyle.setOnClickListener(this);
            connection_timeout_id.setOnClickListener(this);
            btnGenerateHoro.setOnClickListener(this);
            btnUpload.setOnClickListener(this);
            ivDobHelp.setOnClickListener(this);

            // The stored value is a byte count. The same value is the size limit that
            // onActivityResult checks, so the label and the check agree.
            String horoUpLimit= SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "HOROSCOPE_PHOTO_MAX");
            if(horoUpLimit!=null && !horoUpLimit.trim().isEmpty()) {
                CommonUtilities utilObj=CommonUtilities.getInstance();
                upLmtTex.setText(getResources().getString(R.string.horo_up_limit) + "(max. size " + utilObj.convertBytesToMB(horoUpLimit) + "MB)");
            } else {
                // With no stored limit, the label shows the accepted file types instead of a size.
                upLmtTex.setText(""+getResources().getString(R.string.horo_upld_type));
            }

            // The form stays hidden behind the progress bar until the prefill reply arrives in
            // onReceiveResult.
            layHoroscope.setVisibility(View.INVISIBLE);
            pbHoroscope.setVisibility(View.VISIBLE);
            showDefaultHoroscopeData();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId=v.getId();
        CommonUtilities utilObj=CommonUtilities.getInstance();
        // Every click is checked for a network first, including the retry view, so nothing below
        // runs offline.
        if(!utilObj.isNetAvailable(this)) {
            utilObj.displayToastMessage(getResources().getString(R.string.network_msg), this);
            return;
        }
        switch (viewId) {
            // Retry view: hides it, shows the progress bar and sends the prefill request again.
            // The network check is repeated, and if it fails the retry view comes back.
            case R.id.connection_timeout_id:
                connection_timeout_id.setVisibility(View.GONE);
                layHoroscope.setVisibility(View.INVISIBLE);
                pbHoroscope.setVisibility(View.VISIBLE);
                if(utilObj.isNetAvailable(this))
                    showDefaultHoroscopeData();
                else {
                    connection_timeout_id.setVisibility(View.VISIBLE);
                    pbHoroscope.setVisibility(View.INVISIBLE);
                    layHoroscope.setVisibility(View.INVISIBLE);
                    utilObj.displayToastMessage(getResources().getString(R.string.network_msg), this);
                }
                break;
            case R.id.ivDobHelp:
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(this, getResources().getString(R.string.category_editprofile), getResources().getString(R.string.action_click), getResources().getString(R.string.label_Horo_dob_help), 1L);
                GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_Horo_dob_help), this);
                // Opens the popup in help mode: horoRaised true and horoUploaded false gives a
                // cancelable dialog.
                showCustomPopup(true,false);
                break;
            case R.id.tvCountry:
                onClickItem(1);
                break;
            case R.id.tvState:
                // A field counts as unset while its text still equals the placeholder string, so
                // state needs a country and city needs both country and state.
                if(tvCountry.getText().toString().equalsIgnoreCase(getResources().getString(R.string.horo_select_country)))
                    Toast.makeText(this,"Select a valid country",Toast.LENGTH_SHORT).show();
                else
                    onClickItem(2);
                break;
            case R.id.tvCity:
                if(tvCountry.getText().toString().equalsIgnoreCase(getResources().getString(R.string.horo_select_country)))
                    Toast.makeText(this,"Select a valid country",Toast.LENGTH_SHORT).show();
                else if(tvState.getText().toString().equalsIgnoreCase(getResources().getString(R.string.horo_select_state)))
                    Toast.makeText(this,"Select a valid state",Toast.LENGTH_SHORT).show();
                else
                    onClickItem(3);
                break;
            case R.id.tvChartStyle:
                onClickItem(4);
                break;
            case R.id.btnGenerateHoroscope:
                if(utilObj.isNetAvailable(this))
                    horoGenerateValidation();
                else
                    utilObj.displayToastMessage(getResources().getString(R.string.network_msg), this);
                break;
            case R.id.btnUpload:
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(this, getResources().getString(R.string.category_editprofile), getResources().getString(R.string.action_click), getResources().getString(R.string.label_Horo_Upload), 1L);
                GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_Horo_Upload), this);
                // Both storage permissions are asked for, but the callback checks only
                // READ_EXTERNAL_STORAGE before opening the picker.
                String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionsHelper.getInstance().requestPermissions(HoroscopeGeneration.this, permissionArray,
                        new PermissionsHelper.PermissionCallback() {
                            @Override
                            public void onResponseReceived(HashMap<String, PermissionsHelper.PermissionGrant> permissionResponse) {
                                if (PermissionsHelper.getInstance().isPermissionGranted(HoroscopeGeneration.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    // The picked image returns in onActivityResult under
                                    // PICK_FROM_GALLERY.
                                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), Constants.PICK_FROM_GALLERY);
                                } else {
                                    // Once the read permission is refused, the helper shows its
                                    // settings prompt with the full response map.
                                    PermissionsHelper.getInstance().showPermissionSettings(HoroscopeGeneration.this, permissionResponse);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Sends the prefill request with the member id and community id. Id 2037 goes both to the
     * parameter builder and to the enqueue call, which is how onReceiveResult recognises this
     * reply.
     */
    private void showDefaultHoroscopeData() {
        pbHoroscope.setVisibility(View.VISIBLE);
        ArrayList<String> RetroFitParameters = new ArrayList<String>();
        RetroFitParameters.add(Constants.MATRIID);
        RetroFitParameters.add(Constants.COMMUNITYID);
        Call<HoroscopeGenerationModel> call = RetroApiCall.getHoroPrefill(UrlGenerator.getRetrofitRequestUrlForPost(2043),
                WebServiceUrlParameters.getInstance().getRetroFitParameters(RetroFitParameters, 2037));
        mCallList.add(call);
        RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 2037);
    }

    /**
     * A non-cancelable progress dialog stays up until onReceiveResult or onReceiveError dismisses
     * it, so the user can't start a second request meanwhile.
     */
    private void generateHoroscope() {
        try {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage("Processing...");
            progress.show();
            JSONObject jPostParamDobMap = new JSONObject();
            ArrayList<String> RetroFitParameters = new ArrayList<String>();
            RetroFitParameters.add(Constants.MATRIID);
            RetroFitParameters.add(Constants.COMMUNITYID);
            // With a fixed birth date, the month text becomes a two-digit number (for example
            // "Mar" becomes "03"), while day and year are sent as shown. With spinners, all three
            // are sent as selected.
            if(userSelectAvailable)
                jPostParamDobMap.put("month",getMonthNumbers(tvBirthMonth.getText().toString().trim()))
                        .put("date",tvBirthDay.getText().toString().trim())
                        .put("year",tvBirthYear.getText().toString().trim())
                        .put("hours",spinHour.getSelectedItem().toString())
                        .put("mins",spinMin.getSelectedItem().toString())
                        .put("meridiem",spinMeridiem.getSelectedItem().toString())
                        .put("country",Constants.regCountryKey)
                        .put("state",Constants.regStateKey)
                        .put("city",tvCity.getText().toString().trim())
                        .put("chartStyle",Constants.horoChartStyleKey);
            else
                jPostParamDobMap.put("month",spinMonth.getSelectedItem().toString().trim())
                        .put("date",spinDate.getSelectedItem().toString().trim())
                        .put("year",spinYear.getSelectedItem().toString().trim())
                        .put("hours",spinHour.getSelectedItem().toString())
                        .put("mins",spinMin.getSelectedItem().toString())
                        .put("meridiem",spinMeridiem.getSelectedItem().toString())
                        .put("country",Constants.regCountryKey)
                        .put("state",Constants.regStateKey)
                        .put("city",tvCity.getText().toString().trim())
                        .put("chartStyle",Constants.horoChartStyleKey);
            // The date, time and place JSON becomes the third parameter, after member id and
            // community id.
            RetroFitParameters.add(jPostParamDobMap.toString());

            // Uses request id 2043; this reply lands in onReceiveResult because mListener is this
            // activity.
            Call<HoroscopeModel> call = RetroApiCall.doGenerateHoroscope(UrlGenerator.getRetrofitRequestUrlForPost(2043),
                    WebServiceUrlParameters.getInstance().getRetroFitParameters(RetroFitParameters, 2043));
            mCallList.add(call);
            RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 2043);
        } catch (Resources.NotFoundException e) {}
        catch (JSONException e) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri selectedImage;
            File file;
            try {
                if (requestCode == Constants.PICK_FROM_GALLERY) {
                    selectedImage = data.getData();
                    String destinationPath = ImageFilePath.getPath(this, selectedImage);
                    String allowedHoroSize=SharedPreferenceData.getInstance().getDataInSharedPreferences(this, "HOROSCOPE_PHOTO_MAX");
                    // Float.parseFloat throws on a missing or non-numeric stored limit; the catch
                    // below then shows the failure toast and nothing is uploaded.
                    Float allowedByteSize=Float.parseFloat(allowedHoroSize);
                    // The resolved path must exist and have an image extension before its size is
                    // checked.
                    if (destinationPath != null && CommonUtilities.getInstance().hasImageExtension(destinationPath)) {
                        file = new File(destinationPath);
                        // The limit is in bytes, so a 3,000,000-byte file against a stored limit
                        // of "2097152" is rejected with the size toast, and a 1,000,000-byte file
                        // is uploaded.
                        if(file.length() <= allowedByteSize)
                            uploadFromGallery(file);
                        else
                            Toast.makeText(this,"Max file size limit is only "+CommonUtilities.getInstance().convertBytesToMB(allowedHoroSize)+"MB",Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this,"Upload valid file format .Png, .Jpg, .Gif",Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "Choose file to upload", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.getMessage();
                Toast.makeText(this, "Failed to upload the file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fields and the image are first added to the RetrofitConnect singleton, and its Map and body
     * are then read to build the call, so every addField must come before uploadImageFile.
     */
    private void uploadFromGallery(File file) {
        try {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage("Uploading Horoscope...");
            progress.show();
            RetrofitConnect.getInstance().addImageFile("HoroscopeUpload", file);
            RetrofitConnect.getInstance().addField("MatriId", Constants.MATRIID);
            // HoroscopeRequest and OutputType are both sent as the fixed value "2".
            RetrofitConnect.getInstance().addField("HoroscopeRequest", "2");
            RetrofitConnect.getInstance().addField("CommunityId", Constants.COMMUNITYID);
            // The member id is also sent in the form that CommonUtilities.getEncryptMatriId
            // returns.
            RetrofitConnect.getInstance().addField("EncryptId", CommonUtilities.getInstance().getEncryptMatriId(Constants.MATRIID));
            RetrofitConnect.getInstance().addField("OutputType", "2");
            RetrofitConnect.getInstance().addField("AppType", Constants.APP_TYPE);
            RetrofitConnect.getInstance().addField("AppVersion", Constants.AppVersion);
            RetrofitConnect.getInstance().addField("DevicePlatform", Constants.DevicePlatform);
            RetrofitConnect.getInstance().addField("DeviceModel", Constants.deviceModel);
            RetrofitConnect.getInstance().addField("DeviceVersion", Constants.osVersion);

            // The upload's own listener; prefill and generate still report to mListener.
            ApiRequestListener uploadListener = new ApiRequestListener() {
                @Override
                public void onReceiveResult(int requestID, Response res) {
                    CommonParser responseData;
                    try {
                        // The dialog is dismissed first, so it closes even when parsing below
                        // throws.
                        if (progress != null)
                            progress.dismiss();
                        responseData = RetrofitConnect.getInstance().dataConvertor(res, CommonParser.class);
                        if(res != null) {
                            // RESPONSECODE "200" means success; any other code shows the server's
                            // ERRORDESC.
                            if (responseData.RESPONSECODE.equalsIgnoreCase("200")) {
                                // Upload success sets HoroscopeStatus to "1", and generate success
                                // sets it to "3".
                                Constants.HoroscopeStatus = "1";
                                Toast.makeText(HoroscopeGeneration.this, "Horoscope has been uploaded, post validation others will be able to view it", Toast.LENGTH_SHORT).show();
                                // Upload mode makes the popup non-cancelable, and its close button
                                // leads to onBackPressed.
                                showCustomPopup(true, true);
                                // Marks the horoscope part of the cached profile as done when that
                                // profile is loaded.
                                if (HomeScreenActivity.profileInfo != null) {
                                    HomeScreenActivity.profileInfo.PROFILECOMPLETENESS.HOROSCOPE = "1";
                                }
                            }
                            else
                                Toast.makeText(HoroscopeGeneration.this, responseData.ERRORDESC, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(HoroscopeGeneration.this,"Failed to upload the file",Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onReceiveError(int requestID, String errorMessage) {
                    // A failed upload only closes the dialog; no message is shown.
                    if (progress != null)
                        progress.dismiss();
                }
            };

            Call<String> call = RetroApiCall.uploadImageFile(UrlGenerator.getRetrofitRequestUrlForPost(2043),
                    RetrofitConnect.getInstance().Map, RetrofitConnect.getInstance().body);
            mCallList.add(call);
            RetrofitConnect.getInstance().AddToEnqueue(call, uploadListener, 2043);

        } catch (Exception e) {
            // If building the request throws, the dialog is closed so the screen does not stay
            // blocked.
            if (progress != null)
                progress.dismiss();
            e.getMessage();
        }
    }

    /**
     * Puts the placeholder at position 0 ahead of the server values. Validation detects "not
     * chosen" by comparing against the placeholder, and the prefill code adds 1 to a value to
     * reach its position. For example, "Min" followed by "00" to "59" puts "30" at position 31.
     */
    private void fillSpinnerArrarys(Spinner spin, String firstValue, List<String> valueArray) {
        try {
            List<String> completeSet = new ArrayList<String>();
            completeSet.add(firstValue);
            for (int i = 0; i < valueArray.size(); i++) {
                completeSet.add(valueArray.get(i));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, completeSet);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast; only a form that
     * passes every check reaches generateHoroscope.
     */
    private void horoGenerateValidation() {
        try {
            // Date and age checks run only for the spinners. A fixed birth date from the server is
            // not checked again.
            if(!userSelectAvailable) {
                if (spinMonth.getSelectedItem().toString().equalsIgnoreCase("Month")) {
                    Toast.makeText(HoroscopeGeneration.this, "Please select the month of birth", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (spinDate.getSelectedItem().toString().equalsIgnoreCase("Date")) {
                    Toast.makeText(HoroscopeGeneration.this, "Please select the date of birth", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (spinYear.getSelectedItem().toString().equalsIgnoreCase("Year")) {
                    Toast.makeText(HoroscopeGeneration.this, "Please select the year of birth", Toast.LENGTH_SHORT).show();
                    return;
                }

                // USER_GENDER "1" needs an age of at least 21 and "2" needs at least 18; any other
                // value skips the age check. For example, a birth 20 years and 11 months ago gives
                // 20 and fails the first rule.
                if(Constants.USER_GENDER.equals("1")) {
                    if(getAgeDifference(spinYear.getSelectedItem().toString(),spinMonth.getSelectedItem().toString(),spinDate.getSelectedItem().toString()) < 21) {
                        Toast.makeText(HoroscopeGeneration.this, "The minimum allowed age is 21", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if(Constants.USER_GENDER.equals("2")) {
                    if(getAgeDifference(spinYear.getSelectedItem().toString(),spinMonth.getSelectedItem().toString(),spinDate.getSelectedItem().toString()) < 18) {
                        Toast.makeText(HoroscopeGeneration.this, "The minimum allowed age is 18", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Time fields are checked in both modes, against the placeholders "Hours", "Min" and
            // "Meridiem".
            if (spinHour.getSelectedItem().toString().equalsIgnoreCase("Hours")) {
                Toast.makeText(HoroscopeGeneration.this, "Please select the hour of birth", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spinMin.getSelectedItem().toString().equalsIgnoreCase("Min")) {
                Toast.makeText(HoroscopeGeneration.this, "Please select the minutes", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spinMeridiem.getSelectedItem().toString().equalsIgnoreCase("Meridiem")) {
                Toast.makeText(HoroscopeGeneration.this, "Please select AM/PM", Toast.LENGTH_SHORT).show();
                return;
            }

            // Place and chart fields fail while their text still equals the placeholder strings
            // that onItemSelect also uses when it resets a field.
            if (tvCountry.getText().toString().equalsIgnoreCase(getResources().getString(R.string.horo_select_country))) {
                Toast.makeText(HoroscopeGeneration.this, "Please select the Country of birth", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tvState.getText().toString().equalsIgnoreCase(getResources().getString(R.string.horo_select_state))) {
                Toast.makeText(HoroscopeGeneration.this, "Please select the State of birth", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tvCity.getText().toString().equalsIgnoreCase(getResources().getString(R.string.horo_select_city))) {
                Toast.makeText(HoroscopeGeneration.this, "Please select the City of birth", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tvChartStyle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.horo_select_chartstyle))) {
                Toast.makeText(HoroscopeGeneration.this, "Please select the Chart Style", Toast.LENGTH_SHORT).show();
                return;
            }
            // The analytics event is sent only once every check has passed.
            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(this, getResources().getString(R.string.category_editprofile), getResources().getString(R.string.action_click), getResources().getString(R.string.label_Horo_Generate), 1L);
            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_Horo_Generate), this);
            generateHoroscope();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // From "commHistory" the generated flag goes back to the caller. From "Notify" the home
        // screen is opened: plainly when Constants.home is null, otherwise with alllistdata
        // cleared and the task cleared. After any of these, the drawer check below still runs.
        String from = getIntent().getStringExtra("CallFrom");
        if (from != null && from.equalsIgnoreCase("commHistory")) {
            Intent data = getIntent().putExtra("horoGeneratedFlag", horoGeneratedFlag);
            setResult(RESULT_OK, data);
            finish();
        } else if (from != null && from.equalsIgnoreCase("Notify") && Constants.home == null) {
            finish();
            Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
            startActivity(intent);
        } else if (from != null && from.equalsIgnoreCase("Notify") && Constants.home != null) {
            Constants.alllistdata = null;
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, 200);
            finish();
        }
        // An open drawer is closed instead of leaving; otherwise the activity finishes with the
        // exit transition.
        if (mDrawerLayout.isDrawerOpen(
                editprofile_right_sliding_frameLayout)) {
            mDrawerLayout.closeDrawer(editprofile_right_sliding_frameLayout);
        } else {
            finish();
            CommonUtilities.getInstance().setTransition(this,1);
        }
    }

    /**
     * The position becomes the fragment's "flag" argument: 1 country, 2 state, 3 city, 4 chart
     * style. onItemSelect receives the same flag back.
     */
    private void onClickItem(int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", position);
            mDrawerLayout.openDrawer(
                    editprofile_right_sliding_frameLayout);
            // Pending transactions are run first so the replace below acts on the current drawer
            // content.
            getSupportFragmentManager().executePendingTransactions();
            mFragmentManager = getSupportFragmentManager();
            this.mFragmentTransaction = mFragmentManager.beginTransaction();
            HoroscopeRightMenu horoMenu = new HoroscopeRightMenu();
            horoMenu.setArguments(bundle);
            mFragmentTransaction.replace(R.id.editprofile_right_sliding_frameLayout,
                    horoMenu);
            // Added to the back stack, so each drawer screen can be popped back.
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onTickItem(int flag, String tickedKey, String tickedValue) {

    }

    @Override
    public void onSearchSelect(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        mDrawerLayout.openDrawer(
                editprofile_right_sliding_frameLayout);
        getSupportFragmentManager().executePendingTransactions();
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        this.mFragmentTransaction = mFragmentManager.beginTransaction();
        CommonRefineSearch_Fragment commonRefine = new CommonRefineSearch_Fragment();
        commonRefine.setArguments(bundle);
        mFragmentTransaction.replace(R.id.editprofile_right_sliding_frameLayout,
                commonRefine);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    @Override
    public void onItemSelect(int flag) {
        if (mDrawerLayout.isDrawerOpen(
                editprofile_right_sliding_frameLayout)) {
            mDrawerLayout.closeDrawer(editprofile_right_sliding_frameLayout);
        }
        if (flag == 1) {
            // A new country resets state and city to their placeholders, and a new state resets
            // city, so validation makes the user pick again below a changed level.
            tvCountry.setText(Constants.regCountry);
            tvState.setText(getResources().getString(R.string.horo_select_state));
            tvCity.setText(getResources().getString(R.string.horo_select_city));
        } else if (flag == 2) {
            tvState.setText(Constants.regState);
            tvCity.setText(getResources().getString(R.string.horo_select_city));
        } else if (flag == 3) {
            tvCity.setText(Constants.regCity);
        } else if (flag == 4) {
            tvChartStyle.setText(Constants.horoChartStyleValue);
        }
    }

    /**
     * Case-insensitive match on three-letter month names. "MAR" gives "03", while a full name such
     * as "March" or any unknown text gives "".
     */
    private String getMonthNumbers(String mName){
        String monNum="";
        try {
            String[] aMonthNum= {"01","02","03","04","05","06","07","08","09","10","11","12"};
            String[] aMonths= {"jan","feb","mar","apr","may","jun","jul","aug","sep","oct","nov","dec"};
            for(int i=0; i < aMonths.length; i++) {
                if(aMonths[i].equalsIgnoreCase(mName)) {
                    monNum = aMonthNum[i];
                    break;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return monNum;
    }

    /**
     * Returns the age in whole years. The month argument counts from 1, GregorianCalendar's from
     * 0. A non-numeric argument throws inside, and so does a negative age; both are caught and
     * return 0, which fails both minimum-age checks.
     */
    private int getAgeDifference(String dob_year, String dob_month, String dob_day) {
        int age = 0;
        try {
            GregorianCalendar now = new GregorianCalendar();
            int now_year = now.get(GregorianCalendar.YEAR);
            int now_month = now.get(GregorianCalendar.MONTH);
            int now_day = now.get(GregorianCalendar.DAY_OF_MONTH);

            GregorianCalendar dob = new GregorianCalendar();
            // The month string counts from 1, so "3" becomes calendar month 2.
            dob.set(Integer.parseInt(dob_year), Integer.parseInt(dob_month) - 1, Integer.parseInt(dob_day));
            int dob_year_value = dob.get(GregorianCalendar.YEAR);

            age = (now_year - dob_year_value);

            // Drops a year when this year's birthday is still ahead. If today is the 10th of a
            // month and the birthday is the 15th of that month, 30 years ago, the result is 29.
            if (now_month < dob.get(GregorianCalendar.MONTH)) {
                age--;
            } else if (now_month == dob.get(GregorianCalendar.MONTH) && now_day < dob.get(GregorianCalendar.DAY_OF_MONTH)) {
                age--;
            }
            // The throw happens after age is assigned, so the catch leaves the negative value in
            // age and it is returned unchanged; that value is still below both minimum ages.
            if (age < 0) {
                throw new IllegalArgumentException("age < 0");
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return age;
    }

    /**
     * horoRaised true shows the help layout and false shows the success layout; horoUploaded
     * switches the help text to the upload message.
     */
    private void showCustomPopup(boolean horoRaised,boolean horoUploaded) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.horoscope_generate_popup);
            if(dialog.getWindow()!=null && dialog.getWindow().getDecorView()!=null)
                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            // The dialog can be dismissed with back only as the date help popup (true,false). The
            // generate-success popup (false,false) and the upload popup (true,true) must be closed
            // with the button.
            if(!horoRaised || horoUploaded) {
                dialog.setCancelable(false);
            }
            dialog.show();

            LinearLayout laySuccess=(LinearLayout)dialog.findViewById(R.id.layHoroSuccess);
            LinearLayout layHelp=(LinearLayout)dialog.findViewById(R.id.layHoroHelp);
            ImageView clsButton = (ImageView) dialog.findViewById(R.id.ivHoroGenerateClose);
            clsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // After a generate success the close button sets the flag in the result, then
                    // goes back; after an upload it just goes back.
                    if(!horoRaised) {
                        Intent intent = new Intent().putExtra("horoGeneratedFlag", horoGeneratedFlag);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                    if(horoUploaded) {
                        onBackPressed();
                    }
                }
            });

            if(horoRaised) {
                TextView clkText = (TextView) dialog.findViewById(R.id.tvHoroHelp);
                laySuccess.setVisibility(View.GONE);
                layHelp.setVisibility(View.VISIBLE);
                if(horoUploaded) {
                    dialog.findViewById(R.id.tvHoroDobText).setVisibility(View.GONE);
                    // setFromHtml turns the markup into styled text, so the underlined part of the
                    // help message shows as a link.
                    clkText.setText(CommonUtilities.getInstance().setFromHtml("Horoscope has been uploaded, post validation others will be able to view it."));
                } else
                    clkText.setText(CommonUtilities.getInstance().setFromHtml("Please <u>contact customer support</u> to make changes."));

                // Tapping the help text opens ContactActivity, even in upload mode.
                clkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HoroscopeGeneration.this, ContactActivity.class));
                        dialog.dismiss();
                    }
                });
            } else {
                laySuccess.setVisibility(View.VISIBLE);
                layHelp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static chart listing when this screen is destroyed.
        if(jsonChartResult!=null) {
            jsonChartResult=null;
        }
    }

    @Override
    public void onReceiveResult(int requestId, Response result) {
        // The request id picks the branch: 2037 is the prefill reply and 2043 the generate reply.
        if(requestId == 2037) {
            if(pbHoroscope!=null)
                pbHoroscope.setVisibility(View.GONE);
            HoroscopeGenerationModel horoGenerationData;
            try {
                horoGenerationData=RetrofitConnect.getInstance().dataConvertor(result, HoroscopeGenerationModel.class);
                if (horoGenerationData.RESPONSECODE.equalsIgnoreCase("200")) {
                    // A USER_SELECTED birth date means the date is fixed: it is shown as text and
                    // the spinners are hidden. Otherwise the three date spinners are filled from
                    // the listing.
                    if(horoGenerationData.VALUE.DOB.USER_SELECTED!=null) {
                        userSelectAvailable=true;
                        layUserDOB.setVisibility(View.VISIBLE);
                        laySpinDOB.setVisibility(View.GONE);

                        tvBirthDay.setText(horoGenerationData.VALUE.DOB.USER_SELECTED.DAYS);
                        tvBirthMonth.setText(horoGenerationData.VALUE.DOB.USER_SELECTED.MONTHS);
                        tvBirthYear.setText(horoGenerationData.VALUE.DOB.USER_SELECTED.YEARS);
                    } else {
                        userSelectAvailable=false;
                        layUserDOB.setVisibility(View.GONE);
                        laySpinDOB.setVisibility(View.VISIBLE);
                        fillSpinnerArrarys(spinMonth,"Month",horoGenerationData.VALUE.DOB.LISTING.MONTHS);
                        fillSpinnerArrarys(spinDate,"Date",horoGenerationData.VALUE.DOB.LISTING.DAYS);
                        fillSpinnerArrarys(spinYear,"Year",horoGenerationData.VALUE.DOB.LISTING.YEARS);
                    }
                    // The minutes spinner is filled in both modes, before its selection is set
                    // below.
                    fillSpinnerArrarys(spinMin,"Min",horoGenerationData.VALUE.TIME.LISTING.MINS);

                    if(horoGenerationData.VALUE.TIME.USER_SELECTED!=null) {
                        String mHours="00";
                        if(horoGenerationData.VALUE.TIME.USER_SELECTED.HOURS!=null)
                            mHours=(horoGenerationData.VALUE.TIME.USER_SELECTED.HOURS.equals(""))?"00":horoGenerationData.VALUE.TIME.USER_SELECTED.HOURS;
                        // The hour is used directly as the spinner position. Null or "" becomes
                        // "00", which is position 0, and "07" becomes position 7.
                        spinHour.setSelection(Integer.parseInt(mHours));
                        // Position 0 of the minutes spinner holds the "Min" placeholder
                        spinMin.setSelection(Integer.parseInt(horoGenerationData.VALUE.TIME.USER_SELECTED.MINS)+1);
                        // "AM" in any case selects position 1; any other value selects position 2.
                        if(horoGenerationData.VALUE.TIME.USER_SELECTED.MERIDIEM.equalsIgnoreCase("AM"))
                            spinMeridiem.setSelection(1);
                        else
                            spinMeridiem.setSelection(2);
                    }

                    // Country and state keys go into Constants, where generateHoroscope reads
                    // them; the text views get the display values.
                    if(horoGenerationData.VALUE.COUNTRY!=null && horoGenerationData.VALUE.COUNTRY.USER_SELECTED!=null) {
                        tvCountry.setText(horoGenerationData.VALUE.COUNTRY.USER_SELECTED.VALUE);
                        Constants.regCountryKey =horoGenerationData.VALUE.COUNTRY.USER_SELECTED.KEY;
                    }
                    if(horoGenerationData.VALUE.STATE!=null && horoGenerationData.VALUE.STATE.USER_SELECTED!=null) {
                        tvState.setText(horoGenerationData.VALUE.STATE.USER_SELECTED.VALUE);
                        Constants.regStateKey=horoGenerationData.VALUE.STATE.USER_SELECTED.KEY;
                    }

                    if(horoGenerationData.VALUE.CITY!=null && horoGenerationData.VALUE.CITY.USER_SELECTED!=null)
                        tvCity.setText(horoGenerationData.VALUE.CITY.USER_SELECTED.get(0));

                    // Rebuilt on each prefill reply, keyed by position as strings: a listing of
                    // three charts gives keys "0", "1" and "2".
                    jsonChartResult=new JSONObject();
                    for(int i=0;i<horoGenerationData.VALUE.CHART.LISTING.size();i++) {
                        jsonChartResult.put(String.valueOf(i),horoGenerationData.VALUE.CHART.LISTING.get(i));
                    }
                    if(horoGenerationData.VALUE.CHART.USER_SELECTED!=null) {
                        // The chart key is stored for the request, and the display value is shown
                        // in the field.
                        Constants.horoChartStyleKey=horoGenerationData.VALUE.CHART.USER_SELECTED.KEY;
                        tvChartStyle.setText(horoGenerationData.VALUE.CHART.USER_SELECTED.VALUE);
                    }
                    layHoroscope.setVisibility(View.VISIBLE);
                } else {
                    // A non-200 reply, or an exception while filling the form, shows the retry
                    // view in place of the form.
                    layHoroscope.setVisibility(View.INVISIBLE);
                    connection_timeout_id.setVisibility(View.VISIBLE);
                    pbHoroscope.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                layHoroscope.setVisibility(View.INVISIBLE);
                connection_timeout_id.setVisibility(View.VISIBLE);
                pbHoroscope.setVisibility(View.INVISIBLE);
                e.getMessage();
            }

        } else if(requestId == 2043) {
            try {
                if(progress!=null && progress.isShowing())
                    progress.dismiss();
                HoroscopeModel horoModel=RetrofitConnect.getInstance().dataConvertor(result, HoroscopeModel.class);
                // On success the flag is set for the caller, HoroscopeStatus becomes "3", and the
                // popup opens in success mode.
                if(horoModel.RESPONSECODE.equalsIgnoreCase("200")) {
                    horoGeneratedFlag=true;
                    Constants.HoroscopeStatus="3";
                    showCustomPopup(false,false);
                } else
                    Toast.makeText(this, horoModel.ERRORDESC, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Handles errors for both prefill and generate the same way: closes any dialog, hides the form
     * and shows the retry view, which sends the prefill request again.
     */
    @Override
    public void onReceiveError(int requestId, String errMsg) {
        if(progress!=null && progress.isShowing())
            progress.dismiss();
        if(pbHoroscope!=null)
            pbHoroscope.setVisibility(View.GONE);
        layHoroscope.setVisibility(View.INVISIBLE);
        connection_timeout_id.setVisibility(View.VISIBLE);
        pbHoroscope.setVisibility(View.INVISIBLE);
        Toast.makeText(this, getResources().getString(R.string.connection_timeout), Toast.LENGTH_SHORT).show();
    }

}
