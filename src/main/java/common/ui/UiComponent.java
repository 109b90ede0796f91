package common.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the components drawn on a calculator canvas: buttons, button panels and edit panels.
 * 
 */
public abstract class UiComponent {
    
    // The display size the component is laid out for
    protected final DisplaySizes displaySize;
    
    protected int xPos = 0;
    protected int yPos = 0;
    protected int width = 0;
    protected int height = 0;
    
    protected String label = null;
    
    // Layouts that do not choose a font of their own use the default font
    protected Font font = Font.getDefaultFont();
    
    protected Image backgroundImage = null;
    
    protected boolean highlighted = false;

    
    public UiComponent(DisplaySizes displaySize) {
        this.displaySize = displaySize;
    }

    
    /**
     * Paints the component; subclasses draw their contents after calling this.
     * 
     * @param g graphics to draw on
     */
    public void paint(Graphics g) {
        g.setFont(font);
    }

    
    /**
     * Requests a repaint of the canvas the component is drawn on.
     */
    public void repaint() {
    }

    
    /**
     * Handles a key press on the canvas the component is drawn on.
     * 
     * @param keyCode key code of the pressed key
     * @param gameAction game action of the pressed key
     */
    public void keyPressed(int keyCode, int gameAction) {
    }

    
    public void setXPos(int xPos) {
        this.xPos = xPos;
    }

    
    public void setYPos(int yPos) {
        this.yPos = yPos;
    }

    
    public int getYPos() {
        return yPos;
    }

    
    public int getWidth() {
        return width;
    }

    
    public int getHeight() {
        return height;
    }

    
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

}
