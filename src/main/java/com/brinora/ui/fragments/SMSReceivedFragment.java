/*
 * Loads, page by page from a Retrofit service, the profiles linked to SMS traffic, and keeps the
 * rows in the shared Constants.communicationList that SMSListviewAdapter draws. findviews sets up
 * the RecyclerView and starts the first load through loadapi and constructedParams, but only when
 * the tab position matches the "from" argument. Replies arrive in onReceiveResult: service id
 * 20098 replaces the list with page one, and 20099 appends a further page. Scrolling to the bottom
 * asks for the next page, and isloading keeps requests from overlapping. getCurrentTab resets
 * paging and reloads, and a tapped row opens ViewProfileActivity with request code 250.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommunicationModel;
import com.brinora.helpers.RecyclerItemDecoration;
import com.brinora.ui.activities.ViewProfileActivity;
import com.brinora.ui.adapter.SMSListviewAdapter;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.ui.listeners.SmsListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives both service replies through ApiRequestListener, and row taps from the adapter through
 * SmsListener's getitemclick.
 */
@SuppressLint("ValidFragment")
public class SMSReceivedFragment extends Fragment implements ApiRequestListener,SmsListener{
	private View rootView=null;
	private SMSListviewAdapter smsListviewAdapter;
	/**
	 * One-based page number sent as the first request parameter. getCurrentTab resets it to 1,
	 * each next-page request raises it by one, and a profile-screen result can overwrite it.
	 */
	private int page=1;
	private int visibleItemPosition=0;
	private RecyclerView smslist=null;
	private TextView listItemPosition=null;
	private LinearLayoutManager mLayoutManager;
	private CommunicationModel communicationModel;
	private LinearLayout latestMatches_lstpos_layout=null;
	private LinearLayout latestMatches_layout=null;
	private RelativeLayout connection_timeout_id=null;
	private TextView connection_timeout=null;
	/**
	 * True while a request is pending, and also after an empty or invalid first page, which stops
	 * getResultOnScroll from asking for more. It turns false only when a page arrives with data.
	 */
	private boolean isloading=false;
	private ProgressBar loading=null;
    private FrameLayout frame_layout;
	private String from = "";
	/**
	 * Service client built once per fragment instance against base URL index 0.
	 */
	private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
	private ApiRequestListener mListener = this;
	/**
	 * Each call issued by constructedParams is recorded here.
	 */
	private List<Call> mCallList = new ArrayList<>();
	/**
	 * Latest request sent, the one getCurrentTab cancels before it reloads.
	 */
	private Call<CommunicationModel> communicationApiCall;
	private int profileFirstVisibleItem=0;

