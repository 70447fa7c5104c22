/*
 * Shows up to five profile cards for one home-dashboard list and wires each card's shortlist,
 * interest/mail, chat and overflow actions. setList sets the row count and swaps the shared
 * Constants.alllistdata for a shallow copy of the new list. onBindViewHolder fills each card from
 * that shared list, using the row's flags, the viewer's paid status and gender from Constants, and
 * the `from` code that names which list is shown. Click handlers pass row positions to
 * CommonServiceCodes helpers with this adapter as listener. Results come back through returnData,
 * which patches the row in the shared list, refreshes the dashboard adapters and rebinds;
 * send_text, strInterContent and currentmatriid carry state between these handlers.
 */
package com.brinora.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.helpers.CustomButton;
import com.brinora.helpers.CustomTextView;
import com.brinora.ui.activities.ChatScreen;
import com.brinora.ui.activities.HomeScreenActivity;
import com.brinora.ui.activities.ViewProfileActivity;
import com.brinora.ui.fragments.ShortlistSendinterestDialog;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;

import java.util.ArrayList;

/**
 * Implements ShortlistSendinterestDialog.Listener itself, so the service calls and dialogs it
 * starts report their outcome to returnData on this same adapter.
 */
public class BottomRecyclerAdapter extends RecyclerView.Adapter<BottomRecyclerAdapter.ViewHolder> implements ShortlistSendinterestDialog.Listener {

    /**
     * Hosting activity, used as Context for resources and toasts, to start activities (including
     * startActivityForResult), and cast to FragmentActivity in returnData to show a dialog.
     */
    private Activity mContext;
    /**
     * Description builder for the row being bound; it is an instance field rather than a local, so
     * it only holds the text of the most recent bind.
     */
    private StringBuilder des;
    /**
     * Ordered profile fields feeding des; rebuilt at the start of every bind, and its index 0 is
     * treated as the age.
     */
    private ArrayList<String> descriptionContent;
    /**
     * List-source code such as "LM", "ALL", "SP", "block", "ignore" or "VN", compared
     * case-insensitively to pick button labels, enabled states and analytics categories.
     */
    private String from;
    /**
     * Compound drawables of whichever button was tinted last; only element 0, the start drawable,
     * is used.
     */
    private Drawable[] drawable;
    /**
     * Row count returned by getItemCount; it reads 4 until setList runs, then is capped at 5.
     */
    private int count=4;

    /**
     * `from` is kept for the adapter's lifetime, so one adapter instance serves a single list
     * type.
     */
    public BottomRecyclerAdapter(Activity mContext, String from) {
        this.mContext = mContext;
        this.from=from;
        // Lets the anonymous click handlers and returnData pass this adapter to the service
        // helpers and the dialog as their callback.
        this.listener=this;
    }

    /**
     * Caps the visible rows at five, e.g. a list of 8 gives count 5, a list of 3 gives 3, and a
     * null or empty list gives 0; it does not call notifyDataSetChanged, so the caller has to
     * refresh the adapter.
     */
    public void setList(ArrayList<SearchResultsModel.PROFILE> list){
        if(list!=null&&list.size()>0) {
            if(list.size()<=5)
                count=list.size();
            else
                count=5;
        }
        else {
            count=0;
        }
        // The shared list is replaced only when it already exists; if Constants.alllistdata is
        // null it stays null, count may still be above zero, and the guard in onBindViewHolder
        // then skips every row.
        if (Constants.alllistdata != null && list!=null) {
            // clone() returns Object, hence the cast; the copy is shallow, so the PROFILE objects
            // are shared with the caller's list and later edits to fields such as MSGINT or
            // PROFILESHORTLISTED show in both.
            Constants.alllistdata = (ArrayList<SearchResultsModel.PROFILE>) list.clone();
        }
    }

