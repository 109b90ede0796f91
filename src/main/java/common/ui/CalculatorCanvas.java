package common.ui;

import com.nokia.mid.appl.calc2.Local;

import common.control.Calculator2;
import common.control.ConfigurationManager;
import common.util.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public abstract class CalculatorCanvas extends Canvas implements CommandListener
{
	// The commands
   protected static final Command COMMAND_LOAN_CALCULATOR = 
      new Command(Local.getText (Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR), Command.SCREEN, 2);
	/**
	 * Static, so every calculator canvas shares this one BACK command with priority 0.
	 */
	protected static final Command COMMAND_CLEAR = 
      new Command(Local.getText (Local.QTJ_CALC2_COMMAND_CLEAR), Command.BACK, 0);

   // The parent MIDlet
	protected final Calculator2 midlet;
   
   // The background color
	protected final int backgroundColor;
	
   // The detected display sizes
   protected DisplaySizes displaySize = null;
   
   // The edit panel
   protected EditPanel editPanel = null;
   
   // The button panel
   protected ButtonPanel buttonPanel = null;
   
   // Has the clear command been added?
   protected boolean clearCommandPresent = false;
   
	/**
	 * Constructor. Gets the background color from the configuration manager
    * and determines the display size from the canvas dimensions.
	 */
	public CalculatorCanvas (Calculator2 aMidlet)
	{
		// Assigned first because the error path below calls back into the MIDlet.
		midlet = aMidlet;
		// A value of -1 means no background fill; paint then draws the edit panel straight over
		// the old canvas contents.
		backgroundColor = ConfigurationManager.getInstance ().getBackgroundColor ();
	
      // Get the width and height of this canvas and determine the type of this canvas
      final int w = getWidth ();
      final int h = getHeight ();
      
      // Sizes must match a DisplaySizes entry exactly; anything else, including 0x0, gives null.
      displaySize = DisplaySizes.determineDisplaySize (w, h);
      if (displaySize == null)
      {
         midlet.showError ("Error", 
            "This screen size (" + w + ", " + h + ") is not supported! MIDlet closing...");
         
         try 
         {
            // Blocks the constructing thread for 5 seconds so the error stays visible. If
            // interrupted, closeMIDlet is skipped and the canvas is still built with a null
            // displaySize.
            Thread.sleep (5000);
            midlet.closeMIDlet ();
         }
         catch (InterruptedException e) {}
      }
   }
   
   /* (non-Javadoc)
    * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
    */
   public void paint (final Graphics aGraphics)
   {
   	// Trigger the garbage collector
		Tools.getInstance ().triggerGarbageCollection ();
		
		// Draw the background color
		if (backgroundColor != -1)
		{
			aGraphics.setColor (backgroundColor);
			aGraphics.fillRect (0, 0, getWidth (), getHeight ());
		}
      
      // Paint the edit panel
      editPanel.paint (aGraphics);  
   }
	
	/**
    * Add the CLEAR command.
    */
	public void addClearCommand ()
	{
		// clearCommandPresent mirrors the command state so callers can check it without adding the
		// command twice.
		addCommand (COMMAND_CLEAR);
      clearCommandPresent = true;
	}
	
	/**
    * Remove the CLEAR command.
    */
	public void removeClearCommand ()
	{
		removeCommand (COMMAND_CLEAR);
      clearCommandPresent = false;
	}
   
   /**
    * Is the clear command present?
    * @return            - true if the clear command is present, false otherwise
    */
   public boolean isClearCommandPresent ()
   {
      return clearCommandPresent;
   }

}
