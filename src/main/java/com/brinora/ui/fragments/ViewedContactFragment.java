/*
 * Shows one of two paged profile lists, picked by pos: 0 asks the service for "PhoneViewedByMe"
 * and 1 asks for "WhoViewedMyPhone". onActivityCreated and refreshPage both call initializeView,
 * which cancels pending calls and empties the shared Constants.alllistdata. When ActivityBoard
 * reports tab position 1, it also installs a scroll listener and enqueues page 1, whose reply
 * reaches onReceiveResult as SEARCH_DATA, fills the shared list and sets a new adapter kept in
 * Constants.searchProfileAdapter. Scrolling to the last row makes listScroll enqueue the next page
 * as SEARCH_MORE_DATA, which is appended to the same list, while isloading keeps requests from
 * overlapping. Errors, empty results and a broadcast swap the list for a panel whose text depends
 * on pos.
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment handles its own retry-panel clicks and receives its network replies itself, because
 * mListener points back at this instance.
 */
@SuppressLint("ValidFragment")
public class ViewedContactFragment extends Fragment implements View.OnClickListener, ApiRequestListener {

    // Request ids passed to RetrofitConnect and returned in onReceiveResult
    private static final int SEARCH_DATA = 54;
    private static final int SEARCH_MORE_DATA = 55;
    // Service id used to build the request parameters and url
    private static final int GET_SPEC_PH_DET = 20023;

    /**
     * The host activity, stored in onAttach; it supplies resources, toasts and receiver
     * registration, and it is finished when a re-login succeeds.
     */
    private Activity context = null;
    private View rootView = null;
    /**
     * The page number, starting at 1, that constructedParams sends. initializeView resets it to 1,
     * and listScroll raises it before each next-page request, so the first scroll to the end after
     * page 1 sends page 2.
     */
    private int page = 1;
    private String exception = null;
    public RecyclerView recyclerView = null;
    /**
     * Holds only the page most recently parsed and is cleared before each parse; the rows shown on
     * screen accumulate in Constants.alllistdata.
     */
    private ArrayList<SearchResultsModel.PROFILE> searchResult = new ArrayList<SearchResultsModel.PROFILE>();
    private TextView listItemPosition = null, connection_timeout;
    private LinearLayout latestMatches_lstpos_layout = null;
    private LinearLayout latestMatches_layout = null;
    private RelativeLayout connection_timeout_id = null;
    /**
     * Rebuilt by each constructedParams call and read right after it, when the Retrofit call is
     * created.
     */
    private androidx.collection.ArrayMap<String, String> parameters = new androidx.collection.ArrayMap<String, String>();
    private String requestUrl = null;
    /**
     * While true, listScroll asks for no further page. It is set when a request is sent and stays
     * true once the shared list holds at least mTotalCount rows. For example, with a total of 45
     * and 20 rows loaded, 20 >= 45 is false, so paging is allowed again.
     */
    public boolean isloading = false;
    private JSONObject searchRes = null;
    private JsonParsing jsonParsing = null;
    /**
     * Gates parsing of the first-page reply; see onReceiveResult for how it moves.
     */
    private int count = 0;
    /**
     * The 1-based position of the first visible row, shown in listItemPosition while scrolling.
     */
    private int visibleItemPosition = 0;
    private ProgressBar loading = null;
    private String from = "";
    /**
     * Selects the list to request and the texts to show. It survives recreation through the "pos"
     * argument that onCreate reads back.
     */
    private int pos = 0;
    /**
     * TOTALRESULTS from the first page. Comparing it with the size of the shared list decides
     * whether more pages remain.
     */
    private int mTotalCount = 0;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The last visible adapter position from the scroll listener; listScroll copies it to
     * Constants.lastVisiItmPosListOrGrid so the list can be scrolled back there later.
     */
    private int profileLastVisibleItem;
    /**
     * The host activity viewed through its scroll interface; onAttach guarantees it is set, and
     * the retry tap calls onConnectionTimeOut on it.
     */
    private onScrollForActionBarShowOrHide scroll_interface;
    /**
     * The request values, built in a fixed order by constructedParams and handed to
     * getRetroFitParameters.
     */
    private ArrayList<String> paramValues;

