/*
 * Builds the settings form, whose exclusive choice picks one of four LED colours, and offers
 * static helpers that keep the colour index and the banner message in one record store. The colour
 * lives in record ID 1 as a decimal string and the message in record ID 2. Both getters return
 * defaults until the store holds at least two records. Each helper opens and closes the store
 * itself. On a fresh store the first two saves are appended, so they get IDs 1 and 2 in the order
 * they are made.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class ColourSettings {
    
    LEDBanner app;
    Form form;
    Command saveCommand;
    ChoiceGroup colourChoice;
    private Image redImage, greenImage, blueImage, yellowImage;
    
    public ColourSettings(LEDBanner app) {
        
        this.app = app;
        
        //Load images
        try {
            redImage = Image.createImage("/red.png");
            greenImage = Image.createImage("/green.png");
            blueImage = Image.createImage("/blue.png");
            yellowImage = Image.createImage("/yellow.png");
        } catch (Exception e) {
            System.out.println(e);
        }
    
        saveCommand = new Command("Save", Command.ITEM, 1);
        form = new Form("Q-LEDBanner");
        form.addCommand(saveCommand);
        form.setCommandListener(app);
        
        //Colour choice
        colourChoice = new ChoiceGroup("LED Colour:", Choice.EXCLUSIVE);
        colourChoice.append("Red", redImage);
        colourChoice.append("Green", greenImage);
        colourChoice.append("Blue", blueImage);
        colourChoice.append("Yellow", yellowImage);
        
        // The selection index follows the append order above (0 red, 1 green, 2 blue, 3 yellow),
        // the same order LEDBanner maps to RGB values.
        int defaultColour = getColour();
        colourChoice.setSelectedIndex(defaultColour, true);
        form.append(colourChoice);
    }
    
    public ColourSettings() {
        
    }
    
    //Save selected colour to record store
    public static void saveColour(String colour) {
        try {   
            RecordStore rms = RecordStore.openRecordStore("Q-LEDBanner", true);
            // Below two records the colour is appended, which makes it record 1 on a fresh store;
            // afterwards record 1 is overwritten in place.
            if(rms.getNumRecords() < 2) {
                rms.addRecord(colour.getBytes(), 0, colour.getBytes().length);
            } else {
                rms.setRecord(1, colour.getBytes(), 0, colour.getBytes().length);
            }
            rms.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    //Get colour from record store
    public static int getColour() {
        byte[] recData;
        // Stays -1 if opening, reading or parsing fails, and becomes 0 (red) while the store holds
        // fewer than two records.
        int record = -1;
        try {
            //Open record store
            RecordStore rms = RecordStore.openRecordStore("Q-LEDBanner", true);
            if(rms.getNumRecords() >= 2) {
                recData = rms.getRecord(1);
                rms.closeRecordStore();

                String colour = new String(recData);
                record = Integer.parseInt(colour);
            } else {
                record = 0;
                rms.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return record;
    }

    //Save message to record store
    public static void saveMessage(String message) {
        try {   
            RecordStore rms = RecordStore.openRecordStore("Q-LEDBanner", true);
            // Below two records the message is appended; this yields record 2 only when the colour
            // was already saved as record 1, as LEDBanner does by saving the colour first.
            if(rms.getNumRecords() < 2) {
                rms.addRecord(message.getBytes(), 0, message.getBytes().length);
            } else {
                rms.setRecord(2, message.getBytes(), 0, message.getBytes().length);
            }
            rms.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    //Get message from record store
    public static String getMessage() {
        byte[] recData;
        String record = "";
        try {
            
            //Open record store
            RecordStore rms = RecordStore.openRecordStore("Q-LEDBanner", true);
            if(rms.getNumRecords() >= 2) {
                recData = rms.getRecord(2);
                record = new String(recData);
                rms.closeRecordStore();
            } else {
                rms.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return record;
    }
}
