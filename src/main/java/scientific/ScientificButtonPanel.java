/*
 * Lays out the scientific calculator's buttons as pages of a few rows, shows one page at a time
 * and draws a scrollbar beside it. The constructor picks geometry for the display size and adds
 * the buttons in page order. It then calls init, which derives how many buttons and rows make one
 * page and how many pages there are. Highlight moves and the star key advance or rewind
 * currentPageIndex, and yPosScroll shifts the drawing by one page height each time. paint draws
 * only the current page's buttons under that offset, then the scrollbar, whose thumb position
 * comes from yPosScroll.
 */
package scientific;

import common.misc.GlobalParameters;
import common.ui.Button;
import common.ui.ButtonPanel;
import common.ui.DisplaySizes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scientific calculator's button panel.
 */
public final class ScientificButtonPanel extends ButtonPanel {

    /**
     * Pixel geometry for the 238-wide layouts; the wider branch reuses some of these (x position,
     * spacing, scrollbar widths and edge height) and replaces the rest.
     */
    private static final int DOUGLAS_8_WIDTH = 238;
    private static final int DOUGLAS_8_HEIGHT = 120;
    private static final int DOUGLAS_8_X_POS = 2;
    private static final int DOUGLAS_8_Y_POS = 106;
    private static final int DOUGLAS_8_SPACING = 0;
    private static final int DOUGLAS_8_SCROLLBAR_BACKGROUND_WIDTH = 4;
    private static final int DOUGLAS_8_SCROLLBAR_BACKGROUND_HEIGHT = 120;
    private static final int DOUGLAS_8_SCROLLBAR_BACKGROUND_X_POS = 234;
    private static final int DOUGLAS_8_SCROLLBAR_BACKGROUND_Y_POS = 126;
    private static final int DOUGLAS_8_SCROLLBAR_BODY_WIDTH = 4;
    private static final int DOUGLAS_8_SCROLLBAR_BODY_X_POS = 234;
    private static final int DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_WIDTH = 4;
    private static final int DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_HEIGHT = 2;
    private static final int DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_X_POS = 234;

    /**
     * Panel top offsets: the S60_3_1_OLD layout uses 114, and the other 238-wide layouts use 124.
     */
    private static final int S60_3_1_Y_POS = 124;
    private static final int S60_3_1_2_Y_POS = 114;

    /**
     * init compares width against this value and DOUGLAS_8_WIDTH to choose the page size, so width
     * has to equal one of the two.
     */
    private static final int S60_LANDSCAPE_WIDTH = 318;

    /**
     * A page in the 238-wide layout is 4 rows of 16 buttons in all; in the wider layout it is 3
     * rows of 15. visible_rows is set by init and used both for page-boundary checks and for the
     * scroll distance.
     */
    private static final int NUMBER_OF_VISIBLE_ROWS = 4;
    private static final int NUMBER_OF_VISIBLE_ROWS_PORTRAIT = 3;
    private int visible_rows;

    /**
     * paint reads every index of the current page, so the button count is kept a multiple of
     * buttons_per_page: the lists below hold 32 = 2 × 16 and 30 = 2 × 15 buttons.
     */
    private static final int NUMBER_OF_BUTTONS_PER_PAGE = 16;
    private static final int NUMBER_OF_BUTTONS_PER_PAGE_PORTRAIT = 15;
    private int buttons_per_page;
    /**
     * In the wider layout the 4-pixel scrollbar sits at x 314 inside the 318-wide panel, against
     * its right edge, and the track is as tall as the 90-pixel panel.
     */
    private static final int S60_SCROLLBAR_BACKGROUND_X_POS = 314;
    private static final int S60_SCROLLBAR_TOP_BOTTOM_EDGE_X_POS = 314;
    private static final int S60_SCROLLBAR_BODY_X_POS = 314;
    private static final int S60_HEIGHT = 90;
    private static final int S60_SCROLLBAR_BACKGROUND_HEIGHT = 90;

    /**
     * Height of the first button, read once in the constructor and used for every row when
     * computing the page scroll distance and the scrollbar size.
     */
    private final int buttonHeight;

    /**
     * Vertical offset applied while painting buttons: 0 on the first page and one more negative
     * page height for each later page, so later rows move up into the panel.
     */
    private int yPosScroll = 0;
    private int scrollbarBackgroundWidth = 0;
    private int scrollbarBackgroundHeight = 0;
    private int scrollbarBackgroundXPos = 0;
    private int scrollbarBackgroundYPos = 0;
    private int scrollbarBodyWidth = 0;
    private int scrollbarBodyXPos = 0;
    private int scrollbarTopBottomEdgeWidth = 0;
    private int scrollbarTopBottomEdgeHeight = 0;
    private int scrollbarTopBottomEdgeXPos = 0;

