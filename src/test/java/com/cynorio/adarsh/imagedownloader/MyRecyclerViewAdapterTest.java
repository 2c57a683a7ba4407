/*
 * Exercises the row buttons of the results list against images served from the temporary folder. A
 * download asks for a name in a dialog and saves a JPEG under Values.DIR. A share saves a fixed
 * file and opens a chooser with a send intent. Two downloads at once leave no progress dialog
 * open, and an image removed from the server gives a toast instead of a name dialog. Every test
 * searches "black cat", which matches only black cat.png, so the first row is that 800x400 image.
 */
package com.cynorio.adarsh.imagedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyRecyclerViewAdapterTest extends BingStandInTest {

    @Test
    public void downloadSavesUnderTypedNameAndAppendsOneOnClash() throws IOException {
        ResultsActivity results = searchFromHome("black cat");
        File folder = Environment.getExternalStoragePublicDirectory(Values.DIR);

        // The second save under the same name finds kitty.jpg taken, so the test expects a 1
        // appended before the extension.
        download(results, "kitty");
        assertJpeg(new File(folder, "kitty.jpg"));
        download(results, "kitty");
        assertJpeg(new File(folder, "kitty1.jpg"));
    }

    @Test
    public void shareSavesToSharedImagesAndOpensChooser() throws IOException {
        // As on Android, the public folders lie under the storage root that Values keeps.
        ShadowEnvironment.setExternalStoragePublicDirectory(Values.root.toPath());
        ResultsActivity results = searchFromHome("black cat");
        firstRow(results).findViewById(R.id.share_btn).performClick();
        // The chooser may start some time after the click, so the test waits for it; peek leaves
        // it queued for the get that follows.
        await(() -> shadowOf(results).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File file = new File(Environment.getExternalStoragePublicDirectory(Values.DIR + "Shared Images"),
                "Share_Onto_gallery.jpg");
        assertJpeg(file);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void twoDownloadsAtOnceLeaveNoProgressDialog() {
        ResultsActivity results = searchFromHome("black cat");
        firstRow(results).findViewById(R.id.download_btn).performClick();
        // The second click comes straight after the first with no waiting, so both downloads are
        // under way together.
        firstRow(results).findViewById(R.id.download_btn).performClick();
        await(() -> nameDialogs() == 2);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void downloadOfImageGoneFromServerSaysSoAndAsksNoName() {
        ResultsActivity results = searchFromHome("black cat");
        // Deleting the file after the search has listed it makes the server answer that URL with
        // 404.
        new File(folder.getRoot(), "black cat.png").delete();
        firstRow(results).findViewById(R.id.download_btn).performClick();
        // Waiting for either outcome ends the loop as soon as a wrong name dialog appears, instead
        // of running out the time.
        await(() -> ShadowToast.getLatestToast() != null || nameDialogs() > 0);
        assertEquals("Could not fetch the image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, nameDialogs());
    }

    private static android.view.View firstRow(ResultsActivity results) {
        RecyclerView list = results.findViewById(R.id.card_recycler_view);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static int nameDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs stay in the shadow's list after they close, so only open dialogs that hold
            // the name button are counted.
            if (dialog.isShowing() && dialog.findViewById(R.id.set_name_btn) != null) count++;
        }
        return count;
    }

    /** Presses the first row's download button, then types the name in the dialog and presses OK. */
    private static void download(ResultsActivity results, String name) {
        firstRow(results).findViewById(R.id.download_btn).performClick();
        await(() -> nameDialogs() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_image_name)).setText(name);
        dialog.findViewById(R.id.set_name_btn).performClick();
        // The dialog must close on OK, or the next download's wait for exactly one name dialog
        // would fail.
        assertEquals(0, nameDialogs());
    }

    private static void assertJpeg(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // A JPEG file starts with the bytes FF D8, so this check shows the served PNG was
            // saved as JPEG.
            assertTrue(in.read() == 0xFF && in.read() == 0xD8);
        }
    }
}
