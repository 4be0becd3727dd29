/*
 * Feeds YuvFrameStats a tiny NV21 frame and checks the eleven values it returns, and checks that a
 * null frame gives all zeros.
 */
package net.valbezo;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import org.junit.Test;

public class YuvFrameStatsTest {
    @Test
    public void averagesColoursAndHalvesOfAnNv21Frame() {
        // 4x2 frame: upper row white (Y 235), lower row black (Y 16), neutral chroma
        byte[] frame = new byte[4 * 2 * 3 / 2];
        // NV21 holds width * height luma bytes followed by half as many interleaved chroma bytes:
        // 8 + 4 = 12 here.
        Arrays.fill(frame, 0, 4, (byte) 235);
        Arrays.fill(frame, 4, 8, (byte) 16);
        Arrays.fill(frame, 8, 12, (byte) 128);

        assertArrayEquals(new int[] {127, 127, 127, 508, 0, 254, 254, 219, 0, 109, 109},
                YuvFrameStats.computeColorAverages(frame, 4, 2));
        assertArrayEquals(new int[11], YuvFrameStats.computeColorAverages(null, 4, 2));
    }
}