    /**
     * currentPageIndex stays within 0 to numberOfPages - 1 because both page moves wrap at the
     * ends.
     */
    private int numberOfPages = 0;
    private int currentPageIndex = 0;

    public ScientificButtonPanel(DisplaySizes displaySize) {

        super(displaySize);

        // The first four branches set identical values except yPos, which is 114 for S60_3_1_OLD
        // and 124 for the other three.
        if (displaySize == DisplaySizes.DOUGLAS_8) {
            width = DOUGLAS_8_WIDTH;
            height = DOUGLAS_8_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = S60_3_1_Y_POS;
            spacing = DOUGLAS_8_SPACING;
            scrollbarBackgroundWidth = DOUGLAS_8_SCROLLBAR_BACKGROUND_WIDTH;
            scrollbarBackgroundHeight = DOUGLAS_8_SCROLLBAR_BACKGROUND_HEIGHT;
            scrollbarBackgroundXPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_X_POS;
            scrollbarBackgroundYPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_Y_POS;
            scrollbarBodyWidth = DOUGLAS_8_SCROLLBAR_BODY_WIDTH;
            scrollbarBodyXPos = DOUGLAS_8_SCROLLBAR_BODY_X_POS;
            scrollbarTopBottomEdgeWidth = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_WIDTH;
            scrollbarTopBottomEdgeHeight = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_HEIGHT;
            scrollbarTopBottomEdgeXPos = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_X_POS;
        } else if (displaySize == DisplaySizes.S60_3_1) {
            width = DOUGLAS_8_WIDTH;
            height = DOUGLAS_8_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = S60_3_1_Y_POS;
            spacing = DOUGLAS_8_SPACING;
            scrollbarBackgroundWidth = DOUGLAS_8_SCROLLBAR_BACKGROUND_WIDTH;
            scrollbarBackgroundHeight = DOUGLAS_8_SCROLLBAR_BACKGROUND_HEIGHT;
            scrollbarBackgroundXPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_X_POS;
            scrollbarBackgroundYPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_Y_POS;
            scrollbarBodyWidth = DOUGLAS_8_SCROLLBAR_BODY_WIDTH;
            scrollbarBodyXPos = DOUGLAS_8_SCROLLBAR_BODY_X_POS;
            scrollbarTopBottomEdgeWidth = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_WIDTH;
            scrollbarTopBottomEdgeHeight = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_HEIGHT;
            scrollbarTopBottomEdgeXPos = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_X_POS;
        } else if (displaySize == DisplaySizes.S60_3_1_OLD) {
            width = DOUGLAS_8_WIDTH;
            height = DOUGLAS_8_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = S60_3_1_2_Y_POS;
            spacing = DOUGLAS_8_SPACING;
            scrollbarBackgroundWidth = DOUGLAS_8_SCROLLBAR_BACKGROUND_WIDTH;
            scrollbarBackgroundHeight = DOUGLAS_8_SCROLLBAR_BACKGROUND_HEIGHT;
            scrollbarBackgroundXPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_X_POS;
            scrollbarBackgroundYPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_Y_POS;
            scrollbarBodyWidth = DOUGLAS_8_SCROLLBAR_BODY_WIDTH;
            scrollbarBodyXPos = DOUGLAS_8_SCROLLBAR_BODY_X_POS;
            scrollbarTopBottomEdgeWidth = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_WIDTH;
            scrollbarTopBottomEdgeHeight = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_HEIGHT;
            scrollbarTopBottomEdgeXPos = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_X_POS;
        } else if (displaySize == DisplaySizes.S60_3_2_SDK) {
            width = DOUGLAS_8_WIDTH;
            height = DOUGLAS_8_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = S60_3_1_Y_POS;
            spacing = DOUGLAS_8_SPACING;
            scrollbarBackgroundWidth = DOUGLAS_8_SCROLLBAR_BACKGROUND_WIDTH;
            scrollbarBackgroundHeight = DOUGLAS_8_SCROLLBAR_BACKGROUND_HEIGHT;
            scrollbarBackgroundXPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_X_POS;
            scrollbarBackgroundYPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_Y_POS;
            scrollbarBodyWidth = DOUGLAS_8_SCROLLBAR_BODY_WIDTH;
            scrollbarBodyXPos = DOUGLAS_8_SCROLLBAR_BODY_X_POS;
            scrollbarTopBottomEdgeWidth = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_WIDTH;
            scrollbarTopBottomEdgeHeight = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_HEIGHT;
            scrollbarTopBottomEdgeXPos = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_X_POS;
        } else if (displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK
                || displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK
                || displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV
                || displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD
                || displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME
                || displaySize == DisplaySizes.TUBE_PORTRAIT_GAME
                || displaySize == DisplaySizes.TUBE_PORTRAIT_NAV
                || displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
            // All the listed landscape and portrait sizes share the 318-wide, 90-high panel with
            // its scrollbar at x 314. A size matched by no branch leaves the scrollbar fields at 0
            // and the panel geometry as the base constructor set it.
            width = S60_LANDSCAPE_WIDTH;
            height = S60_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = DOUGLAS_8_Y_POS;
            spacing = DOUGLAS_8_SPACING;
            scrollbarBackgroundWidth = DOUGLAS_8_SCROLLBAR_BACKGROUND_WIDTH;
            scrollbarBackgroundHeight = S60_SCROLLBAR_BACKGROUND_HEIGHT;
            scrollbarBackgroundXPos = S60_SCROLLBAR_BACKGROUND_X_POS;
            scrollbarBackgroundYPos = DOUGLAS_8_SCROLLBAR_BACKGROUND_Y_POS;
            scrollbarBodyWidth = DOUGLAS_8_SCROLLBAR_BODY_WIDTH;
            scrollbarBodyXPos = S60_SCROLLBAR_BODY_X_POS;
            scrollbarTopBottomEdgeWidth = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_WIDTH;
            scrollbarTopBottomEdgeHeight = DOUGLAS_8_SCROLLBAR_TOP_BOTTOM_EDGE_HEIGHT;
            scrollbarTopBottomEdgeXPos = S60_SCROLLBAR_TOP_BOTTOM_EDGE_X_POS;
        }

        // The same display sizes as the wide branch get a 30-button list at 15 per page; all
        // others get 32 buttons at 16 per page. Order matters because each page is a consecutive
        // block of indexes.
        if (displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK
                || displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK
                || displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV
                || displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD
                || displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME
                || displaySize == DisplaySizes.TUBE_PORTRAIT_GAME
                || displaySize == DisplaySizes.TUBE_PORTRAIT_NAV
                || displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
            // Entries 0 to 14, ending with SQUARE_ROOT, form page one and the next 15 form page
            // two. EQUALS sits at 7 and 23, while SCROLL_UP and SCROLL_DOWN appear only on page
            // one, at 11 and 12.
            addButton(Button.ADD_ID);
            addButton(Button.SUBSTRACT_ID);
            addButton(Button.MULTIPLY_ID);
            addButton(Button.DIVIDE_ID);
            addButton(Button.DECIMAL_SEPARATOR_ID);
            addButton(Button.CHANGE_SIGN_ID);
            addButton(Button.CLEAR_ID);
            addButton(Button.EQUALS_ID);
            addButton(Button.RECIPROCAL_ID);
            addButton(Button.PERCENTAGE_ID);
            addButton(Button.MEMORY_SAVE_ID);
            addButton(Button.SCROLL_UP_ID);
            addButton(Button.SCROLL_DOWN_ID);
            addButton(Button.SQUARE_ID);
            addButton(Button.SQUARE_ROOT_ID);

            addButton(Button.MEMORY_RECALL_ID);
            addButton(Button.LEFT_PARENTHESIS_ID);
            addButton(Button.RIGHT_PARENTHESIS_ID);
            addButton(Button.POWER_ID);
            addButton(Button.PI_ID);
            addButton(Button.SIN_ID);
            addButton(Button.COS_ID);
            addButton(Button.TAN_ID);
            addButton(Button.EQUALS_ID);
            addButton(Button.ASIN_ID);
            addButton(Button.ACOS_ID);
            addButton(Button.ATAN_ID);
            addButton(Button.LN_ID);
            addButton(Button.LOG_ID);
            addButton(Button.FACTORIAL_ID);
        } else {
            // SCROLL_UP and SCROLL_DOWN sit at indexes 11 and 15 and again at 27 and 31, so each
            // page carries its own scroll buttons in the same slots. EQUALS is at 7 and 23.
            addButton(Button.ADD_ID);
            addButton(Button.SUBSTRACT_ID);
            addButton(Button.MULTIPLY_ID);
            addButton(Button.DIVIDE_ID);
            addButton(Button.DECIMAL_SEPARATOR_ID);
            addButton(Button.CHANGE_SIGN_ID);
            addButton(Button.CLEAR_ID);
            addButton(Button.EQUALS_ID);
            addButton(Button.RECIPROCAL_ID);
            addButton(Button.PERCENTAGE_ID);
            addButton(Button.MEMORY_SAVE_ID);
            addButton(Button.SCROLL_UP_ID);
            addButton(Button.SQUARE_ID);
            addButton(Button.SQUARE_ROOT_ID);
            addButton(Button.MEMORY_RECALL_ID);
            addButton(Button.SCROLL_DOWN_ID);

            addButton(Button.LEFT_PARENTHESIS_ID);
            addButton(Button.RIGHT_PARENTHESIS_ID);
            addButton(Button.POWER_ID);
            addButton(Button.PI_ID);
            addButton(Button.SIN_ID);
            addButton(Button.COS_ID);
            addButton(Button.TAN_ID);
            addButton(Button.EQUALS_ID);
            addButton(Button.ASIN_ID);
            addButton(Button.ACOS_ID);
            addButton(Button.ATAN_ID);
            addButton(Button.SCROLL_UP_ID);
            addButton(Button.LN_ID);
            addButton(Button.LOG_ID);
            addButton(Button.FACTORIAL_ID);
            addButton(Button.SCROLL_DOWN_ID);
        }

        // The vector already holds the buttons added above, so firstElement has an element to
        // return.
        buttonHeight = ((Button) buttons.firstElement()).getHeight();

        // init has to run after the buttons are added, since the page count is derived from
        // buttons.size().
        init();
    }

