/*
 * Moves a sprite along one of 16 fixed directions with sub-pixel precision, following a movement
 * pattern chosen by setMode. advance is called once per step. It counts the tick, lets the current
 * mode turn the sprite at the side edges or on a timer, then moves it step pixels along the chosen
 * direction. Positions are kept in thousandths of a pixel, so shallow diagonals build up across
 * calls instead of rounding away. maxX is the right-hand bouncing limit and starts at 0 unless
 * assigned.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PatrolSprite extends Sprite
{
    int type = 0;
    int speed = 0;
    int speedCount = 0;
    int health = 0;
    int explosionStep = 0;
    int bombFrame = 0;
    int mode = 1;
    int maxX;
    int turnInterval = 0;
    int tick = 0;
    boolean bombFalling = false;
    boolean healthShown = false;
    boolean scripted = false;
    boolean active = true;
    private int angle;
    private int lastAngle;
    private int preciseX;
    private int preciseY;
    /**
     * Sine and cosine scaled by 1000 for 16 directions 22.5 degrees apart, with index 0 pointing
     * up the screen, 4 right, 8 down and 12 left. For example, index 6 gives 707 and 707, a
     * 45-degree down-right diagonal.
     */
    private static final int[] sinTable =
    {
        0, 383, 707, 924, 1000, 924, 707, 383, 0, -383, -707, -924, -1000, -924, -707, -383
    };
    private static final int[] cosTable =
    {
        1000, 924, 707, 383, 0, -383, -707, -924, -1000, -924, -707, -383, 0, 383, 707, 924
    };

     public PatrolSprite(Image mimage, int mframeWidth, int mframeHeight)
    {
        super(mimage, mframeWidth, mframeHeight);

        // Define the Reference Point to be at the Center of the Frame
        defineReferencePixel(mframeWidth / 2, mframeHeight / 2);
        // Direction 8 is straight down.
        angle = 8;
    }

     private void moveStep(int step)
    {
        // The y term is negated because screen y grows downward. step scales the unit vector, so
        // step 2 at index 6 moves 1414 thousandths, about 1.4 pixels, on each axis.
        moveBy((sinTable[angle] * step), (-cosTable[angle] * step));

    }

     public final void setMode(int code)
    {
        // Resetting tick makes timed turns count from the mode change. A code outside 0 to 10
        // resets tick but leaves direction and mode as they were.
        tick = 0;
        switch (code)
        {
            case 0:
                angle = 8;
                mode = 0;
                break;
            case 1:
                angle = 6;
                mode = 1;
                break;
            case 2:
                angle = 5;
                mode = 2;
                break;
            case 3:
                angle = 7;
                mode = 3;
                break;
            // Codes 4 and 5 share the sideways-then-drop pattern but start right with a 10-tick
            // interval or left with a 20-tick interval; codes 6 to 9 pair up the same way.
            case 4:
                angle = 4;
                turnInterval = 10;
                mode = 4;
                break;
            case 5:
                angle = 12;
                turnInterval = 20;
                mode = 4;
                break;
            case 6:
                angle = 4;
                turnInterval = 10;
                mode = 5;
                break;
            case 7:
                angle = 12;
                turnInterval = 20;
                mode = 5;
                break;
            case 8:
                angle = 6;
                turnInterval = 15;
                mode = 6;
                break;
            case 9:
                angle = 10;
                turnInterval = 20;
                mode = 6;
                break;
            case 10:
                angle = 8;
                // Mode 7 falls straight down for 96 ticks and then turns right.
                turnInterval = 96;
                mode = 7;
                break;

        }
    }

    public final void advance(int step)
    {
        tick++;
        switch(mode)
    {
        case 0:
            angle=8;
            break;
        case 1:
            // The edge checks assume a 16-pixel-wide sprite. When both hold, as with maxX of 16 or
            // less at x 0, the left-edge check runs last and wins.
            if(getX()+16>=maxX)
            {
                angle=10;
            }
            if(getX()<=0)
            {
                angle=6;
            }
            break;
        case 2:
            if(getX()+16>=maxX)
            {
                angle=11;
            }
            if(getX()<=0)
            {
                angle=5;
            }
            break;
        case 3:
            if(getX()+16>=maxX)
            {
                angle=9;
            }
            if(getX()<=0)
            {
                angle=7;
            }
            break;
        case 4:
            if(getX()+16>=maxX)
            {
                angle=12;
            }
            if(getX()<=0)
            {
                angle=4;
            }
            // tick % turnInterval needs a nonzero interval, which only setMode codes 4 to 10
            // provide; reaching modes 4 to 6 with turnInterval 0 would throw ArithmeticException.
            if(tick%turnInterval==0)
            {
                // Alternates between sideways and straight down every turnInterval ticks, saving
                // the sideways direction so the sprite resumes the same way after dropping.
                if(angle==12||angle==4)
                {
                lastAngle=angle;
                angle=8;
                }
                else
                {
                angle=lastAngle;
                }
            }
            break;
        case 5:
            if(getX()+16>=maxX)
            {
                angle=12;
            }
            if(getX()<=0)
            {
                angle=4;
            }
            if(tick%turnInterval==0)
            {
                if(angle==12||angle==4)
                {
                lastAngle=angle;
                angle=8;
                }
                else
                {
                    // Unlike mode 4, after each drop it resumes the opposite sideways direction,
                    // giving a zigzag staircase.
                    if(lastAngle==12)
                    {
                    angle=4;
                    }
                    else
                    {
                    angle=12;
                    }
               }
            }
            break;
        case 6:
            if(getX()+16>=maxX)
            {
                angle=10;
            }
            if(getX()<=0)
            {
                angle=6;
            }
            if(tick%turnInterval==0)
            {
                // Flips between the two diagonals on the timer as well as at the edges.
                if(angle==10)
                {
                angle=6;
                }
                else
                {
                angle=10;
                }
            }
            break;
        case 7:
            // Takes effect once, when tick equals the interval; afterwards only the edge checks
            // change direction.
            if(tick==turnInterval)
            {
                angle=4;
            }
            if(getX()+16>=maxX)
            {
                angle=12;
            }
            if(getX()<=0)
            {
                angle=4;
            }
            break;
    }
    moveStep(step);
    }

    private void moveBy(int dx, int dy)
    {
        /* positions are kept in thousandths of a pixel */
        int ix = getX();
        int iy = getY();

        /* resync the precise position if the sprite was moved elsewhere */
        int tempx = preciseX / 1000 - ix;
        int tempy = preciseY / 1000 - iy;

        if (tempx != 0 || tempy != 0)
        {
            preciseX = ix * 1000;
            preciseY = iy * 1000;

        }

        // Example at direction 6 with step 1: dx is 707 per call, so preciseX runs 707, 1414,
        // 2121, and x stays 0 on the first call, becomes 1 on the second and 2 on the third.
        preciseX += dx;
        preciseY += dy;
        setPosition(preciseX / 1000, preciseY / 1000);

    }

}
