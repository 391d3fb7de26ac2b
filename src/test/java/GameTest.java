/*
 * Drives a live game through the headless phone. Most tests take a game from Phone.game, whose
 * thread is stopped. They then reach GameScreen's private and static fields by reflection to set
 * up a board, draw frames one at a time, and check score, cells, lives and what was saved. The
 * phone is started once for the class, so every test shares the MIDlet and its record store. The
 * saved settings are rewritten before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void defaultSettings() throws Exception {
        // The six values go in the order level, score, lives, choices, game delay and key
        // sensitivity, as SettingsStoreTest reads them back, so each test starts from the same
        // save.
        MainMidlet.settings.updateSettings(0, 0, 1, 3, 30, 2);
    }

    /**
     * Passing the class makes Phone.get read the field with a null owner, so this reads static
     * fields only; the cast fails unless the field holds an int.
     */
    private static int value(String name) throws Exception {
        return (Integer) Phone.get(GameScreen.class, name);
    }

    private static boolean flag(GameScreen game, String name) throws Exception {
        return (Boolean) Phone.get(game, name);
    }

    private static TiledLayer grid(GameScreen game) throws Exception {
        return (TiledLayer) Phone.get(game, "grid");
    }

    /**
     * Counts the non-empty cells of the 22 columns by 4 rows the tests use; a full grid gives 88,
     * as the fortify check expects.
     */
    private static int cells(GameScreen game) throws Exception {
        int n = 0;
        for (int col = 0; col < 22; col++) {
            for (int row = 0; row < 4; row++) {
                n += grid(game).getCell(col, row) == 0 ? 0 : 1;
            }
        }
        return n;
    }

    /** Leaves one enemy in play, still, at the place given. */
    private static PatrolSprite onlyEnemy(GameScreen game, int x, int y) throws Exception {
        PatrolSprite[] enemies = (PatrolSprite[]) Phone.get(game, "enemies");
        // Every enemy is first made inactive and hidden, so only enemies[0] takes part in the
        // frames the test draws.
        for (PatrolSprite enemy : enemies) {
            enemy.active = false;
            enemy.setVisible(false);
        }
        PatrolSprite enemy = enemies[0];
        enemy.active = true;
        enemy.setVisible(true);
        // Speed and speedCount at zero hold the enemy still; tests that need it to act set
        // speedCount or explosionStep on the enemy returned.
        enemy.setMode(0);
        enemy.speed = 0;
        enemy.speedCount = 0;
        enemy.setPosition(x, y);
        return enemy;
    }

    /**
     * A press alone would not be played, since the game thread is stopped; the one drawn frame
     * plays what the key set up.
     */
    private static void pressAndPlay(GameScreen game, int key) throws Exception {
        Phone.press(game, key);
        Phone.frames(game, 1);
    }

    /**
     * A new SettingsStore on the game's store reads what was written to the record, not what the
     * game holds in memory.
     */
    private static SettingsStore saved() throws Exception {
        SettingsStore settings = new SettingsStore("RedSaveRMS");
        settings.loadSettings();
        return settings;
    }

    @Test
    public void newGameShowsTheBriefingThenPlays() throws Exception {
        // Item 1 starts a new game, opening on the briefing at textLine 0 with the level, score
        // and lives the defaults give.
        GameScreen game = (GameScreen) Phone.pick(1);
        assertEquals(0, value("level"));
        assertEquals(0, value("score"));
        assertEquals(1, value("lives"));
        assertTrue(flag(game, "textOpen"));
        assertEquals(0, value("textLine"));
        Phone.press(game, Canvas.KEY_NUM5);
        // Pressing 5 turns the briefing one page, which shows as textLine going from 0 to 5; 0
        // then closes the text at once.
        Phone.waitFor("the next page", () -> value("textLine") == 5);
        Phone.press(game, Canvas.KEY_NUM0);
        assertFalse(flag(game, "textOpen"));
        // This is the one test that keeps the game thread, so the key is held with keyPressed
        // alone and the thread moves the cursor. The wait also ends if the game leaves the screen,
        // which the last assertion then catches.
        game.keyPressed(Canvas.KEY_NUM6);
        Phone.waitFor("the cursor to move", () -> value("cursorCol") == 1 || Phone.current() != game);
        game.keyReleased(Canvas.KEY_NUM6);
        assertSame(game, Phone.current());
    }

    @Test
    public void aFiredChainLeavesOneMissileAtATimeAndScores() throws Exception {
        GameScreen game = Phone.game();
        PatrolSprite enemy = onlyEnemy(game, 0, 100);
        // Top-row cells 1 and 1 at columns 0 and 1, with a 2 at column 2, form the chain; the
        // enemy waits at y 100 with health 1.
        enemy.health = 1;
        TiledLayer grid = grid(game);
        grid.setCell(0, 0, 1);
        grid.setCell(1, 0, 1);
        grid.setCell(2, 0, 2);
        // Fire on the cursor cell marks it 4. Moving right with 6 then marks the next cell 4 too,
        // before any frame is drawn.
        pressAndPlay(game, Canvas.KEY_NUM5);
        assertEquals(4, grid.getCell(0, 0));
        Phone.press(game, Canvas.KEY_NUM6);
        assertEquals(4, grid.getCell(1, 0));
        // The second fire launches the shot, and the marked cell stays 4 while the shot is in
        // flight.
        pressAndPlay(game, Canvas.KEY_NUM5);
        assertTrue(((Sprite) Phone.get(game, "shot")).isVisible());
        assertEquals(4, grid.getCell(1, 0));
        // The 100-frame bound makes a shot that never lands fail the assertions rather than hang
        // the test.
        for (int i = 0; i < 100 && flag(game, "shotInFlight"); i++) {
            Phone.frames(game, 1);
        }
        assertFalse(flag(game, "shotInFlight"));
        // The one hit scores 55 with combo 1 and empties column 1, leaving 87 filled cells.
        assertEquals(55, value("score"));
        assertEquals(1, value("combo"));
        assertEquals(0, grid.getCell(1, 0));
        assertEquals(87, cells(game));
    }

    @Test
    public void anEnemyAndABombReachingTheTopRowClearCells() throws Exception {
        GameScreen game = Phone.game();
        // The enemy at x 80 with speedCount 15, and a falling bomb at x 40, both reach the top row
        // in one frame.
        PatrolSprite enemy = onlyEnemy(game, 80, 172);
        enemy.speedCount = 15;
        enemy.bombFrame = 1;
        enemy.bombFalling = true;
        Sprite bomb = ((Sprite[]) Phone.get(game, "bombs"))[0];
        bomb.setPosition(40, 181);
        bomb.setFrame(1);
        bomb.setVisible(true);
        ((LayerManager) Phone.get(game, "layers")).append(bomb);
        Phone.frames(game, 1);
        TiledLayer grid = grid(game);
        // Columns 5, 6, 10, 11 and 12 must be empty, with 83 filled cells left; the bomb moves on
        // to frame 6 and the enemy starts exploding at step 1.
        for (int col : new int[] {5, 6, 10, 11, 12}) {
            assertEquals("column " + col, 0, grid.getCell(col, 0));
        }
        assertEquals(83, cells(game));
        assertEquals(6, bomb.getFrame());
        assertEquals(1, enemy.explosionStep);
        // Twenty more frames let the explosion play out, and the game must still be on screen, so
        // losing these cells does not end it.
        Phone.frames(game, 20);
        assertSame(game, Phone.current());
    }

    @Test
    public void theLastLifeLostEndsTheGameAndFireSavesAndReturns() throws Exception {
        GameScreen game = Phone.game();
        // At y 205 with speedCount 15 the enemy takes the single life within 20 frames; the loop
        // stops as soon as gameOver is set.
        PatrolSprite enemy = onlyEnemy(game, 80, 205);
        enemy.speedCount = 15;
        for (int i = 0; i < 20 && !flag(game, "gameOver"); i++) {
            Phone.frames(game, 1);
        }
        assertEquals(0, value("lives"));
        // One further frame is needed before the game is both over and paused.
        Phone.frames(game, 1);
        assertTrue(flag(game, "gameOver") && flag(game, "paused"));
        // The delay and sensitivity are changed just before fire, so the saved values show that
        // leaving game over writes the current options.
        Phone.set(GameScreen.class, "frameDelay", 12);
        Phone.set(GameScreen.class, "keySensitivity", 7);
        pressAndPlay(game, Canvas.KEY_NUM5);
        Phone.waitFor("the menu", () -> Phone.current() instanceof MenuCanvas);
        assertEquals(12, saved().getGameDelay());
        assertEquals(7, saved().getKeySensitivity());
    }

    @Test
    public void oneStartsAPowerWithAFullGaugeAndMakesCellsWithAPartialOne() throws Exception {
        GameScreen game = Phone.game();
        // Ammo 36 counts as a full gauge, so 1 pauses the game for the power choice. Then 5 starts
        // one of two powers, and either is accepted. FREEZE sets enemyDir to 0. FORTIFY fills all
        // 88 cells and spends the ammo.
        Phone.set(GameScreen.class, "ammo", 36);
        pressAndPlay(game, Canvas.KEY_NUM1);
        assertTrue(flag(game, "paused"));
        pressAndPlay(game, Canvas.KEY_NUM5);
        int power = value("messageType");
        assertTrue(value("messageTimer") > 0);
        if (power == 1) {
            assertEquals("FREEZE", 0, value("enemyDir"));
        } else {
            assertEquals("FORTIFY", 2, power);
            assertEquals(88, cells(game));
            assertEquals(0, value("ammo"));
        }

        // Emptying ten top-row cells takes the fortified grid from 88 to 78.
        for (int col = 0; col < 10; col++) {
            grid(game).setCell(col, 0, 0);
        }
        // The power choice is closed so that 1 acts on the partial gauge: 5 ammo fill five cells,
        // so 78 becomes 83 and ammo drops to 0.
        Phone.set(game, "bonusSelect", false);
        Phone.set(GameScreen.class, "ammo", 5);
        Phone.press(game, Canvas.KEY_NUM1);
        assertEquals(0, value("ammo"));
        assertEquals(83, cells(game));
    }

    @Test
    public void theWaveFollowsTheQuotaOfRandomEnemies() throws Exception {
        GameScreen game = Phone.game();
        PatrolSprite enemy = onlyEnemy(game, 80, 50);
        // With enemiesDone one below enemyTotal, the finished lone enemy meets the quota. Two
        // frames later the warning is on, and a wave of 7 enemies is active and scripted.
        enemy.explosionStep = 9;
        Phone.set(GameScreen.class, "enemiesDone", value("enemyTotal") - 1);
        Phone.frames(game, 2);
        assertTrue(flag(game, "incomingWarning"));
        assertTrue(value("warningTimer") < 100);
        assertEquals(7, value("waveSize"));
        PatrolSprite[] enemies = (PatrolSprite[]) Phone.get(game, "enemies");
        for (int i = 0; i < 7; i++) {
            assertTrue(enemies[i].scripted && enemies[i].active);
        }
    }

    @Test
    public void aDestroyedWaveClearsTheLevelAndFireTakesTheBonusAndSaves() throws Exception {
        GameScreen game = Phone.game();
        PatrolSprite enemy = onlyEnemy(game, 80, 50);
        // A scripted enemy at explosion step 9, in a wave of 1 whose warning was shown, stands for
        // the wave's last enemy, so two frames clear the level.
        enemy.scripted = true;
        enemy.explosionStep = 9;
        Phone.set(GameScreen.class, "waveSize", 1);
        Phone.set(game, "incomingWarning", true);
        Phone.frames(game, 2);
        assertTrue(flag(game, "levelCleared"));
        int score = value("score");
        // Fire takes the 1000-point bonus, moves to level 1 and opens its briefing. It also saves
        // level, score and lives, which a fresh store reads back.
        pressAndPlay(game, Canvas.KEY_NUM5);
        assertEquals(1, value("level"));
        assertEquals(score + 1000, value("score"));
        assertTrue(flag(game, "textOpen"));
        assertEquals(1, saved().getLevel());
        assertEquals(score + 1000, saved().getScore());
        assertEquals(1, saved().getLives());
    }

    @Test
    public void thePauseMenuChangesOptionsWithinBoundsResumesAndQuits() throws Exception {
        GameScreen game = Phone.game();
        // The star key opens the pause menu on the delay row. Holding 6 leaves the delay at 30,
        // its top, and 100 frames of 4 bring it to 1.
        pressAndPlay(game, Canvas.KEY_STAR);
        assertTrue(flag(game, "menuOpen"));
        Phone.hold(game, Canvas.KEY_NUM6, 10);
        assertEquals(30, value("frameDelay"));
        Phone.hold(game, Canvas.KEY_NUM4, 100);
        assertEquals(1, value("frameDelay"));
        // Two steps down reach key sensitivity, held to its ends of 15 and 0. One more step
        // reaches detail level, which ends at 1 and 3.
        Phone.hold(game, Canvas.KEY_NUM8, 2);
        Phone.hold(game, Canvas.KEY_NUM6, 200);
        assertEquals(15, value("keySensitivity"));
        Phone.hold(game, Canvas.KEY_NUM4, 200);
        assertEquals(0, value("keySensitivity"));
        Phone.hold(game, Canvas.KEY_NUM8, 1);
        Phone.hold(game, Canvas.KEY_NUM4, 5);
        assertEquals(1, value("detailLevel"));
        Phone.hold(game, Canvas.KEY_NUM6, 5);
        assertEquals(3, value("detailLevel"));
        Phone.hold(game, Canvas.KEY_NUM8, 2);
        // Two further steps down and 5 resume play, closing the menu.
        pressAndPlay(game, Canvas.KEY_NUM5);
        assertFalse(flag(game, "menuOpen"));

        pressAndPlay(game, Canvas.KEY_STAR);
        // On the reopened menu, three steps down put the cursor on row 3, where 5 quits to the
        // menu and saves the options last set.
        Phone.hold(game, Canvas.KEY_NUM8, 3);
        assertEquals(3, value("menuCursor"));
        pressAndPlay(game, Canvas.KEY_NUM5);
        Phone.waitFor("the menu", () -> Phone.current() instanceof MenuCanvas);
        assertEquals(1, saved().getGameDelay());
        assertEquals(0, saved().getKeySensitivity());
    }

    @Test
    public void continueStartsTheSavedLevel() throws Exception {
        // Going to item 2 and back gives a menu that shows the saved level 3, so item 0 continues
        // it. The briefing then opens at textLine 89, not 0.
        MainMidlet.settings.updateSettings(3, 2500, 2, 4, 20, 5);
        Phone.pick(2);
        Phone.back();
        GameScreen game = (GameScreen) Phone.pick(0);
        assertEquals(3, value("level"));
        assertEquals(2500, value("score"));
        assertEquals(2, value("lives"));
        assertEquals(4, value("choices"));
        assertTrue(flag(game, "textOpen"));
        assertEquals(89, value("textLine"));
    }

    @Test
    public void clearingLevelNineShowsTheClosingText() throws Exception {
        GameScreen game = Phone.game();
        // Clearing level 9 moves on to level 10, which sets gameOver instead of starting play; a
        // further fire returns to the menu.
        Phone.set(GameScreen.class, "level", 9);
        Phone.set(game, "levelCleared", true);
        pressAndPlay(game, Canvas.KEY_NUM5);
        Phone.frames(game, 1);
        assertEquals(10, value("level"));
        assertTrue(flag(game, "gameOver"));
        pressAndPlay(game, Canvas.KEY_NUM5);
        Phone.waitFor("the menu", () -> Phone.current() instanceof MenuCanvas);
    }

    @Test
    public void aDamagedRecordShowsTheErrorFormAndBackReturns() throws Exception {
        GameScreen game = Phone.game();
        // Opened without create, since the game has made the store. Record 1 is cut to three
        // bytes, too short to load, before the cleared level saves.
        RecordStore store = RecordStore.openRecordStore("RedSaveRMS", false);
        byte[] record = store.getRecord(1);
        store.setRecord(1, new byte[3], 0, 3);
        Phone.set(game, "levelCleared", true);
        pressAndPlay(game, Canvas.KEY_NUM5);
        // The failed save shows a form titled Oops! whose text names the canvas save.
        Phone.waitFor("the error form", () -> Phone.current() instanceof Form);
        Form form = (Form) Phone.current();
        assertEquals("Oops!", form.getTitle());
        assertTrue(((StringItem) form.get(0)).getText().contains("Canvas Save"));
        // The host keeps no open count, so the game's close after the failed load closed this too.
        store = RecordStore.openRecordStore("RedSaveRMS", false);
        // The bytes read earlier are written back so that later tests in the class load a whole
        // record; Back then leaves the form.
        store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();
        Phone.back();
    }
}
