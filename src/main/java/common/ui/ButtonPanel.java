package common.ui;

import common.misc.GlobalParameters;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Grid of Buttons filled row by row. Navigation keys move the highlight with wrap-around, and
 * SELECT presses the highlighted button.
 */
public abstract class ButtonPanel extends UiComponent {

    protected static final int NUMBER_OF_COLUMNS = 4;
    
    protected static final int NUMBER_OF_COLUMNS_PORTRAIT = 5;
    
    public CalculatorCanvas calculatorCanvas = null;
    protected EditPanel editPanel = null;

    protected Vector buttons = new Vector();
    protected Button highlightedButton = null;
    protected int highlightedButtonIndex = 0;
    
    protected int spacing = 0;
    protected int numberOfRows = 0;
    
    protected int currentRowIndex = 0;
    protected int previousRowIndex = 0;
    protected int currentColumnIndex = 0;
    
    /**
     * This stays 4 unless the constructor matches one of the listed widths.
     */
    protected int columns = NUMBER_OF_COLUMNS;
    
    protected int width;

    
    public ButtonPanel(DisplaySizes displaySize) {
	    super(displaySize);
        
        width = displaySize.getWidth();
        
        // Adjust # of columns based on number of pixels available
        if (width == 240) {
            columns = NUMBER_OF_COLUMNS;
        } else if (width == 320) {
            columns = NUMBER_OF_COLUMNS_PORTRAIT;
        } else if (width == 502 || width == 360 || width == 298 || width == 251) {
            columns = NUMBER_OF_COLUMNS_PORTRAIT;
        }
	}
    

