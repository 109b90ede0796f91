/*
 * Drives the advanced calculator screen through the Phone emulator by pressing grid buttons and
 * keys, then reads the drawn term rows, the result and any alert. Each test starts from setup,
 * which opens the scientific canvas and resets the tracked highlight to button 0. button then
 * walks the highlight with RIGHT or LEFT, so every grid press goes through it to keep highlighted
 * in step with the screen. assertAlert checks that a failing evaluation leaves the term untouched,
 * then ends with CLEAR, so one test can run several error cases back to back.
 */
package scientific;

import static common.control.Phone.alert;
import static common.control.Phone.column;
import static common.control.Phone.command;
import static common.control.Phone.current;
import static common.control.Phone.dismissAlert;
import static common.control.Phone.drawnAt;
import static common.control.Phone.hasCommand;
import static common.control.Phone.key;
import static common.control.Phone.press;
import static common.control.Phone.screen;
import static common.control.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.calc2.Local;

import common.control.Phone;

import org.junit.Before;
import org.junit.Test;

public class ScientificCalculatorTest {

    // the button grid, two pages of four columns
    private static final int ADD = 0, SUBSTRACT = 1, MULTIPLY = 2, DIVIDE = 3, SEPARATOR = 4, SIGN = 5,
            CLEAR = 6, EQUALS = 7, RECIPROCAL = 8, PERCENT = 9, MEMORY_SAVE = 10, SCROLL_UP = 11,
            SQUARE = 12, ROOT = 13, MEMORY_RECALL = 14, SCROLL_DOWN = 15, LEFT = 16, RIGHT = 17,
            POWER = 18, PI = 19, SIN = 20, TAN = 22, LOG = 29, FACTORIAL = 30, BUTTONS = 32;

    /**
     * Grid index the tests take to be highlighted. Only button updates it, so a raw press of
     * RIGHT, LEFT or ASTERISK puts it out of step with the screen.
     */
    private int highlighted;

    @Before
    public void startOnTheScientificCalculator() {
        Phone.start();
        // Phone.start may land on another screen, so the advanced calculator command is sent only
        // when the scientific canvas is not already current.
        if (!(current() instanceof ScientificCanvas)) {
            command(Local.getText(Local.QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR));
        }
        assertTrue(current() instanceof ScientificCanvas);
        // Assumes a freshly shown scientific canvas highlights button 0, which is where the
        // arithmetic in button starts counting.
        highlighted = 0;
    }

    /** Moves the highlight to a button of the grid with the arrows and presses it. */
    private void button(int index) {
        // Distance going right, kept in 0..31 by adding BUTTONS before the modulo, so a target
        // left of the highlight still gives a non-negative count. From 0 to FACTORIAL (30) this is
        // 30.
        int forward = (index - highlighted + BUTTONS) % BUTTONS;
        // Only one of the two loops runs. Up to half the grid (16) goes right; anything farther
        // goes left the remaining BUTTONS - forward steps, so 30 becomes 2 presses of LEFT. Both
        // loops rely on the highlight wrapping around the ends of the grid.
        for (int i = 0; i < forward && forward <= BUTTONS / 2; i++) {
            press("RIGHT");
        }
        for (int i = 0; i < BUTTONS - forward && forward > BUTTONS / 2; i++) {
            press("LEFT");
        }
        highlighted = index;
        press("SELECT");
    }

