/*
 * Shows a popup asking whether to reveal another member's mobile number, filled from the argument
 * bundle with the name, the viewed and remaining counts, and a photo. Tapping view checks the
 * network and calls doShowPhoneNo. That either hands off to a request-access dialog when the
 * number is verified, protected and not yet granted, or shows a progress dialog and enqueues
 * Retrofit request 300 with this fragment as listener. onReceiveResult then updates the stored
 * counts and opens Makephonecall with the numbers, or shows the server's error. Every exit path
 * resets ViewProfileFragment's static double-click flag, and analytics events are picked from the
 * "phoneno" and "from" arguments.
 */
package com.brinora.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.PhoneDetailModel;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is its own ApiRequestListener, so Retrofit responses for request code 300 come back
 * to onReceiveResult and onReceiveError below.
 */
public class Phonecallpopup extends DialogFragment implements ApiRequestListener {
    /**
     * Set in onAttach, which runs before onCreateDialog; the dialog, resources, shared preferences
     * and progress dialog all depend on it.
     */
    private Context context;
    /**
     * Created only on the request branch of doShowPhoneNo, so the result callbacks null-check it
     * before dismissing.
     */
    private ProgressDialog progress = null;
    /**
     * Argument bundle; keys read include Name, phonenoviewed, phonenoleft, photopath, phoneno,
     * from, oppositematriid and the four phone privacy flags.
     */
    private Bundle phoneres;
    /**
     * Built when the fragment is instantiated, from base URL index 0.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    /**
     * Passed to AddToEnqueue so the response is delivered back to this fragment.
     */
    private ApiRequestListener mListener = this;
    /**
     * Holds every call enqueued by doShowPhoneNo.
     */
    private List<Call> mCallList = new ArrayList<>();

