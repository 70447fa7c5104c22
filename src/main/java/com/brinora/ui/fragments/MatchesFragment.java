/*
 * Loads one dashboard card's member list into the shared Constants.alllistdata and shows it
 * through a SearchProfileAdapter. onCreateView must run before show. show clears the list, turns
 * the loading row on and enqueues the request that the card number chooses. The reply comes back
 * to onReceiveResult or onReceiveError with the code it was enqueued under, and that code picks
 * the model to parse. Both callbacks turn the loading row off and then notify, because showLoading
 * doesn't notify.
 */
package com.brinora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.CommunicationModel;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.helpers.RecyclerItemDecoration;
import com.brinora.ui.adapter.SearchProfileAdapter;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * The full list behind a dashboard card (see DashListener): the members awaiting my response, who
 * shortlisted or viewed me, the latest or all matches, shown in Constants.alllistdata.
 */
public class MatchesFragment extends Fragment implements ApiRequestListener {

    /**
     * Static, so it holds the list view of the most recently created instance.
     */
    public static RecyclerView recyclerView;
    private SearchProfileAdapter adapter;
    private TextView title;
    /**
     * Built once per fragment from base URL index 0 and used by every request that show makes.
     */
    private final ApiServices api = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.matches_list, container, false);
        title = view.findViewById(R.id.matches_title);
        recyclerView = view.findViewById(R.id.matches_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerItemDecoration(30));
        adapter = new SearchProfileAdapter(getActivity(), "matches");
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Loads the list of the given card. */
    public void show(int card) {
        String[] titles = getResources().getStringArray(R.array.dash_card_titles);
        // Card numbers past the array take its last title: with 4 titles, card 6 gives titles[3].
        title.setText(titles[Math.min(card, titles.length - 1)]);
        // Cleared before the request so rows from the previous card don't stay. The notify then
        // shows an empty list with only the loading row.
        Constants.alllistdata.clear();
        adapter.showLoading(true);
        adapter.notifyDataSetChanged();
        // Sets the shared encrypted id and resets the shared timestamp before any request goes
        // out.
        Constants.ENCRYPTEDMATRIID = CommonUtilities.getInstance().getEncryptMatriId(Constants.MATRIID);
        Constants.TimeStamp = "";
        WebServiceUrlParameters params = WebServiceUrlParameters.getInstance();
        switch (card) {
            // Enqueued under code 20025, so onReceiveResult parses the reply as a communication
            // list.
            case 0:
                RetrofitConnect.getInstance().AddToEnqueue(api.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(20025),
                        params.getRetroFitParameters(new ArrayList<>(Arrays.asList(Constants.MATRIID, Constants.USER_GENDER, "1", "20",
                                Constants.INBOX_PENDING, Constants.COMMUNICATION_MESSAGE_TYPE_12, Constants.COMMUNICATION_ORDERBY_DATE_RECEIVED)), 20025)), this, 20025);
                break;
            case 1:
            // Both cards share the URL and request code 40 and differ only in the parameter set:
            // 47 for card 1, 46 for card 2.
            case 2:
                RetrofitConnect.getInstance().AddToEnqueue(api.getCommunicationProfiles(UrlGenerator.getRetrofitRequestUrlForPost(40),
                        params.getRetroFitParameters(new ArrayList<>(Arrays.asList("1")), card == 1 ? 47 : 46)), this, 40);
                break;
            // Card 3 and every higher number use request code 4, so their replies are parsed as
            // search results. Card 3 adds LATEST_MATCHES_DAYS and uses set 50; the others use set
            // 45.
            case 3:
                RetrofitConnect.getInstance().AddToEnqueue(api.getMatches(UrlGenerator.getRetrofitRequestUrlForPost(4),
                        params.getRetroFitParameters(new ArrayList<>(Arrays.asList("1", Constants.LATEST_MATCHES_DAYS)), 50)), this, 4);
                break;
            default:
                RetrofitConnect.getInstance().AddToEnqueue(api.getMatches(UrlGenerator.getRetrofitRequestUrlForPost(4),
                        params.getRetroFitParameters(new ArrayList<>(Arrays.asList("1")), 45)), this, 4);
                break;
        }
    }

    @Override
    public void onReceiveResult(int requestCode, Response response) {
        try {
            if (requestCode == 4) {
                SearchResultsModel matches = RetrofitConnect.getInstance().dataConvertor(response, SearchResultsModel.class);
                // Rows are appended to the list that show cleared. A non-200 code or a missing
                // SEARCHRES leaves it empty.
                if ("200".equals(matches.RESPONSECODE) && matches.SEARCHRES != null) {
                    Constants.alllistdata.addAll(matches.SEARCHRES.PROFILE);
                }
            } else {
                CommunicationModel members = RetrofitConnect.getInstance().dataConvertor(response, CommunicationModel.class);
                // setMatchesResult runs on every parsed communication reply, before the response
                // code is checked.
                members.setMatchesResult();
                if ("200".equals(members.RESPONSECODE)) {
                    Constants.alllistdata.addAll(members.PROFILEDETAILS);
                }
            }
        } catch (IOException e) {
            // A parse failure only shows a toast; the loading row is still removed below.
            CommonUtilities.getInstance().displayToastMessage(getString(R.string.common_error_msg), getActivity());
        }
        adapter.showLoading(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        adapter.showLoading(false);
        adapter.notifyDataSetChanged();
        CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), getActivity());
    }
}
