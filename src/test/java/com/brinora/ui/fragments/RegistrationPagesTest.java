/*
 * Checks the three registration pages, each a list of choice buttons in R.id.reg_choices. A tap
 * stores the choice's key and label in static fields of Constants and highlights that button. On
 * the first two pages it also starts the next page, and the third page ends at the login screen.
 * The first test reaches page one from the login screen's register link; the others build pages
 * two and three directly with no server, because only Constants and the started intents are
 * checked.
 */
package com.brinora.ui.fragments;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.ui.activities.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationPagesTest {

    private static Button choice(android.app.Activity page, int position) {
        ListView list = page.findViewById(R.id.reg_choices);
        // Idles before reading rows, so rows laid out after the last click are present; the button
        // is found by a view id equal to its position, so row n's button is expected to carry id
        // n.
        shadowOf(getMainLooper()).idle();
        return list.getChildAt(position).findViewById(position);
    }

    private static int drawable(Button button) {
        // The resource id Robolectric records for the background drawable tells the selected style
        // from the plain one.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void registerLinkOpensTheFirstPageWhereATapIsRecordedAndHighlighted() {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        login.findViewById(R.id.registration).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(Registration_FirstPage_Home_FragmentActivity.class.getName(), opened.getComponent().getClassName());

        Registration_FirstPage_Home_FragmentActivity first =
                Robolectric.buildActivity(Registration_FirstPage_Home_FragmentActivity.class, opened).setup().visible().get();
        // Position 1 on page one records key "2" with label "Parents".
        choice(first, 1).performClick();
        assertEquals("2", Constants.regProfileCreatedByKey);
        assertEquals("Parents", Constants.regProfileCreatedBy);
        // choice() idles again, so the rows are read after the click: only the tapped button has
        // the selected drawable, while position 0 keeps the bordered one.
        assertEquals(R.drawable.rounded_selected_button, drawable(choice(first, 1)));
        assertEquals(R.drawable.rounded_border_edittext, drawable(choice(first, 0)));
        assertEquals(Registration_SecondPage_Home_FragmentActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maritalStatusClearsTheChildrenFields() {
        // The four children fields are filled first; choosing Divorced (position 2, key "3") must
        // empty them all, and their concatenation is "" only when every one is empty.
        Constants.regNoofChildrens = "2";
        Constants.regNoofChildrensKey = "2";
        Constants.regChildrenLivingStatus = "Living with me";
        Constants.regChildrenLivingStatusKey = "1";
        Registration_SecondPage_Home_FragmentActivity second =
                Robolectric.buildActivity(Registration_SecondPage_Home_FragmentActivity.class).setup().visible().get();
        choice(second, 2).performClick();
        assertEquals("3,Divorced", Constants.regMaritalStatusKey + "," + Constants.regMaritalStatus);
        assertEquals("", Constants.regNoofChildrens + Constants.regNoofChildrensKey
                + Constants.regChildrenLivingStatus + Constants.regChildrenLivingStatusKey);
        assertEquals(Registration_ThirdPage_Home_FragmentActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPageFillsTheFieldEachArrayMarksThenEndsAtLogin() {
        Registration_ThirdPage_Home_FragmentActivity third =
                Robolectric.buildActivity(Registration_ThirdPage_Home_FragmentActivity.class).setup().visible().get();
        // Each tap fills the next field from a new array: positions 1, 0, 1 and 3 give physical
        // status, family status, family type and family values, with keys 1, 1, 2 and 4 as
        // asserted below.
        choice(third, 1).performClick();
        choice(third, 0).performClick();
        choice(third, 1).performClick();
        choice(third, 3).performClick();
        assertEquals("1,Physically challenged", Constants.regPhysicalStatusKey + "," + Constants.regPhysicalStatus);
        assertEquals("1,Middle Class", Constants.regFamilyStatusKey + "," + Constants.regFamilyStatus);
        assertEquals("2,Nuclear family", Constants.regFamilyTypeKey + "," + Constants.regFamilyType);
        assertEquals("4,Liberal", Constants.regFamilyValuesKey + "," + Constants.regFamilyValues);
        // After the last array the page starts the login screen and finishes itself instead of
        // going to another registration page.
        assertEquals(LoginMainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }
}
