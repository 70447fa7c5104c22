/*
 * Shows the history of communications with one other member and reloads it on demand. onCreate
 * reads that member's details from the launching intent, shows them in a custom action bar and
 * builds the adapter over communicationHistoryList. constructParams enqueues a POST with request
 * code 20088 through RetrofitConnect, with this activity as listener. onReceiveResult then refills
 * that same list in place and notifies the adapter. The list is requested again when a child
 * screen returns RESULT_OK for one of four request codes, or when the user taps the retry panel.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommunicationHistoryModel;
import com.brinora.helpers.CustomTextView;
import com.brinora.helpers.RecyclerItemDecoration;
import com.brinora.ui.adapter.CommunicationHistoryAdapter;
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
 * Acts as its own ApiRequestListener, so the reply to each request enqueued in constructParams
 * comes back to onReceiveResult with the request code it was sent with.
 */
public class CommunicationHistory extends BaseScreenActivity implements View.OnClickListener,ApiRequestListener {
    private CommunicationHistoryModel communicationHistoryModel;
    /**
     * Cleared and refilled in place rather than replaced, so it stays the same object that was
     * handed to the adapter in onCreate.
     */
    private ArrayList<CommunicationHistoryModel.DATAS> communicationHistoryList=new ArrayList<>();
    private RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private CommunicationHistoryAdapter communicationHistoryAdapter;
    private ImageView ivProfileImg;
    /**
     * Details of the other member, read from intent extras in onCreate and passed on to the
     * adapter and to the profile screen opened from the action bar.
     */
    private  String oppImage,oppName,oppMatriId,maskedOppMatriId,oppPublish,oppPhoneProtected;
    private CustomTextView tvProfileUsername , tvMatriid;
    /**
     * Retry panel: setViewWhenNoResult shows it, and tapping it runs onClick.
     */
    private RelativeLayout connection_timeout_id=null;
    private ProgressBar loading=null;
    private ApiRequestListener mListener = this;
    /**
     * Each enqueued call is appended here.
     */
    private List<Call> mCallList = new ArrayList<>();
    private ApiServices RetroApiCall;
    private CustomTextView connection_timeout;
    private ArrayList<String> paramValues;

