/*
 * Shows a paged list of profiles in one of two modes chosen by pos (0 or 1), fetched from the
 * server one page at a time. initializeView cancels pending calls, empties the shared
 * Constants.alllistdata and sends the first-page request (id 56). onReceiveResult parses that
 * reply, records the total in mTotalCount, fills alllistdata and installs a new adapter in
 * Constants.searchProfileAdapter. As the list scrolls, listScroll sends the next-page request (id
 * 57) near the end, and its rows are appended to alllistdata. The flags isloading and count decide
 * which requests go out and which replies are accepted. Failures and empty results show the
 * connection_timeout_id panel, and a broadcast registered in onResume switches that panel to the
 * no-data message.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.helpers.JsonParsing;
import com.brinora.helpers.RecyclerItemDecoration;
import com.brinora.ui.activities.ActivityBoard;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.adapter.SearchProfileAdapter;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.ui.interfaces.onScrollForActionBarShowOrHide;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class ContactViewedFragment extends Fragment implements View.OnClickListener,
        ApiRequestListener {

    /**
     * The host activity, stored in onAttach; it is used for resources, toasts, receiver
     * registration and finish().
     */
    private Activity context = null;
    private View rootView = null;
    /**
     * The page number sent by constructedParams, starting at 1. initializeView resets it to 1, and
     * it grows by one before each next-page request.
     */
    private int page = 1;
    public RecyclerView recyclerView = null;
    /**
     * Holds the rows of the page that was parsed last; they are copied or appended into
     * Constants.alllistdata.
     */
    private ArrayList<SearchResultsModel.PROFILE> searchResult = new ArrayList<>();
    /**
     * The 1-based position written into the listItemPosition overlay, so a first visible index of
     * 0 shows "1".
     */
    private int visibleItemPosition= 0;
    private TextView listItemPosition = null;
    private LinearLayout latestMatches_lstpos_layout = null;
    private LinearLayout latestMatches_layout = null;
    /**
     * The retry and no-data panel. It sends taps to onClick, except after the no-data paths set
     * its listener to null.
     */
    private RelativeLayout connection_timeout_id = null;
    private TextView connection_timeout;
    /**
     * Rebuilt by constructedParams, together with requestUrl, before every request.
     */
    private androidx.collection.ArrayMap<String, String> parameters = new androidx.collection.ArrayMap<String,String>();
    private String requestUrl = null;
    /**
     * Blocks further page requests. It is true while a request is in flight, and it stays true
     * once alllistdata holds at least mTotalCount rows or a page has failed, until a reload.
     */
    private boolean isloading = false;
    /**
     * The host activity seen through the scroll interface; onAttach throws if the activity does
     * not implement it.
     */
    private onScrollForActionBarShowOrHide scroll_interface;
    private JSONObject searchRes = null;
    /**
     * Raised on every onCreateView, reset to 0 by the retry tap and set to 1 when a first-page
     * request is sent. A first-page response (request 56) is parsed only while this is exactly 1.
     */
    private int count = 0;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The last visible row reported by onScrolled; listScroll copies it to
     * Constants.lastVisiItmPosListOrGrid, which is used to scroll back after a page is appended.
     */
    private int profileLastVisibleItem;
    private ProgressBar loading = null;
    /**
     * The adapter mode, "CV" for pos 0 and "VC" for pos 1.
     */
    private String from = "";
    /**
     * Selects the list. 0 requests "PhoneViewedByMe" with adapter mode "CV", and 1 requests
     * "WhoViewedMyPhone" with mode "VC". Any other value adds neither one.
     */
    private int pos = 0;
    /**
     * TOTALRESULTS from the first page; paging stops once alllistdata holds this many rows.
     */
    private int mTotalCount = 0;

    /**
     * The Retrofit service, built when the fragment is created, using base URL index 0.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));

    /**
     * This fragment itself, so that replies to requests 56 and 57 come back to onReceiveResult or
     * onReceiveError.
     */
    private ApiRequestListener mListener = this;
    /**
     * Every enqueued call; initializeView cancels them all and clears the list.
     */
    private List<Call> mCallList = new ArrayList<>();

    /**
     * An empty Fragment subclass whose constructor ignores its argument. The static
     * newInstance(int) below shares its name but returns a ContactViewedFragment.
     */
    @SuppressLint("ValidFragment")
    public class newInstance extends Fragment
    {
        public newInstance (int position)
        {

        }
    }



    /**
     * With this constructor pos keeps its default of 0, the first list mode.
     */
    public ContactViewedFragment()
    {

    }
    /**
     * Stores the list mode in pos. The annotation silences lint's check on fragments with
     * non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public ContactViewedFragment(int pos)
    {
        this.pos = pos;
    }

    /**
     * Factory that returns a fragment whose pos equals position.
     */
    public static ContactViewedFragment newInstance(int position)
    {
        return new ContactViewedFragment(position);
    }

    /**
     * Reloads from page 1, but only once onCreateView has produced a view; called earlier it does
     * nothing.
     */
    public void refreshPage()
    {
        if(rootView != null)
        {
            initializeView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the activity as context and requires it to implement onScrollForActionBarShowOrHide,
     * otherwise a ClassCastException stops the attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

        if (!(activity instanceof onScrollForActionBarShowOrHide)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet onScroll");
        }
        scroll_interface = (onScrollForActionBarShowOrHide) activity;

    }

    /**
     * Raises count, then inflates the layout and looks up its views. An exception is caught, and
     * the current rootView (null on a first failure) is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {

            count = count + 1;
            rootView = inflater.inflate(R.layout.matches, container, false);
            findviews(rootView);

        } catch (Exception e) {
            e.getMessage();
        }
        return rootView;
    }
    /**
     * Listens for the "start.fragment.callShortlistNodataView" broadcast while resumed; a failure
     * to register is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            context.registerReceiver(callShortlistNodata,new IntentFilter("start.fragment.callShortlistNodataView"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the first load here, after onCreateView has found the views that initializeView
     * touches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        initializeView();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Unregistering throws when the receiver is not registered; that exception is printed and
     * ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            context.unregisterReceiver(callShortlistNodata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * On the broadcast, shows the panel with the no-data text for this pos, removes its tap
     * handler and hides the list layouts and the position overlay. A NullPointerException from
     * views not yet found is caught.
     */
    BroadcastReceiver callShortlistNodata = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                connection_timeout_id.setOnClickListener(null);
                connection_timeout_id.setVisibility(View.VISIBLE);
                showNoFoundData();
                latestMatches_lstpos_layout.setVisibility(View.GONE);
                latestMatches_layout.setVisibility(View.GONE);
                listItemPosition.setVisibility(View.GONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Finds the views, hides the panel and the overlay, makes this fragment the panel's click
     * handler, and gives the list a vertical LinearLayoutManager, a 30 item decoration and the
     * default animator.
     */
    private void findviews(View rootView) {
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        listItemPosition = (TextView) rootView.findViewById(R.id.listItemPosition);
        connection_timeout_id = (RelativeLayout) rootView.findViewById(R.id.connection_timeout_id);
        connection_timeout_id.setVisibility(View.GONE);
        connection_timeout_id.setOnClickListener(this);
        connection_timeout = (TextView) rootView.findViewById(R.id.connection_timeout);
        listItemPosition = (TextView) rootView.findViewById(R.id.listItemPosition);
        latestMatches_lstpos_layout = (LinearLayout) rootView.findViewById(R.id.latestMatches_lstpos_layout);
        latestMatches_layout = (LinearLayout) rootView.findViewById(R.id.latestMatches_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(30));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        listItemPosition.setVisibility(View.GONE);
    }

    /**
     * Resets all paging state, then acts only when ActivityBoard reports tab 0 and the second tab
     * is not selected. In that case it installs the scroll listener and either sends the
     * first-page request or shows the offline panel. On other tabs only the reset happens.
     */
    private void initializeView()
    {
        try {
            // A reply still due from the last load would fill the shared list after this reset.
            for (Call call : mCallList) call.cancel();
            mCallList.clear();
            // Both lists are cleared before they are replaced, so any holder still referring to
            // the old list objects sees them empty.
            searchResult.clear();
            mTotalCount = 0;
            page =1;
            Constants.alllistdata.clear();
            searchResult = new ArrayList<>();
            Constants.alllistdata = new ArrayList<>();

            if (ActivityBoard.getTabPosition() == 0 && !ActivityBoard.isSeconTabSelected()) {
                // The position overlay is shown only while the list is moving and is hidden again
                // when scrolling goes idle. The listener of an earlier load is dropped first, so one
                // scroll to the end asks for one page.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE)
                            latestMatches_lstpos_layout.setVisibility(View.GONE);
                        else
                            latestMatches_lstpos_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        // In this method, recyclerView is the fragment's field and view is the
                        // list that scrolled. The id check updates the saved last-visible row only
                        // when they are the same view.
                        super.onScrolled(recyclerView, dx, dy);

                        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            int id = view.getId();
                            if (id == recyclerView.getId()) {
                                profileLastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            }
                            // Passes the first visible index, the attached child count and the
                            // adapter item count. For example, 15 + 5 == 20 marks the end of a
                            // 20-row list.
                            listScroll(view, layoutManager.findFirstVisibleItemPosition(), recyclerView.getChildCount(), layoutManager.getItemCount());
                        }
                    }
                });
                // Online: hides the list and the panel until the first page arrives.
                if (CommonUtilities.getInstance().isNetAvailable(context))
                {
                    latestMatches_lstpos_layout.setVisibility(View.GONE);
                    latestMatches_layout.setVisibility(View.GONE);
                    connection_timeout_id.setVisibility(View.GONE);
                    // Right after the reset above, the list is empty and page is 1. This path
                    // therefore sends the first-page request, and count becomes 1 so that
                    // onReceiveResult accepts the reply.
                    if (Constants.alllistdata.size() == 0
                            && (count == 1 || page == 1)) {
                        try {
                            constructedParams(page);
                            // Set before the call goes out, so no scroll can ask for page 2 until
                            // the first page has decided the flag.
                            isloading = true;
                            count = 1;
                            loading.setVisibility(View.VISIBLE);
                            // The call is kept in mCallList so that a later reset can cancel it;
                            // tag 56 marks it as the first page in onReceiveResult.
                            Call<String> callList = RetroApiCall.getStringData(requestUrl, parameters);
                            mCallList.add(callList);
                            RetrofitConnect.getInstance().AddToEnqueue(callList, mListener, 56);
                        } catch (Exception se) {
                            se.printStackTrace();
                        }

                    }
                }
                else
                {
                    // Offline: shows the panel with the timeout text, hides both list layouts and
                    // shows a network toast.
                    latestMatches_lstpos_layout.setVisibility(View.GONE);
                    latestMatches_layout.setVisibility(View.GONE);
                    connection_timeout.setText(context.getResources().getString(R.string.connection_timeout));
                    connection_timeout_id.setVisibility(View.VISIBLE);
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),context );
                }
                // When alllistdata already holds rows, builds an adapter in this pos's mode and
                // scrolls back to Constants.lastVisiItmPosListOrGrid; a saved value of 0 means no
                // scroll.
                if (Constants.alllistdata.size() != 0) {
                    CommonUtilities
                            .getInstance()
                            .showProgressDialog(
                                    context,
                                    context.getResources().getString(
                                            R.string.loading_msg));
                    if(pos == 0)
                    {
                        from = "CV";
                    }
                    else if(pos == 1)
                    {
                        from = "VC";
                    }
                    Constants.searchProfileAdapter = new SearchProfileAdapter(
                            context, from);
                    recyclerView.setAdapter(Constants.searchProfileAdapter);
                    if (Constants.lastVisiItmPosListOrGrid != 0) {
                        recyclerView.getLayoutManager().scrollToPosition(
                                Constants.lastVisiItmPosListOrGrid);
                    }
                    loading.setVisibility(View.GONE);
                    CommonUtilities.getInstance().cancelProgressDialog(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Handles replies by request id: 56 is the first page, 57 is a later page, and other ids are
     * ignored.
     */
    @Override
    public void onReceiveResult(int requestID, Response response) {
        switch (requestID) {
            case 56: {
                final String responseStr = (String) response.body();
                CommonUtilities.getInstance().cancelProgressDialog(context);
                // An error body is split on "~", and its second field is the error code. For
                // example, a body of the form X~102 gives "102", the connect-timeout message. A
                // body without "~" makes the index lookup throw, which the catch below absorbs,
                // and then no panel is shown.
                if (responseStr != null && responseStr.contains("ExceptionBlock")) {
                    try {
                        String[] exception = responseStr.split("~");
                        String errorCode = exception[1];

                        // Online, each code 100 to 105 maps to its own message and any other code
                        // to the timeout text. Offline, the tap-to-retry text is shown instead.
                        if (CommonUtilities.getInstance().isNetAvailable(context))
                        {
                            if (errorCode.equalsIgnoreCase("100"))
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.fileNotFoundException), Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources().getString(R.string.fileNotFoundException));
                            }
                            else if (errorCode.equalsIgnoreCase("101"))
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.unknowHostException), Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources().getString(R.string.unknowHostException));
                            }
                            else if (errorCode.equalsIgnoreCase("102"))
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.connectTimeOutException), Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources().getString(R.string.connectTimeOutException));
                            }
                            else if (errorCode.equalsIgnoreCase("104"))
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.socketException), Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources().getString(R.string.socketException));
                            }
                            else if (errorCode.equalsIgnoreCase("105"))
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.socketTimeoutException), Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources().getString(R.string.socketTimeoutException));
                            }
                            else if (errorCode.equalsIgnoreCase("103"))
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.connectException), Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources().getString(R.string.connectException));
                            }
                            else
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.connection_timeout), Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources().getString(R.string.connection_timeout));
                            }
                        }
                        else
                        {
                            Toast.makeText(context, context.getResources().getString(R.string.connection_timeout_tap), Toast.LENGTH_SHORT).show();
                            connection_timeout.setText(context.getResources().getString(R.string.connection_timeout_tap));
                        }
                        // The panel appears for every error code, with the list layouts hidden.
                        connection_timeout_id.setVisibility(View.VISIBLE);
                        latestMatches_lstpos_layout.setVisibility(View.GONE);
                        latestMatches_layout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                else if (responseStr != null && !responseStr.isEmpty())
                {
                    // A non-empty body clears the last page and shows the list layouts before
                    // parsing.
                    searchResult.clear();
                    latestMatches_lstpos_layout.setVisibility(View.VISIBLE);
                    latestMatches_layout.setVisibility(View.VISIBLE);
                    try
                    {
                        // Only a reply to a first-page request sent by initializeView (count set
                        // to 1) is parsed. If count has changed since, the reply is dropped.
                        if (count == 1)
                        {
                            searchRes = new JSONObject(responseStr);
                            JsonParsing jsonParsing = new JsonParsing(context);
                            // CommonUtilities judges the RESPONSECODE and ERRORDESC pair. A
                            // rejected pair goes to the re-login or no-data branches below.
                            if (CommonUtilities.getInstance().isServiceResponseValidOrNot(searchRes.getString("RESPONSECODE"),searchRes.getString("ERRORDESC")))
                            {
                                // A non-numeric TOTALRESULTS throws here; the outer catch prints
                                // it and the list stays empty.
                                if (Integer.parseInt(searchRes.getString("TOTALRESULTS")) > 0)
                                {
                                    try {
                                        mTotalCount = Integer.parseInt(searchRes.getString("TOTALRESULTS"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mTotalCount = 0;
                                    }
                                    // Shows the total as a toast, with wording that depends on
                                    // pos.
                                    if(pos == 0)
                                    {
                                        CommonUtilities.getInstance().displayToastMessage((mTotalCount + " Contact Viewed"), context);
                                    }
                                    else if(pos == 1)
                                    {
                                        CommonUtilities.getInstance().displayToastMessage((mTotalCount + " Viewed My Contact"), context);
                                    }
                                    // Rows are loaded only for code "200" with description
                                    // "Success", compared without case.
                                    if (searchRes.getString("RESPONSECODE").equalsIgnoreCase("200") && searchRes.getString("ERRORDESC").equalsIgnoreCase("Success")) {
                                        if (searchRes.has("SRCHTIME")) {
                                            Constants.TimeStamp = searchRes.getString("SRCHTIME");
                                        }
                                        // JsonParsing.loginResponse, called with mode 8, turns the
                                        // response into the page's profile list, which replaces
                                        // the shared list.
                                        searchResult = (ArrayList<SearchResultsModel.PROFILE>) jsonParsing.loginResponse(8, searchRes);
                                        Constants.alllistdata.clear();
                                        Constants.alllistdata.addAll(searchResult);
                                        // With TOTALRESULTS 45 and 20 rows, 20 < 45 clears
                                        // isloading, so scrolling may request page 2. With 12
                                        // total and 12 rows, the flag stays true and no more pages
                                        // are requested.
                                        if (Constants.alllistdata.size() >= mTotalCount)
                                            isloading = true;
                                        else
                                            isloading = false;
                                        // A new adapter is installed for pos 0 or 1; for any other
                                        // pos the previous adapter remains.
                                        if (pos == 0) {
                                            Constants.searchProfileAdapter = new SearchProfileAdapter(context, "CV");
                                            recyclerView.setAdapter(Constants.searchProfileAdapter);
                                        } else if (pos == 1) {
                                            Constants.searchProfileAdapter = new SearchProfileAdapter(context, "VC");
                                            recyclerView.setAdapter(Constants.searchProfileAdapter);
                                        }
                                        CommonUtilities.getInstance().cancelProgressDialog(context);
                                    }
                                }
                                else
                                {
                                    // A total of 0 shows the no-data text with the panel's tap
                                    // handler removed, so it offers no retry.
                                    connection_timeout_id.setOnClickListener(null);
                                    connection_timeout_id.setVisibility(View.VISIBLE);
                                    latestMatches_lstpos_layout.setVisibility(View.GONE);
                                    listItemPosition.setVisibility(View.GONE);
                                    latestMatches_layout.setVisibility(View.GONE);
                                    showNoFoundData();
                                }
                            }
                            else
                            {
                                // Code 626 runs loginIntoApp while online. If
                                // checkLoginIsValidOrNot accepts the reply, this activity finishes
                                // and HomeScreenActivity starts.
                                if (searchRes.getString("RESPONSECODE").equalsIgnoreCase("626"))
                                {
                                    if (CommonUtilities.getInstance().isNetAvailable(
                                            context)) {
                                        CommonUtilities
                                                .getInstance()
                                                .showProgressDialog(
                                                        context,
                                                        context.getResources().getString(
                                                                R.string.loading_msg));
                                        String loginResponse = CommonUtilities.getInstance()
                                                .loginIntoApp(context);
                                        if (loginResponse != null) {
                                            if (CommonUtilities
                                                    .getInstance()
                                                    .checkLoginIsValidOrNot(
                                                            loginResponse, context)) {
                                                Intent intent = new Intent(context,
                                                        HomeScreenActivity.class);

                                                context.finish();
                                                startActivity(intent);
                                            }
                                        }
                                        CommonUtilities.getInstance().cancelProgressDialog(context);
                                    }
                                }
                                else
                                {
                                    // Any other rejected code shows the no-data panel with taps
                                    // removed.
                                    latestMatches_lstpos_layout.setVisibility(View.GONE);
                                    listItemPosition.setVisibility(View.GONE);
                                    latestMatches_layout.setVisibility(View.GONE);
                                    connection_timeout_id.setVisibility(View.VISIBLE);
                                    connection_timeout_id.setOnClickListener(null);
                                    showNoFoundData();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    if (responseStr != null && responseStr.contains("Exception")) {
                        Toast.makeText(context, "Sorry time out", Toast.LENGTH_SHORT).show();
                    }

                }
                // Every first-page reply ends by hiding the spinner, whichever branch ran.
                loading.setVisibility(View.GONE);
            }
            break;
            // A later-page reply is appended with no check on count. Invalid JSON goes to
            // onReceiveError through the catch.
            case 57: {
                searchResult.clear();
                final String responseStr = (String) response.body();
                try {
                    searchRes = new JSONObject(responseStr);
                    JsonParsing jsonParsing = new JsonParsing(context);

                    if (CommonUtilities.getInstance().isServiceResponseValidOrNot(searchRes.getString("RESPONSECODE"),searchRes.getString("ERRORDESC")))
                    {
                        searchResult = (ArrayList<SearchResultsModel.PROFILE>) jsonParsing
                                .loginResponse(8, searchRes);
                        // Rows are appended, not replaced. For example, with a total of 45: 20 +
                        // 20 = 40 < 45 allows page 3, and 40 + 5 = 45 sets isloading and stops
                        // paging.
                        Constants.alllistdata.addAll(searchResult);
                        if (Constants.alllistdata.size() < mTotalCount) {
                            isloading = false;
                            // The footer spinner is removed whether or not more pages remain.
                            Constants.searchProfileAdapter.showLoading(false);
                        } else {
                            isloading = true;
                            Constants.searchProfileAdapter.showLoading(false);
                        }
                        if(pos == 0)
                        {
                            from = "CV";
                        }
                        else if(pos == 1)
                        {
                            from = "VC";
                        }
                        // Redraws the whole list, then scrolls to
                        // Constants.lastVisiItmPosListOrGrid, the last visible row saved by
                        // listScroll.
                        Constants.searchProfileAdapter.notifyDataSetChanged();
                        recyclerView.getLayoutManager().scrollToPosition(
                                Constants.lastVisiItmPosListOrGrid);

                    }
                    else if (searchRes.getString("RESPONSECODE").equalsIgnoreCase("626"))
                    {
                        if (CommonUtilities.getInstance().isNetAvailable(context))
                        {
                            CommonUtilities
                                    .getInstance()
                                    .showProgressDialog(
                                            context,
                                            context.getResources().getString(
                                                    R.string.loading_msg));
                            String loginResponse = CommonUtilities.getInstance()
                                    .loginIntoApp(context);
                            if (loginResponse != null) {
                                if (CommonUtilities
                                        .getInstance()
                                        .checkLoginIsValidOrNot(
                                                loginResponse, context)) {
                                    Intent intent = new Intent(context,
                                            HomeScreenActivity.class);

                                    context.finish();
                                    startActivity(intent);
                                }
                            }
                            CommonUtilities.getInstance().cancelProgressDialog(context);
                        }
                    }
                    else
                    {
                        // Any other code only removes the footer. isloading keeps the true value
                        // it got when the request was sent, so no more pages are requested until a
                        // reload.
                        Constants.searchProfileAdapter.showLoading(false);
                        Constants.searchProfileAdapter.notifyDataSetChanged();
                    }
                } catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                    onReceiveError(57, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * Runs on each scroll event, and only while online. It updates the position overlay and the
     * saved row, and at the end of the list schedules the next-page request.
     */
    private void listScroll(View view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount)
    {
        try {

            if (CommonUtilities.getInstance().isNetAvailable(context)) {

                visibleItemPosition = (firstVisibleItem + 1);

                listItemPosition.setVisibility(View.VISIBLE);
                listItemPosition.setText(""	+ visibleItemPosition);

                if(recyclerView != null)
                {
                    // Saves the row reported by onScrolled, used to scroll back after a page
                    // append or an adapter rebuild.
                    Constants.lastVisiItmPosListOrGrid = profileLastVisibleItem;
                }
                // Reached the end of the list: request the next page
                if ((firstVisibleItem + visibleItemCount) == totalItemCount)
                {
                    // An empty list (total 0) never asks for more. A request already in flight or
                    // a finished list is blocked by isloading.
                    if(totalItemCount != 0 && !isloading && recyclerView!=null)
                    {
                        // Posting defers the adapter changes past the current scroll callback,
                        // since RecyclerView rejects adapter notifications made while it is
                        // scrolling or computing a layout.
                        recyclerView.post(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        isloading = true;
                                        // The page is raised before the parameters are built, so
                                        // after page 1 the request asks for page 2.
                                        page = page + 1;
                                        constructedParams(page);
                                        // Shows the adapter's loading footer until the reply with
                                        // tag 57 removes it.
                                        Constants.searchProfileAdapter.showLoading(true);
                                        Constants.searchProfileAdapter.notifyDataSetChanged();
                                        Call<String> callList = RetroApiCall.getStringData(requestUrl, parameters);
                                        mCallList.add(callList);
                                        RetrofitConnect.getInstance().AddToEnqueue(callList, mListener, 57);

                                    }
                                }

                        );
                    }

                }
            } else {
                // Offline, each scroll event only shows the network toast.
                CommonUtilities.getInstance().displayToastMessage(
                        context.getResources().getString(R.string.network_msg),
                        context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A tap on the panel while online sets count to 0, hides the panel and shows the list layout,
     * then hands over to the activity's onConnectionTimeOut. Offline, it only shows the network
     * toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.connection_timeout_id:
                if (CommonUtilities.getInstance().isNetAvailable(context))
                {
                    count = 0;
                    connection_timeout_id.setVisibility(View.GONE);
                    latestMatches_layout.setVisibility(View.VISIBLE);
                    scroll_interface.onConnectionTimeOut();
                }
                else
                {
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.network_msg), context);
                }
                break;

        }

    }

    /**
     * Builds the request fields in a fixed order: MATRIID, COMMUNITYID, USER_GENDER, the page
     * number, the fixed value "20", then the list type for pos 0 or 1. WebServiceUrlParameters
     * turns these into parameters for service 20023, and UrlGenerator gives the matching URL.
     */
    private void constructedParams(int page) {
        ArrayList<String> field = new ArrayList<>();
        field.add(Constants.MATRIID);
        field.add(Constants.COMMUNITYID);
        field.add(Constants.USER_GENDER);
        field.add(String.valueOf(page));
        field.add("20");

        if (pos == 0) {
            field.add("PhoneViewedByMe");
        } else if (pos == 1) {
            field.add("WhoViewedMyPhone");
        }
        parameters = WebServiceUrlParameters.getInstance().getRetroFitParameters(field, 20023);
        requestUrl = UrlGenerator.getRetrofitRequestUrlForPost(20023);
    }

    /**
     * Sets only the panel text: the CV text for pos 0 and the VC text for any other pos. Callers
     * handle visibility.
     */
    private void showNoFoundData()
    {
        if(pos == 0)
        {
            connection_timeout.setText(context.getResources().getString(
                    R.string.nodatafound_desc_cv));
        }
        else
        {
            connection_timeout.setText(context.getResources().getString(
                    R.string.nodatafound_desc_vc));
        }
    }


    /**
     * A failed or unreadable request takes its spinner and footer away and shows the retry panel,
     * whose tap loads page 1 again.
     */
    @Override
    public void onReceiveError(int requestID, String error) {
        // Hides the first-page spinner and, when an adapter exists, the footer, whichever request
        // failed.
        loading.setVisibility(View.GONE);
        if (Constants.searchProfileAdapter != null) {
            Constants.searchProfileAdapter.showLoading(false);
            Constants.searchProfileAdapter.notifyDataSetChanged();
        }
        connection_timeout.setText(context.getResources().getString(R.string.connection_timeout));
        connection_timeout_id.setVisibility(View.VISIBLE);
    }

    /**
     * Hides nothing; it drops the views kept for reuse and rebinds every row through the adapter,
     * if one exists. Any exception, such as the list not yet being found, is printed.
     */
    public void updateListOnCommChange() {
        try {

            recyclerView.invalidate();
            recyclerView.getRecycledViewPool().clear();
            recyclerView.refreshDrawableState();
            if (Constants.searchProfileAdapter != null) {
                Constants.searchProfileAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
