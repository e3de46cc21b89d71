/*
 * Draws a grid of round LED dots and scrolls the stored message across it. A thread started by the
 * constructor rebuilds each frame: it unlights every dot, then lights each character's dots by
 * reading its shape from the font resource. It then moves the start column left by one and
 * requests a repaint. The thread and paint both lock the pixel vector, and paint draws lit dots in
 * the colour field and the rest in grey. Commands open a form that edits the message, saved
 * through ColourSettings, or return to the main menu.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class ScrollCanvas extends Canvas implements Runnable, CommandListener {
   
   private int width, height;
   private Vector pixels;
   /**
    * Grid size in dots; pixels holds columns*rows dots row by row, so the dot at column x and row
    * y is element y*columns+x.
    */
   private int columns, rows;
   private Command backCommand, changeCommand, saveCommand;
   private TextField messageField;
   private Form editForm;
   private LEDBanner app;
   private String message = "LedWorks.example";
   int colour = 0xFF0000;
  
   public ScrollCanvas(LEDBanner app) {
      width = getWidth();
      height = getHeight();
      pixels = new Vector();
      this.app = app;
      
      backCommand = new Command("Back", Command.ITEM, 2);
      changeCommand = new Command("Change Message", Command.ITEM, 1);

      layoutPixels();
      
      //Message change form
      editForm = new Form("Q-LEDBanner");
      editForm.setCommandListener(this);
      messageField = new TextField("Message", "", 40, TextField.ANY);
      saveCommand = new Command("Change Message", Command.ITEM, 0);
      editForm.addCommand(saveCommand);
      editForm.append(messageField);
      
      //Add commands
      addCommand(changeCommand);
      addCommand(backCommand);
      setCommandListener(this);
     
      try {
        message = ColourSettings.getMessage();
      } catch (Exception ex) {
        System.out.println(ex);
      }
      
      //Start scrolling text
      Thread t = new Thread(this);   
      t.start();
   }


   private void layoutPixels() {
      final int pixelSize = 8, pixelSpacing = 2;
      // Grid starts 6 pixels from the top left corner
      int x = 6, y = 6;
      // Each dot takes 10 pixels including spacing; for example, a 240x320 canvas gives 240/10-1 =
      // 23 columns and 32 rows, with the dot at column 2, row 1 at x 26, y 16.
      columns = width / (pixelSize + pixelSpacing) - 1;
      rows = height / (pixelSize + pixelSpacing);
      
      for (int row = 0; row < rows; row++) {
         for (int col = 0; col < columns; col++) {
            LedPixel pixel = new LedPixel(0x4D4D4D, true);
            pixel.setLit(false);
            pixel.x = x;
            pixel.y = y;
            pixel.width = pixelSize;
            pixel.height = pixelSize;
            pixels.addElement(pixel);
            x += pixelSize + pixelSpacing;
         }
         x = 6;
         y += pixelSize + pixelSpacing;
      }
   }


   private int drawChar(char chr, int xStart, int yStart) {
      int x = xStart, y = yStart;
      int charWidth = 0;
      StringBuffer startBuffer = new StringBuffer(), buffer = new StringBuffer();
      startBuffer.append("'");
      startBuffer.append(chr);
      String beginChar = startBuffer.toString();
      InputStream is = null;
      
      // The font file is read again from its start for each character. Buffer collects the current
      // line, so only a line beginning with a quote and this character counts as its header.
      try {
         is = this.getClass().getResourceAsStream("/default.font");
         int c;
         while ((c = is.read()) != -1) {
            buffer.append((char)c);
            if (buffer.toString().startsWith(beginChar) == true) {
               // After the header, two bytes are skipped, one digit is read and two more are
               // skipped; a digit d makes the loop below read d+1 shape lines.
               is.read(); is.read();
               char[] wbuffer = new char[1];
               wbuffer[0] = (char)is.read();
               int chrWidth = Integer.parseInt(new String(wbuffer));
               is.read(); is.read();
               
               for (int row = 0; row <= chrWidth; row++) {
                  int rowWidth = 0;
                  while (((c = is.read()) != 13) && (c != -1)) {
                     if (c == '#') {
                        // Every dot advances x, but dots outside columns 0..columns-1 are not
                        // drawn, which clips text at the grid edges.
                        if (x < columns && x >= 0) {
                           LedPixel pixel = (LedPixel)pixels.elementAt(y*columns+x);
                           pixel.setLit(true);
                        }
                        x++;
                        rowWidth++;
                     } else if (c == ' ') {
                        x++;
                        rowWidth++;
                     }
                  }
                  // Character width is the widest row
                  if (rowWidth > charWidth) {
                     charWidth = rowWidth;
                  }
                  // Skips the byte after the carriage return, then restarts at the character's
                  // left edge on the next grid row.
                  is.read();      
                  x = xStart;
                  y++;
               }

            break;
            } else if (c == 10) {
               // A line feed starts a new line, so the header test only matches at line starts.
               buffer.delete(0, buffer.length());
            }
         }
      } catch (Exception ex) {
         System.out.println(ex);
      } finally {
         try {
            is.close();
         } catch (Exception ex) {
            System.out.println(ex);
         }
      }
      // A character with no header in the font returns 0, so in run it adds only the one-column
      // gap.
      return charWidth;
   }
   

   public final void run() {
       int frameCount = 0;
       while (true) {
           int charWidth, yStart = 5, xStart = frameCount;
           // The message is copied once per frame, so a change made in commandAction shows from
           // the next frame.
           String message = this.message;
           
           char[] chArray = message.toCharArray();
           // paint() takes the same lock, so it never shows a frame half cleared or half lit.
           synchronized (pixels) {
             for (int i = 0; i < pixels.size(); i++) {
               LedPixel pixel = (LedPixel)pixels.elementAt(i);
               pixel.setLit(false);
             }
             for (int i = 0; i < chArray.length; i++) {
               charWidth = drawChar(chArray[i], xStart, yStart);
               // Characters sit side by side with one blank column between them; for example,
               // widths 5 and 3 put the second character at xStart+6 and the third at xStart+10.
               xStart += charWidth + 1;
             }
           }
           frameCount--;
           // Once frameCount drops below minus five columns per character, the text restarts at
           // the right edge; for example, a 10-character message on 23 columns resets when
           // frameCount reaches -51.
           if (frameCount+this.message.length()*5 < 0) {
             frameCount = columns;
           }
           repaint();
           try {
             Thread.sleep(10);
           } catch (Exception ex) {
             System.out.println(ex);
           }
        }
   }


   public final void keyPressed(int keyCode) { repaint(); }
  
   public final void commandAction(Command command, Displayable displayable) {
     
     if(command == changeCommand) {
         
         //Show edit message form
         app.display.setCurrent(editForm);
         // The form is filled from the stored message, not from the one currently scrolling.
         messageField.setString(ColourSettings.getMessage());
      
      //Set LED message
      } else if(command == saveCommand) {
         
         //Set message
         this.message = messageField.getString();
         // Saving through ColourSettings makes getMessage return this text, so it is shown when
         // the form reopens and on the next start.
         ColourSettings.saveMessage(message);
         
         //Show LED screen
         app.display.setCurrent(this);
         repaint();

      //Back
      } else if(command == backCommand) {
         // The scrolling thread keeps running while the main menu is shown.
         app.MainMenu();
      }
   }


   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      g.setColor(0xFFFFFF);
      synchronized (pixels) {
        for (int i = 0; i < pixels.size(); i++) {
          LedPixel pixel = (LedPixel)pixels.elementAt(i);
          if (pixel.getLit() == true) {
             g.setColor(colour);
          } else {
             g.setColor(0x4C4C4C);
          }
          g.fillRoundRect(pixel.x, pixel.y, pixel.width, pixel.height, 12, 12);
        }
      }
   }
}
