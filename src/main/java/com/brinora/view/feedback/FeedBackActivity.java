/*
 * Sends the text typed in the feedback field to the server and handles the reply through the
 * ApiRequestListener callbacks. The send button and the retry view both pass their clicks to one
 * FeedBackViewModel handler, with this activity registered as its callback. A progress dialog goes
 * up before each request and is cancelled first in both reply callbacks. A valid reply thanks the
 * member and closes the screen, an invalid one leaves it open with an error toast, and a failed or
 * unreadable reply shows the retry view.
 */
package com.brinora.view.feedback;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommonParser;
import com.brinora.ui.activities.BaseScreenActivity;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;
import com.brinora.viewmodel.feedback.FeedBackViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * The feedback screen: the member's text is sent with request 20105 when FeedBackViewModel hands
 * on a tap of the send button; when sending fails, the retry view takes its place and a tap on it
 * sends again.
 */
public class FeedBackActivity extends BaseScreenActivity implements FeedBackViewModel.ClickActionInterface, ApiRequestListener {

    private static final int FEEDBACK = 20105;
    private EditText feedback;
    private View connectionTimeout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.label_Feedback);
        feedback = findViewById(R.id.feedback_text);
        connectionTimeout = findViewById(R.id.connection_timeout_id);
        FeedBackViewModel viewModel = new FeedBackViewModel(this);
        viewModel.setClickActionCallback(this);
        // The retry view gets the same handler as the send button, so a tap on either is handled
        // the same way.
        findViewById(R.id.feedbacksubmit).setOnClickListener(viewModel::clickEvent);
        connectionTimeout.setOnClickListener(viewModel::clickEvent);
    }

    @Override
    public void sendFeedBack() {
        String text = feedback.getText().toString().trim();
        // Hides the retry view at the start of every attempt, so it appears again only if this
        // attempt fails.
        connectionTimeout.setVisibility(View.GONE);
        CommonUtilities.getInstance().showProgressDialog(this, getString(R.string.loading_msg));
        // Parameter values go in order: the member id constant first, then the trimmed text. An
        // empty field still sends an empty string.
        ArrayList<String> values = new ArrayList<>(Arrays.asList(Constants.MATRIID, text));
        // The same code goes to AddToEnqueue with this activity as the listener, so the reply
        // comes back to the callbacks below tagged FEEDBACK.
        RetrofitConnect.getInstance().AddToEnqueue(RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0))
                .getCommonAPI(UrlGenerator.getRetrofitRequestUrlForPost(FEEDBACK),
                        WebServiceUrlParameters.getInstance().getRetroFitParameters(values, FEEDBACK)), this, FEEDBACK);
    }

    @Override
    public void onReceiveResult(int requestCode, Response response) {
        // Cancelled before parsing, so the dialog closes on every outcome, including the exception
        // path.
        CommonUtilities.getInstance().cancelProgressDialog(this);
        try {
            CommonParser reply = RetrofitConnect.getInstance().dataConvertor(response, CommonParser.class);
            if (CommonUtilities.getInstance().isServiceResponseValidOrNot(reply.RESPONSECODE, reply.ERRORDESC)) {
                CommonUtilities.getInstance().displayToastMessage(getString(R.string.feedback_thanks), this);
                finish();
            } else {
                CommonUtilities.getInstance().displayToastMessage(Constants.errorMessage, this);
            }
        } catch (IOException e) {
            // Only a reply that can't be converted reaches here, and it is treated like a network
            // failure by offering the retry view.
            connectionTimeout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        CommonUtilities.getInstance().cancelProgressDialog(this);
        connectionTimeout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
