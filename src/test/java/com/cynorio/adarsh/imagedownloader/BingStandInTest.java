/*
 * Base for tests that search through the app against BingImageSearchServer. Before each test it
 * writes four blank PNGs of chosen sizes into a temporary folder, starts the server on that folder
 * and points Java's HTTP proxy settings at it. After each test it stops the server. Subclasses
 * drive the app with searchFromHome, then wait on background work with awaitSearch or await, which
 * pump the Robolectric main looper while real threads run.
 */
package com.cynorio.adarsh.imagedownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import bing.BingImageSearchServer;

/**
 * Serves four images through the Bing stand-in, which the app reaches by Java's proxy settings.
 */
abstract class BingStandInTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BingImageSearchServer bing;

    @Before
    public void startBing() throws IOException {
        // The server matches on these names and pixel sizes: 800x400 is wide and large, 300x600 is
        // tall and large, 100x100 is square and small, and 400x400 is square and medium.
        image("black cat.png", 800, 400);
        image("cat tall.png", 300, 600);
        image("cat small.png", 100, 100);
        image("dog.png", 400, 400);
        // Port 0 lets the system pick a free port, and getPort then reports the one chosen for the
        // proxy setting.
        bing = new BingImageSearchServer(0, folder.getRoot());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(bing.getPort()));
    }

    @After
    public void stopBing() {
        bing.stop();
    }

    private void image(String name, int width, int height) throws IOException {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", folder.newFile(name));
    }

    /** Types the query on the home screen, presses Search and opens the results screen it starts. */
    static ResultsActivity searchFromHome(String query) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.editText_search)).setText(query);
        main.findViewById(R.id.button_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities(); // the permission request
        // Building ResultsActivity from the captured intent hands it the query and filter extras
        // that the home screen set.
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, search).setup().get();
        awaitSearch(results);
        return results;
    }

    static void awaitSearch(final ResultsActivity results) {
        await(() -> results.webScrapper.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Runs the main looper until the condition holds, for twenty seconds at most. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idleFor runs the tasks posted to the main thread, such as a finished search's
            // callbacks, while the sleep gives background threads real time to reach the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
