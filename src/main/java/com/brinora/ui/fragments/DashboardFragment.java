/*
 * Builds a three-part home dashboard: a horizontal carousel of communication profiles at the top,
 * a middle card with two count-and-action slots, and a list of matches at the bottom. On first
 * display, onActivityCreated picks a starting case from the activity counters. callTopSection then
 * tries the cases in order in the background until one returns profiles, fills the carousel,
 * updates the middle card and hands off to callBottomSection for the matches list. Scrolling the
 * carousel pages in more items through inboxListScroll, and the host activity triggers reloads
 * through updateDashAdapter. Most state is shared through static Constants fields (casePriority,
 * communicationList, alllistdata, tracking values) and HomeScreenActivity.profileInfo, so other
 * screens see and change the same lists.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.GlideException;
import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommunicationModel;
import com.brinora.data.model.LoginModel;
import com.brinora.data.model.ProfileInfoModel;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.database.SharedPreferenceData;
import com.brinora.helpers.CustomButton;
import com.brinora.helpers.CustomTextView;
import com.brinora.helpers.DashListener;
import com.brinora.helpers.RecyclerItemDecoration;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.PaymentOffersActivity;
import com.brinora.ui.adapter.BottomRecyclerAdapter;
import com.brinora.ui.adapter.CommunicationBannerAdapter;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.ui.listeners.DashBaordListenr;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Android lint flags fragments that declare a non-default constructor; this suppression allows the
 * two-argument constructor used by newInstance.
 */
@SuppressLint("ValidFragment")
public class DashboardFragment extends Fragment implements View.OnClickListener, ApiRequestListener, DashBaordListenr {
    private Context mContext;
    private RelativeLayout connection_timeout_id = null;
    /**
     * Every counter starts at 1, so before profile data are loaded each case counts as having
     * content and the priority cascade starts at case 0. setProfileCountDetails overwrites them
     * from the cookie info, and pendingReq is the sum of read and unread received messages.
     */
    private int intAcceptrec = 1, msgReadRec = 1, msgunReadRec = 1, pendingReq = 1, reqRecPhoto = 1, shortlisted = 1, whoViewed = 1, profCompletion = 1;
    /**
     * strTopTitle records which case last produced data. Later code compares it, ignoring case,
     * with the top_titleCase strings to pick the adapter type and the middle-card layout.
     * strBottomTitle is set to either "JUST JOINED" or "All Matches" by callBottomSection.
     */
    private String strTopTitle = "", strBottomTitle = "";
    /**
     * Raw completeness values taken from a login or profile model; they are parsed into the
     * Constants.profile_* flags.
     */
    private String sPhoto = "", sHoroscope = "", sStar = "", sPP = "";
    /**
     * Page counters, one per paged case. Each constructed*Params method resets the counters of the
     * other cases to 0, so only the case currently shown keeps its page position.
     */
    private int acceptedPageCount = 0, inboxpageCount = 0, photoReqPageCount = 0, shortlistPageCount, whoViewedPageCount = 0;
    /**
     * isLoadmore set to true blocks inboxListScroll from requesting another page; it is set to
     * false only when a load-more placeholder item has been appended to the carousel list.
     * isQuickResponseLoad set to true makes onActivityCreated skip the initial top load.
     */
    private boolean isLoadmore = true, isQuickResponseLoad = false;
    /**
     * Both task references are cancelled in onDestroy and cleared by their own onPostExecute, so a
     * null value means no dashboard task is pending.
     */
    private AsyncTask bottomAsynctask;
    private View dashTop, dashBottom;
    private AsyncTask topsecAsyncTask = null;
    private ViewPager pager;
    private RecyclerView topRecycler, bottomRecycler;
    private LinearLayout dash_paymentpromolayout;
    private NestedScrollView mScrollContainer;
    private ProgressBar mProgress;
    private LinearLayoutManager topLayoutManager;
    private LinearLayoutManager bottomLayoutManager;
    private CommunicationBannerAdapter topAdapter;
    private BottomRecyclerAdapter bottomAdapter;
    private DashListener mDashListener;//Dashboard cards listener to get called in HomeActivity
    /* Dash Top */
    private AppCompatTextView txtDashTopTitle;
    /**
     * Holds only the most recent page returned by the server. Its items are copied into
     * Constants.communicationList, which is the list the top adapter actually renders.
     */
    private ArrayList<CommunicationModel.PROFILEDETAIL> communicationList = new ArrayList<>();
    /* Dash Mid */
    private CardView midLayCard;
    private CustomTextView mTxtCount1, mTxtCount2;
    private CustomTextView mTxtVal1, mTxtVal2;
    private CustomButton mTxtAction1, mTxtAction2;
    /* Dash Bottom */
    private SearchResultsModel matchesModel;
    /**
     * Two separate view-all views share one click branch in onClick, so both lead to the same
     * destination.
     */
    private AppCompatTextView mDashBottomTitle, mDashBottomViewAll, tvDashBottomViewAll;
    /*Payment promo*/
    private ImageView dash_paymentpromo;
    /**
     * A clone of the last successful bottom list. callTopSection restores it when the top section
     * reloads without network or with the bottom fetch suppressed.
     */
    private ArrayList<SearchResultsModel.PROFILE> tempListData;
    /**
     * Receives the text after the first "~" of an error response code that contains
     * "ExceptionBlock", or "" when there is no such part.
     */
    private String exception = null;
    /**
     * These six titles serve both as the visible header and as case identifiers: index n matches
     * casePriority n in callCase, and adapter selection in callTopSection compares against them.
     */
    private String top_titleCase0 = "Accepted Matches";
    private String top_titleCase1 = "Profile(s) awaiting Response";
    private String top_titleCase2 = "Photo Requests Received";
    private String top_titleCase3 = "Complete Your Profile";
    private String top_titleCase4 = "Members Shortlisted You";
    private String top_titleCase5 = "Members Viewed Your Profile";
    /**
     * Request values and map built by the constructed*Params methods and read immediately
     * afterwards by callCase on the same background thread.
     */
    private ArrayList<String> inboxparamsValues;
    private androidx.collection.ArrayMap<String, String> inboxParametersMap;
    //Retrofit Instance
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    /**
     * Passed to RetrofitConnect.AddToEnqueue so that asynchronous results come back to
     * onReceiveResult and onReceiveError.
     */
    private ApiRequestListener mListener = this;
    /**
     * Collects each enqueued Call that refreshDashAdapter creates.
     */
    private List<Call> mCallList = new ArrayList<>();
    /**
     * Seeded by the constructor, read once by setProfileCountDetails and then set to null, so its
     * completeness flags are applied only on the first count.
     */
    private LoginModel loginModel;

    // The system restores the fragment through this one; the pager is then the view's container.
    public DashboardFragment() {
    }

    //constructor
    public DashboardFragment(ViewPager mpager, LoginModel mloginModel) {
        // The constructor only stores references; views are created later in onCreateView, which
        // also replaces pager with the actual container.
        pager = mpager;
        loginModel = mloginModel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AsyncTask.cancel(true) interrupts a running background thread, and a cancelled task
        // skips onPostExecute. Without this step a finishing task could touch the views of a
        // destroyed fragment.
        if (topsecAsyncTask != null) {
            topsecAsyncTask.cancel(true);
            topsecAsyncTask = null;
        }
        if (bottomAsynctask != null) {
            bottomAsynctask.cancel(true);
            bottomAsynctask = null;
        }
    }

    /**
     * position is accepted but not used; the instance differs only by the pager and login model it
     * receives.
     */
    public static DashboardFragment newInstance(int position, ViewPager pager, LoginModel loginModel) {
        return new DashboardFragment(pager, loginModel);
    }

