/*
 * Wraps the member actions of the list screens around two network requests, shortlist and
 * sendInterest, each queued through RetrofitConnect with an ApiRequestListener whose reply is
 * converted to a model and routed by its RESPONSECODE. Successes update the shared row in
 * Constants.alllistdata and open ShortlistSendinterestDialog through showPopup. That dialog's
 * buttons call back into sendInterestFromShortlist and removeShortlist, which report to the
 * dialog's listener. Failures end in a toast from showFailure. The login helpers copy a LoginModel
 * into static Constants and the preferences; the singleton itself keeps no state.
 */
package com.brinora.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.EI_PM_OperationModel;
import com.brinora.data.model.LoginModel;
import com.brinora.data.model.ProfileActionModel;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.database.DatabaseConnectionHelper;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.activities.GalleryActivity;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.ViewProfileActivity;
import com.brinora.ui.adapter.SearchProfileAdapter;
import com.brinora.ui.fragments.ShortlistSendinterestDialog;
import com.brinora.ui.interfaces.ApiRequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * Steps that several screens share: judging a login reply, starting the session, login tracking,
 * and the actions on a listed member (shortlist, interest, mail) with their popups.
 */
public class CommonServiceCodes {

    /**
     * Created lazily by the synchronized getInstance, so callers on any thread share one instance.
     */
    private static CommonServiceCodes instance;

    public static synchronized CommonServiceCodes getInstance() {
        if (instance == null) {
            instance = new CommonServiceCodes();
        }
        return instance;
    }

    /**
     * @param message the pageValidation text of the reply's code
     * @return 1 the message is an error to show; 2 a free member, 3 a paid member, 4 a member whose
     * mobile number is not verified, all logged in; 5 suspended; 6 married
     */
    public int checkNormalLoginValidity(Activity activity, String message, int from, LoginModel loginModel) {
        // The code is trimmed and null counts as "", so " 603" still means suspended.
        String code = loginModel.RESPONSECODE == null ? "" : loginModel.RESPONSECODE.trim();
        // Suspended and married are checked before the message, so they win even when the message
        // is an error; e.g. "604" with any message gives 6.
        if (code.equals("603")) {
            return 5;
        }
        if (code.equals("604")) {
            return 6;
        }
        // Any message other than the success text, compared ignoring case, gives 1 before
        // verification or paid status is looked at.
        if (!message.equalsIgnoreCase(activity.getString(R.string.error_success))) {
            return 1;
        }
        // Only an exact "0" means unverified; a null MOBILEVERIFIED goes on to the paid check,
        // e.g. PAIDSTATUS "1" gives 3, anything else 2.
        if ("0".equals(loginModel.MOBILEVERIFIED)) {
            return 4;
        }
        return "1".equals(loginModel.PAIDSTATUS) ? 3 : 2;
    }

    /** Keeps the logged-in member's session in Constants and the preferences, and opens the home screen. */
    public void callHomeMobileVerify(Context context, LoginModel loginModel) {
        // The session is saved first, so Constants hold the member's values by the time the home
        // screen starts.
        saveSession(context, loginModel);
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.putExtra("LoginModel", loginModel);
        context.startActivity(intent);
    }

