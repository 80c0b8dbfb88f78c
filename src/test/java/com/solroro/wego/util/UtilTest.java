package com.solroro.wego.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void bytesAreUnsignedLittleEndian() {
        assertEquals(255, Util.fromByte((byte) -1));
        assertEquals(0x1234, Util.sumFromBytes((byte) 0x34, (byte) 0x12));
        assertEquals(0xFFFF, Util.sumFromBytes((byte) 0xFF, (byte) 0xFF));
    }

    @Test
    public void unknownSleepCodesAreNone() {
        assertEquals("Deep", Util.sleepStringFromType(3));
        assertEquals("None", Util.sleepStringFromType(0));
        assertEquals("None", Util.sleepStringFromType(7));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs: the picked file is decoded for real
    public void aPickedFileThatIsNoImageGivesNoPicture() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "not a picture".getBytes());
        String[] ready = {"not called"};
        ImageUtil.profileImageFromUri(RuntimeEnvironment.getApplication().getContentResolver(),
                Uri.fromFile(notes), (bitmap, file) -> ready[0] = String.valueOf(bitmap));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null", ready[0]);
    }
}
