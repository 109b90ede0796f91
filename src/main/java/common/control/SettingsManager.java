/*
 * Persists two one-byte settings in the RMS record store named settings: the default calculator
 * mode and whether the loan calculator is being shown for the first time. init opens the store and
 * loads both values into fields. The setters update the field and rewrite the matching record, and
 * close releases the store when the MIDlet is destroyed.
 */
package common.control;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsManager
{
  private static final String RECORD_STORE_NAME = "settings";

  /**
   * Record ids assigned by the two addRecord calls in init on an empty store, since RMS numbers
   * records from 1.
   */
  private static final int DEFAULT_CALCULATOR_MODE_ID = 1;

  private static final int LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_ID = 2;

  /**
   * Byte values stored in record 2 for the flag.
   */
  private static final int LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_TRUE = 0;

  private static final int LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_FALSE = 1;

  private static final SettingsManager instance = new SettingsManager();

  private RecordStore settings = null;

  private int defaultCalculatorMode = 0;

  private boolean loanCalculatorDisplayedFirstTime = true;

  private SettingsManager()
  {
  }

  public static SettingsManager getInstance()
  {
    return instance;
  }

  public void init()
  {
    // Failures are printed and swallowed; the fields keep their defaults and settings may stay
    // null.
    try {
      this.settings = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
      if (this.settings.getNumRecords() == 0) {
        // A new store gets mode 0 in record 1 and flag 0 (true) in record 2, matching the field
        // defaults.
        this.settings.addRecord(new byte[] { 0 }, 0, 1);

        this.settings.addRecord(new byte[] { 0 }, 0, 1); } else {
        byte[] record = this.settings.getRecord(DEFAULT_CALCULATOR_MODE_ID);
        // Only bytes 0 and 1 are recognised; any other stored value leaves the mode at 0.
        if (record[0] == 0)
          this.defaultCalculatorMode = 0;
        else if (record[0] == 1) {
          this.defaultCalculatorMode = 1;
        }
        record = this.settings.getRecord(LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_ID);
        if (record[0] == LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_TRUE)
          this.loanCalculatorDisplayedFirstTime = true;
        else if (record[0] == LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_FALSE)
          this.loanCalculatorDisplayedFirstTime = false;
      }
    }
    catch (RecordStoreFullException e) {
      e.printStackTrace();
    }
    catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    }
    catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public void close()
  {
    if (this.settings != null)
      try {
        this.settings.closeRecordStore();
      }
      catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      }
      catch (RecordStoreException e) {
        e.printStackTrace();
      }
  }

  public void setDefaultCalculatorMode(int defaultCalculatorMode)
  {
    this.defaultCalculatorMode = defaultCalculatorMode;
    try
    {
      // Opens the store by name before writing instead of relying on the field; the cast keeps
      // only the low byte of the mode. The field is updated even if the write fails.
      this.settings = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
      this.settings.setRecord(DEFAULT_CALCULATOR_MODE_ID, new byte[] { (byte)defaultCalculatorMode }, 0, 1);
    }
    catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }
    catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public int getDefaultCalculatorMode()
  {
    return this.defaultCalculatorMode;
  }

  public void setLoanCalculatorDisplayedFirstTime(boolean loanCalculatorDisplayedFirstTime)
  {
    this.loanCalculatorDisplayedFirstTime = loanCalculatorDisplayedFirstTime;
    try
    {
      // Writes through the store opened in init; the field is updated even if the write fails.
      if (loanCalculatorDisplayedFirstTime)
        this.settings.setRecord(LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_ID, new byte[] { LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_TRUE }, 0, 1);
      else
        this.settings.setRecord(LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_ID, new byte[] { LOAN_CALCULATOR_DISPLAYED_FIRST_TIME_FALSE }, 0, 1);
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public boolean isLoanCalculatorDisplayedFirstTime()
  {
    return this.loanCalculatorDisplayedFirstTime;
  }
}
