/*
 * Shows a searchable list for one picker chosen by the "flag" argument: country, state, city,
 * horoscope chart style or occasion. Country, state and city are loaded as raw strings from a web
 * service. Chart styles come from JSON cached by HoroscopeGeneration or from a prefill request.
 * Occasions come from TambulyaLead's JSON. The host activity must implement
 * HoroscopeRightMenuFragmentListener. The calls run in order: onAttach stores the context and
 * listener, onCreateView reads the flag, and onActivityCreated starts the first load through
 * callApi. A tap stores the value and key in static fields of Constants or TambulyaLead and
 * reports the flag to the host. Failed loads show a timeout layout that retries when tapped.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.HoroscopeGenerationModel;
import com.brinora.data.model.RefineSearchCheckBox_ModelClass;
import com.brinora.helpers.JsonParsing;
import com.brinora.ui.activities.HoroscopeGeneration;
import com.brinora.ui.activities.TambulyaLead;
import com.brinora.ui.adapter.Common_Registration_Adapter;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * Horoscope Right Menu
 * <p>
 * Filter Location.
 */

public class HoroscopeRightMenu extends Fragment implements ApiRequestListener {

    /**
     * Set in onAttach; every toast, dialog and parser uses it.
     */
    private Context context;
    private EditText reg_search_editText;
    private ListView reg_listView;
    /**
     * The list now shown; item clicks look up the tapped position in it, and each successful load
     * replaces it.
     */
    private ArrayList<RefineSearchCheckBox_ModelClass> commonStatusResult;
    private Common_Registration_Adapter common_Registration_Adapter;
    private ArrayList<String> nameValueParms;
    /**
     * Shown whenever a load fails or returns nothing usable; tapping it retries through callApi.
     */
    private RelativeLayout timeoutLayout;
    private ApiServices RetroApiCall;
    private List<Call> mCallList = null;
    private ApiRequestListener mListener;
    /**
     * flag picks the list: 1 country, 2 state, 3 city, 4 chart style, and 5 TambulyaLead's occasions.
     * It comes from the "flag" argument and stays 0 without arguments, in which case callApi sends
     * no request and shows no progress dialog.
     */
    private int flag = 0;
    private String exception;

