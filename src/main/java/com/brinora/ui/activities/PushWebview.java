/*
 * Loads the address from the MatchesId extra in a WebView titled with the ModuleTitle extra, with
 * a progress dialog shown while each page loads. Back steps through the WebView history and, when
 * none is left, restarts HomeScreenActivity as a new task.
 */
package com.brinora.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.brinora.R;
import com.brinora.config.Constants;

/*this activity shows the page opened from a push notification in a webview*/
public class PushWebview extends BaseScreenActivity {

    private WebView webview = null;
    private ProgressDialog pd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // If the intent has no extras this throws, and the catch leaves the screen unbuilt.
            String ModuleTitle = getIntent().getExtras().getString("ModuleTitle");
            String MatchesId = getIntent().getExtras().getString("MatchesId");
            setContentView(R.layout.common_webview);
            Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(ModuleTitle);
            pd = new ProgressDialog(this);
            pd.setMessage("Loading...");
            pd.show();
            webview = (WebView) findViewById(R.id.webView);
            // The client is set before loadUrl so that links followed from the first page also
            // load in this view.
            webview.setWebViewClient(new MyWebViewClient());
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.loadUrl(MatchesId);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so the superclass never handles menu items.
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            if(webview.canGoBack()){
                webview.goBack();
            }else{
                // The shared Constants.alllistdata is cleared before leaving for the home screen.
                Constants.alllistdata = null;
                Intent intent = new Intent(PushWebview.this,HomeScreenActivity.class);
                // Clearing the task means HomeScreenActivity starts as its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Loading the URL here and returning true keeps each link inside this WebView; the
            // dialog shows again until onPageFinished.
            view.loadUrl(url);
            if (!pd.isShowing()) {
                pd.show();
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }
}
