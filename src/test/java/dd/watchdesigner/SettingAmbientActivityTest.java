package dd.watchdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.parse.ParseReset;

import dd.watchdesigner.zodiac.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingAmbientActivityTest {
    /**
     * Holds AsyncTask work until runAll, so no send ever runs by itself.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private ActivityController<SettingAmbientActivity> controller;
    private Activity activity;
    private ListView list;

    @Before
    public void open() {
        // Must come before setup, so tasks started while the activity is created also land on the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller = Robolectric.buildActivity(SettingAmbientActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list);
    }

    @After
    public void reset() {
        // Wearable's watch map is static and would otherwise carry over into the next test.
        Wearable.disconnectWatches();
        ParseReset.reset();
    }

    /** Taps a mode and lets the send that it starts in the background finish. */
    private void tap(int position) {
        list.performItemClick(null, position, 0);
        // Exactly one background task must be queued per tap; runAll returns how many it ran.
        assertEquals(1, background.runAll());
        // Lets the task's result, posted back to the main looper, be handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheModesInOrderAndBackClosesAndReleasesTheClient() {
        String[] titles = {"Full", "Hour and minute", "Simple analog", "Simple digital", "Simple digital 24h"};
        int[] icons = {R.drawable.icon_full, R.drawable.icon_hand2, R.drawable.icon_hand, R.drawable.icon_simple, R.drawable.icon_simple2};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            // Descriptions are only checked to be non-empty.
            assertTrue(((TextView) row.findViewById(R.id.description)).getText().length() > 0);
            assertEquals(icons[i], MainActivityTest.shownResource(row.findViewById(R.id.icon)));
        }
        activity.findViewById(R.id.back).performClick();
        // Back only finishes the activity; the client is still connected until destroy.
        assertTrue(activity.isFinishing());
        // Reads the private field by name, so renaming mGoogleApiClient breaks this test.
        GoogleApiClient client = ReflectionHelpers.getField(activity, "mGoogleApiClient");
        assertTrue(client.isConnected());
        // The client may be released in pause, stop or destroy; the test only checks after all
        // three have run.
        controller.pause().stop().destroy();
        assertFalse(client.isConnected());
    }

    @Test
    public void tapSendsTheModeOnceToEveryConnectedWatch() {
        Wearable.connectWatch("watch-a");
        Wearable.connectWatch("watch-b");
        // Position 4 is Simple digital 24h, which is sent as simple_digital_24.
        tap(4);
        // List.of compares the whole inbox, so a duplicate send to a watch would fail the test.
        assertEquals(List.of("/setting/ambient_mode/simple_digital_24"), Wearable.received("watch-a"));
        assertEquals(List.of("/setting/ambient_mode/simple_digital_24"), Wearable.received("watch-b"));
    }

    @Test
    public void tapWithNoWatchConnectedSendsNothing() {
        // tap still expects one background task, even with no watch to reach.
        tap(0);
        // A watch connected after the tap starts with an empty inbox, so the earlier send was not
        // kept for it.
        Wearable.connectWatch("watch-a");
        assertEquals(List.of(), Wearable.received("watch-a"));
    }
}