    /**
     * The API service is built once per instance, before onCreate runs, from the base URL that
     * UrlGenerator returns for 1000.
     */
    public CommunicationHistory() {
        RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1000));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup shares one try block, so an exception at any step is printed and every later
        // step is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(com.brinora.R.layout.activity_communication_history);

            // Inflated without a parent because it is only placed on screen as the action bar's
            // custom view.
            ViewGroup getActActionBar1 = (ViewGroup)getLayoutInflater()
                    .inflate(com.brinora.R.layout.communication_history_custom_actionbar, null);
            Toolbar toolbar = (Toolbar) findViewById(com.brinora.R.id.toolbar);
            setSupportActionBar(toolbar);
            final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            // The custom view is attached only when a support action bar exists. The lookups below
            // read the inflated layout either way.
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(getActActionBar1);
            }
            ivProfileImg = (ImageView)getActActionBar1.findViewById(com.brinora.R.id.ivProfileImg);
            tvProfileUsername = (CustomTextView) getActActionBar1.findViewById(com.brinora.R.id.tvProfileUsername);
            tvMatriid = (CustomTextView) getActActionBar1.findViewById(com.brinora.R.id.tvMatriid);

            recyclerview = (RecyclerView)findViewById(com.brinora.R.id.recyclerview);
            loading = (ProgressBar) findViewById(com.brinora.R.id.loading);
            connection_timeout_id = (RelativeLayout) findViewById(com.brinora.R.id.connection_timeout_id);

            connection_timeout = (CustomTextView) findViewById(com.brinora.R.id.connection_timeout);
             // Each extra is null when the launching intent did not supply it.
             oppMatriId = getIntent().getStringExtra("oppMatriID");
            maskedOppMatriId = getIntent().getStringExtra("maskedOppMatriID");
             oppName = getIntent().getStringExtra("oppName");
             oppImage = getIntent().getStringExtra("oppImage");
            oppPublish =getIntent().getStringExtra("oppPublish");
            oppPhoneProtected = getIntent().getStringExtra("oppPhoneProtected");
            // The placeholder depends on Constants.USER_GENDER: "1" uses the female image and "2"
            // the male image. Any other value loads no image.
            if(Constants.USER_GENDER.equalsIgnoreCase("1"))
            CommonUtilities.getInstance().loadGlideImage(getApplicationContext(),oppImage,ivProfileImg,
                    R.drawable.add_photo_female,R.drawable.add_photo_female,1,true,true);
            else if(Constants.USER_GENDER.equalsIgnoreCase("2"))
            CommonUtilities.getInstance().loadGlideImage(getApplicationContext(),oppImage,ivProfileImg,
                    R.drawable.add_photo_male,R.drawable.add_photo_male,1,true,true);
            tvProfileUsername.setText(oppName);
            tvMatriid.setText(maskedOppMatriId);

            // Google Analytics For Landing on Communication History
            GAAnalyticsOperations.getInstance().sendScreenData(
                    getApplicationContext().getResources().getString(com.brinora.R.string.comm_history),
                    getApplicationContext());

            mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerview.setHasFixedSize(true);
            recyclerview.setItemAnimator(new DefaultItemAnimator());
            recyclerview.addItemDecoration(new RecyclerItemDecoration(30));
            recyclerview.setLayoutManager(mLayoutManager);
            // The adapter gets the member details plus the list that onReceiveResult later fills.
            communicationHistoryAdapter = new CommunicationHistoryAdapter(this,oppMatriId,maskedOppMatriId,oppName,oppImage,oppPublish,oppPhoneProtected,
                    communicationHistoryList,getSupportFragmentManager());
            recyclerview.setAdapter(communicationHistoryAdapter);

            // The first request is sent only after the adapter is attached, so the result always
            // has an adapter to notify.
            constructParams();
            connection_timeout_id.setOnClickListener(this);
            // Tapping anywhere on the custom action bar opens the profile screen for the same
            // member, with "searchbyid" as the origin.
            getActActionBar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentMasked = new Intent(getApplicationContext(), ViewProfileActivity.class);
                    intentMasked.putExtra("matriId",oppMatriId);
                    intentMasked.putExtra("maskedMatriId",maskedOppMatriId);
                    intentMasked.putExtra("from","searchbyid");
                    startActivity(intentMasked);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these four request codes combined with RESULT_OK trigger a reload. Any other result
        // leaves the current list as it is.
        if((requestCode == 109 || requestCode == 110 ||
                requestCode == 113 || requestCode == 114))
        {
            if(resultCode == RESULT_OK)
            {
                constructParams();
            }
        }

    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops the rows held for the adapter once the activity is destroyed.
        communicationHistoryList.clear();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK, with the original intent, only if the adapter reports a
        // communication action. Otherwise the activity finishes with no result set here.
        if(communicationHistoryAdapter.getCommAction())
        {
            setResult(RESULT_OK,getIntent());
        }
        finish();
    }

    @SuppressWarnings("ConstantConditions")
    private void constructParams() {
        try {
            // Without a connection, only a toast is shown: no spinner and no request.
            if (CommonUtilities.getInstance().isNetAvailable(this)) {
                loading.setVisibility(View.VISIBLE);
                // Parameters go in order, own id then the other member's id, and
                // WebServiceUrlParameters maps them for request 20088.
                paramValues = new ArrayList<>();

                paramValues.add(Constants.MATRIID);
                paramValues.add(oppMatriId);
                Call<CommunicationHistoryModel> callCommunicationHistory = RetroApiCall.getCommunicationHistory(UrlGenerator.getRetrofitRequestUrlForPost(20088),
                        WebServiceUrlParameters.getInstance().getRetroFitParameters(paramValues, 20088));
                mCallList.add(callCommunicationHistory);
                // The response arrives asynchronously through mListener in onReceiveResult, tagged
                // 20088.
                RetrofitConnect.getInstance().AddToEnqueue(callCommunicationHistory, mListener,20088);
            }
            else
            {
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(com.brinora.R.string.network_msg),this);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onReceiveResult(int reqcode, Response response) {
        switch (reqcode) {
            case 20088:
                try {
                    // The spinner is hidden first, so it goes away whatever the outcome.
                    loading.setVisibility(View.GONE);
                    if (response!= null) {

                        communicationHistoryModel = RetrofitConnect.getInstance().dataConvertor(response, CommunicationHistoryModel.class);
                        // Only a "200" response code, in any letter case, replaces the rows. Any
                        // other code leaves the old rows and shows a generic error toast.
                        if (communicationHistoryModel.RESPONSECODE.equalsIgnoreCase("200")) {

                            // Present View
                            if(communicationHistoryList!=null)
                                communicationHistoryList.clear();
                            else
                                communicationHistoryList=new ArrayList<>();
                            // The rows are copied into the shared list, and notifyDataSetChanged
                            // then redraws the whole list.
                            communicationHistoryList.addAll(communicationHistoryModel.DATAS);
                            communicationHistoryAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            CommonUtilities.getInstance().displayToastMessage(getString(R.string.vp_commom_error_600),getApplicationContext());

                        }
                    }else{
                        // A null response only shows a time-out toast. The list and panel stay
                        // unchanged.
                        setViewWhenException();

                    }
                } catch (Exception e) {
                    e.getMessage();
                    // Any exception while parsing or reading the model, such as a missing response
                    // code, ends here and may show the empty or offline panel.
                    setViewWhenNoResult();

                }
                break;


        }
    }

    @Override
    public void onReceiveError(int reqCode, String errorMessage) {

    }
    /*** If There is No Result show a MSG**/
    private void setViewWhenNoResult() {
        // The panel appears when no history row is on screen. Rows already shown stay, and a
        // failed parse then leaves the screen unchanged.
        if (communicationHistoryList.size() <= 0) {
            connection_timeout_id.setVisibility(View.VISIBLE);
            showNoFoundData();
        }
    }
    /**
     * SHOW NO FOUND DATA ACCORDING TO NET CONNECTION
     **/
    private void showNoFoundData() {
        // Connectivity is checked at the moment the panel is shown, so the same empty list reads
        // as offline or as no data.
        if (!CommonUtilities.getInstance().isNetAvailable(this))
        {
            connection_timeout.setText(getResources().getString(com.brinora.R.string.network_msg) + " - tap to retry");
        }
        else {
            connection_timeout.setText(getResources().getString(com.brinora.R.string.nodatafound_search));
        }
    }

    /** IF EXCEPTION OCCURECD**/
    private void setViewWhenException(){
        Toast.makeText(getApplicationContext(),"Sorry time out",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The panel is hidden before retrying. Without a connection it is shown again with a toast
        // and no request is sent.
        if(v.getId()==com.brinora.R.id.connection_timeout_id){
            connection_timeout_id.setVisibility(View.GONE);
            if (CommonUtilities.getInstance().isNetAvailable(this)) {
                constructParams();
            }
            else {
                connection_timeout_id.setVisibility(View.VISIBLE);
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(com.brinora.R.string.network_msg),this);
            }
        }
    }


    }
