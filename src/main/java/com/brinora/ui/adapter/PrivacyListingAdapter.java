package com.brinora.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;

/**
 * The members in Constants.communicationList who were granted access to the member's photo,
 * horoscope or phone number, with a loading row at the end while the next page is on its way.
 */
public class PrivacyListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ROW = 0, LOADING = 1;
    private boolean loading;

    /** @param from the section listed: "Photo", "Horoscope" or "Phone"; every section shows its rows alike */
    public PrivacyListingAdapter(Activity activity, String from) {
    }

    public void showLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        return position < Constants.communicationList.size() ? ROW : LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ROW ? R.layout.member_row : R.layout.list_loading;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ROW) {
            SearchProfileAdapter.bind(holder.itemView, Constants.communicationList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return Constants.communicationList.size() + (loading ? 1 : 0);
    }
}
