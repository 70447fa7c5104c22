package com.brinora.view.feedback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private ApiStubServer api;
    private FeedBackActivity screen;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.matriid_from_login_layout)).setText("B100001");
        ((EditText) login.findViewById(R.id.pass__from_login_layout)).setText("arun@123");
        login.findViewById(R.id.login_btn_from_login_layout).performClick();
        Waits.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().visible().get();
        Waits.until(() -> home.findViewById(R.id.dashRecycler) != null
                && ((RecyclerView) home.findViewById(R.id.dashRecycler)).getChildCount() > 0);
        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(FeedBackActivity.class, opened).setup().visible().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void submittedFeedbackIsStoredOnTheServer() throws Exception {
        ((EditText) screen.findViewById(R.id.feedback_text)).setText("Easy to use");
        screen.findViewById(R.id.feedbacksubmit).performClick();
        Waits.until(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals("B100001: Easy to use", api.feedback().get(0)[0] + ": " + api.feedback().get(0)[1]);
    }

    @Test
    public void afterAFailedSendTheRetryViewSendsIt() throws Exception {
        api.stop();
        ((EditText) screen.findViewById(R.id.feedback_text)).setText("Chat is slow");
        screen.findViewById(R.id.feedbacksubmit).performClick();
        View retry = screen.findViewById(R.id.connection_timeout_id);
        Waits.until(retry::isShown);

        api = StubServers.startApi();
        retry.performClick();
        Waits.until(() -> screen.isFinishing());
        assertEquals("Chat is slow", api.feedback().get(0)[1]);
    }

    @Test
    public void emptyFeedbackIsRefusedWithTheServersMessage() throws Exception {
        screen.findViewById(R.id.feedbacksubmit).performClick();
        Waits.until(() -> "Feedback is empty".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.feedback().isEmpty() && !screen.isFinishing());
    }
}
