/*
 * Starts the phone, reaches the item list, selects item 5 and presses 5, then waits until no
 * MIDlet context is left.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        MenuCanvas menu = Phone.menu();
        MenuCanvas.selectedItem = 5;
        Phone.press(menu, Canvas.KEY_NUM5);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(Phone.midlet) == null);
    }
}
