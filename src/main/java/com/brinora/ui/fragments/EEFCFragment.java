/*
 * Shows one bank account's details, read from a JSON string passed in the PaymentDetails argument,
 * in a fixed set of text views. onCreateView inflates the layout, parses the JSON, binds the
 * views, shows a progress dialog and then fills the views. setvalue closes the progress dialog on
 * both its success and failure paths. If inflating or parsing throws, the later steps are skipped
 * and whatever rootView holds is returned.
 */
package com.brinora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.utils.CommonUtilities;

import org.json.JSONObject;

public class EEFCFragment extends Fragment {
    /**
     * One view per JSON key that setvalue reads.
     */
    private TextView tvAccName,
            tvAccNo,
            tvtype,
            tvcurrency,
            tvbankname,
            tvbranchname,
            tvifsccode,
            tvSwiftCode,
            tvcorrespondentname,
            tvcorrespondentaccno,
            tvaccdetails,
            tvcorrespondentbankswiftcode
            ;


    View rootView = null;
    /**
     * Parsed account details; stays null if the argument is missing or is not valid JSON.
     */
    JSONObject branchJsonResult = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.eefc_list, container, false);
            // Requires a PaymentDetails string in the arguments. If it is missing or cannot be
            // parsed, the catch skips binding, the progress dialog and filling, so the layout
            // shows no values.
            branchJsonResult = new JSONObject(getArguments().getString("PaymentDetails"));
            InitUI();
            // Shown before filling; setvalue is what closes it.
            CommonUtilities.getInstance().showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.progressmsg));
            setvalue();
        } catch (Exception e) {
            e.getMessage();

        }
        return rootView;
    }

    private void InitUI() {
        tvAccName = (TextView) rootView.findViewById(R.id.tvAccName);
        tvAccNo = (TextView) rootView.findViewById(R.id.tvAccNo);
        tvtype = (TextView) rootView.findViewById(R.id.tvtype);
        tvcurrency = (TextView) rootView.findViewById(R.id.tvcurrency);
        tvbankname = (TextView) rootView.findViewById(R.id.tvbankname);
        tvbranchname = (TextView) rootView.findViewById(R.id.tvbranchname);
        tvifsccode = (TextView) rootView.findViewById(R.id.tvifsccode);
        tvSwiftCode = (TextView) rootView.findViewById(R.id.tvSwiftCode);
        tvcorrespondentname = (TextView) rootView.findViewById(R.id.tvcorrespondentname);
        tvcorrespondentaccno = (TextView) rootView.findViewById(R.id.tvcorrespondentaccno);
        tvaccdetails = (TextView) rootView.findViewById(R.id.tvaccdetails);
        tvcorrespondentbankswiftcode = (TextView) rootView.findViewById(R.id.tvcorrespondentbankswiftcode);
    }

    private void setvalue() {
        try {
            // optString returns an empty string for a missing key, so an absent field leaves its
            // view blank instead of failing; for example, a result without SWIFTCODE shows an
            // empty tvSwiftCode.
            tvAccName.setText(branchJsonResult.optString("ACCOUNTNAME"));
            tvAccNo.setText(branchJsonResult.optString("ACCOUNTNUMBER"));
            tvtype.setText(branchJsonResult.optString("TYPE"));
            tvcurrency.setText(branchJsonResult.optString("CURRENCY"));
            tvbankname.setText(branchJsonResult.optString("BANKNAME"));
            tvbranchname.setText(branchJsonResult.optString("BRANCHNAME"));
            tvifsccode.setText(branchJsonResult.optString("IFSCCODE"));
            tvSwiftCode.setText(branchJsonResult.optString("SWIFTCODE"));
            tvcorrespondentname.setText(branchJsonResult.optString("CORRESPONDENTBANK"));
            tvcorrespondentaccno.setText(branchJsonResult.optString("CORRESPONDENTACCOUNTNUMBER"));
            tvaccdetails.setText(branchJsonResult.optString("ADDITIONALACCOUNTDETAILS"));
            tvcorrespondentbankswiftcode.setText(branchJsonResult.optString("CORRESPONDENTBANKSSWIFTCODE"));
            // Closed here and again in the catch, so the dialog opened in onCreateView is
            // dismissed whether or not filling succeeds.
            CommonUtilities.getInstance().cancelProgressDialog(getActivity());

        } catch (Exception e) {
            CommonUtilities.getInstance().cancelProgressDialog(getActivity());
            e.getMessage();

        }
    }
}
