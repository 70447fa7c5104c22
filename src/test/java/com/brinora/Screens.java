package com.brinora;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.LoginMainActivity;

import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Takes the app's screens as a member does. */
public final class Screens {

    private Screens() {
    }

    /** Logs in on the login screen; returns the intent of the home screen it starts. */
    public static Intent logIn(String id, String password) throws InterruptedException {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.matriid_from_login_layout)).setText(id);
        ((EditText) login.findViewById(R.id.pass__from_login_layout)).setText(password);
        login.findViewById(R.id.login_btn_from_login_layout).performClick();
        Waits.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in and opens the home screen it starts, with its dashboard loaded. */
    public static HomeScreenActivity logInToHome(String id, String password) throws InterruptedException {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, logIn(id, password)).setup().visible().get();
        Waits.until(() -> home.findViewById(R.id.dashBottom) != null && home.findViewById(R.id.dashBottom).isShown()
                && ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildCount() > 0);
        return home;
    }
}
