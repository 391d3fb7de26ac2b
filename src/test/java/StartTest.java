/*
 * A fresh start shows the intro at state 0. Pressing 5 through it reaches the item list at state
 * 2, with item 1 selected and the menu running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsIntroThenTitleThenItemList() throws Exception {
        Phone.start();
        assertEquals(0, Phone.get(Phone.current(), "state"));
        MenuCanvas menu = Phone.menu();
        assertEquals(2, Phone.get(menu, "state"));
        assertEquals(1, MenuCanvas.selectedItem);
        assertTrue(menu.running);
    }
}
