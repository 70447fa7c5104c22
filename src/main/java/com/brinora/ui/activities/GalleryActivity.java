/*
 * Shows another member's photos in a swipeable pager, with actions below them to shortlist, send
 * interest or send mail, open the full profile and ask for assisted contact details. onCreate
 * takes the member's ids, name, photo and statuses from saved state or the launch intent. It sets
 * the button faces from those statuses and the session's paid flag, then requests the photo list.
 * Each request this class enqueues goes through RetrofitConnect with this activity as listener and
 * is kept in mCallList so onDestroy can cancel it. Replies return to onReceiveResult under their
 * tag: 21 photos, 13 interest, 20021 assisted contact, 303 shortlist. Replies and dialog callbacks
 * write to the Constants.alllistdata entry at selectedPosition and to Constants flags, so the
 * calling list can refresh.
 */
package com.brinora.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommonParser;
import com.brinora.data.model.EI_PM_OperationModel;
import com.brinora.data.model.GalleryModel;
import com.brinora.data.model.ProfileActionModel;
import com.brinora.helpers.CustomButton;
import com.brinora.helpers.CustomTextView;
import com.brinora.helpers.Validations;
import com.brinora.ui.adapter.GalleryAdapter;
import com.brinora.ui.fragments.FilterRefineFragment;
import com.brinora.ui.fragments.MatchesFragment;
import com.brinora.ui.fragments.ShortlistSendinterestDialog;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.ExtendedViewPager;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The class takes four listener roles at once: view clicks, the payment popup, the shortlist and
 * interest dialog, and API results. Every callback therefore arrives on this one instance and
 * reads and writes the same fields.
 */
