import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Starts LEDBanner in MicroEmulator as the host does and works its screens as a user would.
 */
class Phone {
    
    MIDlet midlet;
    
    /** Starts the MIDlet with a new, empty record store and waits past the splash. */
    static Phone start() throws Exception {
        String[] args = {"--rms", "memory", "--appclassloader", "system", "LEDBanner"};
        return new Phone().started(MIDletBridge.getCurrentMIDlet(), () -> Headless.main(args));
    }
    
    /** Starts the MIDlet behind the code check: the store holds the two records of an accepted code. */
    static Phone startBehindCodeCheck(int colour, String message) throws Exception {
        Phone phone = start();
        ColourSettings.saveColour(String.valueOf(colour));
        ColourSettings.saveMessage(message);
        return phone.restart();
    }
    
    /** Ends the MIDlet and starts it again from the host's launcher; the record store stays. */
    Phone restart() throws Exception {
        MIDlet old = midlet;
        Launcher.removeMIDletEntries();
        Launcher.addMIDletEntry(new MIDletEntry("Q-LEDBanner", LEDBanner.class));
        MIDletBridge.getMIDletAccess(old).destroyApp(true);
        midlet = MIDletBridge.getCurrentMIDlet();
        List entries = (List)waitFor(List.class);
        CommandListener launcher = (CommandListener)midlet;
        return started(old, () -> launcher.commandAction(List.SELECT_COMMAND, entries));
    }
    
    /** The host starts the MIDlet on the calling thread, so the splash is watched from this one. */
    private Phone started(MIDlet old, Runnable host) throws Exception {
        new Thread(host).start();
        midlet = null;
        for (int i = 0; i < 100 && !(midlet instanceof LEDBanner && midlet != old); i++) {
            Thread.sleep(50);
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        waitFor(SplashScreen.class);
        waitFor(Screen.class);
        return this;
    }
    
    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }
    
    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }
    
    Object waitFor(Class type) throws Exception {
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getName() + ", shown: " + current());
        }
        return current();
    }
    
    /** Presses the command with this label on the screen shown, and lets the host show the next. */
    void press(String label) throws Exception {
        Displayable screen = current();
        Vector commands = (Vector)call(screen, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command)commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                ((CommandListener)call(screen, "getCommandListener")).commandAction(c, screen);
                Thread.sleep(200);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }
    
    /** Selects an entry of the list shown. */
    void select(int index) throws Exception {
        List list = (List)waitFor(List.class);
        list.setSelectedIndex(index, true);
        ((CommandListener)call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
        Thread.sleep(200);
    }
    
    private static Object call(Displayable screen, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(screen);
    }
    
    /** Paints the canvas and reads each LED back: dots[row][column] is its colour when lit, else -1. */
    static int[][] dots(ScrollCanvas canvas) {
        int columns = canvas.getWidth() / 10 - 1, rows = canvas.getHeight() / 10;
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[][] dots = new int[rows][columns];
        int[] rgb = new int[1];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                image.getRGB(rgb, 0, 1, 6 + col * 10 + 4, 6 + row * 10 + 4, 1, 1);
                int colour = rgb[0] & 0xFFFFFF;
                dots[row][col] = colour == 0x4C4C4C ? -1 : colour;
            }
        }
        return dots;
    }
}
