/*
 * Draws one calculator key and turns a press into an action on the EditPanel. The background is a
 * three-frame sprite cut from standard_button.png: frame 0 is normal, 1 is pressed and 2 is
 * highlighted. The button type chosen in the constructor decides whether the face shows a text
 * label or an image label, and which font, shade size and offsets apply. press() shows frame 1 and
 * passes the type to EditPanel.handlePressedButton. A short-lived thread then puts back frame 2 or
 * 0. Repaints go through the owning ButtonPanel.
 */
package common.ui;

import com.nokia.mid.appl.calc2.Local;

import common.misc.GlobalParameters;
import common.util.Tools;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Graphical button used in the calculator application.
 * 
 */
public class Button extends UiComponent {
    
    /**
     * The IDs run without gaps from 0 to 28. ButtonPanel.addButton rejects any type outside
     * ADD_ID..SCROLL_DOWN_ID, so a new ID must stay inside that range. Otherwise the range check
     * there must be widened.
     */
    public static final int ADD_ID = 0;
    public static final int SUBSTRACT_ID = 1;
    public static final int MULTIPLY_ID = 2;
    public static final int DIVIDE_ID = 3;
    public static final int EQUALS_ID = 4;
    public static final int PERCENTAGE_ID = 5;
    public static final int SQUARE_ID = 6;
    public static final int SQUARE_ROOT_ID = 7;
    public static final int RECIPROCAL_ID = 8;
    
    public static final int SIN_ID = 9;
    public static final int COS_ID = 10;
    public static final int TAN_ID = 11;
    public static final int ASIN_ID = 12;
    public static final int ACOS_ID = 13;
    public static final int ATAN_ID = 14;
    
    public static final int FACTORIAL_ID = 15;
    public static final int POWER_ID = 16;
    
    public static final int LOG_ID = 17;
    public static final int LN_ID = 18;
    
    public static final int PI_ID = 19;
    
    public static final int DECIMAL_SEPARATOR_ID = 20;
    public static final int CHANGE_SIGN_ID = 21;
    public static final int LEFT_PARENTHESIS_ID = 22;
    public static final int RIGHT_PARENTHESIS_ID = 23;
    public static final int CLEAR_ID = 24;
    
    public static final int MEMORY_SAVE_ID = 25;
    public static final int MEMORY_RECALL_ID = 26;
    
    /**
     * Both scroll buttons use arrow_large.png. paint rotates the arrow 180 degrees for
     * SCROLL_DOWN_ID.
     */
    public static final int SCROLL_UP_ID = 27;
    public static final int SCROLL_DOWN_ID = 28;
    
    // Button shade size and vertical label offsets for Douglas 8 and similar displays
    protected static final int DOUGLAS_8_BUTTON_SHADE_SIZE = 3;
    /**
     * getLabelYOffset returns these as pixel shifts added to yPos for text labels. Types without
     * an entry get 0. The same values serve every display size that method lists, not only
     * DOUGLAS_8.
     */
    protected static final int DOUGLAS_8_Y_OFFSET_ADD_LABEL_STRING = 2;
    protected static final int DOUGLAS_8_Y_OFFSET_SUBSTRACT_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_EQUALS_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_PERCENTAGE_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_SQUARE_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_SQUARE_ROOT_LABEL_STRING = 3;
    protected static final int DOUGLAS_8_Y_OFFSET_SIN_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_COS_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_TAN_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_FACTORIAL_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_LOG_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_LN_LABEL_STRING = 1;
    /**
     * This is the only negative offset, so the decimal separator label is drawn 3 pixels above the
     * button's top edge plus 0.
     */
    protected static final int DOUGLAS_8_Y_OFFSET_DECIMAL_SEPARATOR_LABEL_STRING = -3;
    protected static final int DOUGLAS_8_Y_OFFSET_CHANGE_SIGN_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_CLEAR_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_MEMORY_SAVE_LABEL_STRING = 1;
    protected static final int DOUGLAS_8_Y_OFFSET_MEMORY_RECALL_LABEL_STRING = 1;
    
    // Draw the pressed button for 100 ms and then the not-pressed button again.
    protected static final int PRESSED_TIME = 100;
    