@SuppressLint({"InflateParams","NewApi"})
public class GalleryActivity extends BaseScreenActivity implements View.OnClickListener,
		FilterRefineFragment.PaymentPopupListener,ShortlistSendinterestDialog.Listener,ApiRequestListener{
	// Pager of full-size photos. Its adapter is replaced each time a successful photo reply
	// arrives, and the prev and next arrows move it by one page.
	private ExtendedViewPager viewPager;
	// GalleryAdapter created in getGalleryResult. The page listener reads its count, and the
	// adapter is only set when THUMBBIG held photo names.
	private PagerAdapter adapter;
	// llDots gets one ImageButton per photo, tagged with its page index so the page listener can
	// find it by tag. contactFree is shown only for assisted members. send_interest_delete is the
	// interest or mail button, and its background colour marks a sent interest.
	private LinearLayout llDots,contactFree,send_interest_delete;
	private TextView gallery_prev, gallery_next,tvPhotoCount,tvViewProfile;
	// Photo names split from THUMBBIG. This stays null until a successful photo reply, and a null
	// or one-photo list hides the dots.
	private List<String> items = null;
    // These button, image and text fields belong to the undo popup layout and are filled only by
    // SendInterestPopup.
    private CustomButton sendmail,btn_send_interest;
    private ImageView send_intr_or_del_image,shty_or_del_valid_pri_image,profileimage;
    private TextView shortlist_name,shortlist_message,send_intr_or_del_text,shrt_or_del_valid_pri_text;
    private Context context;
    private Dialog dialog;

    // Launch values for the viewed member. shortliststatus treats "Y" or "1" as shortlisted, and
    // interest_mail_status treats "1" as sent. Both are set only in onCreate. After an action
    // succeeds, the new state lives in the button text, which is what onSaveInstanceState reads.
    private String memberphoto = "",oppMatriId = "",MaskMatriId="",shortliststatus = "",interest_mail_status = "",oppPersonNameVal="";
    // Index of this member in Constants.alllistdata, passed by the calling list. Every write to
    // the list checks it against the list bounds. In onReceiveResult, the shared flags are raised
    // for any non-negative value.
    private int selectedPosition = 0;

    // Set to this in onCreate and passed only with the gallery promo popup, so that popup is the
    // one tied to onPopupDismiss here.
    private FilterRefineFragment.PaymentPopupListener paymentPopupListerner;
	// Last parsed photo reply, stored even when the reply is not a success. Case 20021 reads its
	// PHOTOPATH and THUMBSMALL, and it is null until a photo reply has been parsed.
	private GalleryModel galleryModel;
    // Rebuilt before each dialog is shown and handed to it as its arguments.
    private Bundle bundleArgs = null;
    // Created when needed and set back to null right after each show, so every popup gets a new
    // fragment instance with its own arguments.
    private ShortlistSendinterestDialog shortlistSendIntDialog = null;
	// Fetched from getSupportFragmentManager the first time a dialog is shown, then reused.
	private FragmentManager fragmentManager = null;
    // Rebuilt before each request. The values are positional and go to getRetroFitParameters
    // together with a request code.
    private ArrayList<String> paramValues = null;
    private boolean IsFromShortpopup = false;
    private ViewGroup container = null;
    private ShortlistSendinterestDialog.Listener listener;
    private String navigatefrom ="";
    private String isMask = "", profileCreatedBy = "";
	// Retrofit service built from base URL index 0 when the activity object is constructed. All
	// four requests in this class use it.
	private ApiServices RetroApiCall = RetrofitConnect.getInstance().
			retrofit(UrlGenerator.getRetrofitBaseUrl(0));
	// This activity, passed to every AddToEnqueue together with a tag that onReceiveResult
	// switches on.
	private ApiRequestListener mListener = this;
	// Every enqueued call is added and none is removed, so onDestroy also cancels calls that have
	// already finished.
	private List<Call> mCallList = new ArrayList<Call>();
    // One progress dialog shared by all requests. Each request assigns a new one here, and each
    // reply or error dismisses whichever one is current.
    private ProgressDialog progress = null;
    // THUMBSMALL split by commas to pick the assisted popup photo. It stays null until a 20021
    // success finds photo data.
    private String[] profileimage_popup = null;
    // Comes from the launch or saved state. When true, the contact-free link is visible.
    private boolean isAssited = false;

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Copies the launch extras into the saved state, so after recreation onCreate reads the
		// same keys from savedInstanceState as it would from the intent; the two statuses are
		// the ones the buttons show now.
		savedInstanceState.putAll(getIntent().getExtras());
		// The label decides, not the field: "Y" is saved when the shortlist label reads
		// Shortlisted, and onCreate maps "Y" back to the active shortlist icon.
		savedInstanceState.putString("shortliststatus", getString(R.string.Shortlisted).contentEquals(shrt_or_del_valid_pri_text.getText()) ? "Y" : "N");
		// "1" is saved only when the label reads Interest Sent. For a paid member the label reads
		// Send Mail, so "0" is saved, and onCreate rebuilds the mail face from the paid flag
		// anyway.
		savedInstanceState.putString("interest_mail_status", getString(R.string.Interest_Sent).contentEquals(send_intr_or_del_text.getText()) ? "1" : "0");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try. An exception ends setup at that point and is discarded,
        // so the views wired after it get no listeners or text.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.profile_gallery);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            // Saved state is used when present. Its two statuses are the ones the buttons last
            // showed, not the ones the screen was launched with.
            if(savedInstanceState != null){
                memberphoto = savedInstanceState.getString("memberPhoto");
                oppPersonNameVal = savedInstanceState.getString("oppPersonName");
                oppMatriId = savedInstanceState.getString("oppMatriId");
                MaskMatriId = savedInstanceState.getString("MaskMatriId");
                shortliststatus =  savedInstanceState.getString("shortliststatus");
                interest_mail_status =  savedInstanceState.getString("interest_mail_status");
                selectedPosition =  savedInstanceState.getInt("selectedPosition");
                navigatefrom = savedInstanceState.getString("navigatefrom");
                isMask = savedInstanceState.getString("isMask");
                isAssited = savedInstanceState.getBoolean("isAssited");
                profileCreatedBy = savedInstanceState.getString("profileCreatedBy");
            }
            else {
                memberphoto = getIntent().getStringExtra("memberPhoto");
                oppPersonNameVal = getIntent().getStringExtra("oppPersonName");
                oppMatriId = getIntent().getStringExtra("oppMatriId");
                MaskMatriId = getIntent().getStringExtra("MaskMatriId");
                shortliststatus =  getIntent().getStringExtra("shortliststatus");
                interest_mail_status =  getIntent().getStringExtra("interest_mail_status");
                // Defaults to 0 when the extra is absent, which makes the first list entry the
                // target of later writes.
                selectedPosition =  getIntent().getIntExtra("selectedPosition", 0);
                navigatefrom = getIntent().getStringExtra("navigatefrom");
                isMask = getIntent().getStringExtra("isMask");
                isAssited = getIntent().getBooleanExtra("isAssited", false);
                profileCreatedBy = getIntent().getStringExtra("profileCreatedBy");
            }
            paymentPopupListerner = this;
            CustomTextView tvUpgradetxt = (CustomTextView) findViewById(R.id.tvUpgradetxt);
            // Any paid status other than "1" shows the upgrade link. USER_GENDER "1" picks the
            // "her" wording and any other value picks "him".
            if (!Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) /* free member */ {
                if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                    tvUpgradetxt.setText(CommonUtilities.getInstance().setFromHtml("Like her? <B><U>"+getString(R.string.upgradetocontact)+"</U></B>"));
                } else {
                    tvUpgradetxt.setText(CommonUtilities.getInstance().setFromHtml("Like him? <B><U>"+getResources().getString(R.string.upgradetocontact)+"</U></B>"));
                }
                tvUpgradetxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reset before PaymentOffersActivity starts, and that screen receives
                        // "gallery" as its "activity" extra.
                        Constants.ADDON_SEPERATE = false;
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(GalleryActivity.this, getString(R.string.category_Gallery), getString(R.string.action_click), getString(R.string.label_Upgrade_Now), 1L);
                        Intent intent = new Intent(GalleryActivity.this, PaymentOffersActivity.class);
                        intent.putExtra("activity", "gallery");
                        startActivity(intent);
                    }
                });
            }
            if (actionbar != null) {
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setHomeButtonEnabled(true);
                // The toolbar title is the masked id, not the member's name.
                actionbar.setTitle(MaskMatriId);
            }
            llDots = (LinearLayout) findViewById(R.id.llDots);
            gallery_prev = (TextView) findViewById(R.id.gallery_prev);
            gallery_next = (TextView) findViewById(R.id.gallery_next);
            contactFree = (LinearLayout) findViewById(R.id.gallery_contactFree);
            viewPager = (ExtendedViewPager) findViewById(R.id.pager);
            gallery_prev.setOnClickListener(this);
            gallery_next.setOnClickListener(this);
            contactFree.setOnClickListener(this);
            //Toolbar and Bottom functionality started
            LinearLayout shrt_or_del_valid_primary = (LinearLayout) findViewById(R.id.shrt_or_del_valid_primary);
            send_interest_delete = (LinearLayout) findViewById(R.id.send_interest_delete);
            shty_or_del_valid_pri_image = (ImageView) findViewById(R.id.shty_or_del_valid_pri_image);
            shrt_or_del_valid_pri_text = (TextView) findViewById(R.id.shrt_or_del_valid_pri_text);
            send_intr_or_del_image = (ImageView) findViewById(R.id.send_intr_or_del_image);
            send_intr_or_del_text = (TextView) findViewById(R.id.send_intr_or_del_text);
            tvPhotoCount = (TextView) findViewById(R.id.tvPhotoCount);
            tvViewProfile = (TextView) findViewById(R.id.tvViewProfile);
            shrt_or_del_valid_primary.setOnClickListener(this);
            send_interest_delete.setOnClickListener(this);
            tvViewProfile.setOnClickListener(this);
            //Toolbar and Bottom functionality ended
            if (isAssited)
                contactFree.setVisibility(View.VISIBLE);
            else
                contactFree.setVisibility(View.GONE);
            // Refreshes Constants from shared preferences before the photo request, because that
            // request sends Constants.MATRIID, COMMUNITYID and USER_GENDER.
            CommonUtilities.getInstance().loadSharedPreferencesIntoConstants(this);
           // Without a network only a toast appears. The pager stays empty, and nothing retries
           // later, since onResume does not request the photos again.
           if(CommonUtilities.getInstance().isNetAvailable(GalleryActivity.this)) {
                showGallery();
            } else {
                CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),GalleryActivity.this);
            }
            // Set the text(Shortlist/Shortlisted) for shortlist based on the flag value
            if(shortliststatus.equalsIgnoreCase("Y") || shortliststatus.equalsIgnoreCase("1")) {
                shty_or_del_valid_pri_image.setImageResource(R.drawable.ic_shortlist_search_active);
                shrt_or_del_valid_pri_text.setText(getResources().getString(R.string.Shortlisted));
            } else {
                shty_or_del_valid_pri_image.setImageResource(R.drawable.ic_shortlist_search);
                shrt_or_del_valid_pri_text.setText(getResources().getString(R.string.Shortlist));
            }
            // Check free member start
            if(Constants.SESSPAIDSTATUS!=null && Constants.SESSPAIDSTATUS.equalsIgnoreCase("0")) {
                if(interest_mail_status!=null && interest_mail_status.equalsIgnoreCase("1")) {
                    send_intr_or_del_image.setImageResource(R.drawable.ic_interest_search_white);
                    send_interest_delete.setBackgroundResource(R.color.sent_interest_bg);
                    send_intr_or_del_text.setText(getResources().getString(R.string.Interest_Sent));
                } else {
                    send_intr_or_del_image.setImageResource(R.drawable.ic_interest_search_white);
                    send_intr_or_del_text.setText(getResources().getString(R.string.Send_Interest));
                }
            }
            // Check for paid and assisted member start
            else if(Constants.SESSPAIDSTATUS!=null && Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                send_intr_or_del_image.setImageResource(R.drawable.ic_sendmail_search_white);
                send_intr_or_del_text.setText(getResources().getString(R.string.Send_Mail));
            }
        } catch (Exception e) {
            e.getMessage();
        }
	}
    private void showGallery(){
        try {
            // The spinner is cancelable, so the user can dismiss it while the photo request keeps
            // running.
            progress = new ProgressDialog(this);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setMessage("processing...");
            progress.show();
            // Five positional values are sent under code 21: own id, viewed member's id,
            // community, own gender and the mask flag. The reply returns under tag 21 to
            // getGalleryResult.
            paramValues = new ArrayList<String>();
            paramValues.add(Constants.MATRIID);
            paramValues.add(oppMatriId);
            paramValues.add(Constants.COMMUNITYID);
            paramValues.add(Constants.USER_GENDER);
            paramValues.add(isMask);
            Call<GalleryModel> call = RetroApiCall.getAllPhotos(UrlGenerator
                    .getRetrofitRequestUrlForPost(21), WebServiceUrlParameters.getInstance()
                    .getRetroFitParameters(paramValues, 21));
            mCallList.add(call);
            RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 21);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
	@Override
	public void onResume() {
		super.onResume();
        // Tracking chain: the module that was active before this screen becomes the referrer.
        // trkUniqId keeps the first 10 of the 32 hex digits of a random UUID with its dashes
        // removed.
        Constants.trkReferrer = Constants.trkModule;
        Constants.trkModule = getResources().getString(R.string.trkgallery);
        Constants.trkUniqId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		// When this flag has been set elsewhere, the gallery closes on resume. The flag is cleared
		// first so the close happens only once, and the preference reload below is skipped.
		if(Constants.VpGallery){
			Constants.VpGallery = false;
			finish();
			return;
		}
		CommonUtilities.getInstance().loadSharedPreferencesIntoConstants(this);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
	public void onBackPressed() {
        try {
            // MatchesFragment.recyclerView is a shared static list. Clearing its recycled views
            // and notifying the shared adapter lets the rows redraw with the shortlist and
            // interest changes this screen wrote to Constants.alllistdata.
            if (MatchesFragment.recyclerView != null) {
                MatchesFragment.recyclerView.invalidate();
                MatchesFragment.recyclerView.getRecycledViewPool().clear();
                MatchesFragment.recyclerView.refreshDrawableState();
                if(Constants.searchProfileAdapter !=null)
                    Constants.searchProfileAdapter.notifyDataSetChanged();
            }
            // finish runs whether or not the list exists. If the refresh above throws, finish is
            // skipped and the screen stays open.
            finish();
        } catch (Exception e){
            e.printStackTrace();
        }
	}
    @Override
    public void onClick(View v) {
        // Most actions check the network first. The contact-free action sends its request without
        // that check.
        switch (v.getId()){
            case R.id.gallery_prev:
                if(CommonUtilities.getInstance().isNetAvailable(this)) {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(GalleryActivity.this, getResources().getString(R.string.category_Gallery), getResources().getString(R.string.action_click), getResources().getString(R.string.label_Prev_Gallery_photo), 1L);
                    GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.category_Gallery), GalleryActivity.this);
                    // Moves back one page. onPageScrolled hides this arrow on the first page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),GalleryActivity.this);
                }
                break;
            case R.id.gallery_next:
                if(CommonUtilities.getInstance().isNetAvailable(this)) {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(GalleryActivity.this, getResources().getString(R.string.category_Gallery), getResources().getString(R.string.action_click), getResources().getString(R.string.label_Next_Gallery_photo), 1L);
                    GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.category_Gallery), GalleryActivity.this);
                    // Moves forward one page. onPageScrolled hides this arrow on the last page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),GalleryActivity.this);
                }
                break;
            case R.id.gallery_contactFree:
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(this, getResources().getString(R.string.label_Assisted_Contact_Free),getResources().getString(R.string.category_Gallery),getResources().getString(R.string.label_Popup_opened), 1L);
                progress = new ProgressDialog(this);
                progress.setCancelable(true);
                progress.setIndeterminate(true);
                progress.setMessage("processing...");
                progress.show();
                // Sends own id, viewed id, viewed name and the action name "getAssistedInfo" under
                // code 20021. Case 20021 then builds the contact popup from the reply.
                ArrayList<String> assistedParams = new ArrayList<String>();
                assistedParams.add(Constants.MATRIID);
                assistedParams.add(oppMatriId);
                assistedParams.add(oppPersonNameVal);
                assistedParams.add("getAssistedInfo");
                Call<CommonParser> call = RetroApiCall.getCommonAPI(UrlGenerator
                        .getRetrofitRequestUrlForPost(20021), WebServiceUrlParameters.getInstance()
                        .getRetroFitParameters(assistedParams, 20021));
                mCallList.add(call);
                RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 20021);
                break;
            case R.id.send_interest_delete:
                try {
                    if(CommonUtilities.getInstance().isNetAvailable(GalleryActivity.this)) {
                        // Rows from the blocked or ignored tabs cannot send interest unless the
                        // gallery was opened from a full profile ("viewprofile").
                        if (Constants.selectedTabName.equalsIgnoreCase(getResources().getString(R.string.blockedProfiles))) {
                            if (!navigatefrom.equalsIgnoreCase("viewprofile")) {
                                CommonUtilities.getInstance().displayToastMessage("Can't perform this action for Blocked Profile", GalleryActivity.this);
                                return;
                            }
                        } else if (Constants.selectedTabName.equalsIgnoreCase(getResources().getString(R.string.ignoredProfiles))) {
                            if (!navigatefrom.equalsIgnoreCase("viewprofile")) {
                                CommonUtilities.getInstance().displayToastMessage("Can't perform this action for Ignored Profile", GalleryActivity.this);
                                return;
                            }
                        }
                        // Create the dialog if it is null //
                        if (shortlistSendIntDialog == null) {
                            // Created before the paid check because the tag 13 reply, including
                            // its limit and already-sent branches, configures and shows this same
                            // instance.
                            shortlistSendIntDialog = new ShortlistSendinterestDialog();
                        }
                        // Paid members send mail through the autofill flow and no request is made
                        // here. The dialog created above is dropped, and this activity goes to
                        // sendMailAutoFill as the listener.
                        if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                            listener = this;
                            shortlistSendIntDialog = null;
                            CommonServiceCodes.getInstance().sendMailAutoFill(GalleryActivity.this,
                                    listener, oppMatriId, "paidmember", "sendinterest", "Gallery", "" , oppPersonNameVal, memberphoto);
                            return;
                        } else {
                            // Check if they already have sent any interest to particular profile and if true it will show already sent interest popup //
                            if (!interest_mail_status.equalsIgnoreCase("1")) {
                                // Not cancelable, so the spinner blocks further taps until tag 13
                                // answers or fails.
                                progress = new ProgressDialog(this);
                                progress.setCancelable(false);
                                progress.setIndeterminate(true);
                                progress.setMessage("processing...");
                                progress.show();
                                // Seven positional values, the last being the app type. The list
                                // is built with parameter code 302, while the URL and the reply
                                // tag both use 13.
                                paramValues = new ArrayList<String>();
                                paramValues.add(Constants.MATRIID);
                                paramValues.add(oppMatriId);
                                paramValues.add("single");
                                paramValues.add("2");
                                paramValues.add("1");
                                paramValues.add("2");
                                paramValues.add(Constants.APP_TYPE);
                                Call<EI_PM_OperationModel> call1 = RetroApiCall.doSendInterest(UrlGenerator
                                        .getRetrofitRequestUrlForPost(13), WebServiceUrlParameters.getInstance()
                                        .getRetroFitParameters(paramValues, 302));
                                mCallList.add(call1);
                                RetrofitConnect.getInstance().AddToEnqueue(call1, mListener, 13);
                                return;
                            } else {
                                if (shortlistSendIntDialog == null) {
                                    shortlistSendIntDialog = new ShortlistSendinterestDialog();
                                }
                                // Shows the already-sent popup without any request, filled with
                                // the viewed member's id, name and photo.
                                bundleArgs = new Bundle();
                                bundleArgs.putString("shortlistmatriid", oppMatriId);
                                bundleArgs.putString("shortlistoperation", "alreadyinterestsent");
                                bundleArgs.putString("shortlistmatriidname", oppPersonNameVal);
                                bundleArgs.putString("memberphoto", memberphoto);
                                bundleArgs.putString("fromGA", "Gallery");
                                if (fragmentManager == null) {
                                    fragmentManager = getSupportFragmentManager();
                                }
                                shortlistSendIntDialog.setArguments(bundleArgs);
                                shortlistSendIntDialog.show(fragmentManager, "alreadyinterestsent");
                                shortlistSendIntDialog = null;
                            }
                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),
                                GalleryActivity.this);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tvViewProfile:
                if(!CommonUtilities.getInstance().isNetAvailable(this)) {
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg),GalleryActivity.this);
                    return;
                }
                // "listorgrid" opens the full profile with the id in upper case. "viewprofile"
                // goes back to the profile this gallery came from. Any other origin does nothing.
                if(navigatefrom.equalsIgnoreCase("listorgrid")) {
                    Intent returnIntent = new Intent(this, ViewProfileActivity.class);
                    returnIntent.putExtra("matriId", "" + oppMatriId.toUpperCase());
                    returnIntent.putExtra("UserName", "" + oppPersonNameVal);
                    returnIntent.putExtra("from", "searchbyid");
                    startActivity(returnIntent);
                }
                else if(navigatefrom.equalsIgnoreCase("viewprofile"))
                    onBackPressed();
                break;
            case R.id.shrt_or_del_valid_primary:
                try {
                    if(CommonUtilities.getInstance().isNetAvailable(GalleryActivity.this)) {
                        if (Constants.selectedTabName.equalsIgnoreCase(getResources().getString(R.string.blockedProfiles))) {
                            if (!navigatefrom.equalsIgnoreCase("viewprofile")) {
                                CommonUtilities.getInstance().displayToastMessage("Can't perform this action for Blocked Profile", GalleryActivity.this);
                                return;
                            }
                        } else if (Constants.selectedTabName.equalsIgnoreCase(getResources().getString(R.string.ignoredProfiles))) {
                            if (!navigatefrom.equalsIgnoreCase("viewprofile")) {
                                CommonUtilities.getInstance().displayToastMessage("Can't perform this action for Ignored Profile", GalleryActivity.this);
                                return;
                            }
                        }
                        // Any of the four known statuses sends the same favourite request, so the
                        // reply code decides whether the member was added or was already listed.
                        // An empty or unknown status sends nothing.
                        if (shortliststatus.equalsIgnoreCase("N") || shortliststatus.equalsIgnoreCase("0") || shortliststatus.equalsIgnoreCase("Y") || shortliststatus.equalsIgnoreCase("1")) {
                            progress = new ProgressDialog(this);
                            progress.setCancelable(false);
                            progress.setIndeterminate(true);
                            progress.setMessage("processing...");
                            progress.show();
                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(GalleryActivity.this, getResources().getString(R.string.category_EI), getResources().getString(R.string.category_PostShortlist) +getResources().getString(R.string.category_Gallery), getResources().getString(R.string.category_Popupopened), 1L);
                            // Sends own id, viewed id and "favourite", with URL code 11 and
                            // parameter code 303. The reply returns as tag 303.
                            paramValues = new ArrayList<String>();
                            paramValues.add(Constants.MATRIID);
                            paramValues.add(oppMatriId);
                            paramValues.add("favourite");
                            Call<ProfileActionModel> call2 = RetroApiCall.doShortlist(UrlGenerator
                                    .getRetrofitRequestUrlForPost(11), WebServiceUrlParameters.getInstance()
                                    .getRetroFitParameters(paramValues, 303));
                            mCallList.add(call2);
                            RetrofitConnect.getInstance().AddToEnqueue(call2, mListener, 303);
                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(
                                getResources().getString(R.string.network_msg),GalleryActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
	private void getGalleryResult(Response response) {
        try {
            // The spinner is closed before parsing, so it is cleared even when parsing fails.
            if (progress != null && progress.isShowing())
                progress.dismiss();
            galleryModel = RetrofitConnect.getInstance().dataConvertor(response, GalleryModel.class);
            // pageValidation turns the reply code into a text code, and only the success text
            // builds the pager. profileCreatedBy below is settled whatever the outcome.
            String textResponseCode = Validations.pageValidation(galleryModel.RESPONSECODE, GalleryActivity.this);
            // A creator given at launch is kept. Otherwise the reply's value is used, or "Self"
            // when the reply has none. The send-interest popup later receives this value.
            if (profileCreatedBy == null || profileCreatedBy.equalsIgnoreCase("")) {
                if (galleryModel.PROFILECREATEDBY != null && !galleryModel.PROFILECREATEDBY.equalsIgnoreCase("")) {
                    profileCreatedBy = galleryModel.PROFILECREATEDBY;
                } else {
                    profileCreatedBy = "Self";
                }
            }
            if (textResponseCode.equalsIgnoreCase(getResources().getString(R.string.error_success))) {
                // A promo with SHOWPROMO "1" opens the payment popup with five values in this
                // order: image, button, redirection, title and flag.
                if (galleryModel.GALLERYPROMO != null)
                    if (galleryModel.GALLERYPROMO.SHOWPROMO.equalsIgnoreCase("1")) {
                        ArrayList<String> paymentGallery = new ArrayList<>();
                        paymentGallery.add(0, galleryModel.GALLERYPROMO.IMAGEURL);
                        paymentGallery.add(1, galleryModel.GALLERYPROMO.BUTTONNAME);
                        paymentGallery.add(2, galleryModel.GALLERYPROMO.PAYMENTREDIRECTION);
                        paymentGallery.add(3, galleryModel.GALLERYPROMO.TITLE);
                        paymentGallery.add(4, galleryModel.GALLERYPROMO.SHOWPROMO);
                        CommonUtilities.getInstance().showPaymentPopup(GalleryActivity.this, paymentGallery, true,
                                paymentPopupListerner, getResources().getString(R.string.category_Gallery), galleryModel.GALLERYPROMO.GALABEL);
                    }
                if (galleryModel.THUMBBIG != null && !galleryModel.THUMBBIG.equalsIgnoreCase("")) {
                    // Names are split on commas. For example, "a.jpg,b.jpg" gives two pages, a
                    // count of 2 and two dots with the first one selected.
                    items = new ArrayList<String>(Arrays.asList(galleryModel.THUMBBIG.split(",")));
                    // The old adapter is detached before the new one is set.
                    viewPager.setAdapter(null);
                    adapter = new GalleryAdapter(GalleryActivity.this, items, galleryModel.PHOTOPATH, "opposite");
                    viewPager.setAdapter(adapter);
                    CommonUtilities.getInstance().listingSwipeAnim(viewPager);
                    if (items.size() > 0) {
                        tvPhotoCount.setText(""+items.size());
                        tvPhotoCount.setVisibility(View.VISIBLE);
                    }
                    // Adds one 20 by 20 pixel dot per page with 15 pixels of padding. Each dot is
                    // tagged with its index so onPageSelected can find it with findViewWithTag.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        ImageButton dot = new ImageButton(this);
                        dot.setTag(i);
                        dot.setImageResource(R.drawable.dot_selector);
                        dot.setBackgroundResource(0);
                        dot.setPadding(15, 15, 15, 15);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                        dot.setLayoutParams(params);
                        if (i == 0)
                            dot.setSelected(true);
                        llDots.addView(dot);
                    }
                }
                // Added after the adapter is set. Page changes move the dot highlight and show or
                // hide the arrows.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int pageno) {

                        // Clears every other dot, then selects the dot for the new page.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (i != pageno) {
                                ImageButton dot = (ImageButton) llDots.findViewWithTag(i);
                                dot.setSelected(false);
                            }
                        }
                        ImageButton dot = (ImageButton) llDots.findViewWithTag(pageno);
                        dot.setSelected(true);

                    }

                    @Override
                    public void onPageScrolled(int pageno, float positionOffset, int positionOffsetPixels) {
                        // With three photos, page 2 hides next and page 0 hides prev. The arrows
                        // update only on scroll events, so until the first scroll they keep the
                        // visibility set by the layout.
                        if (pageno == (adapter.getCount() - 1))
                            gallery_next.setVisibility(View.GONE);
                        else
                            gallery_next.setVisibility(View.VISIBLE);
                        if (pageno == 0)
                            gallery_prev.setVisibility(View.GONE);
                        else
                            gallery_prev.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // A single photo or none hides the dots, since there is no other page to move to.
                if(items == null || items.size() < 2){
                    llDots.setVisibility(View.GONE);
                } else {
                    llDots.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public void returnData(int requestCode, int resultCode) {
        // Receives outcome codes through the listener handed to ShortlistSendinterestDialog or
        // sendMailAutoFill. It closes any spinner, then reverts or confirms the buttons and the
        // list entry.
        if (progress != null && progress.isShowing())
            progress.dismiss();
		// An undone shortlist restores the plain shortlist face, clears isShortlistHapp and marks
		// the list entry "N".
		if (requestCode == Constants.RESPONSE_CODE_Undo_Success) {
			shty_or_del_valid_pri_image.setImageResource(R.drawable.ic_shortlist_search);
			shrt_or_del_valid_pri_text.setText(getResources().getString(R.string.Shortlist));
			Constants.isShortlistHapp = false;
			if(Constants.alllistdata != null && selectedPosition >= 0 && selectedPosition < Constants.alllistdata.size()) {
				// Marks this screen's member, at selectedPosition; -1 is a member not in the list.
				Constants.alllistdata.get(selectedPosition).PROFILESHORTLISTED = "N";
			}
		}
		// An undone interest clears the daily-matches flag and restores the paid or free face. The
		// free face also gets the accent background back, and MSGINT returns to "0".
		if(requestCode == Constants.RESPONSE_CODE_SEND_INTEREST_UNDO) {
            DailymatchesMainActivity.flag_daily_yes = false;
            if (Constants.SESSPAIDSTATUS != null && Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                // For assisted member / Paid member
                send_intr_or_del_image.setImageResource(R.drawable.ic_sendmail_search_white);
                send_intr_or_del_text.setText(getResources().getString(R.string.Send_Mail));
            } else {
                send_intr_or_del_image.setImageResource(R.drawable.ic_interest_search_white);
                send_interest_delete.setBackgroundResource(R.color.colorAccentNew);
                send_intr_or_del_text.setText(getResources().getString(R.string.Send_Interest));
            }
            Constants.isSendintHapp = false;
            if(Constants.alllistdata != null && selectedPosition >= 0 && selectedPosition < Constants.alllistdata.size()) {
                Constants.alllistdata.get(selectedPosition).MSGINT = "0";
            }

        }
        // A sent interest or mail sets the sent face and MSGINT "1". Unlike in onReceiveResult,
        // the shared flags here are set only when selectedPosition lies inside the list.
        if(requestCode == Constants.RESPONSE_CODE_SEND_INTEREST) {
            try {
                // ViewProfileActivity.from is a static value shared with the profile screen.
                // "DailyMatches" there raises the daily-matches flag.
                if(ViewProfileActivity.from.equalsIgnoreCase("DailyMatches")) {
                    DailymatchesMainActivity.flag_daily_yes = true;
                }
                if (Constants.SESSPAIDSTATUS != null && Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                    send_intr_or_del_image.setImageResource(R.drawable.ic_sendmail_search_white);
                    send_interest_delete.setBackgroundResource(R.color.colorAccentNew);
                    send_intr_or_del_text.setText(getResources().getString(R.string.Send_Mail));

                } else {
                    send_intr_or_del_image.setImageResource(R.drawable.ic_interest_search_white);
                    send_interest_delete.setBackgroundResource(R.color.sent_interest_bg);
                    send_intr_or_del_text.setText(getResources().getString(R.string.Interest_Sent));
                }
                // The item at this screen's selectedPosition is updated, and that position is
                // stored as the selected list position.
                if (Constants.alllistdata != null && selectedPosition >= 0 && selectedPosition < Constants.alllistdata.size()) {
                    Constants.alllistdata.get(selectedPosition).MSGINT = "1";
                    Constants.isCommunicationHappen = true;
                    Constants.selected_list_item_position = selectedPosition;
                    Constants.isSendintHapp = true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Cancels every call enqueued from this screen, whether finished or not.
        for (Call call : mCallList)
            call.cancel();
        try {
            // Asks the runtime for a garbage collection, which the runtime is free to ignore.
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e){
            e.getMessage();
        }
	}

    @Override
    public void onReceiveResult(int tag, Response response) {
        try{
            // Dispatches on the tag given to AddToEnqueue. An unknown tag is ignored, and the
            // outer catch discards any exception.
            switch (tag){
                case 21:
                    getGalleryResult(response);
                    break;
                case 13:
                    try {
                        if (progress != null && progress.isShowing())
                            progress.dismiss();
                        EI_PM_OperationModel sendInterestLimit = RetrofitConnect.getInstance().
                                dataConvertor(response, EI_PM_OperationModel.class);
                        // Both "200" and "923" count as sent. The exact code is passed on to the
                        // popup as mutualResCode.
                        if (sendInterestLimit.RESPONSECODE.equalsIgnoreCase("200") ||
                                sendInterestLimit.RESPONSECODE.equalsIgnoreCase("923"))
                        {
                            listener = this;
                            if (ViewProfileActivity.from.equalsIgnoreCase("DailyMatches")) {
                                DailymatchesMainActivity.flag_daily_yes = true;
                            }
                            // Message ids from the reply are passed to the popup as "msgids".
                            String msgIds = sendInterestLimit.INTERESTSTATS.MSGIDS;
                            if (Constants.alllistdata != null && selectedPosition >= 0 && selectedPosition < Constants.alllistdata.size()) {
                                // Indexes alllistdata by the caller's list position; a member
                                // outside the list (-1) is marked nowhere.
                                Constants.alllistdata.get(selectedPosition).MSGINT = "1";
                            }
                            // The flags are raised for any non-negative position, even one past
                            // the end of the list, unlike the MSGINT write above.
                            if (selectedPosition >= 0) {
                                Constants.isCommunicationHappen = true;
                                Constants.selected_list_item_position = selectedPosition;
                                Constants.isSendintHapp = true;
                            }
                            // Uses the instance created by the tap that sent this request, so the
                            // popup can report an undo back to returnData.
                            shortlistSendIntDialog.setListener(listener);
                            send_intr_or_del_image.setImageResource(R.drawable.ic_interest_search_white);
                            send_interest_delete.setBackgroundResource(R.color.sent_interest_bg);
                            send_intr_or_del_text.setText(getResources().getString(R.string.Interest_Sent));
                            bundleArgs = new Bundle();
                            bundleArgs.putString("shortlistmatriid", oppMatriId);
                            bundleArgs.putString("shortlistoperation", "sendinterest");
                            bundleArgs.putString("mutualResCode", sendInterestLimit.RESPONSECODE);
                            bundleArgs.putString("shortlistmatriidname", oppPersonNameVal);
                            bundleArgs.putString("memberphoto", memberphoto);
                            bundleArgs.putString("msgids", msgIds);
                            bundleArgs.putString("fromGA", "Gallery");
                            bundleArgs.putBoolean("pcsPromo", true);
                            bundleArgs.putString("profileCreatedBy", profileCreatedBy);
                            // Promo extras are added only when the reply carries a promo with
                            // SHOWPROMO "1".
                            if (sendInterestLimit.EIPROMO != null &&
                                    sendInterestLimit.EIPROMO.SHOWPROMO.equalsIgnoreCase("1")) {
                                bundleArgs.putString("showpromo", sendInterestLimit.EIPROMO.SHOWPROMO);
                                bundleArgs.putString("imageurl", sendInterestLimit.EIPROMO.IMAGEURL);
                                bundleArgs.putString("buttonname", sendInterestLimit.EIPROMO.BUTTONNAME);
                                bundleArgs.putString("direction", sendInterestLimit.EIPROMO.PAYMENTREDIRECTION);
                                bundleArgs.putString("title", sendInterestLimit.EIPROMO.TITLE);
                                bundleArgs.putString("galabel", sendInterestLimit.EIPROMO.GALABEL);
                            }
                            if (fragmentManager == null) {
                                fragmentManager = getSupportFragmentManager();
                            }
                            shortlistSendIntDialog.setArguments(bundleArgs);
                            shortlistSendIntDialog.show(fragmentManager, "sendinterest");
                            shortlistSendIntDialog = null;
                        } else if (sendInterestLimit.RESPONSECODE
                                .equalsIgnoreCase("628")) /* exceed send interest limit */{
                            // Limit reached: the popup shows the exceed-limit variant, and neither
                            // the list entry nor the button changes.
                            bundleArgs = new Bundle();
                            bundleArgs.putString("shortlistmatriid", oppMatriId);
                            bundleArgs.putString("shortlistoperation", "exceedsendinterestlimit");
                            bundleArgs.putString("shortlistmatriidname", oppPersonNameVal);
                            bundleArgs.putString("memberphoto", memberphoto);
                            bundleArgs.putString("fromGA", "Gallery");
                            if (fragmentManager == null) {
                                fragmentManager = getSupportFragmentManager();
                            }
                            shortlistSendIntDialog.setArguments(bundleArgs);
                            shortlistSendIntDialog.show(fragmentManager,"exceedsendinterest");
                            shortlistSendIntDialog = null;
                        } else if (sendInterestLimit.RESPONSECODE
                                .equalsIgnoreCase("637")) {
                            // "637" shows the already-sent popup and also leaves the buttons as
                            // they were.
                            bundleArgs = new Bundle();
                            bundleArgs.putString("shortlistmatriid", oppMatriId);
                            bundleArgs.putString("shortlistoperation", "alreadyinterestsent");
                            bundleArgs.putString("shortlistmatriidname", oppPersonNameVal);
                            bundleArgs.putString("memberphoto", memberphoto);
                            bundleArgs.putString("fromGA", "Gallery");
                            if (fragmentManager == null) {
                                fragmentManager = getSupportFragmentManager();
                            }
                            shortlistSendIntDialog.setArguments(bundleArgs);
                            shortlistSendIntDialog.show(fragmentManager, "alreadyinterestsent");
                            shortlistSendIntDialog = null;
                        } else if (sendInterestLimit.RESPONSECODE.equalsIgnoreCase("616")) {
                            CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.error_616), this);
                        } else if(sendInterestLimit.RESPONSECODE.equalsIgnoreCase("708")
                                && sendInterestLimit.EIPROMO != null
                                && sendInterestLimit.EIPROMO.SHOWPROMO.equalsIgnoreCase("1")) {
                            // "708" with a promo opens the payment popup with a null listener, so
                            // onPopupDismiss is not tied to it. A "708" reply without a promo
                            // falls through to the error toast.
                            ArrayList<String> paymentGallery = new ArrayList<>();
                            paymentGallery.add(0, sendInterestLimit.EIPROMO.IMAGEURL);
                            paymentGallery.add(1, sendInterestLimit.EIPROMO.BUTTONNAME);
                            paymentGallery.add(2, sendInterestLimit.EIPROMO.PAYMENTREDIRECTION);
                            paymentGallery.add(3, sendInterestLimit.EIPROMO.TITLE);
                            paymentGallery.add(4, sendInterestLimit.EIPROMO.SHOWPROMO);
                            CommonUtilities.getInstance().showPaymentPopup(this, paymentGallery, false,
                                    null, getResources().getString(R.string.category_Gallery),
                                    sendInterestLimit.EIPROMO.GALABEL);
                        } else {
                            CommonUtilities.getInstance().displayToastMessage(
                                    sendInterestLimit.ERRORDESC, this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // This builds on galleryModel from the tag 21 result. The popup photo is PHOTOPATH
                // plus "/" plus the first THUMBSMALL entry trimmed. For example, "p/q" with
                // "a.jpg, b.jpg" gives "p/q/a.jpg". Without that result it is the member's photo.
                case 20021:
                    if (progress != null && progress.isShowing())
                        progress.dismiss();
                    CommonParser commonParser = RetrofitConnect.getInstance().
                            dataConvertor(response, CommonParser.class);
                    // Any code other than "200" shows the reply's error description, and no popup
                    // appears.
                    if (commonParser.RESPONSECODE.equalsIgnoreCase("200")) {
                        if (galleryModel != null && galleryModel.THUMBSMALL != null)
                            profileimage_popup = galleryModel.THUMBSMALL.split(",");
                        // Passes the reply's NAME, CODECOUNTRY and DIDNUMBER together with the
                        // viewed member's id and name and the Gallery category.
                        CommonUtilities.getInstance().getRmAssistedInfo(GalleryActivity.this, profileimage_popup == null
                                ? memberphoto : galleryModel.PHOTOPATH + "/" + profileimage_popup[0].trim(),
                                commonParser.NAME, commonParser.CODECOUNTRY, commonParser.DIDNUMBER,
                                oppMatriId, oppPersonNameVal, getResources().getString(R.string.category_Gallery));
                    } else {
                        CommonUtilities.getInstance().displayToastMessage
                                (commonParser.ERRORDESC, GalleryActivity.this);
                    }
                    break;
                case 303:
                    try {
                        if (progress != null && progress.isShowing())
                            progress.dismiss();
                        ProfileActionModel model = RetrofitConnect.getInstance().
                                dataConvertor(response, ProfileActionModel.class);
                        // "200" marks the list entry "Y", raises the shortlist flags, switches the
                        // button to Shortlisted and shows the shortlist popup with this activity
                        // as its listener for undo.
                        if (model.RESPONSECODE.equalsIgnoreCase("200")) {
                            if (Constants.alllistdata != null && selectedPosition >= 0 && selectedPosition < Constants.alllistdata.size()) {
                                Constants.alllistdata.get(selectedPosition).PROFILESHORTLISTED = "Y";
                            }
                            if (selectedPosition >= 0) {
                                Constants.isCommunicationHappen = true;
                                Constants.selected_list_item_position = selectedPosition;
                                Constants.isShortlistHapp = true;
                            }
                            shty_or_del_valid_pri_image.setImageResource(R.drawable.ic_shortlist_search_active);
                            shrt_or_del_valid_pri_text.setText(getResources().getString(R.string.Shortlisted));
                            listener = this;
                            if (shortlistSendIntDialog == null) {
                                shortlistSendIntDialog = new ShortlistSendinterestDialog();
                            }
                            shortlistSendIntDialog.setListener(listener);
                            bundleArgs = new Bundle();
                            bundleArgs.putString("shortlistmatriid", oppMatriId);
                            bundleArgs.putString("shortlistoperation", "makeshortlist");
                            bundleArgs.putString("fromGA", "Gallery");
                            bundleArgs.putString("shortlistmatriidname", oppPersonNameVal);
                            bundleArgs.putString("memberphoto", memberphoto);
                            if (fragmentManager == null) {
                                fragmentManager = getSupportFragmentManager();
                            }
                            shortlistSendIntDialog.setArguments(bundleArgs);
                            shortlistSendIntDialog.show(fragmentManager, "shortlist_or_delete");
                            shortlistSendIntDialog = null;
                        } else {
                            // "634" means already shortlisted. Only the list position is recorded,
                            // the button face is left unchanged, and the already-shortlisted popup
                            // is shown.
                            if (model.RESPONSECODE.equalsIgnoreCase("634")) {
                                // Already shortlisted popup //
                                if (shortlistSendIntDialog == null) {
                                    shortlistSendIntDialog = new ShortlistSendinterestDialog();
                                }
                                if (selectedPosition >= 0) {
                                    Constants.selected_list_item_position = selectedPosition;
                                }
                                bundleArgs = new Bundle();
                                bundleArgs.putString("shortlistmatriid", oppMatriId);
                                bundleArgs.putString("shortlistoperation", "alreadymakeshortlisted");
                                bundleArgs.putString("shortlistmatriidname", oppPersonNameVal);
                                bundleArgs.putString("memberphoto", memberphoto);
                                bundleArgs.putString("fromGA", "Gallery");
                                if (fragmentManager == null) {
                                    fragmentManager = getSupportFragmentManager();
                                }
                                shortlistSendIntDialog.setArguments(bundleArgs);
                                shortlistSendIntDialog.show(fragmentManager, "shortlist_or_delete");
                                shortlistSendIntDialog = null;
                            } else if (model.RESPONSECODE.equalsIgnoreCase("616")) {
                                CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.error_616), GalleryActivity.this);
                            } else {
                                CommonUtilities.getInstance().displayToastMessage(
                                        model.ERRORDESC, GalleryActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    break;
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void onReceiveError(int tag, String errorMsg) {
        // A failed request only closes the spinner. No message appears and the buttons keep their
        // state, so the user can tap again.
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    @Override
	public void onPopupDismiss() {
		// Closes the gallery. Of the payment popups opened here, only the gallery promo was given
		// this listener.
		finish();
	}

    private void SendInterestPopup(Dialog dialog, ViewGroup container, String profileName, boolean isShowSentInterest) {
        try {
            // Inflates the undo popup layout against container without attaching it, then fills
            // the field views from it.
            LayoutInflater inflater = getLayoutInflater();
            View shortlist_msgVal_removeItem = inflater.inflate(R.layout.shortlist_undo_popup, container, false);
            dialog.setCanceledOnTouchOutside(true);
            shortlist_name = (TextView)shortlist_msgVal_removeItem.findViewById(R.id.shortlist_name);
            shortlist_message = (TextView)shortlist_msgVal_removeItem.findViewById(R.id.shortlist_message);
            profileimage = (ImageView)shortlist_msgVal_removeItem.findViewById(R.id.profileimage);
            btn_send_interest = (CustomButton)shortlist_msgVal_removeItem.findViewById(R.id.btn_send_interest);
            sendmail = (CustomButton)shortlist_msgVal_removeItem.findViewById(R.id.sendmail);
            ImageView popup_close_btn = (ImageView) shortlist_msgVal_removeItem.findViewById(R.id.popup_close_btn);
            IsFromShortpopup = true;
            shortlist_name.setText(profileName);
            // Free members get the interest wording and button, and paid members get the mail
            // wording. USER_GENDER "1" picks "her" and any other value picks "him".
            if (!Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) /* free member */{
                if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                    shortlist_message.setText("Why wait? Go ahead and express your interest to her.");
                }else{
                    shortlist_message.setText("Why wait? Go ahead and express your interest to him.");
                }
                btn_send_interest.setText(getResources().getString(R.string.Send_Interest));
            }else /*paid member */{
                if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                    shortlist_message.setText("Why wait? Go ahead and send mail to her.");
                }else{
                    shortlist_message.setText("Why wait? Go ahead and send mail to him.");
                }
                btn_send_interest.setText(getResources().getString(R.string.Send_Mail));
            }
            // The placeholder image follows gender "1" or "2". Any other gender loads no photo.
            if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                CommonUtilities.getInstance().loadGlideImage(context,memberphoto,profileimage,R.drawable.add_photo_female,R.drawable.add_photo_female,1,true,true);
            }else if (Constants.USER_GENDER.equalsIgnoreCase("2")){
                CommonUtilities.getInstance().loadGlideImage(context,memberphoto,profileimage,R.drawable.add_photo_male,R.drawable.add_photo_male,1,true,true);
            }
            // When false, only the name and the photo stay visible.
            if(!isShowSentInterest){
                shortlist_message.setVisibility(View.GONE);
                btn_send_interest.setVisibility(View.GONE);
            }
            // Both buttons send their taps to this activity's onClick.
            btn_send_interest.setOnClickListener(this);
            popup_close_btn.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Required by ShortlistSendinterestDialog.Listener. No animation runs here.
    @Override
    public void slideUpAnimation(boolean isShortlistFlowComplete, boolean isSent) {

    }
}
