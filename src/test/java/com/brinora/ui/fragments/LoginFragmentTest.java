/*
 * Drives the login screen of LoginMainActivity against an API server that is started before each
 * test and stopped after it. Most tests type an id or email and a password through logIn and click
 * login. They then judge the reply by the latest toast, the next started intent and whether the
 * activity finishes. A successful login is checked by assertLoggedIn against Constants.MATRIID and
 * SharedPreferenceData, and in one test also against the Login_Details table of the local
 * database. Other cases cover wrong passwords, empty fields, suspended, married and unverified
 * members, an email shared by two accounts, an unreachable server and the forgot-password flow.
 */
package com.brinora.ui.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.database.DatabaseConnectionHelper;
import com.brinora.database.SharedPreferenceData;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private ApiStubServer api;
    private LoginMainActivity activity;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // Runs what the screen posted to the main looper while starting, before any test touches
        // its views.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void logIn(String id, String password) {
        ((EditText) activity.findViewById(R.id.matriid_from_login_layout)).setText(id);
        ((EditText) activity.findViewById(R.id.pass__from_login_layout)).setText(password);
        activity.findViewById(R.id.login_btn_from_login_layout).performClick();
    }

    private Intent next() {
        // Peeking leaves the intent queued, so next() can be called repeatedly, as assertLoggedIn
        // does, and keeps returning the same intent.
        return shadowOf(activity).peekNextStartedActivity();
    }

    private String toastAfterReply() throws InterruptedException {
        // The helper returns as soon as any toast exists, so a test that expects a second toast
        // must reset ShadowToast first.
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertLoggedIn(String matriId) throws InterruptedException {
        Waits.until(() -> next() != null);
        assertEquals(HomeScreenActivity.class.getName(), next().getComponent().getClassName());
        // The same member id must be in the static Constants.MATRIID and in shared preferences
        // under USER_MATRID.
        assertEquals(matriId, Constants.MATRIID);
        assertEquals(matriId, SharedPreferenceData.getInstance().getDataInSharedPreferences(activity, Constants.USER_MATRID));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberIdAndPasswordOpenHomeAndSaveTheLogin() throws Exception {
        logIn("B100001", "arun@123");
        assertLoggedIn("B100001");
        assertEquals("1", Constants.USER_GENDER);
        // The local Login_Details table must hold the id and password exactly as typed;
        // try-with-resources closes the cursor.
        try (Cursor saved = new DatabaseConnectionHelper(activity).getReadableDatabase()
                .rawQuery("SELECT Matriid, Password FROM Login_Details", null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("B100001", saved.getString(0));
            assertEquals("arun@123", saved.getString(1));
        }
    }

    @Test
    public void emailAndPasswordOpenHome() throws Exception {
        logIn("priya.raman@mail.example", "priya#456");
        // An email login resolves to member id B100002, so the id stored everywhere is that id,
        // not the email.
        assertLoggedIn("B100002");
    }

    @Test
    public void wrongPasswordIsToldAndTheScreenStays() throws Exception {
        logIn("B100001", "arun@124");
        assertEquals(activity.getString(R.string.error_wrong_password), toastAfterReply());
        assertNull(next());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreToldAndNothingIsSent() {
        // Both empty-field refusals are shown at once, before any request, so their toasts are
        // read without waiting; an empty received() after idling shows no call was made.
        logIn("", "arun@123");
        assertEquals(activity.getString(R.string.emptyemailid), ShadowToast.getTextOfLatestToast());
        logIn("B100001", "");
        assertEquals(activity.getString(R.string.emptypassword), ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertTrue(api.received().isEmpty());
    }

    @Test
    public void suspendedAndMarriedMembersAreToldAndStay() throws Exception {
        logIn("meena.iyer@mail.example", "meena2026");
        assertEquals(activity.getString(R.string.login_suspended), toastAfterReply());
        // Without this reset, the suspended toast would already satisfy the wait for the married
        // one.
        ShadowToast.reset();
        logIn("B100006", "vijay!321");
        assertEquals(activity.getString(R.string.got_married), toastAfterReply());
        assertNull(next());
    }

    @Test
    public void unverifiedMobileIsToldAndTheMemberLogsIn() throws Exception {
        logIn("B100003", "divya789");
        // An unverified mobile gets its own toast, yet the member is still logged in.
        assertEquals(activity.getString(R.string.mobile_number_not_verified), toastAfterReply());
        assertLoggedIn("B100003");
    }

    @Test
    public void unreachableServerIsTold() throws Exception {
        // The server is stopped before the click, so the request fails and only the common error
        // toast appears.
        api.stop();
        logIn("B100001", "arun@123");
        assertEquals(activity.getString(R.string.common_error_msg), toastAfterReply());
        assertNull(next());
    }

    @Test
    public void sharedEmailOpensTheAccountPickerAndAPickLogsIn() throws Exception {
        logIn("sekar.family@mail.example", "divya789");
        // An email matching two accounts makes the screen swap in MultiLoginFragment; its table
        // has one row per account, and clicking the second row's first cell (id B100004) logs that
        // account in.
        Waits.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.loginfragment) instanceof MultiLoginFragment);
        TableLayout accounts = activity.findViewById(R.id.multi_login_details);
        assertEquals(2, accounts.getChildCount());
        TextView second = (TextView) ((TableRow) accounts.getChildAt(1)).getChildAt(0);
        assertTrue(second.getText().toString().startsWith("B100004"));
        second.performClick();
        assertLoggedIn("B100004");
    }

    @Test
    public void forgotPasswordSendsTheResetAndBackOpensAFreshLogin() throws Exception {
        activity.findViewById(R.id.forgotpassword).performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.matriid_from_forgot_layout)).setText("priya.raman@mail.example");
        activity.findViewById(R.id.submit_btn_from_forgot_layout).performClick();
        assertEquals(activity.getString(R.string.error_resetpwd), toastAfterReply());
        // The server records the reset by member id, so the email typed is resolved to B100002.
        assertEquals("[B100002]", api.passwordResets().toString());
        // Back from the forgot screen must start a new LoginMainActivity and finish this one.
        activity.onBackPressed();
        assertEquals(LoginMainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
