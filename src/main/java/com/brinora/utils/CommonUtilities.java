package com.brinora.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.LoginModel;
import com.brinora.database.DatabaseConnectionHelper;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.activities.LoginMainActivity;
import com.brinora.ui.activities.PaymentOffersActivity;
import com.brinora.ui.fragments.FilterRefineFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Helpers shared by the screens: toasts, the one progress dialog, dialogs, the network check,
 * screen transitions, session hand-over and memory release.
 */
public class CommonUtilities {

    private static CommonUtilities instance;
    private ProgressDialog progressDialog;

    public static synchronized CommonUtilities getInstance() {
        if (instance == null) {
            instance = new CommonUtilities();
        }
        return instance;
    }

    public void displayToastMessage(String message, Context context) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the one progress dialog, replacing any still showing; it stays until cancelProgressDialog. */
    public void showProgressDialog(Context context, String message) {
        cancelProgressDialog(context);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (RuntimeException e) {
            progressDialog = null;
        }
    }

    /** Dismisses the progress dialog whichever context is given; does nothing when none shows. */
    public void cancelProgressDialog(Context context) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is already gone
            }
            progressDialog = null;
        }
    }

    public void displayToastMessageCenter(String message, Context context) {
        if (context != null && message != null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Loads an image into the view: a circle when circle is true, the error image when the URL is
     * empty or fails. placeholderRes -1 shows no placeholder.
     */
    public void loadGlideImage(Context context, String url, ImageView target, int placeholderRes, int errorRes,
                               int type, boolean circle, boolean crossFade) {
        RequestOptions options = new RequestOptions().error(errorRes);
        if (placeholderRes != -1) {
            options = options.placeholder(placeholderRes);
        }
        if (circle) {
            options = options.circleCrop();
        }
        if (url == null || url.trim().isEmpty()) {
            target.setImageResource(errorRes);
            return;
        }
        Glide.with(target).load(url).apply(options).into(target);
    }

    /** Drops a trailing ", " (and the spaces before it) from a list of details. */
    public String removeLastComma(String text) {
        String trimmed = text.trim();
        return trimmed.endsWith(",") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
    }

    /** Each word with a capital first letter and the rest in lower case. */
    public String toCamelCase(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ")) {
            if (!word.isEmpty()) {
                out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.ROOT));
            }
            out.append(' ');
        }
        return out.toString().trim();
    }

    /** Tells a member that a locked profile opens with a paid membership, and offers the offers. */
    public void showPromoPopup(Activity activity, String gaCategory) {
        showUpgradePopup(activity, activity.getString(R.string.promo_locked_profile), gaCategory);
    }

    public void showChatPromoPopup(Activity activity, String gaCategory) {
        showUpgradePopup(activity, activity.getString(R.string.promo_locked_chat), gaCategory);
    }

    /** A message with a button that opens the membership offers. */
    public void showUpgradePopup(final Activity activity, String message, final String gaCategory) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.upgrade_now, (dialog, which) -> {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaCategory,
                            activity.getString(R.string.action_click), activity.getString(R.string.upgrade_now), 1L);
                    activity.startActivity(new Intent(activity, PaymentOffersActivity.class));
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * A payment promotion: promo holds, by position, 0 image, 1 button text, 2 redirection,
     * 3 title, 4 show flag. The button opens the offers; when finishOnDismiss is true, closing
     * the popup tells the listener.
     */
    public void showPaymentPopup(final Activity activity, ArrayList<String> promo, boolean finishOnDismiss,
                                 final FilterRefineFragment.PaymentPopupListener listener, final String gaCategory, final String gaLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(promo.get(3))
                .setPositiveButton(promo.get(1), (dialog, which) -> {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaCategory,
                            activity.getString(R.string.action_click), gaLabel, 1L);
                    Intent intent = new Intent(activity, PaymentOffersActivity.class);
                    intent.putExtra("activity", promo.get(2));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.lbl_close, null);
        if (finishOnDismiss && listener != null) {
            builder.setOnDismissListener(dialog -> listener.onPopupDismiss());
        }
        builder.show();
    }

    /** The relationship manager who contacts the member for the viewer, with a call button. */
    public void getRmAssistedInfo(final Activity activity, String photoUrl, String rmName, String countryCode,
                                  final String didNumber, String oppMatriId, String oppName, String gaCategory) {
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaCategory,
                activity.getString(R.string.action_click), activity.getString(R.string.label_Assisted_Contact_Free), 1L);
        final String number = "+" + countryCode + didNumber;
        new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.assisted_contact_info, rmName, oppName, number))
                .setPositiveButton(R.string.assisted_call, (dialog, which) -> callPhoneIntent(activity, number))
                .setNegativeButton(R.string.lbl_close, null).show();
    }

    /** Opens the dialer with the number filled in; the member places the call. */
    public void callPhoneIntent(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public void displayToastMessageLong(String message, Context context) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /** A short nudge of a pager of several pages, to show that it can be swiped. */
    public void listingSwipeAnim(final ViewPager pager) {
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            pager.animate().translationX(Constants.EXPLANATION_SHOW_LEFT).setDuration(300)
                    .withEndAction(() -> pager.animate().translationX(0).setDuration(300));
        }
    }

    /** A photo path as the server gives it, made a full URL on the image host. */
    public String getimageUrl(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return Constants.SERVER_URL_IMG.replaceFirst("api/$", "") + path;
    }

    public void showNetworkErrorDialog(Context context) {
        showErrorDialog(context, context.getString(R.string.app_name), context.getString(R.string.network_msg));
    }

    /**
     * The app keeps no session cookie of its own for the server to check: a reply that says the
     * session ended (626) always needs a fresh login.
     */
    public boolean checkIsCookieInfoExistedOrNotInServer(Context context) {
        return false;
    }

    /** Copies the saved session (member id, community, gender, paid and publish status) into Constants. */
    public void loadSharedPreferencesIntoConstants(Context context) {
        SharedPreferenceData preferences = SharedPreferenceData.getInstance();
        Constants.MATRIID = preferences.getDataInSharedPreferences(context, Constants.USER_MATRID);
        Constants.COMMUNITYID = preferences.getDataInSharedPreferences(context, Constants.COMMUNITY_ID);
        Constants.USER_GENDER = preferences.getDataInSharedPreferences(context, Constants.GENDER);
        Constants.SESSPAIDSTATUS = preferences.getDataInSharedPreferences(context, Constants.SESPAID_STAUS);
        Constants.PUBLISHSTATUS = preferences.getDataInSharedPreferences(context, Constants.PUBLISH_STATUS);
    }

    public void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** The launcher badge: no launcher of this build shows one, so nothing is set. */
    public void setBadge(Context context, int type, int count) {
    }

    public Spanned setFromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text of an HTML fragment, its tags dropped and its entities decoded. */
    public String getHtmlTagRemover(String html) {
        return setFromHtml(html).toString().trim();
    }

    /** A communication date ("yyyy-MM-dd") in the form of format 1 ("dd MMM yyyy"); any other text as it is. */
    public String dateFormat(String date, int format) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /** The member id in the encoded form the server reads from the EncryptId field. */
    public String getEncryptMatriId(String matriId) {
        return Base64.encodeToString(matriId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public void showErrorDialog(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Tells a member whose app must be updated before login goes on, and offers the store page. */
    public void showForceUpdatePopup(Activity activity, String appForceUpgrade) {
        String[] parts = appForceUpgrade.split("~");
        String message = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : activity.getString(R.string.force_update_msg);
        showStorePopup(activity, message);
    }

    public void showDvmUpgradePopup(Activity activity) {
        showStorePopup(activity, activity.getString(R.string.force_update_msg));
    }

    private void showStorePopup(final Activity activity, String message) {
        cancelProgressDialog(activity);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.update_now, (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.PackageName)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Constants.PackageName)));
                    }
                }).show();
    }

    /** @return true for a success reply ("200"); otherwise keeps the reply's message in Constants.errorMessage */
    public boolean isServiceResponseValidOrNot(String responseCode, String errorDesc) {
        if (responseCode != null && responseCode.trim().equalsIgnoreCase("200")) {
            return true;
        }
        Constants.errorMessage = errorDesc == null ? "" : errorDesc;
        return false;
    }

    public boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Logs in again with the saved login (the Login_Details table) after the server has dropped
     * the session. The caller waits for the reply, for at most a minute.
     *
     * @return the login reply as JSON, or null when there is no saved login or no reply
     */
    public String loginIntoApp(Context context) {
        String id = "";
        String password = "";
        DatabaseConnectionHelper db = new DatabaseConnectionHelper(context);
        db.openDB();
        try (Cursor saved = db.getUserCredentials()) {
            if (saved.moveToFirst()) {
                id = saved.getString(saved.getColumnIndexOrThrow("Matriid"));
                password = saved.getString(saved.getColumnIndexOrThrow("Password"));
            }
        } finally {
            db.closeDB();
        }
        if (id.isEmpty()) {
            return null;
        }
        ArrayList<String> values = new ArrayList<>(Arrays.asList(id, password, context.getString(R.string.Direct),
                context.getString(R.string.LoginPage), context.getString(R.string.Home), id.contains("@") ? "EMAIL" : "MATRIID", "", "", "", "1"));
        final Call<LoginModel> call = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1))
                .getLogin(UrlGenerator.getRetrofitRequestUrlForPost(1), WebServiceUrlParameters.getInstance().getRetroFitParameters(values, 1));
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Response<LoginModel> reply = worker.submit(call::execute).get(60, TimeUnit.SECONDS);
            return reply.isSuccessful() && reply.body() != null ? new Gson().toJson(reply.body()) : null;
        } catch (Exception e) {
            cancelProgressDialog(context);
            return null;
        } finally {
            worker.shutdown();
        }
    }

    /** @return true when the login reply is a success, whose session is then kept */
    public boolean checkLoginIsValidOrNot(String loginResponse, Context context) {
        try {
            LoginModel login = new Gson().fromJson(loginResponse, LoginModel.class);
            if (login != null && "200".equals(login.RESPONSECODE)) {
                CommonServiceCodes.getInstance().saveSession(context, login);
                return true;
            }
        } catch (JsonParseException e) {
            return false;
        }
        return false;
    }

    /** @param type 0 opening a screen, 1 closing it, 2 opening chat, 3 closing chat */
    public void setTransition(Activity activity, int type) {
        switch (type) {
            case 0:
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
                break;
            case 1:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                break;
            case 2:
                activity.overridePendingTransition(android.R.anim.fade_in, 0);
                break;
            default:
                activity.overridePendingTransition(0, android.R.anim.fade_out);
                break;
        }
    }

    /** Clears the session and opens a fresh login screen in place of every open screen. */
    public void launchLoginScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Constants.MATRIID = "";
        Constants.COMMUNITYID = "";
        Constants.USER_GENDER = "";
        Constants.SESSPAIDSTATUS = "";
        Constants.PUBLISHSTATUS = "";
        Intent intent = new Intent(activity, LoginMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** @return a section label for a time given in epoch seconds: today, yesterday, or how long ago */
    public String getTimeGap(Context context, long dateAdded) {
        long millis = dateAdded * 1000L;
        if (DateUtils.isToday(millis)) {
            return "Today";
        }
        if (DateUtils.isToday(millis + DateUtils.DAY_IN_MILLIS)) {
            return "Yesterday";
        }
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

    // The release helpers act only when the screen is closing for good: a screen that is only
    // stopped keeps its views and shows them again when it comes back.
    public void releaseBgMemory(Activity activity) {
        if (activity != null && activity.isFinishing() && activity.getWindow() != null) {
            activity.getWindow().getDecorView().setBackground(null);
        }
    }

    public void releaseImgViewMemory(ImageView view) {
        if (view != null && isClosing(view)) {
            view.setImageDrawable(null);
        }
    }

    public void releaseViewMemory(View view) {
        if (view != null && isClosing(view)) {
            view.setBackground(null);
        }
    }

    private boolean isClosing(View view) {
        Context context = view.getContext();
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /** A byte count given as text, in megabytes: "2097152" gives "2", "1572864" gives "1.5". */
    public String convertBytesToMB(String bytes) {
        double mb = Double.parseDouble(bytes.trim()) / (1024 * 1024);
        return mb == Math.floor(mb) ? String.valueOf((long) mb) : String.format(Locale.ROOT, "%.1f", mb);
    }

    /** True for a .png, .jpg, .jpeg or .gif file name, in any case. */
    public boolean hasImageExtension(String path) {
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)$");
    }

    /** A raw reply body as JSON. */
    public JSONObject convertToJsonObject(String json) throws JSONException {
        return new JSONObject(json == null ? "" : json.trim());
    }

    /** Tells the user of a server-side failure given by its exception code (Constants' "100" to "105"). */
    public void serviceException(Context context, String code) {
        int message;
        switch (code) {
            case Constants.FILENOTFOUNDEXCEPTION: message = R.string.fileNotFoundException; break;
            case Constants.UNKNOWNHOSTEXCEPTION: message = R.string.unknowHostException; break;
            case Constants.CONNECTTIMEOUTEXCEPTION: message = R.string.connectTimeOutException; break;
            case Constants.CONNECTEXCEPTION: message = R.string.connectException; break;
            case Constants.SOCKETEXCEPTION: message = R.string.socketException; break;
            case Constants.SOCKETTIMEOUTEXCEPTION: message = R.string.socketTimeoutException; break;
            default: message = R.string.connection_timeout;
        }
        displayToastMessage(context.getString(message), context);
    }

    /** Ten to fifteen digits, with an optional leading "+". */
    public boolean isValidPhoneNumber(String phone) {
        return phone != null && phone.matches("\\+?\\d{10,15}");
    }
}