    /**
     * Stores pos both in the field and in the arguments Bundle. After the system recreates the
     * fragment with the empty constructor, onCreate can then restore the same list choice.
     */
    @SuppressLint("ValidFragment")
    public ViewedContactFragment(int pos) {
        this.pos = pos;
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        setArguments(args);
    }

    /**
     * Recreation by the system uses this constructor; onCreate then takes pos from the arguments.
     */
    public ViewedContactFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that keeps pos in the arguments by delegating to the pos constructor.
     */
    public static ViewedContactFragment newInstance(int pos) {
        return new ViewedContactFragment(pos);
    }

    /**
     * Does nothing until onCreateView has produced a view. Afterwards it reruns initializeView,
     * which drops pending calls and shared rows and requests page 1 again.
     */
    public void refreshPage() {
        if (rootView != null) {
            flag = 2;
            initializeView();
        }
    }


    /**
     * The argument value wins when present. The current field value is the fallback, so a pos set
     * by the constructor survives a missing key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) pos = getArguments().getInt("pos", pos);
    }

    /**
     * The host must implement onScrollForActionBarShowOrHide. Any other activity gets a
     * ClassCastException here, which aborts the attach.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
        if ((context instanceof onScrollForActionBarShowOrHide)) {
            scroll_interface = (onScrollForActionBarShowOrHide) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet onScroll");
        }
    }

    /**
     * Inflates the matches layout and binds its views. Each call raises count, which
     * onReceiveResult checks before parsing page 1. If inflation throws, the exception is
     * swallowed and the returned rootView may be null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            count++;
            rootView = inflater.inflate(R.layout.matches, container, false);
            findviews(rootView);
        } catch (Exception e) {
            e.getMessage();
        }
        return rootView;
    }


    /**
     * Listens for the "start.fragment.callShortlistNodataView" action while the fragment is
     * resumed; a failed registration is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            context.registerReceiver(callShortlistNodata, new IntentFilter("start.fragment.callShortlistNodataView"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first load starts here, after onCreateView has bound recyclerView and the panels that
     * initializeView uses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        flag = 1;
        initializeView();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered; the catch only prints it.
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
     * Built once per instance with base URL index 0. Every page request goes through this
     * service's getStringData.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    /**
     * Passed to AddToEnqueue so that replies and failures come back to onReceiveResult and
     * onReceiveError on this fragment.
     */
    private ApiRequestListener mListener = this;
    /**
     * Records every enqueued call so initializeView can cancel them all before a reset.
     */
    private List<Call> mCallList = new ArrayList<>();
    /**
     * Initialize the views
     */
    private void findviews(View rootView) {
        // Binds the views and sets up a vertical LinearLayoutManager with item spacing 30. The
        // retry panel starts hidden, and its taps go to onClick. Any exception is printed, leaving
        // the remaining fields null.
        try {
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
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.addItemDecoration(new RecyclerItemDecoration(30));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(mLayoutManager);

            listItemPosition.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set to 1 by onActivityCreated and to 2 by refreshPage.
     */
    int flag = 1;

    /**
     * Resets paging state on every call. Loading and scroll handling happen only when
     * ActivityBoard.getTabPosition() returns 1; on any other tab the lists are emptied and nothing
     * is requested.
     */
    private void initializeView() {
        try {
            // A reply still due from the last load would fill the shared list after this reset.
            for (Call call : mCallList) call.cancel();
            mCallList.clear();
            // Clearing before replacing also empties the old list objects for any other code still
            // holding them.
            searchResult.clear();
            mTotalCount = 0;
            page = 1;
            Constants.alllistdata.clear();
            searchResult = new ArrayList<SearchResultsModel.PROFILE>();
            Constants.alllistdata = new ArrayList<>();
            if (ActivityBoard.getTabPosition() == 1) {
                // The listener of an earlier call, such as a refreshPage, is dropped first, so one
                // scroll to the end asks for one page.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    int initialFirstVisibleItem = 0;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The position footer shows while the list moves and hides once scrolling
                        // stops.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            latestMatches_lstpos_layout.setVisibility(View.GONE);
                        } else {
                            latestMatches_lstpos_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        try {
                            super.onScrolled(recyclerView, dx, dy);
                            // The cast holds because findviews always gives this RecyclerView a
                            // LinearLayoutManager.
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                                    .getLayoutManager();
                            if (view.getId() == recyclerView.getId()) {
                                profileLastVisibleItem = layoutManager
                                        .findLastVisibleItemPosition();
                                initialFirstVisibleItem = layoutManager
                                        .findFirstVisibleItemPosition();
                            }
                            // Passes the first visible position, the attached child count as the
                            // visible count, and the adapter's item count, which listScroll
                            // compares to detect the end of the list.
                            listScroll(view,
                                    layoutManager.findFirstVisibleItemPosition(),
                                    recyclerView.getChildCount(),
                                    layoutManager.getItemCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Clears ActivityBoard's second-tab flag, but only when this fragment is hosted by
                // ActivityBoard.
                if (ActivityBoard.isSeconTabSelected() && getActivity() instanceof ActivityBoard) {
                    ActivityBoard.setIsSeconTabSelected(false);
                }
                // With a network, the panels are hidden and page 1 is requested. Without one, the
                // retry panel shows the timeout text and a toast appears.
                if (CommonUtilities.getInstance().isNetAvailable(context)) {
                    latestMatches_lstpos_layout.setVisibility(View.GONE);
                    latestMatches_layout.setVisibility(View.GONE);
                    connection_timeout_id.setVisibility(View.GONE);
                    // The reset above has just emptied the shared list and set page to 1, so this
                    // check passes every time it is reached.
                    if (Constants.alllistdata.size() == 0 && (count == 1 || page == 1)) {
                        try {
                            constructedParams(page);
                            // Blocks listScroll from sending another page before this reply
                            // arrives.
                            isloading = true;
                            // Setting count to 1 makes onReceiveResult accept the page-1 reply,
                            // even after onCreateView has run several times.
                            count = 1;
                            loading.setVisibility(View.VISIBLE);
                            Call<String> callo = RetroApiCall.getStringData(requestUrl, parameters);
                            mCallList.add(callo);
                            RetrofitConnect.getInstance().AddToEnqueue(callo, mListener, SEARCH_DATA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    latestMatches_lstpos_layout.setVisibility(View.GONE);
                    latestMatches_layout.setVisibility(View.GONE);
                    connection_timeout.setText(context.getResources().getString(
                            R.string.connection_timeout));
                    connection_timeout_id.setVisibility(View.VISIBLE);
                    CommonUtilities.getInstance().displayToastMessage(
                            getResources().getString(R.string.network_msg), context);
                }

                // If the shared list already holds rows, a fresh adapter of type "CV" or "VC" is
                // set, and the list jumps to the saved position, skipped when that position is 0.
                if (Constants.alllistdata.size() != 0) {
                    CommonUtilities.getInstance().showProgressDialog(context, context.getResources().getString(R.string.loading_msg));
                    if (pos == 0)
                        from = "CV";
                    else if (pos == 1)
                        from = "VC";
                    Constants.searchProfileAdapter = new SearchProfileAdapter(context, from);
                    recyclerView.setAdapter(Constants.searchProfileAdapter);
                    if (Constants.lastVisiItmPosListOrGrid != 0)
                        recyclerView.getLayoutManager().scrollToPosition(Constants.lastVisiItmPosListOrGrid);
                    loading.setVisibility(View.GONE);
                    CommonUtilities.getInstance().cancelProgressDialog(context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the position label and saved scroll position, then asks for the next page when the
     * last row is visible. For example, with first visible 15, visible count 5 and item count 20,
     * 15 + 5 == 20, so page 2 is requested if isloading is false. Without a network, each scroll
     * event shows the network toast instead.
     */
    public void listScroll(View view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        try {
            if (CommonUtilities.getInstance().isNetAvailable(context)) {
                visibleItemPosition = firstVisibleItem + 1;
                listItemPosition.setVisibility(View.VISIBLE);
                listItemPosition.setText(visibleItemPosition + "");
                if (recyclerView != null) {
                    Constants.lastVisiItmPosListOrGrid = profileLastVisibleItem;
                }
                // An empty list, with item count 0, never triggers paging; this leaves that case
                // to the page-1 request.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)
                        && totalItemCount != 0 && !isloading) {
                    if (recyclerView != null) {
                        // The request runs in a posted Runnable because RecyclerView throws
                        // IllegalStateException if its adapter is notified from inside a scroll
                        // callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Set first so that no further page is requested until this reply
                                // is handled.
                                isloading = true;
                                page++;
                                constructedParams(page);
                                // Turns on the adapter's loading footer; the adapter was created
                                // when the first-page reply was handled.
                                Constants.searchProfileAdapter.showLoading(true);
                                Constants.searchProfileAdapter.notifyDataSetChanged();
                                Call<String> callo = RetroApiCall.getStringData(requestUrl, parameters);
                                mCallList.add(callo);
                                RetrofitConnect.getInstance().AddToEnqueue(callo, mListener, SEARCH_MORE_DATA);
                            }
                        });
                    }

                }
            } else {
                CommonUtilities.getInstance().displayToastMessage(
                        context.getResources().getString(R.string.network_msg), context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the broadcast, shows the no-data panel with the text for pos and removes its click
     * listener, so tapping it cannot retry. If the views were never bound, the resulting
     * NullPointerException is printed.
     */
    BroadcastReceiver callShortlistNodata = new BroadcastReceiver() {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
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
     * A retry tap with a network resets count to 0, shows the list layout and asks the host
     * through onConnectionTimeOut. Without a network, the tap only shows a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connection_timeout_id:
                if (CommonUtilities.getInstance().isNetAvailable(context)) {
                    count = 0;
                    connection_timeout_id.setVisibility(View.GONE);
                    latestMatches_layout.setVisibility(View.VISIBLE);
                    scroll_interface.onConnectionTimeOut();
                } else {
                    CommonUtilities.getInstance().displayToastMessage(
                            context.getResources().getString(R.string.network_msg), context);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Fills requestUrl and parameters for one page; both fields must be set before each
     * getStringData call that reads them. The values go in this order: member id, community id,
     * gender, page, "20", then the list name. For example, page 3 with pos 1 ends with "3", "20",
     * "WhoViewedMyPhone". A pos other than 0 or 1 sends only five values.
     */
    private void constructedParams(int pageno) {
        // creating the url arrey for posting the values
        paramValues = new ArrayList<>();
        paramValues.add(Constants.MATRIID);
        paramValues.add(Constants.COMMUNITYID);
        paramValues.add(Constants.USER_GENDER);
        paramValues.add(String.valueOf(pageno));
        paramValues.add("20");
        if (pos == 0) {
            paramValues.add("PhoneViewedByMe");
        } else if (pos == 1) {
            paramValues.add("WhoViewedMyPhone");
        }
        // The parameters and the URL are both derived from GET_SPEC_PH_DET, so the two always
        // belong to the same service.
        parameters = WebServiceUrlParameters.getInstance().getRetroFitParameters(paramValues, GET_SPEC_PH_DET);
        requestUrl = UrlGenerator.getRetrofitRequestUrlForPost(GET_SPEC_PH_DET);
    }

    /**
     * pos 0 gets the nodatafound_desc_cv text; every other pos gets nodatafound_desc_vc.
     */
    private void showNoFoundData() {
        if (pos == 0) {
            connection_timeout.setText(context.getResources().getString(
                    R.string.nodatafound_desc_cv));
        } else {
            connection_timeout.setText(context.getResources().getString(
                    R.string.nodatafound_desc_vc));
        }

    }

    /**
     * Clears the recycled view pool so cached holders are not reused, then rebinds every row
     * through notifyDataSetChanged when an adapter exists.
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

    @Override
    public void onReceiveResult(int taskID, Response response) {
        // The body is null when Retrofit got no successful response. Each branch below checks for
        // null before use, except SEARCH_MORE_DATA, where the parse throws and the catches leave
        // the list unchanged and show the retry panel.
        String result = (String) response.body();
        switch (taskID) {
            case SEARCH_DATA:

                // The progress dialog is dismissed for every first-page reply, before any branch
                // runs.
                CommonUtilities.getInstance().cancelProgressDialog(context);
                // An error reply carries a code after "~". For example, "ExceptionBlock~102" gives
                // "102", which maps to the connectTimeOutException text in both the toast and the
                // panel. A reply without "~" throws in split, and the catch leaves the screen
                // unchanged.
                if (result != null && result.contains("ExceptionBlock")) {
						/* Retrieving exception info from exception tag in json obj */
                    try {
                        exception = result.split("~")[1];
                        // When offline, the tap-to-retry text is shown whatever the code was.
                        if (CommonUtilities.getInstance().isNetAvailable(context)) {
                            if (exception.equalsIgnoreCase("100")) {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.fileNotFoundException),
                                        Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources()
                                        .getString(R.string.fileNotFoundException));

                            } else if (exception.equalsIgnoreCase("101")) {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.unknowHostException),
                                        Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources()
                                        .getString(R.string.unknowHostException));

                            } else if (exception.equalsIgnoreCase("102")) {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.connectTimeOutException),
                                        Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources()
                                        .getString(R.string.connectTimeOutException));
                            } else if (exception.equalsIgnoreCase("104")) {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.socketException),
                                        Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources()
                                        .getString(R.string.socketException));
                            } else if (exception.equalsIgnoreCase("105")) {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.socketTimeoutException),
                                        Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources()
                                        .getString(R.string.socketTimeoutException));
                            } else if (exception.equalsIgnoreCase("103")) {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.connectException),
                                        Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources()
                                        .getString(R.string.connectException));
                            } else {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.connection_timeout),
                                        Toast.LENGTH_SHORT).show();
                                connection_timeout.setText(context.getResources()
                                        .getString(R.string.connection_timeout));
                            }
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.connection_timeout_tap),
                                    Toast.LENGTH_SHORT).show();
                            connection_timeout
                                    .setText(context.getResources()
                                            .getString(
                                                    R.string.connection_timeout_tap));
                        }
                        // Every error code ends by showing the retry panel in place of the list.
                        connection_timeout_id.setVisibility(View.VISIBLE);
                        latestMatches_lstpos_layout.setVisibility(View.GONE);
                        latestMatches_layout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else if (result != null && !result.isEmpty()) {
                    // The layouts become visible before parsing, so they stay visible if the parse
                    // fails.
                    searchResult.clear();
                    latestMatches_lstpos_layout.setVisibility(View.VISIBLE);
                    latestMatches_layout.setVisibility(View.VISIBLE);
                    try {
                        // The first page is parsed only when count is exactly 1. count rises each
                        // time onCreateView runs, the retry tap sets it back to 0, and sending a
                        // first-page request sets it to 1.
                        if (count == 1) {
                            searchRes = new JSONObject(result);
                            jsonParsing = new JsonParsing(context);
                            // Only responses accepted by isServiceResponseValidOrNot reach the row
                            // handling; otherwise the code 626 starts a re-login, and anything
                            // else shows the no-data panel.
                            if (CommonUtilities.getInstance().isServiceResponseValidOrNot(searchRes.getString("RESPONSECODE"), searchRes.getString("ERRORDESC"))) {

                                // A total of 0 or less skips the rows and shows the no-data panel
                                // with clicks disabled.
                                if (Integer.parseInt(searchRes.getString("TOTALRESULTS")) > 0) {
                                    try {
                                        mTotalCount = Integer.parseInt(searchRes
                                                .getString("TOTALRESULTS"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mTotalCount = 0;
                                    }

                                    if (pos == 0) {

                                        // For example, a total of 45 shows "45 Contact Viewed" for
                                        // pos 0.
                                        CommonUtilities.getInstance().displayToastMessage(mTotalCount + " Contact Viewed", context);

                                    } else if (pos == 1) {

                                        CommonUtilities.getInstance().displayToastMessage(mTotalCount + " Viewed My Contact", context);

                                    }

                                    // Rows load only for code "200" with description "Success",
                                    // ignoring case. Other valid responses show the count toast
                                    // but leave the list empty.
                                    if (searchRes.getString("RESPONSECODE").equalsIgnoreCase(
                                            "200")
                                            && searchRes.getString("ERRORDESC").equalsIgnoreCase(
                                            "Success")) {
                                        if (searchRes.has("SRCHTIME")) {
                                            Constants.TimeStamp = searchRes
                                                    .getString("SRCHTIME");
                                        }
                                        searchResult = (ArrayList) jsonParsing
                                                .loginResponse(
                                                        8,
                                                        searchRes);

                                        // Page 1 replaces whatever the shared list held.
                                        Constants.alllistdata.clear();
                                        Constants.alllistdata.addAll(searchResult);
                                        isloading = Constants.alllistdata.size() >= mTotalCount;

                                        // The new adapter is kept in Constants so listScroll and
                                        // later page replies can toggle its footer and notify it.
                                        if (pos == 0) {
                                            Constants.searchProfileAdapter = new SearchProfileAdapter(
                                                    context, "CV");
                                            recyclerView.setAdapter(Constants.searchProfileAdapter);

                                        } else if (pos == 1) {
                                            Constants.searchProfileAdapter = new SearchProfileAdapter(context, "VC");
                                            recyclerView.setAdapter(Constants.searchProfileAdapter);

                                        }
                                        CommonUtilities.getInstance().cancelProgressDialog(context);
                                    }
                                } else {

                                    connection_timeout_id.setOnClickListener(null);

                                    connection_timeout_id.setVisibility(View.VISIBLE);

                                    latestMatches_lstpos_layout.setVisibility(View.GONE);
                                    listItemPosition.setVisibility(View.GONE);
                                    latestMatches_layout.setVisibility(View.GONE);

                                    showNoFoundData();

                                }
                            } else if (searchRes.getString("RESPONSECODE").equalsIgnoreCase("626")) {
                                // Code 626 logs in again. On a valid login this activity finishes
                                // and HomeScreenActivity starts; offline, nothing happens.
                                if (CommonUtilities.getInstance().isNetAvailable(context)) {
                                    CommonUtilities.getInstance().showProgressDialog(context, context.getResources().getString(R.string.loading_msg));
                                    String loginResponse = CommonUtilities.getInstance().loginIntoApp(context);
                                    if (loginResponse != null) {
                                        if (CommonUtilities.getInstance().checkLoginIsValidOrNot(loginResponse, context)) {
                                            Intent intent = new Intent(context, HomeScreenActivity.class);
                                            context.finish();
                                            startActivity(intent);
                                        }
                                    }
                                    CommonUtilities.getInstance().cancelProgressDialog(context);
                                }

                            } else {
                                // Any other code shows the no-data panel with clicks disabled and
                                // hides the list layouts.
                                latestMatches_lstpos_layout.setVisibility(View.GONE);
                                listItemPosition.setVisibility(View.GONE);
                                latestMatches_layout.setVisibility(View.GONE);
                                connection_timeout_id.setVisibility(View.VISIBLE);
                                connection_timeout_id.setOnClickListener(null);
                                showNoFoundData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result != null
                        && result.contains("Exception")) {
                    Toast.makeText(
                            context,
                            "Sorry time out",
                            Toast.LENGTH_SHORT).show();
                }
                // The page spinner is hidden after every first-page reply, whichever branch ran.
                loading.setVisibility(View.GONE);

                break;
            case SEARCH_MORE_DATA:
                // A next-page reply appends to the shared list instead of replacing it.
                searchResult.clear();
                try {
                    searchRes = new JSONObject(result);
                    JsonParsing jsonParsing = new JsonParsing(context);
                    if (CommonUtilities.getInstance().isServiceResponseValidOrNot(searchRes.getString("RESPONSECODE"), searchRes.getString("ERRORDESC"))) {
                        searchResult = (ArrayList) jsonParsing.loginResponse(
                                8, searchRes);

                        Constants.alllistdata.addAll(searchResult);

                        // For example, with a total of 45, 40 rows keep paging open. A last page
                        // of 5 brings the count to 45 and sets isloading, which stops paging. In
                        // both cases the footer is removed.
                        if (Constants.alllistdata.size() < mTotalCount) {
                            isloading = false;
                            Constants.searchProfileAdapter.showLoading(false);
                        } else {
                            isloading = true;
                            Constants.searchProfileAdapter.showLoading(false);
                        }
                        if (pos == 0) {
                            from = "CV";
                        } else if (pos == 1) {
                            from = "VC";
                        }
                        Constants.searchProfileAdapter.notifyDataSetChanged();
                        // After the rebind, the list scrolls back to the last visible row saved by
                        // listScroll.
                        recyclerView.getLayoutManager().scrollToPosition(Constants.lastVisiItmPosListOrGrid);

                    } else if (searchRes.getString("RESPONSECODE").equalsIgnoreCase("626")) {
                        if (CommonUtilities.getInstance().isNetAvailable(context)) {
                            CommonUtilities.getInstance().showProgressDialog(context, context.getResources().getString(R.string.loading_msg));
                            String loginResponse = CommonUtilities.getInstance().loginIntoApp(context);
                            if (loginResponse != null) {
                                if (CommonUtilities.getInstance().checkLoginIsValidOrNot(loginResponse, context)) {
                                    Intent intent = new Intent(context, HomeScreenActivity.class);
                                    context.finish();
                                    startActivity(intent);
                                }
                            }
                            CommonUtilities.getInstance().cancelProgressDialog(context);
                        }
                    } else {
                        // An invalid response only removes the footer. isloading stays true from
                        // the request, so no more pages load until initializeView runs again.
                        Constants.searchProfileAdapter.showLoading(false);
                        Constants.searchProfileAdapter.notifyDataSetChanged();
                    }
                } catch (NullPointerException e) {

                    e.printStackTrace();
                    onReceiveError(SEARCH_MORE_DATA, e.getMessage());
                } catch (Exception e) {

                    e.printStackTrace();
                    onReceiveError(SEARCH_MORE_DATA, e.getMessage());
                }

                break;
            default:
                break;
        }
    }

    /**
     * A failed or unreadable request takes its spinner and footer away and shows the retry panel,
     * whose tap loads page 1 again.
     */
    @Override
    public void onReceiveError(int requestID, String error) {
        loading.setVisibility(View.GONE);
        // The check is needed because an error can arrive before any first-page reply has created
        // an adapter.
        if (Constants.searchProfileAdapter != null) {
            Constants.searchProfileAdapter.showLoading(false);
            Constants.searchProfileAdapter.notifyDataSetChanged();
        }
        // The timeout text is used for every failure, whichever request id was passed.
        connection_timeout.setText(context.getResources().getString(R.string.connection_timeout));
        connection_timeout_id.setVisibility(View.VISIBLE);
    }
}
