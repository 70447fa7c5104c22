/*
 * Shows one communication picked from the history list and lets the user send a reply. onCreate
 * fills the header and message from intent extras. When callFrom is "replied", it switches to a
 * read-only layout that shows the earlier reply instead of the reply box. Submitting non-empty
 * text calls commonSendMailReply with request code 25 or 309, depending on the message type.
 * onReceiveResult dismisses the progress dialog and, on success, sets isapplyed and finishes.
 * onBackPressed reads isapplyed to pick the result code it returns.
 */
package com.brinora.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.EI_PM_OperationModel;
import com.brinora.helpers.CircleTransform;
import com.brinora.helpers.CustomButton;
import com.brinora.helpers.CustomEditText;
import com.brinora.helpers.CustomTextView;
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
 * Receives its own request results through ApiRequestListener, keyed by the request code passed to
 * AddToEnqueue.
 */
public class CommunicationHistoryReplyMessage extends AppCompatActivity implements  ApiRequestListener{

    private CustomTextView txt_date,txt_communication_title,txt_communication_message,txt_sent_comm_message_tittle,
            txt_communication_message_readmore,txt_sent_comm_message_content,txt_communication_reply_titlte,tvProfileUsername,tvMatriid;
    private CustomEditText et_mssage_reply;
    private CustomButton btn_submit;
    /**
     * Created in commonSendMailReply and dismissed by whichever callback, result or error, arrives
     * first.
     */
    private ProgressDialog progress = null;
    private ApiServices RetroApiCall;
    private ApiRequestListener mListener = this;
    private List<Call> mCallList = new ArrayList<>();
    private ArrayList<String> paramValues = null;
    /**
     * Every field is read from an intent extra in onCreate and is null if that extra was not
     * supplied.
     */
    private String oppCommMessage,oppCommDate,oppCommTitle,oppCommMsgType,oppCommMsgId,oppCommRepliedMessage,oppMatriId,maskedMatriId,oppName,oppImage,oppType,oppMsgPriority,oppCommTitleContent;
    private LinearLayout sender_communitcation;
    private View comm_view;
    private String callFrom;
    private ImageView ivProfileImg;
    /**
     * Set only after a send succeeds. onBackPressed reads it to choose the result code.
     */
    private boolean isapplyed = false;
    /***
     * CLASS CONSTRCUTORS
     ***/
    public CommunicationHistoryReplyMessage() {
        // Built once per instance from the base URL UrlGenerator returns for 0.
        RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    }
    /**
     * Create the activity initialization
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs in one try block, so an exception stops everything after it. A null message
        // extra at the isEmpty checks is one such case.
        try {
            super.onCreate(savedInstanceState);
            setContentView(com.brinora.R.layout.activity_communication_history_reply_message);

            ViewGroup getActActionBar1 = (ViewGroup)getLayoutInflater()
                    .inflate(com.brinora.R.layout.communication_history_custom_actionbar, null);
            Toolbar toolbar = (Toolbar) findViewById(com.brinora.R.id.toolbar);
            setSupportActionBar(toolbar);

            /*** Initialize CustomTextView CustomActionBar *** */
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(getActActionBar1);
            ivProfileImg = (ImageView)getActActionBar1.findViewById(com.brinora.R.id.ivProfileImg);
            tvProfileUsername = (CustomTextView) getActActionBar1.findViewById(com.brinora.R.id.tvProfileUsername);
            tvMatriid = (CustomTextView) getActActionBar1.findViewById(com.brinora.R.id.tvMatriid);

