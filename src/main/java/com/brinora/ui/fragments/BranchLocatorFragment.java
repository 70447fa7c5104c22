/*
 * Shows either a list of nearby branches fetched from a web service or, as a fallback, a contact
 * web page in a WebView. If the hosting activity was started with a "CallFrom" extra equal to
 * "Call us" (any case), the web page is shown at once. Otherwise checkPermision asks for location
 * permissions: when both are granted, accessLocation checks location settings and waits for one
 * fix, and in all other cases the request goes out with the coordinates still 0. fillBranchList
 * sends the coordinates with request code 2030, and onReceiveResult either fills branchArrayList
 * for BranchListAdapter or switches to the web page. The latitude and longitude fields link these
 * steps: both at 0 means no location and always leads to the web page.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.parser.BranchList;
import com.brinora.ui.activities.BranchMap;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.PermissionsHelper;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This fragment is use to show branch list.
 **/
@SuppressLint("NewApi")
public class BranchLocatorFragment extends Fragment implements ApiRequestListener {
    /**
     * Built fresh by each accessLocation call and read again by that call's settings-success
     * listener when it requests updates.
     */
    private LocationRequest locationRequest;

    /**
     * Most recent fix from the fused provider; onLocationAvailability relies on it being set by an
     * earlier onLocationResult.
     */
    private Location mCurrentLocation;
    /**
     * Replaced on every accessLocation call, so stopLocationUpdates always removes whichever
     * callback is current.
     */
    com.google.android.gms.location.LocationCallback mLocationCallback;
    private com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient;

    /**
     * Scratch holder reassigned for each JSON entry in onReceiveResult before being added to
     * branchArrayList.
     */
    private BranchList branchList = null;
    private ProgressBar progressBranch = null;
    private RelativeLayout connection_timeout_id = null;
    /**
     * Stay at 0 until a location fix arrives; onReceiveResult treats both being 0 as the signal to
     * show the contact page instead of the list.
     */
    private double latitude = 0, longitude = 0;

    private RelativeLayout layBranchList = null;
    private WebView WebviewBranch = null;
    private ListView lvBranchList = null;

    /**
     * Cleared and refilled per successful response; the adapter reads it live and the map screen
     * receives the whole list.
     */
    private ArrayList<BranchList> branchArrayList = new ArrayList<BranchList>();

    //To Retrofit call
    private ApiServices RetroApiCall;
    /**
     * Points to this fragment, so RetrofitConnect delivers results to onReceiveResult and
     * onReceiveError.
     */
    private ApiRequestListener mListener;
    /**
     * Each call built by fillBranchList is appended here.
     */
    private List<Call> mCallList;

