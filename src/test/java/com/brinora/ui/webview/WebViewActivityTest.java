/*
 * Opens WebViewActivity from the home menu of member B100001, logged in through
 * Screens.logInToHome. Each page is checked in two ways: by the URL the WebView's shadow recorded
 * as last loaded, and by fetching that URL with StubServers.fetch to read the text the server
 * sends. The payment page's JavaScript bridge, registered as "pay_redirect", is taken from the
 * WebView's shadow and called directly, as the page's button would call it.
 */
package com.brinora.ui.webview;

import android.content.Intent;
import android.webkit.WebView;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.stubs.ApiStubServer;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.PaymentOffersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages the home menu opens, served by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private ApiStubServer api;
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        home = Screens.logInToHome("B100001", "arun@123");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private WebViewActivity openFromHomeMenu(int entry) {
        shadowOf(home).clickMenuItem(entry);
        // clickMenuItem runs the home screen's handler for that entry, and the intent it starts is
        // used to build the web page activity.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The page loads from the stand-in at its path and shows its text. */
    private void assertShows(WebViewActivity page, String path, String text) throws Exception {
        // The loaded URL must equal the server base followed by the path exactly, query string
        // included.
        assertEquals(api.url() + path, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        String shown = StubServers.fetch(api.url() + path);
        // The fetched body doubles as the failure message, so a mismatch shows what the server
        // actually sent.
        assertTrue(shown, shown.contains(text));
    }

    private static WebViewActivity.Payment_redirect_interface bridge(WebViewActivity page) {
        return (WebViewActivity.Payment_redirect_interface) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("pay_redirect");
    }

    @Test
    public void termsAndPrivacyPolicyLoadFromTheServer() throws Exception {
        assertShows(openFromHomeMenu(R.id.menu_terms), "m/cbsmob/registration/terms.php", "Terms and conditions");
        assertShows(openFromHomeMenu(R.id.menu_privacy_policy), "m/cbsmob/registration/privacypolicy.php", "Privacy policy");
    }

    @Test
    public void thePaymentPageOpensThePackagesOrCloses() throws Exception {
        WebViewActivity later = openFromHomeMenu(R.id.menu_upgrade);
        // The expected text holds the member's greeting and the button that calls
        // pay_redirect.redirect('1'), the same call made further down.
        assertShows(later, "m/cbsmob/payment/paymentintermediate.php?MatriId=B100001",
                "Arun Kumar, choose how to go on.</p><button onclick=\"pay_redirect.redirect('1')\">See the packages");
        // redirect("0") closes the page and starts nothing; a second page is opened for
        // redirect("1") because the first is already finishing.
        bridge(later).redirect("0");
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());

        WebViewActivity offers = openFromHomeMenu(R.id.menu_upgrade);
        bridge(offers).redirect("1");
        Intent next = shadowOf(offers).getNextStartedActivity();
        assertEquals(PaymentOffersActivity.class.getName(), next.getComponent().getClassName());
        // Choice "1" must reach PaymentOffersActivity as the int extra paymentPack 1; the default
        // 0 means a missing extra fails the check.
        assertEquals(1, next.getIntExtra("paymentPack", 0));
        assertTrue(offers.isFinishing());
    }
}
