package common.ui;

import com.nokia.mid.appl.calc2.Local;

import common.control.Calculator2;
import common.control.DisplayManager;
import common.control.SettingsManager;
import common.misc.GlobalParameters;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InstructionsForm extends Form implements CommandListener 
{
	// MIDlet and flag to say if the instructions relate to the loan calculator form;
   // if they do, then the commands displayed will be different
	private final Calculator2 midlet;
	/**
	 * Fixed at construction. It decides whether OK is offered and whether Back and OK change the
	 * first-time setting.
	 */
	private final boolean firstTimeLoanFormInstructions;
   
   /**
	 * Constructor
	 */
	public InstructionsForm (final Calculator2 aMidlet,
                            final boolean aFirstTimeLoanFormInstructions,
                            final String instructionText)
	{
		super (Local.getText (Local.QTJ_CALC2_TITLE_INSTRUCTIONS));
		midlet = aMidlet;
		firstTimeLoanFormInstructions = aFirstTimeLoanFormInstructions;
		// Must follow the flag assignment, since addCommands reads it to decide on the OK command.
		addCommands ();
      append (instructionText);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction (final Command aCommand, final Displayable aDisplayable) 
	{
		// Back
		if (aCommand == GlobalParameters.COMMAND_BACK)
		{
			// Back pops only this form; for first-time instructions it then sets the first-time
			// setting to true.
			DisplayManager.getInstance ().pop ();
			
			// If we have done these instructions, then set the flag
			if (firstTimeLoanFormInstructions)
				SettingsManager.getInstance ().setLoanCalculatorDisplayedFirstTime (true);
		}
		
		// Only applies when the instructions are being displayed for the
		// first time before the loan calculator is shown
		if (midlet != null && firstTimeLoanFormInstructions)
		{
			// Go on to the loan calculator
			if (aCommand == GlobalParameters.COMMAND_OK)
			{
				// Pop the instructions and the displayable beneath them
				DisplayManager.getInstance ().pop ();
				// Pops both the instructions and the screen beneath them, so the stack must hold
				// at least two entries.
				DisplayManager.getInstance ().pop ();
				
				// Push the loan calculator onto the stack
				DisplayManager.getInstance ().push (midlet.getLoanCalculator ());
				// OK leaves the setting false, while Back leaves it true. OK also needs a non-null
				// midlet; Back does not.
				SettingsManager.getInstance ().setLoanCalculatorDisplayedFirstTime (false);
			}
		}
	}
	
	
	/**
	 * Add the back button to go back to the last displayed displayable
	 */
	protected void addCommands ()
	{
      // Set the command listener
		setCommandListener (this);
		
		// Add the back button to go back to the last displayed display
		addCommand (GlobalParameters.COMMAND_BACK);
		
		// Add the OK button ONLY if the instructions are being displayed for the first time
		// before the loan calculator is shown
		if (firstTimeLoanFormInstructions)
			addCommand (GlobalParameters.COMMAND_OK);
	}

}
