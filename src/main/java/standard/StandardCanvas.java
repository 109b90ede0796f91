/*
 * Standard-calculator canvas that routes key presses and soft-key commands according to a
 * four-value state: plain keypad mode, an additional-functions panel sliding in, that panel shown,
 * and the panel sliding out. In plain mode digit and letter keys go to the edit panel, while the
 * arrow keys and fire enter operators through the middle button. Star starts the slide-in, and in
 * panel mode keys are forwarded to the button panel. changeState swaps the soft-key command set
 * and starts the panel animation. The two moving states carry no commands and react to no keys.
 * Exit raises a Yes/No alert that destroys the midlet on Yes.
 */
package standard;

import com.nokia.mid.appl.calc2.Local;

import common.control.Calculator2;
import common.control.DisplayManager;
import common.control.SettingsManager;
import common.misc.GlobalParameters;
import common.ui.Button;
import common.ui.CalculatorCanvas;
import common.ui.DisplaySizes;
import common.ui.InstructionsForm;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import scientific.ScientificCanvas;

/**
 * This class represents canvas for Standard Calculator.
 */
public final class StandardCanvas extends CalculatorCanvas {

    /**
     * Mode identifier, in the same value space as ScientificCanvas.ID, which commandAction passes
     * to setDefaultCalculatorMode.
     */
    public static final int ID = 0; 

    private static final Command COMMAND_EQUALS = new Command("Equals", Command.OK, 0);

    private static final Command COMMAND_SCIENTIFIC_CALCULATOR = new Command(Local.getText(Local.QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR), Command.SCREEN, 1);

    /**
     * States run 0 to 3 in this order; changeState rejects anything outside that range, so a new
     * state must also widen its bounds check.
     */
    static final int STATE_NON_ADDITIONAL_FUNCTIONS = 0;
    static final int STATE_ADDITIONAL_FUNCTIONS_MOVING_IN = 1;
    static final int STATE_ADDITIONAL_FUNCTIONS = 2;
    static final int STATE_ADDITIONAL_FUNCTIONS_MOVING_OUT = 3;

    /**
     * Stays at -1 until the constructor's changeState call, so before then no state-dependent
     * branch in paint, keyPressed or commandAction matches.
     */
    private int currentState = -1;

    private final StandaloneButton starButton;
    private final StandaloneButton hashButton;
    private final StandaloneButton middleButton;
	/**
	 * Non-null only while the exit confirmation built by showConfirmation is on screen.
	 */
	private Alert alert; 

    /**
     * Both panels and the three standalone buttons are created and wired to this canvas and the
     * edit panel before changeState runs, because entering the first state adds commands and
     * repaints.
     */
    public StandardCanvas(Calculator2 midlet) {
        super(midlet);
        setTitle(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR));
        editPanel = new StandardEditPanel(displaySize);
        buttonPanel = new AdditionalFunctionsButtonPanel(displaySize);
        editPanel.setCalculatorCanvas(this);
        buttonPanel.setCalculatorCanvas(this);
        buttonPanel.setEditPanel(editPanel);

        starButton = new StandaloneButton(displaySize, StandaloneButton.STAR_ID);
        hashButton = new StandaloneButton(displaySize, StandaloneButton.HASH_ID);
        middleButton = new StandaloneButton(displaySize, StandaloneButton.MIDDLE_ID);

        starButton.setCalculatorCanvas(this);
        starButton.setEditPanel(editPanel);
        hashButton.setCalculatorCanvas(this);
        hashButton.setEditPanel(editPanel);
        middleButton.setCalculatorCanvas(this);
        middleButton.setEditPanel(editPanel);

