/*
 * Opens each calculator's instructions in turn and checks the title, the text of the form's first
 * item, and that Back returns to the same calculator displayable.
 */
package common.ui;

import static common.control.Phone.command;
import static common.control.Phone.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.calc2.Local;

import common.control.Phone;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class InstructionsFormTest {

    /** Shows the instructions of the current calculator, checks their text, and goes back. */
    private static void assertInstructions(int text) {
        Displayable calculator = current();
        command(Local.getText(Local.QTJ_CALC2_COMMAND_INSTRUCTIONS));
        assertTrue(current() instanceof InstructionsForm);
        assertEquals(Local.getText(Local.QTJ_CALC2_TITLE_INSTRUCTIONS), current().getTitle());
        assertEquals(Local.getText(text), ((StringItem) ((Form) current()).get(0)).getText());
        command(Local.getText(Local.QTJ_GAME_BACK));
        assertEquals(calculator, current());
    }

    @Test
    public void eachCalculatorShowsItsInstructionsAndBackReturns() {
        Phone.start();
        assertInstructions(Local.QHJ_CALC2_STANDARD_CALCULATOR);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR));
        assertInstructions(Local.QHJ_CALC2_ADVANCED_CALCULATOR);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR));
        // OK dismisses the instructions form the loan calculator shows first here. If no OK is on
        // screen, command fails the test.
        command(Local.getText(Local.QTJ_GAME_OK));
        assertInstructions(Local.QHJ_CALC2_LOAN_CALCULATOR);
    }
}
