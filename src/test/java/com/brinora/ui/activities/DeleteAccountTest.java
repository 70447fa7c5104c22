/*
 * Robolectric tests for account deletion, reached the way a user reaches it: log in, follow the
 * login to the home screen, then pick the menu entry. logIn fills and submits the login form.
 * openFromHomeMenu follows the login's started intent, waits for the dashboard, opens the delete
 * screen and keeps its controller and activity in fields. answerAndConfirm fills the form through
 * its radio buttons, date picker dialog fragment and comment box, and returns the confirmation
 * dialog. The tests confirm with the password or with the one-time code the stub issued, then
 * check what the stub recorded.
 */
package com.brinora.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    private ApiStubServer api;
    /**
     * Kept so a test can recreate the screen; screen must then be replaced with the new instance.
     */
    private ActivityController<DeleteAccount> controller;
    private DeleteAccount screen;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Opens the delete screen from the menu of the home screen the login opens. */
    private void openFromHomeMenu(LoginMainActivity login) throws InterruptedException {
        // Login starts the home screen asynchronously; peek leaves the intent queued, so the get
        // below still finds it.
        Waits.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().visible().get();
        Waits.until(() -> home.findViewById(R.id.dashRecycler) != null
                && ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildCount() > 0);
        shadowOf(home).clickMenuItem(R.id.menu_delete_account);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Checks that the menu entry opened the delete screen before it is built.
        assertEquals(DeleteAccount.class.getName(), opened.getComponent().getClassName());
        controller = Robolectric.buildActivity(DeleteAccount.class, opened).setup().visible();
        screen = controller.get();
    }

    private LoginMainActivity logIn(String id, String password) {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // Lets the login screen's queued main-thread work run before the form is filled.
        shadowOf(getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.matriid_from_login_layout)).setText(id);
        ((EditText) login.findViewById(R.id.pass__from_login_layout)).setText(password);
        login.findViewById(R.id.login_btn_from_login_layout).performClick();
        return login;
    }

    /** Married, through this site, on the given date, with a comment; then the confirmation dialog. */
    private Dialog answerAndConfirm() {
        screen.findViewById(R.id.married_radio).performClick();
        screen.findViewById(R.id.yoursite_radio).performClick();
        // Tapping the date field shows a DialogFragment tagged "Date Picker"; idling lets it
        // attach.
        screen.findViewById(R.id.date_of_marriage_editText).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("Date Picker")).getDialog();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Calendar.MONTH counts from 0, as updateDate expects. Day 7 of the previous month: run in
        // March, this picks 7 February, and in January, Calendar.add rolls back to December of the
        // previous year.
        picker.updateDate(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.experience_editText)).setText("Met through the app");
        screen.findViewById(R.id.delete_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The confirmation dialog is found by the fragment tag "Delete Account Dailog", spelled as
        // the screen registers it.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Delete Account Dailog")).getDialog();
    }

    @Test
    public void deletingWithThePasswordAfterTheAccountPickerRemovesTheAccountAndLoginFails() throws Exception {
        // This login matches more than one profile, so the login screen shows a table of accounts
        // to pick from.
        LoginMainActivity login = logIn("sekar.family@mail.example", "divya789");
        Waits.until(() -> login.findViewById(R.id.multi_login_details) != null);
        ((TableRow) ((TableLayout) login.findViewById(R.id.multi_login_details)).getChildAt(1)).getChildAt(0).performClick();
        openFromHomeMenu(login);
        // The date field's text is read before answering, to check later that the picked date
        // replaced it.
        String date = ((EditText) screen.findViewById(R.id.date_of_marriage_editText)).getText().toString();
        Dialog confirm = answerAndConfirm();
        ((EditText) confirm.findViewById(R.id.password_editText)).setText("divya789");
        confirm.findViewById(R.id.buttons_layout_delete_button).performClick();
        // Waits both for the stub to record the deletion and for the screen to start its next
        // activity.
        Waits.until(() -> api.deletion("B100004") != null && shadowOf(screen).peekNextStartedActivity() != null);
        Map<String, String> answers = api.deletion("B100004");
        // The stub records Profile_Status "1" and Deleted_Reason "1" for these answers, with the
        // comment and the picked date.
        assertEquals("1", answers.get("Profile_Status"));
        assertEquals("1", answers.get("Deleted_Reason"));
        assertEquals("Met through the app", answers.get("Comments"));
        assertEquals(((EditText) screen.findViewById(R.id.date_of_marriage_editText)).getText().toString(), answers.get("Date_occasion"));
        assertFalse(date.equals(answers.get("Date_occasion")));
        assertEquals(LoginMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After deleting, the screen returns to login and shows the profile-deleted toast.
        assertEquals(screen.getString(R.string.yourprofilehasbeendeleted), ShadowToast.getTextOfLatestToast());

        LoginMainActivity again = logIn("B100004", "divya789");
        Waits.until(() -> screen.getString(R.string.error_unknown_id).equals(ShadowToast.getTextOfLatestToast()));
        // Logging in again with the deleted ID gives the unknown-ID toast and starts no screen.
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheDialogsMessageAndSendsNothing() throws Exception {
        openFromHomeMenu(logIn("B100001", "arun@123"));
        Dialog confirm = answerAndConfirm();
        ((EditText) confirm.findViewById(R.id.password_editText)).setText("wrong");
        confirm.findViewById(R.id.buttons_layout_delete_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(screen.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        // A wrong password sends no DELETE_ACCOUNT request and leaves the member "active".
        assertFalse(api.received().contains(ApiStubServer.DELETE_ACCOUNT));
        assertEquals("active", api.member("B100001").STATUS);
    }

    @Test
    public void deletingWithTheIssuedOneTimeCodeAfterTheScreenIsRecreated() throws Exception {
        openFromHomeMenu(logIn("B100001", "arun@123"));
        answerAndConfirm();
        // Recreating after the dialog is shown; the dialog fragment must come back under the same
        // tag.
        screen = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        Dialog confirm = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Delete Account Dailog")).getDialog();
        // Asking for a one-time code shows the OTP layout, which is filled with the code the stub
        // issued.
        confirm.findViewById(R.id.generate_otp_password_textView).performClick();
        Waits.until(() -> confirm.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        ((EditText) confirm.findViewById(R.id.otp_password_editText)).setText(api.issuedOtp("B100001"));
        confirm.findViewById(R.id.otp_layout_delete_button).performClick();
        Waits.until(() -> api.deletion("B100001") != null);
        // The member's status becomes "deleted" with the same answers as the password path.
        assertEquals("deleted", api.member("B100001").STATUS);
        assertEquals("1", api.deletion("B100001").get("Profile_Status"));
        assertEquals("Met through the app", api.deletion("B100001").get("Comments"));
    }
}
