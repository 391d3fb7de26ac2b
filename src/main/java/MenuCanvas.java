/*
 * Draws the animated start menu on a full-screen GameCanvas from its own thread, which repaints
 * every 30 ms until stop clears running. The screen moves through three states, a shrinking
 * starfield, a title card, then the item list, each advanced by one fire press. The key handlers
 * only set flags and the selection index, and drawFrame consumes them on the next frame. Choosing
 * an item stops the thread and music and hands the index to MainMidlet.showScreen. Background
 * music lives in a static MidiPlayer and can be toggled with the Sound command.
 */
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable, CommandListener
{
    boolean running = false;
    /**
     * With firePressed this makes fire edge-triggered: a frame acts on a press only while
     * fireHandled is false and then sets it true, and only keyReleased clears it, so holding fire
     * advances just one step.
     */
    boolean fireHandled = false;
    boolean soundOn = false;
    boolean loading = false;
    boolean firePressed = false;
    MainMidlet midlet = null;
    static int screenWidth;
    /**
     * Static, so these values are shared by every MenuCanvas instance; the latest constructor
     * overwrites them.
     */
    static int selectedItem,screenHeight, menuTop;
    public static MidiPlayer midiPlayer = null;
    Command soundCommand = null;
    static final int rowHeight = Fonts.menuFont.getHeight();
    /**
     * Half a row; each item's top sits at menuTop + i*rowHeight + rowGap.
     */
    static final int rowGap = rowHeight / 2;
    private int itemCount=6;
    private int level;
    //States:
    //0, display starfield
    //1, display title
    //2, display menu
    private int state=0;
    private int firstItem=0;
    /**
     * Used two ways: in state 0 it is the starfield band size, shrinking by 1 per frame, and in
     * state 2 it is the half-width of the selection bar, growing by 4 per frame.
     */
    private int highlightWidth=0;
    private int dotX=0;
    private int dotY=0;
    private int dotDx=0;
    private int dotDy=0;
    /**
     * Number of characters of the selected label currently shown, for a one-character-per-frame
     * typing effect.
     */
    private int typedChars=0;
    private int centerY;
    private int centerX;
    static final String[] menuLabels =
    {
        "Continue", "New Game", "Help", "Instructions", "About", "Exit"
    };
    private StringBuffer textBuffer = null;
    /**
     * Reused by every drawText call; text longer than its 128 characters would make getChars
     * throw.
     */
    private char[] textChars = null;
    Thread thread;
    private static Image tileImage = null,  centerImage = null,  titleImage = null;
    private static final Image cornerImage = Fonts.loadImage("/a.png");
    private Random random=null;

    
      public MenuCanvas(MainMidlet mmidlet,int mstate,boolean msoundOn, SettingsStore mss)
    {
        super(false);

        // Among other things this clears the static midiPlayer, so with sound on a new player is
        // always created below.
        reset();
        state=mstate;
        midlet=mmidlet;
        soundOn = msoundOn;
        if(soundOn && midiPlayer == null)
        {
        midiPlayer = new MidiPlayer();
        midiPlayer.load("/a.mid", (byte) 0);
        // Busy-waits on the calling thread until the player reports ready, before playback starts.
        while (!midiPlayer.isReady())
        {
        }
        midiPlayer.play(-1);
        }
        setFullScreenMode(true);
        random=new Random(System.currentTimeMillis());
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerY = screenHeight >>1;
        centerX = screenWidth >> 1;
        soundCommand = new Command("Sound",Command.BACK,1);
        addCommand(soundCommand);
        setCommandListener(this);
        try
        {
            tileImage = Fonts.loadImage("/i.png");
            titleImage = Fonts.loadImage("/l.png");
            centerImage = Fonts.loadImage("/b.png");
            if (textBuffer == null)
            {
                textBuffer = new StringBuffer();
            }
            if (textChars == null)
            {
                textChars = new char[128];
            }

                // Only level is read from the settings; a nonzero saved level means there is a
                // game to continue.
                mss.loadSettings();
                level = mss.getLevel();


        }
         catch (Exception e)
        {
            midlet.showError("menuScreen", e);

        }
         itemCount = 6;

        // Determine initial selection
      if(level!=0)
        {
        firstItem = 0;
        }
      else
      {
        firstItem = 1;
      }

        // Compute menu top y-pos
        menuTop = (rowHeight * itemCount) + (itemCount - 1) * rowGap;
        menuTop = ((screenHeight - menuTop) / 2) + 5;
        selectedItem = firstItem;

        // Starts the starfield bands at half the screen height so they shrink from large toward
        // the edges.
        highlightWidth=centerY;
    }

     private void reset()
    {
    
        firePressed = false;
        loading = false;
        fireHandled = false;
        running = false;
        midiPlayer = null;
        soundCommand = null;
        itemCount=6;
        state = 0;
        firstItem = 0;
        highlightWidth = 0;
        dotX = 0;
        dotY = 0;
        dotDx = 0;
        dotDy = 0;
        typedChars = 0;

        textBuffer = null;
        textChars = null;
        titleImage = null;
        centerImage = null;
        tileImage = null;
    
    }

      public final void start()
    {
        thread = new Thread(this);
        running = true;
        thread.start();
    }

     public final void stop()
    {
        // Closes the music when the menu is left; reset then drops the player reference and sets
        // running false, which ends the run loop after the current frame.
        if (midiPlayer != null)
        {
            midiPlayer.stop();
            midiPlayer.close();
           
        }
            reset();
            thread = null;
    }

  public final void run()
    {
        Graphics g;

        while (running==true)
        {
            try
            {
                g = getGraphics();
                drawFrame(g);
                flushGraphics();
                try
                {
                   // The 30 ms sleep sets the frame rate; a failed frame is logged and the loop
                   // keeps going.
                   Thread.sleep(30);
                }catch(Exception e){}
            }
            catch (Exception e)
            {
                logException(e);
            }
        }
    }

    private static void logException(Exception ex)
    {
        System.out.println(ex.getMessage());
        System.out.println(ex);
        ex.printStackTrace();
    }

    private void drawText(String text, int x, int y, int anchor, Graphics g)
    {
        // Skips drawing once stop has nulled the buffers, so a frame finishing after stop draws no
        // text.
        if(text != null && g != null && textBuffer != null && textChars !=null)
        {
        textBuffer.delete(0, textBuffer.length()); //clear buffer
        textBuffer.append(text);
        textBuffer.getChars(0, textBuffer.length(), textChars, 0);
        g.drawChars(textChars, 0, textBuffer.length(), x, y, anchor);
        }
    }

    private void drawStarfield(Graphics g)
    {
        g.drawImage(centerImage, centerX, centerY, Graphics.HCENTER|Graphics.VCENTER);
        int randomValue;
        for (int i = 0; i < screenWidth; i++)
        {
            // nextInt can be negative and Java's remainder keeps its sign, so the jitter ranges
            // from -(h+9) to h+9; the +10 also keeps the divisor nonzero when h is 0.
            randomValue = random.nextInt() % (highlightWidth + 10);
            g.setColor(0xFF0000);
            // The red bands from the bottom and top edges reach about 2h+20 pixels plus jitter.
            // The yellow-green bands drawn after them reach h+10 plus at most 4 pixels, so with h
            // at 0 they settle near 20 and 10 pixels.
            g.drawLine(i, screenHeight, i, (screenHeight - (highlightWidth * 2) - 20) - randomValue);
            g.drawLine(i, 0, i, (highlightWidth * 2) + 20 + randomValue);
            randomValue = random.nextInt() % 5;
            g.setColor(0xCCFF00);
            g.drawLine(i, screenHeight, i, (screenHeight - highlightWidth - 10) - randomValue);
            g.drawLine(i, 0, i, (highlightWidth + 10) + randomValue);
        }
        // Stops at 0, so the bands stop shrinking but keep flickering until fire is pressed.
        if(highlightWidth>0)
        {
            highlightWidth--;
        }
    }

  private void drawFrame(Graphics g)
{
try{
    // Tiles the background in 128-pixel steps.
    for(int i=0;i<screenHeight;i+=128)
        {
            for(int j=0;j<screenWidth;j+=128)
            {
                g.drawImage(tileImage, j,i,Graphics.TOP|Graphics.LEFT);
            }
        }


    // Set by the fire handling in the previous frame, so the Loading text has been flushed once
    // before the slower game screen is built.
    if(loading)
    {
    stop();
    midlet.showScreen(selectedItem, soundOn, level);
    return;
    }
    else if(state==0)
    {
    drawStarfield(g);
    if(firePressed==true&&fireHandled==false)
        {
    firePressed=false;
    fireHandled=true;
    state++;
    // Reset so that the selection bar in state 2 grows from zero.
    highlightWidth=0;
        }
    }
    else if(state==1)
    {
    g.drawImage(titleImage,screenWidth/2,screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);
    g.setFont(Fonts.subtitleFont);
    g.setColor(0xFFFFFF);
    drawText("The First Straw", screenWidth/2,(screenHeight/2)+45, Graphics.TOP|Graphics.HCENTER, g);
    if(firePressed==true&&fireHandled==false)
    {
    firePressed=false;
    fireHandled=true;
    state++;
    }
    }
    else
    {
    // Bounces a single white dot 8 pixels per step, turning back within 16 pixels of the right or
    // bottom edge. It starts at 0,0 with no speed, so the first frame sets both speeds to +8.
    if (dotX + 16 >= screenWidth)
    {
      dotDx = -8;
    }
    if (dotX <= 0)
    {
      dotDx = 8;
    }
    if (dotY + 16 >= screenHeight)
    {
      dotDy = -8;
    }
    if (dotY <= 0)
    {
      dotDy = 8;
    }
    dotX += dotDx;
    dotY += dotDy;
    g.setColor(0xFFFFFF);
    g.drawLine(dotX,dotY,dotX,dotY);

    if(state==2)
    {
    g.setFont(Fonts.menuFont);
    // Loops from firstItem, so Continue is skipped when firstItem is 1.
    for(int i=firstItem;i<itemCount;i++)
    {
    g.setColor(0xFF0000);
    // Draws one red copy of the title per visible item, each shifted 1 pixel right and down; the
    // white copy drawn after the loop at offset 0 sits on top, leaving a stepped shadow.
    drawText("Red Galaxy", screenWidth/2+i,i, Graphics.TOP|Graphics.HCENTER, g);
    if(i==selectedItem)
    {
        g.setColor(0x6666FF);
        

        // Grows the bar 4 pixels per frame until it reaches at least 50: from 0 it goes 4, 8, ...
        // 48, 52. After showMenu it starts at centerY instead, so it does not grow until the
        // selection moves.
        if(highlightWidth<50)
    {
            highlightWidth+=4;
            }
        // Two rectangles drawn outward from the centre line make the bar widen symmetrically.
        g.fillRect(screenWidth/2, menuTop + (i * rowHeight) + rowGap, highlightWidth,rowHeight-1);
        g.fillRect(screenWidth/2-highlightWidth, menuTop + (i * rowHeight) + rowGap, highlightWidth,rowHeight-1);

        if(selectedItem==0)
    {
        g.fillRect(0,screenHeight-rowHeight,5+highlightWidth,rowHeight-1);
        g.setColor(0xFFFFFF);
        // The stored level is zero-based, so it is shown plus one.
        drawText("Level: "+(level+1), 2,screenHeight, Graphics.BOTTOM|Graphics.LEFT, g);
    }
        g.setColor(0xCCFF00);
        // Each frame reveals one more character of the selected label; a selection change resets
        // typedChars to 0.
        if(typedChars<menuLabels[i].length())
    {
        typedChars++;
            }
        else
        {
            typedChars=menuLabels[i].length();
        }
        drawText(menuLabels[i].substring(0,typedChars), screenWidth/2, menuTop + (i * rowHeight) + rowGap, Graphics.TOP|Graphics.HCENTER, g);
    }
    else
    {
    g.setColor(0x33FF00);
    drawText(menuLabels[i], screenWidth/2, menuTop + (i * rowHeight) + rowGap, Graphics.TOP|Graphics.HCENTER, g);

    }
    }//end outer for-loop
    g.setColor(0xFFFFFF);
    drawText("Red Galaxy", screenWidth/2,0, Graphics.TOP|Graphics.HCENTER, g);

    if(firePressed==true&&fireHandled==false)
        {
    firePressed=false;
    fireHandled=true;
    // Continue and New Game paint a Loading screen and defer the switch to the next frame; the
    // other items switch at once.
    if (selectedItem == 0||selectedItem==1)
                    {
                    loading = true;
                    g.setColor(0x000000);
                    g.fillRect(0,0,screenWidth,screenHeight);
                    g.setColor(0xCCFF00);
                    drawText("Loading...", screenWidth/2,(screenHeight/2)-8, Graphics.TOP|Graphics.HCENTER, g);

            }
    else
    {
        // stop ends the thread after this frame, and showScreen replaces this canvas.
        stop();
        midlet.showScreen(selectedItem, soundOn, level);
    }
        }
    }//end if-statement for showing selections
    }//end else-statement


    g.drawImage(cornerImage, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);

    }
    catch(Exception e)
    {
    midlet.showError("draw2D",e);
    }
}
  

    public final void commandAction(Command c, Displayable d)
    {
        if (c == soundCommand)
        {
             // Turning sound on builds and starts a player only if none exists. Turning it off
             // closes the player and drops the reference, so the next enable builds a fresh one.
             if (!soundOn)
                {
                soundOn = true;
                if(midiPlayer==null)
                {
                    midiPlayer = new MidiPlayer();
                    midiPlayer.load("/a.mid", (byte) 0);
                    while (!midiPlayer.isReady())
                    {
                    }
                    midiPlayer.play(-1);

                }
            }
            else
            {
                soundOn = false;
                if (midiPlayer != null)
                {
                    midiPlayer.stop();
                    midiPlayer.close();
                    midiPlayer = null;
                }
            }
        }
    }

    // React to key-press events
    protected final void keyPressed(int keyCode)
    {
        // Navigation works only on the item list; in states 0 and 1 only fire is read.
        if(state>1)
        {
        if (getGameAction(keyCode) == UP||keyCode==KEY_NUM2)
        {
            // Wraps around: moving up from firstItem jumps to the last item. For example, with
            // firstItem 1 and item 1 selected, up selects item 5 (Exit).
            if(state==2&&selectedItem - 1 >= firstItem)
            {
                selectedItem--;
            }
            else if(state==2&&selectedItem - 1 < firstItem)
            {
                selectedItem=itemCount-1;
            }
            // Restarts the bar growth and the typing effect for the new selection.
            highlightWidth=0;
            typedChars=0;
        }
        else if (getGameAction(keyCode) == DOWN||keyCode==KEY_NUM8)
        {
            if(state==2&&selectedItem + 1 < itemCount)
            {
                selectedItem++;

            }
            else if(state==2&&selectedItem + 1 >= itemCount)
            {
                // Moving down from the last item wraps back to firstItem.
                selectedItem=firstItem;
            }
            highlightWidth=0;
            typedChars=0;
        }
}

        // Fire is recorded in every state; the state change itself happens in drawFrame.
        if (getGameAction(keyCode) == FIRE||keyCode==KEY_NUM5)
        {
    firePressed=true;
        }
    }

    protected final void keyReleased(int keyCode)
    {
         if (getGameAction(keyCode) == FIRE||keyCode==KEY_NUM5)
        {
    fireHandled=false;
        }
    }

    public final void hideNotify()
    {
    }
    public final void showNotify()
    {
    }

}
