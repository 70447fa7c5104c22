/*
 * Loads the current email from the server and lets the user submit a new one, confirmed by a
 * password. onCreate enqueues request 2050 to fetch the details. The save button checks the typed
 * address, then reveals the password section, and sends request 2049 with the password, the old
 * email and the new email. Both responses come back through onReceiveResult, keyed by request
 * code. The oldEmail value filled in by 2050 feeds both the save checks and the 2049 parameters.
 * Every enqueued call is kept so onDestroy can cancel it.
 */
package com.brinora.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.EditEmailModel;
import com.brinora.helpers.CustomButton;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EditEmail extends BaseScreenActivity  implements ApiRequestListener {
    private EditText email;
    /**
     * Holds its initial value until a successful 2050 response replaces it, so a save before then
     * compares against that initial value.
     */
    private String oldEmail ="";
    /**
     * Rebuilt on each confirmed save in the fixed order password, old email, new email, which is
     * the order handed to getRetroFitParameters for request 2049.
     */
    private ArrayList<String> editEmailParamValues = null;
    /**
     * Set just before request 2049 is sent; the 2049 branch of onReceiveResult acts only while it
     * is true and clears it at once.
     */
    private boolean isSaveClicked = false;
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    private ApiRequestListener mListener = this;
    /**
     * Every call enqueued by this screen, the details fetch and each save, is appended here so
     * onDestroy can cancel whatever is still in flight.
     */
    private List<Call> mCallList = new ArrayList<>();
    /**
     * The last address that passed all three checks; it is what gets sent as the new email.
     */
    private String Temp_email_value;

    /**
     * Sets up the screen and calls the web server to fetch the current email details.
     *
     * @param bundle A mapping from String keys to various {@code Parcelable} values.
     */
    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);

            setContentView(R.layout.edit_email);
            CommonUtilities.getInstance().setTransition(this, 0);
            Toolbar mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
            }
            email = findViewById(R.id.editEmail_Txtbx);
            //Service Call to fetch email Details
            CommonUtilities.getInstance().showProgressDialog(EditEmail.this, "Loading...");
            // Both requests use the URL built for 2049; only the parameter set differs, with null
            // values and code 2050 for the details fetch.
            Call<EditEmailModel> call = RetroApiCall.doEmailChange(UrlGenerator.getRetrofitRequestUrlForPost(2049), WebServiceUrlParameters.getInstance().getRetroFitParameters(null, 2050));
            mCallList.add(call);
            // Code 2050 routes this response to the details branch of onReceiveResult.
            RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 2050);
            // Click Listner for Save Button;
            final CustomButton saveButton = findViewById(R.id.Emailsave);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emailValue = email.getText().toString();
                    EditText password = findViewById(R.id.security_password);
                    String passwordValue = password.getText().toString();
                    if (emailValue.isEmpty()) {
                        Toast.makeText(EditEmail.this, "Enter your Email-id", Toast.LENGTH_LONG).show();
                    } else if (oldEmail.equalsIgnoreCase(emailValue)) {
                        Toast.makeText(EditEmail.this, "Email Already Exists", Toast.LENGTH_LONG).show();
                    } else if (!CommonUtilities.getInstance().isValidEmail(emailValue)) {
                        Toast.makeText(getApplicationContext(), "Enter valid E-mail id",Toast.LENGTH_LONG).show();
                    } else {
                        ((LinearLayout) findViewById(R.id.Security_passcode_section)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.EditEmail_section)).setVisibility(View.GONE);
                        // The first valid tap swaps the email section for the password section. If
                        // the password is still empty it only shows a toast, so a second tap sends
                        // the request.
                        Temp_email_value = emailValue;
                        if(passwordValue.isEmpty()){
                            Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_LONG).show();
                        }else{
                        if (null != Temp_email_value && (!Temp_email_value.isEmpty()) && !TextUtils.isEmpty(password.getText().toString())) {
                            isSaveClicked = true;
                            String changedmail = Temp_email_value;
                            editEmailParamValues = new ArrayList<String>();
                            editEmailParamValues.add(passwordValue);
                            editEmailParamValues.add(oldEmail);
                            editEmailParamValues.add(changedmail);
                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(EditEmail.this, getResources().getString(R.string.category_Edit_Email), getResources().getString(R.string.action_click), getResources().getString(R.string.label_EditEmail_Save), 1L);
                            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.label_EditEmail_Save), EditEmail.this);
                            // Sends the three values under request code 2049; the response is
                            // handled only because isSaveClicked was set just above.
                            Call<EditEmailModel> call = RetroApiCall.doEmailChange(UrlGenerator.getRetrofitRequestUrlForPost(2049), WebServiceUrlParameters.getInstance().getRetroFitParameters(editEmailParamValues, 2049));
                            mCallList.add(call);
                            RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 2049);
                            // This dialog is dismissed in the finally block of the 2049 branch or
                            // by onReceiveError.
                            CommonUtilities.getInstance().showProgressDialog(EditEmail.this, "Loading...");
                        }
                    }}
                }
            });
        } catch (Exception e) {
            // Any failure during setup dismisses the dialog opened for the details fetch, leaving
            // the screen without the loaded email.
            e.getMessage();
            CommonUtilities.getInstance().cancelProgressDialog(this);
        }
    }
    /**
     * This method is used to give the back press event.
     *
     * @return true if the home item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it finishes with the same exit
        // transition as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Transition 1 is the exit counterpart of the transition 0 applied in onCreate.
        CommonUtilities.getInstance().setTransition(this, 1);
    }

    /**
     * Handles the responses of the email change request (2049) and the email details request (2050).
     */
    @Override
     public void onReceiveResult(int requestCode, Response response) {
        switch (requestCode) {
            case 2049:
                try {
                    EditEmailModel model = RetrofitConnect
                            .getInstance().dataConvertor(response, EditEmailModel.class);
                    // A 2049 response that arrives with no save pending is parsed but otherwise
                    // ignored.
                    if(isSaveClicked) {
                        isSaveClicked = false;
                        if (CommonUtilities.getInstance().isServiceResponseValidOrNot(model.RESPONSECODE, model.ERRORDESC)) {
                            Toast.makeText(getApplicationContext(), "Your email id is modified", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // The failure text is read from the shared Constants.errorMessage
                            // rather than from the model; only "Incorrect Password" is reworded
                            // before display.
                            if (Constants.errorMessage.equalsIgnoreCase("Incorrect Password")) {
                                Toast.makeText(getApplicationContext(), "Password is incorrect", Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(getApplicationContext(), Constants.errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, such as one from converting the response or reading its
                    // fields, shows the generic error; the dialog is still dismissed below.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_error_msg), Toast.LENGTH_LONG).show();
                } finally {
                    CommonUtilities.getInstance().cancelProgressDialog(EditEmail.this);
                }


                break;
            case 2050:
                try {
                    EditEmailModel model = RetrofitConnect
                            .getInstance().dataConvertor(response, EditEmailModel.class);
                    if (CommonUtilities.getInstance().isServiceResponseValidOrNot(model.RESPONSECODE, model.ERRORDESC)) {
                        // The server's address becomes the baseline for the "already exists" check
                        // and the old email sent with a save.
                        oldEmail = model.USERDET.EMAIL;
                        email.setText(oldEmail);
                        // Puts the cursor at the length of the trimmed text, which is the end of
                        // the field unless the address has trailing spaces.
                        email.setSelection(email.getText().toString().trim().length());
                    }

                } catch (Exception e) {
                    // Failures are swallowed; the field stays as it was and oldEmail keeps its
                    // previous value.
                    e.getMessage();
                } finally {
                    CommonUtilities.getInstance().cancelProgressDialog(EditEmail.this);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every call in the list, including ones that have already completed.
        for (Call call : mCallList)
            call.cancel();
    }

    @Override
    public void onReceiveError(int REQUESTCODE, String ErrorMessage) {
        // For either request, an error only dismisses the progress dialog; no message is shown and
        // isSaveClicked is left as it was.
        CommonUtilities.getInstance().cancelProgressDialog(EditEmail.this);
    }
}
