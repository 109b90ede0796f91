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
        command(Local.getText(15));
        assertTrue(current() instanceof ScientificCanvas);
        command(Local.getText(21));
        assertTrue(current() instanceof InstructionsForm);
        command(Local.getText(33));
        assertTrue(current() instanceof LoanForm);
        command(Local.getText(22));
        assertTrue(current() instanceof StandardCanvas);
        command(Local.getText(21));
        assertTrue(current() instanceof LoanForm);
        command(Local.getText(15));
        assertTrue(current() instanceof ScientificCanvas);

        // exit, and start again from the phone's menu on the same record store
        command(Local.getText(32));
        command("Yes");
        RecordStore settings = RecordStore.openRecordStore("settings", false);
        assertEquals(ScientificCanvas.ID, settings.getRecord(1)[0]);
        command("Start");
        assertTrue(current() instanceof ScientificCanvas);
    }
}
