/*
 * Follows a package purchase from the offers list into the payment options screen and through
 * three ways to pay. It checks both the screens and what the API server recorded. setUp starts the
 * server and logs the member in so that screens send that member's requests, and tearDown stops
 * it. payForFirstPackage is the shared path: the offers screen opens as it does from the gallery,
 * the first package is tapped, and the options screen is built from the intent that was started.
 * The refused doorstep test skips that path and builds the doorstep screen from hand-made extras.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;
import com.brinora.ui.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a package from the offers: by Paytm (which ends unpaid), doorstep pickup or bank transfer. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardsActivityTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        Screens.logIn("B100001", "arun@123");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** The offers as the gallery opens them; the first package (Gold) tapped; its payment options loaded. */
    private PaymentCardsActivity payForFirstPackage() throws InterruptedException {
        PaymentOffersActivity offers = Robolectric.buildActivity(PaymentOffersActivity.class,
                new Intent().putExtra("activity", "gallery")).setup().visible().get();
        ListView list = offers.findViewById(R.id.lvPackages);
        // A non-null adapter marks that the package list has been bound.
        Waits.until(() -> list.getAdapter() != null);
        assertEquals("Gold, 3 months: Rs 4100", list.getAdapter().getItem(0));
        // performItemClick with a null view still fires the list's item click listener for
        // position 0, as a tap would.
        list.performItemClick(null, 0, 0);
        PaymentCardsActivity cards = Robolectric.buildActivity(PaymentCardsActivity.class,
                shadowOf(offers).getNextStartedActivity()).setup().visible().get();
        Waits.until(() -> cards.findViewById(R.id.layPayOptions).isShown());
        return cards;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paytmsTermsShowAndPaytmEndsUnpaidAndTheGatewaySaysSo() throws Exception {
        PaymentCardsActivity cards = payForFirstPackage();
        cards.findViewById(R.id.tvPaytmTerms).performClick();
        // Built with setup but not made visible, because only the title and the loaded URL are
        // checked.
        WebViewActivity terms = Robolectric.buildActivity(WebViewActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        assertEquals("Paytm - Terms & Condition", terms.getSupportActionBar().getTitle().toString());
        String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
        // The terms URL sits under the API server's base URL, so its page can be fetched below.
        assertEquals(api.url() + "payment/mobile/paytmtermsconditions.php", url);
        assertTrue(StubServers.fetch(url).contains("Paytm terms and conditions"));

        cards.findViewById(R.id.btnPaytm).performClick();
        // The gateway intent appears after asynchronous work, so the test waits for it instead of
        // reading it at once.
        Waits.until(() -> shadowOf(cards).peekNextStartedActivity() != null);
        Intent opened = shadowOf(cards).getNextStartedActivity();
        assertEquals(Gateway.class.getName(), opened.getComponent().getClassName());
        Gateway gateway = Robolectric.buildActivity(Gateway.class, opened).setup().visible().get();
        Waits.until(() -> text(gateway, R.id.tvPaymentStatus).contains("not completed"));
        assertTrue(text(gateway, R.id.tvPaymentStatus).contains("Your membership is unchanged"));
        // The first order on the server ends CANCELLED and the member's PAIDSTATUS stays "0",
        // matching the status text.
        assertEquals("CANCELLED", api.orders().get(0).STATUS);
        assertEquals("0", api.member("B100001").PAIDSTATUS);
    }

    @Test
    public void doorstepPickupIsStoredWithTheAmountSent() throws Exception {
        PaymentCardsActivity cards = payForFirstPackage();
        cards.findViewById(R.id.btnDoorstep).performClick();
        DoorstepActivity doorstep = Robolectric.buildActivity(DoorstepActivity.class, shadowOf(cards).getNextStartedActivity())
                .setup().visible().get();
        // The amount due equals the total listed for Gold on the offers screen.
        assertEquals("Amount Due 4100", text(doorstep, R.id.plan_details));
        doorstep.findViewById(R.id.pay).performClick();
        Waits.until(() -> doorstep.getString(R.string.button_success_text).equals(text(doorstep, R.id.pay)));
        assertTrue(text(doorstep, R.id.options).contains("collect Rs 4100 for Gold"));
        Map<String, String> stored = api.doorstepRequests().get(0);
        // The member id, product id and amount are joined so that one assertion checks all three
        // fields of the first stored request.
        assertEquals("B100001 101 4100", stored.get("ID") + " " + stored.get("PRODUCTID") + " " + stored.get("AMOUNT"));
    }

    @Test
    public void refusedDoorstepPickupOffersARetry() throws Exception {
        // Hand-made extras give a total of "100" for product "101", which the offers list priced
        // at 4100. The test expects the failure text and no stored request.
        DoorstepActivity doorstep = Robolectric.buildActivity(DoorstepActivity.class, new Intent()
                .putExtra("TOTAL_AMOUNT", "100").putExtra("product_id", "101").putExtra("pay_option", "Doorstep")
                .putExtra("AddonPacks", "")).setup().visible().get();
        doorstep.findViewById(R.id.pay).performClick();
        Waits.until(() -> doorstep.getString(R.string.button_failure_text).equals(text(doorstep, R.id.pay)));
        assertTrue(api.doorstepRequests().isEmpty());
    }

    @Test
    public void bankTransferShowsTheAccountTheServerGives() throws Exception {
        PaymentCardsActivity cards = payForFirstPackage();
        cards.findViewById(R.id.btnBankTransfer).performClick();
        // Drains the main looper so the work posted by the click runs before the account fields
        // are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("50200012345678", text(cards, R.id.tvAccNo));
        assertEquals("EXMP0000123", text(cards, R.id.tvifsccode));
    }
}
