/*
 * MIDlet entry point that sets up the shared display, configuration and settings managers and
 * shows the remembered default calculator at once. A background thread then builds the other
 * calculator and the loan form. The getters for the three screens block on this object's monitor
 * until that thread sets asynchronousLoadingFinished and notifies.
 */
package common.control;

import common.util.Tools;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import loan.LoanForm;

import scientific.ScientificCanvas;

import standard.StandardCanvas;

public final class Calculator2 extends MIDlet
{
  StandardCanvas standardCalculator = null;

  ScientificCanvas scientificCalculator = null;

  LoanForm loanCalculator = null;

  /**
   * Set by the loader thread; the getters wait while it is false.
   */
  boolean asynchronousLoadingFinished = false;

  private Alert alert;

  public void closeMIDlet()
  {
    // Closes the settings store before telling the platform the MIDlet has ended.
    destroyApp(true);

    notifyDestroyed();
  }

  /**
   * Waits even when this calculator was built in startApp, so it returns only after background
   * loading ends; after an interruption it prints the trace and returns the field as it is,
   * possibly null. The other two getters work the same way.
   */
  public synchronized StandardCanvas getStandardCalculator()
  {
    if (!this.asynchronousLoadingFinished) {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return this.standardCalculator;
  }

  public synchronized ScientificCanvas getScientificCalculator()
  {
    if (!this.asynchronousLoadingFinished) {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return this.scientificCalculator;
  }

  public synchronized LoanForm getLoanCalculator()
  {
    if (!this.asynchronousLoadingFinished) {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return this.loanCalculator;
  }

  protected void startApp()
  {
    // Must come before any screen is pushed, because DisplayManager.push uses the Display set
    // here.
    DisplayManager.getInstance().init(Display.getDisplay(this));

    ConfigurationManager.getInstance().init(this);
    SettingsManager.getInstance().init();

    // Writing the mode back stores it in the record store; a stored mode equal to neither ID shows
    // no screen and starts no loader.
    if (SettingsManager.getInstance().getDefaultCalculatorMode() == StandardCanvas.ID) {
      this.standardCalculator = new StandardCanvas(this);
      DisplayManager.getInstance().push(this.standardCalculator);

      SettingsManager.getInstance().setDefaultCalculatorMode(StandardCanvas.ID);

      loadCalculatorAsynchronously(ScientificCanvas.ID);
    }
    else if (SettingsManager.getInstance().getDefaultCalculatorMode() == ScientificCanvas.ID) {
      this.scientificCalculator = new ScientificCanvas(this);
      DisplayManager.getInstance().push(this.scientificCalculator);

      SettingsManager.getInstance().setDefaultCalculatorMode(ScientificCanvas.ID);

      loadCalculatorAsynchronously(StandardCanvas.ID);
    }
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
    SettingsManager.getInstance().close();
  }

  /**
   * Builds the loan form, together with whichever calculator startApp did not create.
   */
  private synchronized void loadCalculatorAsynchronously(int calculatorId) {
    final int calculatorId_ = calculatorId;

    Thread thread = new Thread() {
      public synchronized void run() {
        if (calculatorId_ == StandardCanvas.ID)
          standardCalculator = new StandardCanvas(Calculator2.this);
        else if (calculatorId_ == ScientificCanvas.ID) {
          scientificCalculator = new ScientificCanvas(Calculator2.this);
        }
        loanCalculator = new LoanForm(Calculator2.this);

        // The flag is set before notify, and notify runs while holding this MIDlet's monitor, the
        // one the getters wait on.
        asynchronousLoadingFinished = true;

        synchronized (Calculator2.this) {
          Calculator2.this.notify();
        }
        Tools.getInstance().triggerGarbageCollection();
      }
    };
    thread.start();
  }
  public void showError(String title, String text) {
    Alert alert = new Alert(title, text, null, AlertType.ERROR);
    // -2 is Alert.FOREVER, so the alert stays until dismissed; it is set directly on the Display
    // rather than through DisplayManager's stack.
    alert.setTimeout(-2);
    Display.getDisplay(this).setCurrent(alert);
  }
}
