/*
 * Slides a panel of eight extra calculator buttons vertically between a hidden and a visible
 * position, and draws it with its buttons. The constructor picks a size, x position and the two
 * target y positions from the display size, places the panel at the hidden y, and adds the
 * buttons. animate starts a background thread that repeatedly calls move and repaints until
 * checkMoveCondition reports the target reached. It then tells a StandardCanvas which state to
 * enter. The panel's yPos and each button's y are shared between that thread and the painting
 * code.
 */
package standard;

import common.control.ConfigurationManager;
import common.misc.GlobalParameters;
import common.ui.Button;
import common.ui.ButtonPanel;
import common.ui.DisplaySizes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class AdditionalFunctionsButtonPanel extends ButtonPanel
{
    
    /**
     * DOUGLAS_8 constants give the panel's size, x position and two y positions; the animation
     * covers the gap between them, 250 - 187 = 63 pixels.
     */
    private static final int DOUGLAS_8_WIDTH = 238;
    private static final int DOUGLAS_8_HEIGHT = 50;
    private static final int DOUGLAS_8_X_POS = 4;
    private static final int DOUGLAS_8_Y_POS_VISIBLE = 187;
    private static final int DOUGLAS_8_Y_POS_NOT_VISIBLE = 250;
    private static final int DOUGLAS_8_SPACING = 0;
    
    
    /**
     * Used for the landscape and tube display sizes, which keep the DOUGLAS_8 width, height and x
     * but sit 40 pixels higher (147 to 210), so the travel is still 63 pixels.
     */
    private static final int S60_3_2_LS_Y_POS_VISIBLE = 147;
    private static final int S60_3_2_LS_Y_POS_NOT_VISIBLE = 210;
    
    
    /**
     * Targets for the animation: moving in stops once yPos is at or above yPosVisible, moving out
     * stops once it is at or below yPosNotVisible. For a display size that no branch below
     * matches, both stay 0, so neither loop runs and animate only switches the canvas state.
     */
    private int yPosVisible = 0;
    private int yPosNotVisible = 0;
    /**
     * Pixels per animation step and the wait in milliseconds between steps, both read once from
     * ConfigurationManager when the panel is built; the period is read by the animation thread.
     */
    private int verticalMoveDelta = ConfigurationManager.getInstance().getVerticalMoveDelta();
    int verticalMovePeriod = ConfigurationManager.getInstance().getVerticalMovePeriod();

    public AdditionalFunctionsButtonPanel(DisplaySizes displaySize)
    {
        super(displaySize);
        
        if (displaySize == DisplaySizes.DOUGLAS_8 || displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD)
        {
            this.width = AdditionalFunctionsButtonPanel.DOUGLAS_8_WIDTH;
            this.height = AdditionalFunctionsButtonPanel.DOUGLAS_8_HEIGHT;
            this.xPos = AdditionalFunctionsButtonPanel.DOUGLAS_8_X_POS;
            this.yPosVisible = AdditionalFunctionsButtonPanel.DOUGLAS_8_Y_POS_VISIBLE;
            this.yPosNotVisible = AdditionalFunctionsButtonPanel.DOUGLAS_8_Y_POS_NOT_VISIBLE;
            this.spacing = AdditionalFunctionsButtonPanel.DOUGLAS_8_SPACING;
        }
        else if (displaySize == DisplaySizes.S60_3_2_SDK)
        {
            this.width = AdditionalFunctionsButtonPanel.DOUGLAS_8_WIDTH;
            this.height = AdditionalFunctionsButtonPanel.DOUGLAS_8_HEIGHT;
            this.xPos = AdditionalFunctionsButtonPanel.DOUGLAS_8_X_POS;
            this.yPosVisible = AdditionalFunctionsButtonPanel.DOUGLAS_8_Y_POS_VISIBLE;
            this.yPosNotVisible = AdditionalFunctionsButtonPanel.DOUGLAS_8_Y_POS_NOT_VISIBLE;
            this.spacing = AdditionalFunctionsButtonPanel.DOUGLAS_8_SPACING;
        }
        else if (displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK)
        {
            this.width = AdditionalFunctionsButtonPanel.DOUGLAS_8_WIDTH;
            this.height = AdditionalFunctionsButtonPanel.DOUGLAS_8_HEIGHT;
            this.xPos = AdditionalFunctionsButtonPanel.DOUGLAS_8_X_POS;
            this.yPosVisible = AdditionalFunctionsButtonPanel.S60_3_2_LS_Y_POS_VISIBLE;
            this.yPosNotVisible = AdditionalFunctionsButtonPanel.S60_3_2_LS_Y_POS_NOT_VISIBLE;
            this.spacing = AdditionalFunctionsButtonPanel.DOUGLAS_8_SPACING;
        }
        else if (displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV 
        	|| displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD 
        	|| displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME
        	|| displaySize == DisplaySizes.TUBE_PORTRAIT_GAME
        	|| displaySize == DisplaySizes.TUBE_PORTRAIT_NAV
        	|| displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD )
        {
            this.width = AdditionalFunctionsButtonPanel.DOUGLAS_8_WIDTH;
            this.height = AdditionalFunctionsButtonPanel.DOUGLAS_8_HEIGHT;
            this.xPos = AdditionalFunctionsButtonPanel.DOUGLAS_8_X_POS;
            this.yPosVisible = AdditionalFunctionsButtonPanel.S60_3_2_LS_Y_POS_VISIBLE;
            this.yPosNotVisible = AdditionalFunctionsButtonPanel.S60_3_2_LS_Y_POS_NOT_VISIBLE;
            this.spacing = AdditionalFunctionsButtonPanel.DOUGLAS_8_SPACING;
        }
        
        // Every panel starts at its hidden position, so a move-out before any move-in finds its
        // condition already false and only changes the canvas state.
        this.yPos = yPosNotVisible;
        
        // Buttons are added in this order and paint draws them in the same order.
        this.addButton(Button.RECIPROCAL_ID);
        this.addButton(Button.PERCENTAGE_ID);
        this.addButton(Button.SQUARE_ID);
        this.addButton(Button.SQUARE_ROOT_ID);
        this.addButton(Button.CHANGE_SIGN_ID);
        this.addButton(Button.MEMORY_SAVE_ID);
        this.addButton(Button.MEMORY_RECALL_ID);
        this.addButton(Button.CLEAR_ID);
    }

    /**
     * The base panel is painted first so that each button is drawn over it.
     */
    public void paint(Graphics graphics)
    {
	    super.paint(graphics);

        for (int i = 0; i < this.buttons.size(); i++)
        {
            Button button = (Button)this.buttons.elementAt(i);
            
            button.paint(graphics);
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
	    super.commandAction(command, displayable);
	    
	    // Select is the only command handled here: after the base handling, a StandardCanvas is
	    // asked to enter its moving-out state. Other canvas types get no extra handling.
	    if (command == GlobalParameters.COMMAND_SELECT)
	    {
	        if (this.calculatorCanvas instanceof StandardCanvas)
            {
                ((StandardCanvas)this.calculatorCanvas).changeState(StandardCanvas.STATE_ADDITIONAL_FUNCTIONS_MOVING_OUT);
            }
	    }
	}

    /**
     * Returns at once; the lock on the panel covers only creating and starting the thread, not the
     * animation itself.
     */
    public synchronized void animate(final boolean moveIn)
    {
        Thread thread = new Thread()
        {
            // run is synchronized on the thread object so that wait() below holds that monitor;
            // the wait then serves as a timed pause between frames.
            public synchronized void run()
            {
                // Each pass moves one step, then repaints. For example, moving in with a delta of
                // 7 from 250 takes 9 steps to reach 187.
                while (AdditionalFunctionsButtonPanel.this.checkMoveCondition(moveIn))
                {
                    if (moveIn)
                        AdditionalFunctionsButtonPanel.this.move(true);
                    else
                        AdditionalFunctionsButtonPanel.this.move(false);
                        
                    // Called from inside the thread subclass, this resolves to the panel's own
                    // repaint.
                    repaint();

                    try
                    {
                        wait(AdditionalFunctionsButtonPanel.this.verticalMovePeriod);
                    }
                    catch (InterruptedException exception)
                    {
                        // An interrupt only prints the trace; the loop keeps going until the
                        // position condition fails.
                        exception.printStackTrace();
                    }
                }
                
                // the animation has finished, so let the canvas switch its state
                if (calculatorCanvas instanceof StandardCanvas)
                {
                    StandardCanvas standardCanvas = (StandardCanvas)calculatorCanvas;
                    
                    if (moveIn)
                        standardCanvas.changeState(StandardCanvas.STATE_ADDITIONAL_FUNCTIONS);
                    else
                        standardCanvas.changeState(StandardCanvas.STATE_NON_ADDITIONAL_FUNCTIONS);
                }
                
            }
        };
        
        thread.start();
    }
    
    /**
     * Shifts the panel and every button by the same delta so the buttons keep their place inside
     * the panel; moving in means decreasing y.
     */
    final void move(boolean moveIn)
    {              
        if (moveIn)
            this.yPos -= verticalMoveDelta;
        else
            this.yPos += verticalMoveDelta;
        
        // move all the buttons in the panel
        for (int i = 0; i < this.buttons.size(); i++)
        {
            Button button = (Button)this.buttons.elementAt(i);
            if (moveIn)
                button.setYPos(button.getYPos() - verticalMoveDelta);
            else
            button.setYPos(button.getYPos() + verticalMoveDelta);
        }
    }
    
    /**
     * The comparisons are strict and steps are whole deltas, so the loop stops at the first
     * position on or past the target. With a 63-pixel gap and a delta of 10, moving in goes 250,
     * 240, …, 180 and ends 7 pixels past 187.
     */
    final boolean checkMoveCondition(boolean moveIn)
    {
        if (moveIn)
        {
            return (this.yPos > this.yPosVisible);
        }
        else
        {
            return (this.yPos < this.yPosNotVisible);
        }
    }
}