    /**
     * Counts pages by division rounded up: 32 buttons at 16 per page give 2 pages, and 33 would
     * give 3 because the remainder adds one.
     */
    private void init() {
        if (width == DOUGLAS_8_WIDTH) {
            buttons_per_page = NUMBER_OF_BUTTONS_PER_PAGE;
            visible_rows = NUMBER_OF_VISIBLE_ROWS;
        } else if (width == S60_LANDSCAPE_WIDTH) {
            buttons_per_page = NUMBER_OF_BUTTONS_PER_PAGE_PORTRAIT;
            visible_rows = NUMBER_OF_VISIBLE_ROWS_PORTRAIT;
        }

        numberOfPages = buttons.size() / buttons_per_page;
        if (buttons.size() % buttons_per_page != 0) {
            numberOfPages++;
        }
    }

    public void paint(Graphics g) {
        // Re-running init before each paint keeps the page fields in step with the current width
        // and button count.
        init();
        super.paint(g);

        // For page 1 at 16 per page, this draws indexes 16 through 31.
        int firstVisibleButtonIndex = currentPageIndex * buttons_per_page;
        int lastVisibleButtonIndex = (currentPageIndex + 1) * buttons_per_page - 1;

        // The translate shifts only the buttons. It is undone before drawScrollBar so the bar is
        // drawn in unshifted coordinates.
        g.translate(0, yPosScroll);
        for (int i = firstVisibleButtonIndex; i <= lastVisibleButtonIndex; i++) {
            Button button = (Button) buttons.elementAt(i);
            button.paint(g);

        }
        g.translate(0, -yPosScroll);
        drawScrollBar(g);
    }

