/*
 * Writes a temporary JAD with four deployer settings and starts the MIDlet with it. It then checks
 * that the configuration reads each setting and that the standard canvas draws and animates with
 * them.
 */
package common.control;

import static common.control.Phone.current;
import static common.control.Phone.pixel;
import static common.control.Phone.press;
import static common.control.Phone.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import standard.StandardCanvas;

public class ConfigurationManagerTest {

    @Test
    public void deployerSettingsFromTheJadTakeEffect() throws Exception {
        File jad = File.createTempFile("calculator2", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("Background-Color: 0000FF\nVertical-Move-Delta: 10\nVertical-Move-Period: 1\n"
                + "Inline-Editing-Supported: false\n");
        writer.close();
        Phone.start("--propertiesjad", jad.getPath());

        ConfigurationManager configuration = ConfigurationManager.getInstance();
        assertEquals(0x0000FF, configuration.getBackgroundColor());
        assertEquals(10, configuration.getVerticalMoveDelta());
        assertEquals(1, configuration.getVerticalMovePeriod());
        assertFalse(configuration.isInlineEditingSupported());

        // the background is filled, the middle button still drawn on it
        assertEquals(0x0000FF, pixel(1, 239));
        assertTrue(pixel(120, 186) != 0x0000FF);

        // the additional functions come up in steps of 10 pixels: 250, 240, ... 180
        press("ASTERISK");
        final StandardCanvas calculator = (StandardCanvas) current();
        // Polls, up to the helper's timeout, until the canvas reports state 2; only then is "1/x"
        // expected at its final y.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return calculator.getCurrentState() == 2;
            }
        });
        // where answers "x,y" of the anchor point, so only the y of 180 is checked.
        assertTrue(where("1/x").endsWith(",180"));
    }
}