    // Override
    public void repaint() {
        if (calculatorCanvas != null) calculatorCanvas.repaint();
    }
    
        
    // Override
    public void commandAction(Command command, Displayable displayable) {
	    if (command == GlobalParameters.COMMAND_SELECT) {
            // This requires at least one added button, because highlightedButton is set only by
            // addButton.
            highlightedButton.press();
        }
    }

    
    // Override
    public void keyPressed(int possibleHotKey, int gameAction) {
        // Number keys 2, 4, 6 and 8 do not move the highlight
        if (possibleHotKey != '2' && possibleHotKey != '4' && possibleHotKey != '6' && possibleHotKey != '8') {
            // These letter codes are excluded even when the device maps them to a direction game
            // action, so they never move the highlight.
            if (gameAction == Canvas.UP && possibleHotKey != 'r') {
                highlightButtonAbove();
            } else if (gameAction == Canvas.RIGHT && possibleHotKey != 'g') {
                highlightRightButton();
            } else if (gameAction == Canvas.DOWN && possibleHotKey != 'v') {
                highlightButtonBelow();
            } else if (gameAction == Canvas.LEFT && possibleHotKey != 'd') {
                highlightLeftButton();
            }
        }
        
        // Row and column are recomputed after every key, including keys that did not move the
        // highlight.
        calcCurrentRowsAndColumn();
    }
    
    
    /**
     * @param calculatorCanvas The calculatorCanvas to set.
     */
    public void setCalculatorCanvas(CalculatorCanvas calculatorCanvas) {
        this.calculatorCanvas = calculatorCanvas;
    }

    
    /**
     * @return Returns the calculatorCanvas.
     */
    public CalculatorCanvas getCalculatorCanvas() {
        return calculatorCanvas;
    }
    
    
    /**
     * @param editPanel The editPanel to set.
     */
    public void setEditPanel(EditPanel editPanel) {
        this.editPanel = editPanel;
        // Only buttons already added receive the panel, because addButton does not set it. Call
        // this after all addButton calls.
        for (int i=0; i<buttons.size(); i++) {
            ((Button)buttons.elementAt(i)).setEditPanel(editPanel);
        }
    }

    
    /**
     * @return Returns the editPanel.
     */
    public EditPanel getEditPanel() {
        return editPanel;
    }
    
    
    public Button getHighlightedButton() {
        return highlightedButton;
    }
    
    
    protected void addButton(int buttonType) {
        // Out-of-range types are dropped silently.
        if (buttonType < Button.ADD_ID || buttonType > Button.SCROLL_DOWN_ID) {
            return;
        }
        
        // With 4 columns and 6 existing buttons, the new button goes to row 1, column 2.
        int numberOfButtonsInCurrentRow = buttons.size() % columns;
        int numberOfFullRows = buttons.size() / columns;
        
        Button button = new Button(displaySize, buttonType);
        button.setButtonPanel(this);
        
        // Every column and row is preceded by one spacing. For width 40, spacing 2 and column 2:
        // 80 + 3*2 = 86. Positions are fixed relative to the panel at the time the button is
        // added.
        int xPosButton = (numberOfButtonsInCurrentRow * button.getWidth()) + ((1 + numberOfButtonsInCurrentRow) * spacing);
        int yPosButton = (numberOfFullRows * button.getHeight()) + ((1 + numberOfFullRows) * spacing);
        button.setXPos(xPos + xPosButton);
        button.setYPos(yPos + yPosButton);

        buttons.addElement(button);
        
        // First added button is highlighted
        if (buttons.size() == 1) {
            button.setHighlighted(true);
            highlightedButton = button;
        }

        // Calculate number of full rows
        numberOfRows = buttons.size() / columns;
        
        // If the current row is not a full row, add 1 to the number of rows
        if (buttons.size() % columns != 0) numberOfRows++;
    }
    
    
    /**
     * Moves the highlight one row up, wrapping around to the bottom.
     */
    protected void highlightButtonAbove() {
        highlightedButton.setHighlighted(false);

        highlightedButtonIndex -= columns;
        
        // Wrap around to the bottom row if we moved above the first row
        if (highlightedButtonIndex < 0) {
            // With 4 columns and 10 buttons (3 rows): index 1 becomes -3, then 9. Index 3 becomes
            // -1, then 11, which is clamped to the last button, 9.
            highlightedButtonIndex = highlightedButtonIndex + (numberOfRows * columns);
            if (highlightedButtonIndex > buttons.size() - 1) highlightedButtonIndex = buttons.size() - 1;
        }

        highlightedButton = (Button)buttons.elementAt(highlightedButtonIndex);
        highlightedButton.setHighlighted(true);
    }

    
    /**
     * Moves the highlight one button to the right, wrapping around to the first button.
     */
    protected void highlightRightButton() {
        highlightedButton.setHighlighted(false);

        if (highlightedButtonIndex == buttons.size() - 1) {
            highlightedButtonIndex = 0;
        } else {
            highlightedButtonIndex++;
        }

        highlightedButton = (Button)buttons.elementAt(highlightedButtonIndex);
        highlightedButton.setHighlighted(true);
    }

    
    /**
     * Moves the highlight one row down, wrapping around to the top.
     */
    protected void highlightButtonBelow() {
        highlightedButton.setHighlighted(false);

        highlightedButtonIndex += columns;

        // Wrap around to the top row if we moved past the last button
        if (highlightedButtonIndex > buttons.size() - 1) {
            // With 4 columns and 10 buttons (3 rows): index 9 becomes 13, then 1. Index 7 becomes
            // 11, then -1, which falls back to the last button, 9.
            highlightedButtonIndex = highlightedButtonIndex - (numberOfRows * columns);
            if (highlightedButtonIndex < 0) highlightedButtonIndex = buttons.size() - 1;
        }

        highlightedButton = (Button)buttons.elementAt(highlightedButtonIndex);
        highlightedButton.setHighlighted(true);
    }

    
    /**
     * Moves the highlight one button to the left, wrapping around to the last button.
     */
    protected void highlightLeftButton() {
        highlightedButton.setHighlighted(false);

        if (highlightedButtonIndex == 0) {
            highlightedButtonIndex = buttons.size() - 1;
        } else {
            highlightedButtonIndex--;
        }

        highlightedButton = (Button)buttons.elementAt(highlightedButtonIndex);
        highlightedButton.setHighlighted(true);
    }
    
    
    protected void calcCurrentRowsAndColumn() {
        // previousRowIndex keeps the row from before this key.
        previousRowIndex = currentRowIndex;
        currentRowIndex = highlightedButtonIndex / columns;
        currentColumnIndex = highlightedButtonIndex % columns;
    }

}
