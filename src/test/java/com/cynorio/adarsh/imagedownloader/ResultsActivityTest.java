/*
 * Checks the search on the results screen: the first search from home, repeat searches from the
 * screen's own field, button, spinners and keyboard action, and the empty case. The listed names
 * are URL file names in the server's sorted file order, so spaces show as %20.
 */
package com.cynorio.adarsh.imagedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest extends BingStandInTest {

    @Test
    public void homeSearchListsEveryMatchingImage() {
        ResultsActivity results = searchFromHome("cat");
        assertEquals(Arrays.asList("black%20cat.png", "cat%20small.png", "cat%20tall.png"), listed(results));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownSearchUsesItsFieldAndFilters() {
        ResultsActivity results = searchFromHome("dog");
        assertEquals(Arrays.asList("dog.png"), listed(results));

        // Size item 3 keeps the images whose longer side is 500 px or more, black cat.png at 800
        // and cat tall.png at 600, and drops cat small.png at 100; layout item 0 drops none.
        assertEquals(Arrays.asList("black%20cat.png", "cat%20tall.png"), searchAgain(results, "cat", 3, 0));
        // Layout item 1 keeps only cat tall.png at 300x600, because its height passes 1.2 times
        // its width: 600*5=3000 > 300*6=1800.
        assertEquals(Arrays.asList("cat%20tall.png"), searchAgain(results, "cat", 0, 1));
        assertEquals(Arrays.asList("black%20cat.png"), searchAgain(results, "black cat", 3, 2));
        // Size item 1 with layout item 3 keeps only cat small.png, which at 100x100 is under 200
        // px and square.
        assertEquals(Arrays.asList("cat%20small.png"), searchAgain(results, "cat", 1, 3));

        results.searchET.setText("dog");
        ((Spinner) results.findViewById(R.id.size_spinner_results)).setSelection(2);
        results.searchET.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitSearch(results);
        assertEquals(Arrays.asList("dog.png"), listed(results));
    }

    @Test
    public void noMatchShowsToastAndEmptyList() {
        ResultsActivity results = searchFromHome("zebra");
        assertEquals(0, listed(results).size());
        assertEquals("SORRY NO IMAGE IS FOUND", ShadowToast.getTextOfLatestToast());
    }

    /** Searches with the results screen's search button, its field and its spinners' items. */
    private static List<String> searchAgain(ResultsActivity results, String query, int size, int layout) {
        results.searchET.setText(query);
        ((Spinner) results.findViewById(R.id.size_spinner_results)).setSelection(size);
        ((Spinner) results.findViewById(R.id.layout_spinner_results)).setSelection(layout);
        results.findViewById(R.id.search_btn_results).performClick();
        awaitSearch(results);
        return listed(results);
    }

    /** File names of the images in the results list, in its order. */
    private static List<String> listed(ResultsActivity results) {
        RecyclerView list = results.findViewById(R.id.card_recycler_view);
        List<String> names = new ArrayList<>();
        for (Object data : results.webScrapper.getImageDatas()) {
            String url = ((ImageData) data).getImageUrl();
            names.add(url.substring(url.lastIndexOf('/') + 1));
        }
        // Matching the adapter's count shows the list displays every result and no stale rows.
        assertEquals(names.size(), list.getAdapter().getItemCount());
        return names;
    }
}