    /**
     * The stored pager controls whether onActivityCreated and onResume act at all, because both
     * check that the pager is showing page 0.
     */
    public void setPager(ViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is discarded, and the container is cast to ViewPager. The
        // fragment therefore has to be placed directly inside a ViewPager, and this cast overrides
        // any pager set through the constructor.
        View layRoot = super.onCreateView(inflater, container, savedInstanceState);
        pager = (ViewPager) container;
        layRoot = inflater.inflate(R.layout.dash_frag, container, false);
        // init must run before the view is returned, because onActivityCreated, which comes next,
        // relies on the recyclers, adapters and counters it prepares.
        init(layRoot);
        return layRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only when the dashboard is the page on screen. If the pager is null or
        // shows another page, nothing is fetched here.
        if (pager != null && pager.getCurrentItem() == 0) {
            try {
                if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                    // Picks the first case with a non-zero counter. Example: intAcceptrec 0,
                    // pendingReq 3 gives casePriority 1. If every counter is zero, casePriority
                    // keeps whatever static value it already had.
                    if (intAcceptrec > 0) {
                        Constants.casePriority = 0;
                    } else if (pendingReq > 0) {
                        Constants.casePriority = 1;
                    } else if (reqRecPhoto > 0) {
                        Constants.casePriority = 2;
                    } else if (profCompletion > 0) {
                        Constants.casePriority = 3;
                    } else if (shortlisted > 0) {
                        Constants.casePriority = 4;
                    } else if (whoViewed > 0) {
                        Constants.casePriority = 5;
                    }
                    if (!isQuickResponseLoad) {
                        // Bottom flag 0 means that after the top finishes, callBottomSection tries
                        // the "JUST JOINED" search first.
                        callTopSection(Constants.casePriority, 0);
                    }
                } else {
                    // Offline at creation: the tap-to-retry banner is shown instead of loading.
                    tabToRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init(View v) {
        try {
            dashTop = v.findViewById(R.id.dashTop);
            dashBottom = v.findViewById(R.id.dashBottom);
            mProgress = v.findViewById(R.id.progress);
            mScrollContainer = v.findViewById(R.id.scrollContainer);
            // Both sections stay hidden until their data arrive; callTopSection and
            // callBottomSection make them visible only when their adapters have items.
            dashTop.setVisibility(View.GONE);
            dashBottom.setVisibility(View.GONE);
            topRecycler = dashTop.findViewById(R.id.recyclerview);
            bottomRecycler = dashBottom.findViewById(R.id.dashRecycler);
            midLayCard = v.findViewById(R.id.cardView);
            txtDashTopTitle = dashTop.findViewById(R.id.txtDashTopTitle);
            mDashBottomTitle = dashBottom.findViewById(R.id.txtDashTitle);
            mDashBottomViewAll = dashBottom.findViewById(R.id.txtDashViewAll);
            tvDashBottomViewAll = dashBottom.findViewById(R.id.tvDashBottomViewAll);
            connection_timeout_id = (RelativeLayout) v.findViewById(R.id.connection_timeout_id);
            connection_timeout = (CustomTextView) v.findViewById(R.id.connection_timeout);
            // The recyclers sit inside a NestedScrollView, so nested scrolling is turned off and
            // the outer container handles vertical scrolling of the whole page.
            topRecycler.setNestedScrollingEnabled(false);
            bottomRecycler.setNestedScrollingEnabled(false);
            topLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            bottomLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            // The static list is cleared, and that same instance is handed to the adapter below.
            // Later addAll and remove calls on Constants.communicationList therefore change what
            // the carousel shows.
            Constants.communicationList.clear();
            topRecycler.setLayoutManager(topLayoutManager);
            // A placeholder adapter set up for the inbox unread view. callTopSection replaces it
            // once a case returns data, with a type chosen by the title.
            topAdapter = new CommunicationBannerAdapter(mDashListener, getActivity(), "INBOX", "RMUNREAD", 1, getString(R.string.category_dashboard));
            if (getActivity() != null) {
                topAdapter.setFM(getActivity().getSupportFragmentManager());
            }
            topAdapter.setCasePriority(Constants.casePriority);
            topAdapter.setOrientaion(topLayoutManager.getOrientation());
            topAdapter.setList(Constants.communicationList);
            topAdapter.setListener(this);
            topRecycler.setAdapter(topAdapter);
            // A fresh empty static list is created on every view creation, and the bottom adapter
            // is bound to that instance.
            Constants.alllistdata = new ArrayList<>();
            bottomAdapter = new BottomRecyclerAdapter(getActivity(), "LM");
            bottomRecycler.setLayoutManager(bottomLayoutManager);
            bottomRecycler.addItemDecoration(new RecyclerItemDecoration(30));
            bottomAdapter.setList(Constants.alllistdata);
            bottomRecycler.setAdapter(bottomAdapter);
            mTxtCount1 = v.findViewById(R.id.mtxtCount1);
            mTxtCount2 = v.findViewById(R.id.mtxtCount2);
            mTxtVal1 = v.findViewById(R.id.mtxtVal1);
            mTxtVal2 = v.findViewById(R.id.mtxtVal2);
            mTxtAction1 = v.findViewById(R.id.mTxtAction1);
            mTxtAction2 = v.findViewById(R.id.mTxtAction2);
            dash_paymentpromo = v.findViewById(R.id.dash_paymentpromo);
            dash_paymentpromolayout = v.findViewById(R.id.dash_paymentpromolayout);

            mTxtAction1.setOnClickListener(this);
            mTxtAction2.setOnClickListener(this);
            mDashBottomViewAll.setOnClickListener(this);
            tvDashBottomViewAll.setOnClickListener(this);
            connection_timeout_id.setOnClickListener(this);
            // Runs before onActivityCreated, so the counters and profCompletion already reflect
            // loginModel or profileInfo when the starting priority is chosen.
            setProfileCountDetails();
            // The promo block is shown only for a non-empty banner URL. mContext is already set
            // because onAttach runs before onCreateView.
            if (Constants.PAYMENTDASHBANNER != null && !Constants.PAYMENTDASHBANNER.equals("")) {
                dash_paymentpromolayout.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(mContext)
                        .load(Constants.PAYMENTDASHBANNER)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed image load hides the whole promo layout, so an empty
                                // frame never appears. Returning false lets Glide continue its
                                // normal failure handling on the target.
                                dash_paymentpromolayout.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the drawable into the target as
                                // usual.
                                return false;
                            }
                        })
                        .apply(new RequestOptions().centerCrop().dontAnimate()).into(dash_paymentpromo);
                dash_paymentpromolayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent openPaymentOfferspage = new Intent(getActivity(), PaymentOffersActivity.class);
                        startActivity(openPaymentOfferspage);
                    }
                });
            } else {
                dash_paymentpromolayout.setVisibility(View.GONE);
            }
            // Drives paging for the top carousel and keeps horizontal drags from being taken by
            // the parent scroll container.
            topRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int visibleItemCount, totalItemCount, firstVisibleItem;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Asking the parent not to intercept touch events keeps the outer vertical
                    // scroll from taking over a horizontal swipe on the carousel.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // On each scroll step this collects the number of visible children, the
                        // total item count and the first visible position, and hands them to
                        // inboxListScroll. Any exception, including a layout manager of another
                        // type, is only logged.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        visibleItemCount = topRecycler.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        inboxListScroll(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Get method values update in consolidated section
    public void updatemiddleSec() {
        try {
            // getString needs an attached fragment; when the fragment is detached the method does
            // nothing.
            if (isAdded()) {
                // Slot values start at 1 with empty labels; every branch below overwrites all six.
                int frstCount = 1;
                int secCount = 1;
                String frstCnt = "";
                String secCnt = "";
                String frstActions = "";
                String secActions = "";

                // Top shows accepted matches: slot one is awaiting responses when pendingReq is
                // positive, and slot two is shortlisted, or viewed when shortlisted is 0. Example:
                // pendingReq 4, shortlisted 0, whoViewed 7 gives 4 awaiting / 7 viewed. With no
                // pending requests, the slots show shortlisted and viewed.
                if (intAcceptrec > 0 && strTopTitle.equalsIgnoreCase(top_titleCase0)) {
                    if (pendingReq > 0) {
                        frstCount = pendingReq;
                        frstCnt = getString(R.string.dash_sec2_awaiting);
                        frstActions = getString(R.string.dash_sec2_respond);
                        if (shortlisted > 0) {
                            secCount = shortlisted;
                            // The counts only choose the wording: exactly 1 takes the "has"
                            // string, and any other value, including 0, takes the "have" string.
                            secCnt = ((secCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_shortlisted);
                            secActions = getString(R.string.dash_sec2_viewall);
                        } else {
                            secCount = whoViewed;
                            secCnt = ((secCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_viewed);
                            secActions = getString(R.string.dash_sec2_viewall);
                        }
                    } else {
                        frstCount = shortlisted;
                        frstCnt = ((frstCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_shortlisted);
                        frstActions = getString(R.string.dash_sec2_viewall);
                        secCount = whoViewed;
                        secCnt = ((secCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_viewed);
                        secActions = getString(R.string.dash_sec2_viewall);
                    }
                } else if (((shortlisted > 0 || whoViewed > 0))&&!strTopTitle.equalsIgnoreCase(top_titleCase1)) {
                    if (strTopTitle.equalsIgnoreCase(top_titleCase4)) {
                        frstCount = pendingReq;
                        frstCnt = getString(R.string.dash_sec2_awaiting);
                        frstActions = getString(R.string.dash_sec2_respond);
                        secCount = whoViewed;
                        secCnt = ((secCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_viewed);
                        secActions = getString(R.string.dash_sec2_viewall);
                    } else if (strTopTitle.equalsIgnoreCase(top_titleCase5)) {
                        frstCount = pendingReq;
                        frstCnt = getString(R.string.dash_sec2_awaiting);
                        frstActions = getString(R.string.dash_sec2_respond);
                        secCount = shortlisted;
                        secCnt = ((secCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_shortlisted);
                        secActions = getString(R.string.dash_sec2_viewall);
                    } else {
                        frstCount = shortlisted;
                        frstCnt = ((frstCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_shortlisted);
                        frstActions = getString(R.string.dash_sec2_viewall);
                        secCount = whoViewed;
                        secCnt = ((secCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_viewed);
                        secActions = getString(R.string.dash_sec2_viewall);
                    }
                } else {
                    frstCount = shortlisted;
                    frstCnt = ((frstCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_shortlisted);
                    frstActions = getString(R.string.dash_sec2_viewall);
                    secCount = whoViewed;
                    secCnt = ((secCount == 1) ? getString(R.string.dash_sec2_mem_has) : getString(R.string.dash_sec2_mem_hav)) + " " + getString(R.string.dash_sec2_viewed);
                    secActions = getString(R.string.dash_sec2_viewall);
                }

                // A zero count gets the gray button background; onClick ignores slots whose count
                // is not positive.
                if (frstCount == 0) {
                    mTxtAction1.setBackgroundResource(R.drawable.round_btn_gray_services);
                } else {
                    mTxtAction1.setBackgroundResource(R.drawable.rounded_btn_services);
                }

                if (secCount == 0) {
                    mTxtAction2.setBackgroundResource(R.drawable.round_btn_gray_services);
                } else {
                    mTxtAction2.setBackgroundResource(R.drawable.rounded_btn_services);
                }
                // When both counts are 0 the whole card is hidden. callBottomSection checks that
                // visibility to decide how to lay out the top carousel.
                if (frstCount > 0 || secCount > 0) {
                    // For a count of 0 or 1, an action whose text contains the view string is
                    // replaced by the plain view string.
                    if(frstCount<=1 && frstActions.contains(getString(R.string.dash_sec2_view))){
                        frstActions = getString(R.string.dash_sec2_view);
                    }
                    if(secCount<=1 && secActions.contains(getString(R.string.dash_sec2_view))){
                        secActions = getString(R.string.dash_sec2_view);
                    }
                    midLayCard.setVisibility(View.VISIBLE);
                    mTxtCount1.setText(String.valueOf(frstCount));
                    mTxtCount2.setText(String.valueOf(secCount));
                    mTxtVal1.setText(String.valueOf(frstCnt));
                    mTxtVal2.setText(String.valueOf(secCnt));
                    mTxtAction1.setText(String.valueOf(frstActions));
                    mTxtAction2.setText(String.valueOf(secActions));
                } else {
                    midLayCard.setVisibility(View.GONE);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //Check whether profile is complete
    private int checkProfile() {
        // Counts missing profile parts from the four static flags, giving a value from 0 to 4.
        // Example: photo and star flags 0, the others 1, returns 2. A non-zero result allows case
        // 3 to build cards.
        int count = 0;
        try {
            if (Constants.profile_photo == 0) {
                count++;
            }
            if (Constants.profile_horoscope == 0) {
                count++;
            }
            if (Constants.profile_star == 0) {
                count++;
            }
            if (Constants.profile_pp == 0) {
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    //Based on the condition the top section module will be selected and updated the content based on the priority
    private void callTopSection(final int casePriority, final int bottomcae) {
        // Runs the case cascade in the background from casePriority up to 5, then rebuilds the top
        // adapter on the main thread. bottomcae is the bottom flag: -1 skips the bottom fetch when
        // online, and any other value is passed to callBottomSection.
        topsecAsyncTask = new AsyncTask<String, Void, CommunicationModel>() {
            CommunicationModel communication = new CommunicationModel();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress bar is brought in front so it is not hidden behind the scroll
                // container while loading.
                mProgress.setVisibility(View.VISIBLE);
                mProgress.bringToFront();

            }

            @Override
            protected CommunicationModel doInBackground(String... params) {
                try {
                    // Each pass stores its index in Constants.casePriority, so when the loop ends
                    // it holds the case that produced data, or 5 when no case did. If the fragment
                    // is detached, passes are skipped without changing it.
                    for (int i = casePriority; i <= 5; i++) {
                        if (isAdded()) {
                            Constants.casePriority = i;
                            communication = new CommunicationModel();
                            // Without network a pass keeps an empty model, so the loop moves on to
                            // the next case.
                            if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                                communication = callCase(i, 1);
                            }
                            // Case 3 is built locally from the profile flags and has no server
                            // reply, so its code is forced to "200" for onPostExecute to accept
                            // it.
                            if (i == 3) {
                                communication.RESPONSECODE = "200";
                                communication.ERRORDESC = "success";
                            }
                            // Stops at the first case with profiles; for example, an empty
                            // accepted list with 3 pending requests ends at case 1.
                            if (communication != null && communication.PROFILEDETAILS.size() > 0) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Returning from finally hands back the last model even when an exception was
                    // thrown mid-loop.
                    return communication;
                }
            }

            @Override
            protected void onPostExecute(CommunicationModel result) {
                super.onPostExecute(result);
                // Cancelling a task that has already finished changes nothing; setting the
                // reference to null is what lets onResume treat the top as idle.
                if (topsecAsyncTask != null) {
                    topsecAsyncTask.cancel(true);
                }
                topsecAsyncTask = null;

                if (isAdded()) {
                    try {
                        // Both lists are cleared before filling, so a failed or empty result also
                        // empties the carousel.
                        if (communicationList != null && Constants.communicationList != null) {
                            communicationList.clear();
                            Constants.communicationList.clear();
                            communicationList.addAll(result.PROFILEDETAILS);
                            if (result.RESPONSECODE.equalsIgnoreCase("200") && communicationList != null && communicationList.size() > 0) {
                                txtDashTopTitle.setText("" + strTopTitle);
                                Constants.communicationList.addAll(communicationList);
                                // A placeholder item marked isLoadMore is appended only when more
                                // than 5 items arrived and the total on the server is larger.
                                // Example: 10 of 25 gives 11 entries, and isLoadmore becomes false
                                // so that scrolling may fetch the next page. With 5 or fewer items
                                // there is no placeholder.
                                if (Constants.communicationList.size() > 5 && Constants.communicationList.size() < Integer.parseInt(result.TOTALRESULTS)) {
                                    isLoadmore = false;
                                    CommunicationModel.PROFILEDETAIL pro = new CommunicationModel.PROFILEDETAIL();
                                    pro.isLoadMore = true;
                                    Constants.communicationList.add(pro);
                                } else {
                                    isLoadmore = true;
                                }
                                if (getActivity() != null && isAdded()) {
                                    if (topRecycler != null) {
                                        // The old adapter is detached before a new one is built,
                                        // so the recycler does not keep binding the previous
                                        // adapter's views.
                                        topRecycler.setAdapter(null);
                                    }
                                    // The adapter type and box strings follow the title set by
                                    // callCase. If no title matches, the existing adapter is
                                    // reconfigured and reused.
                                    if (strTopTitle.equalsIgnoreCase(top_titleCase0)) {
                                        topAdapter = new CommunicationBannerAdapter(mDashListener, getActivity(), "SENTBOX", "SMACCEPTED", 1, getString(R.string.category_dashboard));
                                    } else if (strTopTitle.equalsIgnoreCase(top_titleCase1)) {
                                        topAdapter = new CommunicationBannerAdapter(mDashListener, getActivity(), "INBOX", "RMUNREAD", 1, getString(R.string.category_dashboard));
                                    } else if (strTopTitle.equalsIgnoreCase(top_titleCase2)) {
                                        topAdapter = new CommunicationBannerAdapter(mDashListener, getActivity(), "ReceivedPhotoRequest", "4all", 1, getString(R.string.category_dashboard));
                                    } else if (strTopTitle.equalsIgnoreCase(top_titleCase3)) {
                                        topAdapter = new CommunicationBannerAdapter(mDashListener, getActivity(), Constants.PROFILE_COMPLETION, "", 1, getString(R.string.category_dashboard));
                                    } else if (strTopTitle.equalsIgnoreCase(top_titleCase4)) {
                                        topAdapter = new CommunicationBannerAdapter(mDashListener, getActivity(), "ws", "", 1, getString(R.string.category_dashboard));
                                    } else if (strTopTitle.equalsIgnoreCase(top_titleCase5)) {
                                        topAdapter = new CommunicationBannerAdapter(mDashListener, getActivity(), "wv", "", 1, getString(R.string.category_dashboard));
                                    }
                                    topAdapter.setFM(getActivity().getSupportFragmentManager());
                                    topAdapter.setList(Constants.communicationList);
                                    // A missing or non-numeric TOTALRESULTS throws here; the outer
                                    // catch logs it and the finally block still runs with the
                                    // partly set-up adapter.
                                    topAdapter.setTotalCount(Integer.parseInt(result.TOTALRESULTS));//total count value
                                    topAdapter.setOrientaion(topLayoutManager.getOrientation());
                                    topAdapter.setCasePriority(Constants.casePriority);
                                    topRecycler.setAdapter(topAdapter);
                                    topAdapter.getTitle(strTopTitle);
                                    topAdapter.setListener(DashboardFragment.this);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Whatever happened, the content is shown and the spinner removed before
                        // deciding what comes next.
                        mScrollContainer.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.GONE);
                        if (bottomcae == -1) {
                            mScrollContainer.setVisibility(View.VISIBLE);
                            mProgress.setVisibility(View.GONE);
                        }
                        if (topAdapter != null && topAdapter.getItemCount() > 0) {
                            // A top showing shortlisted or viewed with at most one entry, together
                            // with a hidden middle card, leaves the dashboard almost empty. The
                            // host is asked to open card 5 (all matches) and the method returns,
                            // so the top section is never shown and the bottom fetch is skipped.
                            if ((strTopTitle.equalsIgnoreCase(top_titleCase4) || strTopTitle.equalsIgnoreCase(top_titleCase5)) && Constants.communicationList.size() <= 1 && midLayCard.getVisibility() == View.GONE) {
                                if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                    if (mDashListener != null) {
                                        Constants.alllistdata.clear();
                                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_dashboard), getString(R.string.action_click), getString(R.string.category_All_Matches), 1L);
                                        mDashListener.cardClicked(5, "");
                                        return;
                                    }
                                } else {
                                    CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), getActivity());
                                }

                            }
                            dashTop.setVisibility(View.VISIBLE);
                            updatemiddleSec();
                            // Online and not suppressed: fetch the bottom list. Otherwise the
                            // cached tempListData is restored, and a fetch happens only if the
                            // restored list turns out empty.
                            if (CommonUtilities.getInstance().isNetAvailable(getActivity()) && bottomcae != -1) {
                                callBottomSection(bottomcae);
                            } else {
                                if (bottomAdapter != null) {
                                    bottomAdapter.setList(tempListData);
                                    bottomAdapter.notifyDataSetChanged();
                                    if (bottomAdapter.getItemCount() <= 0) {
                                        callBottomSection(bottomcae);
                                    }
                                }
                            }
                        } else {
                            // No top items at all: online, hand off to card 5; offline, show the
                            // retry banner.
                            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                if (mDashListener != null) {
                                    Constants.alllistdata.clear();
                                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_dashboard), getString(R.string.action_click), getString(R.string.category_All_Matches), 1L);
                                    mDashListener.cardClicked(5, "");
                                }
                            } else {
                                tabToRetry();
                            }
                        }
                    }
                }

            }
        }.execute();
    }

    //Based on case priority value the data will be added and the response will be returned
    private CommunicationModel callCase(int casePriority, int pageNo) {
        CommunicationModel profiledata = new CommunicationModel();
        ArrayList<CommunicationModel.PROFILEDETAIL> pdProfileDetail = new ArrayList<>();
        switch (casePriority) {
            case 0:
                if(isAdded()) {
                    if (intAcceptrec > 0) {
                        // Accepted matches are fetched only when the session paid status is not
                        // "1"; otherwise this case returns an empty model and the cascade moves
                        // on.
                        if (!Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                            Constants.trkReferrer = Constants.trkModule; //Refferrer value will be prev modules value
                            Constants.trkModule = getString(R.string.RMACCEPTED);
                            // The tracking id is the first 10 hex characters of a random UUID with
                            // the dashes removed.
                            Constants.trkUniqId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                            // Example: acceptedPageCount 1 and pageNo -1 gives 2, the next page; a
                            // positive pageNo sets the counter directly.
                            if (pageNo == -1) {
                                this.acceptedPageCount = this.acceptedPageCount + 1;
                            } else {
                                this.acceptedPageCount = pageNo;
                            }
                            constructedAcceptedParams(this.acceptedPageCount);
                            profiledata = fetchResponse(RetroApiCall.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(18), inboxParametersMap));
                            if (profiledata != null && profiledata.PROFILEDETAILS.size() > 0) {
                                strTopTitle = "" + top_titleCase0;
                            }
                        }
                    }
                }
                return profiledata;

            case 1:
                if(isAdded()) {
                    if (pendingReq > 0) {
                        Constants.trkReferrer = Constants.trkModule; //Refferrer value will be prev modules value
                        Constants.trkModule = getString(R.string.RMUNREAD);
                        Constants.trkUniqId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                        if (pageNo == -1) {
                            inboxpageCount = inboxpageCount + 1;
                        } else {
                            inboxpageCount = pageNo;
                        }

                        constructedAwaitingResParams(inboxpageCount);
                        profiledata = fetchResponse(RetroApiCall.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(20025), inboxParametersMap));
                        if (profiledata != null && profiledata.PROFILEDETAILS.size() > 0) {
                            strTopTitle = "" + top_titleCase1;
                        }
                    }
                }
                return profiledata;

            case 2:
                if(isAdded()) {
                    if (reqRecPhoto > 0) {
                        Constants.trkReferrer = Constants.trkModule; //Refferrer value will be prev modules value
                        Constants.trkModule = getString(R.string.RMUNREAD);
                        Constants.trkUniqId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                        if (pageNo == -1) {
                            photoReqPageCount = photoReqPageCount + 1;
                        } else {
                            photoReqPageCount = pageNo;
                        }
                        constructedPhotoReqParams(photoReqPageCount);
                        profiledata = fetchResponse(RetroApiCall.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(17), inboxParametersMap));
                        if (profiledata != null && profiledata.PROFILEDETAILS.size() > 0) {
                            strTopTitle = "" + top_titleCase2;
                        }
                    }
                }
                return profiledata;

            case 3:
                if(isAdded()) {
                    if (profCompletion > 0) {
                        // Each missing part adds one locally built card with a description, an
                        // action label and an icon bitmap decoded from a drawable. No request is
                        // made for this case.
                        if (Constants.profile_photo == 0) {
                            CommunicationModel.PROFILEDETAIL pro = new CommunicationModel.PROFILEDETAIL();
                            pro.profileCompleteDesc = getString(R.string.profile_photo_desc);
                            pro.profileCompleteAction = getString(R.string.profile_photo_action);
                            pro.imgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_home_addphoto);
                            pdProfileDetail.add(pro);
                        }
                        if (Constants.profile_horoscope == 0) {
                            CommunicationModel.PROFILEDETAIL pro = new CommunicationModel.PROFILEDETAIL();
                            pro.profileCompleteDesc = getString(R.string.profile_horoscope_desc);
                            pro.profileCompleteAction = getString(R.string.profile_horoscope_action);
                            pro.imgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_home_horoscope);
                            pdProfileDetail.add(pro);
                        }
                        if (Constants.profile_star == 0) {
                            CommunicationModel.PROFILEDETAIL pro = new CommunicationModel.PROFILEDETAIL();
                            pro.profileCompleteDesc = getString(R.string.profile_star_desc);
                            pro.profileCompleteAction = getString(R.string.profile_star_action);
                            pro.imgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_home_star);
                            pdProfileDetail.add(pro);
                        }
                        if (Constants.profile_pp == 0) {
                            CommunicationModel.PROFILEDETAIL pro = new CommunicationModel.PROFILEDETAIL();
                            pro.profileCompleteDesc = getString(R.string.profile_pp_desc);
                            pro.profileCompleteAction = getString(R.string.profile_pp_action);
                            pro.imgBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_home_pp);
                            pdProfileDetail.add(pro);
                        }
                        // The cards are stored in the model and then copied into PROFILEDETAILS,
                        // the list the caller reads.
                        profiledata.setProfileComplete(pdProfileDetail);
                        profiledata.PROFILEDETAILS = profiledata.getProfileComplete();
                    }
                }
                // This check sits outside the isAdded and profCompletion guards, so it runs on any
                // model returned by this case.
                if (profiledata.PROFILEDETAILS.size() > 0) {
                    strTopTitle = "" + top_titleCase3;
                }
                return profiledata;

            case 4:
                if(isAdded()) {
                    if (shortlisted > 0) {
                        Constants.trkReferrer = Constants.trkModule; //Refferrer value will be prev modules value
                        Constants.trkModule = getString(R.string.RMUNREAD);
                        Constants.trkUniqId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                        // The shortlist and viewed requests need the encrypted id from the stored
                        // user id, and they reset the shared search timestamp to "".
                        Constants.ENCRYPTEDMATRIID = CommonUtilities.getInstance().getEncryptMatriId(SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "UserMatriId"));
                        Constants.TimeStamp = "";
                        if (pageNo == -1) {
                            shortlistPageCount = shortlistPageCount + 1;
                        } else {
                            shortlistPageCount = pageNo;
                        }
                        constructedShortlistParams(shortlistPageCount);
                        profiledata = fetchResponse(RetroApiCall.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(40), inboxParametersMap));
                        // setMatchesResult runs before the emptiness check, so that check and the
                        // caller see whatever list it produces.
                        if (profiledata != null)
                            profiledata.setMatchesResult();
                        if (profiledata != null && profiledata.PROFILEDETAILS.size() > 0) {
                            strTopTitle = "" + top_titleCase4;
                        }
                    }
                }
                return profiledata;

            case 5:
                if(isAdded()) {
                    if (whoViewed > 0) {
                        Constants.trkReferrer = Constants.trkModule; //Refferrer value will be prev modules value
                        Constants.trkModule = getString(R.string.RMUNREAD);
                        Constants.trkUniqId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                        Constants.ENCRYPTEDMATRIID = CommonUtilities.getInstance().getEncryptMatriId(SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "UserMatriId"));
                        Constants.TimeStamp = "";
                        if (pageNo == -1) {
                            whoViewedPageCount = whoViewedPageCount + 1;
                        } else {
                            whoViewedPageCount = pageNo;
                        }
                        constructedwhoViewedParams(whoViewedPageCount);
                        profiledata = fetchResponse(RetroApiCall.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(40), inboxParametersMap));
                        if (profiledata != null)
                            profiledata.setMatchesResult();
                        if (profiledata != null && profiledata.PROFILEDETAILS.size() > 0) {
                            strTopTitle = "" + top_titleCase5;
                        }
                    }
                }
                return profiledata;
            // Any other index returns the empty model, which the cascade treats as no data.
            default:
                return profiledata;
        }
    }

    //Response Fetcher
    private CommunicationModel fetchResponse(Call<CommunicationModel> call) {
        CommunicationModel communication = new CommunicationModel();
        if (call != null) {
            try {
                if (isAdded()) {
                    Response response = call.execute();
                    communication = (CommunicationModel) response.body();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "FileNotFoundException", 1L);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "UnknownHostException", 1L);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "ConnectTimeoutException", 1L);
            } catch (ConnectException e) {
                e.printStackTrace();
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "ConnectException", 1L);
            } catch (SocketException e) {
                e.printStackTrace();
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "SocketException", 1L);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "SocketTimeoutException", 1L);
            } catch (Exception e) {
                e.printStackTrace();
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "Unhandled Exception", 1L);
            }
        }

        return communication;
    }

    //Call which updates Bottom section accordingly
    private void callBottomSection(final int flag) {
        bottomAsynctask = new AsyncTask<String, Void, SearchResultsModel>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mProgress.setVisibility(View.VISIBLE);

            }

            @Override
            protected SearchResultsModel doInBackground(String... strings) {
                SearchResultsModel matchesModel = new SearchResultsModel();
                try {
                    ArrayList<String> paramsValues = new ArrayList<>();
                    androidx.collection.ArrayMap<String, String> searchParametersMap = new androidx.collection.ArrayMap<>();
                    paramsValues.add("1");
                    // Both searches need the encrypted id; the shared timestamp is reset so the
                    // search starts fresh.
                    Constants.ENCRYPTEDMATRIID = CommonUtilities.getInstance().getEncryptMatriId(SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "UserMatriId"));
                    Constants.TimeStamp = "";
                    if (flag == 0) {
                        paramsValues.add("30");
                        searchParametersMap = (WebServiceUrlParameters.getInstance().getRetroFitParameters(paramsValues, 50));
                        searchParametersMap.put("resultperpage", "20");
                        searchParametersMap.put("Dashboard", "1");
                        Call<SearchResultsModel> serviceResp = RetroApiCall.getMatches(UrlGenerator.getRetrofitRequestUrlForPost(4), searchParametersMap);
                        if (serviceResp != null && isAdded()) {
                            Response aktivaResponse = serviceResp.execute();
                            matchesModel = (SearchResultsModel) aktivaResponse.body();
                        }
                        // The length check keeps parseInt away from an empty total, which would
                        // throw; an early return keeps the "JUST JOINED" result.
                        if (matchesModel != null && matchesModel.TOTALRESULTS != null && matchesModel.TOTALRESULTS.length() != 0 && Integer.parseInt(matchesModel.TOTALRESULTS) > 0) {
                            strBottomTitle = "JUST JOINED";
                            return matchesModel;
                        }
                        // The values are rebuilt from scratch because the fallback uses a shorter
                        // value list and a different parameter set.
                        paramsValues.clear();
                        paramsValues.add("1");
                        searchParametersMap = (WebServiceUrlParameters.getInstance().getRetroFitParameters(paramsValues, 45));
                        searchParametersMap.put("resultperpage", "20");
                        searchParametersMap.put("Dashboard", "1");
                    } else {
                        searchParametersMap = (WebServiceUrlParameters.getInstance().getRetroFitParameters(paramsValues, 45));
                        searchParametersMap.put("resultperpage", "20");
                        searchParametersMap.put("Dashboard", "1");
                    }
                    Call<SearchResultsModel> serviceResp = RetroApiCall.getMatches(UrlGenerator.getRetrofitRequestUrlForPost(4), searchParametersMap);
                    if (serviceResp != null && isAdded()) {
                        Response aktivaResponse = serviceResp.execute();
                        matchesModel = (SearchResultsModel) aktivaResponse.body();
                    }
                    // A null TOTALRESULTS throws inside parseInt; the catch logs it and the model
                    // is returned with strBottomTitle unchanged.
                    if (matchesModel != null && Integer.parseInt(matchesModel.TOTALRESULTS) > 0) {
                        strBottomTitle = "All Matches";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return matchesModel;
            }

            @Override
            protected void onPostExecute(SearchResultsModel result) {
                super.onPostExecute(result);
                // Same end-of-task cleanup as the top task: the reference is set to null so other
                // code sees no bottom task pending.
                if (bottomAsynctask != null) {
                    bottomAsynctask.cancel(true);
                }
                bottomAsynctask = null;
                if (isAdded()) {
                    try {
                        matchesModel = result;
                        // A null result becomes an empty model, so the code checks below run
                        // without a null check.
                        if (matchesModel == null) {
                            matchesModel = new SearchResultsModel();
                        }

                        String errorresp = matchesModel.RESPONSECODE;
                        // Empty codes, and codes containing "ExceptionBlock", are treated as
                        // server errors. The part after the first "~" is stored; for example,
                        // "ExceptionBlock~Timeout" stores "Timeout".
                        if (errorresp != null && (errorresp.isEmpty() || errorresp.contains("ExceptionBlock"))) {

                            try {
                                String[] excepdata = errorresp.split("~");
                                if (excepdata != null && excepdata.length > 1) {
                                    exception = excepdata[1];
                                }
                                if (exception == null) {
                                    exception = "";
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }

                        } else {
                            if (errorresp != null && !errorresp.isEmpty()) {
                                try {
                                    if (matchesModel.RESPONSECODE.equalsIgnoreCase("200")) {
                                        // Success requires code 200, a positive total and
                                        // ERRORDESC "Success". The search time is then kept for
                                        // later requests, the shared list is replaced, and a clone
                                        // is kept for restoring later.
                                        if (matchesModel.TOTALRESULTS != null && Integer.parseInt(matchesModel.TOTALRESULTS) > 0 && matchesModel.RESPONSECODE.equalsIgnoreCase("200") && matchesModel.ERRORDESC.equalsIgnoreCase("Success")) {
                                            if (!matchesModel.SRCHTIME.isEmpty())
                                                Constants.TimeStamp = matchesModel.SRCHTIME;

                                            if (Constants.alllistdata != null) {
                                                Constants.alllistdata.clear();
                                            }
                                            Constants.alllistdata.addAll(matchesModel.SEARCHRES.PROFILE);
                                            tempListData = (ArrayList<SearchResultsModel.PROFILE>) Constants.alllistdata.clone();
                                            if (bottomRecycler != null)
                                                bottomRecycler.setAdapter(null);
                                            // The adapter mode follows the title: "All Matches"
                                            // uses "ALL", anything else uses "LM".
                                            if (strBottomTitle.equalsIgnoreCase("All Matches")) {
                                                bottomAdapter = new BottomRecyclerAdapter(getActivity(), "ALL");
                                            } else {
                                                bottomAdapter = new BottomRecyclerAdapter(getActivity(), "LM");
                                            }
                                            bottomAdapter.setList(Constants.alllistdata);
                                            bottomRecycler.setAdapter(bottomAdapter);
                                        }

                                    } else {
                                        // Code 626 triggers a silent log-in. When it yields a
                                        // valid id, the current activity is finished and the home
                                        // screen restarted, which rebuilds this fragment.
                                        if (matchesModel.RESPONSECODE.equalsIgnoreCase("626")) {
                                            if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                                                mScrollContainer.setVisibility(View.GONE);
                                                mProgress.setVisibility(View.VISIBLE);
                                                String matriID = CommonUtilities.getInstance().loginIntoApp(getActivity());
                                                if (matriID != null && CommonUtilities.getInstance().checkLoginIsValidOrNot(matriID, getActivity())) {
                                                    Intent homeIntent = new Intent(getActivity(), HomeScreenActivity.class);
                                                    getActivity().finish();
                                                    startActivity(homeIntent);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Always runs: the title is set, the section shows only with items, and
                        // the middle card is recalculated against the new state.
                        mScrollContainer.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.GONE);
                        mDashBottomTitle.setText("" + strBottomTitle);
                        if (bottomAdapter != null && bottomAdapter.getItemCount() > 0) {
                            dashBottom.setVisibility(View.VISIBLE);
                        } else {
                            dashBottom.setVisibility(View.GONE);
                        }
                        updatemiddleSec();
                        // With the middle card and the bottom list both hidden and more than one
                        // top item, the carousel is switched to a vertical list so it fills the
                        // page.
                        if (midLayCard.getVisibility() == View.GONE && dashBottom.getVisibility() == View.GONE) {
                            if (topAdapter != null && topAdapter.getItemCount() > 1) {
                                if (bottomAdapter != null && bottomAdapter.getItemCount() > 0) {
                                    topLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                                } else {
                                    topLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                }
                                topRecycler.setLayoutManager(topLayoutManager);
                                topAdapter.setOrientaion(topLayoutManager.getOrientation());
                                topAdapter.setList(Constants.communicationList);
                                topAdapter.notifyDataSetChanged();
                            }
                        }
                        // The gray right arrow and its padding are set on the view-all label after
                        // every load; getResources needs the fragment attached.
                        if (isAdded()) {
                            mDashBottomViewAll.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_five));
                            mDashBottomViewAll.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.refine_right_arrow_gray), null);
                        }
                    }
                }
                // Runs even when detached, so the spinner never stays up after the task ends.
                mScrollContainer.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }
        }.execute();
    }

    //Endless scrolling Function which loads the inbox pages on scrolling
    public void inboxListScroll(View scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                final int visibleThreshold = 5;
                int lastItem = firstVisibleItem + visibleItemCount;
                int difToLastItem = Constants.communicationList.size() - firstVisibleItem;
                // The threshold is 5, or fewer when fewer items remain. Example: 11 entries, first
                // visible 7, 3 visible: lastItem 10, difToLastItem 4, threshold 4. Both checks
                // pass and a page is requested.
                int actualThreshold = difToLastItem < visibleThreshold ? difToLastItem : visibleThreshold;

                if (lastItem >= actualThreshold) {
                    if (totalItemCount != 0 && difToLastItem <= actualThreshold) {
                        //start loading
                        if (!isLoadmore) {
                            // Setting the flag before starting the task stops later scroll events
                            // from starting a second request for the same page.
                            isLoadmore = true;

                            topsecAsyncTask = new AsyncTask<String, Void, CommunicationModel>() {
                                CommunicationModel communication = new CommunicationModel();

                                @Override
                                protected CommunicationModel doInBackground(String... params) {

                                    try {
                                        if (isAdded()) {
                                            if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                                                // Page -1 advances the current case's own counter,
                                                // for example inbox page 1 to 2.
                                                communication = callCase(Constants.casePriority, -1);
                                            }
                                            if (Constants.casePriority == 3) {
                                                communication.RESPONSECODE = "200";
                                                communication.ERRORDESC = "success";
                                            } else if (Constants.casePriority == 4 || Constants.casePriority == 5) {
                                                return communication;
                                            }
                                            if (communication != null && communication.PROFILEDETAILS.size() > 0) {
                                                return communication;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_API_Service_Error), getString(R.string.action_impression), "Unhandled Exception", 1L);
                                    }
                                    return communication;
                                }

                                @Override
                                protected void onPostExecute(CommunicationModel communicationModel) {
                                    if (isAdded()) {
                                        if (communicationModel != null) {
                                            try {
                                                if (topsecAsyncTask != null) {
                                                    topsecAsyncTask.cancel(true);
                                                }
                                                topsecAsyncTask = null;

                                                communicationList.clear();
                                                for (CommunicationModel.PROFILEDETAIL pro : communicationModel.PROFILEDETAILS) {
                                                    communicationList.add(pro);
                                                }
                                                //Remove loading item
                                                Constants.communicationList.remove(Constants.communicationList.size() - 1);
                                                if (communicationModel.RESPONSECODE.equalsIgnoreCase("200") && communicationList != null && communicationList.size() > 0) {
                                                    Constants.communicationList.addAll(communicationList);
                                                    // Example: 10 shown, 10 new, total 25: after removal
                                                    // 10, after append 20, and 20 < 25 adds a new
                                                    // placeholder, giving 21. Unlike the first load, no
                                                    // more-than-5 condition applies here.
                                                    if (communicationModel.TOTALRESULTS != null && Constants.communicationList.size() < Integer.parseInt(communicationModel.TOTALRESULTS)) {
                                                        isLoadmore = false;
                                                        CommunicationModel.PROFILEDETAIL pro = new CommunicationModel.PROFILEDETAIL();
                                                        pro.isLoadMore = true;
                                                        Constants.communicationList.add(pro);
                                                    } else {
                                                        isLoadmore = true;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // The adapter is refreshed in every case so the
                                                // removed placeholder disappears from the screen.
                                                if (topAdapter != null) {
                                                    topAdapter.setOrientaion(topLayoutManager.getOrientation());
                                                    topAdapter.setList(Constants.communicationList);
                                                    topAdapter.setTotalCount((communicationModel != null && communicationModel.TOTALRESULTS != null ? Integer.parseInt(communicationModel.TOTALRESULTS) : 0));//total count value
                                                    topAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        } else if (topAdapter != null) {
                                            topAdapter.setOrientaion(topLayoutManager.getOrientation());
                                            topAdapter.setList(Constants.communicationList);
                                            topAdapter.setTotalCount(0);//total count value
                                            topAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }.execute();
                        }
                    }

                }
            } else {
                // Offline, a toast is shown on every scroll step that reaches this method.
                CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Constructed the Accepted Params to get the values from Accepted matches
    private void constructedAcceptedParams(int pageNo) {
        try {
            inboxpageCount = 0;
            photoReqPageCount = 0;
            shortlistPageCount = 0;
            whoViewedPageCount = 0;
            inboxparamsValues = new ArrayList<>();
            inboxParametersMap = new androidx.collection.ArrayMap<>();
            inboxparamsValues.add(Constants.MATRIID);
            inboxparamsValues.add(Constants.USER_GENDER);
            inboxparamsValues.add(String.valueOf(pageNo)); //reloadpageNo
            inboxparamsValues.add("SMACCEPTED");
            inboxparamsValues.add("2");
            inboxparamsValues.add("Date_Replied DESC");
            inboxparamsValues.add("1");
            inboxParametersMap = WebServiceUrlParameters.getInstance().getRetroFitParameters(inboxparamsValues, 19);
            inboxParametersMap.put("Dashboard", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Constructed the Pending params to get the values from awaiting response
    private void constructedAwaitingResParams(int pageNo) {
        // Awaiting-response request for the given page; the other counters are reset.
        try {
            acceptedPageCount = 0;
            photoReqPageCount = 0;
            shortlistPageCount = 0;
            whoViewedPageCount = 0;
            inboxparamsValues = new ArrayList<>();
            inboxParametersMap = new androidx.collection.ArrayMap<>();
            inboxparamsValues.add(Constants.MATRIID);
            inboxparamsValues.add(Constants.USER_GENDER);
            inboxparamsValues.add(String.valueOf(pageNo));
            inboxparamsValues.add("10");
            inboxparamsValues.add("RMPENDING");
            // The status value depends on the ISDVM cookie field: "3" gives "2", and anything
            // else, including null, gives "1,2". A null profileInfo throws here and the catch only
            // logs it, leaving the map just created empty.
            if (HomeScreenActivity.profileInfo.COOKIEINFO.ISDVM != null && HomeScreenActivity.profileInfo.COOKIEINFO.ISDVM.equals("3")) {
                inboxparamsValues.add("2");
            } else {
                inboxparamsValues.add("1,2");
            }
            inboxparamsValues.add("Date_Received DESC");
            inboxParametersMap = WebServiceUrlParameters.getInstance().getRetroFitParameters(inboxparamsValues, 20025);
            inboxParametersMap.put("Dashboard", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Constructed the photo request Params to get the received photo requests
    private void constructedPhotoReqParams(int pageNo) {
        // Photo-request request for the given page. The user id and gender come from shared
        // preferences and default to "" when absent.
        try {
            acceptedPageCount = 0;
            inboxpageCount = 0;
            shortlistPageCount = 0;
            whoViewedPageCount = 0;
            inboxparamsValues = new ArrayList<>();
            inboxParametersMap = new androidx.collection.ArrayMap<>();
            SharedPreferences sharedPref = mContext.getSharedPreferences(Constants.SHARED_PREFE_FILE_NAME, Context.MODE_PRIVATE);
            inboxparamsValues.add(sharedPref.getString("UserMatriId", ""));
            inboxparamsValues.add(sharedPref.getString("Gender", ""));
            inboxparamsValues.add(String.valueOf(pageNo));
            inboxparamsValues.add("RRPHOTO");
            inboxparamsValues.add("R");
            // The status value depends on whether the profile already has a photo: flag 1 gives
            // "2", otherwise "1,2".
            if (Constants.profile_photo == 1) {
                inboxparamsValues.add("2");
            } else {
                inboxparamsValues.add("1,2");
            }
            inboxparamsValues.add("0");
            inboxparamsValues.add("RequestDate DESC");
            inboxParametersMap = WebServiceUrlParameters.getInstance().getRetroFitParameters(inboxparamsValues, 2026);
            inboxParametersMap.put("MailBox", "1");
            inboxParametersMap.put("Dashboard", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Constructed the Shortlist Params to get the members who shortlisted the user
    private void constructedShortlistParams(int pageNo) {
        // Shortlist request; its value list holds only the page number.
        try {
            acceptedPageCount = 0;
            inboxpageCount = 0;
            photoReqPageCount = 0;
            whoViewedPageCount = 0;
            inboxparamsValues = new ArrayList<>();
            inboxParametersMap = new androidx.collection.ArrayMap<>();
            inboxparamsValues.add(String.valueOf(pageNo));
            inboxParametersMap = WebServiceUrlParameters.getInstance().getRetroFitParameters(inboxparamsValues, 47);
            inboxParametersMap.put("Dashboard", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Constructed to get the members who viewed the user's profile
    private void constructedwhoViewedParams(int pageNo) {
        // Viewed-profile request; its value list holds only the page number.
        try {
            acceptedPageCount = 0;
            inboxpageCount = 0;
            shortlistPageCount = 0;
            photoReqPageCount = 0;
            inboxparamsValues = new ArrayList<>();
            inboxParametersMap = new androidx.collection.ArrayMap<>();
            inboxparamsValues.add(String.valueOf(pageNo));
            inboxParametersMap = WebServiceUrlParameters.getInstance().getRetroFitParameters(inboxparamsValues, 46);
            inboxParametersMap.put("Dashboard", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance(true) keeps this instance across configuration changes, so counters,
        // lists and running tasks survive activity recreation. The screen view is reported to
        // analytics.
        setRetainInstance(true);
        GAAnalyticsOperations.getInstance().sendScreenData(getString(R.string.category_dashboard), getActivity());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is taken here because init and the retry paths use it before getActivity is
        // checked.
        mContext = context;
        // The host activity must implement DashListener; otherwise this cast throws when the
        // fragment is attached.
        mDashListener = (DashListener) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts while the dashboard page is showing. The shared list is recreated if another
        // screen set it to null.
        if (pager != null && pager.getCurrentItem() == 0) {
            try {
                if (Constants.alllistdata == null) {
                    Constants.alllistdata = new ArrayList<>();
                }
                // With no top task pending and a top showing shortlisted or viewed, the carousel
                // is redrawn so changes made elsewhere show up.
                if ((topsecAsyncTask == null && topAdapter != null) && (strTopTitle.equalsIgnoreCase(top_titleCase4) || strTopTitle.equalsIgnoreCase(top_titleCase5))) {
                    topAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Middle slots act only when the displayed count parses to a positive number; the
            // label text then decides the destination in cardClick. A count that does not parse
            // throws NumberFormatException, which the outer catch logs.
            switch (view.getId()) {
                case R.id.mTxtAction1:
                    if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                        if (mTxtCount1.getText() != null && !mTxtCount1.getText().toString().isEmpty() && Integer.parseInt(mTxtCount1.getText().toString()) > 0) {
                            cardClick(mTxtVal1.getText().toString());
                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), getActivity());
                        return;
                    }
                    break;
                case R.id.mTxtAction2:
                    if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                        if (mTxtCount2.getText() != null && !mTxtCount2.getText().toString().isEmpty() && Integer.parseInt(mTxtCount2.getText().toString()) > 0) {
                            cardClick(mTxtVal2.getText().toString());
                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), getActivity());
                        return;
                    }
                    break;
                case R.id.txtDashViewAll:
                case R.id.tvDashBottomViewAll:
                    if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                        // A bottom title containing the latest-matches string opens card 3, and
                        // any other title opens card 4. In both cases the shared list is replaced
                        // first, so the next screen starts empty.
                        if (strBottomTitle != null && strBottomTitle.contains(getString(R.string.latestMatches))) {
                            if (mDashListener != null) {
                                Constants.alllistdata = new ArrayList<>();
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_dashboard), getString(R.string.action_click), getString(R.string.category_Latest_Matches), 1L);
                                mDashListener.cardClicked(3, "");
                            }
                        } else {
                            if (mDashListener != null) {
                                Constants.alllistdata = new ArrayList<>();
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_dashboard), getString(R.string.action_click), getString(R.string.category_All_Matches), 1L);
                                mDashListener.cardClicked(4, "");
                            }
                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), getActivity());
                    }
                    break;
                case R.id.connection_timeout_id:
                    if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                        connection_timeout_id.setVisibility(View.GONE);
                        // Retry hides the banner and restarts the cascade from the current
                        // casePriority with a bottom fetch.
                        callTopSection(Constants.casePriority, 0);
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), getActivity());
                    }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //Based on the value this method will be called
    private void cardClick(String title) {
        if (title != null) {
            try {
                if (title.contains(getString(R.string.dash_sec2_awaiting))) {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_dashboard), getString(R.string.action_click), "" + getString(R.string.category_dash_section2) + " - " + getString(R.string.mailbox), 1L);
                    if (mDashListener != null) {
                        mDashListener.cardClicked(0, "");
                    }
                } else if (title.contains(getString(R.string.dash_sec2_shortlisted))) {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_dashboard), getString(R.string.action_click), "" + getString(R.string.category_dash_section2) + " - " + getString(R.string.category_dash_whoshortlisted), 1L);
                    if (mDashListener != null) {
                        mDashListener.cardClicked(1, "");
                    }
                } else if (title.contains(getString(R.string.dash_sec2_viewed))) {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getString(R.string.category_dashboard), getString(R.string.action_click), "" + getString(R.string.category_dash_section2) + " - " + getString(R.string.category_dash_whoviewed), 1L);
                    if (mDashListener != null) {
                        mDashListener.cardClicked(2, "");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Called the dash Adapter based on the casePriority and profile completion
    public void callDashTopAdapter() {
        try {
            mScrollContainer.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            if (Constants.casePriority == 3) {
                refreshDashAdapter();
            } else {
                setProfileCountDetails();
                callTopSection(Constants.casePriority, -1);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Refresh the dashboard inner Top & Bottom Adapters
     */
    public void refreshDashInnerAdapters() {
        try {
            if (topAdapter != null) {
                topAdapter.setFM(((HomeScreenActivity) mContext).getSupportFragmentManager());
                topAdapter.setCasePriority(Constants.casePriority);
                topAdapter.setOrientaion(topLayoutManager.getOrientation());
                topAdapter.setList(Constants.communicationList);
                topAdapter.notifyDataSetChanged();
            }
            if (bottomAdapter != null) {
                bottomAdapter.setList(Constants.alllistdata);
                bottomAdapter.notifyDataSetChanged();
            }
            if (topAdapter != null && topAdapter.getItemCount() <= 0) {
                if (bottomAdapter != null && bottomAdapter.getItemCount() <= 0) {
                    callTopSection(Constants.casePriority, 0);
                } else {
                    callTopSection(Constants.casePriority, -1);
                }
            } else if (bottomAdapter != null && bottomAdapter.getItemCount() <= 0) {
                callBottomSection(0);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Refresh the Dash Adapters to update Profile status
     */
    private void refreshDashAdapter() {
        try {
            mScrollContainer.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            if (isAdded()) {
                ArrayList<String> profileDetails = new ArrayList<>();
                profileDetails.add(Constants.MATRIID);
                profileDetails.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(getActivity(), "Country_Code"));
                Call<ProfileInfoModel> refreshCall = RetroApiCall.getProfileInfo(UrlGenerator.getRetrofitRequestUrlForPost(5), WebServiceUrlParameters.getInstance().getRetroFitParameters(profileDetails, 5));
                mCallList.add(refreshCall);
                RetrofitConnect.getInstance().AddToEnqueue(refreshCall, mListener, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Sets the profile completion flags from the given model
    private void saveProfileCompleteflags(Object object) {
        try {
            if (object instanceof LoginModel) {
                sPhoto = ((LoginModel) object).PROFILECOMPLETENESS.PHOTO;
                sHoroscope = ((LoginModel) object).PROFILECOMPLETENESS.HOROSCOPE;
                sStar = ((LoginModel) object).PROFILECOMPLETENESS.STAR;
                sPP = ((LoginModel) object).PROFILECOMPLETENESS.PP;
            } else if (object instanceof ProfileInfoModel) {
                sPhoto = ((ProfileInfoModel) object).PROFILECOMPLETENESS.PHOTO;
                sHoroscope = ((ProfileInfoModel) object).PROFILECOMPLETENESS.HOROSCOPE;
                sStar = ((ProfileInfoModel) object).PROFILECOMPLETENESS.STAR;
                sPP = ((ProfileInfoModel) object).PROFILECOMPLETENESS.PP;
            }
            if (sPhoto != null && !sPhoto.isEmpty() && Integer.parseInt(sPhoto) > 0) {
                Constants.profile_photo = 1;
            }

            if (sHoroscope != null && !sHoroscope.isEmpty() && Integer.parseInt(sHoroscope) > 0) {
                Constants.profile_horoscope = 1;
            }
            if (sStar != null && !sStar.isEmpty() && Integer.parseInt(sStar) > 0) {
                Constants.profile_star = 1;
            }
            if (sPP != null && !sPP.isEmpty() && Integer.parseInt(sPP) > 0) {
                Constants.profile_pp = 1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveResult(int requestType, Response response) {
        switch (requestType) {
            case 5:
                try {
                    HomeScreenActivity.profileInfo = RetrofitConnect.getInstance().dataConvertor(response, ProfileInfoModel.class);
                    if (HomeScreenActivity.profileInfo.COOKIEINFO.ISDVM == null) {
                        HomeScreenActivity.profileInfo.COOKIEINFO.ISDVM = "0";
                    }
                    if (HomeScreenActivity.profileInfo.COOKIEINFO.WVMP_MASK == null) {
                        HomeScreenActivity.profileInfo.COOKIEINFO.WVMP_MASK = "0";
                    }
                    if (HomeScreenActivity.profileInfo.COOKIEINFO.WSMP_MASK == null) {
                        HomeScreenActivity.profileInfo.COOKIEINFO.WSMP_MASK = "0";
                    }
                    Constants.COMM_PENDING_COUNT = Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEREADREC) + Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEUNREADREC);
                    if (isAdded()) {
                        // While completion cards remain, only the top reloads (-1). Otherwise the
                        // bottom is hidden and rebuilt along with the top (flag 0).
                        if (Constants.casePriority == 3 && profCompletion > 0) {
                            setProfileCountDetails();
                            callTopSection(Constants.casePriority, -1);
                        } else {
                            dashBottom.setVisibility(View.GONE);
                            setProfileCountDetails();
                            callTopSection(Constants.casePriority, 0);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    mScrollContainer.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Set Profile Count Details
     */
    public void setProfileCountDetails() {
        try {
            if (loginModel != null) {
                saveProfileCompleteflags(loginModel);
                loginModel = null;
            }
            if (HomeScreenActivity.profileInfo != null) {
                saveProfileCompleteflags(HomeScreenActivity.profileInfo);

                intAcceptrec = HomeScreenActivity.profileInfo.COOKIEINFO.INTACCEPTSENT != null && !HomeScreenActivity.profileInfo.COOKIEINFO.INTACCEPTSENT.isEmpty() ? Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.INTACCEPTSENT) : 0;
                msgReadRec = HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEREADREC != null && !HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEREADREC.isEmpty() ? Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEREADREC) : 0;
                msgunReadRec = HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEUNREADREC != null && !HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEUNREADREC.isEmpty() ? Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.MESSAGEUNREADREC) : 0;
                pendingReq = msgReadRec + msgunReadRec;
                reqRecPhoto = HomeScreenActivity.profileInfo.COOKIEINFO.REQRECVPHOTOCNT != null && !HomeScreenActivity.profileInfo.COOKIEINFO.REQRECVPHOTOCNT.isEmpty() ? Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.REQRECVPHOTOCNT) : 0;
                shortlisted = HomeScreenActivity.profileInfo.COOKIEINFO.WHOSHORTLISTEDME != null && !HomeScreenActivity.profileInfo.COOKIEINFO.WHOSHORTLISTEDME.isEmpty() ? Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.WHOSHORTLISTEDME) : 0;
                whoViewed = HomeScreenActivity.profileInfo.COOKIEINFO.WHOVIEWEDME != null && !HomeScreenActivity.profileInfo.COOKIEINFO.WHOVIEWEDME.isEmpty() ? Integer.parseInt(HomeScreenActivity.profileInfo.COOKIEINFO.WHOVIEWEDME) : 0;
            }
            profCompletion = checkProfile();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveError(int requestType, String error) {
        // Only error code "1" shows the retry banner; any other error leaves the spinner as it
        // was.
        if (error != null && error.equalsIgnoreCase("1")) {
            if (isAdded()) {
                tabToRetry();
            }
        }
    }

    //Exception handler for sevice call
    private CustomTextView connection_timeout;

    /**
     * Replaces the spinner with the tap-to-retry banner, whose click restarts loading through
     * onClick. It also closes any progress dialog that CommonUtilities is showing.
     */
    private void tabToRetry() {
        if (mProgress != null && mProgress.isShown()) {
            mProgress.setVisibility(View.GONE);
        }
        connection_timeout_id.setVisibility(View.VISIBLE);
        CommonUtilities.getInstance().cancelProgressDialog(getActivity());
        connection_timeout.setText(getString(R.string.network_msg) + " - tap to retry");
    }

    @Override
    public void updateDashAdapter(int type) {
        if (type == 0) {
            callDashTopAdapter();
        } else if (type == 3) {
            refreshDashInnerAdapters();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping a fling here keeps onScrolled from requesting more pages while the fragment is
        // paused.
        topRecycler.stopScroll();
    }
}
