/*
 * Checks that Cons.log writes to the lgogg tag only while Cons.DEBUG is set. The @After puts DEBUG
 * back to false and resets Parse, because both are static state that would outlive one test.
 */
package dd.watchdesigner;

import static org.junit.Assert.assertEquals;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsTest {

    @After
    public void reset() {
        Cons.DEBUG = false;
        ParseReset.reset();
    }

    @Test
    public void logWritesOnlyWhileDebugIsOn() {
        Cons.log("hidden");
        Cons.DEBUG = true;
        Cons.log("shown");
        assertEquals(1, ShadowLog.getLogsForTag("lgogg").size());
        assertEquals("shown", ShadowLog.getLogsForTag("lgogg").get(0).msg);
    }
}
