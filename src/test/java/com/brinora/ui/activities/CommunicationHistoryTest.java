/*
 * Robolectric tests for the communication history screen and the reply screen it opens, run
 * against a stub API server. post stands in for another member's app and posts form fields
 * straight to the stub, which sets up interests and mails. openHistory signs in by setting
 * Constants, opens the other member's profile, taps its history entry and builds the history
 * screen that tap started, waiting for a given number of rows. openRow taps a row, checks the
 * request code the reply screen was started with and builds that screen. send types into it and
 * taps submit.
 */
package com.brinora.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunicationHistoryTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        // A static field; it is reset before each test so a value left by another test class does
        // not carry in.
        Constants.ENCRYPTEDMATRIID = "";
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** What another member's app sends: a request straight to the server. */
    private void post(int code, String... fields) throws Exception {
        // fields come in name, value pairs, and an odd count throws at fields[i + 1]. Only values
        // are URL-encoded, for example ("ID", "B100001", "MESSAGE", "Hello Lakshmi") gives
        // ID=B100001&MESSAGE=Hello+Lakshmi.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        // The body of the response is discarded and its status is not checked; the tests check the
        // effect through the screens.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Constants.SERVER_URL + "service/" + code))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.discarding());
    }

    /** Signed in as me, opens the other member's profile, then their history from it, and waits for its rows. */
    private CommunicationHistory openHistory(String me, String gender, String opp, String oppName, int rows) throws Exception {
        // The identity is set only in static Constants, not in preferences.
        Constants.MATRIID = me;
        Constants.USER_GENDER = gender;
        // The profile is opened with the other member's ID as both its plain and masked ID.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.brinora", ViewProfileActivity.class.getName())
                .putExtra("matriId", opp).putExtra("maskedMatriId", opp).putExtra("UserName", oppName);
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup().get();
        profile.findViewById(R.id.vp_comm_history).performClick();
        CommunicationHistory history = Robolectric.buildActivity(CommunicationHistory.class,
                shadowOf(profile).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.recyclerview);
        // Waits for exactly this many laid-out rows, so a test with more or fewer rows keeps
        // waiting.
        Waits.until(() -> list.getChildCount() == rows);
        return history;
    }

    private static String text(Activity activity, int row, int id) {
        return ((TextView) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps the row and opens the reply screen it starts. */
    private CommunicationHistoryReplyMessage openRow(CommunicationHistory history, int row, int requestCode) {
        ((RecyclerView) history.findViewById(R.id.recyclerview)).getChildAt(row).performClick();
        // The row's tap must start the reply screen for a result; the code says which kind of row
        // it was.
        ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(CommunicationHistoryReplyMessage.class, started.intent).setup().get();
    }

    private static void send(CommunicationHistoryReplyMessage reply, String text) {
        ((EditText) reply.findViewById(R.id.et_mssage_reply)).setText(text);
        reply.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void historyShowsTheInterestAndTheMailReceived() throws Exception {
        // Request 13 records an interest from B100001 to B100007; B100001 is then made paid before
        // request 25 sends the mail.
        post(13, "ID", "B100001", "OPPID", "B100007", "MSGTYPE", "2");
        api.member("B100001").PAIDSTATUS = "1";
        post(25, "ID", "B100001", "OPPID", "B100007", "MESSAGE", "Hello Lakshmi");
        CommunicationHistory history = openHistory("B100007", "2", "B100001", "Arun Kumar", 2);
        // The mail, posted second, is row 0 with a Reply action, and the interest is row 1.
        assertEquals("Hello Lakshmi", text(history, 0, R.id.comm_message));
        assertEquals("Reply", text(history, 0, R.id.comm_action));
        assertEquals("Arun Kumar has shown interest in your profile.", text(history, 1, R.id.comm_message));
    }

    @Test
    public void replyReachesTheSendersHistory() throws Exception {
        api.member("B100001").PAIDSTATUS = "1";
        api.member("B100007").PAIDSTATUS = "1";
        post(25, "ID", "B100001", "OPPID", "B100007", "MESSAGE", "Hello Lakshmi");
        CommunicationHistory lakshmi = openHistory("B100007", "2", "B100001", "Arun Kumar", 1);
        // A received mail opens the reply screen with request code 109.
        CommunicationHistoryReplyMessage reply = openRow(lakshmi, 0, 109);
        send(reply, "Thanks Arun");
        Waits.until(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // Going back from the history passes RESULT_OK on to the profile that started it.
        lakshmi.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(lakshmi).getResultCode());

        CommunicationHistory arun = openHistory("B100001", "1", "B100007", "Lakshmi Narayan", 1);
        // On the sender's side the same exchange shows "Read the reply" and opens with code 113.
        assertEquals("Read the reply", text(arun, 0, R.id.comm_action));
        CommunicationHistoryReplyMessage exchange = openRow(arun, 0, 113);
        assertEquals("She has replied to your message.", ((TextView) exchange.findViewById(R.id.txt_sent_comm_message_tittle)).getText().toString());
        // The test expects the reply text in lower case even though it was typed as "Thanks Arun";
        // the original mail appears under read more.
        assertEquals("thanks arun", ((TextView) exchange.findViewById(R.id.txt_sent_comm_message_content)).getText().toString());
        assertEquals("Hello Lakshmi", ((TextView) exchange.findViewById(R.id.txt_communication_message_readmore)).getText().toString());
    }

    @Test
    public void emptyReplySendsNothing() throws Exception {
        api.member("B100001").PAIDSTATUS = "1";
        post(25, "ID", "B100001", "OPPID", "B100007", "MESSAGE", "Hello Lakshmi");
        CommunicationHistoryReplyMessage reply = openRow(openHistory("B100007", "2", "B100001", "Arun Kumar", 1), 0, 109);
        send(reply, "");
        assertEquals(reply.getString(R.string.comm_history_mail_empty_content), ShadowToast.getTextOfLatestToast());
        // No REPLY_MAIL request reached the stub, and the screen stays open.
        assertFalse(api.received().contains(ApiStubServer.REPLY_MAIL));
        assertFalse(reply.isFinishing());
    }

    @Test
    public void unpaidMembersReplyIsRefusedAndTheScreenStays() throws Exception {
        // Only the sender is paid, so the reply from B100007 is refused.
        api.member("B100001").PAIDSTATUS = "1";
        post(25, "ID", "B100001", "OPPID", "B100007", "MESSAGE", "Hello Lakshmi");
        CommunicationHistoryReplyMessage reply = openRow(openHistory("B100007", "2", "B100001", "Arun Kumar", 1), 0, 109);
        send(reply, "Thanks Arun");
        Waits.until(() -> "Only paid members can send messages.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());

        api.stop(); // a send the server never gets leaves the screen usable too
        send(reply, "Thanks Arun");
        // With the stub stopped, the progress dialog must close, and the screen stays open.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reply.isFinishing());
    }
}