    /**
     * The base handling runs first; the star key or key code 117 then advances a page and carries
     * the highlight with it.
     */
    public void keyPressed(int keyCode, int gameAction) {
        super.keyPressed(keyCode, gameAction);

        // '*' or 'u' jumps to the next page
        if (keyCode == Canvas.KEY_STAR || keyCode == 117) {
            moveToNextPage(true);
        }
    }

    /**
     * After the base moves the highlight up, landing on a row whose index is a multiple of
     * visible_rows turns back a page, for example row 0 or row 4 with 4 visible rows.
     */
    protected void highlightButtonAbove() {
        super.highlightButtonAbove();

        if (currentRowIndex % visible_rows == 0) {
            moveToPreviousPage();
        }
    }

    /**
     * After the base move, the page advances when the highlight is in the last column of a row
     * whose index modulo visible_rows equals visible_rows - 1, for example row 3 or 7 with 4
     * visible rows.
     */
    protected void highlightRightButton() {
        super.highlightRightButton();

        if (currentRowIndex % visible_rows == visible_rows - 1) {
            if (currentColumnIndex == columns - 1) {
                moveToNextPage(false);
            }
        }
    }

    /**
     * Same row test as for moving right, but without the column check.
     */
    protected void highlightButtonBelow() {
        super.highlightButtonBelow();

        if (currentRowIndex % visible_rows == visible_rows - 1) {
            moveToNextPage(false);
        }
    }

