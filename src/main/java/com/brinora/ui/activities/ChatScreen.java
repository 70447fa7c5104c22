/*
 * Runs a one-to-one chat between the logged-in member (SenderId) and another member (ReceiverId)
 * over the Socket.IO connection held in Constants.mSocket, with a REST status call (request 2036)
 * deciding how the conversation may start. onCreate either sends that status request at once or
 * connects first and sends it from onConnect; the response then sends an opening interest message,
 * asks for history with showmsg, or shows a waiting, accepted or declined state. Incoming socket
 * packets other than SetCookie ones go to parseJsonMessge on the UI thread while a screen is
 * registered in Constants.ChatScreenActivity, and only raise a notification otherwise. The send
 * button does not add a row itself; rows for the user's own messages come from packets whose id is
 * SenderId. enableViews turns input on or off from both members' paid flags, the acceptance state
 * and the other member's presence, and socket errors trigger a few delayed reconnects.
 */
package com.brinora.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.socket.Acknowledge;
import io.socket.SocketIO;
import io.socket.SocketIOCallback;
import io.socket.SocketIOException;

import com.brinora.CommunityApplication;
import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.ChatEIResponseModel;
import com.brinora.data.model.Message;
import com.brinora.database.SharedPreferenceData;
import com.brinora.helpers.CustomButton;
import com.brinora.ui.adapter.MessagesListAdapter;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.ExceptionTrack;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity that also acts as the ApiRequestListener for its own 2036 status call; most view and
 * conversation fields are static, so every instance shares them, and onCreate and onDestroy reset
 * them.
 */
@SuppressLint("SimpleDateFormat")
public class ChatScreen extends BaseScreenActivity implements ApiRequestListener {
    /**
     * Rows shown by the adapter, in display order. The list is static, so it outlives an instance
     * until onDestroy clears it; appendMessage and the history branch both add to it, and
     * checkDuplicate looks only at its last element.
     */
    private static final ArrayList<Message> messageArrayList = new ArrayList<>();
    /**
     * Only getInstance assigns this; onCreate registers the running activity in
     * Constants.ChatScreenActivity instead.
     */
    private static ChatScreen chatScreen;
    /**
     * Id of the other member, read from the OppMatriid extra or saved state; onOptionsItemSelected
     * opens that member's profile with it, and onDestroy empties it.
     */
    public static String ReceiverId;
    /**
     * Main-thread handler shared by every instance that carries the repeating mHandlerTask;
     * stopOnlineStatus and closeChat remove the pending tick from it.
     */
    public static Handler onlineHandler = new Handler();
    /**
     * Server STATUS values for accepted and declined; getAcceptdeclineStatus compares
     * chatStatusRequest against exactly these two to choose the control text it sends.
     */
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_DECLINED = 3;
    /**
     * Last interest status, set from the 2036 response or by getAcceptdeclineStatus and starting
     * at 0; an online-status packet enables input only while this equals STATUS_ACCEPTED.
     */
    private static int userStatus;
    /**
     * Views bound in onCreate, the typing and online views from the custom action bar; because
     * they are static, each new instance's onCreate rebinds them.
     */
    private static TextView tvUnpaidText, tvWaitMsg, tvOnlineStatus, tvChatTyping, tvErrorMsg;
    /**
     * SenderId copies Constants.MATRIID; USER_NAME and USER_IMAGE_URL come from shared preferences
     * and go into every sendmsg and into cbsChatinfo; sMsg holds the last trimmed input text.
     */
    private static String SenderId = "", USER_NAME = "", USER_IMAGE_URL = "", sMsg = "";
    /**
     * PaidStatus is the other member's paid flag from the launch extras; "0" here together with
     * Constants.SESSPAIDSTATUS "0" means both are unpaid, which keeps input disabled and shows the
     * upgrade link.
     */
    private static String ReceiverUserName = "", PaidStatus = "";
    /**
     * Scratch reference for the Message being built; it is reassigned for every row, so it only
     * ever points at the latest one.
     */
    private static Message messageList;
    private static RecyclerView lvMessages = null;
    private static EditText etMsg;
    private static MessagesListAdapter messageAdapter = null;
    private static ImageView ivSend, ivOnlineStatus;
    /**
     * One-shot flag raised when a showmsg request is sent whose first reply should be ignored; the
     * next matching online-status or receivemsg packet clears it and returns early.
     */
    private static boolean fromAcceptDecline = false;
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Counts reconnects run since the last onConnect; onError only schedules another while it is
     * below 3, and closeChat sets it to 4 to stop retries.
     */
    private int maxAttemptConnection = 0;
    /**
     * True while mHandlerTask is in its repeating loop; enableOnlineActivityTask checks it so that
     * a second loop is not started next to the first.
     */
    private boolean isStatusRunning = false;
    /**
     * Resolved on the first playBeep and reused, together with the Ringtone below, for every later
     * sound in this instance.
     */
    private Uri uriNotification = null;
    private Ringtone ringTone = null;
    /**
     * True after a typing-start event (hideshow 1) has gone out and no stop event (hideshow 2) has
     * followed, so only one start event is sent per burst of keystrokes.
     */
    private boolean mTyping = false;
    /**
     * Makes sure the 2036 status request runs at most once per instance, even though onConnect
     * fires again after every reconnect.
     */
    private boolean ChatReqService = false;
    /**
     * Header values used on the wire; parseJsonMessge matches the incoming header field against
     * them, by exact match except where equalsIgnoreCase is used.
     */
    private final String HEADER_SEND = "send";
    private final String HEADER_TYPING = "typing";
    private final String HEADER_DELIVERED = "delivered";
    private final String HEADER_READ = "readMsg";
    private final String HEADER_READ_ALL = "readAllMsg";
    /**
     * Control texts: incoming bodies are trimmed and compared case-insensitively with these three
     * to decide whether a packet is an interest, an acceptance or a decline rather than plain
     * chat, so their wording must match what the other side sends.
     */
    private final String STR_NEW_INTEREST = "Hi, I am interested in your profile. Would you like to chat with me?";
    private final String STR_REQ_ACCEPT = "Has accepted your chat request";
    private final String STR_REQ_DECLINE = "Has declined your chat request";
    /**
     * connectionLostMessage writes this exact text into tvErrorMsg, and the banner check in
     * onConnect compares against it.
     */
    private final String STR_CONNECTION_LOST = "Sorry! We are experiencing technical difficulties. Please try again.";
    /**
     * A message arriving from the receiver hides tvErrorMsg only while the banner shows this text.
     */
    private final String STR_BLOCKED_CONTENT = "Member has blocked you. You cannot chat with the member!";
    private final String STR_SERVICE_FAIL_MSG = "We're sorry, but something went wrong.";
    /**
     * Idle gap in milliseconds after the last keystroke before onTypingTimeout sends the
     * stop-typing event.
     */
    private final int TYPING_TIMER_LENGTH = 600;
    private final Handler mTypingHandler = new Handler();
    /**
     * Carries the delayed autoReconnect posts from onError; autoReconnect recreates it if it is
     * null.
     */
    private Handler reconnectHandler = new Handler();
    /**
     * Remaining STATUS values handled by the switch in onReceiveResult; a value outside the seven
     * constants falls to default and only disables input.
     */
    private static final int STATUS_NEW_INTEREST = 0;
    private static final int STATUS_REQ_SENT_ALREADY = 4;
    private static final int STATUS_INTEREST_RECEIVED = 5;
    private static final int STATUS_MESSAGE_DELETED = 6;
    private static final int STATUS_BOTH_INTEREST = 7;
    /**
     * Built during field initialisation, before onCreate runs, from base URL index 0; both status
     * requests go through this service.
     */
    private ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    /**
     * Starts as this activity; getAcceptdeclineStatus replaces it with a listener of its own, and
     * it is only used for that call.
     */
    private ApiRequestListener mListener = this;
    /**
     * Every enqueued Call is appended here; nothing in this class removes entries.
     */
    private List<Call> mCallList = new ArrayList<>();
    /**
     * One dialog slot shared by both status requests; a new request overwrites the reference, and
     * each result or error path dismisses whichever dialog it holds at that moment.
     */
    private ProgressDialog progress = null;
    /**
     * Returns the static chatScreen, creating it with the constructor on the first call and
     * reusing it afterwards; onCreate never stores into this field, so the returned object is
     * separate from any instance the system starts.
     */
    public static ChatScreen getInstance() {
        if (chatScreen == null) {
            chatScreen = new ChatScreen();
        }
        return chatScreen;
    }

