/*
 * Checks the feedback screen, opened from the home menu of member B100001 after
 * Screens.logInToHome. setUp asserts that the menu entry starts FeedBackActivity, so a wrong
 * target fails every test there. The typed text is sent to the API server, whose feedback()
 * entries hold the member id and the text. A successful send finishes the screen with a thanks
 * toast, a failed send shows a retry view, and empty text is refused with the message the server
 * returns.
 */
package com.brinora.view.feedback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;
import com.brinora.ui.activities.HomeScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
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
        // Entry field [0] is the member id and [1] the text, giving "B100001: Easy to use".
        assertEquals("B100001: Easy to use", api.feedback().get(0)[0] + ": " + api.feedback().get(0)[1]);
    }

    @Test
    public void afterAFailedSendTheRetryViewSendsIt() throws Exception {
        api.stop();
        ((EditText) screen.findViewById(R.id.feedback_text)).setText("Chat is slow");
        screen.findViewById(R.id.feedbacksubmit).performClick();
        // Stopping the server before the submit makes the send fail, which is what brings up this
        // retry view.
        View retry = screen.findViewById(R.id.connection_timeout_id);
        Waits.until(retry::isShown);

        // The new server replaces api so tearDown stops it; the retry must send the text typed
        // earlier without it being typed again.
        api = StubServers.startApi();
        retry.performClick();
        Waits.until(() -> screen.isFinishing());
        assertEquals("Chat is slow", api.feedback().get(0)[1]);
    }

    @Test
    public void emptyFeedbackIsRefusedWithTheServersMessage() throws Exception {
        screen.findViewById(R.id.feedbacksubmit).performClick();
        // The refusal text comes from the server's reply, so the toast is waited for; afterwards
        // nothing is stored and the screen stays open.
        Waits.until(() -> "Feedback is empty".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.feedback().isEmpty() && !screen.isFinishing());
    }
}
