/*
 * Checks the menu's item list on the headless phone: how up and down wrap and when Continue is
 * offered, that items 2 to 4 open text forms that Back leaves, and that a pause and resume of the
 * MIDlet brings in a new menu but keeps a game on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class MenuTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void upAndDownWrapAndContinueNeedsASavedLevel() throws Exception {
        // With level 0 saved, the list starts on item 1 and wraps between 1 and 5, skipping item
        // 0.
        MainMidlet.settings.updateSettings(0, 0, 1, 3, 30, 2);
        Phone.pick(2);
        MenuCanvas menu = Phone.back();
        assertEquals(1, MenuCanvas.selectedItem);
        Phone.press(menu, Canvas.KEY_NUM2);
        assertEquals(5, MenuCanvas.selectedItem);
        Phone.press(menu, Canvas.KEY_NUM8);
        assertEquals(1, MenuCanvas.selectedItem);
        Phone.press(menu, Canvas.KEY_NUM8);
        assertEquals(2, MenuCanvas.selectedItem);

        // With level 4 saved, the round trip through item 2 yields a menu that reads level 4,
        // starts on item 0 and wraps to it.
        MainMidlet.settings.updateSettings(4, 0, 1, 3, 30, 2);
        Phone.pick(2);
        menu = Phone.back();
        assertEquals(0, MenuCanvas.selectedItem);
        assertEquals(4, Phone.get(menu, "level"));
        Phone.press(menu, Canvas.KEY_NUM2);
        assertEquals(5, MenuCanvas.selectedItem);
        Phone.press(menu, Canvas.KEY_NUM8);
        assertEquals(0, MenuCanvas.selectedItem);
    }

    @Test
    public void helpInstructionsAndAboutShowTheirFormAndBackReturns() throws Exception {
        String[] titles = {"Help", "Instructions", "About"};
        String[] texts = {"The Controls", "As the game progresses", "The Credits"};
        for (int item = 2; item <= 4; item++) {
            Form form = (Form) Phone.pick(item);
            assertEquals(titles[item - 2], form.getTitle());
            assertTrue(((StringItem) form.get(0)).getText().startsWith(texts[item - 2]));
            // Back lands on the item list, state 2, not on the intro.
            assertEquals(2, Phone.get(Phone.back(), "state"));
        }
    }

    @Test
    public void resumeReplacesTheMenuAndKeepsTheGame() throws Exception {
        MenuCanvas old = Phone.menu();
        Thread oldThread = old.thread;
        MIDletAccess phone = MIDletBridge.getMIDletAccess(Phone.midlet);
        // On resume the old menu's thread must end with running cleared, and menuScreen becomes a
        // new, running current screen.
        phone.pauseApp();
        phone.startApp();
        Phone.waitFor("a new menu", () -> Phone.current() != old);
        oldThread.join(60000);
        assertTrue(!oldThread.isAlive() && !old.running);
        assertSame(Phone.midlet.menuScreen, Phone.current());
        assertTrue(Phone.midlet.menuScreen.running);

        GameScreen game = (GameScreen) Phone.pick(1);
        // With a game on screen, the same pause and resume leaves that game current.
        phone.pauseApp();
        phone.startApp();
        assertSame(game, Phone.current());
    }
}
