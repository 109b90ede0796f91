/*
 * Starts the MIDlet in MicroEmulator through the Phone helper and checks startup, the
 * unsupported-screen path, the exit confirmation and the language texts. running tells whether the
 * emulator's current MIDlet is still a Calculator2, which the tests use to see that an exit or an
 * error has closed it.
 */
package common.control;

import static common.control.Phone.alert;
import static common.control.Phone.command;
import static common.control.Phone.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.calc2.Local;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standard.StandardCanvas;

public class Calculator2Test {

    private static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof Calculator2;
    }

    @Test
    public void startsOnTheStandardCalculatorAndLoadsTheOthers() {
        Phone.start();
        assertTrue(current() instanceof StandardCanvas);
        assertEquals(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), current().getTitle());
        Calculator2 midlet = (Calculator2) MIDletBridge.getCurrentMIDlet();
        assertNotNull(midlet.getScientificCalculator());
        assertNotNull(midlet.getLoanCalculator());
    }

    @Test
    public void anUnknownScreenSizeShowsTheErrorAndClosesTheMIDlet() throws InterruptedException {
        // Started on a separate thread so the test thread stays free to wait for the alert and
        // then join. The join waits at most 10 seconds before running() is checked.
        Thread phone = new Thread() {
            public void run() {
                Phone.start("--device", "org/microemu/device/default/device.xml");
            }
        };
        phone.start();
        assertEquals("This screen size (176, 176) is not supported! MIDlet closing...", alert());
        phone.join(10000);
        assertFalse(running());
    }

    @Test
    public void exitAsksFirstAndNoReturns() {
        Phone.start();
        Object calculator = current();
        command(Local.getText(Local.QTJ_GAME_EXIT));
        assertEquals("Really exit?", alert());
        // Answering No must leave the very same calculator displayable on screen.
        command("No");
        assertEquals(calculator, current());
        command(Local.getText(Local.QTJ_GAME_EXIT));
        command("Yes");
        assertFalse(running());
    }

    @Test
    public void everyTextComesFromTheLanguageResource() {
        // Every id from the first to the last constant must give a non-empty text other than "X"
        // or "E".
        for (int id = Local.QHJ_CALC2_ADVANCED_CALCULATOR; id <= Local.QTJ_GAME_SELECT; id++) {
            String text = Local.getText(id);
            assertTrue(id + ": " + text, text.length() > 0 && !text.equals("X") && !text.equals("E"));
        }
        assertEquals(".", Local.getText(Local.QTJ_CALC2_MISC_DECIMAL_SEPARATOR));
        // A text with one parameter must contain the passed "10" and no unreplaced "%U"
        // placeholder.
        assertTrue(Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[] {"10"}).indexOf("10") >= 0);
        assertTrue(Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[] {"10"}).indexOf("%U") < 0);
        Phone.start();
        assertTrue(Phone.hasCommand(Local.getText(Local.QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR)));
        assertTrue(Phone.hasCommand(Local.getText(Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR)));
        assertTrue(Phone.hasCommand(Local.getText(Local.QTJ_CALC2_COMMAND_INSTRUCTIONS)));
    }
}
