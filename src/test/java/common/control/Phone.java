package common.control;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.ui.CalculatorCanvas;

import java.awt.Graphics2D;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/**
 * Starts Calculator 2 in MicroEmulator's Headless host on the stand-in S60 phone and works it as a
 * user does: keys go through the phone's buttons, commands through its soft keys.
 */
public final class Phone {

    /**
     * A --device from the caller comes later in the argument list. The screen-size test shows that
     * the later one is used.
     */
    public static final String DEVICE = "s60/device.xml";

    private static final long TIMEOUT = 5000;

    private Phone() {
    }

    /** Starts the MIDlet as the phone does; extra host arguments (a device, a JAD) go before it. */
    public static void start(String... arguments) {
        // There are four fixed arguments plus the MIDlet class, so the array is five longer than
        // the caller's. With ("--propertiesjad", path) it has 7 entries and the class name is at
        // index 6.
        String[] all = new String[arguments.length + 5];
        all[0] = "--appclassloader";
        all[1] = "system";
        all[2] = "--device";
        all[3] = DEVICE;
        System.arraycopy(arguments, 0, all, 4, arguments.length);
        all[all.length - 1] = Calculator2.class.getName();
        Headless.main(all);
        // the phone's menu lists the MIDlet, so that it can be started again after an exit
        Launcher.addMIDletEntry(new MIDletEntry("Calculator 2", Calculator2.class));
        // The first screen is shown before any test reads current().
        flush();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** What the phone shows, or null while no MIDlet has a display yet. */
    public static Displayable current() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // There is no MIDlet access before the start or after an exit, so null is returned then.
        return access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
    }

    /** Presses and releases each named button of the phone: "1", "UP", "SELECT", "ASTERISK", ... */
    public static void press(String... buttons) {
        for (int i = 0; i < buttons.length; i++) {
            J2SEButton button = button(buttons[i]);
            // The same character goes with the press and the release. It is '\0' for a button with
            // no keyboard character.
            char c = character(button);
            inputMethod().buttonPressed(button, c);
            inputMethod().buttonReleased(button, c);
            // Flushing after each button makes every press see the effect of the one before.
            flush();
        }
    }

