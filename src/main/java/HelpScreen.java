import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * One instance can serve several help pages. Each createForm call builds a fresh Form and replaces
 * the stored sound flag.
 */
public final class HelpScreen implements CommandListener {

    Command backCommand = null;
    Command startCommand = null;
    MainMidlet midlet = null;
    Form form = null;
    boolean soundOn;
    
    public HelpScreen(MainMidlet midlet) {
        this.midlet = midlet;
        
        backCommand = null;
        startCommand = null;
        
        backCommand = new Command("Back", Command.BACK, 1);
        startCommand = new Command("Start", Command.OK, 1);
    }

    /**
     * soundOn is overwritten on every call, so Back hands the menu the sound flag given to the most
     * recent createForm.
     */
    public final Form createForm(String title, String text, boolean soundOn) {
        form = null;
        form = new Form(title);        
        
        // The whole text goes in as a single string item.
        form.append(text);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        
        this.soundOn = soundOn;
        
        return form;
    }

    public final void commandAction(Command c, Displayable s) {

        // Commands are matched by identity against the objects made in the constructor, not by
        // label.
        if (c == backCommand) {
            midlet.showMenu(soundOn);
        }
        
        if (c == startCommand) {
            midlet.showScreen(4, false, 0);
        }
    }
}
