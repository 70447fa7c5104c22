/*
 * Finishes a payment. onCreate parses the "params" extra into form fields and posts them as
 * request 2020 to the server at base-URL index 20049. One of the two callbacks later writes the
 * outcome into the single status text view. That view is looked up before the request is queued,
 * because either callback writes to it.
 */
package com.brinora.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.UrlGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * The end of a Paytm payment: posts the payment's result (extra "params", "k=v&k=v" with
 * CHECKSUMHASH URL-encoded; request 2020) to the server and shows the payment status it returns.
 */
public class Gateway extends BaseScreenActivity implements ApiRequestListener {

    private final ApiServices RetroApiCall = RetrofitConnect.getInstance().retrofit(UrlGenerator.getRetrofitBaseUrl(20049));
    private TextView tvPaymentStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gateway);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.payment_status_title);
        tvPaymentStatus = findViewById(R.id.tvPaymentStatus);
        Map<String, String> fields = new HashMap<>();
        // Each pair is split at its first '=', so a value may itself contain '='. A pair with no
        // key (eq of 0) or with no '=' (eq of -1) is dropped. For example,
        // "ORDERID=7&CHECKSUMHASH=a%2Bb" gives ORDERID as 7 and CHECKSUMHASH as a+b. Only the
        // checksum is URL-decoded; the other values are kept as sent.
        for (String pair : getIntent().getStringExtra("params").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                fields.put(pair.substring(0, eq), pair.startsWith("CHECKSUMHASH=") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        RetrofitConnect.getInstance().AddToEnqueue(RetroApiCall.getStringData(UrlGenerator.getRetrofitRequestUrlForPost(2020), fields), this, 2020);
    }

    @Override
    public void onReceiveResult(int requestCode, Response response) {
        try {
            JSONObject reply = CommonUtilities.getInstance().convertToJsonObject((String) response.body());
            // A 200 reply shows the server's PAYMENTSTATUS, and any other code shows its
            // ERRORDESC. A missing key lands in the catch and shows the generic error.
            tvPaymentStatus.setText(reply.getString("RESPONSECODE").equals("200") ? reply.getString("PAYMENTSTATUS") : reply.getString("ERRORDESC"));
        } catch (JSONException e) {
            tvPaymentStatus.setText(R.string.vp_commom_error_600);
        }
    }

    @Override
    public void onReceiveError(int requestCode, String error) {
        tvPaymentStatus.setText(R.string.network_msg);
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
