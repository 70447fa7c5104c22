/*
 * Shows the branches screen under a toolbar whose title comes from the "CallFrom" extra, falling
 * back to "Our Branches". Back and the Up arrow both finish with the exit transition, and activity
 * results are passed on to a BranchLocatorFragment when one sits in R.id.fragment.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.ui.fragments.BranchLocatorFragment;
import com.brinora.utils.CommonUtilities;

/**
 * This class is used to launch the Our Branches screen
 */
public class OurBranches extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is swallowed, leaving the screen as far as it got.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_our_branches);

            // Transition 0 on entry pairs with transition 1 applied in onBackPressed.
            CommonUtilities.getInstance().setTransition(this, 0);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            // Any non-null "CallFrom" value, even an empty one, becomes the title.
            if (getIntent().getStringExtra("CallFrom") != null) {
                actionBar.setTitle(getIntent().getStringExtra("CallFrom"));
            } else {
                actionBar.setTitle("Our Branches");
            }

        } catch (Exception e) {
            e.getMessage();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow takes the same path as the back button, including the exit transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after finish so it applies to this screen's exit.
        finish();
        CommonUtilities.getInstance().setTransition(this, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the container holds a BranchLocatorFragment; otherwise
        // they stop here.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null
                && getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof BranchLocatorFragment) {
            BranchLocatorFragment fragment = (BranchLocatorFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
