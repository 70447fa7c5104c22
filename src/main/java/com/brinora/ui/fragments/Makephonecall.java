/*
 * Shows a popup with a member's photo, name and one or two phone numbers taken from the fragment
 * arguments. Each number has a call button that passes the number as shown to callPhoneIntent.
 * Opening the dialog and cancelling it both reset ViewProfileFragment's shared vpBtnDblCliFlag.
 * onAttach must run before onCreateDialog, since the dialog is built from the stored context.
 */
package com.brinora.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brinora.R;
import com.brinora.utils.CommonUtilities;

/**
 * Makephonecall
 */
public class Makephonecall extends DialogFragment {
    /**
     * Set in onAttach and used to build the Dialog.
     */
    private Context mContext;
    private LinearLayout lsecondary_mobileno;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Bundle args = getArguments();

        // Clears the shared static flag on ViewProfileFragment if it is set; onCancel does the
        // same.
        if (ViewProfileFragment.vpBtnDblCliFlag) {
            ViewProfileFragment.vpBtnDblCliFlag = false;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.phone_makecall_popup, null);
        ImageView primaryCallNow = (ImageView) view.findViewById(R.id.primaryCallnow);
        ImageView secondaryCallNow = (ImageView) view.findViewById(R.id.secondaryCallnow);
        ImageView ivProfileImg = (ImageView) view.findViewById(R.id.ivProfileImg);
        TextView tvMemberName = (TextView) view.findViewById(R.id.tvMemberName);
        TextView lblsecondarymobileno = (TextView) view.findViewById(R.id.lblsecondarymobileno);
        lsecondary_mobileno = (LinearLayout) view.findViewById(R.id.secondarymobileno_layout);
        final TextView tvPrimaryMobNo = (TextView) view.findViewById(R.id.tvPrimaryMobNo);
        final TextView tvSecMobNo = (TextView) view.findViewById(R.id.tvSecMobNo);
        // Reads the photopath, contactNo, memberName and secondarycontactNo arguments; the
        // arguments and contactNo must be present.
        CommonUtilities.getInstance().loadGlideImage(getActivity(), args.getString("photopath"), ivProfileImg,
                -1,
                R.drawable.no_image, 1, false, true);
        String contact = args.getString("contactNo");
        // A "+" is added only when none appears anywhere in the number: "919876543210" is shown as
        // "+919876543210".
        if (contact.contains("+")) {
            tvPrimaryMobNo.setText(args.getString("contactNo"));
        } else {
            tvPrimaryMobNo.setText("+" + args.getString("contactNo"));
        }
        tvMemberName.setText(args.getString("memberName"));
        // The secondary row is made visible only for a non-blank number; otherwise those views
        // keep their layout visibility.
        if (args.getString("secondarycontactNo") != null && !(args.getString("secondarycontactNo").trim().isEmpty())) {
            tvSecMobNo.setVisibility(View.VISIBLE);
            lblsecondarymobileno.setVisibility(View.VISIBLE);
            lsecondary_mobileno.setVisibility(View.VISIBLE);
            String sec_contact = args.getString("secondarycontactNo");
            if (sec_contact.contains("+")) {
                tvSecMobNo.setText(args.getString("secondarycontactNo"));
            } else {
                tvSecMobNo.setText("+" + args.getString("secondarycontactNo"));
            }
        }
        // Each button dials the text on screen, so the added "+" is included.
        primaryCallNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.getInstance().callPhoneIntent(Makephonecall.this.getActivity(), tvPrimaryMobNo.getText().toString());
            }
        });
        secondaryCallNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.getInstance().callPhoneIntent(Makephonecall.this.getActivity(), tvSecMobNo.getText().toString());
            }
        });
        dialog.setContentView(view);
        // A transparent background lets the layout's own shape show, and the window wraps its
        // content in both directions.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A tap outside cancels the dialog, which runs onCancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (ViewProfileFragment.vpBtnDblCliFlag) {
            ViewProfileFragment.vpBtnDblCliFlag = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
}
