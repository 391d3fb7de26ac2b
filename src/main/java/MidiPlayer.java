import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource through MMAPI. Errors are printed, never thrown into the menu.
 */
public final class MidiPlayer
{
    private Player player = null;
    private boolean ready = false;

    // ready turns true once loading ends, whether or not a player could be made
    public final void load(String path, byte track)
    {
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
            player.prefetch();
        }
        catch (Exception e)
        {
            printError(e);
            player = null;
        }
        ready = true;
    }

    public final boolean isReady()
    {
        return ready;
    }

    // -1 loops for ever
    public final void play(int loops)
    {
        try
        {
            if (player != null)
            {
                player.setLoopCount(loops);
                player.start();
            }
        }
        catch (Exception e)
        {
            printError(e);
        }
    }

    public final void stop()
    {
        try
        {
            if (player != null)
            {
                player.stop();
            }
        }
        catch (Exception e)
        {
            printError(e);
        }
    }

    public final void close()
    {
        if (player != null)
        {
            player.close();
            player = null;
        }
    }

    private static void printError(Exception e)
    {
        System.out.println(e);
        e.printStackTrace();
    }
}
