import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The game's fonts and its image loading, shared by the menu and the game screen.
 */
public final class Fonts
{
    static final Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static final Font subtitleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    private Fonts()
    {
    }

    // returns null when the image cannot be loaded
    static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (Exception e)
        {
            System.out.println(e);
            e.printStackTrace();
            return null;
        }
    }
}