    /**
     * Holds the card's views; lookups run once per inflated view and the holder is reused for
     * other positions, so bind code must reset any state it changes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        LinearLayout layCommAction;
        private CustomButton shorlist_or_deleteButton;
        private RelativeLayout shorlist_or_deleteLayout;
        private CustomButton send_interestButton;
        private RelativeLayout send_interestLayout;
        ImageView profileimage;
        CustomTextView profileMatriId;
        CustomTextView profileUsername;
        CustomTextView profileDesc;
        CustomTextView date_textView, date_support;
        TextView memberShip;
        ImageView ivContentPopup;
        ImageView viewed;
        private CustomButton chatButton;
        private RelativeLayout chatLayout;
        LinearLayout laylistBorder;
        FrameLayout tvFeatureProfile;
        CustomTextView tvUpgradeNow, tvUpgradeTo;
        ImageView ivlockActivate;
        FrameLayout banner;

        public ViewHolder(View view) {
            super(view);
            // If any lookup or cast throws, the trace is printed and the fields after that point
            // stay null, which bind code would later dereference.
            try {
                cardView = (CardView) view.findViewById(R.id.card_view);
                // The card background is set once at creation rather than on each bind, so a
                // recycled card keeps it.
                cardView.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_edittext));
                layCommAction = (LinearLayout) view.findViewById(R.id.layCommAction);
                shorlist_or_deleteButton = (CustomButton) view.findViewById(R.id.shorlist_or_deleteButton);
                shorlist_or_deleteLayout = (RelativeLayout) view.findViewById(R.id.shorlist_or_deleteLayout);
                send_interestButton = (CustomButton) view.findViewById(R.id.send_interestButton);
                send_interestLayout = (RelativeLayout) view.findViewById(R.id.send_interestLayout);
                profileimage = (ImageView) view.findViewById(R.id.profileimg);
                profileMatriId = (CustomTextView) view.findViewById(R.id.profileMatriId);
                profileUsername = (CustomTextView) view.findViewById(R.id.profileUsername);
                profileDesc = (CustomTextView) view.findViewById(R.id.profileDesc);
                date_textView = (CustomTextView) view.findViewById(R.id.date_textView);
                date_support = (CustomTextView) view.findViewById(R.id.date_support);
                memberShip = (TextView) view.findViewById(R.id.memberShip);
                ivContentPopup = (ImageView) view.findViewById(R.id.ivContentPopup);
                viewed = (ImageView) view.findViewById(R.id.viewed);
                chatButton = (CustomButton) view.findViewById(R.id.chatButton);
                chatLayout = (RelativeLayout) view.findViewById(R.id.chatLayout);
                laylistBorder = (LinearLayout) view.findViewById(R.id.laylistBorder);
                tvFeatureProfile = (FrameLayout) view.findViewById(R.id.tvFeatureProfile);
                tvUpgradeNow = (CustomTextView) view.findViewById(R.id.tvUpgradeNow);
                tvUpgradeTo = (CustomTextView) view.findViewById(R.id.tvUpgradeTo);
                ivlockActivate = (ImageView) view.findViewById(R.id.ivlockActivate);
                // The action row starts visible; bind hides it again for the "block" and "ignore"
                // lists on free accounts.
                layCommAction.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes parent so the item gets its layout parameters, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_profile_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row's own click handler reads this tag back to find the profile index.
        holder.laylistBorder.setTag(position);
        // count and the shared list can disagree (count is 4 before setList, or the list may be
        // shorter), so when the list is null, empty or shorter than position, the whole bind is
        // skipped and the recycled card keeps its old content.
        if (Constants.alllistdata != null && Constants.alllistdata.size() > 0 && position < Constants.alllistdata.size()) {
            holder.laylistBorder.setGravity(Gravity.CENTER);
            // Any ISMASK value other than "0" marks a locked profile and shows the lock badge; the
            // action row stays visible either way.
            if (!Constants.alllistdata.get(position).ISMASK.equals("0")) {
                holder.layCommAction.setVisibility(View.VISIBLE);
                holder.ivlockActivate.setVisibility(View.VISIBLE);
            } else {
                holder.layCommAction.setVisibility(View.VISIBLE);
                holder.ivlockActivate.setVisibility(View.GONE);
            }
            // First pass for "TD" profiles; setOnClickListener makes a view clickable again, so
            // the listeners attached further down undo these calls, and the block after the try
            // repeats them.
            if (Constants.alllistdata.get(position).PROFILESTATUS != null) {
                if (Constants.alllistdata.get(position).PROFILESTATUS.equalsIgnoreCase("TD")) {
                    holder.profileimage.setClickable(false);
                    holder.shorlist_or_deleteLayout.setClickable(false);
                    holder.send_interestLayout.setClickable(false);
                    holder.chatLayout.setClickable(false);
                    holder.ivContentPopup.setClickable(false);
                    holder.profileMatriId.setText(Constants.alllistdata.get(position).MATRIID);
                }
            }
            // Wraps the rest of the bind; the catch only reads the exception's message, so a
            // failure (for example a null field on the profile) silently skips every later step
            // for this row.
            try {
                // Reset per bind, since these fields would otherwise still hold the previous row's
                // text.
                des = new StringBuilder();
                descriptionContent = new ArrayList<>();
                /*Feature profile changes*/
                if (Constants.alllistdata.get(position).PROFILEHIGHLIGHTER.equalsIgnoreCase("1")) {
                    // A PROFILEHIGHLIGHTER of "1" shows the featured-profile frame; any other
                    // value hides it.
                    holder.tvFeatureProfile.setVisibility(View.VISIBLE);
                } else {
                    holder.tvFeatureProfile.setVisibility(View.GONE);
                }
                // A non-empty NAME builds a summary from profile fields; an empty NAME gets the
                // fixed unavailable message instead.
                if (!Constants.alllistdata.get(position).NAME.isEmpty()) {
                    // When CITY equals STATE (ignoring case) STATE is left out, so a place is not
                    // printed twice.
                    if (Constants.alllistdata.get(position).CITY.equalsIgnoreCase(Constants.alllistdata.get(position).STATE)) {
                        descriptionContent.add(Constants.alllistdata.get(position).AGE);
                        descriptionContent.add(Constants.alllistdata.get(position).HEIGHT);
                        descriptionContent.add(Constants.alllistdata.get(position).CASTE);
                        descriptionContent.add(Constants.alllistdata.get(position).CITY);
                        descriptionContent.add(Constants.alllistdata.get(position).COUNTRY);
                        descriptionContent.add(Constants.alllistdata.get(position).OCCUPATION);
                        descriptionContent.add(Constants.alllistdata.get(position).EDUCATION);
                        // Empty fields are skipped and index 0 gets the " yrs" suffix; e.g. AGE
                        // "27", HEIGHT "", CASTE "A", CITY "B", COUNTRY "C", OCCUPATION "",
                        // EDUCATION "D" gives "27 yrs, A, B, C, D, ", with the trailing separator
                        // handed to removeLastComma. If AGE is empty, no "yrs" appears at all.
                        for (int i = 0; i < descriptionContent.size(); i++) {
                            if (!descriptionContent.get(i).isEmpty()) {
                                if (i == 0) {
                                    des = des.append(descriptionContent.get(i)).append(" yrs, ");
                                } else {
                                    des = des.append(descriptionContent.get(i)).append(", ");
                                }
                            }
                        }
                    } else if (!Constants.alllistdata.get(position).CITY.equalsIgnoreCase(Constants.alllistdata.get(position).STATE)) {
                        descriptionContent.add(Constants.alllistdata.get(position).AGE);
                        descriptionContent.add(Constants.alllistdata.get(position).HEIGHT);
                        descriptionContent.add(Constants.alllistdata.get(position).CASTE);
                        descriptionContent.add(Constants.alllistdata.get(position).CITY);
                        descriptionContent.add(Constants.alllistdata.get(position).STATE);
                        descriptionContent.add(Constants.alllistdata.get(position).COUNTRY);
                        descriptionContent.add(Constants.alllistdata.get(position).OCCUPATION);
                        descriptionContent.add(Constants.alllistdata.get(position).EDUCATION);
                        for (int i = 0; i < descriptionContent.size(); i++) {
                            if (!descriptionContent.get(i).isEmpty()) {
                                if (i == 0) {
                                    des = des.append(descriptionContent.get(i)).append(" yrs, ");
                                } else {
                                    des = des.append(descriptionContent.get(i)).append(", ");
                                }
                            }
                        }
                    }
                } else if (Constants.alllistdata.get(position).NAME.isEmpty()) {
                    // The message carries its own trailing ", " so it passes through
                    // removeLastComma the same way as a built summary.
                    descriptionContent.add("This profile is currently deleted or unavailable., ");
                    des = des.append(descriptionContent.get(0));
                }
                // Shows the masked ID, or clears the text; this overwrites the unmasked MATRIID
                // set for "TD" rows above, which the block after the try restores.
                if (!Constants.alllistdata.get(position).MASKEDMATRIID.isEmpty()) {
                    holder.profileMatriId.setText(Constants.alllistdata.get(position).MASKEDMATRIID);
                } else {
                    holder.profileMatriId.setText("");
                }
                // des always ends in ", " when non-empty here, so removeLastComma receives the
                // same shape on every path.
                holder.profileDesc.setText(CommonUtilities.getInstance().removeLastComma(des.toString()));
                // Name is camel-cased and then trimmed; for an empty NAME this gives the empty
                // string.
                holder.profileUsername.setText(CommonUtilities.getInstance().toCamelCase(Constants.alllistdata.get(position).NAME).trim());
                //set profile pic
                try {
                    // Gender "1" loads the thumbnail with the female placeholder, "2" with the
                    // male one; for other values no load is made and the image view keeps whatever
                    // the recycled card showed.
                    if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                        CommonUtilities.getInstance().loadGlideImage(mContext, Constants.alllistdata.get(position).THUMBNAME, holder.profileimage, -1, R.drawable.add_photo_female, 3, false, true);
                    } else if (Constants.USER_GENDER.equalsIgnoreCase("2")) {
                        CommonUtilities.getInstance().loadGlideImage(mContext, Constants.alllistdata.get(position).THUMBNAME, holder.profileimage, -1, R.drawable.add_photo_male, 3, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //showing the profile viewedMe icon
                if (!Constants.alllistdata.get(position).MARKASVIEWED.equalsIgnoreCase("0")) {
                    holder.viewed.setVisibility(View.VISIBLE);
                } else if (Constants.alllistdata.get(position).MARKASVIEWED.equalsIgnoreCase("0")) {
                    holder.viewed.setVisibility(View.GONE);
                }
                // An already-shortlisted profile ("Y") hides the overflow popup icon; other values
                // show it.
                if (Constants.alllistdata.get(position).PROFILESHORTLISTED.equalsIgnoreCase("Y")) {
                    holder.ivContentPopup.setVisibility(View.GONE);
                } else {
                    holder.ivContentPopup.setVisibility(View.VISIBLE);
                }
                // The chat icon is set fresh on every bind so a tint applied for a previous row
                // does not carry over to this one.
                holder.chatButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pay_chat), null, null, null);
                // Index 0 is the start (left) drawable, the only one set above.
                drawable = holder.chatButton.getCompoundDrawables();
                if (Constants.alllistdata.get(position).ONLINEFLAG.equalsIgnoreCase("1")) {
                    // mutate() gives this button its own drawable state, so the color filter does
                    // not spread to other views drawing the same resource.
                    drawable[0].mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccentNew), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    holder.chatButton.setText("Chat Now");

                } else if (Constants.alllistdata.get(position).ONLINEFLAG.equalsIgnoreCase("0")) {
                    drawable[0].mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.edit_box_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    // Offline profiles show their ONLINESTATUS text in grey; an ONLINEFLAG other
                    // than "1" or "0" leaves the icon untinted and the label from the previous
                    // bind.
                    holder.chatButton.setText(Constants.alllistdata.get(position).ONLINESTATUS);
                }

                /**
                 * shortlist button for match lists, remove button for the shortlisted list
                 */
                if (from.equalsIgnoreCase("LM") || from.equalsIgnoreCase("ALL") ||
                        from.equalsIgnoreCase("whoviewed") || from.equalsIgnoreCase("whoshortlisted") ||
                        from.equalsIgnoreCase("today") || from.equalsIgnoreCase("block") ||
                        from.equalsIgnoreCase("ignore") || from.equalsIgnoreCase("VN")||from.equalsIgnoreCase("VC")||from.equalsIgnoreCase("CV")) {

                    // Match-style lists show no date and a Shortlist/Shortlisted toggle driven by
                    // PROFILESHORTLISTED; lists not named here and not "SP" leave these views as
                    // the recycled card had them.
                    holder.date_textView.setVisibility(View.GONE);
                    holder.date_support.setVisibility(View.GONE);

                    if (Constants.alllistdata.get(position).PROFILESHORTLISTED.equalsIgnoreCase("Y")) {
                        holder.shorlist_or_deleteButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.shortlisted), null, null, null);
                        holder.shorlist_or_deleteButton.setText("Shortlisted");

                    } else {
                        holder.shorlist_or_deleteButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.shortlist), null, null, null);
                        holder.shorlist_or_deleteButton.setText("Shortlist");
                    }
                } else if (from.equalsIgnoreCase("SP")) {
                    // The shortlisted-profiles list never shows the overflow popup, since its
                    // button already offers removal.
                    holder.ivContentPopup.setVisibility(View.GONE);
                    // "TD" rows in the "SP" list get the blocked background and disabled actions
                    // in place of the date; other rows take back a recycled row's actions.
                    if (!Constants.alllistdata.get(position).PROFILESTATUS.equalsIgnoreCase("TD")) {
                        holder.date_textView.setVisibility(View.VISIBLE);
                        holder.date_support.setVisibility(View.VISIBLE);
                        holder.date_textView.setText("Shortlisted On" + "\n" + Constants.alllistdata.get(position).DATESHORLISTED);
                        holder.shorlist_or_deleteButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_delete_gray), null, null, null);
                        holder.shorlist_or_deleteButton.setText("Remove");
                        holder.send_interestLayout.setBackgroundResource(0);
                        holder.shorlist_or_deleteLayout.setBackgroundResource(0);
                        holder.shorlist_or_deleteLayout.setEnabled(true);
                        holder.send_interestLayout.setEnabled(true);
                    } else if (Constants.alllistdata.get(position).PROFILESTATUS.equalsIgnoreCase("TD")) {
                        holder.send_interestLayout.setBackgroundResource(R.color.block_text_color);
                        holder.shorlist_or_deleteLayout.setBackgroundResource(R.color.block_text_color);
                        holder.shorlist_or_deleteLayout.setEnabled(false);
                        holder.send_interestLayout.setEnabled(false);
                    }
                }

                /*
                 * send interest/mail selection
                 */
                if (!Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                    // Free account: the interest button's label depends on whether an interest was
                    // already sent (MSGINT "1") and, for block and ignore lists, the row is also
                    // locked.
                    if (!from.equalsIgnoreCase("block") && !from.equalsIgnoreCase("ignore")) {
                        if (Constants.alllistdata.get(position).MSGINT.equalsIgnoreCase("1")) {
                            // After an interest is sent, even positions offer "Send Mail" and odd
                            // positions "View Number" (e.g. positions 0, 2, 4 vs 1, 3); the click
                            // handler reads this label back, so it decides what a tap does.
                            if (position % 2 == 0) {
                                holder.send_interestButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.send_mail), null, null, null);
                                holder.send_interestButton.setText("Send Mail");
                                if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                                    holder.tvUpgradeTo.setText("to send her mail directly");
                                } else {
                                    holder.tvUpgradeTo.setText("to send him mail directly");
                                }
                            } else {
                                holder.send_interestButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icn_mobile), null, null, null);
                                // Same mutate-then-tint step as the chat icon, so only this
                                // button's phone icon takes the accent color.
                                drawable = holder.send_interestButton.getCompoundDrawables();
                                drawable[0].mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccentNew), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                holder.send_interestButton.setText("View Number");
                                if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                                    holder.tvUpgradeTo.setText("to view her number");
                                } else {
                                    holder.tvUpgradeTo.setText("to view him number");
                                }
                            }
                        } else {
                            holder.send_interestButton.setText("Send Interest");
                        }
                    } else if (from.equalsIgnoreCase("block") || from.equalsIgnoreCase("ignore"))  {
                        if (Constants.alllistdata.get(position).MSGINT.equalsIgnoreCase("1")) {
                            holder.send_interestButton.setText("Interest Sent");
                        } else {
                            holder.send_interestButton.setText("Send Interest");
                        }
                        holder.shorlist_or_deleteLayout.setEnabled(false);
                        holder.send_interestLayout.setEnabled(false);
                        holder.chatLayout.setEnabled(false);
                        holder.layCommAction.setVisibility(View.GONE);
                    }
                } else if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                    if (!from.equalsIgnoreCase("block") && !from.equalsIgnoreCase("ignore")) {
                        holder.send_interestButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.send_mail), null, null, null);
                        holder.send_interestButton.setText("Send Mail");
                    } else if (from.equalsIgnoreCase("block") || from.equalsIgnoreCase("ignore"))  {
                        holder.send_interestButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.send_mail), null, null, null);
                        holder.send_interestButton.setText("Send Mail");
                        holder.shorlist_or_deleteLayout.setEnabled(false);
                        holder.send_interestLayout.setEnabled(false);
                        holder.chatLayout.setEnabled(false);
                    }
                }
                // The badge shows for paid profiles or PRIVILAGE "10"; the mapping is "0" GOLD,
                // "2" PLATINUM, "3"/"4"/"10" ASSISTED, "5" DIAMOND, "9" PREMIUM, and any other
                // code leaves the badge visible with the recycled card's text and color.
                if (Constants.alllistdata.get(position).PAIDSTATUS.equalsIgnoreCase("1")||Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("10")) {
                    holder.memberShip.setVisibility(View.VISIBLE);
                    if (Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("0")) {
                        holder.memberShip.setText("GOLD");
                        holder.memberShip.setTextColor(ContextCompat.getColor(mContext, R.color.gold_text_new));
                    } else if (Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("2")) {
                        holder.memberShip.setText("PLATINUM");
                        holder.memberShip.setTextColor(ContextCompat.getColor(mContext, R.color.platinum_bg));
                    } else if (Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("4") || Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("3")||Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("10")) {
                        holder.memberShip.setText("ASSISTED");
                        holder.memberShip.setTextColor(ContextCompat.getColor(mContext, R.color.assisted_bg_new));

                    } else if (Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("5")) {
                        holder.memberShip.setText("DIAMOND");
                        holder.memberShip.setTextColor(ContextCompat.getColor(mContext, R.color.diamond_bg));
                    } else if (Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("9")) {
                        holder.memberShip.setText("PREMIUM");
                        holder.memberShip.setTextColor(ContextCompat.getColor(mContext, R.color.premimum_bg_new));

                    }
                } else {
                    holder.memberShip.setVisibility(View.GONE);
                }
                // Each listener captures the bind-time position and is replaced on the next bind,
                // so it always acts on the slot in Constants.alllistdata that this card last
                // showed.
                holder.profileimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                // The image helper receives the position, the list code and a
                                // category prefix ending in " - " for its own analytics label.
                                CommonServiceCodes.getInstance().profileImageListOrGrid(mContext, position,from,mContext.getResources().getString(R.string.category_dashboard) + " - ");
                            } else {
                                CommonUtilities.getInstance().displayToastMessage(mContext.getResources().getString(R.string.network_msg), mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Tapping the name opens the profile only for unmasked rows; masked rows log a
                // promotion event and show the upgrade popup. Offline taps do nothing here, with
                // no toast.
                holder.profileUsername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                // ISMASK is read before the bounds check on the next line, so an
                                // out-of-range position throws here and lands in the catch.
                                if (Constants.alllistdata.get(position).ISMASK.equals("0")) {
                                    if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null) {
                                        gotoViewProfile(position);
                                    }
                                } else {
                                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_Dvm_promotion), mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches), mContext.getResources().getString(R.string.dvm_lebel_lock_icon), 1L);
                                    CommonUtilities.getInstance().showPromoPopup(mContext, mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Unlike the name handler, every check is combined, so a null list, stale position
                // or null row also falls through to the promotion branch, not only a masked
                // profile.
                holder.profileMatriId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null && Constants.alllistdata.get(position).ISMASK.equals("0")) {
                                    gotoViewProfile(position);
                                } else {
                                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_Dvm_promotion), mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches), mContext.getResources().getString(R.string.dvm_lebel_lock_icon), 1L);
                                    CommonUtilities.getInstance().showPromoPopup(mContext, mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The lock badge only ever leads to the promotion popup, and only when the network
                // is up.
                holder.ivlockActivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_Dvm_promotion), mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches), mContext.getResources().getString(R.string.dvm_lebel_lock_icon), 1L);
                                CommonUtilities.getInstance().showPromoPopup(mContext, mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                /**
                 * shortlisting the profile
                 */
                holder.shorlist_or_deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null) {
                                    // Kept for returnData, which puts this ID into the
                                    // send-interest dialog it may open.
                                    currentmatriid = Constants.alllistdata.get(position).MATRIID;
                                    // "dash" names the calling screen to the helper, and listener
                                    // routes the outcome back to returnData on this adapter.
                                    CommonServiceCodes.getInstance().shortlistListOrGrid(null, "dash", listener, mContext, position, from, Constants.alllistdata.get(position).MATRIID, mContext.getResources().getString(R.string.category_List_View) + " - ");
                                }
                            } else {
                                // Offline taps clear the static double-tap flag owned by
                                // SearchProfileAdapter before the toast, so that flag does not
                                // stay set from this screen.
                                if (SearchProfileAdapter.btnDoubleClickFlag) {
                                    SearchProfileAdapter.btnDoubleClickFlag = false;
                                }
                                CommonUtilities.getInstance().displayToastMessage(mContext.getResources().getString(R.string.network_msg), mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.shorlist_or_deleteLayout.setTag(position);
                holder.send_interestLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Paid accounts go straight to the mail composer; free accounts use
                            // the label set during bind.
                            if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                                if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null) {
                                    // MSGINT is set on the shared row before the request, so any
                                    // rebind shows the interest as sent whatever the server
                                    // answers.
                                    Constants.alllistdata.get(position).MSGINT = "1";
                                    // The tag equals the bind position, so only the first row with
                                    // an assisted privilege ("3", "4" or "10") sends the operation
                                    // "sendinterest~" plus the express-assisted label; other rows
                                    // send plain "sendinterest".
                                    if (Integer.parseInt(view.getTag().toString()) == 0 && (Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("4") || Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("3")||Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("10"))) {
                                        CommonServiceCodes.getInstance().sendMailAutoFill(mContext, listener, Constants.alllistdata.get(position).MATRIID, "paidmember", "sendinterest~" + mContext.getResources().getString(R.string.label_Send_Express_Assisted), mContext.getResources().getString(R.string.category_dashboard), "", Constants.alllistdata.get(position).NAME, Constants.alllistdata.get(position).THUMBNAME);
                                    } else {
                                        CommonServiceCodes.getInstance().sendMailAutoFill(mContext, listener, Constants.alllistdata.get(position).MATRIID, "paidmember", "sendinterest", mContext.getResources().getString(R.string.category_dashboard), "", Constants.alllistdata.get(position).NAME, Constants.alllistdata.get(position).THUMBNAME);
                                    }
                                }
                                // Only the "All" list is logged under All Matches; every other
                                // list code is logged as Latest Matches.
                                if (from.equalsIgnoreCase("All")) {
                                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_Extended_PM), mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_All_Matches), mContext.getResources().getString(R.string.label_Send_Mail), 1L);
                                } else {
                                    GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_Extended_PM), mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches), mContext.getResources().getString(R.string.label_Send_Mail), 1L);
                                }

                            } else {

                                // Looks up the interest button from the tapped layout's parent and
                                // stores its label in the shared send_text, which the upgrade link
                                // handler reads later.
                                CustomButton text = (CustomButton) ((View) view.getParent()).findViewById(R.id.send_interestButton);
                                send_text = text.getText().toString();
                                if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null) {
                                    // "Send Interest" sends the interest through the helper with
                                    // the list code as the source screen and listener for the
                                    // result.
                                    if (send_text.equalsIgnoreCase("Send Interest")) {
                                        String fromScreen;
                                        fromScreen = from;
                                        String actionclick = mContext.getResources().getString(R.string.action_click);

                                        // Same first-row assisted rule as the paid path, picking
                                        // the analytics label for the interest request.
                                        String labelName = (Integer.parseInt(view.getTag().toString()) == 0 && (Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("4") || Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("3")||Constants.alllistdata.get(position).PRIVILAGE.equalsIgnoreCase("10"))) ? mContext.getResources().getString(R.string.label_Send_Express_Assisted) :
                                                mContext.getResources().getString(R.string.label_Extended_Send_Intrest);
                                        CommonServiceCodes.getInstance().sendinterestListOrGrid(view, "new_home", mContext, position, Constants.alllistdata.get(position).THUMBNAME, mContext.getResources().getString(R.string.category_dashboard), Constants.alllistdata.get(position).MATRIID, listener, fromScreen, actionclick, labelName, "", "");
                                    } else if (send_text.equalsIgnoreCase("View Number")) {
                                        strInterContent = "Become a premium member & contact " + Constants.alllistdata.get(position).NAME + " directly";
                                        CommonServiceCodes.getInstance().showContexualPaymentPromo(mContext, strInterContent, Constants.alllistdata.get(position).THUMBNAME, null, mContext.getResources().getString(R.string.interests), mContext.getResources().getString(R.string.category_dashboard), mContext.getResources().getString(R.string.label_contexual_promo) + " - " + mContext.getResources().getString(R.string.label_view_number));
                                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches), mContext.getResources().getString(R.string.action_click), mContext.getResources().getString(R.string.label_contexual_promo) + " - " + mContext.getResources().getString(R.string.label_view_number), 1L);
                                    } else {
                                        strInterContent = "Become a premium member & contact " + Constants.alllistdata.get(position).NAME + " directly";
                                        CommonServiceCodes.getInstance().showContexualPaymentPromo(mContext, strInterContent, Constants.alllistdata.get(position).THUMBNAME, null, mContext.getResources().getString(R.string.interest_send_already), mContext.getResources().getString(R.string.category_dashboard), mContext.getResources().getString(R.string.label_contexual_promo) + " - " + mContext.getResources().getString(R.string.label_Send_Mail));
                                        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches), mContext.getResources().getString(R.string.action_click), mContext.getResources().getString(R.string.label_contexual_promo) + " - " + mContext.getResources().getString(R.string.label_Send_Mail), 1L);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Read back as view.getTag() in the handler above to detect the first row.
                holder.send_interestLayout.setTag(position);
                // send_text holds the label from the most recent free-account tap on any card's
                // interest button, not necessarily this card's, and starts as "", so before any
                // tap the else branch runs.
                holder.tvUpgradeNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null) {
                            if (send_text.equalsIgnoreCase("View Number")) {
                                strInterContent = "Become a premium member & contact " + Constants.alllistdata.get(position).NAME + " directly";
                                CommonServiceCodes.getInstance().showContexualPaymentPromo(mContext, strInterContent, Constants.alllistdata.get(position).THUMBNAME, null, mContext.getResources().getString(R.string.interests), mContext.getResources().getString(R.string.category_dashboard), mContext.getResources().getString(R.string.label_contexual_promo) + " - " + mContext.getResources().getString(R.string.label_Send_Mail));
                            } else {
                                // Builds the already-sent message, ending with "her" for viewer
                                // gender "1" and "him" for any other value.
                                strInterContent = "Interest already sent. Become a premium member & contact ";
                                if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                                    strInterContent = strInterContent + "her directly";
                                } else {
                                    strInterContent = strInterContent + "him directly";
                                }
                                CommonServiceCodes.getInstance().showContexualPaymentPromo(mContext, strInterContent, Constants.alllistdata.get(position).THUMBNAME, null, mContext.getResources().getString(R.string.interest_send_already), mContext.getResources().getString(R.string.category_dashboard), mContext.getResources().getString(R.string.label_contexual_promo) + " - " + mContext.getResources().getString(R.string.label_Send_Express_Interest));
                            }
                        }
                    }
                });
                holder.chatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Masked rows take the chat promotion and return before the network and
                        // chat-status checks.
                        if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null) {
                            if (!Constants.alllistdata.get(position).ISMASK.equals("0")) { //promo for DVM locked members
                                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_Dvm_promotion), mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches), mContext.getResources().getString(R.string.label_Chat_button), 1L);
                                CommonUtilities.getInstance().showChatPromoPopup(mContext, mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_Latest_Matches));
                                return;
                            }
                            // Constants.ChatStatus gates chat globally: 1 shows a maintenance
                            // alert, 2 a chat-off alert, 0 continues, and any other value does
                            // nothing.
                            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                                if (Constants.ChatStatus == 1) {
                                    ChatScreen.getInstance().showAppUpgradeAlert(mContext, mContext.getResources().getString(R.string.chat_under_maintainance), false);
                                    return;
                                }
                                if (Constants.ChatStatus == 2) {
                                    ChatScreen.getInstance().showAppUpgradeAlert(mContext, mContext.getResources().getString(R.string.chat_off), false);
                                    return;
                                }
                                if (Constants.ChatStatus == 0) {
                                    // An offline target gives paid viewers a centered toast and
                                    // free viewers a payment promo naming the profile.
                                    if (!Constants.alllistdata.get(position).ONLINEFLAG.equalsIgnoreCase("1")) {
                                        if (Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                                            CommonUtilities.getInstance().displayToastMessageCenter(mContext.getResources().getString(R.string.member_logout), mContext);
                                        } else {
                                            // This local shadows the strInterContent field; for a
                                            // viewer gender other than "1" or "2" it stays empty
                                            // and the promo gets an empty message.
                                            String strInterContent = "";
                                            if (Constants.USER_GENDER.equalsIgnoreCase("1")) {
                                                strInterContent = Constants.alllistdata.get(position).NAME + " is currently offline. Become a premium member & contact her directly";
                                            } else if (Constants.USER_GENDER.equalsIgnoreCase("2")) {
                                                strInterContent = Constants.alllistdata.get(position).NAME + " is currently offline. Become a premium member & contact him directly";
                                            }
                                            CommonServiceCodes.getInstance().showContexualPaymentPromo(mContext, strInterContent, Constants.alllistdata.get(position).THUMBNAME, null, from, mContext.getResources().getString(R.string.category_dashboard) + " - " + mContext.getResources().getString(R.string.category_List_View), mContext.getResources().getString(R.string.label_contexual_promo) + " - " + mContext.getResources().getString(R.string.Chat_Now));
                                        }

                                    } else {
                                        /*
                                         * start online status task and open the chat screen
                                         */
                                        if (Constants.mSocket != null && !Constants.mSocket.isConnected()) {
                                            // If the chat socket exists but is not connected, the
                                            // online-status task is restarted before the chat
                                            // screen opens; with no socket at all nothing is
                                            // started.
                                            ChatScreen.getInstance().enableOnlineActivityTask();
                                        }
                                        // Passes the peer's ID, name, thumbnail and paid status as
                                        // extras; FLAG_ACTIVITY_NEW_TASK starts ChatScreen in a
                                        // new task if none exists for it.
                                        mContext.startActivity(new Intent(mContext, ChatScreen.class)
                                                .putExtra("OppMatriid", Constants.alllistdata.get(position).MATRIID)
                                                .putExtra("UserName", Constants.alllistdata.get(position).NAME)
                                                .putExtra("UserImage", Constants.alllistdata.get(position).THUMBNAME)
                                                .putExtra("PaidStatus", Constants.alllistdata.get(position).PAIDSTATUS)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        // Chat analytics are keyed by the list code; codes not
                                        // listed here, such as "block" or "ignore", send no event.
                                        if(from.equalsIgnoreCase("ALL"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_All_Matches),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);

                                        }
                                        else if(from.equalsIgnoreCase("LM"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_Latest_Matches),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);

                                        } else if(from.equalsIgnoreCase("VN"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_ViewedNotContacted_Profiles),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);
                                        }
                                        else if(from.equalsIgnoreCase("SP"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_Shotlist_Profiles),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);
                                        }
                                        else if(from.equalsIgnoreCase("whoviewed"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_Who_Viewed_My_Profile),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);
                                        }
                                        else if(from.equalsIgnoreCase("whoshortlisted"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_Who_Shortlisted_Me),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);
                                        }
                                        else  if(from.equalsIgnoreCase("today"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_Today_Matches),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);
                                        }
                                        else  if(from.equalsIgnoreCase("CV"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_contact_viewedbyme),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);
                                        }
                                        else  if(from.equalsIgnoreCase("VC"))
                                        {
                                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard)+ " - " + mContext.getResources().getString(R.string.category_viewed_mycontact),mContext.getResources().getString(R.string.action_click),mContext.getResources().getString(R.string.Chat_Now), 1L);
                                        }
                                    }
                                }
                            } else {
                                // Offline taps on chat only show the network toast.
                                CommonUtilities.getInstance().displayToastMessage(mContext.getResources().getString(R.string.network_msg), mContext);
                            }
                        }
                    }
                });
                holder.ivContentPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null) {
                            // Passes the overflow icon as anchor, both the real and masked IDs,
                            // and listener so actions from the popup also come back through
                            // returnData.
                            CommonServiceCodes.getInstance().showContentPopUp(listener, view, mContext, Constants.alllistdata.get(position).MATRIID, Constants.alllistdata.get(position).MASKEDMATRIID, position, 1, from, mContext.getResources().getString(R.string.category_dashboard) + " - ", "", "", true);
                        }
                    }
                });
                holder.laylistBorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the tag set at the top of bind rather than a captured position;
                        // gotoViewProfile does its own bounds check.
                        gotoViewProfile(Integer.parseInt(view.getTag().toString()));
                    }
                });


            } catch (Exception e) {
                // The exception is discarded, so the card may be partly bound with no log entry.
                e.getMessage();
            }
            // Runs after all listeners are attached, so "TD" rows end up non-clickable and showing
            // the unmasked MATRIID that the try block overwrote.
            if(Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null&& Constants.alllistdata.get(position).PROFILESTATUS != null){
                if (Constants.alllistdata.get(position).PROFILESTATUS.equalsIgnoreCase("TD")) {
                    holder.profileimage.setClickable(false);
                    holder.shorlist_or_deleteLayout.setClickable(false);
                    holder.send_interestLayout.setClickable(false);
                    holder.chatLayout.setClickable(false);
                    holder.ivContentPopup.setClickable(false);
                    holder.profileMatriId.setText(Constants.alllistdata.get(position).MATRIID);
                }
            }
        }
    }

    /**
     * Opens the full profile for a row after an analytics event; the event is sent even when the
     * row later fails the status check.
     */
    private void gotoViewProfile(final int position) {
        try {
            if (CommonUtilities.getInstance().isNetAvailable(mContext)) {
                GAAnalyticsOperations.getInstance().sendAnalyticsEvent(mContext, mContext.getResources().getString(R.string.category_dashboard), mContext.getResources().getString(R.string.action_click),from+" - " + mContext.getResources().getString(R.string.label_View_Profile), 1L);

                // Free accounts reset isItemAlreadyAdded before each profile view; paid accounts
                // leave it as it is.
                if(!Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                    Constants.isItemAlreadyAdded = false;
                }
                try {
                    // Only PROFILESTATUS "1" opens the profile, so "TD" and other statuses do
                    // nothing after the analytics event; a null status throws and is caught below.
                    if (Constants.alllistdata != null && position < Constants.alllistdata.size() && Constants.alllistdata.get(position) != null && Constants.alllistdata.get(position).PROFILESTATUS.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(mContext, ViewProfileActivity.class);
                        intent.putExtra("selecteditem", position);
                        intent.putExtra("from", "listorgrid");
                        // Only the index is passed, not the profile, and "listorgrid" tells the
                        // screen where it came from; request code 105 delivers the result to the
                        // host activity's onActivityResult.
                        mContext.startActivityForResult(intent, 105);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                CommonUtilities.getInstance().displayToastMessage(mContext.getResources().getString(R.string.network_msg),mContext );
            }
           }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Never more than five once setList has run, regardless of how long the shared list is.
        return count;
    }

    /**
     * Label of the interest button at the last free-account tap, shared by all cards and read by
     * the upgrade link handler.
     */
    private String send_text = "";
    /**
     * Promo message built by the last handler that needed one; the chat handler uses its own local
     * instead.
     */
    private String strInterContent = "";
    /**
     * MATRIID of the last card whose shortlist button was tapped, used when returnData opens the
     * send-interest dialog.
     */
    private String currentmatriid = "";
    /**
     * Points to this adapter (set in the constructor) and is handed to every helper and dialog as
     * the result callback.
     */
    private ShortlistSendinterestDialog.Listener listener;

    @Override
    public void returnData(int operation, int responseCode) {
        try {
            // Patches the row at Constants.selected_list_item_position rather than a position from
            // this adapter, so that static must hold the target row when the result arrives;
            // operation 0, a null list or an out-of-range index skips all updates and the rebind.
            if (operation != 0 && Constants.alllistdata != null && Constants.selected_list_item_position < Constants.alllistdata.size() && Constants.alllistdata.get(Constants.selected_list_item_position) != null) {
                // An undone shortlist marks the row as not shortlisted, which brings back the
                // overflow icon and the "Shortlist" label on rebind.
                if (operation == Constants.RESPONSE_CODE_Undo_Success) {
                    if (Constants.alllistdata != null && Constants.alllistdata.size() > 0)
                        Constants.alllistdata.get(Constants.selected_list_item_position).PROFILESHORTLISTED = "N";
                } else if (operation == Constants.RESPONSE_CODE_SEND_INTEREST_UNDO) {
                    // An undone interest clears MSGINT, so a free account's button returns to
                    // "Send Interest".
                    Constants.alllistdata.get(Constants.selected_list_item_position).MSGINT = "0";
                } else if (operation == Constants.RESPONSE_SEND_INTEREST) {
                    Constants.alllistdata.get(Constants.selected_list_item_position).MSGINT = "1";
                    // After an interest is sent, a ShortlistSendinterestDialog opens for
                    // currentmatriid with the "sendinterest" operation and the message ID from
                    // Constants, again using this adapter as its listener.
                    ShortlistSendinterestDialog dialogFragment = new ShortlistSendinterestDialog();
                    dialogFragment.setListener(listener);
                    Bundle bundle = new Bundle();
                    bundle.putString("shortlistmatriid", currentmatriid);
                    bundle.putString("shortlistoperation", "sendinterest");
                    bundle.putString("msgids", Constants.SEND_INTEREST_MESSAGE_ID);
                    // The cast throws if the host activity is not a FragmentActivity; the catch
                    // then skips the refresh and rebind below.
                    FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentManager, "sendinterest");
                }
                // Every operation except an interest accept marks the inbox as changed and
                // refreshes all inner dashboard adapters on the home screen.
                if (mContext != null && operation != Constants.RESPONSE_CODE_INTEREST_ACCEPT) {
                    Constants.isInboxActionDone = true;
                    HomeScreenActivity.refreshInnerDashAdapters();
                }
                // Rebinds every card from the patched shared list so labels and icons reflect the
                // new flags.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void slideUpAnimation(boolean isOperationSuccess, boolean isCancleOpeartion) {

    }

}
