/*
 * Handles two requests from one screen: the send button asks for a code for the typed id, and the
 * other view logs in with the id and the typed code. Both buttons share onClick, which first needs
 * a non-empty id and a network connection. Both calls go through one ApiServices instance with
 * this activity as the listener, and onReceiveResult tells the replies apart by request code.
 */
package com.brinora.view.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.brinora.R;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommonParser;
import com.brinora.data.model.LoginModel;
import com.brinora.helpers.Validations;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * Log in with a one-time code: the server issues a code for the member id (request 2060), and
 * the member logs in with the id and that code (request 2061), as with a password.
 */
public class LoginViaOTP extends AppCompatActivity implements View.OnClickListener, ApiRequestListener {

    private static final int OTP_REQUEST = 2060;
    private static final int OTP_LOGIN = 2061;
    private EditText matriId;
    private EditText otp;
    private View login;
    /**
     * Built once when the activity object is constructed, before onCreate, against base URL index
     * 1. Both requests reuse it.
     */
    private final ApiServices retroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_via_otp);
        matriId = findViewById(R.id.otp_matriid);
        otp = findViewById(R.id.otp_code);
        login = findViewById(R.id.otp_login);
        findViewById(R.id.otp_send).setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String id = matriId.getText().toString().trim();
        if (id.isEmpty()) {
            CommonUtilities.getInstance().displayToastMessage(getString(R.string.emptyemailid), this);
            return;
        }
        if (!CommonUtilities.getInstance().isNetAvailable(this)) {
            CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), this);
            return;
        }
        // Only the send button and the login view register this listener, so any other id here is
        // the login view, which also needs a non-empty code.
        if (v.getId() == R.id.otp_send) {
            CommonUtilities.getInstance().showProgressDialog(this, getString(R.string.generatingotp));
            RetrofitConnect.getInstance().AddToEnqueue(retroApiCall.getCommonAPI(UrlGenerator.getRetrofitRequestUrlForPost(OTP_REQUEST),
                    WebServiceUrlParameters.getInstance().getRetroFitParameters(new ArrayList<>(Arrays.asList(id)), OTP_REQUEST)), this, OTP_REQUEST);
        } else if (otp.getText().toString().trim().isEmpty()) {
            CommonUtilities.getInstance().displayToastMessage(getString(R.string.enterotppassword), this);
        } else {
            CommonUtilities.getInstance().showProgressDialog(this, getString(R.string.access_profile));
            // Sends the id and then the code, both trimmed, as the login parameters. The code is
            // read from the field again at this point.
            RetrofitConnect.getInstance().AddToEnqueue(retroApiCall.getLogin(UrlGenerator.getRetrofitRequestUrlForPost(OTP_LOGIN),
                    WebServiceUrlParameters.getInstance().getRetroFitParameters(new ArrayList<>(Arrays.asList(id, otp.getText().toString().trim())), OTP_LOGIN)), this, OTP_LOGIN);
        }
    }

    @Override
    public void onReceiveResult(int requestCode, Response response) {
        CommonUtilities.getInstance().cancelProgressDialog(this);
        try {
            if (requestCode == OTP_REQUEST) {
                CommonParser reply = RetrofitConnect.getInstance().dataConvertor(response, CommonParser.class);
                String message = Validations.pageValidation(reply.RESPONSECODE, this);
                // Success is judged by comparing the text from pageValidation with the success
                // string, ignoring case. Only then are the code field and login view made visible,
                // and any other text is shown unchanged as the toast.
                if (message.equalsIgnoreCase(getString(R.string.error_success))) {
                    otp.setVisibility(View.VISIBLE);
                    login.setVisibility(View.VISIBLE);
                    message = getString(R.string.otp_sent);
                }
                CommonUtilities.getInstance().displayToastMessage(message, this);
                // Returns so that a code-request reply never reaches the login parsing below.
                // Every other request code is treated as the login.
                return;
            }
            LoginModel loginModel = RetrofitConnect.getInstance().dataConvertor(response, LoginModel.class);
            String message = Validations.pageValidation(loginModel.RESPONSECODE, this);
            // The returned value picks the outcome: 2, 3 or 4 opens the next step and closes this
            // screen, 5 and 6 show fixed toasts, and anything else, for example 1, shows the text
            // from pageValidation.
            int navigation = CommonServiceCodes.getInstance().checkNormalLoginValidity(this, message, 0, loginModel);
            if (navigation == 2 || navigation == 3 || navigation == 4) {
                CommonServiceCodes.getInstance().callHomeMobileVerify(this, loginModel);
                finish();
            } else if (navigation == 5) {
                CommonUtilities.getInstance().displayToastMessage(getString(R.string.login_suspended), this);
            } else if (navigation == 6) {
                CommonUtilities.getInstance().displayToastMessage(getString(R.string.got_married), this);
            } else {
                CommonUtilities.getInstance().displayToastMessage(message, this);
            }
        } catch (IOException e) {
            // A reply that can't be converted shows the generic error. The dialog was already
            // cancelled above.
            CommonUtilities.getInstance().displayToastMessage(getString(R.string.common_error_msg), this);
        }
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        // A network failure on either request gives the same generic toast, and the typed id and
        // code stay in place for another tap.
        CommonUtilities.getInstance().cancelProgressDialog(this);
        CommonUtilities.getInstance().displayToastMessage(getString(R.string.common_error_msg), this);
    }
}
