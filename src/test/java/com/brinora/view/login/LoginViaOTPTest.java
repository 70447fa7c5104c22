/*
 * Walks the one-time-code login from the login screen's OTP link to LoginViaOTP for member
 * B100002. After the send button asks the API server for a code, the test reads back the code the
 * server issued with issuedOtp. A wrong code must give the wrong-code toast and start nothing. The
 * issued code must start the home screen and set Constants.MATRIID.
 */
package com.brinora.view.login;

import android.content.Intent;
import android.widget.EditText;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.stubs.ApiStubServer;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.LoginMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginViaOTPTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theIssuedCodeLogsInAndAnotherDoesNot() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        login.findViewById(R.id.loginvia_otp).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginViaOTP.class.getName(), opened.getComponent().getClassName());

        LoginViaOTP otpScreen = Robolectric.buildActivity(LoginViaOTP.class, opened).setup().get();
        ((EditText) otpScreen.findViewById(R.id.otp_matriid)).setText("B100002");
        otpScreen.findViewById(R.id.otp_send).performClick();
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(otpScreen.getString(R.string.otp_sent), ShadowToast.getTextOfLatestToast());
        String code = api.issuedOtp("B100002");

        // The reset makes the next wait see only the toast produced by the login attempt.
        ShadowToast.reset();
        ((EditText) otpScreen.findViewById(R.id.otp_code)).setText(code.equals("0000") ? "0001" : "0000");
        otpScreen.findViewById(R.id.otp_login).performClick();
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(otpScreen.getString(R.string.error_wrong_otp), ShadowToast.getTextOfLatestToast());
        // Peeking leaves the queue untouched, so an intent started by the later, correct attempt
        // is still the one found.
        assertNull(shadowOf(otpScreen).peekNextStartedActivity());

        ((EditText) otpScreen.findViewById(R.id.otp_code)).setText(code);
        otpScreen.findViewById(R.id.otp_login).performClick();
        // The intent is only peeked, so it can be read again on the next line.
        Waits.until(() -> shadowOf(otpScreen).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(otpScreen).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("B100002", Constants.MATRIID);
    }
}
