package com.brinora.ui.webview;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.config.Constants;
import com.brinora.stubs.ApiStubServer;
import com.brinora.ui.activities.PaymentOffersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        Constants.MATRIID = "B100001";
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static WebViewActivity open(int policyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("policyId", policyId);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String loaded(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachPageLoadsItsUrlFromTheServer() throws Exception {
        String[][] pages = {
                {"1", api.url() + "m/cbsmob/registration/terms.php", "Terms and conditions"},
                {"2", api.url() + "m/cbsmob/registration/privacypolicy.php", "Privacy policy"},
                {"3", api.url() + "payment/mobile/paytmtermsconditions.php", "Paytm terms and conditions"},
                {"4", api.url() + "m/cbsmob/payment/paymentintermediate.php?MatriId=B100001", "Arun Kumar, choose"}};
        for (String[] page : pages) {
            WebViewActivity activity = open(Integer.parseInt(page[0]));
            assertEquals(page[1], loaded(activity));
            assertTrue(page[1], fetch(page[1]).contains(page[2]));
        }
        assertEquals("Paytm - Terms & Condition", open(3).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void thePaymentPagesBridgeOpensTheOffersOrCloses() {
        WebViewActivity later = open(4);
        ((WebViewActivity.Payment_redirect_interface) shadowOf((WebView) later.findViewById(R.id.webView))
                .getJavascriptInterface("pay_redirect")).redirect("0");
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());

        WebViewActivity offers = open(4);
        ((WebViewActivity.Payment_redirect_interface) shadowOf((WebView) offers.findViewById(R.id.webView))
                .getJavascriptInterface("pay_redirect")).redirect("1");
        Intent next = shadowOf(offers).getNextStartedActivity();
        assertEquals(PaymentOffersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("paymentPack", 0));
        assertTrue(offers.isFinishing());
    }
}