    /** Presses and releases keys by their codes, as a phone with a keyboard sends its letter keys. */
    public static void key(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            // These codes go straight to the display and bypass the phone's buttons and input
            // method.
            display().keyPressed(codes[i]);
            display().keyReleased(codes[i]);
            flush();
        }
    }

    /** Types a text on the keyboard: each character goes to the key of the phone that has it. */
    public static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            J2SEButton button = null;
            Vector buttons = DeviceFactory.getDevice().getButtons();
            // The first button that types c in numeric mode wins. If none does, a null button is
            // handed on.
            for (int j = 0; j < buttons.size() && button == null; j++) {
                J2SEButton candidate = (J2SEButton) buttons.elementAt(j);
                if (candidate.isChar(c, InputMethod.INPUT_123)) {
                    button = candidate;
                }
            }
            inputMethod().buttonPressed(button, c);
            inputMethod().buttonReleased(button, c);
            flush();
        }
    }

    /** Holds a button down until it repeats, then lets it go. */
    public static void hold(String name) {
        J2SEButton button = button(name);
        inputMethod().buttonPressed(button, character(button));
        // A second press without a release in between is what makes the button count as held. No
        // time passes.
        inputMethod().buttonPressed(button, character(button));
        inputMethod().buttonReleased(button, character(button));
        flush();
    }

    public static boolean hasCommand(String label) {
        return findCommand(label) != null;
    }

    /** Chooses the command with this label on the current screen. */
    public static void command(String label) {
        Command command = findCommand(label);
        if (command == null) {
            // fail throws, so the command below is never null.
            fail("no command " + label + " on " + current());
        }
        display().commandAction(command, current());
        flush();
    }

    /** The text of the alert on the screen. */
    public static String alert() {
        // The alert may come from another thread, so this waits for it for up to TIMEOUT.
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof Alert;
            }
        });
        return ((Alert) current()).getString();
    }

    public static void dismissAlert() {
        display().commandAction(Alert.DISMISS_COMMAND, current());
        flush();
    }

    /** Paints the current canvas and answers the strings it draws, in order. */
    public static Vector screen() {
        return paint().strings;
    }

    /** Paints the current canvas and answers the string drawn at this anchor point, or null. */
    public static String drawnAt(int x, int y) {
        Recorder recorder = paint();
        // If two strings are drawn at one point, the later one, which is on top, wins.
        int i = recorder.points.lastIndexOf(x + "," + y);
        return i < 0 ? null : (String) recorder.strings.elementAt(i);
    }

    /** Paints the current canvas and answers the anchor point "x,y" of a string drawn, or null. */
    public static String where(String text) {
        Recorder recorder = paint();
        // If the text is drawn more than once, the first drawing wins.
        int i = recorder.strings.indexOf(text);
        return i < 0 ? null : (String) recorder.points.elementAt(i);
    }

    /** Paints the current canvas and answers the strings drawn at this x, one a line. */
    public static String column(int x) {
        Recorder recorder = paint();
        StringBuffer column = new StringBuffer();
        for (int i = 0; i < recorder.points.size(); i++) {
            // Matching "x," stops x = 6 from also matching 60.
            if (((String) recorder.points.elementAt(i)).startsWith(x + ",")) {
                column.append(recorder.strings.elementAt(i)).append('\n');
            }
        }
        return column.toString();
    }

    /** Paints the current canvas and answers the colour of one pixel. */
    public static int pixel(int x, int y) {
        // The row length of 240 is fixed, so this is right only for a canvas 240 pixels wide.
        // Alpha is masked off to compare with 0xRRGGBB.
        return paint().image.getData()[y * 240 + x] & 0xFFFFFF;
    }

    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.holds()) {
            // The timeout message names the screen that was shown. The flush after the loop lets
            // the events that made the condition true finish.
            assertTrue("timed out on " + current(), System.currentTimeMillis() < end);
            sleep(20);
        }
        flush();
    }

    public interface Condition {
        boolean holds();
    }

    /** Waits until the phone has handled every event given to it so far. */
    private static void flush() {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        Display display = display().getDisplay();
        // callSerially runs after the events queued before it, so a run means they are all
        // handled. The one-element array lets the anonymous class set the flag.
        display.callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + TIMEOUT;
            // ran is read under the lock, and the short waits cover a notify that comes before the
            // wait. After TIMEOUT it returns without failing.
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Recorder paint() {
        CalculatorCanvas canvas = (CalculatorCanvas) current();
        // A fresh image for each paint means the result holds only what this paint drew.
        Recorder recorder = new Recorder(new J2SEMutableImage(canvas.getWidth(), canvas.getHeight()));
        canvas.paint(recorder);
        return recorder;
    }

    private static Command findCommand(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    private static J2SEInputMethod inputMethod() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(String name) {
        Vector buttons = DeviceFactory.getDevice().getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            J2SEButton button = (J2SEButton) buttons.elementAt(i);
            if (button.getName().equals(name)) {
                return button;
            }
        }
        // A misspelt button name fails at once instead of pressing nothing.
        throw new IllegalArgumentException("the phone has no button " + name);
    }

    /** The character the key types on the computer's keyboard, as the Swing window hands it on. */
    private static char character(J2SEButton button) {
        char[] chars = button.getKeyboardCharCodes();
        return chars != null && chars.length > 0 ? chars[0] : '\0';
    }

    /** Draws into an image like the phone's screen and keeps the strings drawn. */
    private static final class Recorder extends J2SEDisplayGraphics {

        final J2SEMutableImage image;
        /**
         * strings and points grow together, so one index links a text to its anchor "x,y".
         */
        final Vector strings = new Vector();
        final Vector points = new Vector();

        Recorder(J2SEMutableImage image) {
            super(clipped(image), image);
            this.image = image;
        }

        private static Graphics2D clipped(J2SEMutableImage image) {
            Graphics2D g = (Graphics2D) image.getImage().getGraphics();
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        public void drawString(String text, int x, int y, int anchor) {
            strings.addElement(text);
            points.addElement(x + "," + y);
            super.drawString(text, x, y, anchor);
        }
    }
}
