/*
 * Checks the home screen through MainActivity. It tests that the screen shows HomeFragment and
 * requests the storage permissions. It tests that the search button and the keyboard's search
 * action both start ResultsActivity with the query and the chosen spinner texts as extras. It also
 * tests that blank text is refused on both paths with an error and a toast, and that no activity
 * is started.
 */
package com.cynorio.adarsh.imagedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity activity;
    private EditText searchField;

    @Before
    public void start() {
        // Each test gets a new, fully set-up activity, and emptying the started-activity queue
        // means later checks see only what the test itself triggers.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        searchField = activity.findViewById(R.id.editText_search);
        shadowOf(activity).clearNextStartedActivities(); // the permission request
    }

    @Test
    public void startShowsHomeAndAsksForStoragePermissions() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // The test expects a request here, so at least one permission must be ungranted when the
        // activity starts.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Values.MY_PERMISSIONS_MULTIPLE, request.requestCode);
        assertArrayEquals(Values.PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void searchButtonStartsResultsWithQuerySizeAndLayout() {
        // The extras carry the spinner item text: position 3 of the size spinner gives "large" and
        // position 2 of the layout spinner gives "wide".
        searchField.setText("red car");
        ((Spinner) activity.findViewById(R.id.spinner_size)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.spinner_image_layout)).setSelection(2);
        activity.findViewById(R.id.button_search).performClick();
        assertResultsStarted("red car", "large", "wide");
    }

    @Test
    public void keyboardSearchStartsResults() {
        searchField.setText("cat");
        searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Untouched spinners stay on their first items, which send "All sizes" and "All".
        assertResultsStarted("cat", "All sizes", "All");
    }

    @Test
    public void blankTextIsRefusedByButtonAndKeyboard() {
        searchField.setText("   ");
        activity.findViewById(R.id.button_search).performClick();
        assertRefused();

        // Clearing the error and the toast left by the button makes the second check prove that
        // the keyboard path sets them itself.
        searchField.setError(null);
        ShadowToast.reset();
        searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertRefused();
    }

    private void assertResultsStarted(String query, String size, String layout) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(query, intent.getStringExtra(Values.INTENT_SEARCH));
        assertEquals(size, intent.getStringExtra(Values.INTENT_SIZE));
        assertEquals(layout, intent.getStringExtra(Values.INTENT_LAYOUT));
    }

    private void assertRefused() {
        assertEquals("Empty spaces are not allowed", String.valueOf(searchField.getError()));
        assertEquals("The search field is empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
