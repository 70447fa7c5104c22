/*
 * Launches the login activity under Robolectric and checks that the member id field, the password
 * field and the login button are all on screen, and that the button shows the login label from the
 * string resources.
 */
package com.brinora.ui.activities;

import android.view.View;
import android.widget.EditText;

import com.brinora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    @Test
    public void launcherShowsTheLoginForm() {
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().visible().get();
        // Runs the queued main-looper tasks, so work posted during setup has finished before the
        // views are checked.
        shadowOf(getMainLooper()).idle();

        EditText id = activity.findViewById(R.id.matriid_from_login_layout);
        EditText password = activity.findViewById(R.id.pass__from_login_layout);
        View login = activity.findViewById(R.id.login_btn_from_login_layout);
        assertTrue(id.isShown());
        assertTrue(password.isShown());
        assertTrue(login.isShown());
        assertEquals(activity.getString(R.string.lbl_login_button), ((android.widget.TextView) login).getText().toString());
    }
}
