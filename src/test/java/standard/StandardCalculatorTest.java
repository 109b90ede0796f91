/*
 * Drives the standard calculator canvas through the Phone emulator. Digits are typed, the arrow
 * keys pick operators and the middle button evaluates; the tests read the bottom line of the panel
 * and the line above it. Functions such as 1/x, ± and memory sit on a panel that the star key
 * slides in. Because the panel animates, helpers wait on the canvas state before and after each
 * selection. highlighted follows the panel's highlight across calls to additionalFunction within a
 * test and is reset in setup.
 */
package standard;

import static common.control.Phone.alert;
import static common.control.Phone.command;
import static common.control.Phone.current;
import static common.control.Phone.dismissAlert;
import static common.control.Phone.drawnAt;
import static common.control.Phone.hasCommand;
import static common.control.Phone.key;
import static common.control.Phone.press;
import static common.control.Phone.screen;
import static common.control.Phone.type;
import static common.control.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.calc2.Local;

import common.control.Phone;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class StandardCalculatorTest {

    // 1/x, %, x², √, ±, MS, MR, C: the panel keeps its highlight
    private int highlighted;

    /**
     * Kept from setup so the slide condition can read the panel state. Phone.start has to open on
     * this canvas, or the cast fails.
     */
    private StandardCanvas calculator;

    @Before
    public void startOnTheStandardCalculator() {
        Phone.start();
        highlighted = 0;
        calculator = (StandardCanvas) current();
    }

    /** The number on the bottom line of the panel, drawn right-aligned. */
    private static String shown() {
        // Null when nothing is drawn there, as after clearing the second operand.
        return drawnAt(227, 92);
    }

    private void slidePanel(final int state) {
        // Polls until the slide ends in the given state. state is final so the anonymous Condition
        // can read it.
        waitFor(new Phone.Condition() {
            public boolean holds() {
                return calculator.getCurrentState() == state;
            }
        });
    }

    private void additionalFunction(int index) {
        press("ASTERISK");
        slidePanel(StandardCanvas.STATE_ADDITIONAL_FUNCTIONS);
        // Steps only rightwards, wrapping after the 8 functions. Going from 4 (±) to 3 (√) takes 7
        // presses, through 5, 6, 7, 0, 1 and 2.
        for (; highlighted != index; highlighted = (highlighted + 1) % 8) {
            press("RIGHT");
        }
        // The panel slides back out after a selection, and the wait keeps the next key from
        // arriving mid-slide.
        press("SELECT");
        slidePanel(StandardCanvas.STATE_NON_ADDITIONAL_FUNCTIONS);
    }

    @Test
    public void addsWithTheMiddleButton() {
        type("12");
        // UP picks +, and the middle button evaluates 12 + 7.
        press("UP");
        type("7");
        press("SELECT");
        assertEquals("19", shown());
        assertTrue(screen().containsAll(Arrays.asList(new String[] {"12", "7", "+", "="})));
        // r and m are the letter keys of 1 and 0; c, i and k type nothing
        key(114, 99, 105, 107, 109);
        // The 1 and 0 start a new number after the result, replacing 19 with 10.
        assertEquals("10", shown());
    }

    @Test
    public void chainsOperationsAndTakesTheLastOperator() {
        type("2");
        // LEFT picks x. The next operator evaluates 2 x 3 = 6 onto the upper line, and the
        // following UP only replaces that operator with +.
        press("LEFT");
        type("3");
        press("DOWN");
        press("UP");
        assertEquals("6", drawnAt(227, 60));
        assertTrue(screen().contains("+"));
        type("4");
        // 6 + 4 = 10; RIGHT then divides, giving 10 / 4 = 2.5.
        command("Equals");
        assertEquals("10", shown());
        press("RIGHT");
        type("4");
        press("SELECT");
        assertEquals("2.5", shown());
    }

    @Test
    public void entersTenDigitsAtMostAndOneSeparator() {
        // The eleventh digit is ignored.
        type("12345678901");
        assertEquals("1234567890", shown());
        press("UP");
        type("1");
        // The second POUND adds no separator, leaving 1, the separator and 5.
        press("POUND");
        type("5");
        press("POUND");
        assertEquals("1" + Local.getText(Local.QTJ_CALC2_MISC_DECIMAL_SEPARATOR) + "5", shown());
    }

    @Test
    public void divisionByZeroRaisesItsAlert() {
        type("1");
        press("RIGHT");
        type("0");
        press("SELECT");
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO), alert());
        dismissAlert();
        // After the alert, the display falls back to 0.
        assertEquals("0", shown());
    }

    @Test
    public void aResultOverTenDigitsRaisesItsAlert() {
        // 99999 x 999999 = 99998900001, which has 11 digits, one more than the 10 named in the
        // alert.
        type("99999");
        press("LEFT");
        type("999999");
        press("SELECT");
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[] {"10"}), alert());
    }

    @Test
    public void additionalFunctionsSlideInAndOut() {
        type("4");
        press("ASTERISK");
        slidePanel(StandardCanvas.STATE_ADDITIONAL_FUNCTIONS);
        // SELECT applies the highlighted function, 1/x at index 0 since nothing has moved it,
        // giving 1/4 = 0.25.
        command(Local.getText(Local.QTJ_GAME_SELECT));
        slidePanel(StandardCanvas.STATE_NON_ADDITIONAL_FUNCTIONS);
        assertEquals("0.25", shown());
        press("ASTERISK");
        slidePanel(StandardCanvas.STATE_ADDITIONAL_FUNCTIONS);
        // Back leaves the panel without applying a function, and the Equals command returns.
        command("Back");
        slidePanel(StandardCanvas.STATE_NON_ADDITIONAL_FUNCTIONS);
        assertTrue(hasCommand("Equals"));
    }

    @Test
    public void squareRootOfANegativeNumberAndReciprocalOfZeroRaiseTheirAlerts() {
        type("0");
        additionalFunction(0);
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO), alert());
        dismissAlert();
        type("4");
        // ± turns 4 into -4, and √ of that raises the alert asking for a positive number.
        additionalFunction(4);
        assertEquals("-4", shown());
        additionalFunction(3);
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_INFO_POSITIVE), alert());
    }

    @Test
    public void memorySavesRecallsAndClears() {
        type("5");
        additionalFunction(5);
        assertTrue(screen().contains("M"));
        // C clears the display but not the memory, which MR then brings back as 5.
        additionalFunction(7);
        assertEquals("0", shown());
        additionalFunction(6);
        assertEquals("5", shown());
        // UP then 0 puts 0 on the display, and saving it clears the memory and the M.
        press("UP");
        type("0");
        additionalFunction(5);
        assertFalse(screen().contains("M"));
    }

    @Test
    public void clearTakesBackTheLastSymbolStepByStep() {
        assertFalse(hasCommand(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR)));
        type("12");
        press("UP");
        type("3");
        // The first clear removes the 3, leaving the bottom line empty with 12 above it. The
        // second removes the operator and brings 12 back down.
        command(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR));
        assertNull(shown());
        assertEquals("12", drawnAt(227, 60));
        command(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR));
        assertEquals("12", shown());
        press("BACK_SPACE");
        assertEquals("1", shown());
        // Clearing the last digit empties the display, and the clear command is no longer offered.
        command(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR));
        assertFalse(hasCommand(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR)));
    }
}
