/*
 * Switches among the three calculators through their commands, exits, and checks that the settings
 * record store keeps the last calculator, so a new start from the launcher opens it again. The
 * loan calculator's instructions appear on its first visit only, which the second visit here
 * confirms.
 */
package common.control;

import static common.control.Phone.command;
import static common.control.Phone.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.appl.calc2.Local;

import common.ui.InstructionsForm;

import javax.microedition.rms.RecordStore;

import loan.LoanForm;

import org.junit.Test;

import scientific.ScientificCanvas;
import standard.StandardCanvas;

public class SettingsManagerTest {

    @Test
    public void switchesCalculatorsAndTheNextStartShowsTheLastChoice() throws Exception {
        Phone.start();
        assertTrue(current() instanceof StandardCanvas);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR));
        assertTrue(current() instanceof ScientificCanvas);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR));
        assertTrue(current() instanceof InstructionsForm);
        command(Local.getText(Local.QTJ_GAME_OK));
        assertTrue(current() instanceof LoanForm);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_STANDARD_CALCULATOR));
        assertTrue(current() instanceof StandardCanvas);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_LOAN_CALCULATOR));
        assertTrue(current() instanceof LoanForm);
        command(Local.getText(Local.QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR));
        assertTrue(current() instanceof ScientificCanvas);

        // exit, and start again from the phone's menu on the same record store
        command(Local.getText(Local.QTJ_GAME_EXIT));
        command("Yes");
        // Record 1 of the "settings" store holds the last calculator's id in its first byte.
        // Opening with false needs the store to exist already.
        RecordStore settings = RecordStore.openRecordStore("settings", false);
        assertEquals(ScientificCanvas.ID, settings.getRecord(1)[0]);
        command("Start");
        assertTrue(current() instanceof ScientificCanvas);
    }
}
