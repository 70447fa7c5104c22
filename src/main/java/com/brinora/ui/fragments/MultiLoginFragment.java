/*
 * Lists the accounts passed in the fragment arguments as one tappable row each, and on a tap logs
 * in with that account's MATRIID, SALT and COMMUNITYID. The rows are built once, when the view is
 * first created. Each row's view id is its index into ACCOUNTDETAIL, which is how onClick finds
 * the account again. The login request is queued with this fragment as listener under request code
 * 1. onReceiveResult or onReceiveError then handles the reply, closes the progress dialog shown at
 * the tap, and routes on the code from checkNormalLoginValidity.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.LoginModel;
import com.brinora.database.DatabaseConnectionHelper;
import com.brinora.helpers.CustomTextView;
import com.brinora.helpers.Validations;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * This Fragment shows list of user profiles
 */
public class MultiLoginFragment extends Fragment implements View.OnClickListener, ApiRequestListener {
    /**
     * Host activity saved in onAttach; later steps use it for resources, toasts, building the row
     * views and finishing the screen after a successful login.
     */
    private Activity context;
    /**
     * Kept across onCreateView calls so the layout and its rows are built only once and reused
     * when the view is recreated.
     */
    private View rootView = null;
    private TableLayout multiLoginDetails;
    /**
     * Holds the most recently built row; each pass of addData replaces it.
     */
    private TableRow tr;
    /**
     * Account list read from the arguments; when it is null no rows are added, so onClick can
     * never be reached.
     */
    private LoginModel multiUserLoginDetails;
    /**
     * Row currently drawn as selected; onClick restores its normal colour and border before
     * highlighting the tapped row.
     */
    private TextView selectedView;


    /**
     * Stores the activity before any view exists, since addData creates its CustomTextView rows
     * with it.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {

        // Skipping inflation when the view already exists stops a second set of rows being
        // appended on return to this fragment.
        if (rootView == null) {
            rootView = layoutinflater.inflate(R.layout.multi_login, viewgroup, false);
            initializeView(rootView);
        }

        return rootView;
    }

    private void initializeView(View itemView) {

        multiLoginDetails = (TableLayout) itemView.findViewById(R.id.multi_login_details);

        Bundle bundle = getArguments();
        if (bundle != null) {
            multiUserLoginDetails = bundle.getParcelable("multiuserlogindetails");
        }
        if (multiUserLoginDetails != null) {
            addData();
        }
    }

    /**
     * Adds one table row per ACCOUNTDETAIL entry, each holding a single centred text of the form
     * MATRIID - DOMAINNAME. For example, three entries get ids 0, 1 and 2, and tapping the third
     * row makes onClick read entry 2.
     */
    private void addData() {
        for (int i = 0; i < multiUserLoginDetails.ACCOUNTDETAILS.ACCOUNTDETAIL.size(); i++) {
            tr = new TableRow(getActivity());
            // match parent width, wrap content height
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(lp);
            CustomTextView textview = new CustomTextView(context);
            textview.setTextColor(Color.GRAY);
            textview.setPadding(0, 35, 0, 35);
            textview.setGravity(Gravity.CENTER);
            // The view id doubles as the list index, and onClick depends on it to pick the
            // account, so ids must stay 0 to size-1.
            textview.setId(i);
            textview.setBackgroundResource(R.drawable.textviewborder);
            textview.setText(multiUserLoginDetails.ACCOUNTDETAILS.ACCOUNTDETAIL.get(i).MATRIID + " - " + multiUserLoginDetails.ACCOUNTDETAILS.ACCOUNTDETAIL.get(i).DOMAINNAME);
            textview.setOnClickListener(this);
            tr.addView(textview);
            multiLoginDetails.addView(tr);
        }
    }

