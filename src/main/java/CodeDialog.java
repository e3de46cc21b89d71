import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The code check in front of the program: the entry form, the Get Code form and the check of the
 * typed code. LEDBanner matches the commands by label.
 */
public class CodeDialog {
    
    private String appName;
    TextField codeField;
    boolean formShown = false;
    
    public CodeDialog(String appName) {
        this.appName = appName;
    }
    
    public void init() {
        codeField = new TextField("Code:", "", 8, TextField.NUMERIC);
    }
    
    public Form createEntryForm() {
        Form form = new Form(appName);
        form.append(codeField);
        form.addCommand(new Command("Submit Code", Command.OK, 1));
        form.addCommand(new Command("Get Code", Command.SCREEN, 2));
        form.addCommand(new Command("Exit", Command.EXIT, 3));
        return form;
    }
    
    /**
     * Tells where a code is to be had. Its "Get Code" command returns to the entry form.
     */
    public Form createForm() {
        Form form = new Form(appName);
        form.append(new StringItem("", "Get your code at http://www.ledworks.example"));
        form.addCommand(new Command("Get Code", Command.SCREEN, 1));
        return form;
    }
    
    public void reset() {
        codeField.setString("");
    }
    
    /**
     * A code is eight digits. The last is the sum of the first seven, each times its position
     * (1 to 7), modulo 10.
     */
    public boolean isValid() {
        String code = codeField.getString();
        if(code.length() != 8) {
            return false;
        }
        int sum = 0;
        for(int i = 0; i < 7; i++) {
            int digit = Character.digit(code.charAt(i), 10);
            if(digit < 0) {
                return false;
            }
            sum += digit * (i + 1);
        }
        return Character.digit(code.charAt(7), 10) == sum % 10;
    }
    
    /**
     * LEDBanner stores the colour and the message only once a code is accepted, so two records
     * in the store mean a code was accepted before.
     */
    public boolean wasSubmitted() {
        boolean submitted = false;
        try {
            RecordStore rms = RecordStore.openRecordStore("Q-LEDBanner", true);
            submitted = rms.getNumRecords() >= 2;
            rms.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
        }
        return submitted;
    }
}
