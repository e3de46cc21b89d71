/*
 * Checks the main menu's four entries on a MIDlet started with a colour index and a message
 * already stored. Banner tests paint the ScrollCanvas, read each LED's colour through Phone.dots,
 * and poll until some frame matches the expected letter pattern exactly at some column offset. The
 * colour returned by that match is compared with the stored or newly saved colour. Other tests
 * cover Back, Change Message surviving a restart, Settings, Credits and Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

/**
 * Each test starts behind the code check, with the two records an accepted code leaves.
 */
public class MainMenuTest {
    
    /**
     * Colour indexes map to these values as the tests use them: index 0 is red, index 2 blue and
     * index 3 yellow.
     */
    static final int RED = 0xFF0000, BLUE = 0x0000FF, YELLOW = 0xFFFF00;
    
    // The messages' rows in default.font's 5x7 letters, one dark column apart
    static final String[] HI = {"#...#..###.", "#...#...#..", "#...#...#..", "#####...#..", "#...#...#..",
            "#...#...#..", "#...#..###."};
    static final String[] I = {".###.", "..#..", "..#..", "..#..", "..#..", "..#..", ".###."};
    
    /**
     * Waits for a frame that shows exactly the text from grid row 5: all of it, or when
     * halfPastLeftEdge, what the grid's left edge leaves of it and of its first letter. Returns
     * the colour of its lit dots.
     */
    static int waitForText(Phone phone, String[] text, boolean halfPastLeftEdge) throws Exception {
        // The text keeps moving, so frames are repainted and checked for up to ten seconds rather
        // than once.
        ScrollCanvas canvas = (ScrollCanvas)phone.waitFor(ScrollCanvas.class);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            int[][] dots = Phone.dots(canvas);
            // With the whole text required, the last start column leaves it fully inside the grid,
            // for example 20 columns and HI's 11 give offsets 0 to 9. With halfPastLeftEdge,
            // offsets -4 to -1 cut one to four columns off the first letter.
            int last = halfPastLeftEdge ? -1 : dots[0].length - text[0].length();
            for (int at = halfPastLeftEdge ? -4 : 0; at <= last; at++) {
                int colour = shows(dots, text, at);
                if (colour != -1) {
                    return colour;
                }
            }
        }
        throw new AssertionError("the text never showed");
    }
    
    /** The colour of the lit dots when the frame shows exactly the text at column at, else -1. */
    private static int shows(int[][] dots, String[] text, int at) {
        int colour = -1;
        for (int row = 0; row < dots.length; row++) {
            for (int col = 0; col < dots[row].length; col++) {
                // Text rows sit at grid rows 5 to 11, so y is the row within the 7-row pattern.
                int x = col - at, y = row - 5;
                boolean lit = y >= 0 && y < 7 && x >= 0 && x < text[y].length() && text[y].charAt(x) == '#';
                // The offset is rejected if a dot is lit where the pattern is dark or dark where
                // it is lit, or if a lit dot's colour differs from the first lit one.
                if (lit != (dots[row][col] != -1) || (lit && colour != -1 && dots[row][col] != colour)) {
                    return -1;
                }
                if (lit) {
                    colour = dots[row][col];
                }
            }
        }
        return colour;
    }
    
    @Test
    public void bannerScrollsTheStoredMessageInTheStoredColourAndBackReturns() throws Exception {
        Phone phone = Phone.startBehindCodeCheck(2, "HI");
        phone.select(0);
        assertEquals(BLUE, waitForText(phone, HI, false));
        phone.press("Back");
        assertEquals("LED Banner", ((List)phone.current()).getString(0));
    }
    
    @Test
    public void aLetterHalfPastTheLeftEdgeKeepsItsShape() throws Exception {
        Phone phone = Phone.startBehindCodeCheck(0, "HI");
        phone.select(0);
        assertEquals(RED, waitForText(phone, HI, true));
    }
    
    @Test
    public void theBannerClosesTheFontItReadsForEachLetter() throws Exception {
        Phone phone = Phone.startBehindCodeCheck(0, "HI");
        phone.select(0);
        waitForText(phone, HI, false);
        // Samples the JVM's open file descriptor count 50 times, about a second apart in all,
        // while the banner keeps painting letters. A spread under 50 shows the count is not
        // climbing as each letter is read.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        long least = Long.MAX_VALUE, most = 0;
        for (int i = 0; i < 50; i++) {
            long open = os.getOpenFileDescriptorCount();
            least = Math.min(least, open);
            most = Math.max(most, open);
            Thread.sleep(20);
        }
        assertTrue(most - least < 50);
    }
    
    @Test
    public void changeMessageScrollsTheNewTextAndKeepsItAfterARestart() throws Exception {
        Phone phone = Phone.startBehindCodeCheck(0, "H");
        phone.select(0);
        // On the banner this opens the message form; the same label on that form submits the edit.
        phone.press("Change Message");
        TextField message = (TextField)((Form)phone.current()).get(0);
        assertEquals("H", message.getString());
        message.setString("I");
        phone.press("Change Message");
        waitForText(phone, I, false);
        // The record store survives restart, so the banner must come back with "I" rather than
        // "H".
        phone.restart().select(0);
        waitForText(phone, I, false);
    }
    
    @Test
    public void settingsShowsTheStoredColourAndSaveChangesTheBanner() throws Exception {
        Phone phone = Phone.startBehindCodeCheck(2, "HI");
        phone.select(1);
        ChoiceGroup colours = (ChoiceGroup)((Form)phone.current()).get(0);
        assertEquals(4, colours.size());
        // The stored colour index 2 comes back preselected among the four choices.
        assertEquals(2, colours.getSelectedIndex());
        // Index 3 is yellow, which the banner must then use.
        colours.setSelectedIndex(3, true);
        phone.press("Save");
        phone.select(0);
        assertEquals(YELLOW, waitForText(phone, HI, false));
    }
    
    @Test
    public void creditsShowTheAboutTextAndBackReturns() throws Exception {
        Phone phone = Phone.startBehindCodeCheck(0, "HI");
        phone.select(2);
        String about = ((StringItem)((Form)phone.current()).get(0)).getText();
        assertTrue(about.indexOf("Developer: Alex Sample") >= 0);
        phone.press("Back");
        assertEquals("LED Banner", ((List)phone.current()).getString(0));
    }
    
    @Test
    public void exitInTheMenuEndsTheMidlet() throws Exception {
        Phone phone = Phone.startBehindCodeCheck(0, "HI");
        phone.select(3);
        assertFalse(phone.running());
    }
}
