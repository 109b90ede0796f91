/*
 * Keeps a stack of screens and shows its top on the Display passed to init, which must be called
 * before any push or pop. Alerts are shown over the top screen without being stacked, so the
 * display goes back to that screen when they are dismissed.
 */
package common.control;

import common.util.Tools;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class DisplayManager
{
  private static final DisplayManager instance = new DisplayManager();

  private Display display = null;

  private final Stack stack = new Stack();

  private DisplayManager()
  {
  }

  public static DisplayManager getInstance()
  {
    return instance;
  }

  public synchronized void init(Display display)
  {
    this.display = display;
  }

  public synchronized void push(Displayable displayable)
  {
    this.stack.push(displayable);
    this.display.setCurrent(displayable);

    Tools.getInstance().triggerGarbageCollection();
  }

  public synchronized void push(Alert alert)
  {
    // With no screen to return to, the alert is dropped.
    if (this.stack.empty())
      return;
    Displayable displayable = (Displayable)this.stack.peek();
    this.display.setCurrent(alert, displayable);

    Tools.getInstance().triggerGarbageCollection();
  }

  public synchronized void pop()
  {
    if (this.stack.empty())
      return;
    this.stack.pop();

    // Popping the last screen leaves the display as it is.
    if (!this.stack.empty()) {
      Displayable displayable = (Displayable)this.stack.peek();
      this.display.setCurrent(displayable);
    }

    Tools.getInstance().triggerGarbageCollection();
  }

  public synchronized void pop(Alert alert)
  {
    if (this.stack.empty())
      return;
    // Replaces the top screen with an alert that, once dismissed, shows the screen below it; if
    // only one screen was stacked, the stack empties and the alert is not shown.
    if (alert != null) {
      this.stack.pop();

      push(alert);
    } else {
      pop();
    }
  }
}
