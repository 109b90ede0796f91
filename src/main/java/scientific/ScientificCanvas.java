/*
 * Runs the scientific calculator screen. The constructor installs the menu commands, then builds
 * an edit panel and a button panel for the display size and wires them to each other and to the
 * canvas. Each key press first gets Select or symbol-removal handling, then goes to both panels
 * and triggers a repaint. Menu commands switch the angle mode, swap to other calculators through
 * DisplayManager, or ask for confirmation before exiting.
 */
package scientific;

import com.nokia.mid.appl.calc2.Local;

import common.control.Calculator2;
import common.control.DisplayManager;
import common.control.SettingsManager;
import common.misc.GlobalParameters;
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

import standard.StandardCanvas;

/**
 * This class represents scientific calculator's canvas.
 */
public final class ScientificCanvas extends CalculatorCanvas {

    /**
     * Identifier of this calculator mode, the counterpart of StandardCanvas.ID, which
     * commandAction stores as the default mode.
     */
    public static final int ID = 1;

    /**
     * Only one of the two angle commands is on the menu at a time; choosing one sets the mode and
     * replaces it with the other.
     */
    private static final Command COMMAND_DISPLAY_IN_RADIANS =
            new Command(Local.getText(Local.QTJ_CALC2_COMMAND_DISPLAY_IN_RADIANS), Command.SCREEN, 0);
    private static final Command COMMAND_DISPLAY_IN_DEGREES =
            new Command(Local.getText(Local.QTJ_CALC2_COMMAND_DISPLAY_IN_DEGREES), Command.SCREEN, 0);

    private static final Command COMMAND_STANDARD_CALCULATOR =
            new Command(Local.getText(Local.QTJ_CALC2_COMMAND_STANDARD_CALCULATOR), Command.SCREEN, 1);

    /**
     * Holds the confirmation alert while it is shown; closeAlert clears it.
     */
    private Alert alert;

    public ScientificCanvas(Calculator2 midlet) {
        super(midlet);

        setTitle(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR));

        addCommands(false);

        // Both panels are sized from the inherited displaySize, read here after the base
        // constructor has run.
        editPanel = new ScientificEditPanel(displaySize);
        buttonPanel = new ScientificButtonPanel(displaySize);

