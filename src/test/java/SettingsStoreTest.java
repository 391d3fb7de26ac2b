/*
 * Tests SettingsStore on the phone's memory record stores: the defaults written on first load,
 * values written by one instance and read back by another, and the error raised for a record too
 * short to hold the settings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsStoreTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void firstLoadWritesTheDefaultsAsRecordOne() throws Exception {
        new SettingsStore("defaults").loadSettings();
        RecordStore store = RecordStore.openRecordStore("defaults", false);
        assertEquals(1, store.getNumRecords());
        // The record must be exactly six ints, 24 bytes; read returning -1 shows nothing follows
        // them.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = in.readInt();
        }
        assertEquals(-1, in.read());
        assertArrayEquals(new int[] {0, 0, 1, 3, 30, 2}, values);
        store.closeRecordStore();
    }

    @Test
    public void updatedSettingsComeBackThroughANewStore() throws Exception {
        new SettingsStore("saved").updateSettings(7, 1200, 3, 5, 12, 9);
        SettingsStore settings = new SettingsStore("saved");
        settings.loadSettings();
        assertArrayEquals(new int[] {7, 1200, 3, 5, 12, 9}, new int[] {settings.getLevel(),
            settings.getScore(), settings.getLives(), settings.getChoices(),
            settings.getGameDelay(), settings.getKeySensitivity()});
    }

    @Test
    public void aShortRecordFailsInLoadData() throws Exception {
        RecordStore store = RecordStore.openRecordStore("short", true);
        // A 20-byte record is four bytes short of six ints, so the reads in loadData run past its
        // end. The message must name the store and the method.
        store.addRecord(new byte[20], 0, 20);
        store.closeRecordStore();
        try {
            new SettingsStore("short").loadSettings();
            fail("a 20-byte record was loaded");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("short::loadData::"));
        }
    }
}
