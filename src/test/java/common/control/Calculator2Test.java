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
        assertEquals(Local.getText(28), current().getTitle());
        Calculator2 midlet = (Calculator2) MIDletBridge.getCurrentMIDlet();
        assertNotNull(midlet.getScientificCalculator());
        assertNotNull(midlet.getLoanCalculator());
    }

    @Test
    public void anUnknownScreenSizeShowsTheErrorAndClosesTheMIDlet() throws InterruptedException {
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
        command(Local.getText(32));
        assertEquals("Really exit?", alert());
        command("No");
        assertEquals(calculator, current());
        command(Local.getText(32));
        command("Yes");
        assertFalse(running());
    }

    @Test
    public void everyTextComesFromTheLanguageResource() {
        for (int id = 0; id <= 34; id++) {
            String text = Local.getText(id);
            assertTrue(id + ": " + text, text.length() > 0 && !text.equals("X") && !text.equals("E"));
        }
        assertEquals(".", Local.getText(27));
        assertTrue(Local.getText(11, new String[] {"10"}).indexOf("10") >= 0);
        assertTrue(Local.getText(11, new String[] {"10"}).indexOf("%U") < 0);
        Phone.start();
        assertTrue(Phone.hasCommand(Local.getText(15)));
        assertTrue(Phone.hasCommand(Local.getText(21)));
        assertTrue(Phone.hasCommand(Local.getText(20)));
    }
}
