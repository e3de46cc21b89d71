import javax.microedition.lcdui.Command;

/**
 * Holds the Back command of the about form, which LEDBanner builds.
 */
public class AboutScreen {
    
    Command backCommand;
}