    /**
     * Replaces Constants.mSocket with a new SocketIO for CHAT_SERVER_URL and connects it with a
     * callback whose UI work is posted through runOnUiThread. The call returns at once; the
     * outcome arrives later in onConnect or onError.
     */
    private void connectSocket() {
        try {
            // Connect to channel.............
            Constants.mSocket = new SocketIO(Constants.CHAT_SERVER_URL);
            SocketIO mSocket = Constants.mSocket;
            try {
                // connect raises a RuntimeException only when the socket has no URL. The
                // surrounding catch only records it.
                mSocket.connect(new SocketIOCallback() {
                    // Plain string and JSON messages are ignored; chat traffic is handled through
                    // the named events passed to on().
                    @Override
                    public void onMessage(JSONObject json, Acknowledge ack) {

                    }

                    @Override
                    public void onMessage(String data, Acknowledge ack) {

                    }

                    // A socket error disables input and, while fewer than three reconnects have
                    // run, posts autoReconnect 3 s later. Trace: errors with the count at 0, 1 and
                    // 2 each schedule a retry that raises it by one; at 3 the pending retry is
                    // removed instead. The error is recorded after the UI block has been posted.
                    @Override
                    public void onError(SocketIOException socketIOException) {
                        try {
                            ChatScreen.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing isStatusRunning lets enableOnlineActivityTask start
                                    // the presence loop again after the socket comes back.
                                    isStatusRunning = false;
                                    System.out.println("---------- Chat Polling Disconnected, No : " + maxAttemptConnection);
                                    enableViews(false);
                                    if (maxAttemptConnection < 3) {
                                        reconnectHandler.postDelayed(autoReconnect, 3000);
                                    } else {
                                        reconnectHandler.removeCallbacks(autoReconnect);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            ExceptionTrack.getInstance().TrackChatCatch(e);
                            e.getMessage();
                        }
                        ExceptionTrack.getInstance().TrackChatCatch(socketIOException);
                    }

                    @Override
                    public void onDisconnect() {

                    }

                    // On connect the retry count is reset, input is disabled again for a doubly
                    // unpaid pair, the user is announced with login and receivemsg packets, and
                    // then the banner and status steps below run.
                    @Override
                    public void onConnect() {
                        ChatScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    maxAttemptConnection = 0;
                                    if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("0") && PaidStatus.equalsIgnoreCase("0")) {
                                        if (etMsg != null && ivSend != null) {
                                            enableViews(false);
                                        }
                                    }
                                    // This login packet matches the one onlineStatus sends for the
                                    // periodic presence refresh, including the full cbsChatinfo
                                    // profile string.
                                    Constants.mSocket.emit("login", new JSONObject()
                                            .put("header", "login")
                                            .put("id", Constants.MATRIID)
                                            .put("LoginInfo", "")
                                            .put("cbsChatInfo", cbsChatinfo())
                                            .put("AppVersion", Constants.AppVersion)
                                            .put("PackageName", Constants.PackageName)
                                            .put("UpdateOnlineStatus", "0")
                                            .put("DeviceVersion", Constants.osVersion).toString());
                                    Constants.mSocket.emit("receivemsg", new JSONObject()
                                            .put("header", "receive")
                                            .put("id", Constants.MATRIID)
                                            .put("AppVersion", Constants.AppVersion)
                                            .put("PackageName", Constants.PackageName)
                                            .put("UpdateOnlineStatus", "0")
                                            .put("DeviceVersion", Constants.osVersion).toString());
                                    // If the connection-lost banner from connectionLostMessage
                                    // is showing, it is hidden. Then the interest status is
                                    // requested once, guarded by ChatReqService. A banner with
                                    // any other text, such as a server errormsg, stays visible.
                                    if (tvErrorMsg != null && tvErrorMsg.getVisibility() == View.VISIBLE &&
                                            tvErrorMsg.getText().toString().equalsIgnoreCase(STR_CONNECTION_LOST)) {
                                        tvErrorMsg.setVisibility(View.GONE);
                                    }
                                    // Constants.ChatScreenActivity is null after onDestroy, so a
                                    // socket that reconnects for a closed screen does not start
                                    // the dialog-backed status request.
                                    if (Constants.ChatScreenActivity != null && !ChatReqService && context != null) {
                                        ChatReqService = true;
                                        common_Chat_Interest_Service(SenderId, ReceiverId, STATUS_NEW_INTEREST);
                                    }
                                } catch (Exception e) {
                                    ExceptionTrack.getInstance().TrackChatCatch(e);
                                    e.getMessage();
                                }
                            }
                        });
                    }

                    // Every named event arrives here with its payload as the first argument; the
                    // event name is not read, and routing uses only the fields inside the payload.
                    // UI changes are posted to the main thread.
                    @Override
                    public void on(String event, Acknowledge ack, final Object... args) {
                        try {
                            // args[0] is turned into text and parsed again, so a payload that is
                            // not a JSON object throws here and is only logged.
                            final JSONObject jsonReceiveData = new JSONObject(args[0].toString());
                            // SetCookie packets are dropped before any other check.
                            if (jsonReceiveData.has("SetCookie")) {
                                return;
                            }
                            // With no screen registered, incoming messages from other members only
                            // raise a notification, a sound and a delivered acknowledgement;
                            // nothing reaches parseJsonMessge.
                            if (Constants.ChatScreenActivity == null) {
                                try {
                                    if (jsonReceiveData.getString("header").equalsIgnoreCase(HEADER_SEND) &&
                                            jsonReceiveData.get("id").toString().compareToIgnoreCase(Constants.MATRIID) != 0) {
                                        ChatScreen.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Each sender id is counted once, so the
                                                    // notification number is the count of distinct
                                                    // senders: three messages from one member and one
                                                    // from another give 2, and a repeat sender returns
                                                    // before the sound and acknowledgement.
                                                    if (Constants.msgCountArray.contains(jsonReceiveData.get("id").toString().trim())) {
                                                        return;
                                                    } else {
                                                        Constants.msgCountArray.add(jsonReceiveData.get("id").toString());
                                                    }
                                                    // The application context is used because this path
                                                    // runs while no chat activity is registered.
                                                    buildChatNotification(Constants.msgCountArray.size(), CommunityApplication.getInstance().getContext());
                                                    // The badge count is only set when the logged-in
                                                    // user's paid flag is not "1".
                                                    if (!Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                                                        CommonUtilities.getInstance().setBadge(CommunityApplication.getInstance().getContext(), 3, Constants.msgCountArray.size());
                                                    }
                                                    playBeep();
                                                    // The delivery acknowledgement goes back to the
                                                    // sender, named in rid, with the sender's own
                                                    // msgtime so that message can be identified.
                                                    Constants.mSocket.emit("delivered", new JSONObject()
                                                            .put("header", HEADER_DELIVERED)
                                                            .put("id", Constants.MATRIID)
                                                            .put("rid", jsonReceiveData.get("id"))
                                                            .put("msgtime", jsonReceiveData.getString("msgtime"))
                                                            .put("AppVersion", Constants.AppVersion)
                                                            .put("PackageName", Constants.PackageName)
                                                            .put("UpdateOnlineStatus", "0")
                                                            .put("DeviceVersion", Constants.osVersion).toString());
                                                } catch (JSONException e) {
                                                    ExceptionTrack.getInstance().TrackChatCatch(e);
                                                    e.getMessage();
                                                }
                                            }
                                        });
                                    }
                                    // Every packet taken into this branch ends here, so packets of
                                    // other kinds are dropped while no screen is registered; only
                                    // an exception inside the block falls through to
                                    // parseJsonMessge below.
                                    return;
                                } catch (Exception e) {
                                    ExceptionTrack.getInstance().TrackChatResponseCatch(e, jsonReceiveData);
                                    e.getMessage();
                                }
                            }

                            // With a screen registered, every packet goes to parseJsonMessge on
                            // the UI thread, which does the id filtering.
                            ChatScreen.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parseJsonMessge(jsonReceiveData);
                                }
                            });

                        } catch (Exception e) {
                            ExceptionTrack.getInstance().TrackChatCatch(e);
                            e.getMessage();
                        }
                    }
                });
            } catch (Exception e) {
                ExceptionTrack.getInstance().TrackChatCatch(e);
                e.getMessage();
            }

        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }


    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to false, so
     * the toolbar shows its overflow button for chat_menu even on devices with a hardware menu
     * key. If the field is absent or cannot be written the exception is only logged and the
     * platform default stays.
     */
    private void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field sHasPermanentMenuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (sHasPermanentMenuKey != null) {
                sHasPermanentMenuKey.setAccessible(true);
                sHasPermanentMenuKey.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ExceptionTrack.getInstance().TrackChatCatch(ex);
            ex.getMessage();
        }
    }

    /**
     * Copies every launch extra into the saved state, so the restore branch of onCreate finds
     * OppMatriid, UserName, UserImage and PaidStatus under the same keys after the activity is
     * recreated.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Intent mIntent = getIntent();
        savedInstanceState.putAll(mIntent.getExtras());
    }

    /**
     * Refreshes the adapter, then smoothly scrolls toward the end of the list; with one row or
     * none no scroll is attempted. appendMessage calls it right after its own refresh.
     */
    private void scrollToBottom() {
        if (messageAdapter != null)
            messageAdapter.notifyDataSetChanged();
        if (messageAdapter != null && messageAdapter.getItemCount() > 1) {
            if (lvMessages.getLayoutManager() != null) {
                lvMessages.getLayoutManager().smoothScrollToPosition(lvMessages, null, messageAdapter.getItemCount());
            }
        }
    }

    /**
     * Binds the views, reads the receiver's identity, wires the send button and typing watcher,
     * and starts the conversation: a connected socket triggers the 2036 status request at once,
     * otherwise the connection-lost banner shows and connectSocket leaves that request to
     * onConnect. An exception anywhere stops the remaining setup and is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.chat_screen);
            CommonUtilities.getInstance().setTransition(ChatScreen.this, 2);
            context = ChatScreen.this;
            // The static adapter left by an earlier instance is dropped before a new one is made
            // over the shared list.
            messageAdapter = null;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ivSend = (ImageView) findViewById(R.id.ivSend);
            etMsg = (EditText) findViewById(R.id.etMsg);
            lvMessages = (RecyclerView) findViewById(R.id.recyclerview);
            tvUnpaidText = (TextView) findViewById(R.id.tvUnpaidText);
            tvWaitMsg = (TextView) findViewById(R.id.tvWaitMsg);
            tvErrorMsg = (TextView) findViewById(R.id.tvErrorMsg);
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            lvMessages.setItemAnimator(new DefaultItemAnimator());
            lvMessages.setLayoutManager(linearLayoutManager);
            // When the list's bottom edge moves up, as when the soft keyboard shrinks the window,
            // the list scrolls back to the last row so the latest messages stay in view.
            lvMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (bottom < oldBottom) {
                        scrollToBottom();
                    }
                }
            });
            setSupportActionBar(toolbar);

            LayoutInflater inflator = this.getLayoutInflater();
            // The custom action-bar view is inflated without a parent and attached through
            // setCustomView; the photo, name, typing and online widgets are looked up inside it
            // rather than in the activity layout.
            @SuppressLint("InflateParams") ViewGroup v = (ViewGroup) inflator.inflate(R.layout.chat_custom_actionbar, null);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setCustomView(v);
            }
            getOverflowMenu();
            ImageView ivProfileImg = (ImageView) v.findViewById(R.id.ivProfileImg);
            TextView tvProfileUsername = (TextView) v.findViewById(R.id.tvProfileUsername);
            tvChatTyping = (TextView) v.findViewById(R.id.tvChatTyping);
            tvOnlineStatus = (TextView) v.findViewById(R.id.tvOnlineStatus);
            ivOnlineStatus = (ImageView) v.findViewById(R.id.ivOnlineStatus);
            // Per-screen state is reset here because the static fields and counters can still hold
            // values from an earlier instance.
            fromAcceptDecline = false;
            maxAttemptConnection = 0;
            // Registering the screen switches socket handling in on() from the notification path
            // to parseJsonMessge.
            Constants.ChatScreenActivity = ChatScreen.this;
            String ReceiverImage;
            SenderId = Constants.MATRIID;
            // After recreation the values come from the bundle written by onSaveInstanceState;
            // otherwise from the launching intent. Both use the same four keys.
            if (savedInstanceState != null) {
                ReceiverId = savedInstanceState.getString("OppMatriid");
                ReceiverUserName = savedInstanceState.getString("UserName");
                ReceiverImage = savedInstanceState.getString("UserImage");
                PaidStatus = savedInstanceState.getString("PaidStatus");
            } else {
                ReceiverId = getIntent().getStringExtra("OppMatriid");
                ReceiverUserName = getIntent().getStringExtra("UserName");
                ReceiverImage = getIntent().getStringExtra("UserImage");
                PaidStatus = getIntent().getStringExtra("PaidStatus");
            }
            USER_NAME = SharedPreferenceData.getInstance().getDataInSharedPreferences(CommunityApplication.getInstance().getContext(), "User_Name");
            USER_IMAGE_URL = SharedPreferenceData.getInstance().getDataInSharedPreferences(CommunityApplication.getInstance().getContext(), "USER_IMAGE_URL");
            // The placeholder drawables passed to the image loader for the receiver's photo follow
            // the logged-in user's gender code: "1" picks the female one, anything else the male
            // one.
            if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                CommonUtilities.getInstance().loadGlideImage(getApplicationContext(), ReceiverImage, ivProfileImg, R.drawable.add_photo_female, R.drawable.add_photo_female, 1, true, true);
            } else {
                CommonUtilities.getInstance().loadGlideImage(getApplicationContext(), ReceiverImage, ivProfileImg, R.drawable.add_photo_male, R.drawable.add_photo_male, 1, true, true);
            }
            tvProfileUsername.setText(ReceiverUserName);
            // The adapter wraps the static list itself, so code that adds rows only has to call
            // notifyDataSetChanged.
            messageAdapter = new MessagesListAdapter(this, messageArrayList);
            lvMessages.setAdapter(messageAdapter);
            //Default disabled message Box
            if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("0") && PaidStatus.equalsIgnoreCase("0")) {
                enableViews(false);
            } else {
                enableViews(true);
            }
            //Set upgrade text
            setUnderlinedTextToTextView();

            // The send icon starts as the disabled one for the empty input, even if
            // enableViews(true) just set the active icon; onTextChanged swaps it once text
            // appears.
            ivSend.setImageResource(R.drawable.chat_send_disable);

            // A new 10-character tracking id: a random UUID's 32 hex digits with the dashes
            // removed, cut to the first ten.
            Constants.trkUniqId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            // If another module was active, it is kept as the referrer and the chat module takes
            // over; opening chat from chat leaves the referrer unchanged.
            if (!Constants.trkModule.equalsIgnoreCase(CommunityApplication.getInstance().getContext().getResources().getString(R.string.trkchat))) {
                Constants.trkReferrer = Constants.trkModule;
                Constants.trkModule = CommunityApplication.getInstance().getContext().getResources().getString(R.string.trkchat);
            }
            //Check socket connect, if TRUE make request to check previous interest, if FALSE connect socket.
            if (Constants.mSocket.isConnected()) {
                // Flagging here stops onConnect from sending a second status request if the socket
                // later reconnects.
                ChatReqService = true;
                common_Chat_Interest_Service(SenderId, ReceiverId, STATUS_NEW_INTEREST);
            } else {
                if (Constants.ChatScreenActivity != null) {
                    // Display error msg if SocketIO connection fails.
                    connectionLostMessage();
                    connectSocket();
                }
            }

            // The checks run in a set order: a disconnected socket shows the banner and
            // reconnects, no network shows a toast, a doubly unpaid pair reveals the upgrade link,
            // and blank text only refocuses the box. Only then is the stop-typing event sent,
            // followed by sendmsg; the text is not appended here, the packet that comes back with
            // id SenderId adds the row.
            ivSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!Constants.mSocket.isConnected()) {
                            // Display error msg if SocketIO is not connected.
                            connectionLostMessage();
                            connectSocket();
                            return;
                        }
                        if (!CommonUtilities.getInstance().isNetAvailable(ChatScreen.this)) {
                            CommonUtilities.getInstance().displayToastMessage(CommunityApplication.getInstance().getContext().getResources().getString(R.string.network_msg), ChatScreen.this);
                            return;
                        }
                        if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("0") && PaidStatus.equalsIgnoreCase("0")) {
                            enableViews(false);
                            tvUnpaidText.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            tvUnpaidText.setVisibility(View.GONE);
                        }
                        sMsg = etMsg.getText().toString().trim();
                        if (TextUtils.isEmpty(sMsg.trim())) {
                            etMsg.requestFocus();
                            return;
                        }
                        if (sMsg.length() != 0) {
                            //set false cause once message sent User can type.
                            mTyping = false;
                            // Local wall-clock senttime in yyyy-MM-dd hh:mm:ss form; the separate
                            // time field carries epoch milliseconds from getTimeStampFromDate.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
                            Constants.mSocket.emit(HEADER_TYPING, new JSONObject()
                                    .put("header", HEADER_TYPING)
                                    .put("id", SenderId)
                                    .put("sessionname", USER_NAME)
                                    .put("rid", ReceiverId)
                                    .put("hideshow", "2")
                                    .put("AppVersion", Constants.AppVersion)
                                    .put("PackageName", Constants.PackageName)
                                    .put("UpdateOnlineStatus", "0")
                                    .put("DeviceVersion", Constants.osVersion).toString());
                            // idat is the user's paid flag and ridat the receiver's;
                            // parseJsonMessge reads both back from send packets to decide between
                            // adding the row and showing the upgrade link.
                            Constants.mSocket.emit("sendmsg", new JSONObject()
                                    .put("header", HEADER_SEND)
                                    .put("id", SenderId)
                                    .put("userImage", USER_IMAGE_URL)
                                    .put("sessionname", USER_NAME)
                                    .put("senttime", currentDateTimeString)
                                    .put("time", getTimeStampFromDate())
                                    .put("rid", ReceiverId)
                                    .put("message", sMsg)
                                    .put("idat", Constants.SESSPAIDSTATUS)
                                    .put("ridat", PaidStatus)
                                    .put("cbsChatInfo", cbsChatinfo())
                                    .put("clientEmit", "1")
                                    .put("AppVersion", Constants.AppVersion)
                                    .put("PackageName", Constants.PackageName)
                                    .put("UpdateOnlineStatus", "0")
                                    .put("DeviceVersion", Constants.osVersion).toString());
                            // Clearing the box fires onTextChanged, which sends a typing-start
                            // event again and restarts the 600 ms timer, so a stop event follows
                            // about 600 ms after each send.
                            etMsg.setText("");
                        }
                    } catch (JSONException e) {
                        ExceptionTrack.getInstance().TrackChatCatch(e);
                        e.getMessage();
                    }
                }
            });

            etMsg.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    try {
                        if (sequence.toString().trim().length() == 0) {
                            ivSend.setImageResource(R.drawable.chat_send_disable);

                        } else {
                            ivSend.setImageResource(R.drawable.chat_send);
                        }
                        if (!mTyping) {
                            mTyping = true;
                            Constants.mSocket.emit(HEADER_TYPING, new JSONObject()
                                    .put("header", HEADER_TYPING)
                                    .put("id", SenderId)
                                    .put("sessionname", USER_NAME)
                                    .put("rid", ReceiverId)
                                    .put("hideshow", "1")
                                    .put("AppVersion", Constants.AppVersion)
                                    .put("PackageName", Constants.PackageName)
                                    .put("UpdateOnlineStatus", "0")
                                    .put("DeviceVersion", Constants.osVersion).toString());
                        }

                        mTypingHandler.removeCallbacks(onTypingTimeout);
                        mTypingHandler.postDelayed(onTypingTimeout, TYPING_TIMER_LENGTH);
                    } catch (JSONException e) {
                        ExceptionTrack.getInstance().TrackChatCatch(e);
                        e.getMessage();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Sends the stop-typing event once when the idle timer runs out; the mTyping check turns a
     * timeout after the send button already sent the stop event into a no-op.
     */
    private final Runnable onTypingTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mTyping) return;
            mTyping = false;
            try {
                Constants.mSocket.emit(HEADER_TYPING, new JSONObject()
                        .put("header", HEADER_TYPING)
                        .put("id", SenderId)
                        .put("sessionname", USER_NAME)
                        .put("rid", ReceiverId)
                        .put("hideshow", "2")
                        .put("AppVersion", Constants.AppVersion)
                        .put("PackageName", Constants.PackageName)
                        .put("UpdateOnlineStatus", "0")
                        .put("DeviceVersion", Constants.osVersion).toString());
            } catch (JSONException e) {
                ExceptionTrack.getInstance().TrackChatCatch(e);
                e.getMessage();
            }
        }
    };

    /**
     * Pausing disconnects a connected socket, so while paused no packets reach this screen, and
     * onResume connects again on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder("Object:").append(context);
        if (Constants.mSocket != null && Constants.mSocket.isConnected()) {
            Constants.mSocket.disconnect();
        }
    }

    /**
     * Shows the connection-lost banner before connecting; onConnect hides that banner once the new
     * socket is up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Constants.ChatScreenActivity != null && !Constants.mSocket.isConnected()) {
            connectionLostMessage();
            connectSocket();
        }
    }

    /**
     * Runs from the delayed post in onError: it connects again unless the handler still holds a
     * pending message with what 0, and only a run that connects increases maxAttemptConnection.
     */
    private final Runnable autoReconnect = new Runnable() {
        @Override
        public void run() {
            if (reconnectHandler == null) {
                reconnectHandler = new Handler();
            }
            if (reconnectHandler.hasMessages(0)) {
                return;
            } else {
                connectSocket();
            }
            maxAttemptConnection++;
        }
    };
    /**
     * Periodic presence task. It reconnects if needed, otherwise re-sends login to refresh online
     * status, then re-posts itself. The interval is 300000 ms (5 min) for APP_TYPE 2101 to 2150 or
     * exactly 2031, else 30000 ms (30 s). && binds tighter than ||, so 2031 stands alone. With no
     * network it does not re-post and clears isStatusRunning, so the loop ends at that tick and
     * enableOnlineActivityTask can start it again. A non-numeric APP_TYPE throws;
     * the catch then clears isStatusRunning and nothing is re-posted.
     */
    private final Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (onlineHandler == null) {
                    onlineHandler = new Handler();
                }
                // A pending message with what 0 on onlineHandler ends this run without re-posting,
                // and isStatusRunning keeps its previous value.
                if (onlineHandler.hasMessages(0)) {
                    return;
                }
                isStatusRunning = true;
                if (CommonUtilities.getInstance().isNetAvailable(CommunityApplication.getInstance().getContext())) {
                    // A missing or dropped socket is reconnected in place of the presence refresh;
                    // onConnect then sends its own login.
                    if (Constants.mSocket == null) {
                        connectSocket();
                    } else if (!Constants.mSocket.isConnected()) {
                        connectSocket();
                    } else {
                        onlineStatus();
                    }
                    if (Integer.parseInt(Constants.APP_TYPE) >= 2101 && Integer.parseInt(Constants.APP_TYPE) <= 2150 || Integer.parseInt(Constants.APP_TYPE) == 2031) {
                        onlineHandler.postDelayed(mHandlerTask, 300000);
                    } else {
                        onlineHandler.postDelayed(mHandlerTask, 30000);
                    }
                } else {
                    isStatusRunning = false;
                }
            } catch (Exception e) {
                ExceptionTrack.getInstance().TrackChatCatch(e);
                e.getMessage();
                isStatusRunning = false;
            }
        }
    };

    /**
     * Clears the static conversation state so the next ChatScreen starts empty, and unregisters
     * the screen so later socket packets take the notification path in on(). trimToSize also
     * releases the list's backing array.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            lvMessages = null;
            messageAdapter = null;
            SenderId = "";
            ReceiverId = "";
            messageList = null;
            messageArrayList.clear();
            messageArrayList.trimToSize();
            maxAttemptConnection = 0;
            Constants.ChatScreenActivity = null;
            System.gc();
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Compares the incoming id_msgtime key with the last row's messageId and writes the key into
     * that row either way, so only an immediate repeat counts. Example: last row A_100 and packet
     * A_100 give true; packet A_105 gives false and relabels the last row A_105. A last row
     * without an id gives false untouched, and an empty list throws inside the try and also yields
     * false.
     */
    private boolean checkDuplicate(JSONObject jsonReceiveData) {
        try {
            if (messageArrayList.get(messageArrayList.size() - 1).getmessageId() != null) {
                if (messageArrayList.size() > 0) {
                    if (messageArrayList.get(messageArrayList.size() - 1).getmessageId().equals(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"))) {
                        messageArrayList.get(messageArrayList.size() - 1).setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                        return true;
                    } else {
                        messageArrayList.get(messageArrayList.size() - 1).setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
        return false;
    }

    /**
     * Routes one packet through four independent shapes: an OnlineStatus field, a header (typing,
     * send, delivered, read, readAll), a receivemsg history batch, or an errormsg. Each branch
     * acts only when the packet's ids match this conversation, in one direction or the other. A
     * missing key throws JSONException, which ends processing of that packet and is only logged.
     */
    private void parseJsonMessge(final JSONObject jsonReceiveData) {
        try {
            // Online packets can return inside this block through fromAcceptDecline before their
            // header field is looked at.
            if (jsonReceiveData.has("OnlineStatus")) {
                if (jsonReceiveData.getString("OnlineStatus").equalsIgnoreCase("1")) {
                    setOnlineStatus(true);
                } else if (jsonReceiveData.getString("OnlineStatus").equalsIgnoreCase("0")) {
                    setOnlineStatus(false);
                }
                if (userStatus == ChatScreen.STATUS_ACCEPTED) {
                    enableViews(true);
                }
                // && binds first: input is disabled when both are unpaid, or the chat is not
                // accepted, or the member went offline. Trace: OnlineStatus 1, userStatus 1 and
                // SESSPAIDSTATUS "1" leave input enabled; the same packet with userStatus 4
                // enables it in setOnlineStatus and then disables it here.
                if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("0") && PaidStatus.equalsIgnoreCase("0") || userStatus != ChatScreen.STATUS_ACCEPTED || jsonReceiveData.getString("OnlineStatus").equalsIgnoreCase("0")) {
                    enableViews(false);/*chat_disable*/

                }
                // Consumes the flag raised with a showmsg request: the first online packet after
                // such a request ends here, and a receivemsg batch arriving after it is then
                // processed normally.
                if (fromAcceptDecline) {
                    fromAcceptDecline = false;
                    return;
                }
            }
            if (jsonReceiveData.has("header")) {
                // The typing label shows only for a typing packet from the receiver to this user
                // with typing 1; any other packet with a header, a send or delivered packet
                // included, hides it again.
                if (jsonReceiveData.getString("header").equals(HEADER_TYPING) && jsonReceiveData.get("rid").toString().equalsIgnoreCase(SenderId) && jsonReceiveData.get("id").toString().equalsIgnoreCase(ReceiverId) && jsonReceiveData.get("typing").toString().equalsIgnoreCase("1")) {
                    tvChatTyping.setVisibility(View.VISIBLE);
                } else {
                    tvChatTyping.setVisibility(View.INVISIBLE);
                }
                // Message from the receiver to this user; the trimmed body picks the branch:
                // interest, acceptance, decline or ordinary chat.
                if (jsonReceiveData.getString("header").equalsIgnoreCase(HEADER_SEND) && jsonReceiveData.get("id").toString().equalsIgnoreCase(ReceiverId)
                        && jsonReceiveData.get("rid").toString().equalsIgnoreCase(SenderId)) {
                    // Only the blocked text is cleared when the receiver writes; a banner with any
                    // other text stays.
                    if (tvErrorMsg.getVisibility() == View.VISIBLE && tvErrorMsg.getText().toString().equalsIgnoreCase(STR_BLOCKED_CONTENT)) {
                        tvErrorMsg.setVisibility(View.GONE);
                    }
                    // A message from the receiver marks them online and, through setOnlineStatus,
                    // enables input; the branches below can disable it again.
                    setOnlineStatus(true);
                    // Incoming interest: unless it repeats the last row, one row is added, the box
                    // is cleared, input is disabled and the upgrade link hidden, then delivered
                    // and readMsg acknowledgements go back with the packet's msgtime.
                    if (jsonReceiveData.getString("message").trim().equalsIgnoreCase(STR_NEW_INTEREST)) {
                        if (checkDuplicate(jsonReceiveData)) {
                            return;
                        }
                        messageList = new Message(jsonReceiveData.getString("message").replaceAll("\n", ""), true, 1);
                        messageList.setsentTime(jsonReceiveData.getString("senttime"));
                        messageList.setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                        if (jsonReceiveData.has("senttime") && jsonReceiveData.getString("senttime") != null && jsonReceiveData.getString("senttime").trim().length() != 0) {
                            messageList.setisSent(true);
                        }
                        appendMessage(messageList);
                        etMsg.setText("");
                        enableViews(false);
                        tvUnpaidText.setVisibility(View.GONE);
                        Constants.mSocket.emit(HEADER_DELIVERED, new JSONObject()
                                .put("header", HEADER_DELIVERED)
                                .put("id", Constants.MATRIID)
                                .put("rid", ReceiverId)
                                .put("msgtime", jsonReceiveData.getString("msgtime"))
                                .put("AppVersion", Constants.AppVersion)
                                .put("PackageName", Constants.PackageName)
                                .put("UpdateOnlineStatus", "0")
                                .put("DeviceVersion", Constants.osVersion).toString());
                        Constants.mSocket.emit(HEADER_READ, new JSONObject()
                                .put("header", HEADER_READ)
                                .put("id", Constants.MATRIID)
                                .put("rid", ReceiverId)
                                .put("msgtime", jsonReceiveData.getString("msgtime"))
                                .put("AppVersion", Constants.AppVersion)
                                .put("PackageName", Constants.PackageName)
                                .put("UpdateOnlineStatus", "0")
                                .put("DeviceVersion", Constants.osVersion).toString());
                        if (jsonReceiveData.has("ChatRequestWith") && jsonReceiveData.getString("ChatRequestWith") == null) {
                            messageList = new Message(jsonReceiveData.getString("message").replaceAll("\n", ""), false, 2);
                            messageList.setsentTime(jsonReceiveData.getString("senttime").replaceAll("<span class=\"cometchat_ts\"> ", "")
                                    .replaceAll("</span>", ""));
                            appendMessage(messageList);
                        }
                    } else if (jsonReceiveData.getString("message").trim().equalsIgnoreCase(STR_REQ_ACCEPT)) {
                        if (checkDuplicate(jsonReceiveData)) {
                            return;
                        }
                        tvWaitMsg.setVisibility(View.GONE);
                        messageList = new Message();
                        messageList.setViewType(3);
                        messageList.setUserName(ReceiverUserName);
                        messageList.setSelf(false);
                        messageList.setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                        messageList.setsentTime(jsonReceiveData.getString("senttime"));
                        appendMessage(messageList);
                        if (jsonReceiveData.getString("idat").equalsIgnoreCase("0") && jsonReceiveData.getString("ridat").equalsIgnoreCase("0")) {
                            enableViews(false);
                            tvUnpaidText.setVisibility(View.VISIBLE);
                        } else {
                            enableViews(true);
                            tvUnpaidText.setVisibility(View.GONE);
                        }
                    } else if (jsonReceiveData.getString("message").trim().equalsIgnoreCase(STR_REQ_DECLINE)) {
                        if (checkDuplicate(jsonReceiveData)) {
                            return;
                        }
                        tvWaitMsg.setVisibility(View.GONE);
                        messageList = new Message();
                        messageList.setUserName(ReceiverUserName);
                        messageList.setSelf(false);
                        messageList.setViewType(4);
                        messageList.setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                        messageList.setsentTime(jsonReceiveData.getString("senttime"));
                        appendMessage(messageList);
                        enableViews(false);
                    } else {
                        // Ordinary text: if both paid flags in the packet are "0" nothing is
                        // appended and the upgrade link shows; otherwise the row is added unless
                        // it repeats the last one, both acknowledgements are sent and a sound
                        // plays.
                        if (jsonReceiveData.getString("idat").equalsIgnoreCase("0") && jsonReceiveData.getString("ridat").equalsIgnoreCase("0")) {
                            enableViews(false);
                            tvUnpaidText.setVisibility(View.VISIBLE);
                        } else {
                            enableViews(true);
                            tvUnpaidText.setVisibility(View.GONE);
                            if (checkDuplicate(jsonReceiveData)) {
                                return;
                            }
                            messageList = new Message(jsonReceiveData.getString("message").replaceAll("\n", ""), false, 1);
                            messageList.setsentTime(jsonReceiveData.getString("senttime"));
                            messageList.setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                            appendMessage(messageList);
                            Constants.mSocket.emit(HEADER_DELIVERED, new JSONObject()
                                    .put("header", HEADER_DELIVERED)
                                    .put("id", Constants.MATRIID)
                                    .put("rid", ReceiverId)
                                    .put("msgtime", jsonReceiveData.getString("msgtime"))
                                    .put("AppVersion", Constants.AppVersion)
                                    .put("PackageName", Constants.PackageName)
                                    .put("UpdateOnlineStatus", "0")
                                    .put("DeviceVersion", Constants.osVersion).toString());
                            Constants.mSocket.emit(HEADER_READ, new JSONObject()
                                    .put("header", HEADER_READ)
                                    .put("id", Constants.MATRIID)
                                    .put("rid", ReceiverId)
                                    .put("msgtime", jsonReceiveData.getString("msgtime"))
                                    .put("AppVersion", Constants.AppVersion)
                                    .put("PackageName", Constants.PackageName)
                                    .put("UpdateOnlineStatus", "0")
                                    .put("DeviceVersion", Constants.osVersion).toString());
                            playBeep();
                        }
                    }

                } else if (jsonReceiveData.getString("header").equals(HEADER_SEND) && jsonReceiveData.get("id").toString().equalsIgnoreCase(SenderId) &&
                        jsonReceiveData.get("rid").toString().equalsIgnoreCase(ReceiverId)) {
                    if (jsonReceiveData.getString("message").trim().equalsIgnoreCase(STR_REQ_ACCEPT)) {
                        tvWaitMsg.setVisibility(View.GONE);
                        messageList = new Message();
                        messageList.setViewType(3);
                        messageList.setUserName(ReceiverUserName);
                        messageList.setSelf(true);
                        messageList.setsentTime(jsonReceiveData.getString("senttime"));
                        messageList.setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                        appendMessage(messageList);
                        if (jsonReceiveData.getString("idat").equalsIgnoreCase("0") && jsonReceiveData.getString("ridat").equalsIgnoreCase("0")) {
                            enableViews(false);
                            tvUnpaidText.setVisibility(View.VISIBLE);
                        } else {
                            enableViews(true);
                            etMsg.setEnabled(true);
                            tvUnpaidText.setVisibility(View.GONE);
                        }
                    } else if (jsonReceiveData.getString("message").trim().equalsIgnoreCase(STR_REQ_DECLINE)) {
                        tvWaitMsg.setVisibility(View.GONE);
                        messageList = new Message();
                        messageList.setUserName(ReceiverUserName);
                        messageList.setSelf(true);
                        messageList.setViewType(4);
                        messageList.setsentTime(jsonReceiveData.getString("senttime"));
                        messageList.setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                        appendMessage(messageList);
                        enableViews(false);
                    } else {
                        // With both paid flags "0" the user's own text is not added, so the
                        // upgrade link shows in place of the row.
                        if (jsonReceiveData.getString("idat").equalsIgnoreCase("0") && jsonReceiveData.getString("ridat").equalsIgnoreCase("0")) {
                            tvUnpaidText.setVisibility(View.VISIBLE);
                        } else {
                            tvUnpaidText.setVisibility(View.GONE);
                            if (checkDuplicate(jsonReceiveData)) {
                                return;
                            }
                            messageList = new Message(jsonReceiveData.getString("message").replaceAll("\n", ""), true, 1);
                            messageList.setsentTime(jsonReceiveData.getString("senttime"));
                            messageList.setmessageId(jsonReceiveData.getString("id") + "_" + jsonReceiveData.getString("msgtime"));
                            // setsentTime above already read senttime, so by this point only a
                            // blank value keeps the row from being marked sent.
                            if (jsonReceiveData.has("senttime") && jsonReceiveData.getString("senttime") != null && jsonReceiveData.getString("senttime").trim().length() != 0) {
                                messageList.setisSent(true);
                            }
                            appendMessage(messageList);
                            etMsg.setText("");
                        }
                    }
                } else if (jsonReceiveData.getString("header").equals(HEADER_DELIVERED) && jsonReceiveData.get("id").toString().equalsIgnoreCase(ReceiverId) &&
                        jsonReceiveData.get("rid").toString().equalsIgnoreCase(SenderId)) {
                    // Delivered and read packets carry no message id, so every row in the list,
                    // date separators and control rows included, gets the flag.
                    for (final Message msgObj : messageArrayList) {
                        msgObj.setisDelivered(true);
                    }
                    messageAdapter.notifyDataSetChanged();

                } else if (jsonReceiveData.getString("header").equals(HEADER_READ) && jsonReceiveData.get("id").toString().equalsIgnoreCase(ReceiverId) &&
                        jsonReceiveData.get("rid").toString().equalsIgnoreCase(SenderId)) {
                    for (final Message msgObj : messageArrayList) {
                        msgObj.setisRead(true);
                    }
                    messageAdapter.notifyDataSetChanged();

                } else if (jsonReceiveData.getString("header").equals(HEADER_READ_ALL) && jsonReceiveData.get("id").toString().equalsIgnoreCase(ReceiverId) &&
                        jsonReceiveData.get("rid").toString().equalsIgnoreCase(SenderId)) {
                    // readAllMsg has the same effect here as readMsg.
                    for (final Message msgObj : messageArrayList) {
                        msgObj.setisRead(true);
                    }
                    messageAdapter.notifyDataSetChanged();
                }
            } else if (jsonReceiveData.has("receivemsg")) {
                // History batch for this conversation, matched on id and chatboxid. Rows are added
                // straight to the list rather than through appendMessage, and the adapter is
                // refreshed once at the end with a jump, not a smooth scroll, to the last row.
                if (jsonReceiveData.get("id").toString().equalsIgnoreCase(SenderId) && jsonReceiveData.get("chatboxid").toString().equalsIgnoreCase(ReceiverId)) {
                    if (fromAcceptDecline) {
                        fromAcceptDecline = false;
                        return;
                    }
                    JSONArray jsonArray1 = jsonReceiveData.getJSONObject("receivemsg").getJSONArray("messages");
                    for (int a = 0; a < jsonArray1.length(); a++) {
                        // The messages array is walked in order; self "1" builds an own row, any
                        // other value an incoming one.
                        if (jsonArray1.getJSONObject(a).getString("self").equalsIgnoreCase("1")) {
                            messageList = new Message(jsonArray1.getJSONObject(a).getString("message").replaceAll("\n", ""), true, 1);
                        } else {
                            messageList = new Message(jsonArray1.getJSONObject(a).getString("message").replaceAll("\n", ""), false, 1);
                        }
                        // Status order: a non-blank DateRead other than "0" means read, otherwise
                        // the same test on DateDelivered means delivered, otherwise the message
                        // counts as sent.
                        if (jsonArray1.getJSONObject(a).has("DateRead") && jsonArray1.getJSONObject(a).getString("DateRead") != null && jsonArray1.getJSONObject(a).getString("DateRead").trim().length() != 0 &&
                                !jsonArray1.getJSONObject(a).getString("DateRead").equalsIgnoreCase("0")) {
                            messageList.setisRead(true);
                        } else if (jsonArray1.getJSONObject(a).has("DateDelivered") && jsonArray1.getJSONObject(a).getString("DateDelivered") != null &&
                                jsonArray1.getJSONObject(a).getString("DateDelivered").trim().length() != 0 &&
                                !jsonArray1.getJSONObject(a).getString("DateDelivered").equalsIgnoreCase("0")) {
                            messageList.setisDelivered(true);
                        } else if (jsonArray1.getJSONObject(a).getString("sent") != null || jsonArray1.getJSONObject(a).getString("sent").trim().length() != 0) {
                            messageList.setisSent(true);
                        }
                        // History rows take the server's id field, while live rows use the
                        // id_msgtime key that checkDuplicate compares.
                        messageList.setmessageId(jsonArray1.getJSONObject(a).getString("id"));
                        // A single message shows date and time (format 3); in a longer batch each
                        // row shows only the time (format 1), and day changes are marked by
                        // separator rows.
                        if (jsonArray1.length() == 1) {
                            messageList.setsentTime(getDateFromTimeStamp(jsonArray1.getJSONObject(a).getString("sent"), 3));
                        } else {
                            messageList.setsentTime(getDateFromTimeStamp(jsonArray1.getJSONObject(a).getString("sent"), 1));
                        }

                        messageArrayList.add(messageList);

                        //special check for Accept message/accepted user(sender or receiver)
                        if (a == jsonArray1.length() - 1 && jsonArray1.getJSONObject(a).getString("message").trim().equalsIgnoreCase(STR_REQ_ACCEPT) &&
                                (jsonArray1.getJSONObject(a).getString("self").equalsIgnoreCase("1") || jsonArray1.getJSONObject(a).getString("self").equalsIgnoreCase("0"))) {
                            tvWaitMsg.setVisibility(View.GONE);
                            if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("0") && PaidStatus.equalsIgnoreCase("0")) {
                                enableViews(false);
                                tvUnpaidText.setVisibility(View.VISIBLE);
                            } else {
                                enableViews(true);
                                tvUnpaidText.setVisibility(View.GONE);
                            }
                        }
                        //Middle date
                        if ((jsonArray1.getJSONObject(a).getString("sent") != null || jsonArray1.getJSONObject(a).getString("sent").trim().length() != 0) && a < jsonArray1.length() - 1) {
                            String date1 = getDateFromTimeStamp(jsonArray1.getJSONObject(a).getString("sent"), 2);
                            String date2 = getDateFromTimeStamp(jsonArray1.getJSONObject(a + 1).getString("sent"), 2);
                            if (date1.compareTo(date2) != 0) {
                                messageList = new Message();
                                messageList.setmiddleDate(getDateFromTimeStamp(jsonArray1.getJSONObject(a + 1).getString("sent"), 2));
                                messageList.setViewType(5);
                                messageArrayList.add(messageList);
                            }
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                    if (lvMessages.getLayoutManager() != null) {
                        lvMessages.getLayoutManager().scrollToPosition(messageArrayList.size() - 1);
                    }
                }
            } else if (jsonReceiveData.has("errormsg")) {
                // Server error for this conversation: its trimmed text replaces the banner, input
                // is disabled and cleared, and the member is shown offline.
                if (jsonReceiveData.get("id").toString().equalsIgnoreCase(SenderId) && jsonReceiveData.get("receiverId").toString().equalsIgnoreCase(ReceiverId)) {
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(jsonReceiveData.get("errormsg").toString().trim());
                    enableViews(false);
                    etMsg.setEnabled(false);
                    etMsg.setText("");
                    setOnlineStatus(false);
                }
            }
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Plays the default notification sound; the URI and Ringtone are cached after the first call,
     * so later calls replay the same Ringtone object. Failures are only logged.
     */
    private void playBeep() {
        try {
            if (uriNotification == null) {
                uriNotification = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
            }
            if (ringTone == null) {
                ringTone = android.media.RingtoneManager.getRingtone(CommunityApplication.getInstance().getContext(), uriNotification);
            }
            ringTone.play();
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Adds one row on the UI thread, refreshes the adapter and scrolls to the end. When the caller
     * is already on the UI thread, runOnUiThread runs the block at once, so the row is in the list
     * before the caller's next line.
     */
    private void appendMessage(final Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageArrayList.add(message);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                scrollToBottom();
            }
        });
    }

    //COMMON_CHAT_INTEREST_STATUS - 2036
    private void common_Chat_Interest_Service(String oppsStrMatriId, String outBoxMatriId, final int chatStatusRequest) {
        // Asks the server for the interest status between the two members behind a non-cancelable
        // progress dialog. The parameters go in the order sender, receiver, COMMUNITYID, requested
        // status; the response reaches this activity's onReceiveResult under code 2036, which also
        // dismisses the dialog.
        try {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage("Initiating Chat...");
            progress.show();
            ArrayList<String> valuesArray = new ArrayList<>();
            valuesArray.add(oppsStrMatriId);
            valuesArray.add(outBoxMatriId);
            valuesArray.add(Constants.COMMUNITYID);
            valuesArray.add(String.valueOf(chatStatusRequest));
            Call<ChatEIResponseModel> call = RetroApiCall.getChatInterestStatus(UrlGenerator.getRetrofitRequestUrlForPost(2036), WebServiceUrlParameters.getInstance().getRetroFitParameters(valuesArray, 2036));
            mCallList.add(call);
            RetrofitConnect.getInstance().AddToEnqueue(call, this, 2036);
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.printStackTrace();
        }
    }

    //send common_Chat_Interest_Status with status integer value
    public void getAcceptdeclineStatus(final String oppsStrMatriId, final String outBoxMatriId, final int chatStatusRequest, final int position, final List<Message> MessagesItems, final LinearLayout lLInterestButtons, Context context) {
        // Sends the user's answer to a chat request over the same 2036 endpoint, but with its own
        // listener and request code 20037, so the activity's onReceiveResult, which handles only
        // 2036, ignores it. The dialog is shown in the passed context, and the error path finishes
        // ChatScreen.this.
        try {
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage("Processing...");
            progress.show();
            ArrayList<String> valuesArray = new ArrayList<>();
            valuesArray.add(oppsStrMatriId);
            valuesArray.add(outBoxMatriId);
            valuesArray.add(Constants.COMMUNITYID);
            valuesArray.add(String.valueOf(chatStatusRequest));
            mListener = new ApiRequestListener() {
                @Override
                public void onReceiveResult(int requestCode, Response response) {
                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // The button row is hidden before the response is checked, so it stays
                        // hidden even when the server refuses the answer.
                        if (lLInterestButtons != null)
                            lLInterestButtons.setVisibility(View.GONE);
                        ChatEIResponseModel statusVO = RetrofitConnect.getInstance().dataConvertor(response, ChatEIResponseModel.class);
                        if (statusVO.RESPONSECODE.equalsIgnoreCase("200")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
                            // On success the matching control text is sent as a sendmsg and
                            // userStatus is set; a chatStatusRequest equal to neither constant
                            // sends no message and leaves userStatus as it was.
                            if (chatStatusRequest == STATUS_ACCEPTED) {
                                // Only these answer messages carry OfflineMsg 1; messages from the
                                // send button do not.
                                Constants.mSocket.emit("sendmsg", new JSONObject()
                                        .put("header", HEADER_SEND)
                                        .put("id", SenderId)
                                        .put("userImage", USER_IMAGE_URL)
                                        .put("sessionname", USER_NAME)
                                        .put("senttime", currentDateTimeString)
                                        .put("message", STR_REQ_ACCEPT)
                                        .put("time", getTimeStampFromDate())
                                        .put("idat", Constants.SESSPAIDSTATUS)
                                        .put("ridat", PaidStatus)
                                        .put("rid", ReceiverId)
                                        .put("cbsChatInfo", cbsChatinfo())
                                        .put("clientEmit", "1")
                                        .put("AppVersion", Constants.AppVersion)
                                        .put("PackageName", Constants.PackageName)
                                        .put("UpdateOnlineStatus", "0")
                                        .put("OfflineMsg", "1")
                                        .put("DeviceVersion", Constants.osVersion).toString());
                                userStatus = ChatScreen.STATUS_ACCEPTED;
                            } else if (chatStatusRequest == STATUS_DECLINED) {
                                Constants.mSocket.emit("sendmsg", new JSONObject()
                                        .put("header", HEADER_SEND)
                                        .put("id", SenderId)
                                        .put("userImage", USER_IMAGE_URL)
                                        .put("sessionname", USER_NAME)
                                        .put("senttime", currentDateTimeString)
                                        .put("message", STR_REQ_DECLINE)
                                        .put("time", getTimeStampFromDate())
                                        .put("idat", Constants.SESSPAIDSTATUS)
                                        .put("ridat", PaidStatus)
                                        .put("rid", ReceiverId)
                                        .put("cbsChatInfo", cbsChatinfo())
                                        .put("clientEmit", "1")
                                        .put("AppVersion", Constants.AppVersion)
                                        .put("PackageName", Constants.PackageName)
                                        .put("UpdateOnlineStatus", "0")
                                        .put("OfflineMsg", "1")
                                        .put("DeviceVersion", Constants.osVersion).toString());
                                userStatus = ChatScreen.STATUS_DECLINED;
                            }
                            // History is requested after every 200 response, whichever status was
                            // sent.
                            Constants.mSocket.emit("showmsg", new JSONObject()
                                    .put("header", "showmsg")
                                    .put("id", SenderId)
                                    .put("rid", ReceiverId)
                                    .put("from", "buddylist")
                                    .put("chckPrevMsg", "1")
                                    .put("AppVersion", Constants.AppVersion)
                                    .put("PackageName", Constants.PackageName)
                                    .put("GetOnlineStatus", "1")
                                    .put("UpdateOnlineStatus", "0")
                                    .put("DeviceVersion", Constants.osVersion).toString());
                            // Raised after showmsg is emitted; parseJsonMessge then swallows the
                            // first matching online or history packet.
                            fromAcceptDecline = true;
                            // position must be a valid index of MessagesItems; remove otherwise
                            // throws IndexOutOfBoundsException, which is not among the caught
                            // types and leaves this method after the finally block dismisses the
                            // dialog.
                            MessagesItems.remove(position);
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            // A non-200 answer only shows the failure toast; the screen stays
                            // open.
                            Toast.makeText(CommunityApplication.getInstance().getContext(), STR_SERVICE_FAIL_MSG, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        ExceptionTrack.getInstance().TrackChatCatch(e);
                        e.getMessage();
                    } finally {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }

                @Override
                public void onReceiveError(int requestCode, String error) {
                    // A failed answer request shows the timeout toast and closes the chat screen.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    Toast.makeText(CommunityApplication.getInstance().getContext(), CommunityApplication.getInstance().getContext().getResources().getString(R.string.connection_timeout), Toast.LENGTH_SHORT).show();
                    ChatScreen.this.finish();
                }
            };
            Call<ChatEIResponseModel> call = RetroApiCall.getChatInterestStatus(UrlGenerator.getRetrofitRequestUrlForPost(2036), WebServiceUrlParameters.getInstance().getRetroFitParameters(valuesArray, 2036));
            mCallList.add(call);
            RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 20037);
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; the profile item opens ViewProfileActivity for the receiver when a
        // network is available; block and unblock emit banneduser with bantype block or unblock.
        // Every item except home returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.caht_vp:
                if (CommonUtilities.getInstance().isNetAvailable(ChatScreen.this)) {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(ChatScreen.this, CommunityApplication.getInstance().getContext().getResources().getString(R.string.category_Left_Panel), getResources().getString(R.string.action_click), getResources().getString(R.string.label_Search_By_Id_Submit), 1);
                    GAAnalyticsOperations.getInstance().sendScreenData(CommunityApplication.getInstance().getContext().getResources().getString(R.string.label_Search_By_Id_Submit), ChatScreen.this);
                    Intent profile = new Intent(ChatScreen.this, ViewProfileActivity.class);
                    // Both matriId and maskedMatriId get the receiver id in upper case.
                    profile.putExtra("matriId", ChatScreen.ReceiverId.toUpperCase());
                    profile.putExtra("maskedMatriId", ChatScreen.ReceiverId.toUpperCase());
                    profile.putExtra("from", "searchbyid");
                    startActivity(profile);
                } else {
                    CommonUtilities.getInstance().displayToastMessage(CommunityApplication.getInstance().getContext().getResources().getString(R.string.network_msg), ChatScreen.this);
                }
                return super.onOptionsItemSelected(item);
            case R.id.chat_block:
                try {
                    // The block packet carries PaidStatus as ChatPaidStatus; the unblock packet
                    // below has no such field.
                    Constants.mSocket.emit("banneduser", new JSONObject()
                            .put("header", "banneduser")
                            .put("matriid", ReceiverId)
                            .put("getloginId", SenderId)
                            .put("bantype", "block")
                            .put("cbsChatInfo", cbsChatinfo())
                            .put("ChatPaidStatus", PaidStatus)
                            .put("AppVersion", Constants.AppVersion)
                            .put("PackageName", Constants.PackageName)
                            .put("UpdateOnlineStatus", "0")
                            .put("DeviceVersion", Constants.osVersion).toString());
                } catch (Exception e) {
                    ExceptionTrack.getInstance().TrackChatCatch(e);
                    e.getMessage();
                }
                return super.onOptionsItemSelected(item);
            case R.id.chat_unblock:
                try {
                    Constants.mSocket.emit("banneduser", new JSONObject()
                            .put("header", "banneduser")
                            .put("matriid", ReceiverId)
                            .put("getloginId", SenderId)
                            .put("bantype", "unblock")
                            .put("cbsChatInfo", cbsChatinfo())
                            .put("AppVersion", Constants.AppVersion)
                            .put("PackageName", Constants.PackageName)
                            .put("UpdateOnlineStatus", "0")
                            .put("DeviceVersion", Constants.osVersion).toString());
                } catch (Exception e) {
                    ExceptionTrack.getInstance().TrackChatCatch(e);
                    e.getMessage();
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Posts or replaces a single chat notification under the fixed id 1000, whose badge number and
     * "+N" info text come from mCount cast to int. Tapping it opens HomeScreenActivity with
     * ChatNotify true in a freshly cleared task.
     */
    private void buildChatNotification(double mCount, Context mContext) {
        try {
            Intent intent;
            intent = new Intent(mContext, HomeScreenActivity.class);
            intent.putExtra("ChatNotify", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each call.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            String CHANNEL_NAME = "New Chat Message";
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                    .setContentTitle(CHANNEL_NAME)
                    .setContentText("Tap to view the chat message(s)")
                    .setContentInfo("+" + (int) mCount + " new Chat Message(s)")
                    .setAutoCancel(true);
            // On API 26 and later the channel's IMPORTANCE_DEFAULT decides how the notification
            // appears; this priority applies on earlier versions.
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            @SuppressWarnings({"deprecation"})
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle()
                    .bigText("Tap to view the chat message(s)");
            notificationBuilder.setStyle(bigText);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setNumber((int) mCount);
            Notification notification = notificationBuilder.build();
            // From API 26 the notification needs its channel; creating it again with the same id
            // does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                if (mNotificationManager != null)
                    mNotificationManager.createNotificationChannel(notificationChannel);
            }
            if (mNotificationManager != null)
                mNotificationManager.notify(1000, notification);
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing, then applies transition code 3; onCreate applied
        // code 2 on entry.
        CommonUtilities.getInstance().hideSoftKeyboard(this);
        finish();
        CommonUtilities.getInstance().setTransition(ChatScreen.this, 3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates chat_menu; if inflation throws, the superclass result is returned instead of
        // true.
        try {
            MenuInflater mInflater = getMenuInflater();
            mInflater.inflate(R.menu.chat_menu, menu);
            return true;
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
        return super.onCreateOptionsMenu(menu);
    }

    //Convert TimeStamp to Date
    private String getDateFromTimeStamp(String timeStamp, int dateFormat) {
        // Reads timeStamp as Unix seconds, multiplies by 1000 (1700000000 becomes 1700000000000
        // ms) and formats in the device's default time zone: 1 hh:mma, 2 dd-MM-yyyy, 3 dd-MM-yyyy,
        // hh:mma, 4 dd-MMM-yyyy, hh:mma. The result is lower-cased, so PM prints as pm. Any other
        // code gives "", as does a blank or non-numeric value, which throws in parseLong and is
        // logged.
        SimpleDateFormat sdf = null;
        try {
            if (dateFormat == 1) {
                sdf = new SimpleDateFormat("hh:mma");
            } else if (dateFormat == 2) {
                sdf = new SimpleDateFormat("dd-MM-yyyy");
            } else if (dateFormat == 3) {
                sdf = new SimpleDateFormat("dd-MM-yyyy, hh:mma");
            } else if (dateFormat == 4) {
                sdf = new SimpleDateFormat("dd-MMM-yyyy, hh:mma");
            }
            Calendar calendar = Calendar.getInstance();
            long time = Long.parseLong(timeStamp) * 1000;
            calendar.setTimeInMillis(time);
            Date finaldate = calendar.getTime();
            return (null != sdf) ? sdf.format(finaldate).toLowerCase() : "";
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();

        }
        return "";
    }

    //Current time in milliseconds.
    private String getTimeStampFromDate() {
        // Returns the current epoch time in milliseconds as text, a 13-digit value, sent as the
        // time field of sendmsg packets.
        try {
            long tsLong = System.currentTimeMillis();
            return String.valueOf(tsLong);
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
        return "";
    }

    /**
     * Turns the input box and send button on or off together, cursor and clickability included,
     * and resets the send icon after clearing the old drawable. Either view is skipped while null,
     * before onCreate has bound it.
     */
    private void enableViews(boolean enable) {
        try {
            if (etMsg != null) {
                etMsg.setCursorVisible(enable);
                etMsg.setEnabled(enable);
            }
            if (ivSend != null) {
                ivSend.setClickable(enable);
                ivSend.setEnabled(enable);
                if (!enable) {
                    ivSend.setImageDrawable(null);
                    ivSend.setImageResource(R.drawable.chat_send_disable);
                } else {
                    ivSend.setImageDrawable(null);
                    ivSend.setImageResource(R.drawable.chat_send);
                }
            }
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    //Connection Lost message for Socket
    private void connectionLostMessage() {
        // Clears the input, shows the banner with STR_CONNECTION_LOST and disables input; callers
        // run it right before connectSocket, so the banner covers the gap until onConnect.
        try {
            etMsg.setText("");
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(STR_CONNECTION_LOST);
            enableViews(false);
            etMsg.setEnabled(false);
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    //Shows the chat upgrade alert dialog.
    public void showAppUpgradeAlert(Context context, String headerMsg, boolean isfilter) {
        // Shows a cancelable dialog with headerMsg; isfilter true shows an upgrade button that
        // opens the app's store listing, false shows a plain close button, and the corner close
        // icon dismisses the dialog in both modes. The market URI is tried first and the web
        // listing is opened when no activity handles it.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.chat_app_upgrade);
            if (dialog.getWindow() != null) {
                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            }
            dialog.setCancelable(true);
            dialog.show();
            ((TextView) dialog.findViewById(R.id.tvChatAlertContent)).setText(headerMsg);
            CustomButton btnUpgradeNow = (CustomButton) dialog.findViewById(R.id.btnChatUpgradenow);
            CustomButton btnClose = (CustomButton) dialog.findViewById(R.id.btnClose);
            ImageView popup_close_btn = (ImageView) dialog.findViewById(R.id.popup_close_btn);
            if (isfilter) {
                btnUpgradeNow.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
            } else {
                btnUpgradeNow.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
            }
            btnUpgradeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.PackageName)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        ExceptionTrack.getInstance().TrackChatCatch(ex);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Constants.PackageName)));
                    }
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context, context.getResources().getString(R.string.Chat_Now), context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.Chat_Upgrade), 1);
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog.cancel();

                }
            });
            popup_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    //Emits login to refresh the chat online status
    private void onlineStatus() {
        // Re-sends the same login packet that onConnect sends, as the presence refresh used by
        // mHandlerTask; it is skipped while MATRIID is null or blank.
        try {
            if (Constants.MATRIID != null && Constants.MATRIID.trim().length() != 0) {
                Constants.mSocket.emit("login", new JSONObject()
                        .put("header", "login")
                        .put("id", Constants.MATRIID)
                        .put("LoginInfo", "")
                        .put("cbsChatInfo", cbsChatinfo())
                        .put("AppVersion", Constants.AppVersion)
                        .put("PackageName", Constants.PackageName)
                        .put("UpdateOnlineStatus", "0")
                        .put("DeviceVersion", Constants.osVersion).toString());
            }
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Starts the presence loop by running mHandlerTask directly on the calling thread; the task
     * then re-posts itself on onlineHandler. The isStatusRunning check keeps a second loop from
     * starting.
     */
    public void enableOnlineActivityTask() {
        try {
            if (!isStatusRunning) {
                mHandlerTask.run();
            }
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Removes the pending presence tick and marks the loop stopped, so enableOnlineActivityTask
     * can start it again.
     */
    public void stopOnlineStatus() {
        try {
            if (onlineHandler != null) {
                onlineHandler.removeCallbacks(mHandlerTask);
            }
            isStatusRunning = false;
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Stops both background loops, pending reconnects and the presence task. Setting the attempt
     * count to 4, above the limit of 3 in onError, keeps later socket errors from scheduling
     * reconnects until onConnect or onCreate resets it to 0.
     */
    public void closeChat() {
        try {
            if (reconnectHandler != null) {
                reconnectHandler.removeCallbacks(autoReconnect);
                maxAttemptConnection = 4;
            }
            if (onlineHandler != null) {
                onlineHandler.removeCallbacks(mHandlerTask);

            }
            isStatusRunning = false;
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    //setOnlineStatus
    private void setOnlineStatus(boolean status) {
        // Updates the action-bar presence text and icon and ties input to presence: online hides
        // whatever tvErrorMsg shows, a server error included, and enables input; offline disables
        // it. Nothing happens until onCreate has bound tvOnlineStatus.
        try {
            if (tvOnlineStatus != null) {
                if (status) {
                    if (tvErrorMsg != null) {
                        tvErrorMsg.setVisibility(View.GONE);
                    }
                    enableViews(true);
                    tvOnlineStatus.setText(CommunityApplication.getInstance().getContext().getResources().getString(R.string.online_status_of_member));
                    ivOnlineStatus.setImageResource(R.drawable.chat_online_visible);
                } else {
                    enableViews(false);
                    tvOnlineStatus.setText(CommunityApplication.getInstance().getContext().getResources().getString(R.string.offline_status_of_member));
                    ivOnlineStatus.setImageResource(R.drawable.chat_offline);

                }
            }
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Builds the profile string sent with login, sendmsg and banneduser packets: 17 fields joined
     * by ^| in a fixed order, starting with MATRIID, USER_NAME and USER_GENDER. String
     * concatenation turns a null constant into the text null, and an exception returns the empty
     * string.
     */
    private String cbsChatinfo() {
        String info = "";
        try {
            String cName = SharedPreferenceData.getInstance().getDataInSharedPreferences(CommunityApplication.getInstance().getContext(), "Country_Code");
            info = Constants.MATRIID + "^|" + USER_NAME + "^|" + Constants.USER_GENDER + "^|" + "age" + "^|" + Constants.User_maritalStatus + "^|" + Constants.religion + "^|" + Constants.castID + "^|" + Constants.motherTongue
                    + "^|" + Constants.education + "^|" + cName + "^|" + Constants.state + "^|" + "district" + "^|" + USER_IMAGE_URL + "^|" + Constants.PUBLISHSTATUS + "^|" + Constants.SESSPAIDSTATUS + "^|photo_set_status^|occupation_set_status";
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
        return info;
    }

    /**
     * Builds the upgrade prompt from HTML, then puts a ClickableSpan over each underlined range,
     * here only Upgrade Now; LinkMovementMethod is what lets that span receive taps. onCreate
     * calls it once, after ReceiverUserName is known.
     */
    private void setUnderlinedTextToTextView() {
        try {
            String strMessage = "To Chat with " + ReceiverUserName + " <b><u>Upgrade Now</u></b>";
            CharSequence result = CommonUtilities.getInstance().setFromHtml(strMessage);
            SpannableStringBuilder builder = new SpannableStringBuilder(result);
            UnderlineSpan[] underlines = builder.getSpans(0, result.length(), UnderlineSpan.class);
            for (UnderlineSpan span : underlines) {
                makeLinkClickable(builder, span);
            }
            tvUnpaidText.setText(builder);
            tvUnpaidText.setMovementMethod(LinkMovementMethod.getInstance());
            tvUnpaidText.setClickable(true);
            tvUnpaidText.setTextSize(14);
            tvUnpaidText.setLinkTextColor(ContextCompat.getColor(getApplicationContext(), R.color.list_background_pressed));
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    /**
     * Adds a ClickableSpan over the underline's start, end and flags, leaving the underline itself
     * in place; a tap records an analytics event, clears Constants.ADDON_SEPERATE and opens
     * PaymentOffersActivity.
     */
    private void makeLinkClickable(SpannableStringBuilder builder, final UnderlineSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(getApplicationContext(), CommunityApplication.getInstance().getContext().getResources().getString(R.string.Chat_Now), CommunityApplication.getInstance().getContext().getResources().getString(R.string.action_click), CommunityApplication.getInstance().getContext().getResources().getString(R.string.upgrade_now), 1);
                    Constants.ADDON_SEPERATE = false;
                    Intent intent_Payment = new Intent(getApplicationContext(), PaymentOffersActivity.class);
                    startActivity(intent_Payment);
                } catch (Exception e) {
                    ExceptionTrack.getInstance().TrackChatCatch(e);
                    e.getMessage();
                }
            }
        };
        builder.setSpan(clickable, start, end, flags);
    }

    /**
     * Handles only request 2036, the status lookup from onCreate or onConnect. A 200 response with
     * a blank STATUS disables input; otherwise STATUS becomes userStatus and picks the screen
     * state below. Any other response code finishes the screen and shows ERRORDESC. The finally
     * block dismisses the progress dialog on every path.
     */
    @Override
    public void onReceiveResult(int requestCode, Response response) {
        try {
            if (requestCode == 2036) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                ChatEIResponseModel statusVO = RetrofitConnect.getInstance().dataConvertor(response, ChatEIResponseModel.class);
                if (statusVO.RESPONSECODE.equalsIgnoreCase("200")) {
                    if (statusVO.STATUS.trim().length() == 0) {
                        enableViews(false);
                    } else {
                        userStatus = Integer.parseInt(statusVO.STATUS);
                        switch (userStatus) {
                            // No earlier interest: this user opens with the fixed interest text,
                            // shown at once as a sent row with a local dd-MM-yyyy, hh:mma time
                            // that, unlike getDateFromTimeStamp, is not lower-cased; input stays
                            // disabled behind the waiting notice.
                            case STATUS_NEW_INTEREST:
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
                                Constants.mSocket.emit("sendmsg", new JSONObject()
                                        .put("header", HEADER_SEND)
                                        .put("id", SenderId)
                                        .put("userImage", USER_IMAGE_URL)
                                        .put("sessionname", USER_NAME)
                                        .put("senttime", currentDateTimeString)
                                        .put("message", STR_NEW_INTEREST)
                                        .put("time", getTimeStampFromDate())
                                        .put("idat", Constants.SESSPAIDSTATUS)
                                        .put("ridat", PaidStatus)
                                        .put("rid", ReceiverId)
                                        .put("cbsChatInfo", cbsChatinfo())
                                        .put("AppVersion", Constants.AppVersion)
                                        .put("PackageName", Constants.PackageName)
                                        .put("UpdateOnlineStatus", "0")
                                        .put("DeviceVersion", Constants.osVersion).toString());
                                messageList = new Message(STR_NEW_INTEREST, true, 1);
                                messageList.setsentTime(new SimpleDateFormat("dd-MM-yyyy, hh:mma").format(Calendar.getInstance().getTime()));
                                messageList.setisSent(true);
                                appendMessage(messageList);
                                etMsg.setText("");
                                tvUnpaidText.setVisibility(View.GONE);
                                tvWaitMsg.setVisibility(View.VISIBLE);
                                tvWaitMsg.setText("Wait till " + ReceiverUserName + " accepts your chat request");
                                enableViews(false);
                                break;
                            // Statuses 5 and 7 share this path: history is requested with its
                            // first reply swallowed, then the interest appears as an incoming row
                            // followed by a view-type-2 row named for the receiver.
                            case STATUS_INTEREST_RECEIVED:
                            case STATUS_BOTH_INTEREST:
                                fromAcceptDecline = true;
                                Constants.mSocket.emit("showmsg", new JSONObject()
                                        .put("header", "showmsg")
                                        .put("id", SenderId)
                                        .put("rid", ReceiverId)
                                        .put("from", "buddylist")
                                        .put("chckPrevMsg", "1")
                                        .put("AppVersion", Constants.AppVersion)
                                        .put("PackageName", Constants.PackageName)
                                        .put("GetOnlineStatus", "1")
                                        .put("UpdateOnlineStatus", "0")
                                        .put("DeviceVersion", Constants.osVersion).toString());
                                messageList = new Message(STR_NEW_INTEREST, false, 1);
                                String DATE_SENT = statusVO.DATE_SENT;
                                // DATE_SENT is in seconds; a blank value leaves the row without a
                                // time.
                                if (DATE_SENT.trim().length() != 0)
                                    messageList.setsentTime(getDateFromTimeStamp(DATE_SENT, 4));
                                appendMessage(messageList);
                                messageList = new Message();
                                messageList.setUserName(ReceiverUserName);
                                messageList.setViewType(2);
                                appendMessage(messageList);
                                enableViews(false);
                                break;
                            // Accepted: history is requested without swallowing a reply, and input
                            // follows the screen's two paid flags.
                            case STATUS_ACCEPTED:
                                Constants.mSocket.emit("showmsg", new JSONObject()
                                        .put("header", "showmsg")
                                        .put("id", SenderId)
                                        .put("rid", ReceiverId)
                                        .put("from", "buddylist")
                                        .put("chckPrevMsg", "1")
                                        .put("AppVersion", Constants.AppVersion)
                                        .put("PackageName", Constants.PackageName)
                                        .put("GetOnlineStatus", "1")
                                        .put("UpdateOnlineStatus", "0")
                                        .put("DeviceVersion", Constants.osVersion).toString());
                                if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("0") && PaidStatus.equalsIgnoreCase("0")) {
                                    enableViews(false);
                                    tvUnpaidText.setVisibility(View.VISIBLE);
                                } else {
                                    enableViews(true);
                                    tvUnpaidText.setVisibility(View.GONE);
                                }
                                break;
                            // A request already sent: history is requested, input stays disabled
                            // and the waiting notice shows.
                            case STATUS_REQ_SENT_ALREADY:
                                Constants.mSocket.emit("showmsg", new JSONObject()
                                        .put("header", "showmsg")
                                        .put("id", SenderId)
                                        .put("rid", ReceiverId)
                                        .put("from", "buddylist")
                                        .put("chckPrevMsg", "1")
                                        .put("AppVersion", Constants.AppVersion)
                                        .put("PackageName", Constants.PackageName)
                                        .put("GetOnlineStatus", "1")
                                        .put("UpdateOnlineStatus", "0")
                                        .put("DeviceVersion", Constants.osVersion).toString());
                                enableViews(false);
                                tvWaitMsg.setVisibility(View.VISIBLE);
                                tvWaitMsg.setText("Wait till " + ReceiverUserName + " accepts your chat request");
                                break;
                            // Declined: RECEIVER equal to ReceiverId builds the interest row with
                            // the self flag; RECEIVER equal to SenderId marks the decline row as
                            // self, otherwise it carries the receiver's name. Both rows use format
                            // 4 times from DATE_SENT and DATE_REPLIED, and input stays disabled.
                            case STATUS_DECLINED:
                                fromAcceptDecline = true;
                                Constants.mSocket.emit("showmsg", new JSONObject()
                                        .put("header", "showmsg")
                                        .put("id", SenderId)
                                        .put("rid", ReceiverId)
                                        .put("from", "buddylist")
                                        .put("chckPrevMsg", "1")
                                        .put("AppVersion", Constants.AppVersion)
                                        .put("PackageName", Constants.PackageName)
                                        .put("GetOnlineStatus", "1")
                                        .put("UpdateOnlineStatus", "0")
                                        .put("DeviceVersion", Constants.osVersion).toString());
                                String sentDate = statusVO.DATE_SENT;
                                if (statusVO.RECEIVER.equalsIgnoreCase(ReceiverId)) {
                                    messageList = new Message(STR_NEW_INTEREST, true, 1);
                                } else {
                                    messageList = new Message(STR_NEW_INTEREST, false, 1);
                                }
                                messageList.setsentTime(getDateFromTimeStamp(sentDate, 4));
                                messageList.setisRead(true);
                                appendMessage(messageList);
                                messageList = new Message();
                                if (statusVO.RECEIVER.equalsIgnoreCase(SenderId)) {
                                    messageList.setSelf(true);
                                } else {
                                    messageList.setUserName(ReceiverUserName);
                                }
                                String DATE_REPLIED = statusVO.DATE_REPLIED;
                                messageList.setsentTime(getDateFromTimeStamp(DATE_REPLIED, 4));
                                messageList.setViewType(4);
                                appendMessage(messageList);
                                enableViews(false);
                                break;
                            // Status 6 and any unknown code only disable input.
                            case STATUS_MESSAGE_DELETED:
                                enableViews(false);
                                break;
                            default:
                                enableViews(false);
                        }
                    }
                } else {
                    // finish runs before the toast; the toast uses the application context, so it
                    // still shows.
                    finish();
                    Toast.makeText(CommunityApplication.getInstance().getContext(), statusVO.ERRORDESC, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // JSON and IO failures disable input; any other exception, such as a non-numeric
            // STATUS, is only logged and leaves input as it was.
            enableViews(false);
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        } catch (IOException e) {
            enableViews(false);
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.printStackTrace();
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        } finally {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        // A failed status request shows the timeout toast and closes the screen.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Toast.makeText(CommunityApplication.getInstance().getContext(), CommunityApplication.getInstance().getContext().getResources().getString(R.string.connection_timeout), Toast.LENGTH_SHORT).show();
        ChatScreen.this.finish();
    }
}