    /** Keeps the logged-in member's session in Constants and the preferences. */
    public void saveSession(Context context, LoginModel loginModel) {
        // Constants are set before the preferences, so code running right after this call sees the
        // session without reading storage.
        Constants.MATRIID = loginModel.MATRIID;
        Constants.COMMUNITYID = loginModel.COMMUNITYID;
        Constants.USER_GENDER = loginModel.GENDER;
        Constants.SESSPAIDSTATUS = loginModel.PAIDSTATUS;
        Constants.PUBLISHSTATUS = loginModel.PUBLISHSTATUS;
        // Keys and values pair by position, nine of each; the password comes from the first
        // account detail, or "" when ACCOUNTDETAILS is null or its list empty.
        SharedPreferenceData.getInstance().SaveDataInSharedPreferences(context,
                new String[]{Constants.USER_MATRID, Constants.COMMUNITY_ID, Constants.GENDER, Constants.SESPAID_STAUS,
                        Constants.PUBLISH_STATUS, Constants.USER_NAME, Constants.USER_IMAGE_URL, Constants.USER_PASSWORD,
                        Constants.HOROSCOPE_PHOTO_MAX},
                new String[]{loginModel.MATRIID, loginModel.COMMUNITYID, loginModel.GENDER, loginModel.PAIDSTATUS,
                        loginModel.PUBLISHSTATUS, loginModel.NAME, loginModel.PHOTO,
                        loginModel.ACCOUNTDETAILS == null || loginModel.ACCOUNTDETAILS.ACCOUNTDETAIL.isEmpty()
                                ? "" : loginModel.ACCOUNTDETAILS.ACCOUNTDETAIL.get(0).PASSWORD, loginModel.HOROSCOPE_PHOTO_MAX});
    }

    /**
     * Ends the session of an account that is gone: the saved login and the preferences are
     * cleared and the login screen replaces every open screen.
     *
     * @param from 2 when the member deleted the account
     */
    public void onAccountDelete(Activity activity, int from) {
        // A null where clause deletes every row of Login_Details, so loginIntoApp finds no saved
        // login afterwards; the from argument is not read.
        DatabaseConnectionHelper helper = new DatabaseConnectionHelper(activity);
        helper.getWritableDatabase().delete("Login_Details", null, null);
        helper.close();
        // Preferences go first, then the encrypted id; launchLoginScreen then blanks the other
        // session Constants and replaces the task.
        SharedPreferenceData.getInstance().removeAllSharedPreferences(activity);
        Constants.ENCRYPTEDMATRIID = "";
        CommonUtilities.getInstance().launchLoginScreen(activity);
    }

    /** Records a step of the login pages (where from, which page, what was done, any error shown). */
    public void callLoginTrackAPI(String referrer, String page, String action, String a, String b, String c,
                                  String d, String error, String e) {
        // Only page, action, referrer and error reach the event; the label is the referrer, with "
        // - " and the error appended when the error is not empty, e.g. "Direct" and "Bad password"
        // give "Direct - Bad password".
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(null, page, action, referrer + (error.isEmpty() ? "" : " - " + error), 1L);
    }

    /**
     * Records a step of a payment (status "3" left the payment screen, "4" asked for a payment)
     * for the product and pay option; back is "1" for the toolbar's up button, "2" for the back key.
     */
    public void callPaymentLeadAPI(String status, String productId, String payOption, String back) {
        // The action joins status and pay option, the label product and back: status "3", option
        // "card", product "P1", back "2" give action "3 card" and label "P1 back 2".
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(null, "Payment lead", status + " " + payOption, productId + " back " + back, 1L);
    }

