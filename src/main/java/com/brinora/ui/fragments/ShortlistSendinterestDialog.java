/*
 * Builds one alert whose message and buttons depend on the "shortlistoperation" argument, naming
 * the member by name or, when the name is null or empty, by id. The shortlist cases offer
 * follow-up buttons that call CommonServiceCodes with the listener given to setListener, and those
 * calls report back through returnData. The interest-sent case reports its own acknowledgement
 * when OK is tapped. Every case except "sendinterest" ends with a Close button that only
 * dismisses.
 */
package com.brinora.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.utils.CommonServiceCodes;

/**
 * The popup after a shortlist or an interest: it says what happened (argument
 * "shortlistoperation") about the member "shortlistmatriid" / "shortlistmatriidname" and offers
 * the next step. Its results reach the Listener: 3000 shortlist removed, 3001 interest sent from
 * the shortlist popup, 905 interest sent acknowledged.
 */
public class ShortlistSendinterestDialog extends DialogFragment {

    public interface Listener {
        void returnData(int operation, int responseCode);

        void slideUpAnimation(boolean isOperationSuccess, boolean isCancleOpeartion);
    }

    /**
     * Kept only in this field, not in the arguments, so a dialog the system recreates has a null
     * listener; every use of it checks for null first.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments are expected; CommonServiceCodes.showPopup sets all four keys read here before
        // showing the dialog.
        final String matriId = args.getString("shortlistmatriid");
        String name = args.getString("shortlistmatriidname");
        final String who = name == null || name.isEmpty() ? matriId : name;
        // The application context is captured for the network callbacks, which can arrive after
        // this dialog and its activity have closed.
        final Context context = requireActivity().getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // String.valueOf turns a missing operation into "null", which matches no case and falls to
        // default, showing only the name or id.
        switch (String.valueOf(args.getString("shortlistoperation"))) {
            case "makeshortlist":
                builder.setMessage(getString(R.string.shortlist_done, who));
                // Only members whose session paid status is not "1" get the Send Interest button;
                // the others see Remove and Close.
                if (!Constants.SESSPAIDSTATUS.equalsIgnoreCase("1")) {
                    builder.setPositiveButton(R.string.Send_Interest, (d, w) ->
                            CommonServiceCodes.getInstance().sendInterestFromShortlist(context, matriId, listener));
                }
                builder.setNeutralButton(R.string.shortlist_remove, (d, w) ->
                        CommonServiceCodes.getInstance().removeShortlist(context, matriId, listener));
                break;
            case "alreadymakeshortlisted":
                builder.setMessage(getString(R.string.shortlist_already, who));
                builder.setNeutralButton(R.string.shortlist_remove, (d, w) ->
                        CommonServiceCodes.getInstance().removeShortlist(context, matriId, listener));
                break;
            case "sendinterest":
                // A missing code counts as "200"; "923" selects the mutual-interest message, and
                // the OK button passes it back as the number 923.
                final String code = args.getString("mutualResCode", "200");
                builder.setMessage(getString("923".equals(code) ? R.string.interest_mutual : R.string.interest_done, who));
                builder.setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) {
                        listener.returnData(Constants.RESPONSE_CODE_SEND_INTEREST, Integer.parseInt(code));
                    }
                });
                // Returns early, so this popup has OK as its only button and no Close.
                return builder.create();
            case "alreadyinterestsent":
                builder.setMessage(getString(R.string.interest_already, who));
                break;
            case "exceedsendinterestlimit":
                builder.setMessage(R.string.interest_limit);
                break;
            case "ReqProtectedPhone":
                builder.setMessage(getString(R.string.phone_protected_request, who));
                break;
            default:
                builder.setMessage(who);
                break;
        }
        // A null listener makes Close only dismiss the dialog.
        builder.setNegativeButton(R.string.lbl_close, null);
        return builder.create();
    }
}