    private void buttons(int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            button(indexes[i]);
        }
    }

    /** The rows of the term, as drawn. */
    private static String term() {
        return column(6);
    }

    private static String result() {
        // Null when nothing is drawn at this point, which the tests use to check that no result is
        // shown.
        return drawnAt(232, 98);
    }

    /** Presses = on a term that raises this alert, and finds the term as it was. */
    private void assertAlert(String text) {
        // Captured before = is pressed, so the term after dismissing the alert can be compared
        // with it.
        String term = term();
        button(EQUALS);
        assertEquals(text, alert());
        dismissAlert();
        assertEquals(term, term());
        assertNull(result());
        // Empties the term so the caller can build its next failing term from scratch.
        button(CLEAR);
    }

    @Test
    public void evaluatesATermAndGoesOnFromTheResult() {
        // LEFT and RIGHT insert the opening and closing parentheses, as the expected term below
        // shows.
        button(LEFT);
        type("2");
        button(ADD);
        type("3");
        button(RIGHT);
        button(MULTIPLY);
        type("4");
        assertEquals("(2+3)x4\n", term());
        // (2+3)x4 = 5x4 = 20.
        button(EQUALS);
        assertEquals("20", result());
        // An operator right after a result continues from it, so the term becomes 20+1 and no
        // result is drawn until = is pressed again.
        button(ADD);
        type("1");
        assertEquals("20+1\n", term());
        assertNull(result());
        // r is the letter key of 1; c types nothing
        key(114, 99);
        assertEquals("20+11\n", term());
    }

    @Test
    public void followsThePrecedenceOfOperators() {
        type("2");
        button(ADD);
        type("3");
        button(MULTIPLY);
        type("4");
        // Multiplication binds first, so 2+12 = 14; left to right it would give 20.
        button(EQUALS);
        assertEquals("14", result());
        // A digit typed after a result starts a new term, since the expected 511.5 holds no trace
        // of 14.
        type("2");
        button(POWER);
        type("3");
        button(POWER);
        type("2");
        button(SUBSTRACT);
        type("2");
        button(DIVIDE);
        type("4");
        // Power groups from the right, so 2^(3^2) = 512, and 2/4 = 0.5 is subtracted from it to
        // give 511.5. Grouped from the left it would be 64 - 0.5.
        button(EQUALS);
        assertEquals("511.5", result());
        button(CLEAR);
        button(LEFT);
        // A minus right after ( acts as a sign that binds looser than the square, so (-3^2)
        // evaluates to -(9).
        button(SUBSTRACT);
        type("3");
        button(SQUARE);
        button(RIGHT);
        button(EQUALS);
        assertEquals("(-3^2)\n", term());
        assertEquals("-9", result());
        button(CLEAR);
        type("3");
        // SIGN wraps the number as (-3), so the square applies to the negative number and gives 9.
        button(SIGN);
        button(SQUARE);
        button(EQUALS);
        assertEquals("(-3)^2\n", term());
        assertEquals("9", result());
        // 2^100 has 31 digits, far past the 15-digit limit checked later, yet the test expects the
        // exact quotient 2.
        type("2");
        button(POWER);
        type("100");
        button(DIVIDE);
        type("2");
        button(POWER);
        type("99");
        button(EQUALS);
        assertEquals("2", result());
    }

    @Test
    public void appliesFunctionsConstantsAndPostfixOperators() {
        type("2");
        // A constant right after a number is joined to it by an implicit multiplication, drawn as
        // x.
        button(PI);
        assertEquals("2x\u03C0\n", term());
        button(EQUALS);
        // 2 x π, shown to 14 significant digits.
        assertEquals("6.2831853071796", result());
        button(CLEAR);
        button(LEFT);
        type("3");
        button(RIGHT);
        // FACTORIAL after the closing parenthesis applies to the whole group, so (3)! = 6.
        button(FACTORIAL);
        button(ADD);
        // ROOT opens its own parenthesis, which the following RIGHT closes.
        button(ROOT);
        type("16");
        button(RIGHT);
        button(ADD);
        type("50");
        // PERCENT turns 50 into 0.5, and RECIPROCAL below turns 4 into (1÷4).
        button(PERCENT);
        button(ADD);
        type("4");
        button(RECIPROCAL);
        // 6 + 4 + 0.5 + 0.25 = 10.75.
        button(EQUALS);
        assertEquals("(3)!+\u221A(16)+0.5+(1\u00F74)\n", term());
        assertEquals("10.75", result());
    }

    @Test
    public void degreesAndRadiansChangeTheTrigonometricFunctions() {
        assertTrue(screen().contains("DEG"));
        // SIN opens a parenthesis that RIGHT closes; SIN(30) in degrees is 0.5.
        button(SIN);
        type("30");
        button(RIGHT);
        button(EQUALS);
        assertEquals("0.5", result());
        command(Local.getText(Local.QTJ_CALC2_COMMAND_DISPLAY_IN_RADIANS));
        assertTrue(screen().contains("RAD"));
        // The term is cleared before retyping, and the same 30 now counts as radians.
        button(CLEAR);
        button(SIN);
        type("30");
        button(RIGHT);
        button(EQUALS);
        assertEquals("-0.988031624093", result());
        command(Local.getText(Local.QTJ_CALC2_COMMAND_DISPLAY_IN_DEGREES));
        assertTrue(screen().contains("DEG"));
    }

    @Test
    public void eachErrorRaisesItsAlertAndKeepsTheTerm() {
        // Each case builds a term, then assertAlert presses =, checks the alert and clears. Here
        // the fault is an unclosed (.
        button(LEFT);
        type("2");
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_OPEN_PARENTHESES));

        // The term ends on an operator.
        type("2");
        button(ADD);
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_UNEXPECTED_END_OF_TERM));

        // (2)3 puts a number right after a closing parenthesis, and unlike π no implicit
        // multiplication joins it.
        button(LEFT);
        type("2");
        button(RIGHT);
        type("3");
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_FOUND_UNEXPECTED_SYMBOL));

        // SIN() has no argument.
        button(SIN);
        button(RIGHT);
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_NOT_ENOUGH_PARAMETERS_FOR_FUNCTION));

        // clearing "(-3)" back to "(-" leaves a sign without its number
        type("3");
        button(SIGN);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR));
        command(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR));
        button(RIGHT);
        assertEquals("(-)\n", term());
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_TERM_CONTAINS_ERRORS));

        // log(0), 2.5!, (-2)^0.5 and TAN(90) each pass the offending expression to the alert as
        // its parameter.
        button(LOG);
        type("0");
        button(RIGHT);
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN, new String[] {"log(0)"}));

        type("2");
        button(SEPARATOR);
        type("5");
        button(FACTORIAL);
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN, new String[] {"2.5!"}));

        type("2");
        button(SIGN);
        button(POWER);
        type("0");
        button(SEPARATOR);
        type("5");
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN, new String[] {"(-2)^0.5"}));

        // In degrees, 90 is converted before TAN is applied, so the alert shows the argument in
        // radians: π/2 ≈ 1.5707963267949.
        button(TAN);
        type("90");
        button(RIGHT);
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN, new String[] {"TAN(1.5707963267949)"}));

        // 99999999 x 99999999 = 9999999800000001, which has 16 digits, one more than the limit of
        // 15 named in the alert.
        type("99999999");
        button(MULTIPLY);
        type("99999999");
        assertAlert(Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[] {"15"}));
    }

    @Test
    public void aLongTermWrapsScrollsAndStopsAtTheInputLimit() {
        // For i = 0..8 each number has 15 digits. For i = 9 it starts with 10 and has 16 digits,
        // so its last digit 5 is dropped, as the check below shows.
        for (int i = 0; i < 10; i++) {
            type(i + 1 + "23456789012345");
            button(ADD);
        }
        // The term has more rows than the four drawn, so scrolling up shows other rows and
        // scrolling down brings back the last ones.
        String rows = term();
        assertEquals(4, rows.split("\n").length);
        // a number takes 15 digits at most
        assertTrue(rows.endsWith("\n102345678901234+\n"));
        button(SCROLL_UP);
        assertFalse(rows.equals(term()));
        button(SCROLL_DOWN);
        assertEquals(rows, term());
        // 20 symbols so far, 100 at most
        for (int i = 0; i < 40; i++) {
            type("1");
            button(ADD);
        }
        type("1");
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_INPUT_LIMIT_REACHED), alert());
    }

    @Test
    public void theStarKeyShowsTheNextPageOfButtons() {
        // The second page of 16 buttons starts at LEFT (index 16). The ( drawn shows that the star
        // key moves the highlight from button 0 to there.
        press("ASTERISK");
        command(Local.getText(Local.QTJ_GAME_SELECT));
        assertEquals("(\n", term());
    }

    @Test
    public void memorySavesRecallsAndClears() {
        type("7");
        button(MEMORY_SAVE);
        // M is drawn while memory holds a value other than 0, as the last check shows.
        assertTrue(screen().contains("M"));
        button(CLEAR);
        button(MEMORY_RECALL);
        assertEquals("7\n", term());
        type("0");
        // MS after = saves the result 70, replacing the earlier 7.
        button(EQUALS);
        button(MEMORY_SAVE);
        button(CLEAR);
        button(MEMORY_RECALL);
        assertEquals("70\n", term());
        button(CLEAR);
        type("0");
        // Saving 0 clears the memory, so the M disappears.
        button(MEMORY_SAVE);
        assertFalse(screen().contains("M"));
    }

    @Test
    public void clearTakesBackTheLastSymbolStepByStep() {
        // The clear command is offered only while the term is not empty.
        assertFalse(hasCommand(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR)));
        type("12");
        button(ADD);
        // Clear removes the last symbol, here the +, and BACK_SPACE below does the same for the
        // digit 2.
        command(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR));
        assertEquals("12\n", term());
        press("BACK_SPACE");
        assertEquals("1\n", term());
        command(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR));
        assertEquals("\n", term());
        assertFalse(hasCommand(Local.getText(Local.QTJ_CALC2_COMMAND_CLEAR)));
    }
}
