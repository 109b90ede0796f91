/*
 * Draws and handles three special calculator buttons chosen by id: a star key with an arrow pair,
 * a hash key that also shows the decimal separator, and a round middle key whose surrounding
 * directions stand for add, subtract, multiply, divide and equals. The constructor loads images
 * and picks positions and offsets per display size; paint then draws whichever kind this button
 * is. Pressing works through short-lived threads: pressMiddleButton records which direction was
 * pressed, forwards it to the edit panel and repaints. A timer thread then clears the press after
 * Button.PRESSED_TIME and repaints again. drawPressedButton does the same for the star and hash
 * keys by switching the background sprite frame. Repaints go through the CalculatorCanvas set by
 * setCalculatorCanvas.
 */
package standard;

import com.nokia.mid.appl.calc2.Local;

import common.misc.GlobalParameters;
import common.ui.Button;
import common.ui.CalculatorCanvas;
import common.ui.DisplaySizes;
import common.util.Tools;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StandaloneButton extends Button
{
    /**
     * Ids for the three kinds of button this class handles; any other id leaves all layout to the
     * base Button.
     */
    public final static int STAR_ID                         = 29;
    public final static int HASH_ID                         = 30;
    public final static int MIDDLE_ID                       = 31;
    
    private final static int DOUGLAS_8_STAR_BUTTON_X_POS       = 2;
    private final static int DOUGLAS_8_HASH_BUTTON_X_POS       = 180;
    private final static int DOUGLAS_8_STAR_HASH_BUTTON_Y_POS  = 170;
    
    // Coordinates for the middle button show the position of the background sprite
    private final static int DOUGLAS_8_MIDDLE_BUTTON_X_POS     = 70;
    /**
     * Top-left of the middle button sprite for the DOUGLAS_8 group of sizes; the landscape group
     * uses the same x with y 106.
     */
    private final static int DOUGLAS_8_MIDDLE_BUTTON_Y_POS     = 136;
    
    // Positions for the string labels
    private final static int DOUGLAS_8_ADD_LABEL_X_POS         = 112;
    /**
     * Top-left anchors of the operator glyphs drawn over the middle button; only the y values
     * change for the landscape group, for example the plus sign moves from y 145 to y 115.
     */
    private final static int DOUGLAS_8_ADD_LABEL_Y_POS         = 145;
    private final static int DOUGLAS_8_EQUALS_LABEL_X_POS      = 112;
    private final static int DOUGLAS_8_EQUALS_LABEL_Y_POS      = 172;
    private final static int DOUGLAS_8_SUBSTRACT_LABEL_X_POS   = 114;
    private final static int DOUGLAS_8_SUBSTRACT_LABEL_Y_POS   = 200;
    private final static int DOUGLAS_8_MULTIPLY_X_POS          = 84;
    private final static int DOUGLAS_8_MULTIPLY_Y_POS          = 170;
    private final static int DOUGLAS_8_DIVIDE_X_POS            = 140;
    private final static int DOUGLAS_8_DIVIDE_Y_POS            = 170;
    
    /**
     * Inset of the star and hash labels from the left edge, and of the arrow pair or decimal
     * separator from the right edge.
     */
    private final static int DOUGLAS_8_X_OFFSET_STAR_HASH_BUTTON = 12;
    private final static int DOUGLAS_8_Y_OFFSET_STAR_LABEL_STRING     = 4;
    private final static int DOUGLAS_8_Y_OFFSET_UP_ARROW_LABEL_SPRITE      = 5;
    private final static int DOUGLAS_8_Y_OFFSET_DOWN_ARROW_LABEL_SPRITE    = 14;
    private final static int DOUGLAS_8_Y_OFFSET_HASH_LABEL_STRING     = 1;
    
    /**
     * Pixels by which the pressed-state sprite is shifted up for subtract and left for divide.
     */
    private final static int DOUGLAS_8_MIDDLE_BUTTON_SPRITE_OFFSET = 5;
    
    /**
     * Landscape and tube sizes use these y values instead; the star and hash keys sit 30 pixels
     * higher, at 140 rather than 170.
     */
    private final static int S60_3_2_LS_STAR_HASH_BUTTON_Y_POS = 140;
    private final static int S60_3_2_LS_MIDDLE_BUTTON_Y_POS = 106;
    private final static int S60_3_2_LS_ADD_LABEL_Y_POS   = 115;
    private final static int S60_3_2_LS_EQUALS_LABEL_Y_POS    = 142;
    private final static int S60_3_2_LS_SUBSTRACT_LABEL_Y_POS = 170;
    private final static int S60_3_2_LS_MULTIPLY_Y_POS = 140;
    private final static int S60_3_2_LS_DIVIDE_Y_POS = 140;
    
    
    /**
     * Target of repaint; while it is null, repaint does nothing.
     */
    private CalculatorCanvas calculatorCanvas = null;
    
    /**
     * Glyph positions for the middle button, filled in only for the MIDDLE_ID kind; they stay 0
     * for other kinds and for display sizes no branch matches.
     */
    private int addLabelXPos = 0;
    private int addLabelYPos = 0;
    private int equalsLabelXPos = 0;
    private int equalsLabelYPos = 0;
    private int substractLabelXPos = 0;
    private int substractLabelYPos = 0;
    private int multiplyLabelXPos = 0;
    private int multiplyLabelYPos = 0;
    private int divideLabelXPos = 0;
    private int divideLabelYPos = 0;
    private int xOffsetStarHashButton = 0;
    private int yOffsetUpArrowLabelSprite = 0;
    private int yOffsetDownArrowLabelSprite = 0;
    /**
     * Y offset of the decimal separator on the hash key, set to -3 so the glyph starts above the
     * key's top edge.
     */
    private int yOffsetDecimalSeparatorLabelString = 0;

    /**
     * Three-frame sprite for the middle button, created only for MIDDLE_ID; paint relies on it
     * being non-null for that kind.
     */
    private Sprite middleButtonSprite = null;
    /**
     * Press state shown by paint: the flag marks a press in progress and the id names the
     * direction, -1 when none.
     */
    boolean middleButtonPressed = false;
    int middleButtonPressedId = -1;

    private int middleButtonSpriteOffset = 0;

    /**
     * Sets up one of the three kinds from the id; the label, sprite and offsets depend on both the
     * id and the display size.
     */
    public StandaloneButton(DisplaySizes displaySize, int id)
    {
        super(displaySize, id);

        Image image = null;
        switch (id) 
        {
            case STAR_ID: this.label = "*";

                // A single arrow image used as a one-frame sprite; paint draws it twice, upright
                // and rotated, for the up and down arrows.
                image = Tools.getInstance().loadImage("/images/arrow_small.png");  
                this.labelSprite = new Sprite(image, image.getWidth(), image.getHeight());
                
                if (displaySize == DisplaySizes.DOUGLAS_8 || displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD
                 || displaySize == DisplaySizes.S60_3_2_SDK || displaySize == DisplaySizes.S60_3_2)
                {
                    this.xPos = StandaloneButton.DOUGLAS_8_STAR_BUTTON_X_POS;
                    this.yPos = StandaloneButton.DOUGLAS_8_STAR_HASH_BUTTON_Y_POS;
                    this.xOffsetStarHashButton = StandaloneButton.DOUGLAS_8_X_OFFSET_STAR_HASH_BUTTON;
                    this.yOffsetUpArrowLabelSprite = StandaloneButton.DOUGLAS_8_Y_OFFSET_UP_ARROW_LABEL_SPRITE;
                    this.yOffsetDownArrowLabelSprite = StandaloneButton.DOUGLAS_8_Y_OFFSET_DOWN_ARROW_LABEL_SPRITE;
                }
                else if (displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK || 
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV || 
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD || 
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD )
                {
                    this.xPos = StandaloneButton.DOUGLAS_8_STAR_BUTTON_X_POS;
                    this.yPos = StandaloneButton.S60_3_2_LS_STAR_HASH_BUTTON_Y_POS;
                    this.xOffsetStarHashButton = StandaloneButton.DOUGLAS_8_X_OFFSET_STAR_HASH_BUTTON;
                    this.yOffsetUpArrowLabelSprite = StandaloneButton.DOUGLAS_8_Y_OFFSET_UP_ARROW_LABEL_SPRITE;
                    this.yOffsetDownArrowLabelSprite = StandaloneButton.DOUGLAS_8_Y_OFFSET_DOWN_ARROW_LABEL_SPRITE;
                }

                // Moves the background sprite to the chosen position, since paint draws it without
                // placing it again.
                this.backgroundSprite.setPosition(this.xPos, this.yPos);

                break;
            case HASH_ID:
                // The hash key gets no label sprite; paint draws the decimal separator text in its
                // place.
                this.label = "#";

                if (displaySize == DisplaySizes.DOUGLAS_8  || displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD
                 || displaySize == DisplaySizes.S60_3_2_SDK || displaySize == DisplaySizes.S60_3_2)
                {
                    this.xPos = StandaloneButton.DOUGLAS_8_HASH_BUTTON_X_POS;
                    this.yPos = StandaloneButton.DOUGLAS_8_STAR_HASH_BUTTON_Y_POS;
                    this.xOffsetStarHashButton = StandaloneButton.DOUGLAS_8_X_OFFSET_STAR_HASH_BUTTON;
                    this.yOffsetDecimalSeparatorLabelString = -3;
                }
                else if (displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV || 
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD || 
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD )    
                {
                    this.xPos = StandaloneButton.DOUGLAS_8_HASH_BUTTON_X_POS;
                    this.yPos = StandaloneButton.S60_3_2_LS_STAR_HASH_BUTTON_Y_POS;
                    this.xOffsetStarHashButton = StandaloneButton.DOUGLAS_8_X_OFFSET_STAR_HASH_BUTTON;
                    this.yOffsetDecimalSeparatorLabelString = -3;
                }
                
                this.backgroundSprite.setPosition(this.xPos, this.yPos);
                
                break;
            case MIDDLE_ID:

                // the middle button is drawn with its own sprite
                this.backgroundImage = null;
                
                image = Tools.getInstance().loadImage("/images/middle_button.png");
                
                // The image is split into three equal-width frames: paint uses frame 0 for the
                // idle key, frame 1 for equals and frame 2, rotated or mirrored, for the four
                // operator directions.
                this.middleButtonSprite = new Sprite(image, image.getWidth()/3, image.getHeight());

                // The button's size is the size of one frame, not of the whole image.
                this.width = this.middleButtonSprite.getWidth();
                this.height = this.middleButtonSprite.getHeight();
                
                if (displaySize == DisplaySizes.DOUGLAS_8 || displaySize == DisplaySizes.S60_3_1 || displaySize == DisplaySizes.S60_3_1_OLD
                 || displaySize == DisplaySizes.S60_3_2_SDK || displaySize == DisplaySizes.S60_3_2)
                {
                    this.xPos = StandaloneButton.DOUGLAS_8_MIDDLE_BUTTON_X_POS;
                    this.yPos = StandaloneButton.DOUGLAS_8_MIDDLE_BUTTON_Y_POS;
                
                    this.addLabelXPos      = StandaloneButton.DOUGLAS_8_ADD_LABEL_X_POS;
                    this.equalsLabelXPos   = StandaloneButton.DOUGLAS_8_EQUALS_LABEL_X_POS;
                    this.substractLabelXPos = StandaloneButton.DOUGLAS_8_SUBSTRACT_LABEL_X_POS;
                    this.addLabelYPos      = StandaloneButton.DOUGLAS_8_ADD_LABEL_Y_POS;
                    this.substractLabelYPos = StandaloneButton.DOUGLAS_8_SUBSTRACT_LABEL_Y_POS;
                    this.equalsLabelYPos   = StandaloneButton.DOUGLAS_8_EQUALS_LABEL_Y_POS;
                    this.multiplyLabelXPos = StandaloneButton.DOUGLAS_8_MULTIPLY_X_POS;
                    this.divideLabelXPos   = StandaloneButton.DOUGLAS_8_DIVIDE_X_POS;
                    this.multiplyLabelYPos = StandaloneButton.DOUGLAS_8_MULTIPLY_Y_POS;
                    this.divideLabelYPos   = StandaloneButton.DOUGLAS_8_DIVIDE_Y_POS;
                    
                    this.middleButtonSpriteOffset = StandaloneButton.DOUGLAS_8_MIDDLE_BUTTON_SPRITE_OFFSET;
                }
                else if (displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV || 
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD || 
                		displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                		displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD )
                {
                    this.xPos = StandaloneButton.DOUGLAS_8_MIDDLE_BUTTON_X_POS;
                    this.yPos = StandaloneButton.S60_3_2_LS_MIDDLE_BUTTON_Y_POS;
                
                    this.addLabelXPos      = StandaloneButton.DOUGLAS_8_ADD_LABEL_X_POS;
                    this.equalsLabelXPos   = StandaloneButton.DOUGLAS_8_EQUALS_LABEL_X_POS;
                    this.substractLabelXPos = StandaloneButton.DOUGLAS_8_SUBSTRACT_LABEL_X_POS;
                    this.addLabelYPos      = StandaloneButton.S60_3_2_LS_ADD_LABEL_Y_POS;
                    this.substractLabelYPos = StandaloneButton.S60_3_2_LS_SUBSTRACT_LABEL_Y_POS;
                    this.equalsLabelYPos   = StandaloneButton.S60_3_2_LS_EQUALS_LABEL_Y_POS;
                    this.multiplyLabelXPos = StandaloneButton.DOUGLAS_8_MULTIPLY_X_POS;
                    this.divideLabelXPos   = StandaloneButton.DOUGLAS_8_DIVIDE_X_POS;
                    this.multiplyLabelYPos = StandaloneButton.S60_3_2_LS_MULTIPLY_Y_POS;
                    this.divideLabelYPos   = StandaloneButton.S60_3_2_LS_DIVIDE_Y_POS;
                    
                    this.middleButtonSpriteOffset = StandaloneButton.DOUGLAS_8_MIDDLE_BUTTON_SPRITE_OFFSET;
                }
                break;
            default:
        } 
    }
    
    /**
     * Each kind draws its background first and its labels over it; any font switched for one glyph
     * is restored at the end so later drawing keeps the button's font.
     */
    public void paint(Graphics graphics)
    {  
        graphics.setFont(this.font);
        graphics.setColor(GlobalParameters.COLOR_STANDARD_BUTTON_LABEL);
        
        if (this.buttonType == StandaloneButton.STAR_ID)
        {
            if (this.backgroundSprite != null)
                this.backgroundSprite.paint(graphics);
                
            // On DOUGLAS_8, the star label lands at (2 + 12, 170 + 4) = (14, 174).
            graphics.drawString(this.label, this.xPos + this.xOffsetStarHashButton, 
                                this.yPos + this.getLabelYOffset(), Graphics.TOP|Graphics.LEFT);

            this.labelSprite.setTransform(Sprite.TRANS_NONE);
            // Right-aligns the arrows: x is the button's right edge minus the shade size, the
            // inset and the arrow width. The up arrow is 5 pixels below the top and the down arrow
            // 14.
            this.labelSprite.setPosition(this.xPos + this.width - this.buttonShadeSize - this.xOffsetStarHashButton - this.labelSprite.getWidth(),
                                         this.yPos + this.yOffsetUpArrowLabelSprite);
            this.labelSprite.paint(graphics);
           
            // The down arrow is the same sprite rotated 180 degrees; the transform must be set
            // before each paint because the sprite is shared.
            this.labelSprite.setTransform(Sprite.TRANS_ROT180);
            this.labelSprite.setPosition(this.xPos + this.width - this.buttonShadeSize - this.xOffsetStarHashButton - this.labelSprite.getWidth(),
                                         this.yPos + this.yOffsetDownArrowLabelSprite);
            this.labelSprite.paint(graphics);
        }
        else if (this.buttonType == StandaloneButton.HASH_ID)
        {
            if (this.backgroundSprite != null)
                this.backgroundSprite.paint(graphics);
               
            graphics.drawString(this.label, this.xPos + this.xOffsetStarHashButton, 
                                this.yPos + this.getLabelYOffset(), Graphics.TOP|Graphics.LEFT);

            // The current font is saved so the large bold font used only for the decimal separator
            // can be undone afterwards.
            Font oldFont = this.font;
            
            if (this.displaySize == DisplaySizes.DOUGLAS_8)
            {
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            
                graphics.setFont(this.font);
            }
            else if (this.displaySize == DisplaySizes.S60_3_2_SDK || this.displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
            		this.displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK)
            {
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            
                graphics.setFont(this.font);
            }
                
            // Right-aligned one pixel further in than the arrows on the star key, so its right
            // edge sits at xPos + width - shade - 13.
            graphics.drawString(Local.getText(Local.QTJ_CALC2_MISC_DECIMAL_SEPARATOR), 
                                this.xPos + this.width - this.buttonShadeSize - this.xOffsetStarHashButton - 1,
                                this.yPos + this.yOffsetDecimalSeparatorLabelString, Graphics.TOP|Graphics.RIGHT);
            
            this.font = oldFont;
            graphics.setFont(this.font);
        }
        else if (this.buttonType == StandaloneButton.MIDDLE_ID)
        {
            // The idle frame is always drawn first; a pressed-state frame, if any, is painted over
            // it.
            this.middleButtonSprite.setFrame(0);
            this.middleButtonSprite.setTransform(Sprite.TRANS_NONE);
            this.middleButtonSprite.setPosition(this.xPos, this.yPos);
            this.middleButtonSprite.paint(graphics);
            
            // shows that a key on the circle around the middle was pressed
            synchronized(this)
            {
                // The flag and id are read while holding the button's lock, the same lock
                // pressMiddleButton holds while setting them.
                if (this.middleButtonPressed)
                {
                    switch (this.middleButtonPressedId)
                    {
                        // Add uses frame 2 as is; subtract, multiply and divide reuse that frame
                        // turned by a sprite transform, with subtract shifted up and divide
                        // shifted left by middleButtonSpriteOffset.
                        case Button.ADD_ID:               this.middleButtonSprite.setFrame(2);
                                                          this.middleButtonSprite.setTransform(Sprite.TRANS_NONE);
                                                          this.middleButtonSprite.setPosition(this.xPos, yPos);
                                                          this.middleButtonSprite.paint(graphics);
                                                          break;
                        case Button.SUBSTRACT_ID:         this.middleButtonSprite.setFrame(2);
                                                          this.middleButtonSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
                                                          this.middleButtonSprite.setPosition(this.xPos, this.yPos - middleButtonSpriteOffset);
                                                          this.middleButtonSprite.paint(graphics);
                                                          break;
                        case Button.MULTIPLY_ID:          this.middleButtonSprite.setFrame(2);
                                                          this.middleButtonSprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
                                                          this.middleButtonSprite.setPosition(this.xPos, this.yPos);
                                                          this.middleButtonSprite.paint(graphics);
                                                          break;
                        case Button.DIVIDE_ID:            this.middleButtonSprite.setFrame(2);
                                                          this.middleButtonSprite.setTransform(Sprite.TRANS_ROT90);
                                                          this.middleButtonSprite.setPosition(this.xPos - middleButtonSpriteOffset, this.yPos);
                                                          this.middleButtonSprite.paint(graphics);
                                                          break;
                        // Equals has its own frame and needs no transform.
                        case Button.EQUALS_ID:            this.middleButtonSprite.setFrame(1);
                                                          this.middleButtonSprite.setTransform(Sprite.TRANS_NONE);
                                                          this.middleButtonSprite.setPosition(this.xPos, this.yPos);
                                                          this.middleButtonSprite.paint(graphics);
                                                          break;
                        default: break;
                    }
                }
            }
            
            // Operator glyphs are drawn after the sprite so they stay visible over any
            // pressed-state frame.
            graphics.drawString("+", this.addLabelXPos, this.addLabelYPos, Graphics.TOP|Graphics.LEFT);
            graphics.drawString("=", this.equalsLabelXPos, this.equalsLabelYPos, Graphics.TOP|Graphics.LEFT);
            graphics.drawString("-", this.substractLabelXPos, this.substractLabelYPos, Graphics.TOP|Graphics.LEFT);
            graphics.drawString("x", this.multiplyLabelXPos, this.multiplyLabelYPos, Graphics.TOP|Graphics.LEFT);
            
            Font oldFont = this.font;
            
            // Only the division sign gets the large plain font, and only on the listed display
            // sizes; on any other size it uses the button's own font.
            if (this.displaySize == DisplaySizes.DOUGLAS_8 || this.displaySize == DisplaySizes.S60_3_1 
             || this.displaySize == DisplaySizes.S60_3_1_OLD )
            {
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            
                graphics.setFont(this.font);
            }
            else if (this.displaySize == DisplaySizes.S60_3_2_SDK || this.displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
            		this.displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
            		this.displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV || 
            		this.displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD || 
            		this.displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
            		this.displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
            		this.displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
            		this.displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD)
            {
                this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            
                graphics.setFont(this.font);
            }
                
            // Draws the Unicode division sign.
            graphics.drawString("\u00f7", this.divideLabelXPos, this.divideLabelYPos, Graphics.TOP|Graphics.LEFT);

            this.font = oldFont;
            graphics.setFont(this.font);
        }
    }
    
    /**
     * Repaints the whole canvas, not just this button.
     */
    public void repaint()
    {
        if (this.calculatorCanvas != null)
            this.calculatorCanvas.repaint();
    }
    
    /**
     * Shows the pressed direction and passes the id to the edit panel; if no edit panel is set,
     * nothing happens, not even the visual press.
     */
    public synchronized void pressMiddleButton(int middleButtonId)
    {
            if (this.editPanel != null)
            {
            	this.drawPressedMiddleButton(middleButtonId);
                this.editPanel.handlePressedButton(middleButtonId);
            }
    }
    
    public void setCalculatorCanvas(CalculatorCanvas calculatorCanvas)
    {
        this.calculatorCanvas = calculatorCanvas;
    }
    
    public CalculatorCanvas getCalculatorCanvas()
    {
        return this.calculatorCanvas;
    }
    /**
     * This button's label has no horizontal shift.
     */
    protected int getLabelXOffset()
    {
        return 0;
    }

    /**
     * Vertical shift of the star or hash label: 4 pixels for the star and 1 for the hash on the
     * listed sizes. The two game display sizes, and any other size, get 0.
     */
    protected int getLabelYOffset()
    {
        if (this.displaySize == DisplaySizes.DOUGLAS_8  || this.displaySize == DisplaySizes.S60_3_1 || this.displaySize == DisplaySizes.S60_3_1_OLD
         || this.displaySize == DisplaySizes.S60_3_2_SDK||this.displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK || this.displaySize == DisplaySizes.S60_3_2
         || this.displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK
         || this.displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV 
         || this.displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD 
         || this.displaySize == DisplaySizes.TUBE_PORTRAIT_NAV
         || this.displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD )
        {
			switch (this.buttonType)
			{
			    case StandaloneButton.STAR_ID: return StandaloneButton.DOUGLAS_8_Y_OFFSET_STAR_LABEL_STRING; 
			    case StandaloneButton.HASH_ID: return StandaloneButton.DOUGLAS_8_Y_OFFSET_HASH_LABEL_STRING;
			    default: return 0;
            }
        }
        else
        	return 0;
    }
    
    /**
     * Records the press and repaints at once, then a timer thread clears it after
     * Button.PRESSED_TIME and repaints again. A second press during that time replaces the id, and
     * the first timer can clear it early.
     */
    private void drawPressedMiddleButton(final int middleButtonPressedId)
    {
        this.middleButtonPressed = true;
        this.middleButtonPressedId = middleButtonPressedId;
    
        this.repaint();

        Thread thread = new Thread()
        {
            // run is synchronized on the thread object so wait() holds that monitor and acts as a
            // timed delay.
            public synchronized void run()
            {
                try
                {
                    this.wait(Button.PRESSED_TIME);
                }
                catch (InterruptedException exception)
                {
                    // If the wait is interrupted, the press is still cleared straight away.
                    exception.printStackTrace();
                }
                
                StandaloneButton.this.middleButtonPressed = false;
                StandaloneButton.this.middleButtonPressedId = -1;
                StandaloneButton.this.repaint();
            }
        };
                        
        thread.start();
    }
    
    /**
     * Frame 1 of the background sprite is the pressed look; a timer thread restores frame 0 after
     * Button.PRESSED_TIME. This uses backgroundSprite, which the middle key does not position.
     */
    protected void drawPressedButton()
    {
        this.backgroundSprite.setFrame(1);
        this.repaint();

        Thread thread = new Thread()
        {
            public synchronized void run()
            {
                try
                {
                    this.wait(Button.PRESSED_TIME);
                }
                catch (InterruptedException exception)
                {
                    exception.printStackTrace();
                }
                
                StandaloneButton.this.backgroundSprite.setFrame(0);
                StandaloneButton.this.repaint();
            }
        };
                        
        thread.start();
    }
    
}
