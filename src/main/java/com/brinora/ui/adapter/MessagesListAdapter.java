/*
 * Binds a chat thread to a RecyclerView, choosing one of five layouts for each Message from its
 * view type: a text bubble, a chat request with accept and decline buttons, an accepted notice, a
 * declined notice and a date separator. Whether the current user sent the item, from isSelf, sets
 * the bubble side and tick icons, hides the request buttons and picks the notice wording. Accept
 * and decline go to the ChatScreen instance with the item's position, the shared message list and
 * the button row. The declined notice's link closes screens held in Constants and restarts the
 * home screen.
 */
package com.brinora.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.Message;
import com.brinora.helpers.CustomButton;
import com.brinora.ui.activities.ChatScreen;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.fragments.ChatMembersFragment;
import com.brinora.ui.fragments.ViewProfileFragment;
import com.brinora.utils.ExceptionTrack;
import com.brinora.utils.GAAnalyticsOperations;

import java.util.List;

/**
 * This class is implemented for Recycler View List
 */
public class MessagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list itself, not a copy; count, view types and binds all read it directly, so
     * any change to it has to be followed by a notify call.
     */
    private List<Message> messagesItems;
    /**
     * Both holder fields are overwritten on every bind of their type, so each only refers to the
     * most recently bound holder of that type.
     */
    private ChatMessageViewHolder chatMessageViewHolder = null;
    private DateHolder mDateHolder = null;
    private LayoutInflater inflater;

    //constructor for this adapter class
    public MessagesListAdapter(Context context, List<Message> messagesItems) {
        this.context = context;
        this.messagesItems = messagesItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return messagesItems.size();
    }

    // This method is used to know view type current position belong to
    @Override
    public int getItemViewType(int position) {
        // Each Message carries its own view type, which must be 1 to 5 for onCreateViewHolder to
        // return a holder.
        return messagesItems.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // chat message
            case 1:
                View mChatMessageView = inflater.inflate(R.layout.chat_list_item_message, parent, false);
                return new ChatMessageViewHolder(mChatMessageView);

            // interest card
            case 2:
                View mINTERESTCARDVIEW = inflater.inflate(R.layout.chat_interest, parent, false);
                return new InterestViewHolder(mINTERESTCARDVIEW);

            // interest accepted
            case 3:
                View mINTERESTCARDVIEWACCEPTED = inflater.inflate(R.layout.chat_interest_accept, parent, false);
                return new InterestAcceptHolder(mINTERESTCARDVIEWACCEPTED);

            // interest declined
            case 4:
                View mINTERESTCARDVIEWDECLINE = inflater.inflate(R.layout.chat_interest_decline, parent, false);
                return new InterestDeclineHolder(mINTERESTCARDVIEWDECLINE);

            // date separator
            case 5:
                View mMESSAGE_SAMEDAY = inflater.inflate(R.layout.chat_prev_date, parent, false);
                return new DateHolder(mMESSAGE_SAMEDAY);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switches on the holder's type, which RecyclerView took from getItemViewType, so each
        // cast below matches the holder built for that type.
        switch (holder.getItemViewType()) {
            case 1:
                chatMessageViewHolder = (ChatMessageViewHolder) holder;
                chatMessageViewHolder.tvMsg.setBackgroundResource(messagesItems.get(position).isSelf() ? R.drawable.chat_right : R.drawable.chat_left);
                chatMessageViewHolder.llContentParent.setGravity(messagesItems.get(position).isSelf() ? Gravity.RIGHT : Gravity.LEFT);

                // Sent, delivered and read are checked in that order, and each later true flag
                // replaces the icon. A message that is sent, delivered and read therefore shows
                // the read tick, and one with no flag shows none.
                if (messagesItems.get(position).isSelf()) {
                    // Reset before the checks so a reused holder never keeps a tick when none of
                    // the three flags is set.
                    chatMessageViewHolder.tvChatDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (messagesItems.get(position).isSent()) {
                        chatMessageViewHolder.tvChatDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_sent, 0, 0, 0);
                    }
                    if (messagesItems.get(position).isDelivered()) {
                        chatMessageViewHolder.tvChatDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_delivered, 0, 0, 0);
                    }
                    if (messagesItems.get(position).isRead()) {
                        chatMessageViewHolder.tvChatDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_read, 0, 0, 0);
                    }
                } else {
                    // Messages from the other user never show a status icon.
                    chatMessageViewHolder.tvChatDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }


                // Both texts take the static chatFont from ChatMembersFragment, read again on each
                // bind.
                chatMessageViewHolder.tvMsg.setTypeface(ChatMembersFragment.chatFont);
                chatMessageViewHolder.tvChatDate.setTypeface(ChatMembersFragment.chatFont);

                chatMessageViewHolder.tvMsg.setText(messagesItems.get(position).getMessage());
                chatMessageViewHolder.tvChatDate.setText(messagesItems.get(position).getsentTime());
                break;

            case 2:
                final InterestViewHolder interestViewHolder = (InterestViewHolder) holder;

                // The sender of a request never sees the accept or decline buttons; the receiver
                // always does, even on a recycled holder.
                if (messagesItems.get(position).isSelf()) {
                    interestViewHolder.llInterestButtons.setVisibility(View.GONE);
                } else {
                    interestViewHolder.llInterestButtons.setVisibility(View.VISIBLE);
                }


                // Listeners are set again on every bind so they capture this bind's position. The
                // position, the shared list and the button row go to ChatScreen with the accepted
                // status.
                interestViewHolder.btnChatAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatScreen.getInstance().getAcceptdeclineStatus(Constants.MATRIID, ChatScreen.ReceiverId, ChatScreen.STATUS_ACCEPTED, position, messagesItems, interestViewHolder.llInterestButtons, context);
                        // Logged after the request call, once per tap.
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context, context.getResources().getString(R.string.One_To_one_Chat), context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.One_To_one_Accept), 1);
                    }
                });

                interestViewHolder.btnChatDecline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same call as accept, with the declined status.
                        ChatScreen.getInstance().getAcceptdeclineStatus(Constants.MATRIID, ChatScreen.ReceiverId, ChatScreen.STATUS_DECLINED, position, messagesItems, interestViewHolder.llInterestButtons, context);
                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context, context.getResources().getString(R.string.One_To_one_Chat), context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.One_To_one_Decline), 1);
                    }
                });
                break;

            case 3:
                InterestAcceptHolder interestAcceptHolder = (InterestAcceptHolder) holder;
                // An own item shows a fixed line; otherwise the other member's name leads, so a
                // user name of X gives "X Accepted your chat request!".
                if (messagesItems.get(position).isSelf()) {
                    interestAcceptHolder.tvChatAccepted.setText("Chat Request Accepted!");
                } else {
                    interestAcceptHolder.tvChatAccepted.setText(messagesItems.get(position).getUserName() + " Accepted your chat request!");
                }
                interestAcceptHolder.tvChatAcceptTime.setText(messagesItems.get(position).getsentTime());


                break;

            case 4:
                InterestDeclineHolder interestDeclineHolder = (InterestDeclineHolder) holder;

                // The link on a declined notice leaves the chat for the home screen through
                // viewSimilarProfiles.
                interestDeclineHolder.tvChatViewprofile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewSimilarProfiles();
                    }
                });

                if (messagesItems.get(position).isSelf()) {
                    interestDeclineHolder.tvChatDeclined.setText("Chat Request Declined!");
                } else {
                    interestDeclineHolder.tvChatDeclined.setText(messagesItems.get(position).getUserName() + " declined your chat request!");
                }

                interestDeclineHolder.tvChatDeclineTime.setText(messagesItems.get(position).getsentTime());
                break;

            case 5:
                mDateHolder = (DateHolder) holder;
                // The separator text comes from getmiddleDate, not getsentTime.
                mDateHolder.tvChatPrevDate.setText(messagesItems.get(position).getmiddleDate());
                break;
        }

    }

    /**
     * Finishes the chat, view-profile and daily-matches screens held in Constants when they are
     * set, and nulls only DailyMatches. It clears alllistdata only when the flow came from a deep
     * link and resets the view-profile double-click flag before starting the home screen. Any
     * exception goes to ExceptionTrack instead of being thrown.
     */
    private void viewSimilarProfiles() {
        try {
            if (Constants.ChatScreenActivity != null) {
                Constants.ChatScreenActivity.finish();
            }
            if (Constants.viewProfileActivity != null) {
                Constants.viewProfileActivity.finish();
            }
            if (Constants.isFromDeepLinking) {
                Constants.alllistdata = null;
            }
            if (Constants.DailyMatches != null) {
                Constants.DailyMatches.finish();
                Constants.DailyMatches = null;
            }
            if (ViewProfileFragment.vpBtnDblCliFlag) {
                ViewProfileFragment.vpBtnDblCliFlag = false;
            }
            Intent homeIntent = new Intent(context, HomeScreenActivity.class);
            homeIntent.putExtra("from", "allmatches");
            // CLEAR_TASK with NEW_TASK ends every activity in the task and makes the home screen
            // its root; NEW_TASK also lets a context that is not an activity start it.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(homeIntent);
        } catch (Exception e) {
            ExceptionTrack.getInstance().TrackChatCatch(e);
            e.getMessage();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    //view holder class for inflating UI objects
    class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMsg, tvChatDate;
        /**
         * The gravity of this container, not the bubble itself, moves an own message to the right.
         */
        private LinearLayout llContentParent;

        private ChatMessageViewHolder(View view) {
            super(view);
            tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            tvChatDate = (TextView) view.findViewById(R.id.tvChatDate);
            llContentParent = (LinearLayout) view.findViewById(R.id.llContentParent);
        }
    }

    class DateHolder extends RecyclerView.ViewHolder {
        private TextView tvChatPrevDate;


        private DateHolder(View view) {
            super(view);
            tvChatPrevDate = (TextView) view.findViewById(R.id.tvChatPrevDate);
        }
    }

    public class InterestViewHolder extends RecyclerView.ViewHolder {
        private CustomButton btnChatAccept;
        private CustomButton btnChatDecline;
        /**
         * Wraps both buttons, so hiding it hides accept and decline together; it is also the view
         * handed to ChatScreen on a tap.
         */
        private LinearLayout llInterestButtons;

        public InterestViewHolder(View view) {
            super(view);
            llInterestButtons = (LinearLayout) view.findViewById(R.id.llInterestButtons);
            btnChatAccept = (CustomButton) view.findViewById(R.id.btnChatAccept);
            btnChatDecline = (CustomButton) view.findViewById(R.id.btnChatDecline);
        }
    }

    public class InterestAcceptHolder extends RecyclerView.ViewHolder {
        private TextView tvChatAccepted;
        private TextView tvChatAcceptTime;

        public InterestAcceptHolder(View view) {
            super(view);
            tvChatAccepted = (TextView) view.findViewById(R.id.tvChatAccepted);
            tvChatAcceptTime = (TextView) view.findViewById(R.id.tvChatAcceptTime);
        }
    }

    public class InterestDeclineHolder extends RecyclerView.ViewHolder {
        private TextView tvChatDeclined;
        private TextView tvChatDeclineTime;
        /**
         * A text link that is wired to viewSimilarProfiles again on every bind.
         */
        private TextView tvChatViewprofile;

        public InterestDeclineHolder(View view) {
            super(view);
            tvChatDeclined = (TextView) view.findViewById(R.id.tvChatDeclined);
            tvChatDeclineTime = (TextView) view.findViewById(R.id.tvChatDeclineTime);
            tvChatViewprofile = (TextView) view.findViewById(R.id.tvChatViewprofile);
        }
    }


}
