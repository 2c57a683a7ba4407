/*
 * Collects a search phrase and the chosen size and layout on the home screen, loads two banner
 * ads, and passes the three values to ResultsActivity in an Intent. The search button's click
 * handler is the single place that validates input and launches results. The keyboard's Search
 * action only triggers that handler.
 */
package com.cynorio.adarsh.imagedownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeFragment extends Fragment {

    private AdView adView;
    private AdView adViewHeader;

    Button searchButton;
    Spinner sizeSpinner, layoutSpinner;
    EditText searchEditText;
    /**
     * These are refilled on every click from the current widgets and are only read within that
     * same click.
     */
    String searchQuery, size, layout;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        adView = view.findViewById(R.id.adView_home_footer);
        adViewHeader = view.findViewById(R.id.adView_home_header);

        // One AdRequest is built and reused for both the footer and the header banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adViewHeader.loadAd(adRequest);

        searchButton = view.findViewById(R.id.button_search);
        sizeSpinner = view.findViewById(R.id.spinner_size);
        layoutSpinner = view.findViewById(R.id.spinner_image_layout);
        searchEditText = view.findViewById(R.id.editText_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spinner labels are sent as shown, and ResultsActivity compares them against
                // "All sizes" and "All" to decide which filters to apply.
                searchQuery = String.valueOf(searchEditText.getText());
                size = String.valueOf(sizeSpinner.getSelectedItem());
                layout = String.valueOf(layoutSpinner.getSelectedItem());

                // trim() makes whitespace-only input count as empty: "   " trims to "" and is
                // refused, while " cat " is accepted and sent untrimmed.
                if (searchQuery.equals("") || searchQuery.trim().isEmpty()) {
                    searchEditText.setError("Empty spaces are not allowed");
                    searchEditText.setFocusable(true);
                    Toast.makeText(view.getContext(), "The search field is empty", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(view.getContext(), ResultsActivity.class);
                    // These keys from Values are the ones ResultsActivity reads back with
                    // getStringExtra.
                    intent.putExtra(Values.INTENT_SEARCH, searchQuery);
                    intent.putExtra(Values.INTENT_SIZE, size);
                    intent.putExtra(Values.INTENT_LAYOUT, layout);
                    startActivity(intent);
                }
            }
        });

        // Keyboard search path: it runs the button's path, so blank text is refused the same way.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any other editor action returns false, so the system still handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
