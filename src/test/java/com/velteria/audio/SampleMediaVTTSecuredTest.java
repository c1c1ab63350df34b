/*
 * Robolectric test that swaps SampleMediaVTTSecured's native peer calls for shadow methods. The
 * shadows hand out numbered string handles and record each handle released. The test checks that
 * two instances keep separate handles and that finalizing one releases only its own.
 */
package com.velteria.audio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wrapper's native peers, one for each instance, as the recordings list builds one on each start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SampleMediaVTTSecuredTest.Peers.class)
public class SampleMediaVTTSecuredTest {

    /** Numbers the peers that the native side makes and records those it releases. */
    @Implements(SampleMediaVTTSecured.class)
    public static class Peers {
        static int made;
        static List<Object> released = new ArrayList<>();

        @Implementation
        protected Object nativeinit20(Context context) {
            // The pre-increment makes the first handle "peer 1", the second "peer 2".
            return "peer " + ++made;
        }

        @Implementation
        protected String nativegetPluginName(Object handle) {
            // Echoing the handle lets a test see which peer an instance holds.
            return (String) handle;
        }

        @Implementation
        protected void nativefinalize(Object handle) {
            released.add(handle);
        }
    }

    @Test
    public void eachInstanceWorksOnAndReleasesItsOwnPeer() {
        SampleMediaVTTSecured first = new SampleMediaVTTSecured(RuntimeEnvironment.getApplication());
        SampleMediaVTTSecured second = new SampleMediaVTTSecured(RuntimeEnvironment.getApplication());
        first.finalize();
        // Only the first instance's handle is released, and the second's is left alone.
        assertEquals(Arrays.asList("peer 1"), Peers.released);
        // The instance still answers with its own handle after finalize.
        assertEquals("peer 1", first.getPluginName());
        assertEquals("peer 2", second.getPluginName());
    }
}
