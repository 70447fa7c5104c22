/*
 * Robolectric tests for a member's photo gallery, opened from a dashboard card's photo, and for
 * asking to see a member's phone number from the profile screen. Each test logs in through Screens
 * against a stub API server that is started in setUp and stopped in tearDown. card finds a
 * dashboard row by the name it shows, and openGallery taps that row's photo, builds the started
 * GalleryActivity and waits for its pager adapter. askForPhone walks from a card to the profile
 * and through the phone popup. The checks read screen text and dialog fragments by tag, and the
 * stub's recorded shortlist, interests, assisted requests and phone views.
 */
package com.brinora.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.Screens;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.stubs.ApiStubServer;
import com.brinora.utils.ExtendedViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's photo gallery, opened from a list card's photo, and a member's phone number, from the profile. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** The dashboard card of the named member. */
    private static View card(HomeScreenActivity home, String name) {
        // Only rows currently attached to the RecyclerView are searched, so a member whose card is
        // not laid out fails with the AssertionError below.
        RecyclerView list = home.findViewById(R.id.dashRecycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the name with the view's CharSequence directly, without
            // converting it to a String.
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.profileUsername)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private GalleryActivity openGallery(String viewer, String password, String member) throws InterruptedException {
        return openGallery(Screens.logInToHome(viewer, password), member);
    }

    /**
     * Reusing an existing home lets a test act on the dashboard first and then open the gallery in
     * the same session.
     */
    private GalleryActivity openGallery(HomeScreenActivity home, String member) throws InterruptedException {
        card(home, member).findViewById(R.id.profileimg).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        // visible() attaches the window, which the later clicks and isShown checks need.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, opened).setup().visible().get();
        // The pager has no adapter until the photos arrive, so a non-null adapter marks the end of
        // the load.
        Waits.until(() -> ((ExtendedViewPager) gallery.findViewById(R.id.pager)).getAdapter() != null);
        return gallery;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // findFragmentByTag returns null when no fragment has that tag, so callers wait for the
        // tag before calling this.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void galleryShowsTheMembersPhotosFromTheServer() throws Exception {
        GalleryActivity gallery = openGallery("B100001", "arun@123", "Lakshmi Narayan");
        // Lakshmi Narayan has three photos in the stub, and the action bar shows the member id
        // B100007 rather than the name.
        assertEquals(3, ((ExtendedViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("3", text(gallery, R.id.tvPhotoCount));
        assertEquals("B100007", gallery.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void shortlistAndInterestFromTheGalleryReachTheServer() throws Exception {
        GalleryActivity gallery = openGallery("B100001", "arun@123", "Lakshmi Narayan");
        gallery.findViewById(R.id.shrt_or_del_valid_primary).performClick();
        // The label changes only after the stub answers, so the wait comes before the shortlist is
        // read from the stub.
        Waits.until(() -> "Shortlisted".equals(text(gallery, R.id.shrt_or_del_valid_pri_text)));
        assertEquals(List.of("B100007"), api.shortlist("B100001"));

        gallery.findViewById(R.id.send_interest_delete).performClick();
        Waits.until(() -> gallery.getString(R.string.Interest_Sent).equals(text(gallery, R.id.send_intr_or_del_text)));
        // The first recorded interest is checked as "from>to", here the viewer B100001 to the
        // gallery's member B100007.
        assertEquals("B100001>B100007", api.interests().get(0).FROM + ">" + api.interests().get(0).TO);
    }

    @Test
    public void paidMembersMailNamesTheMemberOfTheGalleryNotTheOneShortlisted() throws Exception {
        // The paid flag is set in the stub before logging in, so the session starts as paid.
        api.member("B100001").PAIDSTATUS = "1";
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        // Shortlisting Divya Sekar from the list first leaves that card as the last one acted on.
        // The interest popup sent from Lakshmi Narayan's gallery must still name Lakshmi Narayan.
        card(home, "Divya Sekar").findViewById(R.id.shorlist_or_deleteLayout).performClick();
        Waits.until(() -> home.getSupportFragmentManager().findFragmentByTag("shortlist_or_delete") != null);
        GalleryActivity gallery = openGallery(home, "Lakshmi Narayan");
        gallery.findViewById(R.id.send_interest_delete).performClick();
        Waits.until(() -> gallery.getSupportFragmentManager().findFragmentByTag("sendinterest") != null);
        assertEquals(gallery.getString(R.string.interest_done, "Lakshmi Narayan"),
                ((TextView) dialog(gallery, "sendinterest").findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void freeMembersContactLinkOpensThePaymentOffers() throws Exception {
        GalleryActivity gallery = openGallery("B100001", "arun@123", "Lakshmi Narayan");
        // A free viewer's contact text ends with the upgrade prompt, and tapping it starts
        // PaymentOffersActivity.
        assertTrue(text(gallery, R.id.tvUpgradetxt).endsWith(gallery.getString(R.string.upgradetocontact)));
        gallery.findViewById(R.id.tvUpgradetxt).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PaymentOffersActivity.class.getName(), opened.getComponent().getClassName());
        // The "activity" extra carries "gallery" as the screen the payment offers were opened
        // from.
        assertEquals("gallery", opened.getStringExtra("activity"));
    }

    @Test
    public void assistedContactIsRecordedAndNamesTheManager() throws Exception {
        GalleryActivity gallery = openGallery("B100001", "arun@123", "Lakshmi Narayan");
        View contact = gallery.findViewById(R.id.gallery_contactFree);
        assertEquals(View.VISIBLE, contact.getVisibility());
        contact.performClick();
        // The manager's name, Suresh Babu, is expected in the message of the latest AlertDialog.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString().contains("Suresh Babu"));
        // The stub records one assisted request, from B100001 to B100007.
        assertEquals(List.of("B100001>B100007"), api.assistedRequests());
    }

    @Test
    public void assistedContactNamesTheManagerWhenThePhotosNeverCame() throws Exception {
        HomeScreenActivity home = Screens.logInToHome("B100001", "arun@123");
        card(home, "Lakshmi Narayan").findViewById(R.id.profileimg).performClick();
        // The network is switched off only while the gallery is built, where it would load the
        // photos, and is switched back on before the contact tap. The manager's name must still
        // appear even though the photos never loaded.
        ActivityBoardTest.setNetwork(false);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ActivityBoardTest.setNetwork(true);
        gallery.findViewById(R.id.gallery_contactFree).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString().contains("Suresh Babu"));
    }

    /** Logs in, opens the named member's profile from the dashboard and taps "view mobile number" in the popup. */
    private ViewProfileActivity askForPhone(String viewer, String password, String member) throws InterruptedException {
        HomeScreenActivity home = Screens.logInToHome(viewer, password);
        card(home, member).findViewById(R.id.laylistBorder).performClick();
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        profile.findViewById(R.id.vp_phone).performClick();
        // Idling the main looper commits the "phonecallpopup" dialog fragment, so dialog() can
        // find it by tag.
        shadowOf(getMainLooper()).idle();
        dialog(profile, "phonecallpopup").findViewById(R.id.view_btn).performClick();
        return profile;
    }

    @Test
    public void paidViewerSeesTheNumberAndTheAllowanceDrops() throws Exception {
        api.member("B100001").PAIDSTATUS = "1";
        ViewProfileActivity profile = askForPhone("B100001", "arun@123", "Lakshmi Narayan");
        Waits.until(() -> profile.getSupportFragmentManager().findFragmentByTag("makecallpopup") != null);
        Dialog call = dialog(profile, "makecallpopup");
        assertEquals("+91-9840078901", ((TextView) call.findViewById(R.id.tvPrimaryMobNo)).getText().toString());
        assertEquals("+91-9840078900", ((TextView) call.findViewById(R.id.tvSecMobNo)).getText().toString());
        // After one paid view, the static profile info shows 39 numbers left, and the stub records
        // the viewed member.
        assertEquals("39", HomeScreenActivity.profileInfo.COOKIEINFO.NUMBERSLEFT);
        assertEquals(List.of("B100007"), api.phoneViews("B100001"));
    }

    @Test
    public void freeViewerIsToldNumbersAreForPaidMembers() throws Exception {
        ViewProfileActivity profile = askForPhone("B100001", "arun@123", "Lakshmi Narayan");
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Phone numbers open to paid members"));
        // A free viewer gets only the toast: no call popup is added and the stub records no phone
        // view.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("makecallpopup"));
        assertTrue(api.phoneViews("B100001").isEmpty());
    }

    @Test
    public void protectedNumberShowsTheRequestPopupInstead() throws Exception {
        api.member("B100001").PAIDSTATUS = "1";
        // With the viewed member's phone privacy at "2", a paid viewer gets the request popup
        // naming B100007.
        api.privacy("B100007").PHONEPRIVACY = "2";
        ViewProfileActivity profile = askForPhone("B100001", "arun@123", "Lakshmi Narayan");
        Waits.until(() -> profile.getSupportFragmentManager().findFragmentByTag("ReqProtectedPhone") != null);
        TextView message = dialog(profile, "ReqProtectedPhone").findViewById(android.R.id.message);
        assertEquals(profile.getString(R.string.phone_protected_request, "B100007"), message.getText().toString());
        // The number itself is never requested from the stub in this case.
        assertFalse(api.received().contains(ApiStubServer.PHONE_NUMBER));
    }
}
