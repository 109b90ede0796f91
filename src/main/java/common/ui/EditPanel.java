package common.ui;

import common.misc.GlobalParameters;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The display size sets the status bar positions. Subclasses supply the editing, memory and state
 * logic.
 */
public abstract class EditPanel extends UiComponent 
{
   // The Douglas W8 editing panel metrics
   protected static final int DOUGLAS_8_STATUS_SYMBOL_Y_POS    = -1;
   /**
    * Absolute canvas y of the dotted separator. It is not offset by the panel's yPos.
    */
   protected static final int DOUGLAS_8_STATUS_BAR_SEPARATOR_Y_POS = 21;
   
   // The S60 3.x editing panel metrics
   protected static final int S60_3_1_STATUS_SYMBOL_Y_POS      = -1;
   protected static final int S60_3_1_STATUS_BAR_SEPARATOR_Y_POS   = 21;
   
   // The calculator canvas associated with this edit panel
   protected CalculatorCanvas calculatorCanvas = null;
   
   // The memory value with the associated dirty flag
   protected boolean memoryDirty = false;
   /**
    * Stays null until a subclass saves to memory; memoryDirty, not this field, decides whether "M"
    * is drawn.
    */
   protected String memory       = null;

   // The user state symbols (listed in the status bar)
   protected Sprite statusSymbols = null;
   protected Font statusSymbolFont = null;
   
   // The X positions for the status symbols
   protected int memoryStatusSymbolXPos = 0;
   
   // The Y positions of the status bar items
   protected int statusSymbolYPos = 0;
   protected int statusBarSeparatorYPos = 0;
   
   // The state
   protected int currentState = -1;
   
   /**
    * Constructor.
    */
   public EditPanel (final DisplaySizes aDisplaySize)
   {
      // Must come first; the display size checks below need the fields set by the superclass.
      super (aDisplaySize);
      
      // Set the Y co-ordinates for the status items
      if (aDisplaySize == DisplaySizes.DOUGLAS_8)
      {
         statusSymbolYPos = DOUGLAS_8_STATUS_SYMBOL_Y_POS;
         statusBarSeparatorYPos = DOUGLAS_8_STATUS_BAR_SEPARATOR_Y_POS;
      }
      
      else if (aDisplaySize == DisplaySizes.S60_3_1 || aDisplaySize == DisplaySizes.S60_3_1_OLD)
      {
         // Every branch sets the same values, -1 and 21. S60_3_2 matches no branch and keeps both
         // positions at 0.
         statusSymbolYPos = S60_3_1_STATUS_SYMBOL_Y_POS;
         statusBarSeparatorYPos = S60_3_1_STATUS_BAR_SEPARATOR_Y_POS;
      }
      
      else if (aDisplaySize == DisplaySizes.S60_3_2_SDK)
      {
         statusSymbolYPos = S60_3_1_STATUS_SYMBOL_Y_POS;
         statusBarSeparatorYPos = S60_3_1_STATUS_BAR_SEPARATOR_Y_POS;
      }
      
      else if (aDisplaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || 
               aDisplaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK)
      {
         statusSymbolYPos = S60_3_1_STATUS_SYMBOL_Y_POS;
         statusBarSeparatorYPos = S60_3_1_STATUS_BAR_SEPARATOR_Y_POS;
      }
      
      else if (aDisplaySize == DisplaySizes.TUBE_LANDSCAPE_NAV ||
               aDisplaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
               aDisplaySize == DisplaySizes.TUBE_LANDSCAPE_GAME)
      {
         statusSymbolYPos = S60_3_1_STATUS_SYMBOL_Y_POS;
         statusBarSeparatorYPos = S60_3_1_STATUS_BAR_SEPARATOR_Y_POS;
      }
      
      else if (aDisplaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
               aDisplaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD ||
               aDisplaySize == DisplaySizes.TUBE_PORTRAIT_GAME)
      {
         statusSymbolYPos = S60_3_1_STATUS_SYMBOL_Y_POS;
         statusBarSeparatorYPos = S60_3_1_STATUS_BAR_SEPARATOR_Y_POS;
      }
   }

   public void paint (final Graphics aGraphics)
   {
      super.paint (aGraphics);
      
      // Select the medium font
      statusSymbolFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, 
         Font.SIZE_MEDIUM);
      
      // Fill the display with the colour white and draw a 1-pixel
      // thick frame around it.
      aGraphics.setColor (GlobalParameters.COLOR_WHITE); // Display background colour - white
      aGraphics.fillRect (xPos, yPos, width, height);
      
      aGraphics.setColor (GlobalParameters.COLOR_BLACK); // Colour black
      // drawRect covers width+1 by height+1 pixels, so 1 is subtracted to keep the frame inside
      // the filled area.
      aGraphics.drawRect (xPos, yPos, width - 1, height - 1); 
      
      // Draw the line marking where the display will stop and where the status 
      // field will begin.
      aGraphics.setStrokeStyle (Graphics.DOTTED);
      aGraphics.drawLine (xPos, statusBarSeparatorYPos, width, statusBarSeparatorYPos);
      // Graphics state persists, so the stroke is reset to solid so later drawing is not dotted.
      aGraphics.setStrokeStyle (Graphics.SOLID);
      
      // Draw the memory status symbols into the allocated positions if applicable
      if (memoryDirty &&
          (displaySize == DisplaySizes.DOUGLAS_8 ||
           displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
            displaySize == DisplaySizes.S60_3_1 ||
            displaySize == DisplaySizes.S60_3_1_OLD ||
            displaySize == DisplaySizes.S60_3_2_SDK ||
            displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK))
      {  
         // The "M" is drawn only for the listed sizes; Tube sizes and S60_3_2 never show it, even
         // when memoryDirty is set.
         aGraphics.setFont (statusSymbolFont);
         aGraphics.drawString ("M", memoryStatusSymbolXPos, statusSymbolYPos + 1, Graphics.TOP | Graphics.LEFT);
         // Restores the panel font so later text is not drawn in the status font.
         aGraphics.setFont (font);
      }   
   }
   
   /**
    * Requests a repaint of the parent calculator canvas.
    */
   public void repaint ()
   {
      // The calculator canvas is null initially, so do not attempt to repaint
      // until it has been set
      if (calculatorCanvas != null)
         calculatorCanvas.repaint ();
   }
   
   /**
    * The reference back to the parent calculator canvas
    * @param aCalculatorCanvas - the parent calculatorCanvas
    */
   public void setCalculatorCanvas (final CalculatorCanvas aCalculatorCanvas)
   {
      // Until this is called, repaint does nothing.
      calculatorCanvas = aCalculatorCanvas;
   }
   
   /**
    * The reference back to the parent calculator canvas
    * @return            - the parent calculatorCanvas
    */
   public CalculatorCanvas getCalculatorCanvas ()
   {
      return calculatorCanvas;
   }
   
   /*
    * All subclasses must implement these methods
    */
   public abstract void handlePressedButton (final int aButtonId);
   public abstract void removeLastSymbol ();
   protected abstract void initEditPanel ();
   protected abstract void saveToMemory ();
   /**
    * Returns a boolean so callers can tell whether a value was recalled.
    */
   protected abstract boolean recallFromMemory ();
   protected abstract void changeState (int aState);
}
