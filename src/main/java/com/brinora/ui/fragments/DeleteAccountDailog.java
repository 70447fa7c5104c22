/*
 * Lets the user delete their account, either by typing their password or by requesting a one-time
 * password by SMS and typing that. The reasons for leaving come in through the constructor, are
 * also stored in the arguments, and are read back in onAttach, where the host activity must
 * implement DeleteAccountListener. Each of the three request paths builds a JSON body and calls
 * deleteAccount, which adds the profile id and reasons and sends request 552. onReceiveResult then
 * uses the generateOTPPassword flag to tell an OTP request from a deletion. A three-minute timer
 * runs while an OTP is pending, and closing the dialog cancels it once it has ticked.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brinora.R;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommonParser;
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
 * Class used to delete the account
 */

public class DeleteAccountDailog extends DialogFragment implements View.OnClickListener, ApiRequestListener {

    /**
     * Request body for the current click; each request path in onClick creates it fresh and
     * deleteAccount completes it.
     */
    private JSONObject jsonObject;
    /**
     * Positional request parameters, filled by deleteAccount with the community id, the user's
     * profile id and the JSON body, in that order.
     */
    private ArrayList<String> nameValuePairs;
    private TextView cancel_textView, enterpassword_textView, or_textView, generate_otp_password_textView, enter_otp_password_textView, timer_textView;
    private EditText otp_password_editText, password_editText;
    private LinearLayout otp_layout, generate_otp_layout, buttons_layout;
    private Button otp_layout_delete_button, buttons_layout_delete_button, buttons_layout_cancel_button;
    private Context context;
    private String marriage, marriageFixed, experience, siteName, dataOfMarriage;
    private CountDownTimer countDownTimer;
    private Dialog dialog;
    /**
     * OTP wait of 3 * 60 * 1000 = 180000 ms, that is three minutes, counted in ticks of 1000 ms.
     */
    private final long startTime = 3 * 60 * 1000;
    private final long interval = 1 * 1000;
    /**
     * timerTickTick turns true on the timer's first tick and guards the cancel call.
     * generateOTPPassword is true only while an OTP request is in flight, because OTP requests and
     * deletion requests share request id 552 and the same result callback.
     */
    private boolean timerTickTick, generateOTPPassword;
    /**
     * Created once per fragment instance, when the fields are initialised.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1000));
    private ApiRequestListener mListener = this;
    /**
     * Holds every call that deleteAccount enqueues.
     */
    private List<Call> mCallList = new ArrayList<>();
    private DeleteAccountListener deleteAccountListener;

    /**
     * Used when the system recreates the dialog; the reasons are then restored from the arguments
     * in onAttach.
     */
    public DeleteAccountDailog() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public DeleteAccountDailog(Context context, String marriage, String marriageFixed, String experience, String siteName, String dataOfMarriage) {
        this.context = context;
        this.marriage = marriage;
        this.marriageFixed = marriageFixed;
        this.experience = experience;
        this.siteName = siteName;
        this.dataOfMarriage = dataOfMarriage;
        // Kept as arguments too, so a dialog the system recreates with the empty constructor has them.
        Bundle args = new Bundle();
        // The five reasons are stored in this order, and onAttach reads them back by index 0 to 4.
        args.putStringArray("reasons", new String[]{marriage, marriageFixed, experience, siteName, dataOfMarriage});
        setArguments(args);
    }


    public interface DeleteAccountListener {
        void navigateToHome();
    }

