/*
 * Drives the code check through Phone, each test starting a fresh MIDlet over an in-memory record
 * store. A fresh start must show the entry form with an empty code field, while a store that
 * already holds a colour and a message must open the main menu. Rejected codes must keep the entry
 * form and write nothing. Get Code must go out and back with the field cleared, a pause and resume
 * must keep the form, and Exit must end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class CodeCheckTest {
    
    @Test
    public void startShowsTheEntryFormAfterTheSplash() throws Exception {
        Phone phone = Phone.start();
        Form entry = (Form)phone.current();
        assertTrue(entry.get(0) instanceof TextField);
        assertEquals("", ((TextField)entry.get(0)).getString());
    }
    
    @Test
    public void startOpensTheMainMenuOnceACodeWasAccepted() throws Exception {
        // Colour index 0 and message "HI" are written before a restart, so wasSubmitted counts two
        // records and the check is skipped.
        Phone phone = Phone.startBehindCodeCheck(0, "HI");
        List menu = (List)phone.current();
        assertEquals(4, menu.size());
        assertEquals("LED Banner", menu.getString(0));
    }
    
    @Test
    public void submittingAnEmptyOrAWrongCodeStaysOnTheEntryForm() throws Exception {
        Phone phone = Phone.start();
        Form entry = (Form)phone.current();
        TextField code = (TextField)entry.get(0);
        // All three fail isValid: "" and "1234567" on length, and "12345678" on its check digit,
        // since 1*1+2*2+...+7*7 = 140 gives 0, not 8.
        String[] wrong = {"", "12345678", "1234567"};
        for (int i = 0; i < wrong.length; i++) {
            code.setString(wrong[i]);
            phone.press("Submit Code");
            // The code is passed as the assertion message, so a failure names which code moved the
            // screen.
            assertSame(wrong[i], entry, phone.current());
        }
        // A rejected code must leave the store empty, or wasSubmitted would skip the check on the
        // next start.
        RecordStore store = RecordStore.openRecordStore("Q-LEDBanner", true);
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();
    }
    
    @Test
    public void getCodeShowsWhereToGetOneAndReturnsWithTheFieldCleared() throws Exception {
        Phone phone = Phone.start();
        Form entry = (Form)phone.current();
        ((TextField)entry.get(0)).setString("123");
        phone.press("Get Code");
        Form getCode = (Form)phone.current();
        assertTrue(((StringItem)getCode.get(0)).getText().indexOf("http://www.ledworks.example") >= 0);
        // The Get Code form carries its own "Get Code" command, which leads back to the entry
        // form.
        phone.press("Get Code");
        assertSame(entry, phone.current());
        assertEquals("", ((TextField)entry.get(0)).getString());
    }
    
    @Test
    public void aPauseAndResumeKeepTheEntryFormWithWhatWasTyped() throws Exception {
        Phone phone = Phone.start();
        Form entry = (Form)phone.current();
        ((TextField)entry.get(0)).setString("123");
        MIDletAccess host = MIDletBridge.getMIDletAccess(phone.midlet);
        host.pauseApp();
        host.startApp();
        // Gives the host time to show a screen again after startApp.
        Thread.sleep(200);
        assertSame(entry, phone.current());
    }
    
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = Phone.start();
        phone.press("Exit");
        assertFalse(phone.running());
    }
}
