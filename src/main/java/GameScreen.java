/*
 * Runs a block-chain shooter on a MIDP GameCanvas. A 4-row grid of 8×8 blocks sits at the bottom
 * of the screen, and enemies spawned above the screen drop bombs on it. The player links matching
 * blocks into a chain, which is then fired upward one block per shot. One thread started by
 * startThread loops through renderFrame and flushGraphics; renderFrame advances the game through
 * updateGame only when no overlay or pause is up, then draws the HUD, bonus picks, warnings,
 * tutorial pages, results or pause menu. keyPressed and keyReleased run on the event thread and
 * mostly set flags (keyDown, fireLatched, menuOpen, shotInFlight) that the loop consumes, except
 * while a chain is being built, when they edit grid cells directly. Most state is static, so
 * resetState must clear it before a new instance loads resources, and shutdown clears it again to
 * stop the loop.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Game canvas: runs the main loop, draws the game and handles input.
 */
public final class GameScreen extends GameCanvas implements Runnable, CommandListener {

    /**
     * Number of grid rows. The value 4 is also the cell value that marks a block chosen for the
     * current chain, which is why marked cells are compared against GRID_ROWS. Ordinary blocks are
     * 1 to 3 and special blocks 5 to 8. A marked special block holds 4 plus its value, so 9 to 12.
     */
    private static final int GRID_ROWS = 4;
    /**
     * Pixel size of a grid cell, the cursor frame and the shot frame. columns is screenWidth / 8,
     * so a 176-px wide screen gives 22 columns.
     */
    private static final int GRID_SIZE = 8;
    /**
     * Grid height in pixels, 4 rows × 8. The grid's top edge is at screenHeight - 32, and every
     * grid-relative y is shifted by this amount.
     */
    private static final int PLAYFIELD_HEIGHT = 32;
    /**
     * Number of precomputed random star positions. The star loop resets star i only from entry i.
     */
    private static final int STAR_COUNT = 256;
    /**
     * Stars drawn each frame. The same loop index also walks enemies[i] for health bars and the
     * shot trail, so it relies on not exceeding BOMB_COUNT.
     */
    private static final int ACTIVE_STARS = 10;
    /**
     * This is the size of both bombs and enemies, and bombs[i] belongs to enemies[i].
     */
    private static final int BOMB_COUNT = 10;
    /**
     * Full combo gauge, 9 × 4 = 36. The gauge arc is ammo × 10 degrees, so 36 draws a full 360°
     * circle. Key 1 opens a bonus pick only at this value.
     */
    private static final int MAX_AMMO = 9 * GRID_ROWS;
    /**
     * Enemy sprite frames are 16×16. Bottom-edge checks use getY() + 16, and enemy landings test
     * up to three 8-px columns.
     */
    private static final int ENEMY_SIZE = 16;
    /**
     * Value hitFlash takes when the shot overlaps an enemy. It drops by one each time a health bar
     * is drawn, and the bar hides once it reaches 1.
     */
    private static final int ENEMY_BLINK_DURATION = 100;

    /**
     * Rows of text in the tutorial page box and the game-over box. The page step also advances
     * textLine by this many lines.
     */
    private static final int LINES_ON_SCREEN = 5;
    /**
     * Frames the incoming-wave warning stays on screen after startWave.
     */
    private static final int WARNING_DURATION = 100;
    /**
     * The MIDP game actions, so getGameAction results compare to them directly. The direction
     * values also index keyDown, whose slot 0 is the fire key.
     */
    private static final int KEY_UP = Canvas.UP;
    private static final int KEY_DOWN = Canvas.DOWN;
    private static final int KEY_LEFT = Canvas.LEFT;
    private static final int KEY_RIGHT = Canvas.RIGHT;
    /**
     * FIRE is not used as an index into keyDown; fire presses are stored in slot 0.
     */
    private static final int KEY_FIRE = Canvas.FIRE;

    /**
     * aimState value for free cursor movement. aimState 1 means a chain is being built from
     * targetCell, which changes how keyPressed handles directions and fire.
     */
    private static final int GAME_STATE = 0;

    MainMidlet midlet = null;
    /**
     * Shared settings store, loaded in the constructor and written on level clear, quit and game
     * over.
     */
    private static SettingsStore saveData = null;
    Thread gameThread = null;
    /**
     * Level script. configureLevel(level, i) fills its public fields: enemy counts, text range,
     * bonus type, and the i-th scripted enemy's spawn values.
     */
    private static LevelConfig waves = null;
    private static TutorialText textTable = null;

    /**
     * BACK-type soft command. commandAction turns it into opening the pause menu.
     */
    Command menuCommand = null;

    private static int screenWidth, screenHeight;
    private static int level;
    /**
     * Loaded from settings and zeroed only when starting at level 0; resetState leaves it
     * unchanged.
     */
    private static int score = 0;
    /**
     * Cursor cell. cursorCol runs from 0 to columns - 1, and cursorRow from 0 (top grid row) to 3.
     */
    private static int cursorCol = 0, cursorRow = 0;
    private static int hitFlash = 0;
    /**
     * Milliseconds slept after each frame. The pause menu keeps it between 1 and 30.
     */
    private static int frameDelay = 30;
    /**
     * Cursor animation frame, cycling 0 to 3 once per drawn frame.
     */
    private static int animFrame = 0;
    private static int columns;
    private static int aimState = GAME_STATE;
    /**
     * Value of the block that started the chain, 1 to 3. The chain can only grow onto cells with
     * this value or onto special blocks.
     */
    private static int targetCell = 0;
    /**
     * Shot position relative to the grid's top-left corner; screen y is shotY + screenHeight - 32.
     * shotY goes negative as the shot rises.
     */
    private static int shotX, shotY;
    /**
     * Cells marked in the current chain, which equals the number of shots the chain will fire. A
     * value of 1 also means the chain breaks any combo.
     */
    private static int moveCount = 0;
    /**
     * Shots that have hit an enemy or left the top of the screen. The chain ends when this reaches
     * moveCount.
     */
    private static int shotsResolved = 0;
    /**
     * Shot speed in pixels per frame. It grows by 1 each frame up to 16, so the shot accelerates.
     */
    private static int shotSpeed = 0;
    /**
     * Enemy animation frame offset, cycling 0, 1, 2. Each enemy type owns three frames starting at
     * type × 3.
     */
    private static int spriteFrame = 0;
    /**
     * Marked value of the cell launched last: 4 for an ordinary block, 9 to 12 for a special one.
     * It sets the shot's damage, frame, trail colours and reward.
     */
    private static int lastCellType = 0;
    /**
     * Passed to advance on every enemy step and used as the bomb fall step: 1 is normal, 0 during
     * Freeze, -1 during Rewind.
     */
    private static int enemyDir = 1;
    /**
     * Scripted enemies removed so far. The level is cleared when this reaches waveSize.
     */
    private static int killedInWave = 0;
    private static int waveSize = 0;
    /**
     * Random enemies to remove before the scripted wave starts. enemiesDone counts them.
     */
    private static int enemyTotal = 0;
    private static int enemiesDone = 0;
    /**
     * Consecutive kills by multi-block chains. Paid out as ammo and blocks when comboTimer runs
     * out.
     */
    private static int combo = 0;
    /**
     * Combo gauge, 0 to MAX_AMMO. Timed bonus effects drain it as their duration.
     */
    private static int ammo = 0;
    private static int comboTimer = 0;
    /**
     * The bonus roll is taken modulo this value, with 0 mapped to 1. With 3, only options 1 and 2
     * can come up; the Combo Power level bonus raises it by one.
     */
    private static int choices = 3;
    private static int pickedOption = 0;
    /**
     * 0 while the bonus roll waits for fire; then the chosen effect, 1 to 6, until that effect
     * ends.
     */
    private static int pickPhase = 0;
    /**
     * Frame counter between gauge drains of a timed bonus effect.
     */
    private static int phaseTicks = 0;
    /**
     * Frames left to show the bonus effect's title. messageType selects the text.
     */
    private static int messageTimer = 0;
    private static int messageType = 0;
    private static int lives = 1;
    /**
     * Frames a held direction needs per cursor step. With 0, every frame steps.
     */
    private static int keySensitivity = 2;
    /**
     * Frames counted toward the next held-key step. Zeroed on each step and on each direction
     * release.
     */
    private static int keyRepeat = 0;
    /**
     * Pause-menu row from 0 to 4: delay, sensitivity, detail, quit, back.
     */
    private static int menuCursor = 0;
    /**
     * Current first tutorial line and the last line of the level's text range, both inclusive.
     */
    private static int textLine = 0, textEnd = 0;
    private static int warningTimer = 0;
    private static int bonusType = 0;
    /**
     * 1 clears to black only, 2 adds the tiled background, and 3 draws the background and the UFO
     * without clearing.
     */
    private static int detailLevel = 3;
    /**
     * Count of 8-px rows above the grid, screenHeight / 8 - 4. A y coordinate maps to grid row y /
     * 8 - rowOffset, written in the code as (rowOffset - y / 8) * -1. With screenHeight 208,
     * rowOffset is 22 and y 184 falls in row 1.
     */
    private static int rowOffset = 0;
    private static int starIndex;
    private static int[] starX = null;
    private static int[] starY = null;
    /**
     * Every random range below uses nextInt() % n and flips the sign if negative, giving 0 to n -
     * 1.
     */
    private java.util.Random random = null;
    /**
     * Held-key flags indexed by MIDP game action, with slot 0 for fire. The size is KEY_DOWN + 1 =
     * 7, because DOWN (6) is the largest of the direction actions UP 1, LEFT 2, RIGHT 5 and DOWN
     * 6.
     */
    private boolean[] keyDown = null;
    private static final int fontHeight = Fonts.largeFont.getHeight();
    /**
     * Reset positions for stars that leave the screen, filled once in the constructor.
     */
    private int[] starResetX = null;
    private int[] starResetY = null;
    private boolean gameOver = false;
    /**
     * Set when a fire press is consumed and cleared only when fire is released. Each press
     * therefore acts once across all screens, even if keyDown[0] is set again.
     */
    private boolean fireLatched = false;
    /**
     * Passed back to midlet.showMenu when leaving the game.
     */
    private boolean soundOn = false;
    private boolean levelCleared = false;
    /**
     * Stops updateGame while drawing continues. It is set by game over, bonus rolls and tutorial
     * pages.
     */
    private boolean paused = false;
    /**
     * Set when the level result is acknowledged. The next frame clears it together with
     * levelCleared.
     */
    private boolean advanceLevel = false;
    /**
     * The chain is finished and being fired. While it is set, keyPressed ignores movement and
     * fire, and updateGame launches marked cells one after another.
     */
    private boolean shotInFlight = false;
    /**
     * Set by startWave and cleared only by startLevel. It blocks a second wave start and turns
     * Freeze or Rewind rolls into Fortify.
     */
    private boolean incomingWarning = false;
    private boolean bonusSelect = false;
    private boolean menuOpen = false;
    private boolean textOpen = false;
    private boolean running = false;
    /**
     * Holds the grid, cursor and indicator permanently. Shot, bombs and enemies are appended when
     * shown and removed when hidden.
     */
    private LayerManager layers = null;
    /**
     * Cell values: 0 empty, 1 to 3 ordinary, 4 marked ordinary, 5 to 8 special, and 9 to 12 marked
     * special.
     */
    private TiledLayer grid = null;
    private Sprite cursor = null;
    private Sprite shot = null;
    /**
     * Background decoration that drifts left and down, drawn only at detail level 3.
     */
    private Sprite ufo = null;
    /**
     * Shows the rolled or active bonus option as its frame; frame 0 means none.
     */
    private Sprite indicator = null;
    /**
     * Drawn on the level-cleared screen with frame 7 + bonusType.
     */
    private Sprite bonusIcon = null;
    private Sprite[] bombs = null;
    private PatrolSprite[] enemies = null;
    /**
     * Reused by drawText for every string, so drawing allocates no new char array.
     */
    private StringBuffer textBuffer = null;
    private char[] textChars = null;
    private static Image lifeIcon = null;
    private static Image background = null;

