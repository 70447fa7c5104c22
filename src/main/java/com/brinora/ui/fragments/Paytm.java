/*
 * Starts a Paytm SDK payment and then hands its result to a gateway activity. onCreate picks one
 * of two paths from the arguments. The upselling path first posts request 2018; onReceiveResult
 * reads the server's PAYMENTREDIRECT block, sets the shared Constants.GatewayMode, builds the SDK
 * parameter map and then calls either callpaytm or callalreadypay. The other path passes a ready
 * "payment_parameter" map straight to callpaytm. The SDK's response and cancel callbacks merge the
 * result bundle into the 2020 parameters and open JuspayGateway or Gateway; its error callbacks
 * show a toast and leave through clickonback.
 */
package com.brinora.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.activities.Gateway;
import com.brinora.ui.activities.JuspayGateway;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Paytm extends Fragment implements ApiRequestListener {

    /**
     * Stays null if inflation in onCreateView throws, and that null is what the method returns.
     */
    private View rootView = null;
    /**
     * Set in onAttach, which the framework runs before onCreate and onCreateView; every other
     * method here reads it.
     */
    private Context context;
    private Bundle bundle;
    /**
     * Session values and the chosen pay option, read in onCreate; all three go into the request
     * parameter lists.
     */
    private String str_pay_option = "",sSessMatriId="",sSessName="";
    private Intent intent;
    private String Upselling_GatewayMode = "1",Order_Id = "",ProductId = "",symbol_currency = "",TotalPurchaseCost="",TOTAL_AMOUNT="",AddonPacks="";
    private ImageView iv_payment_logo;
    private HashMap<String, String> package_desc = null,payment_option_map = null,hm_payment_parameter=null;
    private ArrayList<HashMap<String, String>> paymentlist_option_map;
    /**
     * Built when the fragment object is constructed, before onAttach, so building it does not
     * depend on context.
     */
    private ApiServices RetroApiCall   = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(20049));
    /**
     * Enqueued calls report back to this fragment's onReceiveResult and onReceiveError.
     */
    private ApiRequestListener mListener = this;
    /**
     * Each enqueued call is recorded here so that onDestroy can cancel any that are still pending.
     */
    private List<Call> mCallList = new ArrayList<>();
    private ArrayList<String> failure_reason = new ArrayList<>();
    private final String UpdateTrack = "true";
    /**
     * Read by clickonback to choose between going back and finishing the activity. It is
     * "upselling" on the upselling path, otherwise the CallFrom argument, or empty if that is
     * absent.
     */
    private String callform = "";
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            // Reuses the payment_rupay layout and swaps only its logo image; any failure here is
            // swallowed.
            rootView = inflater.inflate(R.layout.payment_rupay, container, false);

            iv_payment_logo = rootView.findViewById(R.id.iv_payment_logo);

            iv_payment_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.paytm_logo));
        }
        catch (Exception e)
        {
            e.getMessage();
        }



        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = getArguments();

        // context is already set here because onAttach runs before onCreate.
        sSessMatriId = SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "UserMatriId");
        sSessName = SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "User_Name");

        if(bundle != null)
        {

            package_desc = (HashMap<String, String>)bundle.getSerializable("payment_option_map");


            // Any non-null from_upselling value selects the upselling path. ProductId is filled
            // only when that value equals "upselling" ignoring case; otherwise it stays "".
            if(bundle.getString("from_upselling") != null)
            {
                callform = "upselling";

                if(bundle.getString("from_upselling").equalsIgnoreCase("upselling"))
                {
                    ProductId = bundle.getString("upselling_product_id");
                }

                str_pay_option = bundle.getString("upselling_option_selected");
                TotalPurchaseCost = bundle.getString("TotalPurchaseCost");
                symbol_currency = bundle.getString("UPSELLINGCURRENCY");
                TOTAL_AMOUNT = bundle.getString("TOTAL_AMOUNT");
                AddonPacks = bundle.getString("AddonPacks");

                // On this path no order exists yet, so the payment can start only after request
                // 2018 returns in onReceiveResult.
                loadPaymentDetails();
            }
            else
            {
                // Without CallFrom, callform stays "", so clickonback will finish the activity.
                if(bundle.getString("CallFrom") != null)
                {
                    callform = bundle.getString("CallFrom");
                }

                str_pay_option = bundle.getString("pay_option");
                ProductId = bundle.getString("product_id");
                TOTAL_AMOUNT = bundle.getString("PACKAGE_RATE");
                AddonPacks = bundle.getString("AddonPacks");
                Order_Id = bundle.getString("order_id");
                hm_payment_parameter = new HashMap<>();

                // Replaces the map created just above with the caller's prepared SDK parameters.
                hm_payment_parameter = (HashMap<String, String>)bundle.getSerializable("payment_parameter");

                // On this path the SDK starts at once, with no network request from this fragment.
                callpaytm(hm_payment_parameter);
            }

        }

    }
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);

        // Kept for later use by every network, dialog, toast and intent call in this fragment.
        context = mContext;
    }

    private void loadPaymentDetails()
    {
        // Offline, no dialog is shown and nothing is enqueued; the user gets only the network
        // error dialog.
        if(CommonUtilities.getInstance().isNetAvailable(context))
        {
            try
            {
                CommonUtilities.getInstance().showProgressDialog(context, "Processing");

                // The list is positional: entries, including empty placeholders, are added in a
                // fixed order and passed with request code 2018 to getRetroFitParameters. Adding
                // or removing an entry shifts every entry after it.
                ArrayList<String> paramList = new ArrayList<>();
                paramList.add(sSessMatriId);
                paramList.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "Country_Code"));
                // Read straight from the arguments, so it is sent even when ProductId was left ""
                // in onCreate.
                paramList.add(bundle.getString("upselling_product_id"));
                paramList.add("true");
                paramList.add(str_pay_option);
                paramList.add("501");
                paramList.add("app");
                paramList.add(AddonPacks);
                paramList.add("");
                // A side effect on shared static state, set before the request is sent.
                Constants.trkReferrer = getResources().getString(R.string.MembershipPackages);
                paramList.add("paytm");
                paramList.add(context.getResources().getString(R.string.Gateway));
                paramList.add("");
                paramList.add("");
                paramList.add("");
                paramList.add("");
                paramList.add(symbol_currency);
                paramList.add(TOTAL_AMOUNT);
                paramList.add("");
                paramList.add("");
                paramList.add(TotalPurchaseCost);

                Call<String> call = RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2018), WebServiceUrlParameters.getInstance().getRetroFitParameters(paramList, 2018));
                // Recorded before enqueueing so that onDestroy can cancel the call even while it
                // is in flight.
                mCallList.add(call);
                // The result returns to onReceiveResult with type 2018.
                RetrofitConnect.getInstance().AddToEnqueue(call, mListener, 2018);
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }
        else
        {
            CommonUtilities.getInstance().showNetworkErrorDialog(context);
        }
    }

    @Override
    public void onReceiveResult(int apiResponseType, Response response) {

        String sDialogMsg = "";

        try {

            String apiResponse = (String)response.body();

            // A body containing "ExceptionBlock" shows no message; the finally block still closes
            // the progress dialog.
            if (apiResponse != null && apiResponse.contains("ExceptionBlock")) {

                apiResponse.split("~");

            } else {

                // A null or empty body, which can happen for any request type, gets the generic
                // error toast.
                if (apiResponse == null || apiResponse.isEmpty()) {
                    sDialogMsg = context.getResources().getString(R.string.vp_commom_error_600);

                    CommonUtilities.getInstance().displayToastMessage(sDialogMsg, context);
                } else {

                    // Only request 2018 is handled; other types end after the dialog is closed.
                    if (apiResponseType == 2018) {

                        JSONObject jsonObject = new JSONObject(apiResponse);

                        payment_option_map = new HashMap<String, String>();

                        // Success needs both RESPONSECODE "200" and ERRORDESC "Success", ignoring
                        // case. A missing key makes getString throw JSONException, and the catch
                        // below shows the error toast.
                        if (jsonObject.getString("RESPONSECODE").equalsIgnoreCase("200")
                                && jsonObject.getString("ERRORDESC").equalsIgnoreCase("Success")) {

                            JSONObject jsonpaymentredirect = jsonObject.getJSONObject("PAYMENTREDIRECT");

                            JSONObject json = jsonpaymentredirect.getJSONObject("PACKAGERATEDESC");

                            payment_option_map.put("ORDERID", json.getString("ORDERID"));

                            // Saves the new order id in shared preferences as well as in the local
                            // map.
                            SharedPreferenceData.getInstance().updateDataInSharedPreferences(context, "", json.getString("ORDERID"));

                            payment_option_map.put("package_CURRENCY", json.getString("CURRENCY"));

                            payment_option_map.put("ACTUALAMOUNT", json.getString("ACTUALAMOUNT"));

                            payment_option_map.put("DISPLAYTOTAMOUNTPAID", json.getString("DISPLAYTOTAMOUNTPAID"));

                            // Later read by the SDK callbacks and by callalreadypay: "1" opens
                            // JuspayGateway, and any other value or null opens Gateway.
                            Constants.GatewayMode = jsonObject.getString("ENABLEJUSTPAYBROWSER");

                            //event for Paytm payment
                            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context, context.getResources().getString(R.string.category_Payment_Mode), context.getResources().getString(R.string.action_payment_option), context.getResources().getString(R.string.label_paytm), 1L);

                            // Without a PAYTMCHECKSUM block, a success response ends after the
                            // analytics event and no payment starts.
                            if(jsonpaymentredirect.has("PAYTMCHECKSUM")){
                                JSONObject paytmresponse = jsonpaymentredirect.getJSONObject("PAYTMCHECKSUM");

                                Map<String, String> paramMap = new HashMap<String, String>();
                                paramMap.put("MID", paytmresponse.getString("MID"));
                                paramMap.put("ORDER_ID", paytmresponse.getString("ORDER_ID"));
                                paramMap.put("CUST_ID", paytmresponse.getString("CUST_ID"));
                                paramMap.put("CHANNEL_ID", paytmresponse.getString("CHANNEL_ID"));
                                paramMap.put("TXN_AMOUNT", paytmresponse.getString("TXN_AMOUNT"));
                                paramMap.put("WEBSITE", paytmresponse.getString("WEBSITE"));
                                paramMap.put("CALLBACK_URL", paytmresponse.getString("CALLBACK_URL"));
                                paramMap.put("CHECKSUMHASH", paytmresponse.getString("CHECKSUMHASH"));
                                paramMap.put("INDUSTRY_TYPE_ID", paytmresponse.getString("INDUSTRY_TYPE_ID"));

                                // Overwrites Order_Id so that the 2020 parameters built later
                                // carry this order id.
                                Order_Id = paytmresponse.getString("ORDER_ID");

                                // If NOTALLOWPAYMENT is absent or "0", the SDK starts. Any other
                                // value, for example "1", skips the SDK and opens the gateway
                                // screen directly.
                                if(jsonpaymentredirect.has("NOTALLOWPAYMENT") && !jsonpaymentredirect.getString("NOTALLOWPAYMENT").equalsIgnoreCase("0")) {
                                    callalreadypay();
                                }else {
                                    callpaytm(paramMap);
                                }
                            }
                        } else if (jsonObject.getString("RESPONSECODE").equalsIgnoreCase("626")) {
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CommonUtilities.getInstance().isNetAvailable(context))
                                    {
                                        boolean isCookieValid = CommonUtilities.getInstance().checkIsCookieInfoExistedOrNotInServer(context);

                                        if(!isCookieValid)
                                        {
                                            String sSessionResultJson = CommonUtilities.getInstance().loginIntoApp(context);

                                            if(sSessionResultJson != null)
                                            {
                                                CommonUtilities.getInstance().checkLoginIsValidOrNot(sSessionResultJson, context);
                                            }
                                        }
                                    }else {
                                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.network_msg), context);
                                    }
                                }
                            }, 500);
                        }else{
                            sDialogMsg = context.getResources().getString(R.string.vp_commom_error_600);

                            CommonUtilities.getInstance().displayToastMessage(sDialogMsg, context);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // JSON parsing or missing-key errors end here with the generic error toast.
            CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.vp_commom_error_600), context);
        }finally {
            // Runs on every path through this method, including exceptions, so the dialog from
            // loadPaymentDetails is always closed.
            CommonUtilities.getInstance().cancelProgressDialog(context);
        }

    }

    @Override
    public void onDestroy() {
        // Cancels every call recorded in mCallList, so its result is not delivered after the
        // fragment is destroyed.
        for (Call call : mCallList) call.cancel();
        super.onDestroy();
    }

    @Override
    public void onReceiveError(int apiRequestType, String error) {
        // Only closes the progress dialog; the user sees no message for a failed request.
        CommonUtilities.getInstance().cancelProgressDialog(context);
    }

    /**
     * Starts the Paytm production service with the given parameters; the SDK then reports through
     * one of the callbacks below. Any exception while starting is swallowed, and the user stays on
     * this screen.
     */
    private void callpaytm(Map<String,String> parameters) {

        try {

            PaytmPGService Service = PaytmPGService.getProductionService();

            // The cast needs an actual HashMap. The map built in onReceiveResult is one; anything
            // else throws and is swallowed at the end of the method.
            final com.paytm.pgsdk.PaytmOrder Order = new com.paytm.pgsdk.PaytmOrder((HashMap<String, String>) parameters);

            Service.initialize(Order, null);

            Service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle bundle) {

                    try {

                        // The same seven entries, in the same order, as in onTransactionCancel and
                        // callalreadypay, sent with request code 2020.
                        ArrayList<String> paramList = new ArrayList<>();
                        paramList.add(sSessMatriId);
                        paramList.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "Country_Code"));
                        paramList.add(str_pay_option);
                        paramList.add(AddonPacks);
                        paramList.add(TOTAL_AMOUNT);
                        paramList.add(Order_Id);
                        paramList.add(ProductId);

                        androidx.collection.ArrayMap<String, String> hm_parameters = WebServiceUrlParameters.getInstance().getRetroFitParameters(paramList, 2020);

                        // Every key in the SDK result bundle is copied into the 2020 parameters,
                        // and a key with the same name replaces the value built from paramList. A
                        // null value makes toString throw, which is caught: no gateway screen
                        // opens, the user is told and the screen is left.
                        for (String key : bundle.keySet()) {

                            if (key.equalsIgnoreCase("CHECKSUMHASH")) {
                                hm_parameters.put(key, URLEncoder.encode(bundle.get(key).toString(), "UTF-8"));
                            } else {
                                hm_parameters.put(key, bundle.get(key).toString());
                            }

                        }

                        // The mode comes from the last 2018 response, or from whatever value the
                        // shared static already held on the direct path.
                        if (Constants.GatewayMode != null && Constants.GatewayMode.equalsIgnoreCase("1")) {//Juspay
                            intent = new Intent(context, JuspayGateway.class);
                        } else {
                            intent = new Intent(context, Gateway.class);
                        }
                        // The merged parameters travel to the gateway screen as a single string
                        // made by convertMaptoString.
                        intent.putExtra("params", Constants.convertMaptoString(hm_parameters));
                        intent.putExtra("product_id", ProductId);
                        intent.putExtra("option_selected", str_pay_option);

                        // On success this fragment neither goes back nor finishes; the gateway
                        // activity opens on top of it.
                        startActivity(intent);

                    } catch (Exception e) {
                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.vp_commom_error_600), context);
                        clickonback();
                    }

                }

                @Override
                public void networkNotAvailable() {
                    // Each SDK failure callback shows a toast and then leaves through clickonback.
                    CommonUtilities.getInstance().displayToastMessage(Constants.NETWORK_ERROR, context);
                    clickonback();

                }

                @Override
                public void onErrorLoadingWebPage(int code, String message, String url) {
                    CommonUtilities.getInstance().displayToastMessage(message, context);
                    clickonback();
                }

                @Override
                public void someUIErrorOccurred(String message) {
                    CommonUtilities.getInstance().displayToastMessage(message, context);
                    clickonback();
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    CommonUtilities.getInstance().displayToastMessage("Back Pressed Transaction Canceled", context);
                    clickonback();
                }

                // A cancel is handled like a response: its bundle is merged into the 2020
                // parameters and the gateway screen opens. The message argument is not shown.
                @Override
                public void onTransactionCancel(String message, Bundle bundle) {

                    try {

                        ArrayList<String> paramList = new ArrayList<>();
                        paramList.add(sSessMatriId);
                        paramList.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "Country_Code"));
                        paramList.add(str_pay_option);
                        paramList.add(AddonPacks);
                        paramList.add(TOTAL_AMOUNT);
                        paramList.add(Order_Id);
                        paramList.add(ProductId);

                        androidx.collection.ArrayMap<String, String> hm_parameters = WebServiceUrlParameters.getInstance().getRetroFitParameters(paramList, 2020);

                        for (String key : bundle.keySet()) {

                            if (key.equalsIgnoreCase("CHECKSUMHASH")) {
                                hm_parameters.put(key, URLEncoder.encode(bundle.get(key).toString(), "UTF-8"));
                            } else {
                                hm_parameters.put(key, bundle.get(key).toString());
                            }

                        }

                        if (Constants.GatewayMode != null && Constants.GatewayMode.equalsIgnoreCase("1")) {//Juspay
                            intent = new Intent(context, JuspayGateway.class);
                        } else {
                            intent = new Intent(context, Gateway.class);
                        }
                        intent.putExtra("params", Constants.convertMaptoString(hm_parameters));
                        intent.putExtra("product_id", ProductId);
                        intent.putExtra("option_selected", str_pay_option);

                        startActivity(intent);

                    } catch (Exception e) {
                        // As in onTransactionResponse, a failure while building the intent shows
                        // the error toast and leaves the screen.
                        CommonUtilities.getInstance().displayToastMessage(context.getResources().getString(R.string.vp_commom_error_600), context);
                        clickonback();
                    }

                }

                @Override
                public void clientAuthenticationFailed(String message) {
                    CommonUtilities.getInstance().displayToastMessage(message, context);
                    clickonback();
                }

            });

        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Opens the gateway screen with the 2020 parameters only and no SDK result fields, after the
     * server has refused a new payment. Failures are swallowed silently.
     */
    private void callalreadypay(){

        try {

            ArrayList<String> paramList = new ArrayList<>();
            paramList.add(sSessMatriId);
            paramList.add(SharedPreferenceData.getInstance().getDataInSharedPreferences(context, "Country_Code"));
            paramList.add(str_pay_option);
            paramList.add(AddonPacks);
            paramList.add(TOTAL_AMOUNT);
            paramList.add(Order_Id);
            paramList.add(ProductId);

            androidx.collection.ArrayMap<String, String> hm_parameters = WebServiceUrlParameters.getInstance().getRetroFitParameters(paramList, 2020);


            if (Constants.GatewayMode != null && Constants.GatewayMode.equalsIgnoreCase("1")) {//Juspay
                intent = new Intent(context, JuspayGateway.class);
            } else {
                intent = new Intent(context, Gateway.class);
            }
            intent.putExtra("params", Constants.convertMaptoString(hm_parameters));

            intent.putExtra("product_id", ProductId);
            intent.putExtra("option_selected", str_pay_option);
            startActivity(intent);

        }catch (Exception e){
            e.getMessage();
        }
    }

    private void clickonback(){

        try {

            // Registration and upselling flows go back one step. Every other value, including "",
            // finishes the whole hosting activity.
            if(callform.equals("FromRegistration") || callform.equals("upselling"))
            {
                getActivity().onBackPressed();
            }
            else
            {
                getActivity().finish();
            }
        }catch (Exception e){
            // An exception here, such as getActivity returning null after the fragment has
            // detached, is swallowed.
            e.getMessage();
        }

    }
}