        changeState(STATE_NON_ADDITIONAL_FUNCTIONS);
    }

    public void paint(Graphics g) {
        if(currentState == STATE_NON_ADDITIONAL_FUNCTIONS) {
            // On these S60 display sizes the whole canvas is cleared to white and the colour reset
            // to black before the shared painting; other sizes skip the clear.
            if(displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK) {
			    g.setColor(GlobalParameters.COLOR_WHITE);
			    g.fillRect(0, 0, getWidth(), getHeight());
		        g.setColor(GlobalParameters.COLOR_BLACK);
            }
            // The standalone buttons are drawn only in plain mode; in the other three states,
            // including both animations, buttonPanel.paint draws instead.
            super.paint(g);
        	starButton.paint(g);
            hashButton.paint(g);
            middleButton.paint(g);
        }
        else {
            if(displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK) {
			    g.setColor(GlobalParameters.COLOR_WHITE);
			    g.fillRect(0, 0, getWidth(), getHeight());
		        g.setColor(GlobalParameters.COLOR_BLACK);				
            }
            super.paint(g);
            buttonPanel.paint(g);
        }
    }

    /**
     * Commands are acted on only in states 0 and 2; during the moving states removeCommands has
     * already taken them off the canvas.
     */
    public void commandAction(Command command, Displayable displayable) {
        if(currentState == STATE_NON_ADDITIONAL_FUNCTIONS) {
            if(command == GlobalParameters.COMMAND_EXIT) {
	    		showConfirmation("Confirmation","Really exit?");
            }
            else if(command == COMMAND_CLEAR) {
                editPanel.removeLastSymbol();
            }
            else if(command == COMMAND_EQUALS) {
                middleButton.pressMiddleButton(Button.EQUALS_ID);
            }
            else if(command == COMMAND_SCIENTIFIC_CALCULATOR) {
                // Pop before push replaces this canvas rather than stacking the scientific one on
                // top, and recording its ID makes it the saved default mode.
                DisplayManager.getInstance().pop();
                DisplayManager.getInstance().push(midlet.getScientificCalculator());
				SettingsManager.getInstance().setDefaultCalculatorMode(ScientificCanvas.ID);
            }
            else if(command == COMMAND_LOAN_CALCULATOR) {
				// The first time, the loan instructions form is pushed over this canvas without
				// popping it; afterwards the loan calculator replaces this canvas.
				if(SettingsManager.getInstance().isLoanCalculatorDisplayedFirstTime()) {
					DisplayManager.getInstance().push(new InstructionsForm(midlet, true, Local.getText(Local.QHJ_CALC2_LOAN_CALCULATOR)));
				} else {
	                DisplayManager.getInstance().pop();
	                DisplayManager.getInstance().push(midlet.getLoanCalculator());
				}
            }
            else if(command == GlobalParameters.COMMAND_INSTRUCTIONS) {
                DisplayManager.getInstance().push(new InstructionsForm(midlet, false, Local.getText(Local.QHJ_CALC2_STANDARD_CALCULATOR)));
            }
        }
        else if(currentState == STATE_ADDITIONAL_FUNCTIONS) {
            if(command == GlobalParameters.COMMAND_SELECT) {
                buttonPanel.commandAction(command, displayable);
            }
            else if(command == GlobalParameters.COMMAND_BACK) {
                changeState(STATE_ADDITIONAL_FUNCTIONS_MOVING_OUT);
            }
        }
    }
        
    public int getCurrentState() {
        return currentState;
    }

    /**
     * Synchronized so concurrent callers apply transitions one at a time. An out-of-range value
     * such as 4 returns without changing state or repainting. Entering a moving state strips every
     * command and starts the panel animation (true when sliding in, false when sliding out); the
     * two resting states add back their own command set.
     */
    synchronized void changeState(int state) {
        if(state < STATE_NON_ADDITIONAL_FUNCTIONS || state > STATE_ADDITIONAL_FUNCTIONS_MOVING_OUT) return;
        currentState = state;

        switch(currentState) {
            case STATE_NON_ADDITIONAL_FUNCTIONS:
                addCommands();
                break;
            case STATE_ADDITIONAL_FUNCTIONS_MOVING_IN:
                removeCommands();
                if(buttonPanel instanceof AdditionalFunctionsButtonPanel) {
                    ((AdditionalFunctionsButtonPanel) buttonPanel).animate(true);
                }
                break;
            case STATE_ADDITIONAL_FUNCTIONS:
                addCommands();
                break;
            case STATE_ADDITIONAL_FUNCTIONS_MOVING_OUT:
                removeCommands();
                if(buttonPanel instanceof AdditionalFunctionsButtonPanel) {
                    ((AdditionalFunctionsButtonPanel) buttonPanel).animate(false);
                }
                break;
        }

        // Repaint after every accepted transition so the new command set and panel position show
        // at once.
        repaint();
    }

    /**
     * Repeats are turned into presses only in panel mode, so holding a key keeps moving through
     * the panel, while in plain mode a held digit is not entered again.
     */
    protected void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
        if(currentState == STATE_ADDITIONAL_FUNCTIONS) {
            keyPressed(keyCode);
        }
    }

    protected void keyPressed(final int keyCode) {
        final int gameAction = getGameAction(keyCode);
        
        if(currentState == STATE_NON_ADDITIONAL_FUNCTIONS) {
            // Because && binds tighter than ||, this is true for digit keys, or for any code of 98
            // or above except 117, 106 and 228. Those three fall through to the star and hash
            // checks below. For example, code 100 goes to the edit panel, but 117 goes on to the
            // star branch. Codes below 98 that are not digits are left to the game-action tests.
            if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode >= 98 && keyCode != 117 && keyCode != 106 && keyCode != 228) {
                editPanel.keyPressed(keyCode, getGameAction(keyCode));
            }
            else if(gameAction == UP) {
                middleButton.pressMiddleButton(Button.ADD_ID);
            }
            else if(gameAction == LEFT) {
                middleButton.pressMiddleButton(Button.MULTIPLY_ID);
            }
            else if(gameAction == RIGHT) {
                middleButton.pressMiddleButton(Button.DIVIDE_ID);
            }
            else if(gameAction == DOWN) {
                middleButton.pressMiddleButton(Button.SUBSTRACT_ID);
            }
            else if(keyCode == KEY_STAR || keyCode == 117) {
                changeState(STATE_ADDITIONAL_FUNCTIONS_MOVING_IN);
            }
            else if(keyCode == KEY_POUND || keyCode == 106 || keyCode == 228) {
                hashButton.press();
            }
            else if(gameAction == FIRE) {
                middleButton.pressMiddleButton(Button.EQUALS_ID);
            }
            else if(keyCode == -8 || keyCode == 8) {
                editPanel.removeLastSymbol();
            }
        }
        else if(currentState == STATE_ADDITIONAL_FUNCTIONS) {
            // In panel mode star slides the panel out, hash keeps its plain-mode action, fire
            // selects the highlighted entry, and every other key is passed to the panel with its
            // game action for navigation.
            if(keyCode == KEY_STAR || keyCode == 117) {
                changeState(STATE_ADDITIONAL_FUNCTIONS_MOVING_OUT);
            }
            else if(keyCode == KEY_POUND || keyCode == 106 || keyCode == 228) {
                hashButton.press();
            }
            else if(gameAction == FIRE) {
                buttonPanel.commandAction(GlobalParameters.COMMAND_SELECT, this);
            }
            else {
                buttonPanel.keyPressed(keyCode, gameAction);
            }
        }
        
        // Repaints after every key, including unhandled ones and keys arriving during an
        // animation.
        repaint();
    }

    /**
     * Reinstalls this canvas as listener each time, then adds only the commands of the current
     * state; the clear command is added only when isClearCommandPresent allows it.
     */
    private void addCommands() {
        setCommandListener(this);
        if(currentState == STATE_NON_ADDITIONAL_FUNCTIONS) {
            addCommand(GlobalParameters.COMMAND_EXIT);
            if(isClearCommandPresent()) addCommand(COMMAND_CLEAR);
            addCommand(COMMAND_EQUALS);
            addCommand(COMMAND_SCIENTIFIC_CALCULATOR);
            addCommand(COMMAND_LOAN_CALCULATOR);
            addCommand(GlobalParameters.COMMAND_INSTRUCTIONS);
        }
        else if(currentState == STATE_ADDITIONAL_FUNCTIONS) {
            addCommand(GlobalParameters.COMMAND_SELECT);
            addCommand(GlobalParameters.COMMAND_BACK);
        }
    }

    /**
     * Removes every command that either resting state may add, so the next state starts from an
     * empty set whichever state came before.
     */
    private void removeCommands() {
        removeCommand(GlobalParameters.COMMAND_EXIT);
        removeCommand(COMMAND_CLEAR);
        removeCommand(COMMAND_SCIENTIFIC_CALCULATOR);
        removeCommand(COMMAND_LOAN_CALCULATOR);
        removeCommand(GlobalParameters.COMMAND_INSTRUCTIONS);
        removeCommand(COMMAND_EQUALS);
        removeCommand(GlobalParameters.COMMAND_SELECT);
        removeCommand(GlobalParameters.COMMAND_BACK);
    }
	
    /**
     * Returns the display to this canvas and drops the alert reference.
     */
    private void closeAlert( ) {
	 	Display.getDisplay(midlet).setCurrent(this);
	 	alert = null;
	}     
	/**
	 * The Yes and No commands are created inline with no stored reference, so the listener tells
	 * them apart by label. Yes restores this canvas and then calls notifyDestroyed, while No only
	 * restores it. Passing this canvas as the second argument of setCurrent makes it the screen
	 * that follows the alert.
	 */
	protected void showConfirmation(String title,String message)  {
		  	alert = new Alert(title,message,null,AlertType.CONFIRMATION);
		  	alert.addCommand(new Command("Yes",Command.OK,1));
		  	alert.addCommand(new Command("No",Command.CANCEL,1));
		  	alert.setCommandListener(new CommandListener(){
		  		public void commandAction(Command c,Displayable d) {
		  			if (c.getLabel().equals("Yes")) {
		  				closeAlert();
		  				midlet.notifyDestroyed(); 
		  			}
		  			if (c.getLabel().equals("No")) {
		  				closeAlert();
		  			}
		  		}
		  	});
		  	Display.getDisplay(midlet).setCurrent(alert,StandardCanvas.this);
	}
}