	@SuppressLint("ValidFragment")
	public SMSReceivedFragment(ViewPager sub_viewpager) {
	}
	/**
	 * 0 sends "Received" and 1 sends "Send" as the direction parameter; a load also needs "from"
	 * to be "SMSREC" for 0 or "SMSSENT" for 1.
	 */
	private int tabPos=0;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
		// An inflate or lookup failure is swallowed, so the returned view may be null or only
		// partly set up.
		try{
			rootView = inflater.inflate(R.layout.sms_listing, container, false);
			findviews(rootView);
		}catch (Exception e)
		{
			e.getMessage();
		}
		return rootView;
	}

	private void findviews(View rootView) {
		frame_layout = (FrameLayout)rootView.findViewById(R.id.frame_layout);
		frame_layout.setBackgroundColor(getResources().getColor(R.color.white));
		loading=(ProgressBar)rootView.findViewById(R.id.loading);
		listItemPosition=(TextView) rootView.findViewById(R.id.listItemPosition);
		connection_timeout_id=(RelativeLayout)rootView.findViewById(R.id.connection_timeout_id);
		connection_timeout_id.setVisibility(View.GONE);
		connection_timeout=(TextView)rootView.findViewById(R.id.connection_timeout);
		listItemPosition=(TextView) rootView.findViewById(R.id.listItemPosition);
		latestMatches_lstpos_layout=(LinearLayout)rootView.findViewById(R.id.latestMatches_lstpos_layout);
		latestMatches_layout=(LinearLayout)rootView.findViewById(R.id.latestMatches_layout);
		smslist=(RecyclerView)rootView.findViewById(R.id.recyclerview);
		smslist.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
		smslist.addItemDecoration(new RecyclerItemDecoration(30));
		smslist.setItemAnimator(new DefaultItemAnimator());
		smslist.setLayoutManager(mLayoutManager);
		// With no "from" argument, from stays empty and neither load branch below fires.
		if (getArguments() != null && getArguments().containsKey("from"))
			from = getArguments().getString("from");


		listItemPosition.setVisibility(View.GONE);
		smsListviewAdapter =new SMSListviewAdapter(getActivity(),from,SMSReceivedFragment.this);
		// The list-position layout shows while the list moves and hides once it is idle; every
		// scroll event also checks whether the next page is due.
		smslist.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					latestMatches_lstpos_layout.setVisibility(View.GONE);
				} else {
					latestMatches_lstpos_layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				getResultOnScroll();

			}
		});

		Constants.trkModule = getResources().getString(R.string.trkSmsActivity);
		// tabPos is still 0 here, so only a fragment whose from is "SMSREC" loads on creation; an
		// "SMSSENT" one waits for getCurrentTab(1).
		if (tabPos==0 && from.equalsIgnoreCase("SMSREC")) {
			loadapi();

		} else if (tabPos==1 && from.equalsIgnoreCase("SMSSENT")){

			loadapi();
		}

		connection_timeout_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurrentTab(tabPos);
			}
		});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 250 is the request code getitemclick uses. A returned page lets later scrolling go on
		// from the page the profile screen reached; with no data, the page and scroll position
		// stay as they are.
		if(requestCode==250){
			smsListviewAdapter.notifyDataSetChanged();
			if (data != null) {
				int currentPos = data.getIntExtra("currentPos", 0);
				page = data.getIntExtra("page", page);
				smslist.getLayoutManager().scrollToPosition(currentPos);
			}

		}
	}

	private void loadapi()
	{
		try{
			if(CommonUtilities.getInstance().isNetAvailable(getActivity()))
			{
				latestMatches_lstpos_layout.setVisibility(View.GONE);
				latestMatches_layout.setVisibility(View.GONE);
				connection_timeout_id.setVisibility(View.GONE);
				try {
					// Uses 20098 so the reply takes the replace-the-list path. isloading is set
					// even if the request could not be built, because constructedParams catches
					// its own errors.
					constructedParams(page, 20098);
					isloading = true;
					loading.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				if (loading != null && loading.isShown())
					loading.setVisibility(View.GONE);
				// The retry panel takes taps again, even after showNoFoundData removed its listener.
				connection_timeout_id.setOnClickListener(v -> getCurrentTab(tabPos));
				CommonUtilities.getInstance().cancelProgressDialog(getActivity());
				latestMatches_lstpos_layout.setVisibility(View.GONE);
				latestMatches_layout.setVisibility(View.GONE);
				connection_timeout.setText(getResources().getString(R.string.connection_timeout));
				connection_timeout_id.setVisibility(View.VISIBLE);
				CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), getActivity());
				frame_layout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Parameters go in this order: page, MATRIID, COMMUNITYID, USER_GENDER, then the direction
	 * word; a tabPos other than 0 or 1 adds no direction. The URL and parameter set are always
	 * built for 20098, and serviceid only picks which branch of onReceiveResult handles the reply.
	 */
	private void constructedParams(int pageId, int serviceid) {
		try {


			ArrayList<String> paramslist = new ArrayList<String>();
			paramslist.add(String.valueOf(pageId));
			paramslist.add(Constants.MATRIID);
			paramslist.add(Constants.COMMUNITYID);
			paramslist.add(Constants.USER_GENDER);

			if (tabPos == 0)
				paramslist.add("Received");
			else if(tabPos==1)
				paramslist.add("Send");


			communicationApiCall = RetroApiCall.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(20098), WebServiceUrlParameters.getInstance().getRetroFitParameters(paramslist, 20098));
			mCallList.add(communicationApiCall);
			RetrofitConnect.getInstance().AddToEnqueue(communicationApiCall, mListener, serviceid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reuses the retry panel as an empty-state message on a gray background and removes its click
	 * listener, so a tap does not reload.
	 */
	private void showNoFoundData() {
		try {
			connection_timeout_id.setVisibility(View.VISIBLE);
			connection_timeout_id.setOnClickListener(null);
			connection_timeout_id.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.searchbotomlightgray));
			connection_timeout.setText(getResources().getString(R.string.communication_nodata_desc));
			latestMatches_layout.setVisibility(View.GONE);
			latestMatches_lstpos_layout.setVisibility(View.GONE);
			listItemPosition.setVisibility(View.GONE);
		} catch(Exception e) {
			e.getMessage(); }
	}

	private void getResultOnScroll() {
		try{
			if(isAdded())
				if(smsListviewAdapter!=null){

					profileFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
					visibleItemPosition=profileFirstVisibleItem;
					// Shows a one-based position: first visible index 4 displays "5".
					listItemPosition.setText(""+String.valueOf(visibleItemPosition+1));
					listItemPosition.setVisibility(View.VISIBLE);
					if(CommonUtilities.getInstance().isNetAvailable(getActivity())){

						if(smslist!=null && smslist.getLayoutManager()!=null)
						{

							LinearLayoutManager mLayoutManager = (LinearLayoutManager) smslist.getLayoutManager();
							int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
							int visibleItemCount = smslist.getChildCount();
							int totalItemCount = mLayoutManager.getItemCount();

							// The end is reached when the first visible index plus the visible
							// child count equals the item count, for example 15 + 5 == 20.
							if ((firstVisibleItem + visibleItemCount) == totalItemCount) {

								if (totalItemCount != 0 && !isloading) {
									// Deferred with post so the loading row and the request start
									// after the scroll callback returns; the isloading check above
									// stops a second request while one is pending.
									smslist.post(new Runnable() {
										@Override
										public void run() {
											if (smsListviewAdapter != null) {
												smsListviewAdapter.showLoading(true);
												isloading = true;
												// The page rises before the request, so the reply is
												// appended as that page.
												page = page + 1;

												constructedParams(page, 20099);
											}
										}
									});
								}

							}
						}
					}else {
						CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), getActivity());
					}
				}
		}catch (Exception e){
			e.getMessage();
		}
	}

	@Override
	public void onReceiveResult(int serviceID, retrofit2.Response response) {
		try {
			switch (serviceID) {
				case 20098:
					try {

						// A null response only hides the spinner; isloading stays as loadapi set
						// it.
						if (response == null) {
							if (loading != null)
								loading.setVisibility(View.GONE);
							return;
						}
						communicationModel = RetrofitConnect.getInstance().dataConvertor(response, CommunicationModel.class);


						// An invalid reply shows the empty state and leaves isloading true, so
						// scrolling will not ask for page two.
						if (!CommonUtilities.getInstance().isServiceResponseValidOrNot(communicationModel.RESPONSECODE, communicationModel.ERRORDESC)) {
							isloading = true;
							showNoFoundData();
							return;
						}

						// A valid page one replaces whatever the shared list holds.
						Constants.communicationList.clear();
						latestMatches_lstpos_layout.setVisibility(View.GONE);
						latestMatches_layout.setVisibility(View.VISIBLE);
						connection_timeout_id.setVisibility(View.GONE);
						if (communicationModel != null && communicationModel.PROFILEDETAILS.size() > 0) {
							Constants.communicationList.addAll(communicationModel.PROFILEDETAILS);
							isloading = false;
							listItemPosition.setVisibility(View.VISIBLE);
							if (getActivity() != null)
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The adapter is attached only once the first data is
										// present, on the UI thread.
										smslist.setAdapter(smsListviewAdapter);
									}
								});
						} else {
							isloading = true;
							showNoFoundData();
							return;
						}

					} catch (Exception e) {
						e.getMessage();
					} finally {
						if (loading != null)
							loading.setVisibility(View.GONE);
					}
					break;

				// A next page is appended to the list. A code other than "200" just drops the
				// loading row and leaves isloading true, so paging stops.
				case 20099:
					try {

						communicationModel = RetrofitConnect.getInstance().dataConvertor(response, CommunicationModel.class);

						if (communicationModel.RESPONSECODE.equalsIgnoreCase("200")) {

							isloading = false;
							Constants.communicationList.addAll(communicationModel.PROFILEDETAILS);
							if (smsListviewAdapter != null) {
								smsListviewAdapter.notifyDataSetChanged();
								smsListviewAdapter.showLoading(false);
							}
						} else {
							smsListviewAdapter.showLoading(false);
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						// A parse or access failure goes on to onReceiveError, which shows the
						// retry panel.
						onReceiveError(serviceID, String.valueOf(e.getMessage()));
					} finally {
						if (loading != null)
							loading.setVisibility(View.GONE);
					}

					break;
			}
		} finally {
			// Hides the spinner again for every reply, including a service id neither case
			// handles.
			if (loading != null)
				loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceiveError(int serviceID, String error) {
		// A failed request shows the retry panel, but only while the fragment is attached, because
		// getResources needs that. A failed next page also takes its loading row away.
		if (error != null && isAdded()) {
			if (loading != null && loading.isShown())
				loading.setVisibility(View.GONE);
			if (smsListviewAdapter != null)
				smsListviewAdapter.showLoading(false);

			CommonUtilities.getInstance().cancelProgressDialog(getActivity());
			connection_timeout.setText(getResources().getString(R.string.network_msg) + " - tap to retry");
			connection_timeout_id.setVisibility(View.VISIBLE);
		}
	}

	/****clear the communication screen and reload the selected tab****/
	public void getCurrentTab(int getTabpos) {
		try {
			// Only the latest request is cancelled. Paging restarts at page 1 and position 0, and
			// the shared list is emptied and redrawn before the new load.
			this.tabPos = getTabpos;
			if (communicationApiCall != null)
				communicationApiCall.cancel();
			page = 1;
			visibleItemPosition = 0;
			profileFirstVisibleItem=0;
			Constants.communicationList.clear();
			if (smsListviewAdapter != null){
				smslist.invalidate();
				smslist.getRecycledViewPool().clear();
				smsListviewAdapter.notifyDataSetChanged();
			}

			// An analytics click event is sent first, then the load starts, and only when the tab
			// matches this fragment's "from" value.
			if (getTabpos == 0 && from.equalsIgnoreCase("SMSREC")) {
				GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getResources().getString(R.string.sms_screen_smsactivity), getResources().getString(R.string.sms_who_sent_me_action), getResources().getString(R.string.action_click), 1L);
				loadapi();
			} else if (getTabpos == 1 && from.equalsIgnoreCase("SMSSENT")) {
				GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getActivity(), getResources().getString(R.string.sms_screen_smsactivity), getResources().getString(R.string.sms_who_i_sent_action), getResources().getString(R.string.action_click), 1L);
				loadapi();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SMS numbers are not handled here.
	 */
	@Override
	public void getSMS(String phoneNumber) {

	}

	/**
	 * Passes the tapped index, the list direction and the current page. The hosting activity
	 * starts the profile screen with request code 250, the code onActivityResult looks for.
	 */
	@Override
	public void getitemclick(int selecteditem) {
		Intent gotoviewprofileScreen = new Intent(getActivity(), ViewProfileActivity.class);
		gotoviewprofileScreen.putExtra("from", "smsActivity");
		gotoviewprofileScreen.putExtra("selecteditem", selecteditem);
		gotoviewprofileScreen.putExtra("communicationFrom", from);
		gotoviewprofileScreen.putExtra("page",page);
		getActivity().startActivityForResult(gotoviewprofileScreen, 250);
	}

}