    /**
     * Mirror of the right move: the first column of a row whose index is a multiple of
     * visible_rows turns back a page.
     */
    protected void highlightLeftButton() {
        super.highlightLeftButton();

        if (currentRowIndex % visible_rows == 0) {
            if (currentColumnIndex == 0) {
                moveToPreviousPage();
            }
        }
    }

    /**
     * Advances one page and scrolls up by visible_rows × (buttonHeight + spacing); with 4 rows of
     * 30-pixel buttons and spacing 0 that is 120 pixels. On the last page it wraps to page 0 and
     * resets the offset. Only the star-key path moves the highlight to the same slot on the new
     * page.
     */
    private void moveToNextPage(boolean starKey) {
        if (currentPageIndex < numberOfPages - 1) {
            currentPageIndex++;
            yPosScroll -= visible_rows * buttonHeight + visible_rows * spacing;

            if (starKey == true) {
                highlightedButton.setHighlighted(false);
                // Same slot one page later: at 16 per page, index 5 on page 0 becomes 21.
                highlightedButtonIndex = highlightedButtonIndex + buttons_per_page;
                highlightedButton = (Button) buttons.elementAt(highlightedButtonIndex);
                highlightedButton.setHighlighted(true);
            }
        } else if (currentPageIndex == numberOfPages - 1) {
            currentPageIndex = 0;
            yPosScroll = 0;

            if (starKey == true) {
                highlightedButton.setHighlighted(false);
                // Wrapping to page 0 keeps the slot within the page: (21 + 16) % 16 = 5.
                highlightedButtonIndex = (highlightedButtonIndex + buttons_per_page) % buttons_per_page;
                highlightedButton = (Button) buttons.elementAt(highlightedButtonIndex);
                highlightedButton.setHighlighted(true);
            }
        }
    }

    /**
     * Turns back one page and scrolls down by one page height. From page 0 it wraps to the last
     * page, whose offset is -(numberOfPages - 1) page heights, for example -120 with 2 pages of
     * 120 pixels.
     */
    private void moveToPreviousPage() {
        if (currentPageIndex > 0) {
            currentPageIndex--;
            yPosScroll += visible_rows * buttonHeight + visible_rows * spacing;
        } else if (currentPageIndex == 0) {
            currentPageIndex = numberOfPages - 1;
            yPosScroll = -currentPageIndex * (visible_rows * buttonHeight + visible_rows * spacing);
        }
    }

    /**
     * Draws a white track and a black thumb built from a head, a body and a tail. The thumb
     * shrinks as the total row height grows and slides in proportion to -yPosScroll.
     */
    private void drawScrollBar(Graphics g) {
        // scrollbar background
        g.setColor(GlobalParameters.COLOR_WHITE);
        g.fillRect(scrollbarBackgroundXPos, scrollbarBackgroundYPos, scrollbarBackgroundWidth, scrollbarBackgroundHeight);
        // numberOfRows comes from the base panel; spacing is counted only between rows.
        int heightOfAllRows = numberOfRows * buttonHeight + (numberOfRows - 1) * spacing;
        // Integer division: a 120-high track with 240 pixels of rows gives 120 / (1 + 2) = 40,
        // plus 2 × 2 edge pixels, for 44.
        int scrollbarHeight = scrollbarBackgroundHeight / (1 + heightOfAllRows / scrollbarBackgroundHeight) + 2 * scrollbarTopBottomEdgeHeight;
        // Maps the scroll offset onto the free track length. With the numbers above and yPosScroll
        // at -120, (120 - 44) × 120 / (240 - 120) = 76, which puts the thumb at the bottom of the
        // track.
        int scrollbarYPos = ((scrollbarBackgroundHeight - scrollbarHeight) * -yPosScroll) / (heightOfAllRows - scrollbarBackgroundHeight);

        // scrollbar head
        g.setColor(GlobalParameters.COLOR_BLACK);
        g.fillRect(scrollbarTopBottomEdgeXPos, scrollbarBackgroundYPos + scrollbarYPos, scrollbarTopBottomEdgeWidth, scrollbarTopBottomEdgeHeight);

        // scrollbar body
        g.fillRect(scrollbarBodyXPos, scrollbarBackgroundYPos + scrollbarYPos + scrollbarTopBottomEdgeHeight, scrollbarBodyWidth, scrollbarHeight - 2 * scrollbarTopBottomEdgeHeight);

        // scrollbar tail
        g.fillRect(scrollbarTopBottomEdgeXPos, scrollbarBackgroundYPos + scrollbarYPos + scrollbarHeight - scrollbarTopBottomEdgeHeight, scrollbarTopBottomEdgeWidth, scrollbarTopBottomEdgeHeight);
    }
}
