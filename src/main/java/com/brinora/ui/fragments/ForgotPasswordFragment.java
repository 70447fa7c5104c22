/*
 * Shows a form where the user enters an ID or email and asks the server for a password reset, and
 * offers a way back to the login screen. The constructor builds the Retrofit service and sets the
 * fragment as its own result listener. onAttach must run before the view is built, because every
 * handler reads the stored activity. On submit, onClick checks the field and the network, opens a
 * progress dialog and enqueues a request tagged with service code 7. onReceiveResult turns the
 * reply into a toast and closes the dialog.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommonParser;
import com.brinora.helpers.FadeScrollView;
import com.brinora.helpers.Validations;
import com.brinora.ui.activities.LoginMainActivity;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * Forgot Password page
 * <p>
 * Requests a password reset for the entered ID or email.
 * </p>
 */
@SuppressLint("NewApi")
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener,
        ApiRequestListener {
    /**
     * Set in onAttach and used by onCreateView and every handler, so it is null until the fragment
     * is attached.
     */
    private Activity context;
    private ApiServices RetroApiCall;
    private EditText matriIdEmail;
    private ArrayList<String> forgotNameValues;
    private View rootView = null;
    private FadeScrollView scrollView;
    /**
     * Each enqueued call is appended here.
     */
    private List<Call> mCallList = null;
    /**
     * Always this fragment; passing it to AddToEnqueue is what routes replies into
     * onReceiveResult.
     */
    private ApiRequestListener mListener;

    public ForgotPasswordFragment() {
        // Built in the constructor, so the service already exists before the first click.
        RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1000));
        mListener = this;
        mCallList = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view recreations, so typed text survives, but
        // initializeView still runs each time to find the field again and bind the buttons.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.forgotpassword, container, false);
        }
        initializeView(rootView);
        // The host window opens with the keyboard hidden and pans rather than resizes, while
        // onResume below can still show the keyboard explicitly.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        scrollView = (FadeScrollView) rootView.findViewById(R.id.scroll);
        scrollView.setEnableScrolling(false);
        return rootView;
    }

    private void initializeView(View view) {
        matriIdEmail = (EditText) view.findViewById(R.id.matriid_from_forgot_layout);
        view.findViewById(R.id.submit_btn_from_forgot_layout).setOnClickListener(this);
        view.findViewById(R.id.backtologin).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus, keyboard and screen analytics happen only while the field is empty, so resuming
        // with text already entered sends no screen data.
        if (matriIdEmail.getText().toString().isEmpty()) {
            showSoftKeyboard(matriIdEmail);
            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.Forgot_ScreenData), context);
        }
    }

    private void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn_from_forgot_layout:
                // Only emptiness is tested, so whitespace such as " " passes and is sent as typed.
                if (!matriIdEmail.getText().toString().isEmpty() && matriIdEmail.getText().toString() != null) {
                    if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context,context.getResources().getString(R.string.login) , context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.label_Forgot_Password),1L);
                        GAAnalyticsOperations.getInstance().sendScreenData(context.getResources().getString(R.string.label_Forgot_Password), context);
                        CommonUtilities.getInstance().showProgressDialog(context, context.getResources().getString(R.string.progressmsg));
                        // A fresh one-item list is built on each submit holding the untrimmed
                        // field text; code 7 selects both the URL and the parameter layout.
                        forgotNameValues = new ArrayList<String>();
                        forgotNameValues.add(matriIdEmail.getText().toString());
                        Call<CommonParser> jsonCall = RetroApiCall.getCommonAPI(UrlGenerator.getRetrofitRequestUrlForPost(7),
                                WebServiceUrlParameters.getInstance().getRetroFitParameters(forgotNameValues,7));
                        mCallList.add(jsonCall);
                        // Code 7 tags the call so its reply lands in case 7 of onReceiveResult.
                        RetrofitConnect.getInstance().AddToEnqueue(jsonCall, mListener, 7);
                    } else {
                        // With no network only a toast appears; no dialog was opened, so there is
                        // nothing to close.
                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.network_msg), context);
                    }
                } else {
                    // Send LoginTrackAPI
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.emptyemailid), getActivity());
                    // An empty field sends no request; it shows a toast and records a tracking
                    // event whose error field carries the same empty-email message.
                    CommonServiceCodes.getInstance().callLoginTrackAPI(
                            getResources().getString(R.string.LoginPage),
                            getResources().getString(R.string.ForgotPassword),
                            getResources().getString(R.string.ForgotPassword),
                            "",
                            "",
                            "",
                            "",
                            context.getResources().getString(R.string.emptyemailid),
                            "");
                }
                break;
            case R.id.backtologin:
                // Records the navigation from the forgot page to the login page before starting
                // the login activity.
                CommonServiceCodes.getInstance().callLoginTrackAPI(
                        getResources().getString(R.string.LoginPage),
                        getResources().getString(R.string.ForgotPassword),
                        getResources().getString(R.string.LoginPage),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "");
                startActivity(new Intent(context, LoginMainActivity.class));
                break;
        }
    }

    @Override
    public void onReceiveResult(int serviceCode, Response result) {
        // Only code 7 is handled; replies with any other code are ignored.
        switch (serviceCode) {
            case 7:
                if (result != null) {
                    try {
                        // pageValidation maps RESPONSECODE to a message: if it equals the success
                        // string, the reset-confirmation text is shown; otherwise the returned
                        // message itself is the toast.
                        CommonParser loginparser = RetrofitConnect.getInstance().dataConvertor(result, CommonParser.class);
                        String value = Validations.pageValidation(loginparser.RESPONSECODE, context);
                        if (value.equalsIgnoreCase(context.getResources().getString(R.string.error_success)))
                            CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.error_resetpwd), getActivity());
                        else
                            CommonUtilities.getInstance().displayToastMessage(value, getActivity());
                    } catch (Exception e) {
                        // Parsing failures are printed and dropped; the dialog still closes below
                        // because the cancel call sits outside the try.
                        e.printStackTrace();
                    }
                }
                // Runs even for a null result, so the dialog from submit closes in every case 7
                // reply.
                CommonUtilities.getInstance().cancelProgressDialog(context);
                break;
        }
    }

    @Override
    public void onReceiveError(int requestCode, String errorMessage) {
    }
}
