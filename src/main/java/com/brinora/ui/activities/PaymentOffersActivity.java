/*
 * First step of a purchase. onCreate queues request 2016 with only the member id. A 200 reply's
 * PACKAGES array is kept in packages and shown as one text row per package. A tap on row n reads
 * entry n of packages and builds the product map that PaymentCardsActivity receives. The rows are
 * built from packages in order, so a row's position is also its package's index.
 */
package com.brinora.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Response;

/**
 * The membership offers, the first step of a payment: the packages the server sells (request
 * 2016); a tap opens the payment options for that package. Callers may say where they come from
 * (extra "activity").
 */
public class PaymentOffersActivity extends BaseScreenActivity implements ApiRequestListener {

    private final ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(0));
    /**
     * Starts as an empty array rather than null, and is replaced only when a reply has code 200.
     */
    private JSONArray packages = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_offers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.payment_offers_title);
        ((ListView) findViewById(R.id.lvPackages)).setOnItemClickListener((parent, view, position, id) -> openPaymentOptions(position));
        CommonUtilities.getInstance().showProgressDialog(this, getString(R.string.progressmsg));
        RetrofitConnect.getInstance().AddToEnqueue(RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2016),
                WebServiceUrlParameters.getInstance().getRetroFitParameters(new ArrayList<>(Arrays.asList(Constants.MATRIID)), 2016)), this, 2016);
    }

    private void openPaymentOptions(int position) {
        try {
            JSONObject pack = packages.getJSONObject(position);
            HashMap<String, String> paymentmap = new HashMap<>();
            // The reply's PRODUCT_ID is stored under PRODUCTID, the key PaymentCardsActivity reads
            // when it asks the server for this product.
            paymentmap.put("PRODUCTID", pack.getString("PRODUCT_ID"));
            paymentmap.put("NAME", pack.getString("NAME"));
            paymentmap.put("VALIDMONTHS", pack.getString("VALIDMONTHS"));
            paymentmap.put("VALIDDAYS", pack.getString("VALIDMONTHS"));
            paymentmap.put("HIGHERPACKENABLE", "0");
            Bundle bundle = new Bundle();
            bundle.putSerializable("HashMap", paymentmap);
            bundle.putSerializable("currency", "");
            // Resetting the shared flag makes PaymentCardsActivity send an empty AddonPacks for a
            // package chosen here.
            Constants.ADDON_SEPERATE = false;
            startActivity(new Intent(this, PaymentCardsActivity.class).putExtra("payBundle", bundle));
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void onReceiveResult(int requestCode, Response response) {
        CommonUtilities.getInstance().cancelProgressDialog(this);
        try {
            JSONObject reply = CommonUtilities.getInstance().convertToJsonObject((String) response.body());
            if (!reply.getString("RESPONSECODE").equals("200")) {
                CommonUtilities.getInstance().displayToastMessage(reply.getString("ERRORDESC"), this);
                return;
            }
            // A reply without PACKAGES, or a package missing NAME, VALIDMONTHS, CURRENCY or RATE,
            // throws JSONException and shows the generic 600 error.
            packages = reply.getJSONArray("PACKAGES");
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject pack = packages.getJSONObject(i);
                // For example, a package with NAME Gold, VALIDMONTHS 3, CURRENCY USD and RATE 100
                // becomes one row: payment_package_row formatted with those four values in that
                // order.
                rows.add(getString(R.string.payment_package_row, pack.getString("NAME"), pack.getString("VALIDMONTHS"),
                        pack.getString("CURRENCY"), pack.getString("RATE")));
            }
            ((ListView) findViewById(R.id.lvPackages)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } catch (JSONException e) {
            CommonUtilities.getInstance().displayToastMessage(getString(R.string.vp_commom_error_600), this);
        }
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        // The dialog opened in onCreate is closed on a failed request too, before the network
        // message is shown.
        CommonUtilities.getInstance().cancelProgressDialog(this);
        CommonUtilities.getInstance().displayToastMessage(getString(R.string.network_msg), this);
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
