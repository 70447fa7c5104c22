package com.brinora.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.ui.activities.ViewProfileActivity;
import com.brinora.utils.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of members in Constants.alllistdata, with a loading row at the end while a page is
 * on its way. A tap opens the member's profile.
 */
public class SearchProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Set while a list action is running, so a second tap doesn't start it again. */
    public static boolean btnDoubleClickFlag = false;
    private static final int ROW = 0, LOADING = 1;
    private final Activity activity;
    private boolean loading;

    /** @param from the list shown; every list opens its rows the same way */
    public SearchProfileAdapter(Activity activity, String from) {
        this.activity = activity;
    }

    public void showLoading(boolean loading) {
        this.loading = loading;
    }

    /** Age, height, place, occupation and education of a member, the empty ones left out. */
    public static String describe(SearchResultsModel.PROFILE p) {
        List<String> parts = new ArrayList<>();
        if (p.AGE != null && !p.AGE.isEmpty()) parts.add(p.AGE + " yrs");
        for (String part : new String[]{p.HEIGHT, p.CITY, p.STATE, p.OCCUPATION, p.EDUCATION}) {
            if (part != null && !part.isEmpty() && !parts.contains(part)) parts.add(part);
        }
        return String.join(", ", parts);
    }

    /** Shows a member's photo, name and details in a member_row. */
    public static void bind(View row, SearchResultsModel.PROFILE p) {
        ((TextView) row.findViewById(R.id.member_name)).setText(CommonUtilities.getInstance().toCamelCase(p.NAME == null ? "" : p.NAME));
        ((TextView) row.findViewById(R.id.member_details)).setText(describe(p));
        int placeholder = "1".equals(Constants.USER_GENDER) ? R.drawable.add_photo_female : R.drawable.add_photo_male;
        CommonUtilities.getInstance().loadGlideImage(row.getContext(), p.THUMBNAME, (ImageView) row.findViewById(R.id.member_photo),
                placeholder, placeholder, 3, false, true);
    }

    @Override
    public int getItemViewType(int position) {
        return position < Constants.alllistdata.size() ? ROW : LOADING;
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
        bind(holder.itemView, Constants.alllistdata.get(position));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ViewProfileActivity.class);
            intent.putExtra("selecteditem", holder.getAdapterPosition());
            intent.putExtra("from", "listorgrid");
            activity.startActivityForResult(intent, 105);
        });
    }

    @Override
    public int getItemCount() {
        return Constants.alllistdata.size() + (loading ? 1 : 0);
    }
}