    public HoroscopeRightMenu() {
        // The service object and listener are created once per fragment instance, before any view
        // exists.
        RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(20051));
        mListener = this;
        mCallList = new ArrayList<>();
    }

    @Override
    public void onReceiveResult(int serviceCode, Response result) {
        try {
            // The reply branch is chosen by flag, not by serviceCode: flag 4 gets a typed
            // HoroscopeGenerationModel from the prefill call, while the other flags get raw string
            // bodies.
            if (flag == 4) {
                CommonUtilities.getInstance().cancelProgressDialog(context);
                HoroscopeGenerationModel genericModel = RetrofitConnect.getInstance().dataConvertor(result, HoroscopeGenerationModel.class);
                // On "200" each LISTING entry is stored under its index, so three entries give
                // keys "0", "1" and "2". That object then goes through parser code 2042, the same
                // code callApi uses for the cached chart JSON.
                if (genericModel.RESPONSECODE.equalsIgnoreCase("200")) {
                    timeoutLayout.setVisibility(View.GONE);
                    JsonParsing jsonParsing = new JsonParsing(context);
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < genericModel.VALUE.CHART.LISTING.size(); i++) {
                        jsonObject.put(String.valueOf(i), genericModel.VALUE.CHART.LISTING.get(i));
                    }
                    commonStatusResult = (ArrayList<RefineSearchCheckBox_ModelClass>) jsonParsing.loginResponse(2042, jsonObject);
                    reg_search_editText.setHint(context.getResources().getString(R.string.horo_select_chartstyle));
                    if (commonStatusResult != null) {
                        common_Registration_Adapter = new Common_Registration_Adapter(context, commonStatusResult);
                        reg_listView.setAdapter(common_Registration_Adapter);
                    }
                } else {
                    timeoutLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Flags 1 to 3 use getStringData, so the body is a String; the dialog is closed
                // only after it has been read.
                String response = (String) result.body();
                CommonUtilities.getInstance().cancelProgressDialog(context);
                // An empty or missing body shows an error toast and reports 0 to the host, a value
                // apart from the 1 to 5 used for real selections.
                if (response == null || response.isEmpty()) {
                    CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.common_error_msg), context);
                    horoscopeRightMenuFragmentListener.onItemSelect(0);
                    timeoutLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Bodies containing "ExceptionBlock" skip JSON parsing and go to the exception
                // branch below.
                if(!(response.contains("ExceptionBlock"))){
                    JSONObject jsonObject = CommonUtilities.getInstance().convertToJsonObject(response);
                    JsonParsing jsonParsing = new JsonParsing(context);
                    // Only when RESPONSECODE and ERRORDESC pass the common check is the body
                    // parsed, using the same code (2039, 2040 or 2041) that tagged the request for
                    // this flag.
                    if (CommonUtilities.getInstance().isServiceResponseValidOrNot(jsonObject.getString("RESPONSECODE"), jsonObject.getString("ERRORDESC"))) {
                        timeoutLayout.setVisibility(View.GONE);
                        if (flag == 1) {
                            commonStatusResult = (ArrayList<RefineSearchCheckBox_ModelClass>) jsonParsing.loginResponse(2039, jsonObject);
                            reg_search_editText.setHint(context.getResources().getString(R.string.horo_select_country));
                        } else if (flag == 2) {
                            commonStatusResult = (ArrayList<RefineSearchCheckBox_ModelClass>) jsonParsing.loginResponse(2040, jsonObject);
                            reg_search_editText.setHint(context.getResources().getString(R.string.horo_select_state));
                        } else if (flag == 3) {
                            commonStatusResult = (ArrayList<RefineSearchCheckBox_ModelClass>) jsonParsing.loginResponse(2041, jsonObject);
                            reg_search_editText.setHint(context.getResources().getString(R.string.horo_select_city));
                        }
                        // A null parse result leaves the previous adapter and list in place.
                        if (commonStatusResult != null) {
                            common_Registration_Adapter = new Common_Registration_Adapter(context, commonStatusResult);
                            reg_listView.setAdapter(common_Registration_Adapter);

                        }
                    } else {
                        CommonUtilities.getInstance().displayToastMessage(getResources().getString(R.string.common_error_msg), context);
                        horoscopeRightMenuFragmentListener.onItemSelect(0);
                        timeoutLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Any failure in this branch is swallowed here, so it never reaches the outer
                    // printStackTrace.
                    try {
                        horoscopeRightMenuFragmentListener.onItemSelect(0);
                        if(exception != null && !exception.isEmpty())
                            CommonUtilities.getInstance().serviceException(context,exception);
                        timeoutLayout.setVisibility(View.VISIBLE);
                    }catch (Exception e){

                    }

                }
            }

        } catch (Exception e) {
            // Parsing and JSON errors are printed; the views keep whatever state they had reached.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveError(int serviceCode, String result) {
        // A transport failure closes the dialog and shows the retry layout.
        CommonUtilities.getInstance().cancelProgressDialog(context);
        timeoutLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Interface for passing the data to activity for selection Listener.
     */
    public interface HoroscopeRightMenuFragmentListener {
        /**
         * Called with the flag of the list that was picked (1 to 5), or with 0 after a failed
         * load.
         */
        void onItemSelect(int position);
    }

    private HoroscopeRightMenuFragmentListener horoscopeRightMenuFragmentListener;

    @SuppressLint("NewApi")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // A host without the interface fails at attach time with a ClassCastException, not at the
        // first selection.
        if (activity instanceof HoroscopeRightMenuFragmentListener) {
            horoscopeRightMenuFragmentListener = (HoroscopeRightMenuFragmentListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet horoscopeRightMenuFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_rightmenu, container, false);
        reg_search_editText = (EditText) view.findViewById(R.id.reg_search_editText);
        reg_listView = (ListView) view.findViewById(R.id.reg_listView);
        timeoutLayout = (RelativeLayout) view.findViewById(R.id.timeout_layout);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when "flag" is missing, which keeps the default.
            flag = args.getInt("flag");
        }
        // A tap hides the keyboard and ignores the "No result found" placeholder row. Otherwise it
        // stores the row's value and getPosition() key in the static fields for the current flag,
        // then tells the host which flag was set.
        reg_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyBoard();
                if (!commonStatusResult.get(position).getValue().equalsIgnoreCase("No result found")) {
                    if (flag == 1) {
                        Constants.regCountry = commonStatusResult.get(position).getValue();
                        Constants.regCountryKey = commonStatusResult.get(position).getPosition();
                        horoscopeRightMenuFragmentListener.onItemSelect(1);
                    } else if (flag == 2) {
                        Constants.regState = commonStatusResult.get(position).getValue();
                        Constants.regStateKey = commonStatusResult.get(position).getPosition();
                        horoscopeRightMenuFragmentListener.onItemSelect(2);
                    } else if (flag == 3) {
                        Constants.regCity = commonStatusResult.get(position).getValue();
                        Constants.regCityKey = commonStatusResult.get(position).getPosition();
                        horoscopeRightMenuFragmentListener.onItemSelect(3);
                    } else if (flag == 4) {
                        Constants.horoChartStyleValue = commonStatusResult.get(position).getValue();
                        Constants.horoChartStyleKey = commonStatusResult.get(position).getPosition();
                        horoscopeRightMenuFragmentListener.onItemSelect(4);
                    } else if (flag == 5) {
                        TambulyaLead.tambulyaOccasionValue = commonStatusResult.get(position).getValue();
                        TambulyaLead.tambulyaOccasionKey = commonStatusResult.get(position).getPosition();
                        horoscopeRightMenuFragmentListener.onItemSelect(5);
                    }
                }
            }
        });
        // A retry happens only with network; the layout hides at once and shows again if the new
        // load fails.
        timeoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilities.getInstance().isNetAvailable(context)) {
                    callApi();
                    timeoutLayout.setVisibility(View.GONE);
                } else
                    CommonUtilities.getInstance().displayToastMessage(Constants.NETWORK_ERROR, context);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has set the views and the flag.
        if (CommonUtilities.getInstance().isNetAvailable(context)) {
            callApi();
            timeoutLayout.setVisibility(View.GONE);
        } else
            CommonUtilities.getInstance().displayToastMessage(Constants.NETWORK_ERROR, context);
    }

    private void callApi() {
        // Each call adds another text watcher to the search field, including calls made on retry.
        searchFunctionlaty(reg_search_editText);
        if (flag >= 1 && flag <= 5)
            CommonUtilities.getInstance().showProgressDialog(context, getResources().getString(R.string.progressmsg));
        nameValueParms = new ArrayList<String>();
        // Every location request starts with MATRIID and COMMUNITYID, then a level marker and the
        // keys of earlier picks. A city request, for example, sends MATRIID, COMMUNITYID, "3",
        // regCountryKey and regStateKey, so the country and state must already be chosen.
        nameValueParms.add(Constants.MATRIID);
        nameValueParms.add(Constants.COMMUNITYID);
        if (flag == 1) {
            nameValueParms.add("1");
            // All three location requests post to URL code 2038 and differ only in their
            // parameters and tag code.
            Call<String> jsonCall = RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2038), WebServiceUrlParameters.getInstance().getRetroFitParameters(nameValueParms, 2039));
            mCallList.add(jsonCall);
            RetrofitConnect.getInstance().AddToEnqueue(jsonCall, mListener, 2039);
        } else if (flag == 2) {
            nameValueParms.add("2");
            nameValueParms.add(Constants.regCountryKey);
            Call<String> jsonCall = RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2038), WebServiceUrlParameters.getInstance().getRetroFitParameters(nameValueParms, 2040));
            mCallList.add(jsonCall);
            RetrofitConnect.getInstance().AddToEnqueue(jsonCall, mListener, 2040);
        } else if (flag == 3) {
            nameValueParms.add("3");
            nameValueParms.add(Constants.regCountryKey);
            nameValueParms.add(Constants.regStateKey);
            Call<String> jsonCall = RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2038), WebServiceUrlParameters.getInstance().getRetroFitParameters(nameValueParms, 2041));
            mCallList.add(jsonCall);
            RetrofitConnect.getInstance().AddToEnqueue(jsonCall, mListener, 2041);
        } else if (flag == 4) {
            // Flag 4 first parses HoroscopeGeneration's cached chart JSON; if that yields a
            // non-empty list, no request is sent and the dialog closes at once.
            JsonParsing jsonParsing = new JsonParsing(context);
            commonStatusResult = (ArrayList<RefineSearchCheckBox_ModelClass>) jsonParsing.loginResponse(2042, HoroscopeGeneration.jsonChartResult);
            if (commonStatusResult != null && commonStatusResult.size() != 0) {
                common_Registration_Adapter = new Common_Registration_Adapter(context, commonStatusResult);
                reg_listView.setAdapter(common_Registration_Adapter);
                reg_search_editText.setHint(context.getResources().getString(R.string.horo_select_chartstyle));
                CommonUtilities.getInstance().cancelProgressDialog(context);
            } else {
                // Otherwise a prefill request goes out with memberID and regCommunityKey, and its
                // reply is handled by the flag 4 branch of onReceiveResult. This local list
                // shadows the field.
                ArrayList<String> nameValueParms = new ArrayList<String>();
                nameValueParms.add(Constants.memberID);
                nameValueParms.add(Constants.regCommunityKey);
                Call<HoroscopeGenerationModel> jsonCall = RetroApiCall.getHoroPrefill(UrlGenerator.getRetrofitRequestUrlForPost(2043), WebServiceUrlParameters.getInstance().getRetroFitParameters(nameValueParms, 2037));
                mCallList.add(jsonCall);
                RetrofitConnect.getInstance().AddToEnqueue(jsonCall, mListener, 2037);
            }
        } else if (flag == 5) {
            // The occasions are TambulyaLead's own list of code and label.
            commonStatusResult = (ArrayList<RefineSearchCheckBox_ModelClass>) new JsonParsing(context).loginResponse(2042, TambulyaLead.jsonOccasion);
            // Flag 5 sends no request; the list is built from TambulyaLead's occasion JSON and the
            // dialog is closed right away.
            common_Registration_Adapter = new Common_Registration_Adapter(context, commonStatusResult);
            reg_listView.setAdapter(common_Registration_Adapter);
            reg_search_editText.setHint(context.getResources().getString(R.string.tambulya_select_occasion));
            CommonUtilities.getInstance().cancelProgressDialog(context);
        }
    }

    private void searchFunctionlaty(final EditText search_editText) {
        search_editText.addTextChangedListener(new TextWatcher() {

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased in the default locale before it goes to the adapter's
                // filter.
                String text = search_editText.getText().toString().toLowerCase(Locale.getDefault());
                // Empty or whitespace-only text, or no list yet, skips filtering.
                if (text == null || text.trim().length() == 0 || common_Registration_Adapter == null) {
                } else {
                    common_Registration_Adapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }


    /**
     * Uses the fragment view's window token and does nothing if the view or input service is
     * missing.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getView();
        if (view != null && imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
