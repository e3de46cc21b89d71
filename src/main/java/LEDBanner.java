/*
 * Runs the MIDlet: it shows a splash screen and asks for a code through CodeDialog until one has
 * been submitted. After that it offers a main menu leading to the scrolling LED screen, the colour
 * settings form or a credits form. The entry, code, settings, menu and credits screens register
 * this object as their listener, so commandAction tells events apart by label, by command identity
 * and by list selection. Colour and message are shared with ScrollCanvas through the static
 * ColourSettings record store helpers, and the canvas reads the colour field set here.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class LEDBanner extends MIDlet implements CommandListener {
    
    private String appName = "Q-DiscoLight";
    Display display;
    
    //Code check variables
    private Form entryForm;
    private CodeDialog codeDialog;
    /**
     * True once a valid code is accepted or CodeDialog reports an earlier submission; it decides
     * where Back leads.
     */
    private boolean codeSubmitted = false;
    
    //Screens
    private Command backCommand;
    private List mainList;
    private ScrollCanvas ledCanvas;
    private Image ledImage, creditsImage, offImage;
    private ColourSettings colourSettings;
       
    public LEDBanner() {
        display = Display.getDisplay(this);
        
        //Create commands
        backCommand = new Command("Back", Command.ITEM, 2);
        
        //Load images
        try {
                ledImage = Image.createImage("/Q-LEDBanner.png");
                creditsImage = Image.createImage("/credits.png");
                offImage = Image.createImage("/off.png");
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        
        //Load settings form
        colourSettings = new ColourSettings(this);
        colourSettings.form.setCommandListener(this);
        
    }
    
    public void commandAction(Command c, Displayable d) {

        // The checks below are separate ifs rather than else-ifs, and most match by label, so any
        // command labelled Back, including the one on the credits form, takes the Back branch.
        String label = c.getLabel();
        if(label.equals("Exit")) {
            destroyApp(true);
        }

        if(label.equals("Back")) {
            if(!codeSubmitted) {
                display.setCurrent(entryForm);
            } else {
                MainMenu();
            }
        }
        
        if(label.equals("Submit Code") && codeDialog.isValid()) {
            MainMenu();
            codeSubmitted = true;
            
            // Set default values (colour: red)
            ColourSettings.saveColour("0");
            
            //Set default message
            ColourSettings.saveMessage("LEDWORKS.EXAMPLE");
            
            //DEBUG
            System.out.println("Colour: " + ColourSettings.getColour());
            System.out.println("Message: " + ColourSettings.getMessage());
        }

        if(label.equals("Get Code")) {
            // The same command toggles: first it opens the code form, the next time it resets the
            // dialog and returns to the entry form.
            if(!codeDialog.formShown) {
                Form f = codeDialog.createForm();
                f.setCommandListener(this);
                display.setCurrent(f);
                codeDialog.formShown = true;
            } else {
                codeDialog.reset();
                codeDialog.formShown = false;
                display.setCurrent(entryForm);
            }
        }
        
        if(c == colourSettings.saveCommand) {
            int colourIndex = colourSettings.colourChoice.getSelectedIndex();
            // The index is stored as a decimal string; for example, selecting Blue saves "2",
            // which getColour parses back to 2.
            ColourSettings.saveColour(String.valueOf(colourIndex));
            MainMenu();
        }

        if(d.equals(mainList) && (c == List.SELECT_COMMAND)) {
            
            List l = (List)d;
            
            if(d.equals(mainList)) {
                //Items in the main menu
                int selectedIndex = l.getSelectedIndex();
                
                //LED Banner
                if(selectedIndex == 0) {
                    //Show LED banner screen
                    loadLight(true);

                    // The colour is applied after the canvas is shown, and the canvas thread
                    // repaints about every 10 ms, so the next frame uses it. A stored value
                    // outside 0 to 3, such as -1 from a failed read, leaves the previous colour.
                    switch(ColourSettings.getColour()) {
                            case 0:
                                ledCanvas.colour = 0xff0000;
                                break;
                            case 1:
                                ledCanvas.colour = 0x00ff00;
                                break;
                            case 2:
                                ledCanvas.colour = 0x0000ff;
                                break;
                            case 3:
                                ledCanvas.colour = 0xffff00;
                                break;
                    }

                    //Settings
                }  
                else if(selectedIndex == 1) {
                    //Show settings
                    colourSettings.app.display.setCurrent(colourSettings.form);

                    //Credits
                } else if (selectedIndex == 2) {
                    // The credits form is rebuilt on each visit; its Back command goes through the
                    // label check above.
                    AboutScreen aboutScreen;
                    Form aboutForm;

                    //Show about screen
                    aboutScreen = new AboutScreen();
                    aboutForm = new Form("");
                    aboutScreen.backCommand = new Command("Back", Command.ITEM, 1);
                    aboutForm.append(new StringItem("", appName + " Version " + "1.0"
                            + "\n\nDeveloper: Alex Sample\nWebsite: http://www.ledworks.example\n\u00a9"
                            + "2009" + " LedWorks.example"));
                    aboutForm.addCommand(aboutScreen.backCommand);
                    aboutForm.setCommandListener(this);
                    display.setCurrent(aboutForm);
                    //Quit
                } else if(selectedIndex == 3){
                    destroyApp(true);
                }
            }
        }
    }
    
    public void MainMenu() {
        // A new list replaces the old one on every call, and commandAction compares against this
        // field, so only selections on the latest list are handled.
        mainList = new List("Q-LEDBanner", List.IMPLICIT);
        mainList.append("LED Banner", ledImage);
        mainList.append("Settings", creditsImage);
        mainList.append("Credits", creditsImage);
        mainList.append("Exit", offImage);

        mainList.setTicker(null);
        mainList.setCommandListener(this);
        display.setCurrent(mainList);
    }
    
    public void loadLight(boolean firstTime) {
        
        // The canvas, and with it its scrolling thread, is created once and then reused, so
        // repeated visits never start a second thread.
        if(ledCanvas == null) {
                ledCanvas = new ScrollCanvas(this);
                display.setCurrent(ledCanvas);
        } else {
                ledCanvas.repaint();
                display.setCurrent(ledCanvas);
        }
    }
    
    public void pauseApp() {
        
    }

    public void startApp() {
        
        // On a resume after a pause the screen shown at the pause stays.
        if(codeDialog != null) {
            return;
        }
            
        SplashScreen splash = new SplashScreen();
        
        //Show splash screen
        try {
            display.setCurrent(splash);
            // The splash stays up for 1.5 seconds by sleeping on the thread that called startApp.
            Thread.sleep(1500);
            //Catch exceptions (if any) and print them to the console
        } catch (Exception e) {
            System.out.println(e);
        }
        
        codeDialog = new CodeDialog(appName);
        codeDialog.init();

        codeSubmitted = codeDialog.wasSubmitted();
        if(!codeSubmitted) {
            entryForm = codeDialog.createEntryForm();
            entryForm.setCommandListener(this);
            display.setCurrent(entryForm);
            
            //Set focus to code field
            try {
                // The focus step is skipped for platforms whose name starts with the checked
                // prefix; a missing platform property makes startsWith throw, and the empty catch
                // then skips it too.
                String platform = System.getProperty("microedition.platform");
                if (!platform.startsWith("Nokia")) {
                   display.setCurrentItem(codeDialog.codeField);
                }
            } catch (Exception e) {}
        } else {
            MainMenu();
        }       
    }
    
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
