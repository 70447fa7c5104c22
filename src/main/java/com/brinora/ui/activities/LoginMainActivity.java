package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.LoginModel;
import com.brinora.ui.fragments.ForgotPasswordFragment;
import com.brinora.ui.fragments.LoginFragment;
import com.brinora.ui.fragments.MultiLoginFragment;
import com.brinora.ui.fragments.Registration_FirstPage_Home_FragmentActivity;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;

/**
 * This class is used to launch Login Screen
 */
@SuppressWarnings("deprecation")
public class LoginMainActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main_login);

            CommonUtilities.getInstance().setTransition(this, 0);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
            Bundle extras = getIntent().getExtras();
            // The multi-login path is taken only when the "multiuserlogindetails" extra is present
            // and non-null. That path goes on the back stack through callFragment. The plain login
            // path uses callCommonFragment, which does not add it.
            if (extras != null && extras.getParcelable("multiuserlogindetails") != null) {
                LoginModel multiuserlogindetails = extras.getParcelable("multiuserlogindetails");
                //The key argument here must match that used in the other activity
                Bundle args = new Bundle();
                args.putParcelable("multiuserlogindetails", multiuserlogindetails);
                MultiLoginFragment multiLoginFragment = new MultiLoginFragment();
                multiLoginFragment.setArguments(args);
                callFragment(multiLoginFragment);
            } else {
                callCommonFragment(new LoginFragment(), "0");
            }

            // Prefixing with "" turns a missing extra into the text "null" rather than a null
            // reference, so the GA calls always receive a string.
            String eventAction = "" + getIntent().getStringExtra(getResources().getString(R.string.ga_event_category));
            String screenData = "" + getIntent().getStringExtra(getResources().getString(R.string.ga_screen_data));
            Constants.sendGAEvent(eventAction);
            Constants.sendGAScreenData(screenData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled result shows the dialog. Any other non-OK result with no data shows the
            // toast. RESULT_OK is not handled here.
            if (resultCode == RESULT_CANCELED) {
                CommonUtilities.getInstance().showErrorDialog(this, "Cancelled", getResources().getString(R.string.fb_cancle));
            } else if (resultCode != RESULT_OK && data == null) {
                Toast.makeText(this, getResources().getString(R.string.vp_commom_error_600), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * replace fragment in activity
     *
     * @param fragment fragment to add
     */
    private void callFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Putting the replacement on the back stack lets a pop bring back the previous fragment in
        // R.id.loginfragment.
        ft.addToBackStack(null);
        ft.replace(R.id.loginfragment, fragment);
        ft.commit();

    }


    /***
     * @param fragment fragment to add
     */
    private void callCommonFragment(Fragment fragment, String webViewUrl) {
        Bundle args = new Bundle();
        args.putString("webViewUrl", webViewUrl);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment.setArguments(args);
        // This runs any earlier committed transactions first, so the replace below acts on their
        // result. It must be called on the main thread and not from inside another transaction.
        fragmentManager.executePendingTransactions();

        ft.replace(R.id.loginfragment, fragment);
        ft.commit();

    }

    /**
     * Handle on click of back btn on main mobile
     */
    @Override
    public void onBackPressed() {

        Constants.trkReferrer = getResources().getString(R.string.LoginPage);

        // Forgot-password and multi-login start a fresh login screen in place of this one.
        // Every other case goes to the registration home and finishes.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.loginfragment);
        if (currentFragment != null && currentFragment instanceof ForgotPasswordFragment) {
            startActivity(new Intent(LoginMainActivity.this, LoginMainActivity.class));
            finish();
        } else if (currentFragment != null && currentFragment instanceof MultiLoginFragment) {
            startActivity(new Intent(LoginMainActivity.this, LoginMainActivity.class));
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), Registration_FirstPage_Home_FragmentActivity.class);
            startActivity(intent);
            finish();
            CommonUtilities.getInstance().setTransition(this, 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // releaseBgMemory runs both here and in onDestroy, so it may run twice for one instance.
        clearLoginScreen();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            GAAnalyticsOperations.getInstance().sendScreenData(getResources().getString(R.string.Login_ScreenData), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *for release image memory of background when user press on back button solving out of memory exception
     ***/
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLoginScreen();
    }

    /***
     *for release image memory of background when user press on back button solving out of memory exception
     ***/
    private void clearLoginScreen() {
        CommonUtilities.getInstance().releaseBgMemory(this);
    }

    /***
     *for release image memory of background when user press on back button solving out of memory exception
     ***/
    @Override
    public void finish() {
        super.finish();
        // This is only a hint to the runtime. Collection is not guaranteed to happen here.
        System.gc();
    }
}
