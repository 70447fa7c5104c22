/*
 * Shows one member's profile. It looks the member up in the lists the app already holds and passes
 * the profile as JSON to ViewProfileFragment. While alive it is registered in
 * Constants.viewProfileActivity. It also sets a result carrying the caller's row index and page.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.ui.fragments.ViewProfileFragment;
import com.google.gson.Gson;

/**
 * A member's profile, from what the app already holds: the row "selecteditem" of the list the
 * caller shows, or the member with the extra "matriId" in the lists held, else the id and name
 * the caller gives.
 */
public class ViewProfileActivity extends BaseScreenActivity {

    /** Where the profile was opened from (extra "from"). */
    public static String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_profile);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Constants.viewProfileActivity = this;
        Intent intent = getIntent();
        // The static field is overwritten by each new profile screen. It is set before findProfile
        // because that method reads it.
        from = intent.getStringExtra("from") == null ? "" : intent.getStringExtra("from");
        SearchResultsModel.PROFILE profile = findProfile(intent);
        getSupportActionBar().setTitle(profile.NAME);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("profile", new Gson().toJson(profile));
            ViewProfileFragment fragment = new ViewProfileFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.view_profile_container, fragment).commit();
        }
        // The result is set at once, so however the screen closes, the caller gets back its
        // selecteditem (default 0) and page.
        Intent result = new Intent();
        result.putExtra("currentPos", intent.getIntExtra("selecteditem", 0));
        result.putExtra("page", intent.getIntExtra("page", 0));
        setResult(RESULT_OK, result);
    }

    private SearchResultsModel.PROFILE findProfile(Intent intent) {
        // Lookup order: when from is smsActivity, the row index in communicationList; otherwise
        // the index in alllistdata. An index that is out of range falls through to a
        // case-insensitive matriId search of alllistdata, then communicationList. If nothing
        // matches, a bare profile is built from maskedMatriId or matriId and named UserName or,
        // failing that, that id.
        int selected = intent.getIntExtra("selecteditem", -1);
        if (selected >= 0) {
            if (from.equalsIgnoreCase("smsActivity") && selected < Constants.communicationList.size()) {
                return Constants.communicationList.get(selected);
            }
            if (selected < Constants.alllistdata.size()) {
                return Constants.alllistdata.get(selected);
            }
        }
        String matriId = intent.getStringExtra("matriId");
        for (SearchResultsModel.PROFILE p : Constants.alllistdata) {
            if (p.MATRIID != null && p.MATRIID.equalsIgnoreCase(matriId)) return p;
        }
        for (SearchResultsModel.PROFILE p : Constants.communicationList) {
            if (p.MATRIID != null && p.MATRIID.equalsIgnoreCase(matriId)) return p;
        }
        SearchResultsModel.PROFILE known = new SearchResultsModel.PROFILE();
        known.MATRIID = intent.getStringExtra("maskedMatriId") != null ? intent.getStringExtra("maskedMatriId") : matriId;
        known.NAME = intent.getStringExtra("UserName") != null ? intent.getStringExtra("UserName") : known.MATRIID;
        return known;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Constants.viewProfileActivity == this) {
            Constants.viewProfileActivity = null;
        }
    }
}
