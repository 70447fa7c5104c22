/*
 * Drives the membership details screen against a local API server: each test logs in, opens the
 * screen from the home menu, and then reads or changes the member and membership records the
 * server holds. setUp starts the server and marks the member's PAIDSTATUS "1", and tearDown stops
 * it, so each test starts from the same records. The auto-renewal test hands each result that the
 * renewal screen sets back to the details screen with receiveResult, using the intent that opened
 * it.
 */
package com.brinora.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership details, from the home menu, and switching auto-renewal off and on. */
@RunWith(RobolectricTestRunner.class)
public class MembershipDetailsTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        api.member("B100001").PAIDSTATUS = "1";
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Logs in through the real login flow, taps the membership menu entry and returns the intent
     * the home screen started. It fails if that intent does not target MembershipDetails. The
     * activity is not built here, so a caller can change the server before the screen loads.
     */
    private Intent fromHomeMenu() throws InterruptedException {
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        shadowOf(home).clickMenuItem(R.id.menu_membership);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MembershipDetails.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /**
     * Builds MembershipDetails from that intent and waits until its content layout is shown, so
     * assertions run only after the details have loaded.
     */
    private MembershipDetails openFromHomeMenu() throws InterruptedException {
        MembershipDetails details = Robolectric.buildActivity(MembershipDetails.class, fromHomeMenu()).setup().visible().get();
        Waits.until(() -> details.findViewById(R.id.layMemberDetailContent).isShown());
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the "Tap" link in the text view. */
    private static void tapLink(Activity activity, int id) {
        // Fires the first ClickableSpan in the view's text directly, because a tap at the link's
        // position is not simulated. The text must be Spanned and hold at least one such span, or
        // this throws.
        TextView view = activity.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void detailsShowTheMembershipTheStoreHolds() throws Exception {
        // The product is given an empty add-on description before the screen loads, and the
        // llAddonPacks layout must still hold two children.
        api.product("202").ADDONDESC = "";
        MembershipDetails details = openFromHomeMenu();
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.llAddonPacks)).getChildCount());
        assertEquals("Gold", text(details, R.id.tvMembershipType));
        assertEquals("01 Nov 2026", text(details, R.id.tvLastRenewed));
        assertEquals("01 Feb 2027", text(details, R.id.tvExpireDate));
        assertEquals("40", text(details, R.id.tvMobTotalCount));
        assertEquals("37", text(details, R.id.tvSmsCountLeft));
        assertTrue(text(details, R.id.tvMembershipNote).startsWith("Your membership will be automatically renewed on 01 Feb 2027"));
    }

    @Test
    public void aFailedRequestOffersTheRetry() throws Exception {
        Intent opened = fromHomeMenu();
        // Stopping the server after the intent is taken but before the screen is built makes the
        // screen's request fail, so the timeout view must appear.
        api.stop();
        MembershipDetails details = Robolectric.buildActivity(MembershipDetails.class, opened).setup().visible().get();
        Waits.until(() -> details.findViewById(R.id.connection_timeout_id).isShown());
    }

    @Test
    public void autoRenewalSwitchedOffAndOnIsReadBack() throws Exception {
        MembershipDetails details = openFromHomeMenu();
        tapLink(details, R.id.tvMembershipNote);
        Intent opened = shadowOf(details).getNextStartedActivity();
        MembershipAutoRenewal renewal = Robolectric.buildActivity(MembershipAutoRenewal.class, opened).setup().visible().get();
        api.member("B100001").PAIDSTATUS = "0"; // the server refuses the first switch
        // In this flow, the negative button of the confirmation dialog sends the switch. While
        // PAIDSTATUS is "0", the test only waits for the dialog to close.
        tapLink(renewal, R.id.tvArUndo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        api.member("B100001").PAIDSTATUS = "1";
        tapLink(renewal, R.id.tvArUndo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // On the second try, with PAIDSTATUS back at "1", the link text must change and the
        // server's membership record must hold AUTORENEW "0".
        Waits.until(() -> text(renewal, R.id.tvArUndo).startsWith("Auto renewal is off"));
        assertEquals("0", api.membership("B100001").AUTORENEW);

        // Pressing back makes the renewal screen set its result. That result is delivered to the
        // details screen as RESULT_OK for the intent that opened it, and the note then shows the
        // off wording.
        renewal.onBackPressed();
        shadowOf(details).receiveResult(opened, Activity.RESULT_OK, shadowOf(renewal).getResultIntent());
        assertTrue(text(details, R.id.tvMembershipNote).startsWith("You have set Auto Renewal to 'OFF'"));
        // With renewal off, tapping the note turns renewal back on at the server before the
        // renewal screen is started, which is why the test waits. The MembershipResult extra
        // carries JSON whose MEMBERSHIPDETAILS object has AUTORENEW "1".
        tapLink(details, R.id.tvMembershipNote);
        Waits.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(details).getNextStartedActivity();
        assertEquals(MembershipAutoRenewal.class.getName(), reopened.getComponent().getClassName());
        assertEquals("1", new JSONObject(reopened.getStringExtra("MembershipResult")).getJSONObject("MEMBERSHIPDETAILS").getString("AUTORENEW"));
        assertEquals("1", api.membership("B100001").AUTORENEW);

        // Returning from this second renewal screen must bring back the automatic-renewal wording
        // in the note.
        MembershipAutoRenewal on = Robolectric.buildActivity(MembershipAutoRenewal.class, reopened).setup().visible().get();
        on.onBackPressed();
        shadowOf(details).receiveResult(reopened, Activity.RESULT_OK, shadowOf(on).getResultIntent());
        assertTrue(text(details, R.id.tvMembershipNote).startsWith("Your membership will be automatically renewed"));
    }
}
