/*
 * Toggles the menu's sound command twice. The first toggle starts the looping MIDI player and
 * waits for bytes to grow in target/sound.raw; the second closes the player and sets
 * MenuCanvas.midiPlayer to null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    @Test
    public void soundCommandStartsAndStopsTheLoopingMusic() throws Exception {
        Phone.start();
        MenuCanvas menu = Phone.menu();
        File raw = new File("target/sound.raw");
        long before = raw.length();
        menu.commandAction(menu.soundCommand, menu);
        Player player = (Player) Phone.get(MenuCanvas.midiPlayer, "player");
        assertEquals(Player.STARTED, player.getState());
        Phone.waitFor("sound written to the stand-in device", () -> raw.length() > before);

        menu.commandAction(menu.soundCommand, menu);
        assertEquals(Player.CLOSED, player.getState());
        assertNull(MenuCanvas.midiPlayer);
    }
}
