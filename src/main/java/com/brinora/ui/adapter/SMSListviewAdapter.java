package com.brinora.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.CommunicationModel;
import com.brinora.ui.listeners.SmsListener;

/**
 * The members in Constants.communicationList with the date of their SMS, and a loading row at
 * the end while a page is on its way. A tap is handed to the listener.
 */
public class SMSListviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ROW = 0, LOADING = 1;
    private final SmsListener listener;
    private boolean loading;

    /** @param from "SMSREC" or "SMSSENT"; both lists show their rows the same way */
    public SMSListviewAdapter(FragmentActivity activity, String from, SmsListener listener) {
        this.listener = listener;
    }

    public void showLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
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
        if (getItemViewType(position) == LOADING) {
            return;
        }
        CommunicationModel.PROFILEDETAIL row = Constants.communicationList.get(position);
        SearchProfileAdapter.bind(holder.itemView, row);
        TextView date = holder.itemView.findViewById(R.id.member_action);
        date.setText(row.DATE);
        date.setVisibility(row.DATE == null || row.DATE.isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.getitemclick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return Constants.communicationList.size() + (loading ? 1 : 0);
    }
}
