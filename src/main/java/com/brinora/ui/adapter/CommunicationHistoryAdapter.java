/*
 * Shows one row per communication with a member: its date, title, message and an action label. A
 * tap opens the reply screen, with the member's details and the row's fields as extras. The row's
 * TYPE picks both the label and the request code, so the host's onActivityResult can tell which
 * kind of row came back. The host reads the commAction flag through getCommAction.
 */
package com.brinora.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.data.model.CommunicationHistoryModel;
import com.brinora.ui.activities.CommunicationHistoryReplyMessage;
import com.brinora.utils.CommonUtilities;

import java.util.ArrayList;

/**
 * The rows of the communications with one member. A tap opens the row in
 * CommunicationHistoryReplyMessage: to reply to a mail (request 109), to answer an interest with a
 * mail (110), to read an exchange already replied to (113), or to send another mail (114).
 */
public class CommunicationHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * The other member's details, copied into the reply intent of every row whatever its type.
     */
    private final String oppMatriId, maskedOppMatriId, oppName, oppImage;
    /**
     * The caller's list object itself, so its later changes show here after a notify.
     */
    private final ArrayList<CommunicationHistoryModel.DATAS> list;
    private boolean commAction;

    /** oppPublish, oppPhoneProtected and the FragmentManager are not used by any row yet. */
    public CommunicationHistoryAdapter(Activity activity, String oppMatriId, String maskedOppMatriId, String oppName, String oppImage,
                                       String oppPublish, String oppPhoneProtected, ArrayList<CommunicationHistoryModel.DATAS> list,
                                       FragmentManager fragmentManager) {
        this.activity = activity;
        this.oppMatriId = oppMatriId;
        this.maskedOppMatriId = maskedOppMatriId;
        this.oppName = oppName;
        this.oppImage = oppImage;
        this.list = list;
    }

    /** True once a reply screen was opened to send a mail. */
    public boolean getCommAction() {
        return commAction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comm_history_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // MESSAGE and TYPE are used with no null check, so every row needs both non-null. row is
        // final because the click lambda captures it.
        final CommunicationHistoryModel.DATAS row = list.get(position);
        // The message text is TITLECONTENT when MESSAGE is empty. Otherwise it is MESSAGE with its
        // HTML tags removed by getHtmlTagRemover.
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.comm_date)).setText(CommonUtilities.getInstance().dateFormat(row.DATE, 1));
        ((TextView) view.findViewById(R.id.comm_title)).setText(row.TITLE);
        ((TextView) view.findViewById(R.id.comm_message)).setText(row.MESSAGE.isEmpty() ? row.TITLECONTENT
                : CommonUtilities.getInstance().getHtmlTagRemover(row.MESSAGE));
        final int requestCode;
        int label;
        // TYPE is matched without regard to case: "vr" gives 109, "Rn" gives 110 and "" gives 113.
        // Any other value, such as "XY", falls through to 114.
        if (row.TYPE.equalsIgnoreCase("VR")) {
            requestCode = 109;
            label = R.string.comm_action_reply;
        } else if (row.TYPE.equalsIgnoreCase("RN")) {
            requestCode = 110;
            label = R.string.comm_action_answer;
        } else if (row.TYPE.isEmpty()) {
            requestCode = 113;
            label = R.string.comm_action_read;
        } else {
            requestCode = 114;
            label = R.string.comm_action_message;
        }
        ((TextView) view.findViewById(R.id.comm_action)).setText(label);
        view.setOnClickListener(v -> {
            Intent intent = new Intent(activity, CommunicationHistoryReplyMessage.class);
            intent.putExtra("oppMatriID", oppMatriId);
            intent.putExtra("maskedMatriId", maskedOppMatriId);
            intent.putExtra("oppName", oppName);
            intent.putExtra("oppImage", oppImage);
            intent.putExtra("oppCommTitle", row.TITLE);
            intent.putExtra("oppCommMessage", row.MESSAGE);
            intent.putExtra("oppCommDate", row.DATE);
            intent.putExtra("oppCommMsgType", row.MSGTYPE);
            intent.putExtra("oppCommMsgId", row.MSGID);
            intent.putExtra("oppCommRepliedMessage", row.REPLIEDMESSAGE);
            intent.putExtra("oppType", row.TYPE);
            intent.putExtra("oppMsgPriority", row.PRIORITY);
            intent.putExtra("oppCommTitleContent", row.TITLECONTENT);
            intent.putExtra("CallFrom", "commHistory");
            // "callFrom" differs from "CallFrom" above only in case, and Intent extra keys are
            // case-sensitive, so a replied row carries both. Every other row sets commAction
            // instead, at the tap, before the screen returns.
            if (requestCode == 113) {
                intent.putExtra("callFrom", "replied");
            } else {
                // Nothing here clears the flag, so after the first such tap it stays true for the
                // adapter's life.
                commAction = true;
            }
            activity.startActivityForResult(intent, requestCode);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