    public BranchLocatorFragment() {
        // The service is created when the fragment is constructed, before any view or context
        // exists.
        RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1000));
        mListener = this;
        mCallList = new ArrayList<Call>();
        // Set here rather than at the declaration; used both when starting the settings dialog and
        // when matching its result.
        REQUEST_CHECK_SETTINGS = 999;
    }

    int REQUEST_CHECK_SETTINGS;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            latitude = 0;
            longitude = 0;
            // Must be set before checkPermision runs, because accessLocation and
            // stopLocationUpdates both use this client.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

            v = inflater.inflate(R.layout.fragment_branch_locator, container, false);

            connection_timeout_id = (RelativeLayout) v.findViewById(R.id.connection_timeout_id);
            progressBranch = (ProgressBar) v.findViewById(R.id.progressBranch);

            layBranchList = (RelativeLayout) v.findViewById(R.id.layBranchList);
            WebviewBranch = (WebView) v.findViewById(R.id.WebviewBranch);
            lvBranchList = (ListView) v.findViewById(R.id.lvBranchList);
            TextView tvHead = (TextView) v.findViewById(R.id.tvHead);

            // Each step of this check guards the next, so a missing activity, intent or extra
            // falls through to the branch-list path.
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("CallFrom") != null && getActivity().getIntent().getStringExtra("CallFrom").equalsIgnoreCase("Call us")) {
                layBranchList.setVisibility(View.GONE);
                WebviewBranch.setVisibility(View.VISIBLE);
                WebviewBranch.setWebViewClient(new myWebClient());
                WebviewBranch.getSettings().setJavaScriptEnabled(true);
                WebviewBranch.getSettings().setUseWideViewPort(true);
                WebviewBranch.loadUrl(Constants.CONTACT_US_URL);
                // The spinner is hidden here; myWebClient shows it again only when a tapped http
                // or https link is loaded.
                progressBranch.setVisibility(View.GONE);
            } else {
                connection_timeout_id.setVisibility(View.GONE);

                tvHead.setText(CommonUtilities.getInstance().setFromHtml("<p>Discover <b> 190+ branches </b> across India, <BR> Largest Network of its kind</BR></p>"));

                // Retry tap hides the retry layout, shows the spinner and reruns the whole
                // permission, location and request flow from the start.
                connection_timeout_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connection_timeout_id.setVisibility(View.GONE);
                        progressBranch.setVisibility(View.VISIBLE);
                        checkPermision();
                    }
                });
                checkPermision();
            }
        } catch (Resources.NotFoundException e) {
            e.getMessage();
        }
        return v;
    }

    /**
     * This Method is use to check all permission
     */
    private void checkPermision() {
        String[] permissionListCurrentMsg = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        PermissionsHelper.getInstance().requestPermissions(getActivity(), permissionListCurrentMsg, new PermissionsHelper.PermissionCallback() {
            @Override
            public void onResponseReceived(HashMap<String, PermissionsHelper.PermissionGrant> permissionGrantHashMap) {
                // Both permissions must be granted to use location; granting only one takes the
                // same path as denying both.
                if (PermissionsHelper.getInstance().isPermissionGranted(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") && PermissionsHelper.getInstance().isPermissionGranted(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                    accessLocation();
                } else {
                    /* All Permission Denied so we will hit Web-service with 0 latt. and Long ...*/
                    if (CommonUtilities.getInstance().isNetAvailable(getActivity())) {
                        // latitude and longitude are still 0 here, so the response handler will
                        // show the contact page.
                        fillBranchList();
                    } else {
                        // Without a network the retry layout is shown, and tapping it starts the
                        // flow again.
                        connection_timeout_id.setVisibility(View.VISIBLE);
                        progressBranch.setVisibility(View.INVISIBLE);
                        CommonUtilities.getInstance().displayToastMessage(getActivity().getResources().getString(R.string.network_msg), getActivity());
                    }
                }
            }
        });
    }

    /**
     * This Method is use to get user latitude and longitude
     */
    @SuppressLint("MissingPermission")
    private void accessLocation() {

        // Every call builds a new request, callback and settings check, so calling it again
        // restarts the location lookup from scratch.
        locationRequest = new LocationRequest();
        // High accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for an update every 10 seconds, that is 10000 ms.
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(10L));
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        final LocationSettingsRequest mLocationSettingsRequest = builder.build();
        mLocationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // getLastLocation may be null; only a non-null fix triggers the request.
                mCurrentLocation = locationResult.getLastLocation();
                if (mCurrentLocation != null) {
                    longitude = mCurrentLocation.getLongitude();
                    latitude = mCurrentLocation.getLatitude();
                    // Sending the request and then stopping updates makes this a one-shot lookup:
                    // the first usable fix is used once.
                    fillBranchList();
                    stopLocationUpdates();
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability availability) {
                super.onLocationAvailability(availability);
                // This reads the stored field, not the availability value, so it can only proceed
                // if onLocationResult already delivered a fix.
                if (mCurrentLocation != null) {
                    longitude = mCurrentLocation.getLongitude();
                    latitude = mCurrentLocation.getLatitude();
                    fillBranchList();
                    stopLocationUpdates();
                } else {
                    // With no fix yet, this callback is removed and the whole request is
                    // rebuilt with a new mLocationCallback.
                    stopLocationUpdates();
                    accessLocation();
                }
            }
        };

        new com.google.android.gms.common.api.GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).build().connect();

        // Updates are requested only after the device settings satisfy the high-accuracy request;
        // otherwise the failure listener runs.
        LocationServices.getSettingsClient(getContext()).checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The early return needs both permissions to be missing, so either one alone is
                // enough to request updates here.
                if (androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && androidx.core.app.ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Looper.myLooper() delivers callbacks on the looper of the thread running this
                // listener.
                mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
            }
        }).addOnFailureListener(getActivity(), new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is assumed to be an ApiException; the status code then selects the
                // case below.
                int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                switch (statusCode) {
                    case 6:
                        // Show the resolution dialog; the result arrives in onActivityResult().
                        ResolvableApiException rae = (ResolvableApiException) e;
                        if (rae != null) {
                            try {
                                rae.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                            } catch (Exception sie) {
                                sie.printStackTrace();
                            }
                        }
                        // Updates are stopped in every case; after the dialog, onActivityResult
                        // either restarts accessLocation or sends the request with zero
                        // coordinates.
                        stopLocationUpdates();
                        break;
                    // For this code and any other, updates are stopped and no branch request is
                    // sent from here.
                    case 8502:
                        stopLocationUpdates();
                        break;
                    default:
                        stopLocationUpdates();
                        break;
                }
            }
        });

    }

    private void stopLocationUpdates() {
        // The null check covers calls made before onCreateView has created the client.
        if (mFusedLocationClient != null) {
            // The completion listener is tied to the activity and does nothing; removal is not
            // awaited before later steps run.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(getActivity(), new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the settings dialog started in accessLocation are handled; other
        // request codes are ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Settings were accepted, so the location lookup is rebuilt and started again.
                    accessLocation();
                    break;

                default:
                    // Any other result, such as the user declining, resets the coordinates so the
                    // response leads to the contact page.
                    latitude = 0;
                    longitude = 0;
                    fillBranchList();
                    break;
            }
        }
    }

    /**
     * Used for the contact page in both places where the WebView is shown.
     */
    class myWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone links open the dialer with the number filled in instead of loading in the
            // WebView.
            if (url.startsWith("tel:")) {
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intentPhone);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                progressBranch.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            }
            // Returning true means the WebView never loads the URL itself, so links with any other
            // scheme are dropped.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the spinner after every page load, including the first contact page.
            progressBranch.setVisibility(View.GONE);
        }

    }

    /**
     * Our Api Response Listener Result
     *
     * @param requestCode
     * @param response
     */
    @Override
    public void onReceiveResult(int requestCode, Response response) {
        switch (requestCode) {
            case 2030:
                try {
                    JSONObject jobj = null;
                    // The body is cast to String to match the Call<String> built in
                    // fillBranchList.
                    String jsonBranchResponse = (String) response.body();
                    progressBranch.setVisibility(View.GONE);
                    // A null or empty body leaves jobj null, which leads to the contact page in
                    // the final else branch.
                    if (jsonBranchResponse != null && !jsonBranchResponse.isEmpty())
                        jobj = new JSONObject(jsonBranchResponse);
                    if (jobj != null) {
                        // A server error is detected by this substring in the raw text before any
                        // field is read.
                        if (!jsonBranchResponse.contains("ExceptionBlock")) {
                            // The contact page wins even if RESPONSECODE is "1" whenever both
                            // coordinates are 0 or the response has a COUNTRYLIST key.
                            if ((latitude == 0 && longitude == 0) || jobj.has("COUNTRYLIST")) {
                                layBranchList.setVisibility(View.GONE);
                                WebviewBranch.setVisibility(View.VISIBLE);
                                WebviewBranch.setWebViewClient(new myWebClient());
                                WebviewBranch.getSettings().setJavaScriptEnabled(true);
                                WebviewBranch.getSettings().setUseWideViewPort(true);
                                WebviewBranch.loadUrl(Constants.CONTACT_US_URL);
                            } else if (jobj.getString("RESPONSECODE").equalsIgnoreCase("1")) {
                                layBranchList.setVisibility(View.VISIBLE);
                                WebviewBranch.setVisibility(View.GONE);

                                JSONObject jsonObJect = jobj.getJSONObject("OFFICEDET");
                                JSONArray jsonArray = jsonObJect.getJSONArray("OFFICEID");
                                // Cleared first so a repeated response replaces the list instead
                                // of adding to it.
                                branchArrayList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonBranch = jsonArray.getJSONObject(i);

                                    List<String> phone = new ArrayList<>();
                                    List<String> tag = new ArrayList<>();
                                    branchList = new BranchList();

                                    branchList.setCountry(jsonBranch.getString("COUNTRY"));
                                    branchList.setState(jsonBranch.getString("STATE"));
                                    branchList.setCity(jsonBranch.getString("CITY"));
                                    branchList.setLocality(jsonBranch.getString("LOCALITY"));
                                    branchList.setLatitude(jsonBranch.getString("LATITUDE"));
                                    branchList.setLongitude(jsonBranch.getString("LONGITUDE"));
                                    branchList.setAddress(jsonBranch.getString("ADDRESS"));
                                    branchList.setEmail(jsonBranch.getString("CONTACTEMAIL"));

                                    // Phones and tags are collected in matching order, one pair
                                    // per CONTACTNO entry.
                                    JSONArray jsonContacts = jsonBranch.getJSONArray("CONTACTNO");
                                    for (int j = 0; j < jsonContacts.length(); j++) {
                                        JSONObject jsonContact = jsonContacts.getJSONObject(j);
                                        phone.add(jsonContact.getString("PHONE"));
                                        tag.add(jsonContact.getString("TAG"));
                                    }
                                    // List.toString gives "[a, b]"; stripping the brackets leaves
                                    // a comma-separated string, so phones 123 and 456 become "123,
                                    // 456".
                                    branchList.setTag(tag.toString().replace("[", "").replace("]", "").trim());
                                    branchList.setPhoneNo(phone.toString().replace("[", "").replace("]", "").trim());
                                    branchArrayList.add(branchList);
                                }
                                // A new adapter is set on each successful response; it reads
                                // branchArrayList directly.
                                BranchListAdapter branchListAdapter = new BranchListAdapter(getActivity());
                                lvBranchList.setAdapter(branchListAdapter);
                            }
                        } else { // server error handling
                            // The raw error text is split on "~"; the timeout toast is shown
                            // whatever the pieces contain.
                            String[] strServerResponse = jsonBranchResponse.split("~");
                            if (getActivity() != null && getActivity().getResources() != null) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.connection_timeout), Toast.LENGTH_SHORT).show();
                            }
                            if (strServerResponse[1].isEmpty()) {
                                // Returning here still runs the finally block, so the spinner is
                                // hidden.
                                return;
                            }
                        }
                    } else {
                        layBranchList.setVisibility(View.GONE);
                        WebviewBranch.setVisibility(View.VISIBLE);
                        WebviewBranch.setWebViewClient(new myWebClient());
                        WebviewBranch.getSettings().setJavaScriptEnabled(true);
                        WebviewBranch.getSettings().setUseWideViewPort(true);
                        WebviewBranch.loadUrl(Constants.CONTACT_US_URL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including parse exceptions, so the spinner never stays
                    // visible after a 2030 response.
                    progressBranch.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveError(int requestCode, String resultData) {

    }

    /**
     * CustomAdapter use for set response value from web to ui
     */
    class BranchListAdapter extends BaseAdapter {
        private Context context;
        private Typeface typeFace;
        private LayoutInflater mInflater;

        /**
         * The passed context is kept for the map intent, while the inflater uses the fragment's
         * own context.
         */
        public BranchListAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(getContext());
            // The font is loaded only when an activity is attached; otherwise typeFace stays null
            // and setTypeface falls back to the default font with the given style.
            if (getActivity() != null && getActivity().getAssets() != null)
                typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the count reflects whatever onReceiveResult last
            // stored.
            return branchArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return branchArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows have no other stable key.
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
                // reuse that tag and skip the lookups.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.fragment_branchlist_row, parent, false);
                    holder = new ViewHolder();

                    holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                    holder.tvPhoneNo = (TextView) convertView.findViewById(R.id.tvPhoneNo);
                    holder.tvShowMap = (TextView) convertView.findViewById(R.id.tvShowMap);
                    holder.layShowMap = (LinearLayout) convertView.findViewById(R.id.layShowMap);
                    holder.tvAddress.setTypeface(typeFace, Typeface.BOLD);
                    holder.tvPhoneNo.setTypeface(typeFace, Typeface.BOLD);
                    holder.tvShowMap.setTypeface(typeFace);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.tvAddress.setText(branchArrayList.get(position).getAddress());
                holder.tvPhoneNo.setText(branchArrayList.get(position).getPhoneNo());
                // The listener is rebound on every call so that a recycled row opens the map at
                // its current position, not an old one.
                holder.tvShowMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BranchMap.class);
                        Bundle bundle = new Bundle();
                        // The whole list goes with the selected index so BranchMap can show the
                        // chosen branch among all of them.
                        bundle.putSerializable("BranchArrayList", branchArrayList);
                        bundle.putInt("BranchPos", position);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }
            return convertView;
        }

        public class ViewHolder {
            TextView tvAddress, tvPhoneNo, tvShowMap;
            LinearLayout layShowMap;
        }
    }

    /**
     * This Method is use get all branch list
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void fillBranchList() {
        // The spinner stays visible until onReceiveResult hides it in its finally block.
        progressBranch.setVisibility(View.VISIBLE);
        ArrayList<String> aBranchlistParameters = new ArrayList<String>();
        // Coordinates are sent as decimal strings, so with no fix both parameters are "0.0".
        aBranchlistParameters.add(latitude + "");
        aBranchlistParameters.add(longitude + "");
        // The same code 2030 selects the URL and parameter layout here and the matching case in
        // onReceiveResult.
        Call<String> strDownloadBranchData = RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2030), WebServiceUrlParameters.getInstance().getRetroFitParameters(aBranchlistParameters, 2030));
        mCallList.add(strDownloadBranchData);
        // Results come back asynchronously through mListener, which is this fragment.
        RetrofitConnect.getInstance().AddToEnqueue(strDownloadBranchData, mListener, 2030);
    }
}
