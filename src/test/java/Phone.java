import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, as the phone does, and waits on what it shows.
 */
final class Phone {

    interface Condition {
        boolean holds() throws Exception;
    }

    static MainMidlet midlet;

    static MainMidlet start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMidlet"});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the menu", () -> current() instanceof MenuCanvas);
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static void press(Canvas canvas, int key) throws Exception {
        Method pressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        Method released = canvas.getClass().getDeclaredMethod("keyReleased", int.class);
        pressed.invoke(canvas, key);
        released.invoke(canvas, key);
    }

    /**
     * Reaches the item list: from another screen as Back and Quit Game do, then with 5 through the
     * intro and the title.
     */
    static MenuCanvas menu() throws Exception {
        if (current() instanceof GameScreen) {
            GameScreen game = (GameScreen) current();
            set(game, "running", false);
            game.gameThread.join(60000);
        }
        if (!(current() instanceof MenuCanvas)) {
            midlet.showMenu(false);
            waitFor("the menu", () -> current() instanceof MenuCanvas);
        }
        MenuCanvas menu = (MenuCanvas) current();
        for (int state = (Integer) get(menu, "state"); state < 2; state++) {
            press(menu, Canvas.KEY_NUM5);
            final int next = state + 1;
            waitFor("menu state " + next, () -> get(menu, "state").equals(next));
        }
        return menu;
    }

    /** Leaves a text form with Back. */
    static MenuCanvas back() throws Exception {
        midlet.infoScreen.commandAction(midlet.infoScreen.backCommand, current());
        waitFor("the menu", () -> current() instanceof MenuCanvas);
        return (MenuCanvas) current();
    }

    /** Picks a menu item: the item list is shown, the item selected and 5 pressed. */
    static Displayable pick(int item) throws Exception {
        MenuCanvas menu = menu();
        MenuCanvas.selectedItem = item;
        press(menu, Canvas.KEY_NUM5);
        waitFor("the menu to hand over", () -> current() != menu);
        return current();
    }

    /**
     * Starts a new game from the menu, then ends its thread so that the test draws each frame
     * itself, and skips the briefing with 0.
     */
    static GameScreen game() throws Exception {
        GameScreen game = (GameScreen) pick(1);
        set(game, "running", false);
        game.gameThread.join(60000);
        press(game, Canvas.KEY_NUM0);
        return game;
    }

    /** Draws, and so plays, n frames of the game as its thread does. */
    static void frames(GameScreen game, int n) throws Exception {
        Method graphics = GameCanvas.class.getDeclaredMethod("getGraphics");
        graphics.setAccessible(true);
        Method render = GameScreen.class.getDeclaredMethod("renderFrame", Graphics.class);
        render.setAccessible(true);
        for (int i = 0; i < n; i++) {
            render.invoke(game, graphics.invoke(game));
        }
    }

    /** Holds a key down for n frames. */
    static void hold(GameScreen game, int key, int n) throws Exception {
        game.keyPressed(key);
        frames(game, n);
        game.keyReleased(key);
    }

    /** Reads a field, private or static, of the object or of the class given. */
    static Object get(Object owner, String name) throws Exception {
        Field f = field(owner, name);
        return f.get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field f = field(owner, name);
        f.set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
