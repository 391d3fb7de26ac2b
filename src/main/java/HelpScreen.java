import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * One instance can serve several help pages. Each createForm call builds a fresh Form and replaces
 * the stored back behaviour.
 */
public final class HelpScreen implements CommandListener {

    Command backCommand = null;
    Command startCommand = null;
    MainMidlet midlet = null;
    Form form = null;
    boolean exitOnBack;
    
    public HelpScreen(MainMidlet midlet) {
        this.midlet = midlet;
        
        backCommand = null;
        startCommand = null;
        
        backCommand = new Command("Back", Command.BACK, 1);
        startCommand = new Command("Start", Command.OK, 1);
    }

    /**
     * exitOnBack is overwritten on every call, so Back always follows the flag given to the most
     * recent createForm.
     */
    public final Form createForm(String title, String text, boolean exitOnBack) {
        form = null;
        form = new Form(title);        
        
        // The whole text goes in as a single string item.
        form.append(text);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        
        this.exitOnBack = exitOnBack;
        
        return form;
    }

    public final void commandAction(Command c, Displayable s) {

        // Commands are matched by identity against the objects made in the constructor, not by
        // label.
        if (c == backCommand) {
            midlet.showMenu(exitOnBack);
        }
        
        if (c == startCommand) {
            midlet.showScreen(4, false, 0);
        }
    }
}