             txt_date = (CustomTextView) findViewById(com.brinora.R.id.txt_date);
             txt_communication_title = (CustomTextView) findViewById(com.brinora.R.id.txt_communication_title);
             txt_communication_message = (CustomTextView) findViewById(com.brinora.R.id.txt_communication_message);
            txt_communication_reply_titlte = (CustomTextView) findViewById(com.brinora.R.id.txt_communication_reply_titlte);
             et_mssage_reply = (CustomEditText) findViewById(com.brinora.R.id.et_mssage_reply);
            btn_submit = (CustomButton) findViewById(com.brinora.R.id.btn_submit);
            sender_communitcation = (LinearLayout) findViewById(com.brinora.R.id.sender_communitcation);
            txt_sent_comm_message_tittle = (CustomTextView) findViewById(com.brinora.R.id.txt_sent_comm_message_tittle);
            txt_sent_comm_message_content = (CustomTextView) findViewById(com.brinora.R.id.txt_sent_comm_message_content);
            txt_communication_message_readmore = (CustomTextView) findViewById(com.brinora.R.id.txt_communication_message_readmore);
            et_mssage_reply = (CustomEditText) findViewById(com.brinora.R.id.et_mssage_reply);
            btn_submit = (CustomButton) findViewById(com.brinora.R.id.btn_submit);
                comm_view = findViewById(com.brinora.R.id.comm_view);

            // Receiving Intent Value From Adapter Class
            oppMatriId = getIntent().getStringExtra("oppMatriID");
            maskedMatriId =  getIntent().getStringExtra("maskedMatriId");
            oppName = getIntent().getStringExtra("oppName");
            oppImage = getIntent().getStringExtra("oppImage");
            oppCommTitle =getIntent().getStringExtra("oppCommTitle");
            oppCommMessage = getIntent().getStringExtra("oppCommMessage");
            oppCommDate =  getIntent().getStringExtra("oppCommDate");
            oppCommMsgType =  getIntent().getStringExtra("oppCommMsgType");
            oppCommMsgId = getIntent().getStringExtra("oppCommMsgId");
            oppCommRepliedMessage =  getIntent().getStringExtra("oppCommRepliedMessage");
            oppType =  getIntent().getStringExtra("oppType");
            oppMsgPriority =  getIntent().getStringExtra("oppMsgPriority");
            oppCommTitleContent =  getIntent().getStringExtra("oppCommTitleContent");
            // Defaults to an empty string, so the later equalsIgnoreCase calls never see null.
            callFrom =  getIntent().getStringExtra("callFrom") != null ? getIntent().getStringExtra("callFrom") : "";



            // Gender "1" gets the female placeholder and error image. Every other value gets the
            // male ones, cropped to a circle.
            if(Constants.USER_GENDER.equalsIgnoreCase("1"))
            {
                Glide.with(getApplicationContext())
                        .load(oppImage).apply(new RequestOptions()
                                .centerCrop()
                                .transform(new CircleTransform(getApplicationContext()))
                                .placeholder(R.drawable.add_photo_female)
                                .error(R.drawable.add_photo_female))
                        .into(ivProfileImg);
            }else {
                Glide.with(getApplicationContext())
                        .load(oppImage).apply(new RequestOptions()
                                .centerCrop()
                                .transform(new CircleTransform(getApplicationContext()))
                                .placeholder(R.drawable.add_photo_male)
                                .error(R.drawable.add_photo_male))
                        .into(ivProfileImg);
            }
            tvProfileUsername.setText(oppName);
            tvMatriid.setText(oppMatriId);
            // The raw date string goes through CommonUtilities.dateFormat with format option 1.
            txt_date.setText(CommonUtilities.getInstance().dateFormat(oppCommDate,1));
            txt_communication_title.setText(oppCommTitle);
            // An empty message body falls back to the title content, so the body area is never
            // left blank when a title exists.
            if(oppCommMessage.isEmpty())
            {
                txt_communication_message.setText(oppCommTitleContent);
            }
            else
            {
                txt_communication_message.setText(oppCommMessage);
            }
            txt_communication_message.setMovementMethod(new ScrollingMovementMethod());

            // Same gender rule as the image: "1" addresses the other member as "her", anything
            // else as "his".
            if(Constants.USER_GENDER.equalsIgnoreCase("1"))
            {
                txt_communication_reply_titlte.setText("Reply to her message");
            }
            else {
                txt_communication_reply_titlte.setText("Reply to his message");
            }

            // Initialize clicklistener for Communicationhistory Message Reply
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Google Analytics For Replied
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(CommunicationHistoryReplyMessage.this,getResources().getString(com.brinora.R.string.pm_replied),
                            getResources().getString(com.brinora.R.string.comm_history),
                            getResources().getString(com.brinora.R.string.pm_Lable_replied),1L);