    // If the button label is drawn upon a pressed button, it should have a slight offset
    protected static final int PRESSED_BUTTON_LABEL_X_OFFSET = 2;
    protected static final int PRESSED_BUTTON_LABEL_Y_OFFSET = 1;
    
    /**
     * The type decides the label in the constructor and the offsets in getLabelYOffset. It is also
     * the value passed to EditPanel.handlePressedButton.
     */
    protected final int buttonType;
    /**
     * This is the only route repaint takes. While it is null, repaint does nothing, and that
     * includes the frame reset done by drawPressedButton's thread.
     */
    protected ButtonPanel buttonPanel = null;
    /**
     * While this is null, press() does nothing at all, not even the pressed frame.
     * ButtonPanel.setEditPanel fills it for every button added so far.
     */
    protected EditPanel editPanel = null;
    
    // Sprite containing the 'normal', 'pressed' and 'highlighted' button states
    public Sprite backgroundSprite = null;
    
    // Sprite used for drawing buttons based on image
    protected Sprite labelSprite = null;
    
    /**
     * getLabelXOffset and getLabelYOffset subtract this from the width and height before
     * centering. It stays 0 unless the constructor matches one of the listed display sizes, which
     * set it to 3.
     */
    protected int buttonShadeSize = 0;

    
    /**
     * Constructor of 'standard' button.
     * 
     * @param displaySize display size the button is laid out for
     * @param buttonType one of the *_ID constants
     */
    public Button(DisplaySizes displaySize, int buttonType) {
        super(displaySize);
        this.buttonType = buttonType;
        // The image holds three frames of equal width side by side, so each frame is a third of
        // the image width.
        backgroundImage = Tools.getInstance().loadImage("/images/standard_button.png");
        try {
            backgroundSprite = new Sprite(backgroundImage, backgroundImage.getWidth() / 3, backgroundImage.getHeight());
        } catch (IllegalArgumentException iae) {
        }
        // Frame 0, the normal state, is the one shown until the button is highlighted or pressed.
        backgroundSprite.setFrame(0);

        Image labelImage = null;
        // Most types get a text label. ASIN, ACOS, ATAN and POWER use an image glyph instead, as
        // do the two scroll types. Any type not listed gets an empty label and no sprite.
        switch (buttonType) {
            case Button.ADD_ID: label = GlobalParameters.ADD_LABEL; break;
            case Button.SUBSTRACT_ID: label = GlobalParameters.SUBSTRACT_LABEL; break;
            case Button.MULTIPLY_ID: label = GlobalParameters.MULTIPLY_LABEL; break;
            case Button.DIVIDE_ID: label = GlobalParameters.DIVIDE_LABEL_1; break;
            case Button.EQUALS_ID: label = GlobalParameters.EQUALS_LABEL; break;
            case Button.PERCENTAGE_ID: label = GlobalParameters.PERCENTAGE_LABEL; break;
            
            case Button.SQUARE_ID:
                label = GlobalParameters.SQUARE_LABEL_1;
                break;
                
            case Button.SQUARE_ROOT_ID: label = GlobalParameters.SQUARE_ROOT_LABEL; break;
            case Button.RECIPROCAL_ID: label = GlobalParameters.RECIPROCAL_LABEL; break;
            case Button.SIN_ID: label = GlobalParameters.SIN_LABEL; break;
            case Button.COS_ID: label = GlobalParameters.COS_LABEL; break;
            case Button.TAN_ID: label = GlobalParameters.TAN_LABEL; break;
            case Button.ASIN_ID:
                labelImage = Tools.getInstance().loadImage("/images/math.png");
                // math.png is cut into four equal frames, and the frame number picks the glyph: 0
                // ASIN, 1 ACOS, 2 ATAN, 3 POWER.
                labelSprite = new Sprite(labelImage, labelImage.getWidth() / 4, labelImage.getHeight());
                labelSprite.setFrame(0);
                break;
                
            case Button.ACOS_ID:
                labelImage = Tools.getInstance().loadImage("/images/math.png");
                labelSprite = new Sprite(labelImage, labelImage.getWidth() / 4, labelImage.getHeight());
                labelSprite.setFrame(1);
                break;
                
            case Button.ATAN_ID:
                labelImage = Tools.getInstance().loadImage("/images/math.png");
                labelSprite = new Sprite(labelImage, labelImage.getWidth() / 4, labelImage.getHeight());
                labelSprite.setFrame(2);
                break;
            case Button.FACTORIAL_ID:
                label = GlobalParameters.FACTORIAL_LABEL_1;
                break;
            case Button.POWER_ID:
                labelImage = Tools.getInstance().loadImage("/images/math.png");
                labelSprite = new Sprite(labelImage, labelImage.getWidth() / 4, labelImage.getHeight());
                labelSprite.setFrame(3);
                break;
            case Button.LOG_ID: label = GlobalParameters.LOG_LABEL; break;
            case Button.LN_ID: label = GlobalParameters.LN_LABEL; break;
            case Button.PI_ID: label = GlobalParameters.PI_LABEL; break;
            // Unlike the other labels, this one is localized text rather than a GlobalParameters
            // constant, so the key shows the separator for the current language.
            case Button.DECIMAL_SEPARATOR_ID: label = Local.getText(Local.QTJ_CALC2_MISC_DECIMAL_SEPARATOR); break;
            case Button.CHANGE_SIGN_ID: label = GlobalParameters.CHANGE_SIGN_LABEL; break;
            case Button.LEFT_PARENTHESIS_ID: label = GlobalParameters.LEFT_PARENTHESIS_LABEL; break;
            case Button.RIGHT_PARENTHESIS_ID: label = GlobalParameters.RIGHT_PARENTHESIS_LABEL; break;
            case Button.CLEAR_ID: label = GlobalParameters.CLEAR_LABEL; break;
            case Button.MEMORY_SAVE_ID: label = GlobalParameters.MEMORY_SAVE_LABEL; break;
            case Button.MEMORY_RECALL_ID: label = GlobalParameters.MEMORY_RECALL_LABEL; break;
            case Button.SCROLL_UP_ID:
            case Button.SCROLL_DOWN_ID:
                labelImage = Tools.getInstance().loadImage("/images/arrow_large.png");
                labelSprite = new Sprite(labelImage);
                break;
            // With label "", getLabelXOffset still takes the text branch: it measures a width of 0
            // and centers nothing.
            default: label = ""; labelSprite = null;
        }
        
	    // These display sizes use the medium system font and a shade of 3 pixels. Any other size
	    // keeps whatever font the component already had and a shade of 0.
	    if (displaySize == DisplaySizes.DOUGLAS_8 || displaySize == DisplaySizes.S60_3_2_SDK || displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD) {
	        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	        buttonShadeSize = DOUGLAS_8_BUTTON_SHADE_SIZE;
	    } else if (displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK) {
	        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            buttonShadeSize = DOUGLAS_8_BUTTON_SHADE_SIZE;
        }
	    
        
        // The size comes from one sprite frame. For example, a 180x40 image gives a 60x40 button.
        width = backgroundSprite.getWidth();
        height = backgroundSprite.getHeight();
    }

    
    // Override
    public synchronized void paint(Graphics g) {
        // The super call runs first, then the background frame is drawn, then the label on top of
        // it.
        super.paint(g);
        
        if (backgroundSprite != null) {
            backgroundSprite.paint(g);
        }
        
        if (label != null) {
            g.setColor(GlobalParameters.COLOR_BUTTON_LABEL);
            // The font field is saved here because the divide and decimal separator branches below
            // replace it. getLabelXOffset reads the field, so those labels are centered using the
            // bold large font that actually draws them.
            Font normalFont = font;
            if (buttonType == Button.DECIMAL_SEPARATOR_ID || buttonType == Button.DIVIDE_ID) {
                if (displaySize == DisplaySizes.DOUGLAS_8 || displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    g.setFont(font);
                } else if (displaySize == DisplaySizes.S60_3_2_SDK || displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    g.setFont(font);
                } else if (displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV || displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    g.setFont(font);
                } else if (displaySize == DisplaySizes.TUBE_PORTRAIT_NAV || displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    g.setFont(font);
                }
            }
            // Frame 1 is the pressed button
            if (backgroundSprite.getFrame() == 1) {
                // When pressed, the label moves 2 pixels right and 1 pixel down, which follows the
                // pressed frame.
                g.drawString(label, xPos + getLabelXOffset() + PRESSED_BUTTON_LABEL_X_OFFSET, yPos + getLabelYOffset() + PRESSED_BUTTON_LABEL_Y_OFFSET, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(label, xPos + getLabelXOffset(), yPos + getLabelYOffset(), Graphics.TOP | Graphics.LEFT);
            }
            // Restoring both the field and the Graphics font keeps the bold large font from
            // leaking into later offset calculations and into other components drawn with the same
            // Graphics.
            font = normalFont;
            g.setFont(font);
        }
        
        // The transform is set on every paint rather than once. Only SCROLL_DOWN_ID uses the
        // rotated arrow.
        if (labelSprite != null) {
            if (buttonType == Button.SCROLL_DOWN_ID) {
                labelSprite.setTransform(Sprite.TRANS_ROT180);
            } else {
                labelSprite.setTransform(Sprite.TRANS_NONE);
            }
            if (backgroundSprite.getFrame() == 1) {
                // The label sprite has no position of its own, so it is placed from xPos and yPos
                // on each paint, with the same shift for the pressed state as text labels get.
                labelSprite.setPosition(xPos + getLabelXOffset() + PRESSED_BUTTON_LABEL_X_OFFSET, yPos + getLabelYOffset() + PRESSED_BUTTON_LABEL_Y_OFFSET);
            } else {
                labelSprite.setPosition(xPos + getLabelXOffset(), yPos + getLabelYOffset());
            }
            labelSprite.paint(g);
        }
    }

    
    // Override
    public void repaint() {
        // This goes through the panel, which in turn asks its CalculatorCanvas to repaint. The
        // whole canvas is redrawn, not just this button.
        if (buttonPanel != null) buttonPanel.repaint();
    }
    
    
    // Override
    public void setXPos(int xPos) {
        super.setXPos(xPos);
        // The background sprite carries its own position, so each coordinate setter has to copy
        // both values into it. Otherwise paint would draw the frame at a stale place.
        backgroundSprite.setPosition(xPos, yPos);
    }

    
    // Override
    public void setYPos(int yPos) {
        super.setYPos(yPos);
        // This keeps the sprite's position in step with the new yPos.
        backgroundSprite.setPosition(xPos, yPos);
    }

    
    public synchronized void press() {
        // "trigger" an action on the EditPanel
        if (editPanel != null) {
            // The pressed frame is shown before the edit panel handles the key.
            drawPressedButton();
            editPanel.handlePressedButton(buttonType);
        }
    }

    
    /**
     * @param buttonPanel The buttonPanel to set.
     */
    public void setButtonPanel(ButtonPanel buttonPanel) {
        this.buttonPanel = buttonPanel;
    }

    
    /**
     * @return Returns the buttonPanel.
     */
    public ButtonPanel getButtonPanel() {
        return buttonPanel;
    }
    
    
    /**
     * @param editPanel The editPanel to set.
     */
    public void setEditPanel(EditPanel editPanel) {
        this.editPanel = editPanel;
    }

    
    /**
     * @return Returns the editPanel.
     */
    public EditPanel getEditPanel() {
        return editPanel;
    }
    
    
    /**
     * Shows frame 1 at once. A new thread then waits PRESSED_TIME (100) through a timed wait on
     * its own monitor, and a repaint brings the button back. Each press starts its own thread.
     */
    protected void drawPressedButton() {
        backgroundSprite.setFrame(1);
        repaint();
        
        // Restore the highlighted (frame 2) or normal (frame 0) state after a short delay
        Thread thread = new Thread() {
            public synchronized void run() {
                try {
                    wait(PRESSED_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // highlighted is read after the delay, so if the highlight moved onto or off this
                // button while it was pressed, the restored frame follows the current state.
                if (highlighted) {
                    backgroundSprite.setFrame(2);
                } else {
                    backgroundSprite.setFrame(0);
                }
                repaint();
            }
        };
        thread.start();
    }
    

    /**
     * Centers within the width minus the shade, truncating toward zero. For example, width 60,
     * shade 3 and a label 15 pixels wide give (60 - 3 - 15) / 2 = 21. A text label takes
     * precedence over a sprite label.
     */
    protected int getLabelXOffset() {
        if (label != null) {
            // Center the label horizontally
            return (width - buttonShadeSize - font.stringWidth(label)) / 2;
        } else if (labelSprite != null) {
            // Center the label horizontally
            return (width - buttonShadeSize - labelSprite.getWidth()) / 2;
        } else {
            return 0;
        }
    }
    
    
    /**
     * Display sizes missing from this list get 0. The listed ones get the fixed per-type offsets
     * for text labels, or vertical centering for image labels. For example, height 40, shade 3 and
     * a 17-pixel sprite give (40 - 3 - 17) / 2 = 10.
     */
    protected int getLabelYOffset() {
        // If exact sizes are unknown, do not mess up the layout
        if (displaySize != DisplaySizes.DOUGLAS_8 && displaySize != DisplaySizes.S60_3_1 && displaySize != DisplaySizes.S60_3_1_OLD && displaySize != DisplaySizes.S60_3_2_SDK && displaySize != DisplaySizes.S60_3_2_LANDSCAPE_SDK && displaySize != DisplaySizes.S60_3_1_LANDSCAPE_SDK && displaySize != DisplaySizes.TUBE_LANDSCAPE_NAV && displaySize != DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD && displaySize != DisplaySizes.TUBE_LANDSCAPE_GAME && displaySize != DisplaySizes.TUBE_PORTRAIT_GAME && displaySize != DisplaySizes.TUBE_PORTRAIT_NAV && displaySize != DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
            return 0;
        }
        if (label != null) {
            // Move all text in button within the boundaries of the buttons
            switch (buttonType) {
                case ADD_ID: return DOUGLAS_8_Y_OFFSET_ADD_LABEL_STRING;
                case SUBSTRACT_ID: return DOUGLAS_8_Y_OFFSET_SUBSTRACT_LABEL_STRING;
                case EQUALS_ID: return DOUGLAS_8_Y_OFFSET_EQUALS_LABEL_STRING;
                case PERCENTAGE_ID: return DOUGLAS_8_Y_OFFSET_PERCENTAGE_LABEL_STRING;
                case SQUARE_ID: return DOUGLAS_8_Y_OFFSET_SQUARE_LABEL_STRING;
                case SQUARE_ROOT_ID: return DOUGLAS_8_Y_OFFSET_SQUARE_ROOT_LABEL_STRING;
                case SIN_ID: return DOUGLAS_8_Y_OFFSET_SIN_LABEL_STRING;
                case COS_ID: return DOUGLAS_8_Y_OFFSET_COS_LABEL_STRING;
                case TAN_ID: return DOUGLAS_8_Y_OFFSET_TAN_LABEL_STRING;
                case FACTORIAL_ID: return DOUGLAS_8_Y_OFFSET_FACTORIAL_LABEL_STRING;
                case LOG_ID: return DOUGLAS_8_Y_OFFSET_LOG_LABEL_STRING;
                case LN_ID: return DOUGLAS_8_Y_OFFSET_LN_LABEL_STRING;
                case DECIMAL_SEPARATOR_ID: return DOUGLAS_8_Y_OFFSET_DECIMAL_SEPARATOR_LABEL_STRING;
                case CHANGE_SIGN_ID: return DOUGLAS_8_Y_OFFSET_CHANGE_SIGN_LABEL_STRING;
                case CLEAR_ID: return DOUGLAS_8_Y_OFFSET_CLEAR_LABEL_STRING;
                case MEMORY_SAVE_ID: return DOUGLAS_8_Y_OFFSET_MEMORY_SAVE_LABEL_STRING;
                case MEMORY_RECALL_ID: return DOUGLAS_8_Y_OFFSET_MEMORY_RECALL_LABEL_STRING;
                // MULTIPLY, DIVIDE, RECIPROCAL, PI, the parentheses and any other text label not
                // listed are drawn at the top edge.
                default: return 0;
            }
        } else if (labelSprite != null) {
            // Center the label vertically
            return (height - buttonShadeSize - labelSprite.getHeight()) / 2;
        } else {
            return 0;
        }
    }

    
    /**
     * @param highlighted The highlighted to set.
     */
    public void setHighlighted(boolean highlighted) {
        // This jumps straight to frame 2 or 0, even if a press is still showing frame 1.
        // drawPressedButton's thread later sets the frame from the same flag, so the two agree.
        super.setHighlighted(highlighted);
        if (highlighted) {
            backgroundSprite.setFrame(2);
        } else {
            backgroundSprite.setFrame(0);
        }
    }

}
