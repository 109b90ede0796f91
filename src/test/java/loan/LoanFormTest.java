/*
 * Drives the loan form through the phone's keys: fields are reached with DOWN and UP, values are
 * typed character by character, and the calculation is started by holding the middle key on the
 * empty field. focused tracks which of the four fields (amount, rate, time, fee) has the focus, so
 * focus can move by the difference. openLoanForm resets focused to the amount field after each
 * fresh start.
 */
package loan;

import static common.control.Phone.alert;
import static common.control.Phone.command;
import static common.control.Phone.current;
import static common.control.Phone.dismissAlert;
import static common.control.Phone.hold;
import static common.control.Phone.press;
import static common.control.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.calc2.Local;

import common.control.Phone;
import common.ui.InstructionsForm;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// the first visit comes first: the phone remembers it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoanFormTest {

    private static final int AMOUNT = 0, RATE = 1, TIME = 2, FEE = 3;

    private int focused;

    private void openLoanForm() {
        Phone.start();
        command(Local.getText(Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR));
        // Whether the instructions come first depends on what the settings store recorded earlier,
        // so both cases are accepted.
        if (current() instanceof InstructionsForm) {
            command(Local.getText(Local.QTJ_GAME_OK));
        }
        assertTrue(current() instanceof LoanForm);
        focused = AMOUNT;
    }

    private void focus(int field) {
        // Moves one field per key press from the tracked focus, for example three DOWN presses
        // from AMOUNT to FEE. The count is only right if nothing else moves the focus between
        // calls.
        for (; focused < field; focused++) {
            press("DOWN");
        }
        for (; focused > field; focused--) {
            press("UP");
        }
    }

    /** Fills the four fields, an empty string leaving one empty. */
    private void fill(String amount, String rate, String time, String fee) {
        String[] values = {amount, rate, time, fee};
        for (int i = 0; i < values.length; i++) {
            focus(i);
            type(values[i]);
        }
    }

    /** Holds the middle key on a field: its default command, Calculate once the others are filled. */
    private void calculate(int field) {
        focus(field);
        // hold sends two presses and one release, so the key counts as held.
        hold("SELECT");
    }

    private static String field(int index) {
        return ((TextField) ((Form) current()).get(index)).getString();
    }

    @Test
    public void aFirstVisitShowsTheInstructionsThenNeverAgain() throws Exception {
        Phone.start();
        command(Local.getText(Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR));
        assertTrue(current() instanceof InstructionsForm);
        command(Local.getText(Local.QTJ_GAME_OK));
        assertTrue(current() instanceof LoanForm);
        // Record 2 of the settings store holds 1 in its first byte once the instructions have been
        // seen.
        assertEquals(1, RecordStore.openRecordStore("settings", false).getRecord(2)[0]);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_STANDARD_CALCULATOR));
        command(Local.getText(Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR));
        assertTrue(current() instanceof LoanForm);
    }

    @Test
    public void calculatesTheMonthlyFee() {
        openLoanForm();
        fill("10000", "6", "12", "");
        calculate(FEE);
        // 10000 at 6 % a year over 12 months is a monthly rate of 0.005, and 10000 * 0.005 / (1 -
        // 1.005^-12) = 860.66.
        assertEquals("860.66", field(FEE));
    }

    @Test
    public void calculatesEachOtherFieldFromTheRest() {
        openLoanForm();
        fill("", "6", "12", "860.66");
        calculate(AMOUNT);
        // Working back from the rounded fee 860.66 gives 9999.95, not 10000, because the fee has
        // lost its fraction of a cent.
        assertEquals("9999.95", field(AMOUNT));
        openLoanForm();
        fill("10000", "", "12", "860.66");
        calculate(RATE);
        assertEquals("6", field(RATE));
        openLoanForm();
        fill("10000", "6", "", "860.66");
        calculate(TIME);
        assertEquals("12", field(TIME));
    }

    @Test
    public void holdsTheRateAndTheLoanTimeToTheirLimits() {
        openLoanForm();
        // A rate of 150 is held to 100 and a time of 0.5 to 1. The fee comes from the held values:
        // over one month it is 10000 * (1 + 1/12) = 10833.33.
        fill("10000", "150", "0.5", "");
        calculate(FEE);
        assertEquals("100", field(RATE));
        assertEquals("1", field(TIME));
        assertEquals("10833.33", field(FEE));
    }

    @Test
    public void zeroNegativeAndTooLongResultsRaiseTheirAlerts() {
        openLoanForm();
        fill("0", "6", "12", "");
        calculate(FEE);
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_ZERO_NOT_ALLOWED), alert());
        // Each alert is dismissed before the next start, so the next alert() cannot return the old
        // one still on screen.
        dismissAlert();
        openLoanForm();
        fill("-10000", "6", "12", "");
        calculate(FEE);
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_NEGATIVE_VALUES_NOT_ALLOWED), alert());
        dismissAlert();
        openLoanForm();
        // The fee here, 9999999999 * (1 + 1/12), has eleven digits before the point, and the alert
        // text carries the number 10.
        fill("9999999999", "100", "1", "");
        calculate(FEE);
        assertEquals(Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[] {"10"}), alert());
    }
}
