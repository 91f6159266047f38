/*
 * Opens a web form in a WebView for the signed-in user. onCreate reads the user id and personnel
 * type from app preferences and the profile name and mobile number from the local database. It
 * appends them as path segments to a fixed report address and passes that to showForm. showForm
 * enables JavaScript and zoom, loads the page, hides the progress bar once loading finishes, keeps
 * links inside the WebView and hides the page's navbar through injected script.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

public class CustomFormWebActivity extends AppCompatActivity {

    Toolbar toolbar;
    WebView webView;
    /**
     * Set once any progress below 100 is reported. The bar is hidden at 100 only after that, so a
     * load that reports 100 first leaves the bar visible.
     */
    boolean progressCheck = false;
    private ProgressBar myProgressBar;
    private Context context;
    private DBHelper dbHelper;
    private String USER_NAME, PERSONNEL_TYPE, USER_MOBILE;
    private SharedPreferences sharedPreferences;
    private String USER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_form_web);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        dbHelper = new DBHelper(context);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        webView = findViewById(R.id.webview);
        myProgressBar = findViewById(R.id.progressBar);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        // A missing preference becomes an empty string, which leaves an empty path segment in the
        // address.
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        PERSONNEL_TYPE = sharedPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");
        // The database is opened only for the two profile reads and is closed straight after.
        dbHelper.open();
        USER_NAME = dbHelper.getProfileName();
        USER_MOBILE = dbHelper.getProfileNumber();
        dbHelper.close();


        // Segments in order: user id, the fixed "GP" marker, name, personnel type, mobile.
        String URL = "https://reports.example/kasreport/Njc%3D" + "/" + USER_ID + "/GP/" + USER_NAME + "/" + PERSONNEL_TYPE + "/" + USER_MOBILE;

        showForm(URL);
    }

    private void showForm(String URL) {
        webView.invalidate();
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(URL);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 this sets 10000 and the bar is then hidden; below 100 the next call
                // replaces it with the raw percentage.
                myProgressBar.setProgress(progress * 100);
                if (progress < 100) {
                    progressCheck = true;
                    myProgressBar.setProgress(progress);
                }
                if (progress == 100) {
                    if (progressCheck)
                        myProgressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Loads every clicked link in this same WebView and returns true, so no outside app
            // handles it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Inject JavaScript that hides the page's navbar on every resource load.
                try {
                    // Runs for each resource the page loads. A script error in the page, such as
                    // no element with that class, stays inside the page, so the catch covers only
                    // the loadUrl call itself.
                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByClassName('navbar-custom')[0].style.visibility = 'hidden';" +
                            "})()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns RESULT_OK and closes the screen when the toolbar's up button is tapped.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
