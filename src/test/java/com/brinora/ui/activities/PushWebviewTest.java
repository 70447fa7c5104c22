/*
 * Opens the screen a push notification starts, built directly from an intent that carries a title
 * and a page URL, after logging in so that the home screen it returns to can load. It checks the
 * title and the loaded URL. It then checks that back first stays within the page's history, and
 * only after that finishes the screen and starts home with the task cleared, where the dashboard
 * must fill.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brinora.R;
import com.brinora.Screens;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushWebviewTest {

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
    public void aPushedPageShowsItsTitleAndGoesHomeOnBack() throws Exception {
        Screens.logIn("B100001", "arun@123");

        String page = Constants.WEB_URL + "cbsmob/registration/terms.php";
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), PushWebview.class)
                .putExtra("ModuleTitle", "New terms").putExtra("MatchesId", page);
        PushWebview push = Robolectric.buildActivity(PushWebview.class, pushed).setup().get();
        assertEquals("New terms", push.getSupportActionBar().getTitle().toString());
        WebView web = push.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A link followed inside the page is left first; then back goes home.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.WEB_URL + "cbsmob/registration/privacypolicy.php");
        // setCanGoBack controls what the WebView reports, so the first back is handled inside the
        // page and the activity stays open.
        shadowOf(web).setCanGoBack(true);
        push.onBackPressed();
        assertFalse(push.isFinishing());
        shadowOf(web).setCanGoBack(false);
        push.onBackPressed();
        assertTrue(push.isFinishing());
        Intent home = shadowOf(push).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the new home the only screen left in the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        HomeScreenActivity opened = Robolectric.buildActivity(HomeScreenActivity.class, home).setup().visible().get();
        // The dashboard list filling shows that the logged-in session carries over to the new
        // home.
        Waits.until(() -> opened.findViewById(R.id.dashRecycler) != null
                && ((RecyclerView) opened.findViewById(R.id.dashRecycler)).getChildCount() > 0);
    }
}