    /**
     * Without a network this only shows a toast and changes nothing. Otherwise it opens the
     * progress dialog first, because both reply callbacks close it. It then moves the highlight to
     * the tapped row, records an analytics event and starts the login for the entry at v.getId().
     */
    @Override
    public void onClick(View v) {
        if (CommonUtilities.getInstance().isNetAvailable(context)) {
            CommonUtilities.getInstance().showProgressDialog(getActivity(), context.getResources().getString(R.string.loading_msg));
            // The previous selection is reset before the new highlight is set; if the same row is
            // tapped again, the reset is overwritten by the highlight.
            if (selectedView != null) {
                selectedView.setTextColor(context.getResources().getColor(R.color.gray));
                selectedView.setBackgroundResource(R.drawable.textviewborder);
                v.setBackgroundColor(context.getResources().getColor(R.color.list_background_pressed));
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
                selectedView = (TextView) v;

            } else {
                selectedView = (TextView) v;
                v.setBackgroundColor(context.getResources().getColor(R.color.list_background_pressed));
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
            }
            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context, context.getResources().getString(R.string.category_Login), context.getResources().getString(R.string.action_click), context.getResources().getString(R.string.label_Login_aft_Matri_ID_Password), 1L);
            // Request code 1 is the only code onReceiveResult parses.
            callLoginAPI(1, multiUserLoginDetails.ACCOUNTDETAILS.ACCOUNTDETAIL.get(v.getId()).MATRIID, multiUserLoginDetails.ACCOUNTDETAILS.ACCOUNTDETAIL.get(v.getId()).SALT, multiUserLoginDetails.ACCOUNTDETAILS.ACCOUNTDETAIL.get(v.getId()).COMMUNITYID);
        } else
            CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.network_msg), context);
    }

    /**
     * Builds the request parameters and queues a post through the service for base URL 1; the
     * reply arrives later in onReceiveResult or onReceiveError with the same requestCode.
     * Exceptions here are only printed, with nothing shown to the user.
     */
    private void callLoginAPI(int requestCode, String matriid, String salt, String communityid) {
        try {
            // create Service handler class instance
            ApiServices apiService = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(1));

            List<Call<LoginModel>> mApiLists = new ArrayList<>();

            // Values go in with no names attached, so their position is all that identifies them;
            // adding or reordering entries changes the request.
            ArrayList<String> loginParams = new ArrayList<>();
            loginParams.add(matriid);
            loginParams.add(salt);
            loginParams.add(communityid);
            loginParams.add(context.getResources().getString(R.string.Direct));
            // Writes the shared static referrer as a side effect of every login attempt.
            Constants.trkReferrer = context.getResources().getString(R.string.LoginPage);
            loginParams.add(context.getResources().getString(R.string.MultiLogin));
            loginParams.add(context.getResources().getString(R.string.Home));
            if (matriid.contains("@"))
                loginParams.add("EMAIL");
            else
                loginParams.add("MATRIID");
            loginParams.add("");
            loginParams.add("");
            loginParams.add("");
            loginParams.add("1");
            //  call, fetch, and assigned the required object
            Call<LoginModel> call = apiService.getLogin(UrlGenerator.getRetrofitRequestUrlForPost(requestCode), WebServiceUrlParameters.getInstance().getRetroFitParameters(loginParams, 2));
            mApiLists.add(call);
            RetrofitConnect.getInstance().AddToEnqueue(call, this, requestCode);
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Only code 1 is parsed; any other code goes straight to closing the dialog. Parsing, storage
     * and routing share one try block, so an exception at any step prints a trace and shows no
     * message.
     */
    @Override
    public void onReceiveResult(int requestCode, Response response) {

        if (requestCode == 1) {
            try {
                // convert the response to needed Model using dataConvertor method
                LoginModel loginResult = RetrofitConnect.getInstance().dataConvertor(response, LoginModel.class);

                DatabaseConnectionHelper dbCon = new DatabaseConnectionHelper(getActivity());
                SQLiteDatabase db = dbCon.getWritableDatabase();

                // The login is saved only when Login_Details is empty, so an existing row is never
                // replaced. The cursor and helper are closed in finally even if the insert throws.
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Login_Details", null);
                try {
                    if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                        String insertQuery = "insert into Login_Details(Matriid,Password,Community_Id)values(?,?,?)";
                        // The password comes from the first ACCOUNTDETAIL of the reply, not from
                        // the tapped row's entry.
                        db.execSQL(insertQuery, new Object[]{String.valueOf(loginResult.MATRIID), String.valueOf(loginResult.ACCOUNTDETAILS.ACCOUNTDETAIL.get(0).PASSWORD), String.valueOf(loginResult.COMMUNITYID)});
                    }
                } finally {
                    cursor.close();
                    dbCon.close();
                }

                String message = Validations.pageValidation(loginResult.RESPONSECODE, getActivity());
                int normalLoginValidity = CommonServiceCodes.getInstance().checkNormalLoginValidity(getActivity(), message, 0, loginResult);

                // An app update flag of "1" takes priority. Failing that, APPFORCEUPGRADE is split
                // on "~", and a first field of "1" (for "1~x" the fields are "1" and "x") opens
                // the forced update popup. Either popup ends handling without acting on the
                // validity code.
                if (loginResult.DVMAPPUPDATE != null && loginResult.DVMAPPUPDATE.equalsIgnoreCase("1")) {
                    CommonUtilities.getInstance().showDvmUpgradePopup(getActivity());
                    return;
                } else if (loginResult.APPFORCEUPGRADE != null && loginResult.APPFORCEUPGRADE.length() != 0 && loginResult.APPFORCEUPGRADE.split("~")[0].equalsIgnoreCase("1")) {
                    CommonUtilities.getInstance().showForceUpdatePopup(getActivity(), loginResult.APPFORCEUPGRADE);
                    return;
                }

                // Codes 2, 3 and 4 continue to the home flow and close this activity, with 4 also
                // warning that the mobile number is unverified. Codes 5, 6 and 8 show fixed
                // messages, and 8 also opens the login screen. Any other code, 7 included, shows
                // the generic login failure.
                if (normalLoginValidity == 1) {
                    CommonUtilities.getInstance().displayToastMessage(message, context);
                } else if (normalLoginValidity == 2 || normalLoginValidity == 3 || normalLoginValidity == 4) {
                    if (normalLoginValidity == 4) {
                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.mobile_number_not_verified), context);
                    }
                    // The shared banner is only overwritten when the reply carries one, so an
                    // earlier value can remain.
                    if (loginResult.PAYMENTDASHBANNER != null) {
                        Constants.PAYMENTDASHBANNER = loginResult.PAYMENTDASHBANNER;
                    }
                    CommonServiceCodes.getInstance().callHomeMobileVerify(getContext(), loginResult);
                    // Finishing the host activity after starting the next flow means back does not
                    // return to the account list.
                    context.finish();
                } else if (normalLoginValidity == 5) {
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.login_suspended), context);
                } else if (normalLoginValidity == 6) {
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.got_married), context);
                } else if (normalLoginValidity == 8) {
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.got_married), getActivity());
                    CommonUtilities.getInstance().launchLoginScreen(getActivity());
                } else
                    CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.login_failure), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CommonUtilities.getInstance().cancelProgressDialog(getActivity());
    }

    /**
     * Every transport error, whatever the request code, shows the same generic message and closes
     * the dialog opened in onClick.
     */
    @Override
    public void onReceiveError(int requestCode, String error) {

        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.common_error_msg), context);
        CommonUtilities.getInstance().cancelProgressDialog(getActivity());
    }


    /**
     * Asks the host activity to trim memory as if its UI were hidden, then requests a garbage
     * collection.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {

        super.onDestroy();
        context.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        System.gc();
    }
}
