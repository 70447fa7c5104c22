/*
 * Shows one web page, picked by the integer "policyId" intent extra, in a WebView with JavaScript
 * and DOM storage enabled, under a toolbar whose up button acts as back. A progress dialog appears
 * before loading and is dismissed when a page finishes or the activity is destroyed. On the
 * payment page, the page's script calls back through a bridge object, which may open the payment
 * offers screen and then closes this activity.
 */
package com.brinora.ui.webview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.ui.activities.PaymentOffersActivity;

public class WebViewActivity extends AppCompatActivity {



    private String termsAndConditionURL = Constants.WEB_URL + "cbsmob/registration/terms.php";

    private String privacyPolicy = Constants.WEB_URL + "cbsmob/registration/privacypolicy.php";
    private String ptmPolicy=Constants.PAYMENT_WEB_URL + "payment/mobile/paytmtermsconditions.php";
    private String payment_inter=Constants.WEB_URL_SSL + "cbsmob/payment/paymentintermediate.php";
    private ProgressDialog progDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_webview);

            WebView webView = (WebView) findViewById(R.id.webView);

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();

            actionBar.setTitle("Back");
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A missing extra gives 0, which falls through to the privacy policy page, as does 2
            // or any other unmatched value.
            int postion = getIntent().getIntExtra("policyId", 0);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            progDailog = ProgressDialog.show(this, "Loading", "Please wait for a moment...");
            if (postion == 1) {
                webView.loadUrl(termsAndConditionURL);
            } else if(postion == 3){
                actionBar.setTitle("Paytm - Terms & Condition");
                webView.loadUrl(ptmPolicy);
            } else if(postion == 4){
                // Hiding the toolbar on the payment page removes the up button, so the bridge or
                // the system back key is the way out.
                toolbar.setVisibility(View.GONE);
                // The bridge is registered before loadUrl, so the first page's script can already
                // reach it as "pay_redirect".
                webView.addJavascriptInterface(new Payment_redirect_interface(), "pay_redirect");
                webView.loadUrl(payment_inter+"?MatriId="+Constants.MATRIID);
            } else {
                webView.loadUrl(privacyPolicy);
            }

            // Loading the URL and returning true keeps every link the page follows inside this
            // WebView.
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                public void onPageFinished(WebView view, String url) {
                    // This can run once per page or redirect, so the check avoids dismissing an
                    // already closed dialog.
                    if (progDailog.isShowing()) {
                        progDailog.dismiss();
                    }
                }
            });
        }catch (Exception e){
            // Any setup failure is only printed, and the activity stays open.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The null check covers onCreate failing before the dialog was created.
        if (progDailog != null && progDailog.isShowing()) progDailog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    class Payment_redirect_interface {

        @JavascriptInterface
        public void redirect(String redirect_value) {
            // Only "1", in any letter case, opens the offers screen with paymentPack 1.
            if(redirect_value.equalsIgnoreCase("1")) {
                startActivity(new Intent(getApplicationContext(), PaymentOffersActivity.class).putExtra("paymentPack", 1));
            }
            // This runs for every value, so a call from the page always closes this screen.
            finish();
        }
    }



}