    /**
     * Throws ClassCastException unless the host activity implements DeleteAccountListener, so once
     * attached the listener is set. The activity replaces any context passed to the constructor,
     * and the reasons are reloaded from the arguments whenever they are present.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(!(activity instanceof DeleteAccountListener)){
            throw new ClassCastException (activity.toString() + " must implemenet deleteAccountListener");
        }
        deleteAccountListener = (DeleteAccountListener)activity;
        context = activity;
        if (getArguments() != null) {
            String[] reasons = getArguments().getStringArray("reasons");
            marriage = reasons[0];
            marriageFixed = reasons[1];
            experience = reasons[2];
            siteName = reasons[3];
            dataOfMarriage = reasons[4];
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A plain Dialog is built and filled here. The no-title feature is requested before
        // setContentView, which Android requires, and the window is made full screen.
        dialog = new Dialog(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.delete_account_dialog);
            dialog.show();
            // A tap outside does not close the dialog, so the ways out are the cancel controls,
            // the back key and a successful deletion.
            dialog.setCanceledOnTouchOutside(false);
        }

        // Views are looked up in the dialog's own content, as this fragment has no separate view.
        cancel_textView = (TextView) dialog.findViewById(R.id.cancel_textView);
        enterpassword_textView = (TextView) dialog.findViewById(R.id.enterpassword_textView);
        or_textView = (TextView) dialog.findViewById(R.id.or_textView);
        generate_otp_password_textView = (TextView) dialog.findViewById(R.id.generate_otp_password_textView);
        enter_otp_password_textView = (TextView) dialog.findViewById(R.id.enter_otp_password_textView);
        timer_textView = (TextView) dialog.findViewById(R.id.timer_textView);


        otp_password_editText = (EditText) dialog.findViewById(R.id.otp_password_editText);
        password_editText = (EditText) dialog.findViewById(R.id.password_editText);

        otp_layout = (LinearLayout) dialog.findViewById(R.id.otp_layout);
        generate_otp_layout = (LinearLayout) dialog.findViewById(R.id.generate_otp_layout);
        buttons_layout = (LinearLayout) dialog.findViewById(R.id.buttons_layout);


        otp_layout_delete_button = (Button) dialog.findViewById(R.id.otp_layout_delete_button);
        buttons_layout_delete_button = (Button) dialog.findViewById(R.id.buttons_layout_delete_button);
        buttons_layout_cancel_button = (Button) dialog.findViewById(R.id.buttons_layout_cancel_button);

        generate_otp_password_textView.setOnClickListener(this);
        cancel_textView.setOnClickListener(this);
        otp_layout_delete_button.setOnClickListener(this);
        buttons_layout_delete_button.setOnClickListener(this);
        buttons_layout_cancel_button.setOnClickListener(this);


        // The back key is consumed. It stops a running OTP timer, hides the keyboard and
        // dismisses, and returning true stops the default back handling.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    countDownTimerCancel();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Asks the window to keep the soft keyboard hidden; does nothing if the dialog has no window.
     */
    private void hideKeyBoard() {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cancel controls share the close path that the back key uses.
            case R.id.cancel_textView: // Click on the cancel dialog fragment.
            case R.id.buttons_layout_cancel_button:
                countDownTimerCancel();
                break;
            // Requests an OTP: SendSms is 1, and OTP and password are sent empty. Any typed
            // password is cleared first.
            case R.id.generate_otp_password_textView: // Click on the generate otp textview.
                if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                    try {
                        // Set before sending, so that a 200 reply switches the dialog to OTP entry
                        // instead of closing it.
                        generateOTPPassword = true;
                        password_editText.setText("");
                        CommonUtilities.getInstance().showProgressDialog(getActivity(), context.getResources().getString(R.string.generatingotp));
                        nameValuePairs = new ArrayList<>();
                        jsonObject = new JSONObject();
                        jsonObject.put("SendSms", "1");
                        jsonObject.put("OTPVerification", "");
                        jsonObject.put("Password", "");

                        deleteAccount();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.network_msg), getActivity());
                }
                break;
            // Deletes with the OTP: SendSms is 0 and the trimmed OTP is sent. A blank OTP shows a
            // message and returns before any progress dialog or request.
            case R.id.otp_layout_delete_button: // Click on delete button to delete the account.
                if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                    try {

                        if (otp_password_editText.getText().toString().trim().isEmpty()) {
                            CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.enterotppassword), getActivity());
                            return;
                        }

                        CommonUtilities.getInstance().showProgressDialog(getActivity(), context.getResources().getString(R.string.deletingprofile));
                        nameValuePairs = new ArrayList<>();
                        jsonObject = new JSONObject();
                        jsonObject.put("SendSms", "0");
                        jsonObject.put("OTPVerification", otp_password_editText.getText().toString().trim());
                        jsonObject.put("Password", "");
                        deleteAccount();
                        password_editText.setText("");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.network_msg), getActivity());
                }
                break;
            // Deletes with the password, which is first compared with the one stored locally under
            // UserPassword. Only on a match is it sent, with SendSms and OTP empty; a blank or
            // mismatched password shows a message and sends nothing.
            case R.id.buttons_layout_delete_button://  Click on delete button to delete the account.
                if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                    if (password_editText.getText().toString().trim().isEmpty()) {
                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.enterpassword), getActivity());
                        return;
                    }

                    if (SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "UserPassword").equals(password_editText.getText().toString().trim())) {
                        try {
                            CommonUtilities.getInstance().showProgressDialog(getActivity(), context.getResources().getString(R.string.deletingprofile));
                            nameValuePairs = new ArrayList<>();
                            jsonObject = new JSONObject();
                            jsonObject.put("SendSms", "");
                            jsonObject.put("OTPVerification", "");
                            jsonObject.put("Password", password_editText.getText().toString().trim());
                            deleteAccount();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.invalid_password), getActivity());
                    }
                } else {
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.network_msg), getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Completes the body built by onClick and sends it, so jsonObject and nameValuePairs must
     * already be set. It adds the profile id from preferences and the reasons, logs an analytics
     * event and screen, then enqueues request 552, whose reply comes back through mListener.
     */
    private void deleteAccount() {
        try {
            jsonObject.put("MatriId", SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "UserMatriId"));
            jsonObject.put("Profile_Status", marriage);
            jsonObject.put("Deleted_Reason", marriageFixed);
            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context, context.getResources().getString(R.string.category_Delete_Account), context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.category_Delete_Account), 1L);
            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.category_Delete_Account), getActivity());
            // Optional reasons are sent only when non-null and non-empty; for example, an empty
            // experience leaves out the Comments key altogether.
            if (dataOfMarriage != null && !dataOfMarriage.isEmpty())
                jsonObject.put("Date_occasion", dataOfMarriage);
            if (experience != null && !experience.isEmpty())
                jsonObject.put("Comments", experience);
            if (siteName != null && !siteName.isEmpty())
                jsonObject.put("Deleted_Comments", siteName);
            // Parameter order: community id, profile id, then the JSON body as text.
            nameValuePairs.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "Community_Id"));
            nameValuePairs.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "UserMatriId"));
            nameValuePairs.add(jsonObject.toString());
            // The same id, 552, selects both the post URL and the parameter layout.
            Call<CommonParser> responseJSONCall = RetroApiCall.getCommonAPI(UrlGenerator.getRetrofitRequestUrlForPost(552),
                    WebServiceUrlParameters.getInstance().getRetroFitParameters(nameValuePairs, 552));
            mCallList.add(responseJSONCall);
            RetrofitConnect.getInstance().AddToEnqueue(responseJSONCall, mListener, 552);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReceiveResult(int requestId, Response response) {
        // Handles every reply to request 552 by its RESPONSECODE. The finally block closes the
        // progress dialog on each path, including a parse failure caught by the inner catch.
        try {
            try {
                CommonParser commonParser = RetrofitConnect.getInstance().dataConvertor(response, CommonParser.class);
                if (commonParser.RESPONSECODE.equalsIgnoreCase("200")) {
                    // A 200 reply to an OTP request clears the flag, shows the OTP notice, starts
                    // a new three-minute timer and swaps the password controls for OTP entry. A
                    // 200 reply to a deletion closes the dialog and sends the host home.
                    if (generateOTPPassword) {
                        generateOTPPassword = false;
                        timer_textView.setVisibility(View.VISIBLE);
                        timer_textView.setText(getResources().getString(R.string.otpvisibile));
                        timer_textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        countDownTimer = new MyCountDownTimer(startTime, interval);
                        countDownTimer.start();
                        enterpassword_textView.setText(context.getResources().getString(R.string.otpsent));
                        generate_otp_layout.setVisibility(View.GONE);
                        password_editText.setVisibility(View.GONE);
                        buttons_layout.setVisibility(View.GONE);
                        enter_otp_password_textView.setVisibility(View.VISIBLE);
                        otp_layout.setVisibility(View.VISIBLE);
                    } else {
                        try{
                            // Any exception from dismissing or from the host callback is
                            // discarded.
                            dismiss();
                            deleteAccountListener.navigateToHome();
                        }catch (Exception ignored){}
                    }
                } else if (commonParser.RESPONSECODE.equalsIgnoreCase("751")) {
                    // Code 751 means an OTP is already pending. The same OTP entry view is shown
                    // with a new timer, and the notice appears in red.
                    generateOTPPassword = false;
                    countDownTimer = new MyCountDownTimer(startTime, interval);
                    countDownTimer.start();
                    timer_textView.setVisibility(View.VISIBLE);
                    timer_textView.setText(getResources().getString(R.string.otpalreadysent));
                    timer_textView.setTextColor(getResources().getColor(R.color.red));
                    generate_otp_layout.setVisibility(View.GONE);
                    password_editText.setVisibility(View.GONE);
                    buttons_layout.setVisibility(View.GONE);
                    enter_otp_password_textView.setVisibility(View.VISIBLE);
                    otp_layout.setVisibility(View.VISIBLE);
                } else if (commonParser.RESPONSECODE.equalsIgnoreCase("626")) {
                    // The remaining codes only show a message, and each clears the flag so that
                    // the next reply is not taken for an OTP request.
                    generateOTPPassword = false;
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.memcache_error), getActivity());
                } else if (commonParser.RESPONSECODE.equalsIgnoreCase("744")) {
                    generateOTPPassword = false;
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.error_744), getActivity());
                } else if (commonParser.RESPONSECODE.equalsIgnoreCase("745")) {
                    generateOTPPassword = false;
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.error_745), getActivity());
                } else {
                    generateOTPPassword = false;
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.vp_commom_error_600), getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            CommonUtilities.getInstance().cancelProgressDialog(getActivity());
        }
    }

    @Override
    public void onReceiveError(int requestId, String errorMsg) {

    }

    /**
     * Shared close path. The timer is cancelled only after it has ticked, so no cancel is
     * attempted before an OTP reply has started a timer. The flag is then reset and the dialog
     * dismissed.
     */
    private void countDownTimerCancel() {
        if (timerTickTick)
            countDownTimer.cancel();
        timerTickTick = false;
        hideKeyBoard();
        dismiss();
    }


    /**
     * Inner, non-static class, so its callbacks can reach the dialog's views and flags.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // When the three minutes run out, the generate option comes back labelled for a resend
            // and the timer notice is hidden, while the OTP entry stays visible.
            generateOTPPassword = false;
            generate_otp_layout.setVisibility(View.VISIBLE);
            or_textView.setText(context.getResources().getString(R.string.notyetreceived));
            generate_otp_password_textView.setText(context.getResources().getString(R.string.resendotp));
            timer_textView.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Only marks that the timer is running; the remaining time is not shown anywhere.
            timerTickTick = true;

        }
    }
}