        editPanel.setCalculatorCanvas(this);
        buttonPanel.setCalculatorCanvas(this);
        buttonPanel.setEditPanel(editPanel);
    }

    public void paint(Graphics g) {

        // On these four display sizes the whole canvas is first cleared to white, and the colour
        // is then reset to black for the drawing that follows.
        if (displaySize == DisplaySizes.S60_3_1
                || displaySize == DisplaySizes.S60_3_1_OLD
                || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK
                || displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK) {
            g.setColor(GlobalParameters.COLOR_WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(GlobalParameters.COLOR_BLACK);
        }


        super.paint(g);
        // The button panel is drawn after the base painting, so it appears on top.
        buttonPanel.paint(g);
    }

    public void commandAction(Command c, Displayable d) {

        if(c == GlobalParameters.COMMAND_EXIT) {
            // Exit only asks at this point; the midlet is destroyed only from the alert's Yes
            // command.
            showConfirmation("Confirmation", "Really exit?");
        } else if(c == COMMAND_CLEAR) {
            editPanel.removeLastSymbol();
        } else if(c == GlobalParameters.COMMAND_SELECT) {
            buttonPanel.commandAction(c, d);
        } else if(c == COMMAND_DISPLAY_IN_DEGREES) {
            // The instanceof guard lets the command still swap the menu entries when editPanel is
            // some other type.
            if(editPanel instanceof ScientificEditPanel) {
                ((ScientificEditPanel) editPanel).setUseDegrees(true);
            }
            removeCommand(COMMAND_DISPLAY_IN_DEGREES);
            addCommand(COMMAND_DISPLAY_IN_RADIANS);
        } else if(c == COMMAND_DISPLAY_IN_RADIANS) {
            if(editPanel instanceof ScientificEditPanel) {
                ((ScientificEditPanel) editPanel).setUseDegrees(false);
            }
            removeCommand(COMMAND_DISPLAY_IN_RADIANS);
            addCommand(COMMAND_DISPLAY_IN_DEGREES);
        } else if(c == COMMAND_STANDARD_CALCULATOR) {
            // Pop before push replaces this screen rather than stacking on top of it, and the
            // standard mode is remembered as the default.
            DisplayManager.getInstance().pop();
            DisplayManager.getInstance().push(midlet.getStandardCalculator());
            SettingsManager.getInstance().setDefaultCalculatorMode(StandardCanvas.ID);
        } else if(c == COMMAND_LOAN_CALCULATOR) {
            // On the first visit the instructions form is pushed on top of this screen; later
            // visits replace this screen with the loan calculator.
            if(SettingsManager.getInstance().isLoanCalculatorDisplayedFirstTime()) {
                DisplayManager.getInstance().push(new InstructionsForm(midlet, true, Local.getText(Local.QHJ_CALC2_LOAN_CALCULATOR)));
            } else {
                DisplayManager.getInstance().pop();
                DisplayManager.getInstance().push(midlet.getLoanCalculator());
            }
        } else if(c == GlobalParameters.COMMAND_INSTRUCTIONS) {
            DisplayManager.getInstance().push(new InstructionsForm(midlet, false, Local.getText(Local.QHJ_CALC2_ADVANCED_CALCULATOR)));
        }
    }

    /**
     * A held key repeats the full press handling below.
     */
    protected void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);

        keyPressed(keyCode);
    }

    protected void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);

        // On S60_3_1 and S60_3_1_OLD, a FIRE action from any key other than 5 acts as Select.
        if(gameAction == FIRE && keyCode != KEY_NUM5 &&
                (displaySize.equals(DisplaySizes.S60_3_1) || displaySize.equals(DisplaySizes.S60_3_1_OLD))) {

            buttonPanel.commandAction(GlobalParameters.COMMAND_SELECT, this);
        }

        // On S60_3_2_LANDSCAPE_SDK, FIRE also acts as Select, and the clear-key test is then
        // skipped for that key.
        if(gameAction == FIRE && displaySize.equals(DisplaySizes.S60_3_2_LANDSCAPE_SDK)) {
            buttonPanel.commandAction(GlobalParameters.COMMAND_SELECT, this);
        } else if(keyCode == -8 || keyCode == 8) {
            // backspace / clear keys
            editPanel.removeLastSymbol();
        }

        // Both panels still receive every key, including a FIRE that was already handled as Select
        // above.
        editPanel.keyPressed(keyCode, gameAction);
        buttonPanel.keyPressed(keyCode, gameAction);

        repaint();
    }

    /**
     * Registers this canvas as its own command listener and builds the menu; the angle entry
     * starts as the radians command.
     */
    private void addCommands(boolean clear) {
        setCommandListener(this);

        addCommand(GlobalParameters.COMMAND_EXIT);
        addCommand(GlobalParameters.COMMAND_SELECT);
        addCommand(COMMAND_DISPLAY_IN_RADIANS);
        addCommand(COMMAND_STANDARD_CALCULATOR);
        addCommand(COMMAND_LOAN_CALCULATOR);
        addCommand(GlobalParameters.COMMAND_INSTRUCTIONS);
    }

    private void closeAlert() {
        Display.getDisplay(midlet).setCurrent(this);
        alert = null;
    }

    protected void showConfirmation(String title, String text) {
        // The alert has no image and two commands told apart by their label text. Passing this
        // canvas to setCurrent shows the alert over the calculator.
        alert = new Alert(title, text, null, AlertType.CONFIRMATION);
        alert.addCommand(new Command("Yes", Command.OK, 1));
        alert.addCommand(new Command("No", Command.CANCEL, 1));
        alert.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                // Yes restores the canvas before notifyDestroyed ends the midlet; No only restores
                // the canvas.
                if (c.getLabel().equals("Yes")) {
                    closeAlert();
                    midlet.notifyDestroyed();
                }
                if (c.getLabel().equals("No")) {
                    closeAlert();
                }
            }
        });

        Display.getDisplay(midlet).setCurrent(alert, this);
    }
}
