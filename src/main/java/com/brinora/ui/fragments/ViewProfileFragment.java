/*
 * Shows a member's profile from a PROFILE that Gson rebuilds out of the "profile" argument: name,
 * id, a detail line and a photo. Three taps are wired on it: communication history, the photo
 * gallery through CommonServiceCodes.openGallery, and a phone popup. The phone popup is guarded by
 * the static vpBtnDblCliFlag, which showPhonePopup sets and checks, so while it stays true further
 * taps on the phone button do nothing.
 */
package com.brinora.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.activities.CommunicationHistory;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.ViewProfileActivity;
import com.brinora.ui.adapter.SearchProfileAdapter;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.google.gson.Gson;

/** Shows the member in the argument "profile" (its JSON). */
public class ViewProfileFragment extends Fragment {

    /** Set while a profile action is running, so a second tap doesn't start it again. */
    public static boolean vpBtnDblCliFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_profile_fragment, container, false);
        // The lambdas below all capture this one parsed profile, so every tap uses the data of the
        // view's creation.
        SearchResultsModel.PROFILE p = new Gson().fromJson(getArguments().getString("profile"), SearchResultsModel.PROFILE.class);
        ((TextView) view.findViewById(R.id.vp_name)).setText(CommonUtilities.getInstance().toCamelCase(p.NAME == null ? "" : p.NAME));
        ((TextView) view.findViewById(R.id.vp_matriid)).setText(p.MASKEDMATRIID != null && !p.MASKEDMATRIID.isEmpty() ? p.MASKEDMATRIID : p.MATRIID);
        ((TextView) view.findViewById(R.id.vp_details)).setText(SearchProfileAdapter.describe(p));
        // The logged-in member's gender picks the drawable: "1" the female one, any other value
        // the male one; the same drawable serves as placeholder and error image, so an empty
        // THUMBNAME shows it.
        int placeholder = "1".equals(Constants.USER_GENDER) ? R.drawable.add_photo_female : R.drawable.add_photo_male;
        CommonUtilities.getInstance().loadGlideImage(getContext(), p.THUMBNAME, (ImageView) view.findViewById(R.id.vp_photo),
                placeholder, placeholder, 1, false, true);
        view.findViewById(R.id.vp_comm_history).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CommunicationHistory.class);
            intent.putExtra("oppMatriID", p.MATRIID);
            // The masked id falls back to the plain id when null or empty, the same rule as the
            // vp_matriid text, so the history screen shows the id the profile shows.
            intent.putExtra("maskedOppMatriID", p.MASKEDMATRIID != null && !p.MASKEDMATRIID.isEmpty() ? p.MASKEDMATRIID : p.MATRIID);
            intent.putExtra("oppName", p.NAME);
            intent.putExtra("oppImage", p.THUMBNAME);
            intent.putExtra("oppPublish", p.PROFILESTATUS);
            startActivity(intent);
        });
        view.findViewById(R.id.vp_photo).setOnClickListener(v ->
                CommonServiceCodes.getInstance().openGallery(getActivity(), p, "viewprofile"));
        view.findViewById(R.id.vp_phone).setOnClickListener(v -> showPhonePopup(p));
        return view;
    }

    /** Asks whether to show the member's mobile number, with the viewer's counts. */
    private void showPhonePopup(SearchResultsModel.PROFILE p) {
        // A tap while the flag is set is dropped, so a quick double tap opens one popup.
        if (vpBtnDblCliFlag) {
            return;
        }
        vpBtnDblCliFlag = true;
        // An empty stored count is sent as "0"; e.g. "" gives "0", "7" stays "7".
        String viewed = SharedPreferenceData.getInstance().getDataInSharedPreferences(getContext(), Constants.TOTAL_PHONE_VIEWED);
        Bundle args = new Bundle();
        args.putString("Name", p.NAME);
        args.putString("phonenoviewed", viewed.isEmpty() ? "0" : viewed);
        // The numbers left come from the home screen's static profile; when it has none loaded,
        // "0" is sent.
        args.putString("phonenoleft", HomeScreenActivity.profileInfo != null ? HomeScreenActivity.profileInfo.COOKIEINFO.NUMBERSLEFT : "0");
        args.putString("photopath", p.THUMBNAME);
        args.putString("phoneno", "phoneno");
        args.putString("from", ViewProfileActivity.from);
        args.putString("PHONE_VERIFIED", p.PHONEVERIFIED);
        args.putString("PHONE_PROTECTED", p.PHONEPROTECTED);
        args.putString("oppositematriid", p.MATRIID);
        Phonecallpopup popup = new Phonecallpopup();
        popup.setArguments(args);
        // The popup belongs to the parent fragment manager, under the tag "phonecallpopup".
        popup.show(getParentFragmentManager(), "phonecallpopup");
    }
}
