/*
 * Second step of a purchase. It reads the product map from the "payBundle" extra and asks the
 * server for that product's package and bank details (request 2016 with the member id and
 * PRODUCTID). Only after a 200 reply does it fill the price row and make the options layout
 * visible. onClick reads product and bankDetails, which only that reply fills. Doorstep opens its
 * own activity, while the other two options swap a fragment into flPaymentOption.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.ui.fragments.EEFCFragment;
import com.brinora.ui.fragments.Paytm;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.ui.webview.WebViewActivity;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Response;

/**
 * The ways to pay for one product (extra "payBundle": "HashMap" with its PRODUCTID): Paytm (with
 * a link to its terms), doorstep pickup or bank transfer. The product's price and the bank
 * account come from the server (request 2016 with the product).
 */
public class PaymentCardsActivity extends BaseScreenActivity implements View.OnClickListener, ApiRequestListener {

    private final ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    private HashMap<String, String> paymentmap;
    private JSONObject product, bankDetails;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_cards);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.payment_options_title);
        // PaymentOffersActivity puts a HashMap<String, String> under "HashMap" in this bundle. The
        // unchecked cast is what the @SuppressWarnings on this method covers.
        paymentmap = (HashMap<String, String>) getIntent().getBundleExtra("payBundle").getSerializable("HashMap");
        for (int id : new int[]{R.id.btnPaytm, R.id.btnDoorstep, R.id.btnBankTransfer}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tvPaytmTerms).setOnClickListener(v -> startActivity(new Intent(this, WebViewActivity.class).putExtra("policyId", 3)));
        // The dialog is closed in both callbacks, so it is dismissed whether the request succeeds
        // or fails.
        CommonUtilities.getInstance().showProgressDialog(this, getString(R.string.progressmsg));
        RetrofitConnect.getInstance().AddToEnqueue(RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2016),
                WebServiceUrlParameters.getInstance().getRetroFitParameters(
                        new ArrayList<>(Arrays.asList(Constants.MATRIID, paymentmap.get("PRODUCTID"))), 2016)), this, 2016);
    }

    @Override
    public void onReceiveResult(int requestCode, Response response) {
        CommonUtilities.getInstance().cancelProgressDialog(this);
        try {
            JSONObject reply = CommonUtilities.getInstance().convertToJsonObject((String) response.body());
            // A non-200 reply shows ERRORDESC and leaves product and bankDetails null, and the
            // options layout is not made visible.
            if (!reply.getString("RESPONSECODE").equals("200")) {
                CommonUtilities.getInstance().displayToastMessage(reply.getString("ERRORDESC"), this);
                return;
            }
            product = reply.getJSONObject("PACKAGE");
            bankDetails = reply.getJSONObject("BANKDETAILS");
            ((TextView) findViewById(R.id.tvPayPackage)).setText(getString(R.string.payment_package_row, product.getString("NAME"),
                    product.getString("VALIDMONTHS"), product.getString("CURRENCY"), product.getString("RATE")));
            findViewById(R.id.layPayOptions).setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            CommonUtilities.getInstance().displayToastMessage(getString(R.string.vp_commom_error_600), this);
        }
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        CommonUtilities.getInstance().cancelProgressDialog(this);
        CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), this);
    }

    @Override
    public void onClick(View v) {
        try {
            // ADDON_SEPERATE is a shared static flag. PaymentOffersActivity sets it to false just
            // before opening this screen, so for a package chosen there addonPacks is the empty
            // string.
            String addonPacks = Constants.ADDON_SEPERATE ? product.getString("PRODUCT_ID") : "";
            Bundle args = new Bundle();
            Fragment fragment;
            // Doorstep passes the rate, product id and option label to its own activity, and
            // returns before any fragment is built.
            if (v.getId() == R.id.btnDoorstep) {
                startActivity(new Intent(this, DoorstepActivity.class).putExtra("TOTAL_AMOUNT", product.getString("RATE"))
                        .putExtra("product_id", product.getString("PRODUCT_ID")).putExtra("pay_option", getString(R.string.Doorstep))
                        .putExtra("AddonPacks", addonPacks));
                return;
            } else if (v.getId() == R.id.btnPaytm) {
                args.putString("from_upselling", "upselling");
                args.putString("upselling_product_id", product.getString("PRODUCT_ID"));
                args.putString("upselling_option_selected", getString(R.string.label_paytm));
                // The rate is sent both as TotalPurchaseCost and as TOTAL_AMOUNT. The fragment
                // also receives the whole product map that came with the intent.
                args.putString("TotalPurchaseCost", product.getString("RATE"));
                args.putString("UPSELLINGCURRENCY", product.getString("CURRENCY"));
                args.putString("TOTAL_AMOUNT", product.getString("RATE"));
                args.putString("AddonPacks", addonPacks);
                args.putSerializable("payment_option_map", paymentmap);
                fragment = new Paytm();
            } else {
                args.putString("PaymentDetails", bankDetails.toString());
                fragment = new EEFCFragment();
            }
            fragment.setArguments(args);
            // replace keeps one option fragment at a time in flPaymentOption, so tapping another
            // option swaps out the previous one.
            getSupportFragmentManager().beginTransaction().replace(R.id.flPaymentOption, fragment).commit();
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