                    // The analytics event is sent before validation, so every tap counts.
                    // Non-empty text with type "Message" or "RN" uses request 25, and "VR" uses
                    // 309, all matched ignoring case. For example, "Hi" with type "vr" sends 309.
                    // Empty text or any other type only shows a toast.
                    if((et_mssage_reply.getText().toString().length() >0 ) && (oppType.equalsIgnoreCase("Message") || oppType.equalsIgnoreCase("RN")))
                    {
                        commonSendMailReply(25,et_mssage_reply.getText().toString());
                    }
                    else if((et_mssage_reply.getText().toString().length() >0 ) && oppType.equalsIgnoreCase("VR"))
                    {
                        commonSendMailReply(309,et_mssage_reply.getText().toString());
                    }
                    else {
                        CommonUtilities.getInstance().displayToastMessage(getResources().getString(com.brinora.R.string.comm_history_mail_empty_content), CommunicationHistoryReplyMessage.this);
                    }
                }
            });

            // Only "replied" changes the layout. Every other value, including the default empty
            // string, keeps the reply form.
            if(callFrom != null){
                if (callFrom.equalsIgnoreCase("replied")) {
                    // Read-only mode: the reply box, button, reply heading and plain message view
                    // are hidden, and the scrollable "read more" view is shown instead.
                    sender_communitcation.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.GONE);
                    et_mssage_reply.setVisibility(View.GONE);
                    txt_communication_message.setVisibility(View.GONE);
                    txt_communication_reply_titlte.setVisibility(View.GONE);
                    txt_communication_message_readmore.setVisibility(View.VISIBLE);
                    String  message;
                    //handle if oppCommRepliedMessage has Empty string
                    if(!oppCommRepliedMessage.isEmpty()){
                            message = oppCommRepliedMessage;
                        // Only the text before the first "<br" tag, or all of it without one, is
                        // shown, and the whole text is lowercased first. For example,
                        // "Thanks<BR/>Regards" is shown as "thanks".
                        int findIndex = message.toLowerCase().indexOf("<br");
                        if (findIndex < 0) findIndex = message.toLowerCase().length();
                        txt_sent_comm_message_tittle.setText(oppCommTitleContent);
                        txt_sent_comm_message_content.setText(message.toLowerCase().substring(0,findIndex));
                        txt_sent_comm_message_content.setMovementMethod(new ScrollingMovementMethod());
                        comm_view.setVisibility(View.VISIBLE);
                        // The original message is shown with its HTML tags stripped by
                        // getHtmlTagRemover, in both branches.
                        txt_communication_message_readmore.setText(CommonUtilities.getInstance().getHtmlTagRemover(oppCommMessage));
                    }
                    else {
                        // With no earlier reply, the reply title, reply content and divider are
                        // hidden, and only the original message remains.
                        txt_sent_comm_message_tittle.setVisibility(View.GONE);
                        txt_sent_comm_message_content.setVisibility(View.GONE);
                        comm_view.setVisibility(View.GONE);
                        txt_communication_message_readmore.setText(CommonUtilities.getInstance().getHtmlTagRemover(oppCommMessage));
                    }

                    txt_communication_message_readmore.setMovementMethod(new ScrollingMovementMethod());

                    // This overwrites any title set above. Priority "3" together with message type
                    // "1" means the other member replied; any other pair means the user replied.
                    if(Constants.USER_GENDER.equalsIgnoreCase("1"))
                    {
                        if(oppMsgPriority.equalsIgnoreCase("3") && oppCommMsgType.equalsIgnoreCase("1"))
                        {
                            txt_sent_comm_message_tittle.setText("She has replied to your message.");
                        }
                        else
                            txt_sent_comm_message_tittle.setText("You have replied to her message");
                    }
                    else {
                        if(oppMsgPriority.equalsIgnoreCase("3") && oppCommMsgType.equalsIgnoreCase("1"))
                        {
                            txt_sent_comm_message_tittle.setText("He has replied to your message.");
                        }
                        else
                            txt_sent_comm_message_tittle.setText("You have replied to his message");
                    }


                }
            }

            // The header click opens the profile screen for the same member, with "searchbyid" as
            // the origin.
            getActActionBar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentMasked = new Intent(getApplicationContext(), ViewProfileActivity.class);
                    intentMasked.putExtra("matriId",oppMatriId);
                    intentMasked.putExtra("maskedMatriId",maskedMatriId);
                    intentMasked.putExtra("from","searchbyid");
                    startActivity(intentMasked);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }



    }
    /*** COMMON MAIL API METHODS ***/
    private void commonSendMailReply(int requestCode, String mailcontent) {
        try {
            // The dialog cannot be cancelled by the user. It is dismissed when onReceiveResult
            // handles request 25 or 309, or when the request fails.
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage("Sending Mail...");
            progress.show();
            // The order the request expects is own id, other id, text, "New" or "Reply", "single",
            // then "0" for request 25 or oppCommMsgId otherwise. For example, request 309 with
            // text "Hi" gives [MATRIID, oppMatriId, "Hi", "Reply", "single", oppCommMsgId].
            paramValues = new ArrayList<>();
            paramValues.add(Constants.MATRIID);
            paramValues.add(oppMatriId);
            paramValues.add(mailcontent);
            if (requestCode == 25) {
                paramValues.add("New");
            } else {
                paramValues.add("Reply");
            }
            paramValues.add("single");
            if (requestCode == 25) {
                paramValues.add("0");
            } else {
                paramValues.add(oppCommMsgId);
            }
            // Both request codes use doSendInterest; only the URL and parameters built for the
            // code differ.
            Call<EI_PM_OperationModel> callSendMail = RetroApiCall.doSendInterest(UrlGenerator.getRetrofitRequestUrlForPost(requestCode), WebServiceUrlParameters.getInstance().getRetroFitParameters(paramValues, requestCode));
            mCallList.add(callSendMail);
            RetrofitConnect.getInstance().AddToEnqueue(callSendMail, mListener, requestCode);

        } catch (Exception e) {
            // Any exception here is discarded without a message to the user.
            e.getMessage();
        }
    }
    @Override
    public void onReceiveResult(int reqcode, Response response) {
        switch (reqcode)
        {
            case 25:
            case 309:
            try {

                // Dismissing before parsing means the dialog closes even when parsing then throws.
                if (progress != null && progress.isShowing())
                    progress.dismiss();

                EI_PM_OperationModel sendMailModel = RetrofitConnect.getInstance().dataConvertor(response,EI_PM_OperationModel.class);
                // Only "200", in any letter case, counts as sent. Otherwise the server's ERRORDESC
                // is shown and the screen stays open for another attempt.
                if (sendMailModel.RESPONSECODE.equalsIgnoreCase("200")) {
                    Toast.makeText(CommunicationHistoryReplyMessage.this, "Mail sent successfully", Toast.LENGTH_LONG).show();
                    // Reads the extra under the key "CallFrom". RESULT_OK is set only when it
                    // equals "commHistory", ignoring case.
                    String finishactiv = getIntent().getStringExtra("CallFrom");
                    if (finishactiv.equalsIgnoreCase("commHistory"))
                        setResult(RESULT_OK,getIntent());
                    // The flag is set before finish, but because finish is called directly,
                    // onBackPressed does not run on this path.
                    isapplyed = true;
                    finish();
                } else {
                    CommonUtilities.getInstance().displayToastMessage(sendMailModel.ERRORDESC,this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    public void onReceiveError(int reqCode, String errorMessage) {
        // An error only closes the dialog; no message is shown and the reply text stays for
        // another try.
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }
    @Override
    public void onBackPressed()
    {
        // Returns result code 109 after a successful send and RESULT_CANCELED otherwise, with the
        // launching intent as data.
        Intent returnIntent = getIntent();
        if (isapplyed) {
            setResult(109, returnIntent);
        } else
        {
            setResult(RESULT_CANCELED, returnIntent);
        }
        finish();
    }

    /***  INITIALIZE RELATED WITH HOME **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it returns the same result as the
        // back key.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