    /**
     * Shortlists the member at the list position: the row is marked shortlisted and the popup
     * offers the next step; a member shortlisted before gets the popup that offers removal.
     */
    public void shortlistListOrGrid(View view, final String source, final ShortlistSendinterestDialog.Listener listener,
                                    final Activity activity, final int position, String from, final String oppMatriId, String gaPrefix) {
        // The flag is static on SearchProfileAdapter and shared with it; it is set before the
        // request and cleared in both callbacks, so taps are ignored while a shortlist request is
        // out.
        if (SearchProfileAdapter.btnDoubleClickFlag) {
            return;
        }
        SearchProfileAdapter.btnDoubleClickFlag = true;
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaPrefix + from,
                activity.getString(R.string.action_click), activity.getString(R.string.Shortlist), 1L);
        // "favourite" adds the member; removeShortlist sends "remove" through the same request.
        shortlist(oppMatriId, "favourite", new ApiRequestListener() {
            @Override
            public void onReceiveResult(int requestCode, Response response) {
                SearchProfileAdapter.btnDoubleClickFlag = false;
                ProfileActionModel reply = convert(response, ProfileActionModel.class);
                String code = reply == null ? "" : reply.RESPONSECODE;
                // 200 is a new shortlist and 634 an existing one; both mark the row, and the code
                // picks the popup, 200 "makeshortlist", 634 "alreadymakeshortlisted".
                if ("200".equals(code) || "634".equals(code)) {
                    Constants.selected_list_item_position = position;
                    // Position must be non-negative; only the upper bound is checked, so a list
                    // shorter than the position is left alone and the popup gets an empty name.
                    if (position < Constants.alllistdata.size()) {
                        Constants.alllistdata.get(position).PROFILESHORTLISTED = "Y";
                    }
                    // A shortlist made from the dashboard also reloads its inner lists so their
                    // rows show the new state.
                    if ("dash".equals(source)) {
                        HomeScreenActivity.refreshInnerDashAdapters();
                    }
                    showPopup(activity, listener, "200".equals(code) ? "makeshortlist" : "alreadymakeshortlisted",
                            oppMatriId, position < Constants.alllistdata.size() ? Constants.alllistdata.get(position).NAME : "", "", "shortlist_or_delete");
                } else {
                    // A null reply, from a failed conversion, gives the common error toast.
                    showFailure(activity, reply);
                }
            }

            @Override
            public void onReceiveError(int requestCode, String error) {
                // The flag is cleared on a network error too, so the button works again.
                SearchProfileAdapter.btnDoubleClickFlag = false;
                CommonUtilities.getInstance().displayToastMessage(activity.getString(R.string.common_error_msg), activity);
            }
        });
    }

    /** Sends a free member's interest to the member at the list position and says so in the popup. */
    public void sendinterestListOrGrid(View view, String source, final Activity activity, final int position, String thumbName,
                                       String gaCategory, final String oppMatriId, final ShortlistSendinterestDialog.Listener listener,
                                       String fromScreen, String action, String label, String a, String b) {
        // Only the category, action and label reach analytics; view, source, thumbName, fromScreen
        // and the last two arguments are not read.
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaCategory, action, label, 1L);
        // Both bounds are checked here, and an off-list position sends "" so the dialog names the
        // member by id.
        sendCommunication(activity, oppMatriId, Constants.MSG_TYPE_INTEREST, position,
                position >= 0 && position < Constants.alllistdata.size() ? Constants.alllistdata.get(position).NAME : "", listener);
    }

    /** A paid member's mail to the member, filled with the interest message, in place of an interest. */
    public void sendMailAutoFill(Activity activity, ShortlistSendinterestDialog.Listener listener, String oppMatriId, String memberType,
                                 String operation, String fromGA, String extra, String name, String photo) {
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, fromGA, activity.getString(R.string.action_click), operation, 1L);
        // The row is found by id rather than passed in, -1 when the member is not in the list
        // shown, in which case no row is marked; photo is not read.
        sendCommunication(activity, oppMatriId, Constants.MSG_TYPE_MAIL, listPosition(oppMatriId), name, listener);
    }

    /**
     * Shared by interest and mail: 200 and 923 succeed, 628 is the sending limit, 637 an interest
     * already sent, anything else a failure toast.
     */
    private void sendCommunication(final Activity activity, final String oppMatriId, String msgType, final int position,
                                   final String name, final ShortlistSendinterestDialog.Listener listener) {
        sendInterest(oppMatriId, msgType, new ApiRequestListener() {
            @Override
            public void onReceiveResult(int requestCode, Response response) {
                EI_PM_OperationModel reply = convert(response, EI_PM_OperationModel.class);
                String code = reply == null ? "" : reply.RESPONSECODE;
                // 923 is handled like 200 here; the dialog shows its mutual-interest message for
                // it.
                if ("200".equals(code) || "923".equals(code)) {
                    Constants.isSendintHapp = true;
                    if (position >= 0 && position < Constants.alllistdata.size()) {
                        Constants.selected_list_item_position = position;
                        Constants.alllistdata.get(position).MSGINT = "1";
                    }
                    // The message id is stored before showPopup because showPopup copies
                    // Constants.SEND_INTEREST_MESSAGE_ID into the dialog's "msgids" argument;
                    // reply is non-null here since its code matched.
                    Constants.SEND_INTEREST_MESSAGE_ID = reply.INTERESTSTATS == null ? "" : reply.INTERESTSTATS.MSGIDS;
                    showPopup(activity, listener, "sendinterest", oppMatriId, name, code, "sendinterest");
                } else if ("628".equals(code)) {
                    showPopup(activity, listener, "exceedsendinterestlimit", oppMatriId, "", code, "exceedsendinterest");
                } else if ("637".equals(code)) {
                    showPopup(activity, listener, "alreadyinterestsent", oppMatriId, "", code, "alreadyinterestsent");
                } else {
                    // The interest reply is copied into a ProfileActionModel so showFailure can
                    // read its code and description.
                    showFailure(activity, reply == null ? null : toAction(reply));
                }
            }

            @Override
            public void onReceiveError(int requestCode, String error) {
                CommonUtilities.getInstance().displayToastMessage(activity.getString(R.string.common_error_msg), activity);
            }
        });
    }

    /** From the shortlist popup: sends the interest, then tells the listener (3001). */
    public void sendInterestFromShortlist(final Context context, String oppMatriId, final ShortlistSendinterestDialog.Listener listener) {
        // Unlike sendCommunication, no list row changes and no popup opens; the result goes only
        // to the listener.
        sendInterest(oppMatriId, Constants.MSG_TYPE_INTEREST, new ApiRequestListener() {
            @Override
            public void onReceiveResult(int requestCode, Response response) {
                EI_PM_OperationModel reply = convert(response, EI_PM_OperationModel.class);
                if (reply != null && ("200".equals(reply.RESPONSECODE) || "923".equals(reply.RESPONSECODE))) {
                    Constants.SEND_INTEREST_MESSAGE_ID = reply.INTERESTSTATS == null ? "" : reply.INTERESTSTATS.MSGIDS;
                    if (listener != null) {
                        // RESPONSECODE is "200" or "923" here, so the listener gets 200 or 923
                        // with RESPONSE_SEND_INTEREST.
                        listener.returnData(Constants.RESPONSE_SEND_INTEREST, Integer.parseInt(reply.RESPONSECODE));
                    }
                } else {
                    showFailure(context, reply == null ? null : toAction(reply));
                }
            }

            @Override
            public void onReceiveError(int requestCode, String error) {
                CommonUtilities.getInstance().displayToastMessage(context.getString(R.string.common_error_msg), context);
            }
        });
    }

    /** From the shortlist popup: takes the member off the shortlist, then tells the listener (3000). */
    public void removeShortlist(final Context context, String oppMatriId, final ShortlistSendinterestDialog.Listener listener) {
        // Only 200 counts as removed; the listener gets RESPONSE_CODE_Undo_Success with 200, and
        // the row in alllistdata is not reset here.
        shortlist(oppMatriId, "remove", new ApiRequestListener() {
            @Override
            public void onReceiveResult(int requestCode, Response response) {
                ProfileActionModel reply = convert(response, ProfileActionModel.class);
                if (reply != null && "200".equals(reply.RESPONSECODE)) {
                    if (listener != null) {
                        listener.returnData(Constants.RESPONSE_CODE_Undo_Success, 200);
                    }
                } else {
                    showFailure(context, reply);
                }
            }

            @Override
            public void onReceiveError(int requestCode, String error) {
                CommonUtilities.getInstance().displayToastMessage(context.getString(R.string.common_error_msg), context);
            }
        });
    }

    /** A tap on a member's photo in a list: the member's photo gallery. */
    public void profileImageListOrGrid(Activity activity, int position, String from, String gaPrefix) {
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaPrefix + from,
                activity.getString(R.string.action_click), activity.getString(R.string.category_Gallery), 1L);
        // No bounds check: position must index Constants.alllistdata.
        openGallery(activity, Constants.alllistdata.get(position), "listorgrid");
    }

    /** The member's row in the list shown (Constants.alllistdata), -1 when not there. */
    private static int listPosition(String matriId) {
        // The loop runs to the end without breaking, so with duplicate ids the last match wins,
        // and ids compare ignoring case: rows "A1", "b2", "B2" and id "B2" give 2.
        int position = -1;
        for (int i = 0; i < Constants.alllistdata.size(); i++) {
            if (Constants.alllistdata.get(i).MATRIID.equalsIgnoreCase(matriId)) position = i;
        }
        return position;
    }

    /** Opens the member's photo gallery; navigatefrom is "listorgrid" or "viewprofile". */
    public void openGallery(Activity activity, SearchResultsModel.PROFILE profile, String navigatefrom) {
        // -1 goes to the gallery as selectedPosition when the member is not in the list shown.
        int position = listPosition(profile.MATRIID);
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("memberPhoto", profile.THUMBNAME);
        intent.putExtra("oppPersonName", profile.NAME);
        intent.putExtra("oppMatriId", profile.MATRIID);
        // Missing fields get defaults: the masked id falls back to the id on null only, shortlist
        // "N", interest "0", mask "0"; isAssited is true only for ASSISTED "1".
        intent.putExtra("MaskMatriId", profile.MASKEDMATRIID != null ? profile.MASKEDMATRIID : profile.MATRIID);
        intent.putExtra("shortliststatus", profile.PROFILESHORTLISTED != null ? profile.PROFILESHORTLISTED : "N");
        intent.putExtra("interest_mail_status", profile.MSGINT != null ? profile.MSGINT : "0");
        intent.putExtra("selectedPosition", position);
        intent.putExtra("navigatefrom", navigatefrom);
        intent.putExtra("isMask", profile.ISMASK != null ? profile.ISMASK : "0");
        intent.putExtra("isAssited", "1".equals(profile.ASSISTED));
        activity.startActivity(intent);
    }

    /** The member's profile, from the list row at the position. */
    private void openProfile(Activity activity, int position, String from, String gaPrefix) {
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaPrefix + from,
                activity.getString(R.string.action_click), activity.getString(R.string.label_View_Profile), 1L);
        // Only the list position and "listorgrid" reach the profile screen; request code 105 marks
        // its result in the calling activity's onActivityResult.
        Intent intent = new Intent(activity, ViewProfileActivity.class);
        intent.putExtra("selecteditem", position);
        intent.putExtra("from", "listorgrid");
        activity.startActivityForResult(intent, 105);
    }

    /** A free member's tap on a paid action: the offer to upgrade, with the given text. */
    public void showContexualPaymentPromo(Activity activity, String text, String photo, ShortlistSendinterestDialog.Listener listener,
                                          String title, String gaCategory, String gaLabel) {
        // An impression event goes out before the popup; text and gaCategory reach the popup,
        // while photo, listener and title are not read.
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaCategory, activity.getString(R.string.action_impression), gaLabel, 1L);
        CommonUtilities.getInstance().showUpgradePopup(activity, text, gaCategory);
    }

    /** The more-actions menu of a listed member: open the profile or shortlist the member. */
    public void showContentPopUp(final ShortlistSendinterestDialog.Listener listener, final View anchor, final Activity activity,
                                 final String matriId, String maskedMatriId, final int position, int page, final String from,
                                 final String gaPrefix, String a, String b, boolean dash) {
        // Item 1 opens the profile; any other id, here only 2, shortlists.
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, 1, 0, R.string.label_View_Profile);
        menu.getMenu().add(0, 2, 1, R.string.Shortlist);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                openProfile(activity, position, from, gaPrefix);
            } else {
                // dash true turns the source into "dash" so the dashboard reloads after success,
                // while from still names the screen in analytics.
                shortlistListOrGrid(anchor, dash ? "dash" : from, listener, activity, position, from, matriId, gaPrefix);
            }
            return true;
        });
        menu.show();
    }

    private void shortlist(String oppMatriId, String action, ApiRequestListener callback) {
        // The values are positional: the logged-in id, the other member's id, then the action;
        // they pair with parameter set 303 and the reply returns under request code 303.
        ArrayList<String> values = new ArrayList<>(Arrays.asList(Constants.MATRIID, oppMatriId, action));
        ApiServices api = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
        RetrofitConnect.getInstance().AddToEnqueue(api.doShortlist(UrlGenerator.getRetrofitRequestUrlForPost(11),
                WebServiceUrlParameters.getInstance().getRetroFitParameters(values, 303)), callback, 303);
    }

    private void sendInterest(String oppMatriId, String msgType, ApiRequestListener callback) {
        // Seven positional values pair with parameter set 302; the reply returns under request
        // code 13.
        ArrayList<String> values = new ArrayList<>(Arrays.asList(Constants.MATRIID, oppMatriId, Constants.MSG_SEND_OPT,
                msgType, "1", "2", Constants.APP_TYPE));
        ApiServices api = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
        RetrofitConnect.getInstance().AddToEnqueue(api.doSendInterest(UrlGenerator.getRetrofitRequestUrlForPost(13),
                WebServiceUrlParameters.getInstance().getRetroFitParameters(values, 302)), callback, 13);
    }

    /**
     * A conversion failure becomes null, which every caller treats as a failure and answers with
     * the common error toast.
     */
    private static <T> T convert(Response response, Class<T> cls) {
        try {
            return RetrofitConnect.getInstance().dataConvertor(response, cls);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only the code and description are copied, the two fields showFailure reads.
     */
    private static ProfileActionModel toAction(EI_PM_OperationModel reply) {
        ProfileActionModel action = new ProfileActionModel();
        action.RESPONSECODE = reply.RESPONSECODE;
        action.ERRORDESC = reply.ERRORDESC;
        return action;
    }

    /**
     * 616 has its own message; a null reply gives the common error, and a null ERRORDESC shows
     * nothing because displayToastMessage skips a null message.
     */
    private static void showFailure(Context context, ProfileActionModel reply) {
        if (reply != null && "616".equals(reply.RESPONSECODE)) {
            CommonUtilities.getInstance().displayToastMessage(context.getString(R.string.error_616), context);
        } else {
            CommonUtilities.getInstance().displayToastMessage(reply == null ? context.getString(R.string.common_error_msg) : reply.ERRORDESC, context);
        }
    }

    private static void showPopup(Activity activity, ShortlistSendinterestDialog.Listener listener, String operation,
                                  String matriId, String name, String code, String tag) {
        // The dialog needs the support fragment manager and a live activity, so otherwise no popup
        // shows, though the list and Constants updates made before still stand.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("shortlistmatriid", matriId);
        args.putString("shortlistoperation", operation);
        args.putString("shortlistmatriidname", name);
        // For a shortlist the code is "", which the dialog reads only in its "sendinterest" case.
        args.putString("mutualResCode", code);
        args.putString("msgids", Constants.SEND_INTEREST_MESSAGE_ID);
        ShortlistSendinterestDialog dialog = new ShortlistSendinterestDialog();
        dialog.setListener(listener);
        dialog.setArguments(args);
        // Each outcome passes its own tag, e.g. "shortlist_or_delete" or "exceedsendinterest",
        // naming the dialog in the fragment manager.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
    }
}
