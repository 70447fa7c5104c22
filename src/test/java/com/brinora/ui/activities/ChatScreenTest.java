/*
 * Robolectric tests for the chat screen, run against a stub API server and a chat relay stub. A
 * raw socket.io client in the test plays member B100007's app. openChatAsArun logs B100001 in
 * through Screens, waits for the relay to report him online, then builds ChatScreen and waits for
 * the shared Constants.mSocket to connect. connectLakshmi connects the second socket, queues the
 * payload of every named event it gets, and logs in over it. lakshmiGets(predicate) then drains
 * that queue while idling the main looper. tearDown closes the screen's chat before destroying it
 * and disconnects the second socket, so no socket from one test reaches the next.
 */
package com.brinora.ui.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.stubs.ApiStubServer;
import com.brinora.stubs.ChatRelayServer;
import com.brinora.utils.UrlGenerator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import io.socket.Acknowledge;
import io.socket.SocketIO;
import io.socket.SocketIOCallback;
import io.socket.SocketIOException;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Arun (B100001) chats on the screen with Lakshmi (B100007), whose app is a socket connected to the relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * The two member IDs, used on both the API stub and the relay.
     */
    private static final String ARUN = "B100001", LAKSHMI = "B100007";
    private ApiStubServer api;
    private ChatRelayServer chat;
    /**
     * Kept so tearDown can close and destroy the screen; it stays null in tests that never open a
     * chat.
     */
    private ActivityController<ChatScreen> screen;
    private SocketIO lakshmi;
    /**
     * Filled on the socket's callback thread and read on the test thread; a blocking queue lets
     * the reader wait with poll.
     */
    private final BlockingQueue<JSONObject> lakshmiGets = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        // The relay is only obtained here and is not stopped in tearDown; only the sockets are
        // closed there.
        chat = StubServers.chat();
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // Closing the chat before destroy stops this screen's socket from connecting again
            // later.
            screen.get().closeChat(); // no reconnect of this screen may reach the next test's relay
            screen.pause().stop().destroy();
        }
        if (lakshmi != null) lakshmi.disconnect();
        api.stop();
    }

    /** Logs Arun in to the home screen, which takes him online, then opens the chat with Lakshmi with the extras a dashboard card gives. */
    private ChatScreen openChatAsArun() throws InterruptedException {
        Screens.logInToHome(ARUN, "arun@123");
        // The relay must show B100001 online before the chat opens, so the login's connection is
        // in place first.
        Waits.until(() -> chat.isOnline(ARUN));
        // The extras are those a dashboard card passes to the chat screen: the other member's ID
        // and name, an empty image and PaidStatus "0".
        return open(new Intent().setClassName("com.brinora", ChatScreen.class.getName()).putExtra("OppMatriid", LAKSHMI)
                .putExtra("UserName", "Lakshmi Narayan").putExtra("UserImage", "").putExtra("PaidStatus", "0"));
    }

    /** Opens the chat; what it sends goes out once the socket it ends up with (onResume may replace it) is connected. */
    private ChatScreen open(Intent intent) throws InterruptedException {
        screen = Robolectric.buildActivity(ChatScreen.class, intent).setup().visible();
        // Constants.mSocket is static and shared by the whole app, so the wait reads whichever
        // socket the screen last set up.
        Waits.until(() -> Constants.mSocket.isConnected());
        return screen.get();
    }

    /** Lakshmi's app: connected to the relay and logged in to chat. */
    private void connectLakshmi() throws Exception {
        // Connects to the same relay URL the app uses.
        lakshmi = new SocketIO(Constants.CHAT_SERVER_URL);
        lakshmi.connect(new SocketIOCallback() {
            public void onMessage(JSONObject json, Acknowledge ack) { }
            public void onMessage(String data, Acknowledge ack) { }
            public void onError(SocketIOException e) { }
            public void onDisconnect() { }
            public void onConnect() { }
            // Every named event's first argument is parsed as JSON and queued; a payload that is
            // not JSON throws on the socket thread and is not queued. The other callbacks ignore
            // what they get.
            public void on(String event, Acknowledge ack, Object... args) {
                try {
                    lakshmiGets.add(new JSONObject(args[0].toString()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Waits.until(lakshmi::isConnected);
        // The login frame carries header "login" and this member's ID; the relay must list the
        // member online before any message is sent.
        lakshmi.emit("login", new JSONObject().put("header", "login").put("id", LAKSHMI).toString());
        Waits.until(() -> chat.isOnline(LAKSHMI));
    }

    private void lakshmiSends(String text) throws Exception {
        // A sendmsg frame from B100007 to B100001 with a fixed sent time and clientEmit "1".
        lakshmi.emit("sendmsg", new JSONObject().put("header", "send").put("id", LAKSHMI).put("rid", ARUN).put("message", text)
                .put("senttime", "2026-12-17 06:00:00").put("idat", "0").put("ridat", "1").put("clientEmit", "1").toString());
    }

    /** The first frame Lakshmi's app gets that matches, waiting for it. */
    private JSONObject lakshmiGets(Predicate<JSONObject> wanted) throws Exception {
        // Up to 1000 rounds with a poll of at most 10 ms each, about ten seconds in all. Idling
        // the main looper each round lets the app's posted work run, such as sending a read mark.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            JSONObject frame = lakshmiGets.poll(10, TimeUnit.MILLISECONDS);
            // Frames that do not match are taken off the queue and dropped, so a later call cannot
            // find them.
            if (frame != null && wanted.test(frame)) return frame;
        }
        // fail() throws, so the return below is never reached.
        fail("Lakshmi's app got no such frame");
        return null;
    }

    private static Predicate<JSONObject> messageFromArun() {
        // Matches frames whose header is "send" and whose id is B100001, that is, messages the
        // screen sent.
        return f -> "send".equals(f.optString("header")) && ARUN.equals(f.optString("id"));
    }

    /** The chat request status between two members, as their app asks the server (request 2036). */
    private String chatStatus(String id, String oppId, String request) throws Exception {
        // Posts request 2036 through the app's own Retrofit client and returns the STATUS field of
        // the response body.
        return RetrofitConnect.getInstance().retrofit(Constants.SERVER_URL).getChatInterestStatus(UrlGenerator.getRetrofitRequestUrlForPost(2036),
                Map.of("ID", id, "OPPID", oppId, "COMMUNITYID", "21", "REQUEST", request)).execute().body().STATUS;
    }

    /** A paid Arun whose chat request from Lakshmi he has accepted. */
    private void acceptedChatWithPaidArun() throws Exception {
        // Makes B100001 a paid member directly on the stub's record.
        api.member(ARUN).PAIDSTATUS = "1";
        assertEquals("0", chatStatus(LAKSHMI, ARUN, "0"));
        // This call with REQUEST "1" records the acceptance: the status read before it is "0" and
        // the one after it is "1".
        chatStatus(ARUN, LAKSHMI, "1");
        assertEquals("1", chatStatus(LAKSHMI, ARUN, "0"));
    }

    private static List<String> shown(ChatScreen screen) {
        // Only laid-out rows that contain a tvMsg view are read.
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvMsg);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void type(ChatScreen screen, String text) {
        ((EditText) screen.findViewById(R.id.etMsg)).setText(text);
        // Tapping ivSend sends whatever is in etMsg at that moment.
        screen.findViewById(R.id.ivSend).performClick();
    }

    @Test
    public void fromTheDashboardMessagesGoBothWaysWithReadMarks() throws Exception {
        acceptedChatWithPaidArun();
        connectLakshmi();
        // Logs the second member in on the server; the intent this returns is not used.
        Screens.logIn(LAKSHMI, "lakshmi55");
        // Screens.logIn for B100001 returns the intent that opens his home screen.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, Screens.logIn(ARUN, "arun@123")).setup().visible().get();
        Waits.until(() -> home.findViewById(R.id.dashRecycler) != null && ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildCount() > 0);
        View card = ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildAt(0);
        // The first dashboard card must belong to the other member before its chat button is
        // tapped.
        assertEquals("Lakshmi Narayan", ((TextView) card.findViewById(R.id.profileUsername)).getText().toString());
        card.findViewById(R.id.chatLayout).performClick();
        ChatScreen arun = open(shadowOf(home).getNextStartedActivity());
        // An enabled message box is the sign that the chat is ready to send.
        Waits.until(() -> arun.findViewById(R.id.etMsg).isEnabled());

        type(arun, "Hello Lakshmi");
        assertEquals("Hello Lakshmi", lakshmiGets(messageFromArun()).getString("message"));
        Waits.until(() -> shown(arun).contains("Hello Lakshmi"));

        lakshmiSends("Hi Arun");
        Waits.until(() -> shown(arun).contains("Hi Arun"));
        // After the incoming message is shown, the other app must get a readMsg frame whose id is
        // B100001.
        assertEquals(ARUN, lakshmiGets(f -> "readMsg".equals(f.optString("header"))).getString("id"));
    }

    /**
     * No chat screen is open here, so an incoming message should raise a notification instead.
     */
    @Test
    public void atHomeTheMemberIsOnlineAndAMessageRaisesTheNewChatNotification() throws Exception {
        connectLakshmi();
        Screens.logInToHome(ARUN, "arun@123");
        Waits.until(() -> chat.isOnline(ARUN));
        lakshmiSends("Hello Arun");
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Waits.until(() -> shadowOf(notices).size() == 1);
        // Notification id 1000 carries a count of 1 for the single message.
        assertEquals(1, shadowOf(notices).getNotification(1000).number);
    }

    @Test
    public void aMessageSentWhileOfflineArrivesOnConnecting() throws Exception {
        acceptedChatWithPaidArun();
        connectLakshmi();
        // Sent before B100001 opens the chat, so the relay has to hold it until his screen
        // connects.
        lakshmiSends("Are you there?");
        ChatScreen arun = openChatAsArun();
        Waits.until(() -> shown(arun).contains("Are you there?"));
        // Idling once more and comparing the whole list checks that the held message is shown
        // exactly once.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Are you there?"), shown(arun));
    }

    @Test
    public void aChatReopenedWhileItsSocketIsDownStartsOnceConnected() throws Exception {
        acceptedChatWithPaidArun();
        connectLakshmi();
        Intent chatWithLakshmi = openChatAsArun().getIntent();
        // Destroying the screen drops its socket, so the rebuilt screen below starts without one.
        screen.pause().stop().destroy(); // leaving the chat drops the socket
        // Only create() runs here; the wait below checks the socket before onResume has run.
        screen = Robolectric.buildActivity(ChatScreen.class, chatWithLakshmi).create();
        Waits.until(() -> Constants.mSocket.isConnected());
        // The rest of the lifecycle runs only after the socket is up; the screen must still enable
        // its message box.
        ChatScreen arun = screen.start().postCreate(null).resume().visible().get();
        Waits.until(() -> arun.findViewById(R.id.etMsg).isEnabled());
    }

    @Test
    public void acceptingAChatRequestOnTheScreen() throws Exception {
        // No acceptance is recorded here, so the status starts at "0".
        assertEquals("0", chatStatus(LAKSHMI, ARUN, "0"));
        connectLakshmi();
        ChatScreen arun = openChatAsArun();
        RecyclerView list = arun.findViewById(R.id.recyclerview);
        // The accept button sits in the second laid-out row, index 1.
        Waits.until(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.btnChatAccept) != null);

        list.getChildAt(1).findViewById(R.id.btnChatAccept).performClick();
        // Accepting marks the stub's first interest as "accepted", sends the other side a fixed
        // notice and makes the status read "1".
        Waits.until(() -> "accepted".equals(api.interests().get(0).STATUS));
        assertEquals("Has accepted your chat request", lakshmiGets(messageFromArun()).getString("message"));
        assertEquals("1", chatStatus(LAKSHMI, ARUN, "0"));
    }

    @Test
    public void aBlockedMembersMessagesAreRefusedUntilUnblocked() throws Exception {
        acceptedChatWithPaidArun();
        connectLakshmi();
        ChatScreen arun = openChatAsArun();
        Waits.until(() -> arun.findViewById(R.id.etMsg).isEnabled());

        shadowOf(arun).clickMenuItem(R.id.chat_block);
        // The relay must record the block before the blocked member sends anything.
        Waits.until(() -> chat.blocked(ARUN).contains(LAKSHMI));
        lakshmiSends("Still there?");
        // The sender gets an errormsg frame with the relay's BLOCKED text, and the screen does not
        // show the message.
        assertEquals(ChatRelayServer.BLOCKED, lakshmiGets(f -> f.has("errormsg")).getString("errormsg"));
        assertFalse(shown(arun).contains("Still there?"));

        shadowOf(arun).clickMenuItem(R.id.chat_unblock);
        // The message refused while blocked must never appear later, even after the unblock.
        Waits.until(() -> chat.blocked(ARUN).isEmpty());
        lakshmiSends("Hello again");
        Waits.until(() -> shown(arun).contains("Hello again"));
        assertFalse(shown(arun).contains("Still there?"));
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        acceptedChatWithPaidArun();
        connectLakshmi();
        ChatScreen arun = openChatAsArun();
        Waits.until(() -> arun.findViewById(R.id.etMsg).isEnabled());

        // Only spaces; lakshmiGets returns the first matching frame, so getting "Second try" shows
        // that no blank message went out first.
        type(arun, "   ");
        type(arun, "Second try");
        assertEquals("Second try", lakshmiGets(messageFromArun()).getString("message"));
    }
}