    public GameScreen(MainMidlet midlet, int startLevel, SettingsStore settings, boolean soundOn) {
        // Passing false keeps key events flowing to keyPressed and keyReleased, which the input
        // flags depend on.
        super(false);
        // Static fields survive from any earlier GameScreen, so they are cleared before settings
        // and resources are loaded.
        resetState();

        this.midlet = midlet;
        this.soundOn = soundOn;

        menuCommand = new Command("Menu", Command.BACK, 1);
        addCommand(menuCommand);
        setCommandListener(this);

        try {
            GameScreen.saveData = settings;
            // If loading fails, showError reports it, and values not yet read keep the defaults
            // from resetState.
            settings.loadSettings();
            score = settings.getScore();
            lives = settings.getLives();
            choices = settings.getChoices();
            frameDelay = settings.getGameDelay();
            keySensitivity = settings.getKeySensitivity();
        } catch (Exception e) {
            midlet.showError("Canvas Main", e);
        }

        // Level 0 is a new game, so the saved score, lives and choices are replaced by the
        // starting values.
        level = startLevel;
        if (level == 0) {
            score = 0;
            lives = 1;
            choices = 3;
        }

        // Width and height are read after switching to full screen, so the layout uses the whole
        // display.
        this.setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        rowOffset = screenHeight / GRID_SIZE - GRID_ROWS;

        random = new java.util.Random(System.currentTimeMillis());
        starResetX = new int[STAR_COUNT];
        starResetY = new int[STAR_COUNT];

        int i;
        for (i = 0; i < STAR_COUNT; i++) {
            // Math.abs of nextInt() % width gives 0 to width - 1; height works the same way.
            starResetX[i] = Math.abs(random.nextInt() % screenWidth);
            starResetY[i] = Math.abs(random.nextInt() % screenHeight);
        }

        starIndex = 0;
        starX = new int[ACTIVE_STARS];
        starY = new int[ACTIVE_STARS];

        // Active stars start at the first ten reset positions, the same entries they return to
        // when wrapping.
        for (i = 0; i < ACTIVE_STARS; i++) {
            starX[i] = starResetX[i];
            starY[i] = starResetY[i];
            starIndex = (starIndex + 1) % STAR_COUNT;
        }

        textBuffer = new StringBuffer(128);
        textChars = new char[128];

        // Needs random, the screen size and the text buffers set above. It finishes by calling
        // startLevel.
        loadResources();
    }

    private void resetState() {
        saveData = null;
        waves = null;
        textTable = null;
        menuCommand = null;

        cursorCol = cursorRow = 0;
        hitFlash = 0;
        frameDelay = 30;
        animFrame = 0;
        columns = 0;
        aimState = GAME_STATE;
        targetCell = 0;
        shotX = shotY = 0;
        moveCount = 0;
        shotsResolved = 0;
        shotSpeed = 0;
        spriteFrame = 0;
        lastCellType = 0;
        enemyDir = 1;
        killedInWave = 0;
        waveSize = 0;
        enemyTotal = 0;
        enemiesDone = 0;
        combo = 0;
        ammo = 0;
        comboTimer = 0;
        choices = 3;
        pickedOption = 0;
        pickPhase = 0;
        phaseTicks = 0;
        messageTimer = 0;
        messageType = 0;
        lives = 1;
        keySensitivity = 2;
        keyRepeat = 0;
        menuCursor = 0;
        textLine = textEnd = 0;
        warningTimer = 0;
        bonusType = 0;
        detailLevel = 3;
        rowOffset = 0;
        starIndex = 0;

        starX = null;
        starY = null;
        random = null;
        keyDown = null;

        starResetX = null;
        starResetY = null;

        gameOver = false;
        fireLatched = false;
        levelCleared = false;
        paused = false;
        advanceLevel = false;
        shotInFlight = false;
        incomingWarning = false;
        bonusSelect = false;
        menuOpen = false;
        textOpen = false;
        running = false;

        layers = null;
        grid = null;
        bonusIcon = null;
        indicator = null;
        ufo = null;
        shot = null;
        cursor = null;
        bombs = null;
        enemies = null;
        textBuffer = null;
        textChars = null;
        background = null;
        lifeIcon = null;
    }

    private void loadResources() {
        try {
            // Images load in sequence inside one try. Any failure skips the rest and is reported,
            // and startLevel still runs afterwards.
            keyDown = new boolean[KEY_DOWN + 1];
            layers = new LayerManager();

            // Level data is built for this screen size, and its spawn coordinates come from it.
            waves = new LevelConfig(screenWidth, screenHeight);
            textTable = new TutorialText();

            // load images
            background = Image.createImage("/i.png");

            Image cursorImg = Image.createImage("/e.png");
            cursor = new Sprite(cursorImg, GRID_SIZE, GRID_SIZE);
            cursor.setPosition(0, screenHeight - PLAYFIELD_HEIGHT);

            Image ufoImg = Image.createImage("/j.png");
            ufo = new Sprite(ufoImg, 50, 50);
            // The UFO starts at x from 0 to screenWidth + 199. If x is over the screen, a positive
            // y is negated so it begins above the top; it then moves 50 px higher for its height.
            // Past the right edge, y can stay positive, and the UFO enters from the right as it
            // moves (-1, +1) each frame.
            int x = random.nextInt() % (screenWidth + 200);
            if (x < 0) {
                x *= -1;
            }
            int y = random.nextInt() % screenHeight;
            if (y > 0 && x < screenWidth) {
                y *= -1;
            }
            y -= 50;
            // One of the UFO's four frames, picked at random.
            int f = random.nextInt() % 4;
            if (f < 0) {
                f *= -1;
            }
            ufo.setFrame(f);
            ufo.setPosition(x, y);

            Image shotImg = Image.createImage("/h.png");
            shot = new Sprite(shotImg, GRID_SIZE, GRID_SIZE);
            shot.setVisible(false);
            // The hit box runs from 8 px above to 8 px below the 8×8 frame, 24 px tall. With steps
            // of up to 16 px per frame, consecutive boxes overlap, so a rising shot cannot pass a
            // 16-px enemy without touching it.
            shot.defineCollisionRectangle(0, -8, 8, 24);

            bombs = new Sprite[BOMB_COUNT];
            int i;
            for (i = 0; i < BOMB_COUNT; i++) {
                // Bombs share the shot image. The falling frame comes from the enemy's
                // bombFrame, and frames 6 to 15 are the explosion.
                bombs[i] = new Sprite(shotImg, GRID_SIZE, GRID_SIZE);
                bombs[i].setVisible(false);
            }

            Image enemyImg = Image.createImage("/g.png");
            // One enemy per bomb slot, all hidden until spawnEnemy fills them.
            enemies = new PatrolSprite[BOMB_COUNT];
            for (i = 0; i < BOMB_COUNT; i++) {
                enemies[i] = new PatrolSprite(enemyImg, ENEMY_SIZE, ENEMY_SIZE);
                enemies[i].setFrame(0);
                enemies[i].setVisible(false);
                enemies[i].maxX = screenWidth;
            }

            Image gridImg = Image.createImage("/f.png");
            // One tile column per 8 px of width and 4 rows, placed at the bottom 32 px.
            grid = new TiledLayer(screenWidth / GRID_SIZE, GRID_ROWS, gridImg, GRID_SIZE, GRID_SIZE);
            grid.setPosition(0, screenHeight - PLAYFIELD_HEIGHT);
            columns = screenWidth / GRID_SIZE;

            Image indicatorImg = Image.createImage("/c.png");
            indicator = new Sprite(indicatorImg, 16, 16);
            indicator.setVisible(true);
            indicator.setPosition(4, 4);
            indicator.setFrame(0);

            bonusIcon = new Sprite(indicatorImg, 16, 16);
            bonusIcon.setVisible(true);
            // Centred on screen, since its frames are 16×16.
            bonusIcon.setPosition(screenWidth / 2 - 8, screenHeight / 2 - 8);
            bonusIcon.setFrame(0);

            lifeIcon = Image.createImage("/d.png");

            // Only these three layers stay for the whole game; shutdown removes exactly these.
            layers.append(grid);
            layers.append(cursor);
            layers.append(indicator);

        } catch (Exception e) {
            printError(e);
            midlet.showError("setup", e);
        }
        startLevel();
    }

