/*
 * Checks ServiceActivity, a screen with a two-page ViewPager of services, and the intents its
 * buttons start. The first test reaches it from the home menu of a member whose login intent comes
 * from Screens.logIn; the second builds it from an empty intent. open() idles the main looper
 * after building the screen, so posted work is done before views are read.
 */
package com.brinora.view.personalizedmatch;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.stubs.ApiStubServer;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.PaymentOffersActivity;
import com.brinora.ui.activities.TambulyaLead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static ServiceActivity open(Intent intent) {
        ServiceActivity services = Robolectric.buildActivity(ServiceActivity.class, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        return services;
    }

    @Test
    public void theMenusServicesOpenOnTheirPagesAndTheTambulyaPageOpensTheForm() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, Screens.logIn("B100001", "arun@123")).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_services);

        ServiceActivity services = open(shadowOf(home).getNextStartedActivity());
        ViewPager pager = services.findViewById(R.id.servicesPager);
        // The pager must hold two pages, with page 1 titled Tambulya; it is moved there and the
        // looper idled before that page's button is clicked.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Tambulya", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        services.findViewById(R.id.btnTambulyaEnquire).performClick();
        Intent form = shadowOf(services).getNextStartedActivity();
        assertEquals(TambulyaLead.class.getName(), form.getComponent().getClassName());
        // The -1 default makes a missing "Page" extra fail instead of passing.
        assertEquals(1, form.getIntExtra("Page", -1));
    }

    @Test
    public void personalisedMatchActionsShowDetailsOpenTheFormAndSubscribe() {
        ServiceActivity services = open(new Intent());
        // The details text starts hidden, and the Know More click must show it.
        assertTrue(!services.findViewById(R.id.tvPersonalizedDetails).isShown());
        services.findViewById(R.id.tvKnowMore).performClick();
        assertTrue(services.findViewById(R.id.tvPersonalizedDetails).isShown());

        services.findViewById(R.id.btnGetTouch).performClick();
        Intent form = shadowOf(services).getNextStartedActivity();
        assertEquals(TambulyaLead.class.getName(), form.getComponent().getClassName());
        // 0 is the personalised-match page, told apart from a missing extra by the -1 default.
        assertEquals(0, form.getIntExtra("Page", -1));

        services.findViewById(R.id.assisted_subscribe).performClick();
        Intent offers = shadowOf(services).getNextStartedActivity();
        assertEquals(PaymentOffersActivity.class.getName(), offers.getComponent().getClassName());
        // The offers screen is told it came from the assisted popup by the "activity" extra.
        assertEquals("RmAssistedPopup", offers.getStringExtra("activity"));
    }
}
