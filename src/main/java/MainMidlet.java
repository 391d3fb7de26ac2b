/*
 * Runs a MIDP game application by switching the single Display among a menu canvas, a game canvas
 * and text forms. The constructor opens the shared settings store. startApp then shows either a
 * fresh menu or the current game, depending on inMenu. The menu calls showScreen with its selected
 * index to start a game, show a text page or quit, and the game side returns through showMenu with
 * the current sound choice. Failures end at an error form built by HelpScreen, so display must be
 * set before showError runs.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet
{
    private Display display = null;
    private GameScreen gameScreen = null;
    /**
     * Sound choice handed to each new menu and game screen, so toggling it in one carries into the
     * next.
     */
    boolean soundOn = false;
    /**
     * Decides what startApp shows after a resume: a rebuilt menu when true, the existing game
     * screen when false.
     */
    boolean inMenu = false;
    MenuCanvas menuScreen = null;
    HelpScreen infoScreen = null;
    /**
     * Static so the one settings store opened here is shared with every MenuCanvas and GameScreen
     * built later.
     */
    static SettingsStore settings = null;

    public MainMidlet()
    {
        try
        {
            settings = new SettingsStore("RedSaveRMS");


        }
        catch (Exception e)
        {
            // display is still null before startApp runs, so it is fetched here so that showError
            // has a Display to set the form on.
            display = Display.getDisplay(this);
            showError("main",e);
        }
        // Makes the first startApp call build the menu.
        inMenu=true;
    }

    protected void startApp() throws MIDletStateChangeException
    {
        // Create fresh Display object each time this method is called
        display = Display.getDisplay(this);
        if(inMenu)
        {
            if(menuScreen != null)
            {
                // Halts the old menu's drawing thread and closes its music before a replacement is
                // built, so two menu threads never draw at once.
                menuScreen.stop();
            }
            menuScreen = null;
            // State 0 starts the menu at its starfield intro, so each resume replays the intro
            // instead of jumping straight to the item list.
            MenuCanvas ms = new MenuCanvas(this, 0, soundOn,settings);
            menuScreen = ms;
            ms.start();
            display.setCurrent(ms);
        }
        else
        {
        // Resuming mid-game shows the same GameScreen instance rather than building a new one.
        display.setCurrent(gameScreen);
        }
    }

    protected void pauseApp()
    {
    }

    protected final void showMenu(boolean sound)
    {
        soundOn = sound;
        menuScreen = null;
        // State 2 skips the starfield and title card and opens directly on the item list.
        MenuCanvas ms = new MenuCanvas(this, 2, soundOn,settings);
        menuScreen = ms;
        ms.start();
        display.setCurrent(ms);
        inMenu=true;


    }

    protected final void quit()
    {
        // Cleared so that startApp, if it ran again, would not rebuild a menu.
        inMenu=false;
        notifyDestroyed();


    }

    protected final void showError(String title,Exception e)
    {



        infoScreen = null;
        infoScreen = new HelpScreen(this);
        // The message embeds the caller's title and the exception's string form; the form replaces
        // whatever screen was current.
        display.setCurrent(infoScreen.createForm("Oops!","Red Galaxy has encountered the following error in "+ title +":\n\n"+e+"\n\nPlease report this error to NOVA by sending an e-mail containing the message above to bugs@redgalaxy.example",soundOn));

    }

    public final void showScreen(int screen,boolean sound, int level)
    {
      try
      {
        // Codes 0 to 5 match the menu's item indices (Continue, New Game, Help, Instructions,
        // About, Exit); 6 returns to the existing game, and any other value is ignored.
        switch (screen)
        {
            // Show game
            case 1:

                inMenu = false;
                gameScreen = null;
                display = Display.getDisplay(this);
                // New Game always starts at level 0, whereas case 0 below starts at the level
                // passed in by the menu, which is the saved one.
                gameScreen = new GameScreen(this,0,settings,sound);
                // The game thread is started before the canvas is made current.
                gameScreen.startThread();
                display.setCurrent(gameScreen);
                break;
            case 0:
                inMenu = false;
                gameScreen = null;
                display = Display.getDisplay(this);
                gameScreen = new GameScreen(this,level,settings,sound);
                gameScreen.startThread();
                display.setCurrent(gameScreen);
                break;
             
            // Show help screen
            case 2:
                // Set true so that a resume while a text page is open rebuilds the menu rather
                // than showing a stale game screen.
                inMenu=true;
                infoScreen = null;
                infoScreen = new HelpScreen(this);

                display.setCurrent(infoScreen.createForm("Help","The Controls...\n\nCursor Up: Push the UP (2) Key.\n\nCursor Down: Push the DOWN (8) Key.\n\nCursor Left: Push the LEFT (4) Key.\n\nCursor Right: Push the RIGHT (6) Key.\n\nArm/Fire: Fire (5) Key.\n\nCombo Power: 1 Key.\n\nSkip Text: 0 Key.\n\nPause Game: Press the asterisk (*) Key or the Right Soft Key to pause the game and show the pause menu. In this menu, you can change the game delay and key sensitivity (lower numbers give faster gameplay). Also, you can toggle the Level of Detail in the game.\n\nIn the main menu, you can use the RIGHT SOFT KEY to toggle sound on and off.",sound));

                break;
            case 3:
                inMenu=true;
                infoScreen = null;
                infoScreen = new HelpScreen(this);

                display.setCurrent(infoScreen.createForm("Instructions","As the game progresses, your commanding officer will explain the basics of how to play the game. If you want to know about everything now, read on...\n\nYou are a new recruit aboard the Earth Defence Perimeter; a space station orbiting the Earth that is responsible for protecting the Earth against threats.\n\nArming and Firing Missiles: The EDP is equipped with the most advanced missile weaponry developed so far. These missiles are stored within Cells. The operator of a section of the EDP is in charge of 4 rows of Cells. To Arm a Cell, move the flashing cursor over it with the Direction Keys and press the Fire (5) Key. The cell will be highlighted. The missile within this cell can now be fired by pressing the fire key again.\n\nCells come in 3 colours. This makes it possible to arm and fire multiple missiles. First, arm a cell of a certain colour, then move the cursor to any adjacent cell of the same colour as the first one. Both will be highlighted. You can then fire the missiles by pressing the Fire Key or by moving the cursor to a cell of a different colour. Any amount of missiles can be fired in this way, however, they will be fired one at a time.\n\nThreats: Objects will approach your section of the EDP from the top of the screen. The cells act as a barrier against these objects. When any object hits the barrier, cells will be destroyed. If an object manages to reach the bottom of the screen, the Earth will be in danger.\n\nRepairing: The barrier is able to use raw materials that are left behind when you destroy objects with your missiles to repair itself. There are also other ways to repair the barrier.\n\nCombos: By arming and firing multiple missiles, you will be able to destroy several objects. This will give you combo points which are shown in the Combo Meter icon to the top left of the screen. You can continue to obtain these points as long as the number within this icon is visible.\n\nEarning combo points will fill up your Combo Meter. When this is full and flashing, you can unleash a special Combo Power by pressing the 1 Key. This will activate the power randomizer. To select a Combo Power, press the Fire (5) Key.\n\nPerforming combos will result in a multiplier bonus which goes towards repairing the barrier. The number within the Combo Meter shows how many new cells will be created.\n\nYou can also use any combo points you obtain to repair the barrier by pressing the 1 Key. This will drain your Combo Meter but can save you in tight situations.",sound));

                break;

            case 4:
                inMenu=true;
                infoScreen = null;
                infoScreen = new HelpScreen(this);

                display.setCurrent(infoScreen.createForm("About","The Credits...\n\nRed Galaxy v:1.0b\n2007 Blue Ember Studio\n\nProgrammer: NOVA\nTrinidad, W.I.\n\nShip Graphics: Sam Rivera\n\nThis is a beta version of Red Galaxy. If you are a Mobile Game Publisher who is interested in publishing the game, please contact me at the e-mail address below.\n\nPlease send any bug reports, comments or criticisms to bugs@redgalaxy.example",sound));

                break;

            case 5:
                quit();
                break;

            // Continues the existing game instance without rebuilding it or resetting its level.
            case 6: inMenu = false;
                    display.setCurrent(gameScreen);
                    break;
            default:
               break;

        }
      }
          catch(Exception e)
        {
        // Any exception while building or switching screens ends here; the form uses the sound
        // flag passed in rather than the stored one.
        infoScreen = null;
        infoScreen = new HelpScreen(this);
        display.setCurrent(infoScreen.createForm("Oops!","Red Galaxy has encountered the following error:\n\n"+e+"\n\nPlease report this error to NOVA by sending an e-mail containing the message above to bugs@redgalaxy.example",sound));
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        // Ends the application whatever the unconditional flag says.
        notifyDestroyed();
    }
}
