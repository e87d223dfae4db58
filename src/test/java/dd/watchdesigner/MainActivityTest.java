/*
 * Launches the app's launcher activity under Robolectric and checks four things: the header list,
 * the preview pager with its page dots, the intents each option tap starts, and the service that
 * launch starts. Several tests talk to a live Parse backend. setRemoteConfig writes the config
 * over HTTP with the master key before launch, and awaitEvents polls the backend's log file for
 * the analytics event POSTs the app makes. Static Cons fields a test changes are restored in
 * finally, and Parse is reset after every test.
 */
package dd.watchdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseConfig;
import com.parse.ParseReset;

import dd.watchdesigner.service.WatchService;
import dd.watchdesigner.zodiac.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetParse() {
        // Without this, the next test's Application would fail to initialise Parse.
        ParseReset.reset();
    }

    /** Starts the manifest's launcher activity, as a device does; also the README's start command. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest, so the
        // test follows whichever class the manifest names rather than MainActivity itself.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name because it is only known at run time; asSubclass throws
        // ClassCastException if it isn't an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the list and pager are
        // laid out before the tests read their children.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Resolved against the tests' working directory; awaitEvents reads only what is written to it
     * after logStart.
     */
    private final File serverLog = new File("backend/parse-server.log");
    /**
     * Taken when JUnit builds the instance for this test, before any launch, so events logged by
     * earlier tests are skipped.
     */
    private final long logStart = serverLog.length();

    /** Waits until the backend has logged each event as arriving since this test began. */
    private void awaitEvents(String... names) throws Exception {
        // Polls up to 200 times with 100 ms sleeps, about 20 seconds, before the assertion fails.
        for (int tries = 0; ; tries++) {
            // Runs main-looper tasks queued in the meantime, so work the app posted back to the
            // main thread can go on between polls.
            shadowOf(Looper.getMainLooper()).idle();
            byte[] log = Files.readAllBytes(serverLog.toPath());
            // Decodes only the bytes appended since logStart; for example, logStart 1000 in a
            // 1500-byte log gives the last 500 bytes.
            String since = new String(log, (int) logStart, log.length - (int) logStart, StandardCharsets.UTF_8);
            // The trailing colon makes each name match whole, so "rate" is not satisfied by a line
            // for "rated".
            if (Arrays.stream(names).allMatch(name -> since.contains("REQUEST for [POST] /parse/events/" + name + ":"))) {
                return;
            }
            assertTrue("events not received: " + String.join(", ", names), tries < 200);
            Thread.sleep(100);
        }
    }

    @Test
    public void launchShowsHeaderAndOptionsAndStartsService() throws Exception {
        Activity activity = launch();
        ListView list = activity.findViewById(R.id.list);
        // Row 0 is the header with the title and signature; the options follow from position 1.
        assertEquals("Zodiac", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("by Jane Doe", ((TextView) list.getChildAt(0).findViewById(R.id.signature)).getText().toString());
        String[] titles = {"More watch faces", "Ambient mode", "Contact", "Rate"};
        // The header plus the four options gives 5 rows.
        assertEquals(1 + titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // getView builds each row itself, so the check doesn't depend on how many rows the
            // list has laid out as children.
            TextView title = list.getAdapter().getView(i + 1, null, list).findViewById(R.id.title);
            assertEquals(titles[i], title.getText().toString());
        }
        // getNextStartedService takes the oldest recorded start, so WatchService must be the first
        // service the launch starts.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WatchService.class.getName(), service.getComponent().getClassName());
        // The launch must have posted an AppOpened event to the backend.
        awaitEvents("AppOpened");
    }

    /** The drawable resource that an ImageView shows. */
    static int shownResource(View view) {
        // Reads the resource id that Robolectric's shadow recorded when the drawable was loaded,
        // so it only works for drawables made from resources.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks the first PREVIEW_COUNT dots: the one at current must show paging_on and every other
     * one paging_off.
     */
    private static void assertDots(Activity activity, int current) {
        LinearLayout dots = activity.findViewById(R.id.pager_indicator);
        for (int i = 0; i < Cons.PREVIEW_COUNT; i++) {
            assertEquals(i == current ? R.drawable.paging_on : R.drawable.paging_off, shownResource(dots.getChildAt(i)));
        }
    }

    @Test
    public void pagerShowsPreviewsAndTheDotsMarkTheCurrentPage() throws Exception {
        Activity activity = launch();
        ViewPager pager = activity.findViewById(R.id.pager);
        int[] previews = {R.drawable.preview_01, R.drawable.preview_02, R.drawable.preview_03};
        // One page per preview, 3 here.
        assertEquals(previews.length, pager.getAdapter().getCount());
        for (int i = 0; i < previews.length; i++) {
            // The cast holds only if instantiateItem returns the page view itself.
            assertEquals(previews[i], shownResource((View) pager.getAdapter().instantiateItem(pager, i)));
        }
        assertDots(activity, 0);
        // Moving to page 2 must move paging_on from dot 0 to dot 2.
        pager.setCurrentItem(2);
        assertDots(activity, 2);

        // The layout holds a dot for each of the 3 previews; with fewer previews the rest hide.
        Cons.PREVIEW_COUNT = 2;
        // PREVIEW_COUNT is static, so finally restores 3 even when the assertion fails, keeping
        // later tests in this JVM unaffected.
        try {
            // A fresh launch reads the changed count; the first activity was built with three.
            LinearLayout dots = launch().findViewById(R.id.pager_indicator);
            // With a count of 2, the dot at index 2, the third, must be GONE.
            assertEquals(View.GONE, dots.getChildAt(2).getVisibility());
        } finally {
            Cons.PREVIEW_COUNT = 3;
        }
    }

    /** Sets the backend's remote config values, as its owner does; a null value deletes one. */
    private static void setRemoteConfig(String moreWatch, String sendEmail) throws Exception {
        // Parse's {"__op":"Delete"} operation removes the key from the config rather than storing
        // null.
        JSONObject delete = new JSONObject().put("__op", "Delete");
        JSONObject params = new JSONObject()
                .put("uri_more_watch", moreWatch != null ? moreWatch : delete)
                .put("uri_send_email", sendEmail != null ? sendEmail : delete);
        // The server string is joined to "config" with no separator, so it must end in a slash.
        String server = RuntimeEnvironment.getApplication().getString(R.string.parse_server);
        HttpURLConnection put = (HttpURLConnection) new URL(server + "config").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        // Writing config through the REST API needs the master key, and the app id must be the one
        // the backend runs with.
        put.setRequestProperty("X-Parse-Application-Id", "zodiac");
        put.setRequestProperty("X-Parse-Master-Key", "zodiac-master");
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write(new JSONObject().put("params", params).toString().getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the reply; anything but 200 fails the
        // test before launch.
        assertEquals(200, put.getResponseCode());
    }

    private static Intent tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // performItemClick with a null view goes straight to the list's OnItemClickListener for
        // that position, the header at 0 included.
        list.performItemClick(null, position, 0);
        // Gives null if the tap started no activity; getNextStartedActivity also removes the
        // intent, so each tap sees only its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void optionTapsOpenTheFetchedRemoteConfigAndSendEvents() throws Exception {
        // The subject holds the literal text Cons.TITLE, which the app must replace with the title
        // Zodiac before opening it.
        setRemoteConfig("market://search?q=pub:Other", "mailto:team@mail.example?subject=Cons.TITLE%20feedback");
        Activity activity = launch();
        // The launch starts from the empty cached config; wait for its background fetch to land.
        for (int tries = 0; ParseConfig.getCurrentConfig().getString("uri_more_watch") == null; tries++) {
            // Fails after 100 checks, about 10 seconds.
            assertTrue("config not fetched", tries < 100);
            Thread.sleep(100);
        }
        // The extra 200 ms and the idle let any callback the fetch posted run before the taps.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // Positions count the header as 0, so the options are 1 to 4.
        Intent more = tap(activity, 1);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Other", more.getDataString());
        // Ambient mode opens an activity of this app rather than a URI.
        assertEquals(SettingAmbientActivity.class.getName(), tap(activity, 2).getComponent().getClassName());
        assertEquals("mailto:team@mail.example?subject=Zodiac%20feedback", tap(activity, 3).getDataString());
        assertEquals("market://details?id=dd.watchdesigner.zodiac", tap(activity, 4).getDataString());
        // Tapping the header starts nothing.
        assertNull(tap(activity, 0));
        // awaitEvents checks only that each name arrived, not their order or which tap sent which.
        awaitEvents("more_watches", "youtube_howto", "contact_us", "rate");
    }

    @Test
    public void optionTapsOpenTheDefaultsWithNoRemoteValues() throws Exception {
        // Deleting both keys makes the app fall back to its built-in URIs.
        setRemoteConfig(null, null);
        Activity activity = launch();
        // No wait for the fetch is needed here: with the keys gone, the cached and the fetched
        // config both lack them.
        assertEquals("market://search?q=pub:ExampleStudio", tap(activity, 1).getDataString());
        assertEquals("mailto:feedback@mail.example?subject=[WatchFace:Zodiac]", tap(activity, 3).getDataString());
    }
}
