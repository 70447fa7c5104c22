/*
 * Shows a paged list of profiles for one kind of access (phone, horoscope or photo, picked by the
 * "from" intent extra) and asks for more pages as the user scrolls. constructParams builds the
 * positional parameters for request 20071, and GetGrantedList enqueues the call through
 * RetrofitConnect with this activity as listener. onReceiveResult appends the returned profiles to
 * the shared static Constants.communicationList and refreshes the adapter. The scroll listener
 * feeds listScroll, which requests the next page once the last row is on screen and isloading is
 * false. The fields page and isloading carry paging state between these calls, and the shared list
 * is emptied when the screen is left.
 */
package com.brinora.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommunicationModel;
import com.brinora.helpers.RecyclerItemDecoration;
import com.brinora.ui.adapter.PrivacyListingAdapter;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PrivacyListing extends AppCompatActivity implements ApiRequestListener {
    private Toolbar toolbar;
    private androidx.appcompat.app.ActionBar actionBar;
    private RecyclerView recyclerview;
    private String from;
    private RecyclerView.LayoutManager mLayoutManager;
    private PrivacyListingAdapter privacyListingAdapter;
    private ListScrollListener mListScrollListener;
    /**
     * First visible row index, shown in listItemPosition; it is only updated while that index is
     * above 0.
     */
    private int visibleItemPosition = 0;
    /**
     * One-based page number sent as the third request parameter; it is only incremented, in
     * listScroll's posted runnable, and never reset here.
     */
    private int page = 1;
    private ApiServices RetroApiCall;
    private RelativeLayout connection_timeout_id;
    /**
     * While true, listScroll requests no further page; it is set true when a page is requested and
     * again after a response with fewer than 10 profiles.
     */
    private boolean isloading;
    private int profileTotalItemCount;
    private int profileLastVisibleItem;
    private int profileVisibleItemCount;
    private int profileFirstVisibleItem;
    private TextView listItemPosition = null;
    private LinearLayout count_lstpos_layout = null;
    private ApiRequestListener mListener;
    private List<Call> mCallList;
    private ArrayList<String> paramValues;
    /**
     * Holds only the most recent page, because onReceiveResult clears it before each fill.
     */
    private ArrayList<CommunicationModel.PROFILEDETAIL> searchResult;
    private CommunicationModel communicationModel;

    /**
     * Runs before onCreate, so the Retrofit service, the listener reference and both lists exist
     * before any view code; isloading starts false so the first end-of-list scroll may request a
     * page.
     */
    public PrivacyListing() {
        RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1000));
        mListener = this;
        mCallList=new ArrayList<Call>();
        searchResult=new ArrayList<CommunicationModel.PROFILEDETAIL>();
        isloading=false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_privacy_listing);
            toolbar= (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
            from = getIntent().getStringExtra("from");
            // For from "Phone" the title becomes "Phone Number Access", for "Photo" it becomes
            // "Photo Access"; a missing extra throws here and the catch skips the remaining setup.
            if(from.toLowerCase().equalsIgnoreCase("phone")){
                actionBar.setTitle(from+" Number Access");
            }else{
                actionBar.setTitle(from+" Access");
            }
            mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerview.setHasFixedSize(true);
            recyclerview.setItemAnimator(new DefaultItemAnimator());
            recyclerview.addItemDecoration(new RecyclerItemDecoration(30));
            recyclerview.setLayoutManager(mLayoutManager);
            connection_timeout_id = (RelativeLayout) findViewById(R.id.connection_timeout_id);
            listItemPosition = (TextView) findViewById(R.id.listItemPosition);
            count_lstpos_layout = (LinearLayout) findViewById(R.id.count_lstpos_layout);
            // The timeout view, the position counter and its layout start hidden; tapping the
            // timeout view retries with the current page.
            connection_timeout_id.setVisibility(View.GONE);
            count_lstpos_layout.setVisibility(View.GONE);
            listItemPosition.setVisibility(View.GONE);
            privacyListingAdapter=new PrivacyListingAdapter(PrivacyListing.this,from);
            recyclerview.setAdapter(privacyListingAdapter);
            connection_timeout_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    constructParams();
                }
            });
            mListScrollListener = new ListScrollListener();
            recyclerview.addOnScrollListener(mListScrollListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * paramValues must already be built by constructParams, its only caller. Each call is kept in
     * mCallList, and the reply comes back to onReceiveResult under the same code 20071.
     */
    private void GetGrantedList() {
        try{
            Call<CommunicationModel> communication = RetroApiCall.getCommunicationProfiles(UrlGenerator.
                            getRetrofitRequestUrlForPost(20071),
                    WebServiceUrlParameters.getInstance().
                            getRetroFitParameters(paramValues,20071));
            mCallList.add(communication);
            RetrofitConnect.getInstance().AddToEnqueue(communication,mListener,20071);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onReceiveResult(int requestCode, Response response) {
        if (requestCode == 20071) {

            try {
                if (response != null) {
                    // Only this page is kept in searchResult; pages build up in
                    // Constants.communicationList instead.
                    searchResult.clear();
                    communicationModel = RetrofitConnect.getInstance().dataConvertor(response, CommunicationModel.class);
                    if(communicationModel.RESPONSECODE.equalsIgnoreCase("200")) {
                        searchResult.addAll(communicationModel.PROFILEDETAILS);
                        // A full page keeps paging on: 10 profiles give isloading false, so the
                        // next end-of-list scroll asks for page 2; 7 profiles give true and stop
                        // further requests.
                        isloading = (searchResult.size() < 10) ? true : false;
                        CommonUtilities.getInstance().cancelProgressDialog(this);
                        // Appended, not replaced, so earlier pages stay in the shared list across
                        // responses.
                        Constants.communicationList.addAll(searchResult);
                        if(!isloading){
                            privacyListingAdapter.showLoading(false);
                            privacyListingAdapter.notifyDataSetChanged();
                        }else{
                            privacyListingAdapter.showLoading(false);
                            recyclerview.getAdapter().notifyDataSetChanged();
                        }

                    }else {
                        // On a response code other than "200", isloading keeps the value set when
                        // the page was requested, so listScroll requests nothing more.
                        privacyListingAdapter.showLoading(false);
                         privacyListingAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null response shows a toast and leaves the list and isloading as they
                    // were.
                    CommonUtilities.getInstance().displayToastMessage(getString(R.string.vp_commom_error_600), getApplicationContext());
                }
            } catch (Exception err) {
                try {
                    err.getMessage();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            } finally {
                CommonUtilities.getInstance().cancelProgressDialog(this);
            }
        }
        // Cancels the progress dialog for every request code, not just 20071.
        CommonUtilities.getInstance().cancelProgressDialog(this);
    }

    @Override
    public void onReceiveError(int requestCode, String errorMessage) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared static list so the next opening of this screen starts from no rows.
        Constants.communicationList.clear();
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
        // Clears the shared list and finishes without calling super, so the list is already empty
        // when onDestroy runs.
        Constants.communicationList.clear();
        finish();
    }

    /**
     * Does nothing but toast when offline; otherwise it maps from to a type code and builds the
     * request.
     */
    private void constructParams() {
        try{
            if (CommonUtilities.getInstance().isNetAvailable(this)) {
                String type="";
                // Matching is exact and case-sensitive: only "Phone", "Horoscope" and "Photo" set
                // a type, any other value leaves it empty, and a null from throws and is caught
                // below.
                switch (from){
                    case "Phone":
                        type = "4";
                        break;
                    case "Horoscope":
                        type = "6";
                        break;
                    case "Photo":
                        type = "2";
                        break;
                }
                // A fresh list on each call; the values are positional, read by
                // getRetroFitParameters with code 20071, so their order must not change.
                paramValues = new ArrayList<>();
                paramValues.add(Constants.MATRIID);
                paramValues.add(Constants.USER_GENDER);
                paramValues.add(page + "");
                paramValues.add("RRPHOTO");
                paramValues.add("R");
                paramValues.add(type);
                paramValues.add("RequestDate");
                paramValues.add("1");
                GetGrantedList();
            } else {
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


                /**
                 * Receives the counts that onScrolled reads from the layout manager.
                 */
                private void listScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            if (CommonUtilities.getInstance().isNetAvailable(this)) {

                if (firstVisibleItem > 0) {
                    visibleItemPosition = firstVisibleItem;
                    // profileLastVisibleItem is set by onScrolled just before this call.
                    Constants.lastVisiItmPosListOrGrid = profileLastVisibleItem;
                    listItemPosition.setText(visibleItemPosition + "");
                    listItemPosition.setVisibility(View.VISIBLE);
                }
                // Triggers when the last row is on screen: first 7 plus 3 visible equals a total
                // of 10, and with isloading false the next page is requested.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0 && isloading == false) {
                    // Posting moves the adapter change and the request out of the scroll callback;
                    // RecyclerView rejects data-set changes made while it is scrolling or laying
                    // out.
                    recyclerview.post(new Runnable() {
                        @Override
                        public void run() {
                            count_lstpos_layout.setVisibility(View.VISIBLE);
                            // Set before the request so later scroll events skip the load until
                            // onReceiveResult decides again.
                            isloading = true;
                            page = page + 1;
                            privacyListingAdapter.showLoading(true);
                            privacyListingAdapter.notifyDataSetChanged();
                            constructParams();
                        }
                    });
                }
            } else {
                // When offline, every scroll event shows this toast instead of paging.
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

                /**
                 * Reads positions on each scroll and shows the position counter only while the
                 * list is moving.
                 */
                class ListScrollListener extends RecyclerView.OnScrollListener {
                    int initialFirstVisibleItem = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            try {
                count_lstpos_layout.setVisibility(View.GONE);
                // Dragging or settling shows the counter layout; idle hides it.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    count_lstpos_layout.setVisibility(View.GONE);
                } else {
                    count_lstpos_layout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {

                LinearLayoutManager layoutManager = null;
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Counts the child views attached to the list, so partly visible rows are
                // included.
                profileVisibleItemCount = recyclerView.getChildCount();
                profileTotalItemCount = layoutManager.getItemCount();
                profileFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                profileLastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int currentFirstVisibleItem = profileFirstVisibleItem;
                listScroll(profileFirstVisibleItem, profileVisibleItemCount, profileTotalItemCount);
                this.initialFirstVisibleItem = currentFirstVisibleItem;
                // Stops the parent view from taking over the rest of the touch gesture while the
                // list scrolls.
                recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
