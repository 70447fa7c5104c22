/*
 * Robolectric tests that drive the edit-email screen against a local stub API server. setUp starts
 * the stub, logs in as member B100001, opens the screen from the home menu and waits for the
 * stored email to load. Each test then fills and submits the form through save, and checks the
 * toast, whether the screen finishes and the email the stub holds. tearDown stops the stub, so
 * every test starts from the stub's own data.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.widget.EditText;


import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditEmailTest {

    private ApiStubServer api;
    private EditEmail screen;

    @Before
    public void setUp() throws Exception {
        // The stub must be running before the login below, because the login and the screen's
        // email load both go to it.
        api = StubServers.startApi();
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        shadowOf(home).clickMenuItem(R.id.menu_edit_email);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(EditEmail.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(EditEmail.class, opened).setup().get();
        // The stored email arrives asynchronously, so this waits for a non-empty field; a test
        // that typed earlier could have its text overwritten by the late load.
        Waits.until(() -> email().getText().length() > 0);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private EditText email() {
        return screen.findViewById(R.id.editEmail_Txtbx);
    }

    /**
     * Fills both fields and taps save without waiting, so each caller waits on the toast, the
     * finish or the looper itself.
     */
    private void save(String email, String password) {
        email().setText(email);
        ((EditText) screen.findViewById(R.id.security_password)).setText(password);
        screen.findViewById(R.id.Emailsave).performClick();
    }

    @Test
    public void showsTheStoredEmail() {
        assertEquals("arun.kumar@mail.example", email().getText().toString());
    }

    @Test
    public void changeWithTheRightPasswordIsStoredAndClosesTheScreen() throws Exception {
        save("arun.new@mail.example", "arun@123");
        Waits.until(() -> screen.isFinishing());
        assertEquals("Your email id is modified", ShadowToast.getTextOfLatestToast());
        assertEquals("arun.new@mail.example", api.member("B100001").EMAIL);
    }

    @Test
    public void wrongPasswordShowsTheScreensMessage() throws Exception {
        save("arun.new@mail.example", "wrong");
        Waits.until(() -> "Password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The stub's record keeps the old address, so a refused password must leave the server
        // untouched.
        assertEquals("arun.kumar@mail.example", api.member("B100001").EMAIL);
    }

    @Test
    public void anotherMembersEmailIsRefused() throws Exception {
        save("priya.raman@mail.example", "arun@123");
        Waits.until(() -> "E-mail id already in use".equals(ShadowToast.getTextOfLatestToast()));
        // The address already belongs to another stub member, so the change is refused and B100001
        // keeps its old address.
        assertEquals("arun.kumar@mail.example", api.member("B100001").EMAIL);
    }

    @Test
    public void emptyOrMalformedEmailIsToldAndNothingIsSent() {
        save("", "arun@123");
        // The empty-field toast is read with no looper idle, which means this check runs
        // synchronously inside the click.
        assertEquals("Enter your Email-id", ShadowToast.getTextOfLatestToast());
        save("arun.new@", "arun@123");
        shadowOf(getMainLooper()).idle();
        assertEquals("Enter valid E-mail id", ShadowToast.getTextOfLatestToast());
        // Exactly one EMAIL_CHANGE entry is expected over the whole test. A request from either
        // refused save would raise the count above one.
        assertEquals(1, Collections.frequency(api.received(), ApiStubServer.EMAIL_CHANGE));
    }
}