    /**
     * Builds a title-less custom dialog from phone_view_popup, fills it from the arguments and
     * wires the two buttons before sizing the window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneres = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.phone_view_popup, null);
        ImageView profile_image = (ImageView) view.findViewById(R.id.profileimage_mobile);
        TextView mDescPopup = (TextView) view.findViewById(R.id.calldescription);
        TextView tvphone_viewed = (TextView) view.findViewById(R.id.mobileviewed);
        TextView tv_count_left = (TextView) view.findViewById(R.id.countleft);
        Button btn_view = (Button) view.findViewById(R.id.view_btn);
        Button btn_view_later = (Button) view.findViewById(R.id.View_later);
        TextView tvRemainDays = (TextView) view.findViewById(R.id.tvRemainDays);
        mDescPopup.setText("Would you like to view " + phoneres.getString("Name") + " mobile number");
        tvphone_viewed.setText("Mobile Viewed - " + phoneres.getString("phonenoviewed"));
        tv_count_left.setText("Count left - " + phoneres.getString("phonenoleft"));
        // A USER_GENDER of "1" (case-insensitive) selects the add_photo_female placeholder; any
        // other value selects add_photo_male.
        if (Constants.USER_GENDER.equalsIgnoreCase("1"))
            CommonUtilities.getInstance().loadGlideImage(context, phoneres.getString("photopath"), profile_image, -1, R.drawable.add_photo_female, 1, false, true);
        else {
            CommonUtilities.getInstance().loadGlideImage(context, phoneres.getString("photopath"), profile_image, -1, R.drawable.add_photo_male, 1, false, true);

        }
        // Resets the static flag as soon as the popup is built; the later button and onCancel
        // reset it again.
        if (ViewProfileFragment.vpBtnDblCliFlag)
            ViewProfileFragment.vpBtnDblCliFlag = false;
        /**
         * To change the content if special privilege is on
         */
        if (SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "UserSpecialPriv").equalsIgnoreCase("9")) {
            // Under special privilege "9" the counts are labelled monthly. With phonenoleft
            // exactly "0", the photo is hidden, the refresh-days line from TumRemainingDays is
            // shown and the greeting uses User_Name, giving "Monthly Count left* - 0". A value
            // such as "00" takes the else branch instead.
            if (phoneres.getString("phonenoleft").equalsIgnoreCase("0")) {
                profile_image.setVisibility(View.GONE);
                tvRemainDays.setVisibility(View.VISIBLE);
                tv_count_left.setText("Monthly Count left* - " + phoneres.getString("phonenoleft"));
                tvRemainDays.setText("*Count will be refreshed in <" + SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "TumRemainingDays") + "> day(s)");
                mDescPopup.setText("Hi " + SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "User_Name"));
            } else {
                tv_count_left.setText("Monthly Count left - " + phoneres.getString("phonenoleft"));
            }
        }
        // When the network is unavailable only a toast is shown; no request is made and no
        // analytics event is sent.
        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                        // The fetch or hand-off starts before logging. A phoneno argument equal to
                        // "phoneno" logs the contact-number action, any other value logs the click
                        // with the Phone_View label, and a from of "nearby_vp" switches the
                        // category to nearby view-profile.
                        doShowPhoneNo();
                        if (phoneres != null && phoneres.getString("phoneno") != null && phoneres.getString("phoneno").equalsIgnoreCase("phoneno")) {
                            if (phoneres != null && phoneres.getString("from") != null && phoneres.getString("from").equalsIgnoreCase("nearby_vp")) {
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), context.getResources().getString(R.string.nearby_viewprofile), context.getResources().getString(R.string.action_contactnumber), context.getResources().getString(R.string.label_contact_view), 1);
                                GAAnalyticsOperations.getInstance().sendScreenData(context.getResources().getString(R.string.nearby_viewprofile), getActivity());
                            } else {
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), context.getResources().getString(R.string.category_View_Profile), context.getResources().getString(R.string.action_contactnumber), context.getResources().getString(R.string.label_contact_view), 1);
                                GAAnalyticsOperations.getInstance().sendScreenData(context.getResources().getString(R.string.category_View_Profile), getActivity());
                            }
                        } else {
                            if (phoneres != null && phoneres.getString("from") != null && phoneres.getString("from").equalsIgnoreCase("nearby_vp")) {
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), context.getResources().getString(R.string.nearby_viewprofile), context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.label_Phone_View), 1);
                                GAAnalyticsOperations.getInstance().sendScreenData(context.getResources().getString(R.string.nearby_viewprofile), getActivity());
                            } else {
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), context.getResources().getString(R.string.category_View_Profile), context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.label_Phone_View), 1);
                                GAAnalyticsOperations.getInstance().sendScreenData(context.getResources().getString(R.string.category_View_Profile), getActivity());
                            }
                        }
                    } else
                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.network_msg), context);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        // Dismisses first, then resets the flag. The contact_ok event is logged only when phoneno
        // equals "phoneno"; otherwise nothing is logged.
        btn_view_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (ViewProfileFragment.vpBtnDblCliFlag)
                    ViewProfileFragment.vpBtnDblCliFlag = false;
                if (phoneres != null && phoneres.getString("phoneno") != null && phoneres.getString("phoneno").equalsIgnoreCase("phoneno")) {
                    if (phoneres != null && phoneres.getString("from") != null && phoneres.getString("from").equalsIgnoreCase("nearby_vp")) {
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), context.getResources().getString(R.string.nearby_viewprofile), context.getResources().getString(R.string.action_contactnumber), context.getResources().getString(R.string.label_contact_ok), 1);
                    } else {
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), context.getResources().getString(R.string.category_View_Profile), context.getResources().getString(R.string.action_contactnumber), context.getResources().getString(R.string.label_contact_ok), 1);

                    }
                    }
            }
        });
        // The transparent background lets the layout's own shape show, and the WRAP_CONTENT size
        // is applied on a copy of the window's existing attributes.
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lWindowParams);
        // An outside touch cancels the dialog, which routes through onCancel and resets the flag.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for use in onCreateDialog and the network callbacks.
        this.context = context;
    }

    /**
     * Cancel via back or an outside touch skips both button handlers, so the flag is reset here as
     * well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (ViewProfileFragment.vpBtnDblCliFlag)
            ViewProfileFragment.vpBtnDblCliFlag = false;
    }

    /**
     * Missing privacy keys default to "", which fails every equality test and leads to the server
     * request. For example, PHONE_VERIFIED "3", PHONE_PROTECTED "1", PRIVACY_PHONE_STATUS "0" and
     * PHONEGRANTREQSENT "1" open the request popup, while PHONEGRANTREQSENT "2" goes to the API
     * call.
     */
    private void doShowPhoneNo() {
        try {

            String phone_verified = "";
            String phone_protected = "";
            String privacy_phone = "";
            String phone_grant_send = "";
            if (phoneres.getString("PHONE_VERIFIED") != null)
                phone_verified = phoneres.getString("PHONE_VERIFIED");
            if (phoneres.getString("PHONE_PROTECTED") != null)
                phone_protected = phoneres.getString("PHONE_PROTECTED");
            if (phoneres.getString("PRIVACY_PHONE_STATUS") != null)
                privacy_phone = phoneres.getString("PRIVACY_PHONE_STATUS");
            if (phoneres.getString("PHONEGRANTREQSENT") != null)
                phone_grant_send = phoneres.getString("PHONEGRANTREQSENT");
            if ((phone_verified.equalsIgnoreCase("1") || phone_verified.equalsIgnoreCase("3")) &&
                    phone_protected.equalsIgnoreCase("1") && !privacy_phone.equalsIgnoreCase("1") &&
                    !phone_grant_send.equalsIgnoreCase("2")) {
                showReqPopupcall();
            } else {
                // Non-cancelable, so it stays on screen until onReceiveResult or onReceiveError
                // dismisses it.
                progress = new ProgressDialog(context);
                progress.setCancelable(false);
                progress.setIndeterminate(true);
                progress.setMessage("Processing...");
                progress.show();
                SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
                // An ordered list of user id, opposite id, gender and publish status is handed to
                // getRetroFitParameters with code 300. Preference values missing from storage
                // become empty strings.
                ArrayList<String> values = new ArrayList<>();
                values.add(preferences.getString("UserMatriId", ""));
                values.add(phoneres.getString("oppositematriid"));
                values.add(preferences.getString("Gender", ""));
                values.add(preferences.getString("publish_status", ""));

                // Code 300 selects the URL and the parameter set, and it is the requestCode
                // onReceiveResult checks.
                retrofit2.Call<PhoneDetailModel> post = RetroApiCall.getPhoneno(UrlGenerator.getRetrofitRequestUrlForPost(300), WebServiceUrlParameters.getInstance().getRetroFitParameters(values, 300));
                mCallList.add(post);
                RetrofitConnect.getInstance().AddToEnqueue(post, mListener, 300);
            }
        } catch (Exception e) {
            e.getMessage();

        }

    }

    /**
     * Opens ShortlistSendinterestDialog for the ReqProtectedPhone operation on the opposite
     * member. The fromGA label comes from "from": commHistory gives "Communication History",
     * nearby_vp gives "nearby_vp" and anything else gives "View_Profile".
     */
    private void showReqPopupcall() {
        try {
            ShortlistSendinterestDialog reqPhoneDialog = new ShortlistSendinterestDialog();
            Bundle bundle = new Bundle();
            bundle.putString("shortlistmatriid", phoneres.getString("oppositematriid"));
            bundle.putString("shortlistoperation", "ReqProtectedPhone");
            if (phoneres != null && phoneres.getString("from") != null && phoneres.getString("from").equalsIgnoreCase("commHistory")) {
                bundle.putString("fromGA", "Communication History");
            } else if (phoneres != null && phoneres.getString("from") != null && phoneres.getString("from").equalsIgnoreCase("nearby_vp")) {
                bundle.putString("fromGA", "nearby_vp");
            } else {
                bundle.putString("fromGA", "View_Profile");
            }
            reqPhoneDialog.setArguments(bundle);
            // Shown on the activity's fragment manager before this popup is dismissed, so the new
            // dialog does not depend on this fragment staying attached.
            reqPhoneDialog.show(getActivity().getSupportFragmentManager(), "ReqProtectedPhone");
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores any other request code. A null response only closes the progress dialog.
     */
    @Override
    public void onReceiveResult(int requestCode, Response response) {
        if (requestCode == 300) {
            if (response != null) {
                try {

                    PhoneDetailModel convertedObject = RetrofitConnect.getInstance().dataConvertor(response, PhoneDetailModel.class);

                    // Success is a RESPONSECODE of "200"; any other code shows ERRORDESC as a long
                    // toast, and this popup stays open.
                    if (convertedObject.RESPONSECODE.equalsIgnoreCase("200")) {
                        Makephonecall makephonecall = new Makephonecall();
                        // The fragment manager is taken from the activity before dismiss() so
                        // Makephonecall can still be shown after this popup closes.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        dismiss();
                        final Bundle bundle = new Bundle();
                        // Copies the server's counts into the in-memory profile info and into
                        // shared preferences under total_phone_viewed and phone_count_left.
                        HomeScreenActivity.profileInfo.COOKIEINFO.NUMBERSLEFT = convertedObject.PHONEDETAIL.PHNUMBERSLEFT;
                        SharedPreferenceData.getInstance().updateDataInSharedPreferences(context, "total_phone_viewed", convertedObject.PHONEDETAIL.PHNUMBERSVIEWED);
                        SharedPreferenceData.getInstance().updateDataInSharedPreferences(context, "phone_count_left", convertedObject.PHONEDETAIL.PHNUMBERSLEFT);
                        // Keys read by Makephonecall: contactNo, secondarycontactNo, memberName
                        // and photopath.
                        bundle.putString("contactNo", convertedObject.PHONEDETAIL.CONTACTNUM);
                        bundle.putString("secondarycontactNo", convertedObject.PHONEDETAIL.PARENTCONTACTNUM);
                        bundle.putString("memberName", convertedObject.OPPMEMERNAME);
                        bundle.putString("photopath", phoneres.getString("photopath"));
                        bundle.putString("photopath", phoneres.getString("photopath"));

                        makephonecall.setArguments(bundle);
                        makephonecall.show(fm, "makecallpopup");
                    } else {
                        CommonUtilities.getInstance().displayToastMessageLong(convertedObject.ERRORDESC, getActivity());
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    // Runs whether conversion succeeds, reports an error or throws, so the
                    // non-cancelable progress dialog never remains on screen.
                    if (progress != null && progress.isShowing())
                        progress.dismiss();
                }
            } else if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

        }
    }

    /**
     * On a network error the progress dialog is closed and this popup stays open; no message is
     * shown.
     */
    @Override
    public void onReceiveError(int requestCode, String error) {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }
}