    /**
     * -1 in posX, posY, type, speed, bombFrame or mode means a random value. health is the
     * enemy's hit points. The sprite is appended to layers.
     */
    private void spawnEnemy(int index, int posX, int posY, int type, int speed, int bombFrame, int mode,
            int health, boolean scripted) {
        int i = 0;
        // posX from 0 to screenWidth - 17, so the 16-px enemy fits horizontally.
        if (posX == -1) {
            posX = random.nextInt() % (screenWidth - ENEMY_SIZE);
            if (posX < 0) {
                posX *= -1;
            }
        }
        if (posY == -1) {
            // nextInt() % (h/2), forced to 0 or below, then 16 px more, so enemies start fully
            // above the screen, from -16 up to h/2 + 15 px above the top.
            posY = random.nextInt() % (screenHeight / 2);
            if (posY > 0) {
                posY *= -1;
            }
            posY -= ENEMY_SIZE;
        }
        if (type == -1) {
            // Random types run from 0 to level until level 39, then from 0 to 38. Frames are type
            // × 3, and 39 × 3 = 117 is where the explosion frames begin in updateGame.
            if (level < 39) {
                type = random.nextInt() % (level + 1);
            } else {
                type = random.nextInt() % 39;
            }
            if (type < 0) {
                type *= -1;
            }
        }
        if (mode == -1) {
            // Movement mode 0 to 8, passed to the sprite's setMode.
            mode = random.nextInt() % 9;
            if (mode < 0) {
                mode *= -1;
            }
        }
        if (speed == -1) {
            // 1 plus a value from -14 to 14 gives -13 to 15. The sign flip and zero check turn
            // this into 1 to 15, the speedCount step used in updateGame.
            speed = 1 + random.nextInt() % 15;
            if (speed < 0) {
                speed *= -1;
            }
            if (speed == 0) {
                speed = 1;
            }
        }

        // Random type-0 enemies never bomb and use mode 0. Scripted enemies keep their given mode
        // and bomb setting even at type 0.
        if (type == 0 && !scripted) {
            enemies[index].bombFrame = 0;
            enemies[index].setMode(0);
        } else {
            enemies[index].setMode(mode);
            if (bombFrame == -1) {
                // i runs from 0 to 99. There is no bomb when level ≤ i ≤ 80, and bomb frame 1
                // otherwise. At level 0 that leaves 19 of 100 values bombing, at level 9 it is 28.
                i = random.nextInt() % 100;
                if (i < 0) {
                    i *= -1;
                }
                if (i >= level && i <= 80) {
                    enemies[index].bombFrame = 0;
                } else {
                    enemies[index].bombFrame = 1;
                }
            } else {
                enemies[index].bombFrame = bombFrame;
            }
        }
        // explosionStep 0 means alive; 1 to 8 are explosion frames; 9 removes the sprite in
        // updateGame.
        enemies[index].explosionStep = 0;
        enemies[index].active = true;
        enemies[index].scripted = scripted;
        enemies[index].health = health;
        enemies[index].healthShown = false;
        enemies[index].speed = speed;
        enemies[index].type = type;
        enemies[index].setPosition(posX, posY);
        enemies[index].setFrame(type * 3);
        enemies[index].setVisible(true);
        // LayerManager.append first removes a layer that is already present, so respawning into a
        // slot does not add it twice.
        layers.append(enemies[index]);
    }

    /**
     * Spawns the level's scripted enemies into slots 0 to waveSize - 1, after clearBombs has started
     * every current enemy's explosion.
     */
    private void startWave() {
        clearBombs();
        // A pending or running bonus pick is cancelled and its gauge emptied. Movement direction
        // returns to normal.
        if (bonusSelect) {
            bonusSelect = false;
            pickedOption = 0;
            pickPhase = 0;
            ammo = 0;
            enemyDir = 1;
            messageTimer = 0;
            indicator.setFrame(0);
        }
        killedInWave = 0;
        incomingWarning = true;
        warningTimer = WARNING_DURATION;
        // Index 0 is read first for the wave size; then each enemy i is configured and spawned in
        // turn.
        waves.configureLevel(level, 0);
        waveSize = waves.waveSize;
        for (int i = 0; i < waveSize; i++) {
            waves.configureLevel(level, i);
            // waves.flag is used as the bomb frame and waves.length as health. scripted true makes
            // each removal count toward killedInWave instead of enemiesDone.
            spawnEnemy(i, waves.x, waves.y, waves.type, waves.speed, waves.flag, waves.mode, waves.length, true);
        }
    }

    private void startLevel() {
        int n = columns * GRID_ROWS;
        // With chance 100 the special-block branch cannot run (n is 0 to 99). Every empty cell
        // gets an ordinary block 1 to 3, so the grid is refilled to full.
        populateBlocks(n, 100);
        incomingWarning = false;
        levelCleared = false;
        enemiesDone = 0;
        killedInWave = 0;
        // Index 0 carries the level-wide values: enemy total, text pages and the bonus given on
        // clearing.
        waves.configureLevel(level, 0);
        enemyTotal = waves.enemyTotal;
        textOpen = waves.showText;
        bonusType = waves.bonusType;
        textLine = waves.textStart;
        textEnd = waves.textEnd;
        for (int i = 0; i < BOMB_COUNT; i++) {
            // Ten random enemies with health 1. One shot of any block kills them, and removals
            // count toward enemiesDone.
            spawnEnemy(i, -1, -1, -1, -1, -1, -1, 1, false);
        }
        // Past level 9 the game-over screen shows the closing text instead of starting another
        // level.
        if (level > 9) {
            gameOver = true;
        }
    }

    /**
     * Starts the explosion of every enemy (explosionStep 1) and removes all falling bombs. MEGA BOMB
     * and startWave rely on this.
     */
    private void clearBombs() {
        for (int i = 0; i < BOMB_COUNT; i++) {
            // Inactive slots are set too; spawnEnemy resets explosionStep to 0, so this does not
            // carry into a later spawn.
            enemies[i].explosionStep = 1;
            if (bombs[i].isVisible()) {
                enemies[i].bombFalling = false;
                bombs[i].setVisible(false);
                layers.remove(bombs[i]);
            }
        }
    }

    /**
     * Sends every falling bomb (frame below 6) to its first explosion frame. updateGame then plays
     * frames 6 to 15 in place and removes it. Used every frame during Cease Fire.
     */
    private void armBombs() {
        for (int i = 0; i < BOMB_COUNT; i++) {
            if (bombs[i].isVisible() && bombs[i].getFrame() < 6) {
                bombs[i].setFrame(6);
            }
        }
    }

