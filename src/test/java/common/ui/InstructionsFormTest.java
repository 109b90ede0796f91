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
        command(Local.getText(20));
        assertTrue(current() instanceof InstructionsForm);
        assertEquals(Local.getText(29), current().getTitle());
        assertEquals(Local.getText(text), ((StringItem) ((Form) current()).get(0)).getText());
        command(Local.getText(31));
        assertEquals(calculator, current());
    }

    @Test
    public void eachCalculatorShowsItsInstructionsAndBackReturns() {
        Phone.start();
        assertInstructions(2);
        command(Local.getText(15));
        assertInstructions(0);
        command(Local.getText(21));
        command(Local.getText(33));
        assertInstructions(1);
    }
}
