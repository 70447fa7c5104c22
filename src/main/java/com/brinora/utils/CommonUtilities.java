package com.brinora.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.ui.activities.LoginMainActivity;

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

    public boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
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
}