    /**
     * One game step, run from renderFrame only while playing and not paused. It handles cursor
     * input, the chain's shots, then each enemy slot's animation, removal, bomb and movement. Grid
     * cells change here, in collapseColumn, and in keyPressed on the event thread.
     */
    private void updateGame() {
        // Damage of the current hit. It stays 0 if lastCellType is neither 4 nor 9 to 12.
        int n = 0;
        if (aimState == GAME_STATE) {
            // Held directions move the cursor only in aim state. keyRepeat counts frames and a
            // step happens each time it reaches keySensitivity, so sensitivity 2 moves every 2nd
            // frame. The if-else order gives up priority over down, left and right.
            if (keyDown[KEY_UP] && cursorRow > 0) {
                keyRepeat++;
                if (keyRepeat >= keySensitivity) {
                    cursorRow--;
                    keyRepeat = 0;
                }
            } else if (keyDown[KEY_DOWN] && cursorRow < GRID_ROWS - 1) {
                keyRepeat++;
                if (keyRepeat >= keySensitivity) {
                    cursorRow++;
                    keyRepeat = 0;
                }
            } else if (keyDown[KEY_LEFT] && cursorCol > 0) {
                keyRepeat++;
                if (keyRepeat >= keySensitivity) {
                    cursorCol--;
                    keyRepeat = 0;
                }
            } else if (keyDown[KEY_RIGHT] && cursorCol < columns - 1) {
                keyRepeat++;
                if (keyRepeat >= keySensitivity) {
                    cursorCol++;
                    keyRepeat = 0;
                }
            } else if (keyDown[0] && !fireLatched) {
                keyDown[0] = false;
                fireLatched = true;
                keyRepeat = 0;
                if (aimState == GAME_STATE) {
                    targetCell = grid.getCell(cursorCol, cursorRow);
                    if (targetCell != 0 && targetCell < GRID_ROWS) {
                        aimState = 1;
                        grid.setCell(cursorCol, cursorRow, GRID_ROWS);
                        moveCount = 1;
                    }
                }
            }
        }
        // Follows the cell each frame, including while keyPressed moves it during chain building.
        cursor.setPosition(cursorCol * GRID_SIZE, cursorRow * GRID_SIZE + screenHeight - PLAYFIELD_HEIGHT);
        if (shotInFlight) {
            // A new marked cell is launched whenever no shot is visible, so a chain of moveCount
            // cells fires moveCount shots in turn.
            if (!shot.isVisible()) {
                collapseColumn(true);
            }
            if (shot.isVisible()) {
                int k;
                for (k = 0; k < BOMB_COUNT; k++) {
                    // Only living enemies (explosionStep 0) can be hit, and only while the shot is
                    // below the screen top. Once the shot is hidden, collidesWith returns false,
                    // so one shot hits at most one enemy.
                    if (shot.getY() > 0 && shot.collidesWith(enemies[k], false) && enemies[k].explosionStep == 0) {
                        shot.setVisible(false);
                        layers.remove(shot);
                        shotX = shotY = shotSpeed = 0;
                        shotsResolved++;
                        score += 5;
                        // Damage is 1 for an ordinary block and lastCellType - 7 for a special
                        // one, so marked values 9 to 12 deal 2 to 5.
                        if (lastCellType == GRID_ROWS) {
                            n = 1;
                        } else if (lastCellType >= 9) {
                            n = lastCellType - 7;
                        }
                        enemies[k].health -= n;
                        if (enemies[k].health <= 0) {
                            // A one-block chain resets the combo. Longer chains add one per kill
                            // and restart the 70-frame timer that renderFrame counts down before
                            // paying out.
                            if (moveCount == 1) {
                                combo = 0;
                            } else {
                                combo++;
                                comboTimer = 70;
                            }
                            enemies[k].explosionStep = 1;
                            // A kill refills blocks: one block with a 5% chance of special after
                            // an ordinary shot, or 2 to 5 blocks with a 12.5% chance each after a
                            // special shot.
                            if (lastCellType == GRID_ROWS) {
                                populateBlocks(1, 80);
                                score += 50;
                            } else if (lastCellType >= 9) {
                                populateBlocks(lastCellType - 7, 50);
                                score += 150;
                            }
                        }
                        // The chain ends once every one of its shots has hit or flown off,
                        // returning control to the cursor.
                        if (shotsResolved >= moveCount) {
                            shotInFlight = false;
                            aimState = GAME_STATE;
                            targetCell = moveCount = shotsResolved = shotX = shotY = 0;
                        }
                    }
                    // A shot can also destroy falling bombs it passes, for 5 points each, without
                    // being used up.
                    if (bombs[k].isVisible() && shot.collidesWith(bombs[k], false)) {
                        enemies[k].bombFalling = false;
                        bombs[k].setVisible(false);
                        layers.remove(bombs[k]);
                        score += 5;
                    }
                }
                if (shotSpeed < 16) {
                    shotSpeed++;
                }
                // The shot keeps rising while its screen y is above 0. Once shotY reaches
                // -(screenHeight - 32) it has left the top and counts as resolved.
                if (shotY + screenHeight - PLAYFIELD_HEIGHT > 0) {
                    shotY -= shotSpeed;
                    shot.setPosition(shotX, shotY + screenHeight - PLAYFIELD_HEIGHT);
                } else {
                    shot.setVisible(false);
                    layers.remove(shot);
                    shotX = 0;
                    shotY = 0;
                    shotSpeed = 0;
                    shotsResolved++;
                    if (shotsResolved >= moveCount) {
                        shotInFlight = false;
                        aimState = GAME_STATE;
                        targetCell = 0;
                        moveCount = 0;
                        shotsResolved = 0;
                        shotX = 0;
                        shotY = 0;
                    }
                }
            }
        }
        // Cycles 0, 1, 2, matching the three frames per enemy type.
        if (spriteFrame < 2) {
            spriteFrame++;
        } else {
            spriteFrame = 0;
        }

        for (int i = 0; i < BOMB_COUNT; i++) {
            if (enemies[i].active) {
                if (enemies[i].explosionStep == 0) {
                    // Living enemies show their type's current walk frame.
                    enemies[i].setFrame(3 * enemies[i].type + spriteFrame);
                } else if (enemies[i].explosionStep < 9) {
                    // explosion animation frames
                    enemies[i].setFrame(117 + enemies[i].explosionStep);
                    enemies[i].explosionStep++;
                } else {
                    // When explosionStep reaches 9 the enemy is removed. A life is lost only if it
                    // got to the bottom of the screen.
                    if (enemies[i].bombFrame != 0 && enemies[i].bombFalling && bombs[i].isVisible()) {
                        enemies[i].bombFalling = false;
                        bombs[i].setVisible(false);
                        layers.remove(bombs[i]);
                    }
                    if (enemies[i].getY() + ENEMY_SIZE >= screenHeight) {
                        lives--;
                    }
                    // Checked after each removal, so a life lost here ends the game even when
                    // other lives were gained during the frame.
                    if (lives <= 0) {
                        gameOver = true;
                    }
                    // The slot is emptied before the respawn decision, because spawnEnemy may
                    // refill it in the same frame.
                    enemies[i].bombFrame = 0;
                    enemies[i].active = false;
                    enemies[i].explosionStep = 0;
                    enemies[i].setVisible(false);

                    layers.remove(enemies[i]);

                    if (enemies[i].scripted) {
                        killedInWave++;
                        if (killedInWave >= waveSize && !levelCleared) {
                            levelCleared = true;
                        }
                    } else {
                        enemiesDone++;
                    }
                    // Random enemies keep respawning until enemyTotal have been removed. After
                    // that, the first removal starts the scripted wave, and incomingWarning keeps
                    // it from starting twice. Enemies removed later are not replaced.
                    if (enemiesDone < enemyTotal) {
                        spawnEnemy(i, -1, -1, -1, -1, -1, -1, 1, false);
                    } else if (!incomingWarning) {
                        startWave();
                    }
                }
                // Exploding bombs advance through frames 6 to 14 one per frame. At frame 15 the
                // bomb is removed, costing a life only if its bottom edge is at or below the
                // screen bottom.
                if (bombs[i].isVisible() && bombs[i].getFrame() >= 6) {
                    if (bombs[i].getFrame() < 15) {
                        bombs[i].nextFrame();
                    } else {
                        if (bombs[i].getY() + 8 >= screenHeight) {
                            lives--;
                        }
                        if (lives <= 0) {
                            gameOver = true;
                        }
                        enemies[i].bombFalling = false;
                        bombs[i].setVisible(false);
                        layers.remove(bombs[i]);
                    }
                }
                // Falls 1 px × enemyDir every frame until it touches a grid block or the bottom,
                // or starts exploding. Rewind makes it rise and Freeze holds it.
                if (bombs[i].isVisible() && enemies[i].bombFalling && bombs[i].getY() + 8 <= screenHeight
                        && !bombs[i].collidesWith(grid, false) && bombs[i].getFrame() < 6) {
                    bombs[i].move(0, 1 * enemyDir);
                }
                // speedCount gains speed each frame and the enemy steps once it reaches 15. Speed 15
                // steps every 2nd frame and speed 1 every 16th.
                if (enemies[i].speedCount < 15) {
                    enemies[i].speedCount += enemies[i].speed;
                } else {
                    enemies[i].speedCount = 0;
                    // Only living enemies move, drop bombs or land. Exploding ones keep their
                    // position.
                    if (enemies[i].explosionStep == 0) {
                        enemies[i].advance(enemyDir);
                        if (enemies[i].bombFrame != 0) {
                            // Each enemy has at most one bomb, bombs[i]. bombFalling means that bomb
                            // is falling and is cleared whenever the bomb goes. A bomb is dropped
                            // only once the enemy is on screen.
                            if (!enemies[i].bombFalling && enemies[i].getY() > 0) {
                                enemies[i].bombFalling = true;
                                // x + 4 centres the 8-px bomb under the 16-px enemy, starting at
                                // its bottom edge. TRANS_MIRROR_ROT180 flips the shot image
                                // vertically, so it points down.
                                bombs[i].setPosition(enemies[i].getX() + 4, enemies[i].getY() + ENEMY_SIZE);
                                bombs[i].setVisible(true);
                                bombs[i].setFrame(enemies[i].bombFrame);
                                bombs[i].setTransform(Sprite.TRANS_MIRROR_ROT180);
                                layers.append(bombs[i]);
                            } else if (enemies[i].bombFalling
                                    && (bombs[i].getY() + 8 > screenHeight || bombs[i].collidesWith(grid, false))) {
                                // Row of the bomb's bottom edge. Only rows inside the grid (below
                                // 4) can break blocks; at or past the bottom the bomb just
                                // explodes.
                                if ((rowOffset - (bombs[i].getY() + 8) / 8) * -1 < GRID_ROWS) {
                                    // Blocks break only while no shot is flying, so a launched
                                    // chain is not disturbed mid-flight.
                                    if (bombs[i].collidesWith(grid, false) && !shot.isVisible()) {
                                        // The bomb can overlap two columns. The one under x + 8 is
                                        // checked first, and only if it lies inside the grid
                                        // width.
                                        if ((bombs[i].getX() + 8) / 8 < screenWidth / 8) {
                                            // An unmarked cell, even an empty one, is cleared and
                                            // everything above slides down one row: for each m
                                            // from that row up to 1, cell m takes cell m - 1 and m
                                            // - 1 empties. For example, rows 0 to 3 holding
                                            // 2,1,3,0 hit at row 2 become 0,2,1,0.
                                            if (grid.getCell((bombs[i].getX() + 8) / 8,
                                                    (rowOffset - (bombs[i].getY() + 8) / 8) * -1) != GRID_ROWS
                                                    && grid.getCell((bombs[i].getX() + 8) / 8,
                                                            (rowOffset - (bombs[i].getY() + 8) / 8) * -1) < 9) {
                                                grid.setCell((bombs[i].getX() + 8) / 8,
                                                        (rowOffset - (bombs[i].getY() + 8) / 8) * -1, 0);
                                                for (int m = (rowOffset - (bombs[i].getY() + 8) / 8) * -1; m > 0; m--) {
                                                    grid.setCell((bombs[i].getX() + 8) / 8, m,
                                                            grid.getCell((bombs[i].getX() + 8) / 8, m - 1));
                                                    grid.setCell((bombs[i].getX() + 8) / 8, m - 1, 0);
                                                }
                                            } else {
                                                // Hitting a marked cell cancels the chain.
                                                // collapseColumn(false) clears every marked cell
                                                // without launching, and all chain counters return
                                                // to aim state.
                                                collapseColumn(false);
                                                shotInFlight = false;
                                                aimState = GAME_STATE;
                                                targetCell = moveCount = shotsResolved = shotX = shotY = 0;
                                            }
                                        }
                                        // Same test and collapse for the column under the bomb's
                                        // left edge.
                                        if (grid.getCell(bombs[i].getX() / 8,
                                                (rowOffset - (bombs[i].getY() + 8) / 8) * -1) != GRID_ROWS
                                                && grid.getCell(bombs[i].getX() / 8,
                                                        (rowOffset - (bombs[i].getY() + 8) / 8) * -1) < 9) {
                                            grid.setCell(bombs[i].getX() / 8,
                                                    (rowOffset - (bombs[i].getY() + 8) / 8) * -1, 0);
                                            for (int m = (rowOffset - (bombs[i].getY() + 8) / 8) * -1; m > 0; m--) {
                                                grid.setCell(bombs[i].getX() / 8, m,
                                                        grid.getCell(bombs[i].getX() / 8, m - 1));
                                                grid.setCell(bombs[i].getX() / 8, m - 1, 0);
                                            }
                                        } else {
                                            collapseColumn(false);
                                            shotInFlight = false;
                                            aimState = GAME_STATE;
                                            targetCell = moveCount = shotsResolved = shotX = shotY = 0;
                                        }
                                    }

                                    // Whatever the grid outcome, the bomb now starts exploding.
                                    if (bombs[i].getFrame() < 6) {
                                        bombs[i].setFrame(6);
                                    }
                                } else {
                                    if (bombs[i].getFrame() < 6) {
                                        bombs[i].setFrame(6);
                                    }
                                }
                            }
                        }
                        // An enemy stepping into a grid block or past the bottom always explodes.
                        // If its bottom lies in a grid row and no shot is flying, it first breaks
                        // the non-empty cells in the columns under x + 8, x + 16 and x, and a
                        // marked cell cancels the chain as for bombs.
                        if (enemies[i].collidesWith(grid, false) || enemies[i].getY() + ENEMY_SIZE > screenHeight) {
                            // Row of the enemy's bottom edge, using the same y / 8 - rowOffset
                            // mapping as for bombs.
                            if ((rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1 < GRID_ROWS) {
                                if (enemies[i].collidesWith(grid, false) && !shot.isVisible()) {

                                    if ((enemies[i].getX() + 8) / 8 < screenWidth / 8 && grid.getCell((enemies[i].getX() + 8) / 8,
                                            (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) != 0) {

                                        if (grid.getCell((enemies[i].getX() + 8) / 8,
                                                (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) != GRID_ROWS
                                                && grid.getCell((enemies[i].getX() + 8) / 8,
                                                        (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) < 9) {

                                            grid.setCell((enemies[i].getX() + 8) / 8,
                                                    (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1, 0);
                                            for (int m = (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1; m > 0; m--) {
                                                grid.setCell((enemies[i].getX() + 8) / 8, m,
                                                        grid.getCell((enemies[i].getX() + 8) / 8, m - 1));
                                                grid.setCell((enemies[i].getX() + 8) / 8, m - 1, 0);
                                            }
                                        } else {
                                            collapseColumn(false);
                                            shotInFlight = false;
                                            aimState = GAME_STATE;
                                            targetCell = moveCount = shotsResolved = shotX = shotY = 0;
                                        }
                                    }
                                    // Second column, under x + 16, checked only if it lies inside
                                    // the grid width.
                                    if ((enemies[i].getX() + ENEMY_SIZE) / 8 < screenWidth / 8 && grid.getCell((enemies[i].getX() + ENEMY_SIZE) / 8,
                                            (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) != 0) {

                                        if (grid.getCell((enemies[i].getX() + ENEMY_SIZE) / 8,
                                                (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) != GRID_ROWS
                                                && grid.getCell((enemies[i].getX() + ENEMY_SIZE) / 8,
                                                        (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) < 9) {

                                            grid.setCell((enemies[i].getX() + ENEMY_SIZE) / 8,
                                                    (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1, 0);
                                            for (int m = (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1; m > 0; m--) {
                                                grid.setCell((enemies[i].getX() + ENEMY_SIZE) / 8, m,
                                                        grid.getCell((enemies[i].getX() + ENEMY_SIZE) / 8, m - 1));
                                                grid.setCell((enemies[i].getX() + ENEMY_SIZE) / 8, m - 1, 0);
                                            }
                                        } else {
                                            collapseColumn(false);
                                            shotInFlight = false;
                                            aimState = GAME_STATE;
                                            targetCell = 0;
                                            moveCount = 0;
                                            shotsResolved = 0;
                                            shotX = 0;
                                            shotY = 0;
                                        }
                                    }
                                    // Third column, under the enemy's left edge x.
                                    if (enemies[i].getX() / 8 >= 0
                                            && grid.getCell(enemies[i].getX() / 8,
                                                    (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) != 0) {

                                        if (grid.getCell(enemies[i].getX() / 8,
                                                (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) != GRID_ROWS
                                                && grid.getCell(enemies[i].getX() / 8,
                                                        (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1) < 9) {

                                            grid.setCell(enemies[i].getX() / 8,
                                                    (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1, 0);
                                            for (int m = (rowOffset - (enemies[i].getY() + ENEMY_SIZE) / 8) * -1; m > 0; m--) {
                                                grid.setCell(enemies[i].getX() / 8, m,
                                                        grid.getCell(enemies[i].getX() / 8, m - 1));
                                                grid.setCell(enemies[i].getX() / 8, m - 1, 0);
                                            }
                                        } else {
                                            collapseColumn(false);
                                            shotInFlight = false;
                                            aimState = GAME_STATE;
                                            targetCell = 0;
                                            moveCount = 0;
                                            shotsResolved = 0;
                                            shotX = 0;
                                            shotY = 0;
                                        }
                                    }
                                }
                                // At explosion step 9 the removal costs a life only if the enemy's
                                // bottom reached the screen bottom, so landing on blocks costs
                                // none.
                                enemies[i].explosionStep = 1;
                            } else {
                                enemies[i].explosionStep = 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties firing column and launches the projectile (square).
     * 
     * @param launchProjectile if false the projectile doesn't start
     */
    private void collapseColumn(boolean launchProjectile) {
        // Rows are scanned from the top and columns left to right, so the first marked cell found
        // is the topmost, then leftmost. Without a launch the scan continues and clears every
        // marked cell.
        for (int i = 0; i < GRID_ROWS; i++) {
            for (int j = 0; j < screenWidth / GRID_SIZE; j++) {
                // look for a marked projectile square
                if (grid.getCell(j, i) == GRID_ROWS || grid.getCell(j, i) >= 9) {
                    lastCellType = grid.getCell(j, i);
                    grid.setCell(j, i, 0);
                    // Every cell above the cleared one slides down a row and the top cell empties,
                    // as when a bomb breaks a block.
                    for (int k = i; k > 0; k--) {
                        if (grid.getCell(j, k) < GRID_ROWS) {
                            grid.setCell(j, k, grid.getCell(j, k - 1));
                            grid.setCell(j, k - 1, 0);
                        }
                    }
                    if (launchProjectile) {
                        // The shot starts at the cell's grid-relative pixel position. Frame 0 is
                        // used for an ordinary block and lastCellType - 7 (2 to 5) for a special
                        // one.
                        shotX = j * GRID_SIZE;
                        shotY = i * GRID_SIZE;
                        shot.setVisible(true);
                        if (lastCellType == GRID_ROWS) {
                            shot.setFrame(0);
                        } else {
                            shot.setFrame(lastCellType - 7);
                        }
                        layers.append(shot);
                        // set loop counters to break
                        i = GRID_ROWS;
                        j = screenWidth / GRID_SIZE;
                    }
                }
            }
        }
    }

    /**
     * Adds 'count' number of blocks to empty cells of the grid, from the bottom row up.
     */
    private void populateBlocks(int count, int chance) {
        int row;
        int blocksAdded = 0;
        int d = 0;
        int k, n, rnd;

        // Rows run from 3 (bottom) up to 0 and columns left to right. Only empty cells are filled,
        // and each fill counts toward count.
        for (int i = 3; i >= 0; i--) {
            for (int j = 0; j < screenWidth / GRID_SIZE; j++) {
                if (blocksAdded < count) {
                    row = 0;
                    if (grid.getCell(j, i) == row) {
                        // k from 0 to 2 gives ordinary block k + 1. k = 3 rolls n from 0 to 99: n
                        // ≥ chance makes a special block 5 to 8, otherwise an ordinary 1 to 3.
                        // Special odds are therefore (100 - chance) / 400: 5% at 80, 12.5% at 50,
                        // 24.75% at 1, none at 100.
                        if ((k = random.nextInt() % 4) < 0) {
                            k *= -1;
                        }
                        if (k >= 3) {
                            if ((n = random.nextInt() % 100) < 0) {
                                n *= -1;
                            }
                            if (n >= chance) {
                                if ((rnd = random.nextInt() % 4) < 0) {
                                    rnd *= -1;
                                }
                                d = 4 + rnd + 1;
                                grid.setCell(j, i, d);
                            } else {
                                if ((rnd = random.nextInt() % 3) < 0) {
                                    rnd *= -1;
                                }
                                d = rnd + 1;
                                grid.setCell(j, i, d);
                            }
                        } else {
                            grid.setCell(j, i, k + 1);
                        }
                        blocksAdded++;
                    }
                } else {
                    row = 0;
                    // ends both loops
                    i = row;
                    j = screenWidth / GRID_SIZE;
                }
            }
        }
    }

    // displays text on screen
    private void drawText(String text, int x, int y, int anchor, Graphics g) {
        // Copies the text into the shared buffer and array, then draws the chars. After shutdown
        // the buffers are null, so it draws nothing.
        if (text != null && g != null && textBuffer != null && textChars != null) {
            textBuffer.delete(0, textBuffer.length());
            textBuffer.append(text);
            textBuffer.getChars(0, textBuffer.length(), textChars, 0);
            g.drawChars(textChars, 0, textBuffer.length(), x, y, anchor);
        }
    }

    // main game-drawing method
    private void renderFrame(Graphics g) {
        // Draws one frame and, while playing, runs updateGame first. After the background, exactly
        // one branch handles drawing and input: game over, level cleared, playing, or the pause
        // menu, so game logic runs only in the playing branch. Any exception is printed and
        // reported, and the loop continues with the next frame.
        try {

            // GAME STATE RESET
            if (advanceLevel) {
                advanceLevel = false;
                levelCleared = false;
            }

            if (detailLevel < 3) {
                g.setColor(0); // BLACK
                g.fillRect(0, 0, screenWidth, screenHeight);
            }

            // The background image is tiled every 128 px in both directions.
            int gUnits = 128;

            // BACKGROUND IMAGE
            if (detailLevel > 1) {
                for (int y = 0; y < screenHeight; y += gUnits) {
                    for (int x = 0; x < screenWidth; x += gUnits) {
                        g.drawImage(background, x, y, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }

            // UFO DRAWING
            if (detailLevel > 2) {
                // The UFO moves one pixel left and down each frame until it passes the bottom or
                // its right edge passes the left edge. It then respawns at a new random start, as
                // in loadResources.
                if (ufo.getY() < screenHeight && ufo.getX() + 50 > 0) {
                    ufo.move(-1, 1);
                } else {

                    int x = random.nextInt() % (screenWidth + 200);
                    if (x < 0) {
                        x *= -1;
                    }
                    int y = random.nextInt() % screenHeight;
                    if (y > 0 && x < screenWidth) {
                        y *= -1;
                    }
                    y -= 50;
                    int f = random.nextInt() % 4;
                    if (f < 0) {
                        f *= -1;
                    }
                    ufo.setFrame(f);
                    ufo.setPosition(x, y);
                }

                ufo.paint(g);
            }

            g.setFont(Fonts.smallFont);
            if (animFrame < 3) {
                animFrame++;
            } else {
                animFrame = 0;
            }
            cursor.setFrame(animFrame);

            // Stars
            for (int i = 0; i < ACTIVE_STARS; i++) {
                g.setColor(0x00ffffff); // WHITE
                g.drawLine(starX[i], starY[i], starX[i], starY[i]);
                // Stars drift 2 px left and 2 px down per frame. Off the left they return to the
                // right edge at their reset y; off the bottom they return to y -10 at their reset
                // x.
                if (starX[i] < 0) {
                    starX[i] = screenWidth;
                    starY[i] = starResetY[i];
                } else {
                    starX[i] -= 2;
                }
                if (starY[i] > screenHeight) {
                    starY[i] = -10;
                    starX[i] = starResetX[i];
                } else {
                    starY[i] += 2;
                }

                // Bars and trail appear only during play, not under the menu, results or game
                // over.
                if (!menuOpen && !levelCleared && !gameOver) {
                    // Any overlap with the shot, not only a damaging hit, restarts the shared
                    // 100-frame timer and shows this enemy's bar.
                    if (enemies[i].isVisible() && shot.collidesWith(enemies[i], false)) {
                        hitFlash = ENEMY_BLINK_DURATION;
                        enemies[i].healthShown = true;
                    }

                    if (enemies[i].isVisible() && enemies[i].healthShown && hitFlash > 0) {
                        g.setColor(0x0033FF00); // GREEN
                        // The bar is centred under the enemy and is health pixels wide.
                        g.fillRect(enemies[i].getX() + ENEMY_SIZE / 2 - enemies[i].health / 2, enemies[i].getY()
                                + ENEMY_SIZE, enemies[i].health, 2);
                        // hitFlash is shared, so with several bars shown it drains once per shown
                        // bar per frame.
                        hitFlash -= 1;
                        if (hitFlash <= 1) {
                            enemies[i].healthShown = false;
                        }
                    }
                    // Projectile particle trail
                    if (shot.isVisible()) {
                        int barColor = 0;
                        int sx = random.nextInt() % GRID_SIZE;
                        int sy = random.nextInt() % (GRID_SIZE * 4);
                        int colorTmp = random.nextInt() % 2;
                        if (sx < 0) {
                            sx *= -1;
                        }
                        if (sy < 0) {
                            sy *= -1;
                        }
                        if (colorTmp < 0) {
                            colorTmp *= -1;
                        }
                        if (lastCellType == GRID_ROWS) {
                            if (colorTmp == 0) {
                                barColor = 16777215; // WHITE
                            } else {
                                barColor = 10066329; // GRAY
                            }
                        } else {
                            if (colorTmp == 0) {
                                barColor = 16711680; // RED
                            } else {
                                barColor = 13434624; // LIME
                            }
                        }
                        g.setColor(barColor);
                        g.drawLine(shot.getX() + sx, shot.getY() + sy + GRID_SIZE, shot.getX() + sx, shot.getY() + sy + GRID_SIZE
                                + 1);
                    }
                }
                starIndex = (starIndex + 1) % STAR_COUNT;
            }

            if (gameOver) {
                // paused blocks any further update. The only way out is fire, which saves the
                // stored level, score, lives and choices unchanged with the current delay and
                // sensitivity, shuts down and returns to the menu.
                paused = true;
                g.setColor(13434624);
                drawText("Game Over!", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP, g);
                // --game over message--
                g.setFont(Fonts.largeFont);

                g.setColor(0x00000000);
                // A one-line header box above y 30 and a five-line body box below it, each filled
                // black and then outlined.
                g.fillRoundRect(0, 30 - fontHeight, screenWidth - 1, fontHeight, 10, 10);
                g.fillRoundRect(0, 30, screenWidth - 1, fontHeight * LINES_ON_SCREEN, 10, 10);
                g.setColor(0x00990099);
                g.drawRoundRect(0, 30, screenWidth - 1, fontHeight * LINES_ON_SCREEN, 10, 10);
                g.drawRoundRect(0, 30 - fontHeight, screenWidth - 1, fontHeight, 10, 10);
                g.setColor(0x0fffffff);
                drawText("Main Menu = 5", screenWidth / 2, 30 - fontHeight, Graphics.HCENTER | Graphics.TOP, g);
                g.setColor(13434624);

                // Level over 9 means startLevel ended the game after the last level, so closing
                // text replaces the defeat text.
                if (level > 9) {
                    drawText("Thanks for", screenWidth / 2, 30, Graphics.HCENTER | Graphics.TOP, g);
                    drawText("playing this", screenWidth / 2, 30 + fontHeight, Graphics.HCENTER | Graphics.TOP, g);
                    drawText("beta version", screenWidth / 2, 30 + fontHeight * 2, Graphics.HCENTER | Graphics.TOP, g);
                    drawText("of Red Galaxy!", screenWidth / 2, 30 + fontHeight * 3,
                            Graphics.HCENTER | Graphics.TOP, g);
                    drawText("Bye!", screenWidth / 2, 30 + fontHeight * 4, Graphics.HCENTER | Graphics.TOP, g);
                } else {
                    drawText("Great work rookie...", screenWidth / 2, 30, Graphics.HCENTER | Graphics.TOP, g);
                    drawText("You just doomed", screenWidth / 2, 30 + fontHeight, Graphics.HCENTER | Graphics.TOP, g);
                    drawText("the entire planet.", screenWidth / 2, 30 + fontHeight * 2,
                            Graphics.HCENTER | Graphics.TOP, g);
                    drawText("You are SO", screenWidth / 2, 30 + fontHeight * 3, Graphics.HCENTER | Graphics.TOP, g);
                    drawText("FIRED !!!", screenWidth / 2, 30 + fontHeight * 4, Graphics.HCENTER | Graphics.TOP, g);
                }

                if (keyDown[0]) {
                    if (!fireLatched) {
                        keyDown[0] = false;
                        fireLatched = true;
                        paused = false;
                        gameOver = false;
                        try {
                            saveData.updateSettings(saveData.getLevel(), saveData.getScore(), saveData.getLives(),
                                    saveData.getChoices(), frameDelay, keySensitivity);
                        } catch (Exception e) {
                            midlet.showError("Canvas Save", e);
                        }
                        // shutdown sets running false, so the loop ends after this frame returns.
                        shutdown();
                        midlet.showMenu(soundOn);
                    }
                }
            } else if (levelCleared) {
                g.setColor(13434624);

                // --level done message--
                drawText("Level Cleared!", screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP, g);
                drawText("You Got:", screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP, g);

                if (bonusType == 0) {
                    drawText("A Money Bonus!", screenWidth / 2, screenHeight / 2 + 20,
                            Graphics.HCENTER | Graphics.TOP, g);
                }
                if (bonusType == 1) {
                    drawText("A Life Up!", screenWidth / 2, screenHeight / 2 + 20, Graphics.HCENTER | Graphics.TOP, g);
                }
                if (bonusType == 2) {
                    drawText("A Combo Power!!", screenWidth / 2, screenHeight / 2 + 20,
                            Graphics.HCENTER | Graphics.TOP, g);
                }
                g.setColor(16777215);
                drawText("< PRESS FIRE >", screenWidth / 2, screenHeight, Graphics.HCENTER | Graphics.BOTTOM, g);
                // Frames 7 to 9 of the indicator image show the three level bonuses.
                bonusIcon.setVisible(true);
                bonusIcon.setFrame(7 + bonusType);
                bonusIcon.paint(g);

                // Waiting for level results to be acknowledged
                if (keyDown[0]) {
                    if (!fireLatched) {
                        keyDown[0] = false;
                        fireLatched = true;
                        advanceLevel = true;

                        // Bonus 0 adds 1000 points, 1 adds a life, and 2 raises choices so the
                        // bonus roll can reach one more option.
                        if (bonusType == 0) {
                            score += 1000;
                        }
                        if (bonusType == 1) {
                            lives++;
                        }
                        if (bonusType == 2) {
                            choices++;
                        }
                        level += 1;
                        try {
                            // Progress is saved with the new level before startLevel refills the
                            // grid and spawns the next enemies.
                            saveData.updateSettings(level, score, lives, choices, frameDelay, keySensitivity);
                        } catch (Exception e) {
                            midlet.showError("Canvas Save", e);
                        }
                        startLevel();
                    }
                }
            } else {
                if (!menuOpen) {
                    // UPDATE
                    if (!paused) {
                        updateGame();
                    }
                    // DRAW
                    // --COMBO POWER GAUGE--
                    if (ammo == MAX_AMMO) {
                        // Adding a random int makes the full gauge flicker through arbitrary
                        // colours.
                        int col = 16711680 + random.nextInt(); // RED + flash
                        g.setColor(col);
                    } else if (ammo >= 27) {
                        g.setColor(16711680); // RED
                    } else if (ammo >= 18) {
                        g.setColor(13434624); // LIME
                    } else if (ammo >= 9) {
                        g.setColor(3407616); // GREEN
                    } else {
                        g.setColor(3381555); // DARK GREEN
                    }

                    // The arc starts at 12 o'clock (90°) and grows counter-clockwise by 10° per
                    // ammo point. For example, ammo 18 draws a half circle.
                    g.fillArc(0, 0, 24, 24, 90, ammo * 10);
                    // Painted after the gauge, so sprites cover it.
                    layers.paint(g, 0, 0);
                    // The combo count shows while comboTimer runs. On expiry it pays out combo
                    // blocks (5% special) and, unless a bonus pick is active, combo ammo capped at
                    // 36.
                    if (combo > 1 && comboTimer > 0) {
                        g.setColor(3407616); // GREEN
                        drawText("x" + combo, 6, 4, Graphics.TOP | Graphics.LEFT, g);
                        comboTimer--;
                        if (comboTimer <= 0) {
                            if (!bonusSelect) {
                                ammo += combo;
                            }
                            populateBlocks(combo, 80);
                            if (ammo > MAX_AMMO) {
                                ammo = MAX_AMMO;
                            }
                            combo = 0;
                        }
                    }
                    g.drawImage(lifeIcon, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
                    g.setColor(13434624); // LIME
                    drawText(lives + "", screenWidth, 0, Graphics.TOP | Graphics.RIGHT, g);
                    g.setColor(16711680); // RED
                    drawText(score + "", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP, g);

                    if (bonusSelect) {
                        if (pickPhase == 0) {
                            paused = true;
                            // The roll repeats every frame until fire, so the indicator cycles and
                            // the press takes the value current at that frame. With choices 3 it
                            // yields Freeze or Fortify; once the scripted wave has started, Freeze
                            // and Rewind become Fortify.
                            pickedOption = random.nextInt() % choices;
                            if (pickedOption < 0) {
                                pickedOption *= -1;
                            }
                            if (pickedOption == 0) {
                                pickedOption = 1;
                            }
                            if ((pickedOption == 3 || pickedOption == 1) && incomingWarning) {
                                pickedOption = 2;
                            }

                            indicator.setFrame(pickedOption);
                            g.setColor(0x00000000);

                            g.fillRect(0, screenHeight / 2 - 10, screenWidth - 1, 20);
                            g.setColor(13434624); // LIME
                            drawText("Press FIRE Key", screenWidth / 2, screenHeight / 2 - 5,
                                    Graphics.HCENTER | Graphics.TOP, g);
                            if (keyDown[0]) {
                                if (!fireLatched) {
                                    keyDown[0] = false;
                                    fireLatched = true;
                                    paused = false;
                                    // messageTimer 100 shows the effect's title, and phaseTicks
                                    // restarts for the timed effects.
                                    pickPhase = pickedOption;
                                    messageType = pickedOption;
                                    messageTimer = 100;
                                    phaseTicks = 0;
                                }
                            }
                        }
                        if (pickPhase == 1) { // FREEZE
                            // phaseTicks counts 0 to 10, so ammo drops every 11 frames. A full
                            // gauge of 36 freezes for about 396 frames, with enemyDir 0 passed to
                            // advance and holding bombs in place.
                            if (phaseTicks < 10) {
                                phaseTicks += 1;
                            } else {
                                phaseTicks = 0;
                                ammo -= 1;
                                if (ammo <= 0) {
                                    ammo = 0;
                                }
                            }

                            if (ammo > 0) {
                                enemyDir = 0;
                            } else {
                                enemyDir = 1;
                                bonusSelect = false;
                                pickedOption = 0;
                                pickPhase = 0;
                                indicator.setFrame(0);
                            }
                        } else if (pickPhase == 2) {// FORTIFY
                            // Runs for one frame: every empty cell is filled, each with about a
                            // 25% chance of a special block, and the gauge empties.
                            populateBlocks((columns * GRID_ROWS), 1);
                            bonusSelect = false;
                            pickedOption = 0;
                            pickPhase = 0;
                            ammo = 0;
                        } else if (pickPhase == 3) { // REWIND
                            // Ammo drops every 6 frames, so 36 lasts about 216 frames. enemyDir -1
                            // is passed to advance and makes falling bombs rise.
                            if (phaseTicks < 5) {
                                phaseTicks += 1;
                            } else {
                                phaseTicks = 0;
                                ammo -= 1;
                                if (ammo <= 0) {
                                    ammo = 0;
                                }
                            }

                            if (ammo > 0) {
                                enemyDir = -1;
                            } else {
                                enemyDir = 1;
                                bonusSelect = false;
                                pickedOption = 0;
                                pickPhase = 0;
                                indicator.setFrame(0);
                            }
                        } else if (pickPhase == 4) { // LIFE UP
                            // One-frame effect: adds a life and empties the gauge.
                            lives++;
                            bonusSelect = false;
                            pickedOption = 0;
                            pickPhase = 0;
                            ammo = 0;
                        } else if (pickPhase == 5) { // MEGA BOMB
                            // Explodes every enemy and clears all bombs. The removals then count
                            // toward respawn or the wave as usual.
                            clearBombs();
                            bonusSelect = false;
                            pickedOption = 0;
                            pickPhase = 0;
                            ammo = 0;
                            score += 1000;
                        } else if (pickPhase == 6) { // CEASE FIRE
                            // Drains every 6 frames like Rewind. While ammo remains, every falling
                            // bomb is exploded in place each frame.
                            if (phaseTicks < 5) {
                                phaseTicks += 1;
                            } else {
                                phaseTicks = 0;
                                ammo -= 1;
                                if (ammo <= 0) {
                                    ammo = 0;
                                }
                            }

                            if (ammo > 0) {
                                armBombs();
                            } else {
                                bonusSelect = false;
                                pickedOption = 0;
                                pickPhase = 0;
                                ammo = 0;
                                indicator.setFrame(0);
                            }
                        }
                    }
                    // The title's y is h/2 - 10 - messageTimer / 4, so it slides down about 24 px
                    // over 100 frames. One-shot effects clear the indicator when the title ends;
                    // timed effects clear it when the gauge empties.
                    if (messageTimer > 0) {
                        messageTimer -= 1;
                        int col = 16711680 + random.nextInt(); // RED + flash
                        g.setColor(col);
                        if (messageType == 1) {
                            drawText("FREEZE !!!", screenWidth / 2, screenHeight / 2 - 10 - messageTimer / 4,
                                    Graphics.HCENTER | Graphics.TOP, g);
                        }
                        if (messageType == 2) {
                            drawText("FORTIFY !!!", screenWidth / 2, screenHeight / 2 - 10 - messageTimer / 4,
                                    Graphics.HCENTER | Graphics.TOP, g);
                        }
                        if (messageType == 3) {
                            drawText("REWIND !!!", screenWidth / 2, screenHeight / 2 - 10 - messageTimer / 4,
                                    Graphics.HCENTER | Graphics.TOP, g);
                        }
                        if (messageType == 4) {
                            drawText("LIFE UP !!!", screenWidth / 2, screenHeight / 2 - 10 - messageTimer / 4,
                                    Graphics.HCENTER | Graphics.TOP, g);
                        }
                        if (messageType == 5) {
                            drawText("MEGA BOMB !!!", screenWidth / 2, screenHeight / 2 - 10 - messageTimer / 4,
                                    Graphics.HCENTER | Graphics.TOP, g);
                        }
                        if (messageType == 6) {
                            drawText("CEASE FIRE !!!", screenWidth / 2, screenHeight / 2 - 10 - messageTimer / 4,
                                    Graphics.HCENTER | Graphics.TOP, g);
                        }
                        if (messageTimer <= 0) {
                            if (messageType == 5 || messageType == 2 || messageType == 4) {
                                indicator.setFrame(0);
                            }
                        }
                    }

                    // WARNING INDICATOR
                    if (incomingWarning && warningTimer > 0) {
                        // The warning's y adds warningTimer / 4, so its four lines rise about 24
                        // px as the timer counts down from 100.
                        warningTimer--;
                        int col = 16711680 + random.nextInt(); // RED + flash
                        g.setColor(col);

                        drawText("WARNING!!", screenWidth / 2, screenHeight / 2 - 50 + warningTimer / 4,
                                Graphics.HCENTER | Graphics.TOP, g);
                        g.setColor(16711680);

                        drawText("Unknown Craft", screenWidth / 2, screenHeight / 2 - 30 + warningTimer / 4,
                                Graphics.HCENTER | Graphics.TOP, g);
                        drawText("Approaching!", screenWidth / 2, screenHeight / 2 - 15 + warningTimer / 4,
                                Graphics.HCENTER | Graphics.TOP, g);
                        drawText("Fire At Will!", screenWidth / 2, screenHeight / 2 + warningTimer / 4,
                                Graphics.HCENTER | Graphics.TOP, g);
                    }

                    // INFO TEXT PAGES
                    if (textOpen) {
                        // paused halts updates while a page is shown. Key 0 in keyPressed closes
                        // the pages at once.
                        paused = true;
                        g.setFont(Fonts.largeFont);

                        g.setColor(0x00000000);
                        g.fillRoundRect(0, 30 - fontHeight, screenWidth - 1, fontHeight, 10, 10);
                        g.fillRoundRect(0, 30, screenWidth - 1, fontHeight * LINES_ON_SCREEN, 10, 10);
                        g.setColor(0x00990099);
                        g.drawRoundRect(0, 30, screenWidth - 1, fontHeight * LINES_ON_SCREEN, 10, 10);
                        g.drawRoundRect(0, 30 - fontHeight, screenWidth - 1, fontHeight, 10, 10);
                        g.setColor(0x0fffffff);
                        drawText("Next = 5 <|> 0 = Skip", screenWidth / 2, 30 - fontHeight,
                                Graphics.HCENTER | Graphics.TOP, g);
                        g.setColor(13434624);
                        // Lines textLine to textLine + 4 are shown, never past textEnd. With
                        // textStart 0 and textEnd 7, pages show 0 to 4, then 5 to 7, and close at
                        // 10.
                        for (int i = textLine; i < textLine + LINES_ON_SCREEN; i++) {
                            if (i < textEnd + 1) {
                                drawText(TutorialText.getLine(i), screenWidth / 2, 30 + fontHeight * (i - textLine),
                                        Graphics.HCENTER | Graphics.TOP, g);
                            }
                        }
                        if (keyDown[0]) {
                            if (!fireLatched) {
                                keyDown[0] = false;
                                fireLatched = true;
                                textLine += LINES_ON_SCREEN;
                                if (textLine > textEnd) {
                                    paused = false;
                                    textOpen = false;
                                }
                            }
                        }
                    }
                } else { // IN-GAME MENU
                    g.setColor(16777215);
                    drawText("< GAME PAUSED >", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP, g);

                    // Game Delay option
                    if (menuCursor == 0) {
                        g.setColor(13434624);
                    } else {
                        g.setColor(13434879);
                    }
                    drawText("Game Delay: " + frameDelay, screenWidth / 2, screenHeight / 2 - 30,
                            Graphics.HCENTER | Graphics.TOP, g);

                    // Key Sensitivity option
                    if (menuCursor == 1) {
                        g.setColor(13434624);
                    } else {
                        g.setColor(13434879);
                    }
                    drawText("Key Sensitivity: " + keySensitivity, screenWidth / 2, screenHeight / 2 - 15,
                            Graphics.HCENTER | Graphics.TOP, g);

                    // Detail option
                    if (menuCursor == 2) {
                        g.setColor(13434624);
                    } else {
                        g.setColor(13434879);
                    }
                    drawText("Detail: " + detailLevel, screenWidth / 2, screenHeight / 2,
                            Graphics.HCENTER | Graphics.TOP, g);

                    // Quit Game option
                    if (menuCursor == 3) {
                        g.setColor(13434624);
                    } else {
                        g.setColor(13434879);
                    }
                    drawText("Quit Game", screenWidth / 2, screenHeight / 2 + 15, Graphics.HCENTER | Graphics.TOP, g);

                    // Back (to game) option
                    if (menuCursor == 4) {
                        g.setColor(13434624);
                    } else {
                        g.setColor(13434879);
                    }
                    drawText("Back", screenWidth / 2, screenHeight / 2 + 30, Graphics.HCENTER | Graphics.TOP, g);

                    // Up
                    if (keyDown[KEY_UP]) {
                        if (menuCursor > 0) {
                            keyRepeat++;
                            if (keyRepeat >= keySensitivity) {
                                menuCursor = menuCursor - 1;
                                keyRepeat = 0;
                            }
                        }
                    }
                    // Down
                    if (keyDown[KEY_DOWN]) {
                        if (menuCursor < 4) {
                            keyRepeat++;
                            if (keyRepeat >= keySensitivity) {
                                menuCursor = menuCursor + 1;
                                keyRepeat = 0;
                            }
                        }
                    }

                    g.setColor(16776960);
                    if (menuCursor == 0 || menuCursor == 1 || menuCursor == 2) {
                        drawText("Use LEFT/RIGHT Keys", screenWidth / 2, screenHeight,
                                Graphics.HCENTER | Graphics.BOTTOM, g);
                    }
                    if (menuCursor == 3 || menuCursor == 4) {
                        drawText("Use FIRE Key", screenWidth / 2, screenHeight, Graphics.HCENTER | Graphics.BOTTOM, g);
                    }

                    // Left
                    if (keyDown[KEY_LEFT]) {
                        // Left and right change the selected setting once per throttle step: delay
                        // 1 to 30, sensitivity 0 to 15, detail 1 to 3. With sensitivity 0 the
                        // value changes every frame the key is held.
                        keyRepeat++;
                        if (keyRepeat >= keySensitivity) {
                            if (menuCursor == 0) {
                                if (frameDelay > 1) {
                                    frameDelay = frameDelay - 1;
                                }
                            }
                            if (menuCursor == 1) {
                                if (keySensitivity > 0) {
                                    keySensitivity = keySensitivity - 1;
                                }
                            }
                            if (menuCursor == 2) { // Detail option
                                if (detailLevel > 1) {
                                    detailLevel = detailLevel - 1;
                                }
                            }
                            keyRepeat = 0;
                        }
                    }
                    // Right
                    if (keyDown[KEY_RIGHT]) {
                        keyRepeat++;
                        if (keyRepeat >= keySensitivity) {
                            if (menuCursor == 0) {
                                if (frameDelay < 30) {
                                    frameDelay = frameDelay + 1;
                                }
                            }
                            if (menuCursor == 1) {
                                if (keySensitivity < 15) {
                                    keySensitivity = keySensitivity + 1;
                                }
                            }
                            if (menuCursor == 2) { // Detail option
                                if (detailLevel < 3) {
                                    detailLevel = detailLevel + 1;
                                }
                            }
                            keyRepeat = 0;
                        }
                    }

                    if (keyDown[0]) {
                        if (!fireLatched) {
                            keyDown[0] = false;
                            fireLatched = true;
                            keyRepeat = 0;
                            // Quit saves only the delay and sensitivity, keeping the stored
                            // progress, then leaves like game over. Fire on rows 0 to 2 is
                            // consumed without effect.
                            if (menuCursor == 3) { // Quit
                                try {
                                    saveData.updateSettings(saveData.getLevel(), saveData.getScore(),
                                            saveData.getLives(), saveData.getChoices(), frameDelay, keySensitivity);
                                } catch (Exception e) {
                                    midlet.showError("Canvas Save", e);
                                }
                                shutdown();
                                midlet.showMenu(soundOn);
                            }
                            if (menuCursor == 4) {
                                menuOpen = false;
                                menuCursor = 0;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            printError(e);
            midlet.showError("Canvas draw2D", e);
        }
    }

    /**
     * Starts the game loop thread.
     */
    public final void startThread() {
        gameThread = new Thread(this);
        // running is set before start, so the new thread's first check of the flag passes.
        running = true;
        gameThread.start();
    }

    public final void run() {
        // Each pass draws into the off-screen buffer, shows it with flushGraphics, then sleeps
        // frameDelay ms; delay 30 gives at most about 33 frames per second. Frame exceptions are
        // printed and the loop goes on until resetState sets running false.
        while (running) {
            try {
                Graphics g = getGraphics();
                renderFrame(g);
                flushGraphics();
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                printError(e);
            }
        }
    }

    private static void printError(Exception e) {
        // Writes the message, the exception and its stack trace to standard output.
        System.out.println(e.getMessage());
        System.out.println(e);
        e.printStackTrace();
    }

    private void shutdown() {
        // Removes the permanent layers and the Menu command, then resetState nulls all game state
        // and stops the loop. Called from renderFrame on the game thread just before
        // midlet.showMenu.
        layers.remove(grid);
        layers.remove(cursor);
        layers.remove(indicator);
        removeCommand(menuCommand);
        resetState();
        gameThread = null;
    }

    // command key press event
    protected final void keyPressed(int keyCode) {
        // Runs on the event thread. In aim state it sets keyDown flags for updateGame, and key 1
        // tries to open a bonus pick. While building a chain, each direction press extends it one
        // cell at once. Once the chain is firing, movement and fire are ignored.
        if (!shotInFlight) {
            if (aimState == GAME_STATE) {

                // Directions match either the device's game action or the 2, 4, 6, 8 digit keys.
                // The else-if chain records one direction per press.
                if (getGameAction(keyCode) == KEY_UP || keyCode == Canvas.KEY_NUM2) // 2 UP
                {
                    keyDown[KEY_UP] = true;
                } else if ((getGameAction(keyCode) == KEY_DOWN) || keyCode == Canvas.KEY_NUM8) // 8 DOWN
                {
                    keyDown[KEY_DOWN] = true;
                } else if ((getGameAction(keyCode) == KEY_LEFT) || keyCode == Canvas.KEY_NUM4) // 4 LEFT
                {
                    keyDown[KEY_LEFT] = true;
                } else if ((getGameAction(keyCode) == KEY_RIGHT) || keyCode == Canvas.KEY_NUM6) {
                    keyDown[KEY_RIGHT] = true;
                }

                if ((getGameAction(keyCode) == KEY_FIRE) || keyCode == Canvas.KEY_NUM5) // 5 FIRE
                {
                    keyDown[0] = true;
                }

                // Only a full gauge (36) opens a bonus pick. Otherwise the gauge is cashed in as
                // that many blocks with chance 60 (10% special) and emptied, so ammo 12 adds 12
                // blocks.
                if (keyCode == Canvas.KEY_NUM1) // 1 POWER-UP
                {
                    if (!bonusSelect) {
                        bonusSelect = true;
                        if (ammo < MAX_AMMO) {
                            bonusSelect = false;
                            pickedOption = 0;
                            pickPhase = 0;
                            populateBlocks(ammo, 60);
                            ammo = 0;
                        }
                    }
                }
            } else {
                // A neighbour joins the chain if it holds targetCell (marked 4) or a special block
                // 5 to 8 (marked 4 + value, 9 to 12). Any other neighbour, including an already
                // marked cell, or the grid edge ends the chain and starts firing. Each joined cell
                // raises moveCount.
                if (getGameAction(keyCode) == KEY_UP || keyCode == Canvas.KEY_NUM2) {
                    if (cursorRow > 0) {
                        if (grid.getCell(cursorCol, cursorRow - 1) == targetCell
                                || (grid.getCell(cursorCol, cursorRow - 1) > GRID_ROWS
                                        && grid.getCell(cursorCol, cursorRow - 1) < 9)) {
                            cursorRow--;
                            if (grid.getCell(cursorCol, cursorRow) == targetCell) {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS);
                            } else {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS + grid.getCell(cursorCol, cursorRow));
                            }
                            moveCount++;
                        } else {
                            shotInFlight = true;
                        }
                    } else {
                        shotInFlight = true;
                    }
                } else if (getGameAction(keyCode) == KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
                    if (cursorRow < GRID_ROWS - 1) {
                        if (grid.getCell(cursorCol, cursorRow + 1) == targetCell
                                || (grid.getCell(cursorCol, cursorRow + 1) > GRID_ROWS
                                        && grid.getCell(cursorCol, cursorRow + 1) < 9)) {
                            cursorRow++;
                            if (grid.getCell(cursorCol, cursorRow) == targetCell) {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS);
                            } else {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS + grid.getCell(cursorCol, cursorRow));
                            }
                            moveCount++;
                        } else {
                            shotInFlight = true;
                        }
                    } else {
                        shotInFlight = true;
                    }
                } else if (getGameAction(keyCode) == KEY_LEFT || keyCode == Canvas.KEY_NUM4) {
                    if (cursorCol > 0) {
                        if (grid.getCell(cursorCol - 1, cursorRow) == targetCell
                                || (grid.getCell(cursorCol - 1, cursorRow) > GRID_ROWS
                                        && grid.getCell(cursorCol - 1, cursorRow) < 9)) {
                            cursorCol--;
                            if (grid.getCell(cursorCol, cursorRow) == targetCell) {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS);
                            } else {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS + grid.getCell(cursorCol, cursorRow));
                            }
                            moveCount++;
                        } else {
                            shotInFlight = true;
                        }
                    } else {
                        shotInFlight = true;
                    }
                } else if ((getGameAction(keyCode) == KEY_RIGHT) || keyCode == Canvas.KEY_NUM6) {
                    if (cursorCol < columns - 1) {
                        if (grid.getCell(cursorCol + 1, cursorRow) == targetCell
                                || (grid.getCell(cursorCol + 1, cursorRow) > GRID_ROWS
                                        && grid.getCell(cursorCol + 1, cursorRow) < 9)) {
                            cursorCol++;
                            if (grid.getCell(cursorCol, cursorRow) == targetCell) {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS);
                            } else {
                                grid.setCell(cursorCol, cursorRow, GRID_ROWS + grid.getCell(cursorCol, cursorRow));
                            }
                            moveCount++;
                        } else {
                            shotInFlight = true;
                        }
                    } else {
                        shotInFlight = true;
                    }
                } else if (getGameAction(keyCode) == KEY_FIRE || keyCode == Canvas.KEY_NUM5) // 5 FIRE
                {
                    if (!shotInFlight) {
                        shotInFlight = true;
                    }
                }
            }
        }

        // The star key opens the pause menu at any time, even while a chain is firing.
        if (keyCode == Canvas.KEY_STAR) // * MENU
        {
            if (!menuOpen) {
                menuOpen = true;
            }
        }

        // Key 0 skips the remaining tutorial pages and resumes play.
        if (keyCode == Canvas.KEY_NUM0) {
            if (textOpen) {
                textOpen = false;
                paused = false;
            }
        }

        // While an overlay is up, these flags feed the menu, result, text and game-over handlers
        // in renderFrame. Returning stops one key from also matching a later test.
        if (menuOpen || levelCleared || textOpen || gameOver) {
            if (getGameAction(keyCode) == KEY_UP || keyCode == Canvas.KEY_NUM2) // 2 UP
            {
                keyDown[KEY_UP] = true;
                return;
            }
            if ((getGameAction(keyCode) == KEY_DOWN) || keyCode == Canvas.KEY_NUM8) // 8 DOWN
            {
                keyDown[KEY_DOWN] = true;
                return;
            }
            if ((getGameAction(keyCode) == KEY_LEFT) || keyCode == Canvas.KEY_NUM4) // 4 LEFT
            {
                keyDown[KEY_LEFT] = true;
                return;
            }
            if ((getGameAction(keyCode) == KEY_RIGHT) || keyCode == Canvas.KEY_NUM6) // 6 RIGHT
            {
                keyDown[KEY_RIGHT] = true;
                return;
            }
            if ((getGameAction(keyCode) == KEY_FIRE) || keyCode == Canvas.KEY_NUM5) // 5 FIRE
            {
                keyDown[0] = true;
                return;
            }
        }

    }

    // method called when key is not pressed anymore
    protected final void keyReleased(int keyCode) {
        // Direction releases are ignored while picking a chain and no overlay is up.
        if (aimState == GAME_STATE || menuOpen || levelCleared || textOpen || gameOver) {
            // UP
            if (getGameAction(keyCode) == KEY_UP || keyCode == Canvas.KEY_NUM2) {
                keyDown[KEY_UP] = false;
                keyRepeat = 0;
            }
            // DOWN
            if (getGameAction(keyCode) == KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
                keyDown[KEY_DOWN] = false;
                keyRepeat = 0;
            }
            // LEFT
            if ((getGameAction(keyCode) == KEY_LEFT) || keyCode == Canvas.KEY_NUM4) {
                keyDown[KEY_LEFT] = false;
                keyRepeat = 0;
            }
            // RIGHT
            if ((getGameAction(keyCode) == KEY_RIGHT) || keyCode == Canvas.KEY_NUM6) {
                keyDown[KEY_RIGHT] = false;
                keyRepeat = 0;
            }
        }
        // FIRE
        if ((getGameAction(keyCode) == KEY_FIRE) || keyCode == Canvas.KEY_NUM5) {
            // Fire release always unlatches, so the next fire press can act on any screen.
            // Direction releases also zero keyRepeat, so a new press starts counting from zero.
            fireLatched = false;
        }
    }

    public final void hideNotify() {
        // Opens the pause menu when the canvas is hidden, which stops game logic until Back is
        // chosen.
        menuOpen = true;
    }

    public final void showNotify() {
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The Menu soft key opens the pause menu; the game then waits for Back or Quit.
        if (command == menuCommand) {
            if (!menuOpen) {
                menuOpen = true;
            }
        }
    }

}
