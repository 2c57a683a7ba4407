/*
 * Shows image results for the query, size and layout sent in the launching Intent. It puts the
 * query in the search box and runs a WebScrapper, which fills the RecyclerView in its own
 * onPostExecute. Each new search, from the button or the keyboard, reads the current text and
 * spinner selections and builds a fresh WebScrapper, because an AsyncTask instance can only be
 * executed once. The webScrapper field always holds the most recently built task.
 */
package com.cynorio.adarsh.imagedownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ResultsActivity extends AppCompatActivity {

    private AdView adView;
    public Spinner imgSize;
    public Spinner imgLayout;
    EditText searchET;
    WebScrapper webScrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        Intent intent = getIntent();
        String searchQuery = intent.getStringExtra(Values.INTENT_SEARCH);
        String size = intent.getStringExtra(Values.INTENT_SIZE);
        String layout = intent.getStringExtra(Values.INTENT_LAYOUT);

        adView = findViewById(R.id.adView_results);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ImageButton searchBtn = findViewById(R.id.search_btn_results);
        searchET = findViewById(R.id.searchView);
        // Only the text box is prefilled from the Intent. The two spinners are not set from the
        // size and layout that were passed in.
        searchET.setText(searchQuery);
        imgSize = findViewById(R.id.size_spinner_results);
        imgLayout = findViewById(R.id.layout_spinner_results);

        // The first task is built here but executed at the end of onCreate, after both listeners
        // are attached.
        webScrapper = getWebScrapper(size, layout, searchQuery);


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchQuery = searchET.getText().toString();
                String size = String.valueOf(imgSize.getSelectedItem());
                String layout = String.valueOf(imgLayout.getSelectedItem());

                // A new instance is needed here because re-executing an AsyncTask that has already
                // run throws an exception.
                webScrapper = getWebScrapper(size, layout, searchQuery);
                webScrapper.execute();
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Clearing focus and hiding the keyboard first lets the progress dialog and
                    // results show unobstructed.
                    searchET.clearFocus();
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

                    String searchQuery = searchET.getText().toString();
                    String size = String.valueOf(imgSize.getSelectedItem());
                    String layout = String.valueOf(imgLayout.getSelectedItem());

                    webScrapper = getWebScrapper(size, layout, searchQuery);
                    webScrapper.execute();
                    handled = true;
                }
                return handled;
            }
        });

        // This runs the initial search for the query passed in by the Intent.
        webScrapper.execute();
    }

    /**
     * "All sizes" means no size filter and "All" means no layout filter, and the four branches
     * cover every combination of the two. For example, size "large" with layout "All" uses the
     * size-only constructor, which appends &qft=+filterui:imagesize-large. The layout-only
     * constructor takes its arguments in a different order (context first), and the new task is
     * also stored in the webScrapper field.
     */
    public WebScrapper getWebScrapper(String size, String layout, String searchQuery){
        if (size.equals("All sizes") && layout.equals("All")) {
            webScrapper = new WebScrapper(searchQuery, ResultsActivity.this);
        } else if (!size.equals("All sizes") && layout.equals("All")) {
            webScrapper = new WebScrapper(searchQuery, size, ResultsActivity.this);
        } else if (!size.equals("All sizes") && !layout.equals("All")) {
            webScrapper = new WebScrapper(searchQuery, size, layout, ResultsActivity.this);
        } else if (size.equals("All sizes") && !layout.equals("All")) {
            webScrapper = new WebScrapper(ResultsActivity.this, layout, searchQuery);
        }
        return  webScrapper;
    }
}
