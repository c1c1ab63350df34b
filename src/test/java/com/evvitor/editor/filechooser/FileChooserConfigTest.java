/*
 * Checks that FileChooserConfig survives a Parcel round trip and that a mode ordinal outside the
 * enum reads back as Open. The second test's manual writes show the order a parcel is read in: the
 * mode as an int, then three strings.
 */
package com.evvitor.editor.filechooser;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileChooserConfigTest {

    private static FileChooserConfig roundTrip(Parcel parcel) {
        // Writing leaves the position at the end, so reading needs a rewind. recycle hands the
        // parcel back, so callers must not use it afterwards.
        parcel.setDataPosition(0);
        FileChooserConfig read = FileChooserConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        FileChooserConfig config = new FileChooserConfig();
        config.mode = FileChooserConfig.ChooserMode.Save;
        config.filePattern = ".*\\.wav";
        config.title = "take.wav";
        config.folder = "/sdcard/Music";
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);

        FileChooserConfig read = roundTrip(parcel);
        assertEquals(FileChooserConfig.ChooserMode.Save, read.mode);
        assertEquals(".*\\.wav", read.filePattern);
        assertEquals("take.wav", read.title);
        assertEquals("/sdcard/Music", read.folder);
    }

    @Test
    public void outOfRangeModeFallsBackToOpen() {
        // Valid ordinals run from 0 to length - 1, so -1 and length are the nearest out-of-range
        // values on each side.
        for (int mode : new int[] {-1, FileChooserConfig.ChooserMode.values().length}) {
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(mode);
            parcel.writeString("p");
            parcel.writeString("f");
            parcel.writeString("t");
            assertEquals(FileChooserConfig.ChooserMode.Open, roundTrip(parcel).mode);
        }
    }
}
