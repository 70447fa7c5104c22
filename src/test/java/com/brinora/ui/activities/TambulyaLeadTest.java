/*
 * Checks the Tambulya enquiry form, which every test reaches the way a member would. setUp builds
 * ServiceActivity, runs the main looper, clicks the Tambulya enquire button and builds
 * TambulyaLead from the intent that click started. Fields are filled by typing into EditTexts and
 * by HoroscopeGenerationTest.pick for the occasion picker. What a submit sent is read from the API
 * server's received() and leads() records; that server is started in setUp and stopped in
 * tearDown.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;
import com.brinora.view.personalizedmatch.ServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TambulyaLeadTest {

    private ApiStubServer api;
    private ServiceActivity services;
    private TambulyaLead form;

    /** Opens the services screen, and the form from its Tambulya page. */
    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
        services = Robolectric.buildActivity(ServiceActivity.class).setup().visible().get();
        // Idling runs the work the services screen posted while starting before its enquire button
        // is clicked; the order matters because the click needs that screen ready.
        shadowOf(getMainLooper()).idle();
        services.findViewById(R.id.btnTambulyaEnquire).performClick();
        form = Robolectric.buildActivity(TambulyaLead.class, shadowOf(services).getNextStartedActivity()).setup().visible().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void anOccasionPickedFromTheDrawerShowsInTheForm() throws Exception {
        assertEquals("Tambulya", form.getSupportActionBar().getTitle().toString());
        HoroscopeGenerationTest.pick(form, R.id.tvOccasion, "House Warming");
        assertEquals("House Warming", ((TextView) form.findViewById(R.id.tvOccasion)).getText().toString());
    }

    @Test
    public void aSubmitWithAnEmptyFieldShowsTheFormsMessageAndSendsNothing() throws Exception {
        // Validation is checked in the form's own order: with nothing filled the occasion message
        // comes first, then "0" gifts is refused, then a five-digit phone number is refused even
        // though every other field is valid.
        form.findViewById(R.id.btnSubmitTambulya).performClick();
        assertEquals("Select Occasion", ShadowToast.getTextOfLatestToast());
        HoroscopeGenerationTest.pick(form, R.id.tvOccasion, "Wedding");
        type(R.id.etNoGifts, "0");
        form.findViewById(R.id.btnSubmitTambulya).performClick();
        assertEquals("Enter Valid No.of Gifts", ShadowToast.getTextOfLatestToast());
        type(R.id.etNoGifts, "150");
        type(R.id.etBudget, "40000");
        type(R.id.etEmail, "arun.kumar@mail.example");
        type(R.id.etPhoneNo, "98400");
        form.findViewById(R.id.btnSubmitTambulya).performClick();
        assertEquals(form.getString(R.string.mobile_number_valid), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any request the last click might have started time to reach the
        // server before asserting that no lead request arrived and the form is still open.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertFalse(api.received().contains(ApiStubServer.TAMBULYA_LEAD));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aFullSubmitStoresTheLeadAndReturnsToItsPage() throws Exception {
        HoroscopeGenerationTest.pick(form, R.id.tvOccasion, "Kids Birthday");
        type(R.id.etNoGifts, "150");
        type(R.id.etBudget, "40000");
        type(R.id.etEmail, "arun.kumar@mail.example");
        type(R.id.etPhoneNo, "9840012345");
        form.findViewById(R.id.btnSubmitTambulya).performClick();
        // The form must finish right after the click and leave the services pager on page 1, while
        // the lead reaches the server later, which is why leads() is waited on.
        assertTrue(form.isFinishing());
        assertEquals(1, ServiceActivity.Companion.getPager().getCurrentItem());
        Waits.until(() -> !api.leads().isEmpty());
        ApiStubServer.Lead lead = api.leads().get(0);
        // The server records the occasion "Kids Birthday" as code "2" and the service id "23",
        // along with the typed gifts, budget, email and phone exactly as entered.
        assertEquals(Arrays.asList("2", "150", "40000", "arun.kumar@mail.example", "9840012345", "23"),
                Arrays.asList(lead.OCCASION, lead.GIFTS, lead.BUDGET, lead.EMAIL, lead.PHONE, lead.SERVICEID));
    }
}
