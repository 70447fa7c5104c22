/*
 * Turns a list of communication profile cards into RecyclerView rows, picking the layout from each
 * entry's isLoadMore flag and the binding from type. The host sets everything up through the
 * setters and passes its list by reference with setList. None of the setters calls a notify
 * method, so the host must do that itself. Member cards are filled by SearchProfileAdapter.bind
 * and send an analytics event before opening the profile. Profile-completion cards show a bitmap,
 * a text and an action label, and take no clicks.
 */
package com.brinora.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.CommunicationModel;
import com.brinora.helpers.DashListener;
import com.brinora.ui.activities.ViewProfileActivity;
import com.brinora.ui.listeners.DashBaordListenr;
import com.brinora.utils.GAAnalyticsOperations;

import java.util.ArrayList;

/**
 * The cards of the dashboard's top strip: the members of one communication list (type and
 * subType name it), or the profile-completion cards the app makes, with a loading card at the
 * end while more are on their way. A member card opens that member's profile.
 */
public class CommunicationBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CARD = 0, LOADING = 1;
    private final DashListener dashListener;
    private final FragmentActivity activity;
    private final String type;
    private final String gaCategory;
    /**
     * setList swaps in the caller's own list object, so the caller's later changes show here after
     * a notify. Before any setList it is empty, so getItemCount is 0.
     */
    private ArrayList<CommunicationModel.PROFILEDETAIL> list = new ArrayList<>();
    private int orientation = RecyclerView.HORIZONTAL;
    private int casePriority;
    private int totalCount;
    private String title = "";
    private FragmentManager fragmentManager;
    private DashBaordListenr listener;

    public CommunicationBannerAdapter(DashListener dashListener, FragmentActivity activity, String type, String subType,
                                      int page, String gaCategory) {
        this.dashListener = dashListener;
        this.activity = activity;
        this.type = type;
        this.gaCategory = gaCategory;
    }

    public void setFM(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setCasePriority(int casePriority) {
        this.casePriority = casePriority;
    }

    public void setOrientaion(int orientation) {
        this.orientation = orientation;
    }

    public void setList(ArrayList<CommunicationModel.PROFILEDETAIL> list) {
        this.list = list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void getTitle(String title) {
        this.title = title;
    }

    public void setListener(DashBaordListenr listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading card is a list entry with isLoadMore set, not an extra position, so
        // getItemCount counts it like any card.
        return list.get(position).isLoadMore ? LOADING : CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == CARD ? R.layout.member_row : R.layout.list_loading, parent, false);
        if (orientation == RecyclerView.HORIZONTAL) {
            // Read only when a view is created, so setOrientaion affects only views made
            // afterwards. A horizontal row, loading card included, is three quarters of the screen
            // width. The multiply comes first in integer math, so 1080 px gives 1080*3/4 = 810 px.
            // Vertical rows keep the layout's width.
            view.getLayoutParams().width = parent.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == LOADING) {
            return;
        }
        CommunicationModel.PROFILEDETAIL card = list.get(position);
        View view = holder.itemView;
        TextView action = view.findViewById(R.id.member_action);
        // Holders are recycled between both kinds of card. This branch clears the details text,
        // forces the action visible and drops any click listener that a member card bound earlier
        // left behind.
        if (Constants.PROFILE_COMPLETION.equals(type)) {
            ((ImageView) view.findViewById(R.id.member_photo)).setImageBitmap(card.imgBmp);
            ((TextView) view.findViewById(R.id.member_name)).setText(card.profileCompleteDesc);
            ((TextView) view.findViewById(R.id.member_details)).setText("");
            action.setText(card.profileCompleteAction);
            action.setVisibility(View.VISIBLE);
            view.setOnClickListener(null);
            return;
        }
        SearchProfileAdapter.bind(view, card);
        action.setText(card.DATE);
        // The date is hidden when null or empty, so a recycled row never keeps another card's
        // visibility.
        action.setVisibility(card.DATE == null || card.DATE.isEmpty() ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> {
            // The label is the title last passed to getTitle, or "" if it was never called.
            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(activity, gaCategory,
                    activity.getString(R.string.action_click), title, 1L);
            Intent intent = new Intent(activity, ViewProfileActivity.class);
            intent.putExtra("matriId", card.MATRIID);
            intent.putExtra("maskedMatriId", card.MASKEDMATRIID);
            intent.putExtra("from", "searchbyid");
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setList can store, counts as empty here.
        return list == null ? 0 : list.size();
    }
}
