/*
 * Scientific-mode calculator display panel. It builds an arithmetic term as a Vector of Symbol
 * objects from key presses and button IDs, keeps a parallel rows Vector of StringBuffers that
 * wraps the term's text to the panel width, and draws both along with status markers and the
 * result. Input arrives through keyPressed and handlePressedButton, which dispatch on
 * currentState: STATE_TERM edits the term in place, while STATE_RESULT first rebuilds a fresh term
 * from the previous result. Every edit goes through addSymbol and the row helpers, which must keep
 * term, rows, currentRowIndex and openParentheses in step. calcTerm hands the term to Parser and
 * stores the rounded text in result.
 */
package scientific;

import com.nokia.mid.appl.calc2.Local;

import common.control.DisplayManager;
import common.misc.GlobalParameters;
import common.ui.Button;
import common.ui.DisplaySizes;
import common.ui.EditPanel;
import common.util.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScientificEditPanel extends EditPanel {

    // layout of EditPanel objects display size dependent
    private static final int DOUGLAS_8_WIDTH = 236;
    private static final int DOUGLAS_8_HEIGHT = 122;
    private static final int S60_3_1_HEIGHT = 110;
    private static final int DOUGLAS_8_X_POS = 2;
    private static final int DOUGLAS_8_Y_POS = 2;
    private static final int DOUGLAS_8_MEMORY_STATUS_SYMBOL_X_POS = 60;
    private static final int DOUGLAS_8_DEGREES_RADIAN_STATUS_SYMBOL_X_POS = 9;
    private static final int DOUGLAS_8_PARENTHESES_STATUS_SYMBOL_X_POS = 94;
    private static final int DOUGLAS_8_DOWN_ARROW_STATUS_SYMBOL_X_POS = 210;
    private static final int DOUGLAS_8_UP_ARROW_STATUS_SYMBOL_X_POS = 222;
    /**
     * Added to statusSymbolYPos when placing the scroll arrows, so they sit 10 pixels below the
     * DEG/RAD and "()" markers.
     */
    private static final int DOUGLAS_8_UP_DOWN_ARROW_STATUS_SYMBOL_Y_POS_OFFSET = 10;
    private static final int DOUGLAS_8_TERM_MAXIMUM_WIDTH = 230;
    private static final int DOUGLAS_8_TERM_X_POS = 6;
    private static final int DOUGLAS_8_TERM_Y_POS = 20;
    /**
     * Negative spacing makes each term row start 2 pixels less than a full font height below the
     * one before, so rows pack slightly tighter than the font's line height.
     */
    private static final int DOUGLAS_8_TERM_Y_SPACING = -2;
    private static final int DOUGLAS_8_RESULT_LINE_X_POS_1 = 7;
    private static final int DOUGLAS_8_RESULT_LINE_X_POS_2 = 232;
    private static final int DOUGLAS_8_RESULT_LINE_Y_POS = 96;
    private static final int S60_RESULT_LINE_Y_POS = 86;
    private static final int DOUGLAS_8_RESULT_OPERATOR_X_POS = 8;
    private static final int DOUGLAS_8_RESULT_OPERATOR_Y_POS = 98;
    private static final int S60_RESULT_OPERATOR_Y_POS = 88;
    private static final int DOUGLAS_8_RESULT_X_POS = 232;
    private static final int DOUGLAS_8_RESULT_Y_POS = 98;
    private static final int S60_RESULT_Y_POS = 88;
    private static final int S60_3_2_LS_RESULT_LINE_Y_POS = 78;
    private static final int S60_3_2_LS_RESULT_OPERATOR_Y_POS = 78;
    private static final int S60_3_2_LS_RESULT_Y_POS = 78;
    /**
     * Height of the scrolling window in rows. drawTerm shows this many rows while editing, and one
     * fewer in result state to leave room for the result line.
     */
    private static final int DOUGLAS_8_MAXIMUM_NUMBER_OF_CONCURRENTLY_VISIBLE_ROWS = 4;
    /**
     * Limit checked in addSymbol against term.size() plus openParentheses, so room is always kept
     * for the closing parenthesis of each open one.
     */
    private static final int MAXIMUM_NUMBER_OF_SYMBOLS = 100;

    /**
     * Values stored in the inherited currentState; STATE_TERM means the term is being edited,
     * STATE_RESULT means result holds the evaluated value and the term is shown read-only above
     * it.
     */
    private static final int STATE_TERM = 0;
    private static final int STATE_RESULT = 1;

    private static final int S60_3_2_LANDSCAPE_HEIGHT = 100;

    /**
     * Passed to Parser in calcTerm to choose the angle unit for the trigonometric operators, and
     * shown as DEG or RAD by drawStatusSymbols.
     */
    private boolean useDegrees;
    private int degreesRadianStatusSymbolXPos;
    /**
     * Number of "(" in the term still waiting for a matching ")". It changes only through
     * addParenthesis and removeLastSymbol, and drives the input limit, the "()" marker and the
     * check in calcTerm.
     */
    private int openParentheses;
    private int parenthesesStatusSymbolXPos;
    /**
     * One sprite serves both scroll arrows: drawStatusSymbols paints it unrotated for the up arrow
     * and rotated 180 degrees for the down arrow.
     */
    private final Sprite arrowStatusSymbol;
    private int downArrowStatusSymbolXPos;
    private int upArrowStatusSymbolXPos;
    private int termMaximumWidth;
    private int termXPos;
    private int termYPos;
    private int termYSpacing;
    private int maximumNumberOfConcurrentlyVisibleRows;
    /**
     * Ordered Symbol objects of the expression. The last element is the one every edit inspects
     * through getNthLastSymbol.
     */
    private Vector term;
    /**
     * Formatted value of the last successful calcTerm. It is only meaningful in STATE_RESULT,
     * where the handlers reuse it as the first number of a new term.
     */
    private String result;
    private Vector rows; // contains row-StringBuffers
    /**
     * Index of the last row in rows, the one the next symbol's text is appended to or trimmed
     * from.
     */
    private int currentRowIndex;
    /**
     * firstVisibleRowIndex and lastVisibleRowIndex bound the window of rows drawn in term state;
     * scrollUp, scrollDown and scrollToLastRow move them together.
     */
    private int firstVisibleRowIndex;
    private int lastVisibleRowIndex;
    private int resultLineXPos1;
    private int resultLineXPos2;
    private int resultLineYPos;
    private int resultOperatorXPos;
    private int resultOperatorYPos;
    private int resultXPos;
    private int resultYPos;


    /**
     * Picks layout constants for the given display size, loads the arrow image and starts with an
     * empty term in STATE_TERM with degrees selected.
     */
    public ScientificEditPanel(DisplaySizes displaySize) {

        super(displaySize);

        useDegrees = true;
        degreesRadianStatusSymbolXPos = 0;
        openParentheses = 0;
        parenthesesStatusSymbolXPos = 0;
        downArrowStatusSymbolXPos = 0;
        upArrowStatusSymbolXPos = 0;
        termMaximumWidth = 0;
        termXPos = 0;
        termYPos = 0;
        termYSpacing = 0;
        maximumNumberOfConcurrentlyVisibleRows = 0;
        term = new Vector();
        result = null;
        rows = new Vector();
        currentRowIndex = 0;
        firstVisibleRowIndex = 0;
        lastVisibleRowIndex = 0;
        resultLineXPos1 = 0;
        resultLineXPos2 = 0;
        resultLineYPos = 0;
        resultOperatorXPos = 0;
        resultOperatorYPos = 0;
        resultXPos = 0;
        resultYPos = 0;
        // The image is loaded once and wrapped in a single Sprite that drawStatusSymbols reuses
        // for both arrow directions.
        Image arrowsImage = Tools.getInstance().loadImage("/images/arrow_large_status.png");
        arrowStatusSymbol = new Sprite(arrowsImage);

        // Every branch sets the same fields; the groups differ only in panel height and in the y
        // positions of the result line, "=" and result text. Any display size not listed leaves
        // the fields zeroed above at 0.
        if (displaySize == DisplaySizes.DOUGLAS_8) {
            width = DOUGLAS_8_WIDTH;
            height = DOUGLAS_8_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = DOUGLAS_8_Y_POS;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            memoryStatusSymbolXPos = DOUGLAS_8_MEMORY_STATUS_SYMBOL_X_POS;
            degreesRadianStatusSymbolXPos = DOUGLAS_8_DEGREES_RADIAN_STATUS_SYMBOL_X_POS;
            parenthesesStatusSymbolXPos = DOUGLAS_8_PARENTHESES_STATUS_SYMBOL_X_POS;
            downArrowStatusSymbolXPos = DOUGLAS_8_DOWN_ARROW_STATUS_SYMBOL_X_POS;
            upArrowStatusSymbolXPos = DOUGLAS_8_UP_ARROW_STATUS_SYMBOL_X_POS;
            termMaximumWidth = DOUGLAS_8_TERM_MAXIMUM_WIDTH;
            termXPos = DOUGLAS_8_TERM_X_POS;
            termYPos = DOUGLAS_8_TERM_Y_POS;
            termYSpacing = DOUGLAS_8_TERM_Y_SPACING;
            resultLineXPos1 = DOUGLAS_8_RESULT_LINE_X_POS_1;
            resultLineXPos2 = DOUGLAS_8_RESULT_LINE_X_POS_2;
            resultLineYPos = DOUGLAS_8_RESULT_LINE_Y_POS;
            resultOperatorXPos = DOUGLAS_8_RESULT_OPERATOR_X_POS;
            resultOperatorYPos = DOUGLAS_8_RESULT_OPERATOR_Y_POS;
            resultXPos = DOUGLAS_8_RESULT_X_POS;
            resultYPos = DOUGLAS_8_RESULT_Y_POS;
            maximumNumberOfConcurrentlyVisibleRows = DOUGLAS_8_MAXIMUM_NUMBER_OF_CONCURRENTLY_VISIBLE_ROWS;
        } else if (displaySize == DisplaySizes.S60_3_1 ||
                   displaySize == DisplaySizes.S60_3_2_SDK ||
                   displaySize == DisplaySizes.S60_3_2) {
            width = DOUGLAS_8_WIDTH;
            height = DOUGLAS_8_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = DOUGLAS_8_Y_POS;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            memoryStatusSymbolXPos = DOUGLAS_8_MEMORY_STATUS_SYMBOL_X_POS;
            degreesRadianStatusSymbolXPos = DOUGLAS_8_DEGREES_RADIAN_STATUS_SYMBOL_X_POS;
            parenthesesStatusSymbolXPos = DOUGLAS_8_PARENTHESES_STATUS_SYMBOL_X_POS;
            downArrowStatusSymbolXPos = DOUGLAS_8_DOWN_ARROW_STATUS_SYMBOL_X_POS;
            upArrowStatusSymbolXPos = DOUGLAS_8_UP_ARROW_STATUS_SYMBOL_X_POS;
            termMaximumWidth = DOUGLAS_8_TERM_MAXIMUM_WIDTH;
            termXPos = DOUGLAS_8_TERM_X_POS;
            termYPos = DOUGLAS_8_TERM_Y_POS;
            termYSpacing = DOUGLAS_8_TERM_Y_SPACING;
            resultLineXPos1 = DOUGLAS_8_RESULT_LINE_X_POS_1;
            resultLineXPos2 = DOUGLAS_8_RESULT_LINE_X_POS_2;
            resultLineYPos = DOUGLAS_8_RESULT_LINE_Y_POS;
            resultOperatorXPos = DOUGLAS_8_RESULT_OPERATOR_X_POS;
            resultOperatorYPos = DOUGLAS_8_RESULT_OPERATOR_Y_POS;
            resultXPos = DOUGLAS_8_RESULT_X_POS;
            resultYPos = DOUGLAS_8_RESULT_Y_POS;
            maximumNumberOfConcurrentlyVisibleRows = DOUGLAS_8_MAXIMUM_NUMBER_OF_CONCURRENTLY_VISIBLE_ROWS;
        } else if (displaySize == DisplaySizes.S60_3_1_OLD) {
            width = DOUGLAS_8_WIDTH;
            height = S60_3_1_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = DOUGLAS_8_Y_POS;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            memoryStatusSymbolXPos = DOUGLAS_8_MEMORY_STATUS_SYMBOL_X_POS;
            degreesRadianStatusSymbolXPos = DOUGLAS_8_DEGREES_RADIAN_STATUS_SYMBOL_X_POS;
            parenthesesStatusSymbolXPos = DOUGLAS_8_PARENTHESES_STATUS_SYMBOL_X_POS;
            downArrowStatusSymbolXPos = DOUGLAS_8_DOWN_ARROW_STATUS_SYMBOL_X_POS;
            upArrowStatusSymbolXPos = DOUGLAS_8_UP_ARROW_STATUS_SYMBOL_X_POS;
            termMaximumWidth = DOUGLAS_8_TERM_MAXIMUM_WIDTH;
            termXPos = DOUGLAS_8_TERM_X_POS;
            termYPos = DOUGLAS_8_TERM_Y_POS;
            termYSpacing = DOUGLAS_8_TERM_Y_SPACING;
            resultLineXPos1 = DOUGLAS_8_RESULT_LINE_X_POS_1;
            resultLineXPos2 = DOUGLAS_8_RESULT_LINE_X_POS_2;
            resultLineYPos = S60_RESULT_LINE_Y_POS;
            resultOperatorXPos = DOUGLAS_8_RESULT_OPERATOR_X_POS;
            resultOperatorYPos = S60_RESULT_OPERATOR_Y_POS;
            resultXPos = DOUGLAS_8_RESULT_X_POS;
            resultYPos = S60_RESULT_Y_POS;
            maximumNumberOfConcurrentlyVisibleRows = DOUGLAS_8_MAXIMUM_NUMBER_OF_CONCURRENTLY_VISIBLE_ROWS;
        } else if (displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
                   displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
                   displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV ||
                   displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
                   displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
                   displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
                   displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                   displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
            width = DOUGLAS_8_WIDTH;
            height = S60_3_2_LANDSCAPE_HEIGHT;
            xPos = DOUGLAS_8_X_POS;
            yPos = DOUGLAS_8_Y_POS;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            memoryStatusSymbolXPos = DOUGLAS_8_MEMORY_STATUS_SYMBOL_X_POS;
            degreesRadianStatusSymbolXPos = DOUGLAS_8_DEGREES_RADIAN_STATUS_SYMBOL_X_POS;
            parenthesesStatusSymbolXPos = DOUGLAS_8_PARENTHESES_STATUS_SYMBOL_X_POS;
            downArrowStatusSymbolXPos = DOUGLAS_8_DOWN_ARROW_STATUS_SYMBOL_X_POS;
            upArrowStatusSymbolXPos = DOUGLAS_8_UP_ARROW_STATUS_SYMBOL_X_POS;
            termMaximumWidth = DOUGLAS_8_TERM_MAXIMUM_WIDTH;
            termXPos = DOUGLAS_8_TERM_X_POS;
            termYPos = DOUGLAS_8_TERM_Y_POS;
            termYSpacing = DOUGLAS_8_TERM_Y_SPACING;
            resultLineXPos1 = DOUGLAS_8_RESULT_LINE_X_POS_1;
            resultLineXPos2 = DOUGLAS_8_RESULT_LINE_X_POS_2;
            resultLineYPos = S60_3_2_LS_RESULT_LINE_Y_POS;
            resultOperatorXPos = DOUGLAS_8_RESULT_OPERATOR_X_POS;
            resultOperatorYPos = S60_3_2_LS_RESULT_OPERATOR_Y_POS;
            resultXPos = DOUGLAS_8_RESULT_X_POS;
            resultYPos = S60_3_2_LS_RESULT_Y_POS;
            maximumNumberOfConcurrentlyVisibleRows = DOUGLAS_8_MAXIMUM_NUMBER_OF_CONCURRENTLY_VISIBLE_ROWS;
        }

        // Runs last so the rows Vector and state are reset after font and termMaximumWidth are
        // known.
        initEditPanel();
    } // ScientificEditPanel(DisplaySizes)


    ////////////////////////////////////////////////////////////////////////
    // public methods (inherited)
    ////////////////////////////////////////////////////////////////////////

    public void paint(Graphics g) {


        // The font is set again on each paint for these sizes before anything is measured or
        // drawn.
        if (displaySize == DisplaySizes.DOUGLAS_8 ||
            displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
            displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        } else if (displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV ||
                   displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
                   displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
                   displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
                   displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                   displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }

        // The inherited panel is painted first so that the status markers, term rows and result
        // are drawn over it.
        super.paint(g);
        drawStatusSymbols(g);
        drawTerm(g);
        drawResult(g);
    } // paint(Graphics)



    ////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////


    /**
     * Maps the key codes of letter keys to the key codes of the digits
     * '0' - '9'. Other key codes are returned unchanged.
     *
     * @param keyCode key code to map
     * @return mapped key code
     */
    private int checkKeyCode(int keyCode) {

        // mapping alphacode to digitcode
        //
        int keyCodeNew = keyCode;
        // Only codes above KEY_NUM9 are looked up. 105 and 107 are kept unchanged because
        // keyPressed treats them as the add and subtract keys.
        if ((keyCode > Canvas.KEY_NUM9) &&
            !(keyCode == 107 || keyCode == 105)) {
            // The position in this table gives the digit: the code at index i becomes KEY_NUM0 +
            // i. For example, 116 at index 2 maps to KEY_NUM0 + 2, the code of '2'.
            int[] alphaCode = {109, 114, 116, 121, 102, 103, 104,
                               118, 98, 110};
            boolean handledKey = false;
            for (int i = 0; !handledKey && i < alphaCode.length; i++) {
                if (keyCode == alphaCode[i]) {
                    keyCodeNew = Canvas.KEY_NUM0 + i;
                    handledKey = true;
                }
            }
        }
        // A code that is not in the table, or is at most KEY_NUM9, comes back as it was.
        return keyCodeNew;
    } // checkKeyCode(int)


    /**
     * Handles the key pressed event.
     *
     * @param   keyCode   code of the key which generates the event.
     * @param   gameAction   the game action this key code represents.
     */
    public void keyPressed(int keyCode, int gameAction) {
        // The inherited handler runs before the local dispatch.
        super.keyPressed(keyCode, gameAction);
        // Only the digit test uses the mapped code; the separator and sign tests compare the raw
        // keyCode.
        int key = checkKeyCode(keyCode);
        if (currentState == STATE_TERM) {
            if ((keyCode == Canvas.KEY_POUND) ||
                (keyCode == 106)) { // decimal separator
                handlePressedButton(Button.DECIMAL_SEPARATOR_ID);
            } else if (keyCode == 105) { // '+' or '-'
                handlePressedButton(Button.ADD_ID);
            } else if (keyCode == 107) { // '+' or '-'
                handlePressedButton(Button.SUBSTRACT_ID);
            } else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) { // '0' - '9', also from the letter keys
                // In MIDP, KEY_NUM0 to KEY_NUM9 equal the character codes of '0' to '9', so the
                // cast yields the digit character itself.
                addDigit(String.valueOf((char)key));
            }
        } else if (currentState == STATE_RESULT) {
            // The raw keyCode is tested here, so letter keys that map to digits are not handled in
            // result state.
            if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) { // '0' - '9'
                // Clearing switches back to STATE_TERM, so the recursive call takes the term
                // branch and starts a new number with this digit; the recursion goes only one
                // level deep.
                initEditPanel();
                keyPressed(keyCode, gameAction);
            } else if (keyCode == Canvas.KEY_POUND) { // decimal separator
                // In result state, handlePressedButton restarts the term from the result and
                // appends the separator.
                handlePressedButton(Button.DECIMAL_SEPARATOR_ID);
            }
        }
    } // keyPressed(int, int)


    /**
     * Handles pressed buttons.
     *
     * @param buttonType type of button
     */
    public void handlePressedButton(int buttonType) {
        // In term state, each button edits the current term; digit keys arrive through keyPressed
        // instead.
        if (currentState == STATE_TERM) {
            switch (buttonType) {
                case Button.ADD_ID:
                case Button.SUBSTRACT_ID:
                case Button.MULTIPLY_ID:
                case Button.DIVIDE_ID:
                case Button.SQUARE_ID:
                case Button.POWER_ID:
                    // Square and power share the binary path; addBinaryOperatorHelper turns square
                    // into "^ 2".
                    addBinaryOperator(buttonType);
                    break;
                case Button.EQUALS_ID:
                    // On success, calcTerm switches to STATE_RESULT; on any alert the state and
                    // term stay as they are.
                    calcTerm();
                    break;
                case Button.PERCENTAGE_ID:
                    calcPercentage();
                    break;
                case Button.SQUARE_ROOT_ID:
                case Button.SIN_ID:
                case Button.COS_ID:
                case Button.TAN_ID:
                case Button.ASIN_ID:
                case Button.ACOS_ID:
                case Button.ATAN_ID:
                case Button.FACTORIAL_ID:
                case Button.LOG_ID:
                case Button.LN_ID:
                    // Function buttons append the operator and an opening parenthesis, except
                    // factorial, which is postfix.
                    addUnaryOperator(buttonType);
                    break;
                case Button.RECIPROCAL_ID:
                    doReciprocal();
                    break;
                case Button.PI_ID:
                    addPi();
                    break;
                case Button.DECIMAL_SEPARATOR_ID:
                    addDigit(".");
                    break;
                case Button.CHANGE_SIGN_ID:
                    changeSign();
                    break;
                case Button.LEFT_PARENTHESIS_ID:
                    addParenthesis(Parenthesis.LEFT);
                    break;
                case Button.RIGHT_PARENTHESIS_ID:
                    addParenthesis(Parenthesis.RIGHT);
                    break;
                case Button.CLEAR_ID:
                    // Clear empties the term and rows, resets openParentheses and removes the
                    // clear command.
                    initEditPanel();
                    break;
                case Button.MEMORY_SAVE_ID:
                    saveToMemory();
                    break;
                case Button.MEMORY_RECALL_ID:
                    recallFromMemory();
                    break;
                case Button.SCROLL_UP_ID:
                    scrollUp();
                    break;
                case Button.SCROLL_DOWN_ID:
                    scrollDown();
                    break;
                // the digit keys are handled in keyPressed(int, int)
            }
        } else if (currentState == STATE_RESULT) {
            // In result state, most buttons discard the old term and start a new one seeded with
            // result, then apply the button as if it had been pressed in term state.
            switch (buttonType) {
                case Button.ADD_ID:
                case Button.SUBSTRACT_ID:
                case Button.MULTIPLY_ID:
                case Button.DIVIDE_ID:
                case Button.SQUARE_ID:
                case Button.POWER_ID:
                    // For example, result "12" followed by "+" gives the new term "12 +"; a
                    // negative result such as "-3" is wrapped by addNewNumber as "( -3 ) +".
                    initEditPanel();
                    addNewNumber(result);
                    addBinaryOperator(buttonType);
                    break;
                case Button.PERCENTAGE_ID:
                    initEditPanel();
                    addNewNumber(result);
                    calcPercentage();
                    break;
                case Button.SQUARE_ROOT_ID:
                case Button.SIN_ID:
                case Button.COS_ID:
                case Button.TAN_ID:
                case Button.ASIN_ID:
                case Button.ACOS_ID:
                case Button.ATAN_ID:
                case Button.LOG_ID:
                case Button.LN_ID:
                    // The function is applied to the whole result: the sequence becomes operator,
                    // "(", result, ")". The number is added with addSymbol directly, so a negative
                    // result is not wrapped in extra parentheses.
                    initEditPanel();
                    addUnaryOperator(buttonType);
                    addSymbol(new Number(result));
                    addParenthesis(Parenthesis.RIGHT);
                    break;
                case Button.RECIPROCAL_ID:
                    initEditPanel();
                    addNewNumber(result);
                    doReciprocal();
                    break;
                // The result goes first, because factorial is only accepted right after a number
                // or ")".
                case Button.FACTORIAL_ID:
                    initEditPanel();
                    addNewNumber(result);
                    addUnaryOperator(buttonType);
                    break;
                case Button.PI_ID:
                    // Pi does not use the old result; the new term holds just the pi constant.
                    initEditPanel();
                    addPi();
                    break;
                case Button.DECIMAL_SEPARATOR_ID:
                    initEditPanel();
                    // A result without a point, such as "12", continues as "12." for further
                    // digits. A result that already has one, such as "1.5", is taken as is and no
                    // second point is added.
                    if (result.indexOf(".") < 0) {
                        addNewNumber(result);
                        addDigit(".");
                    } else {
                        addNewNumber(result);
                    }
                    break;
                case Button.CHANGE_SIGN_ID:
                    initEditPanel();
                    addNewNumber(result);
                    changeSign();
                    break;
                // The term becomes "(" followed by the result, leaving one parenthesis open for
                // further input.
                case Button.LEFT_PARENTHESIS_ID:
                    initEditPanel();
                    addParenthesis(Parenthesis.LEFT);
                    addNewNumber(result);
                    break;
                case Button.RIGHT_PARENTHESIS_ID:
                    // Gives "( result )" with the parentheses balanced again.
                    initEditPanel();
                    addParenthesis(Parenthesis.LEFT);
                    addNewNumber(result);
                    addParenthesis(Parenthesis.RIGHT);
                    break;
                case Button.CLEAR_ID:
                    initEditPanel();
                    break;
                case Button.MEMORY_SAVE_ID:
                    // Saving does not change the term or the state, so the result stays on screen.
                    saveToMemory();
                    break;
                case Button.MEMORY_RECALL_ID:
                    // The recalled memory value replaces the old result as the start of a new
                    // term.
                    initEditPanel();
                    recallFromMemory();
                    break;
                // scrolling is not handled in STATE_RESULT
            }
        }
    } // handlePressedButton(int)


    /**
     * Removes the last symbol from the term / result.
     */
    public void removeLastSymbol() {
        // In term state the last symbol is removed, or a number loses its last digit. In result
        // state the panel returns to editing the same term, which calcTerm left intact.
        if (currentState == STATE_TERM) {
            if (term.size() > 0) {
                Symbol lastSymbol = (Symbol) (term.lastElement());
                if (lastSymbol == null) {
                    return;
                } else {
                    // A number is shortened, not dropped. Its row text is trimmed before the
                    // number changes, because the trim length is taken from the symbol's current
                    // text.
                    if (lastSymbol instanceof Number) {
                        removeLastSymbolFromRowsVector();
                        term.removeElement(lastSymbol);
                        // When removeLastDigit returns false, the shortened number is appended
                        // again and its new text is rewrapped; when it returns true, the number
                        // stays removed.
                        if (!(((Number) lastSymbol).removeLastDigit())) {
                            addSymbol(lastSymbol);
                        }
                        if (rows.size() > maximumNumberOfConcurrentlyVisibleRows - 1) {
                            scrollToLastRow();
                        }
                        // Emptying the term resets the panel completely, including removal of the
                        // clear command.
                        if (term.size() == 0) {
                            initEditPanel();
                        }
                        repaint();
                        return;
                    } else if (lastSymbol.equals(Parenthesis.LEFT)) {
                        openParentheses--;
                    } else if (lastSymbol.equals(Parenthesis.RIGHT)) {
                        openParentheses++;
                    }
                    // The row text must be trimmed while the symbol is still the last element,
                    // since removeLastSymbolFromRowsVector reads term's last element.
                    removeLastSymbolFromRowsVector();
                    term.removeElementAt(term.size() - 1);
                    if (rows.size() > maximumNumberOfConcurrentlyVisibleRows - 1) {
                        scrollToLastRow();
                    }

                    if (term.size() == 0) {
                        initEditPanel();
                    }
                }
            } else {
                return;
            }
        } else if (currentState == STATE_RESULT) {
            // The term and rows were kept through calcTerm, so editing resumes where it stopped,
            // scrolled to the end.
            changeState(STATE_TERM);
            scrollToLastRow();
        }
        repaint();
    } // removeLastSymbol()


    ////////////////////////////////////////////////////////////////////////
    // package private and protected methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the useDegrees.
     *
     * @param useDegrees useDegrees to set
     */
    void setUseDegrees(boolean useDegrees) {
        this.useDegrees = useDegrees;
    } // setUseDegrees(boolean)

    /**
     * Gets the useDegrees.
     *
     * @return Returns the useDegrees
     */
    boolean isUseDegrees() {
        return useDegrees;
    } // isUseDegrees()


    /**
     * Initializes the ScientificEditPanel.
     */
    protected void initEditPanel() {
        // The term and rows are reset together so that the row text never shows symbols that are
        // no longer in the term.
        term.removeAllElements();
        initRowsVector();
        // remove "clear" command
        if (calculatorCanvas != null) {
            calculatorCanvas.removeClearCommand();
        }
        openParentheses = 0;
        // Whatever the previous state, the panel is editable again afterwards.
        changeState(STATE_TERM);
    }   // initEditPanel()


    /**
     * Saves the value of the term or the result to the memory.
     */
    protected void saveToMemory() {
        // In term state, only a trailing bare number or a trailing "( number )" group can be
        // saved. For example, "3 + ( -5 )" saves "-5", while a term ending in an operator saves
        // nothing.
        if (currentState == STATE_TERM) {
            Symbol lastSymbol = getNthLastSymbol(1);
            Symbol secondLastSymbol = getNthLastSymbol(2);
            Symbol thirdLastSymbol = getNthLastSymbol(3);
            String value = null;
            if (lastSymbol == null) {
                return;
            } else if (lastSymbol instanceof Number) {
                value = lastSymbol.getValue();
            } else if (lastSymbol.equals(Parenthesis.RIGHT) &&
                       (secondLastSymbol instanceof Number) &&
                       (thirdLastSymbol.equals(Parenthesis.LEFT))) {
                value = secondLastSymbol.getValue();
            }
            if (value != null) {
                // Zero, including "-0", clears the memory and its dirty flag instead of storing
                // the value.
                if (value.equals("0") || value.equals("-0")) {
                    memory = null;
                    memoryDirty = false;
                } else {
                    memory = value;
                    memoryDirty = true;
                }
            }
        } else if (currentState == STATE_RESULT) {
            // In result state, the displayed result is saved with the same zero rule; with no
            // result, nothing changes.
            if (result != null) {
                // don't save 0 to memory
                if (result.equals("0") || result.equals("-0")) {
                    memory = null;
                    memoryDirty = false;
                } else {
                    memory = result;
                    memoryDirty = true;
                }
            } else {
                return;
            }
        }
    } // saveToMemory()


     /**
     * Recalls the value of the memory to the term or result. Replaces the term or current
     * number by the value of the memory.
     *
     * @return was a value recalled from the memory?
     */
    protected boolean recallFromMemory() {
        // Returns false without touching the term when memory is null or has length 0.
        if (memory == null || memory.length() == 0) {
            return false;
        } else {
            if (currentState == STATE_TERM) {
                Symbol lastSymbol = getNthLastSymbol(1);
                // A number being typed is replaced by the memory value rather than extended by it;
                // after an operator or parenthesis, the value is appended.
                if (lastSymbol instanceof Number) {
                    removeLastSymbolFromRowsVector();
                    term.removeElement(lastSymbol);
                }
                addNewNumber(memory);
            } else if (currentState == STATE_RESULT) {
                // In result state, the old term is discarded and the memory value becomes the
                // first number of a new one.
                initEditPanel();
                addNewNumber(memory);
            }
            repaint();
            return true;
        }
    } // recallFromMemory()


    /**
     * Changes the current state.
     *
     * @param newState state to change to
     */
    protected void changeState(int newState) {
        if (newState < STATE_TERM && newState > STATE_RESULT) {
            return;
        }
        // currentState is inherited and drives the dispatch in the input handlers and in the
        // drawing methods.
        currentState = newState;
    } // changeState(int)


    ////////////////////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Adds a symbol to the term.
     *
     * @param symbol symbol to add
     * @return is adding successful?
     */
    private boolean addSymbol(Symbol symbol) {
        // A null symbol is rejected with false before any limit check.
        if (symbol == null) {
            return false;
        }
        // ")" is always accepted, so an open parenthesis can be closed even at the limit. For
        // example, with 95 symbols and 5 open parentheses the sum is 100, so anything except ")"
        // is refused.
        if (symbol == Parenthesis.RIGHT ||
            term.size() + openParentheses < MAXIMUM_NUMBER_OF_SYMBOLS) {
            term.addElement(symbol);
            // The new symbol is last in term, which addLastSymbolToRowsVector relies on.
            addLastSymbolToRowsVector();
            // scrolling down
            if (currentRowIndex > maximumNumberOfConcurrentlyVisibleRows - 1) {
                scrollToLastRow();
            }
            // The clear command is offered only when the term goes from empty to one symbol.
            if (term.size() == 1 && calculatorCanvas != null) {
                // add "clear" command
                calculatorCanvas.addClearCommand();
            }
       } else {
           // When the limit is reached, an alert is pushed and false is returned; addParenthesis
           // relies on this to leave openParentheses unchanged.
           Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR),
                                   Local.getText(Local.QTJ_CALC2_ALERT_INPUT_LIMIT_REACHED),
                                   null, AlertType.INFO);
           DisplayManager.getInstance().push(alert);
           return false;
       }
       return true;
    } // addSymbol(Symbol)


    /**
     * Adds a unary operator to the term.
     *
     * @param buttonType type of unary operator button
     */
    private void addUnaryOperator(int buttonType) {
        // lastSymbol is only needed for factorial, the one postfix operator here.
        Symbol lastSymbol = getNthLastSymbol(1);
        switch (buttonType) {
            case Button.SQUARE_ROOT_ID:
                // Prefix functions add the operator and then "(", so the argument is typed inside
                // and openParentheses rises by one, for example sin followed by "(".
                addSymbol(new UnaryOperator(UnaryOperator.SQUARE_ROOT_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            case Button.SIN_ID:
                addSymbol(new UnaryOperator(UnaryOperator.SIN_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            case Button.COS_ID:
                addSymbol(new UnaryOperator(UnaryOperator.COS_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            case Button.TAN_ID:
                addSymbol(new UnaryOperator(UnaryOperator.TAN_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            case Button.ASIN_ID:
                addSymbol(new UnaryOperator(UnaryOperator.ASIN_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            case Button.ACOS_ID:
                addSymbol(new UnaryOperator(UnaryOperator.ACOS_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            case Button.ATAN_ID:
                addSymbol(new UnaryOperator(UnaryOperator.ATAN_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            // Factorial is appended only after a number, such as "5 !", or after ")", such as "( 2
            // + 3 ) !"; in any other position the press is ignored.
            case Button.FACTORIAL_ID:
                if (lastSymbol instanceof Number) { // the number is immediately before the '!'-symbol
                    addSymbol(new UnaryOperator(UnaryOperator.FACTORIAL_ID));
                } else if (lastSymbol instanceof Parenthesis &&
                           lastSymbol.equals(Parenthesis.RIGHT)) { // a closing parenthesis may precede the '!'-symbol
                    addSymbol(new UnaryOperator(UnaryOperator.FACTORIAL_ID));
                }
                break;
            case Button.LOG_ID:
                addSymbol(new UnaryOperator(UnaryOperator.LOG_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
            case Button.LN_ID:
                addSymbol(new UnaryOperator(UnaryOperator.LN_ID));
                addParenthesis(Parenthesis.LEFT);
                break;
        }
    } // addUnaryOperator(int)


    /**
     * Adds a binary operator to the term.
     *
     * @param buttonType type of operator button
     */
    private void addBinaryOperator(int buttonType) {
        // The previous symbols decide whether the operator is appended, replaces an operator, or
        // is ignored.
        Symbol lastSymbol = getNthLastSymbol(1);
        Symbol secondLastSymbol = getNthLastSymbol(2);
        // An empty term takes no operator, so a term never starts with one.
        if (lastSymbol == null) {
            return;
        } else if (lastSymbol instanceof Number) {
            addBinaryOperatorHelper(buttonType);
        } else if (lastSymbol.equals(Parenthesis.RIGHT)) {
            addBinaryOperatorHelper(buttonType);
        } else if (lastSymbol.equals(Parenthesis.LEFT) &&
                   buttonType == Button.SUBSTRACT_ID) {
            addBinaryOperatorHelper(buttonType);
        } else if (lastSymbol instanceof UnaryOperator) {
            if (lastSymbol.getValue().equals("^2") ||
                lastSymbol.getValue().equals("!")) {
                addBinaryOperatorHelper(buttonType);
            }
        } else if (lastSymbol instanceof BinaryOperator) {
            // A minus right after "(" is kept, so pressing another operator there changes nothing.
            if (lastSymbol.getId() == BinaryOperator.SUBSTRACT_ID &&
                secondLastSymbol != null &&
                secondLastSymbol.equals(Parenthesis.LEFT)) {
                return;
            } else {
                // Otherwise the old operator is replaced: "3 +" followed by multiply becomes "3
                // ×". The recursive call rechecks against the new last symbol, a number in this
                // example.
                removeLastSymbolFromRowsVector();
                term.removeElement(lastSymbol);
                addBinaryOperator(buttonType);
            }
        }

    } // addBinaryOperator(int)


    /**
     * Helper method for addBinaryOperator(int).
     * Adds a binary operator to the term.
     *
     * @param buttonType type of operator button
     */
    private void addBinaryOperatorHelper(int buttonType) {
        switch (buttonType) {
            case Button.ADD_ID:
                addSymbol(new BinaryOperator(BinaryOperator.ADD_ID));
                break;
            case Button.SUBSTRACT_ID:
                addSymbol(new BinaryOperator(BinaryOperator.SUBSTRACT_ID));
                break;
            case Button.MULTIPLY_ID:
                addSymbol(new BinaryOperator(BinaryOperator.MULTIPLY_ID));
                break;
            case Button.DIVIDE_ID:
                addSymbol(new BinaryOperator(BinaryOperator.DIVIDE_ID));
                break;
            // Square is stored as a power with the exponent already filled in: "3" becomes "3 ^
            // 2".
            case Button.SQUARE_ID:
                addSymbol(new BinaryOperator(BinaryOperator.POWER_ID));
                addNewNumber("2");
                break;
            case Button.POWER_ID:
                addSymbol(new BinaryOperator(BinaryOperator.POWER_ID));
                break;
        }
    } // addBinaryOperatorHelper(int)


    /**
     * Adds a new number to the term.
     * If the number is negative, the number is embraced by an opening and a closing parenthesis.
     *
     * @param number string representation of the number
     */
    private void addNewNumber(String number) {
        // The Number is built from text, which may be a result, a memory value, a digit, "." or
        // pi.
        Number newNumber = new Number(number);
        // A negative number goes in as three symbols: "-4" becomes "(", "-4", ")", and
        // openParentheses goes up and back down, ending where it began.
        if (newNumber.isNegative()) {
            addParenthesis(Parenthesis.LEFT);
            addSymbol(newNumber);
            addParenthesis(Parenthesis.RIGHT);
        } else {
            addSymbol(newNumber);
        }
    } // addNewNumber(String)


    /**
     * Adds a digit or the decimal separator to the term.
     *
     * @param digit '0' - '9' or '.' to add
     */
    private void addDigit(String digit) {
        Symbol lastSymbol = getNthLastSymbol(1);
        // With no number at the end of the term, for example after "+" or "(", the digit starts a
        // new number.
        if (lastSymbol == null || !(lastSymbol instanceof Number)) {
            addNewNumber(digit);
        } else {
            if (lastSymbol instanceof Number) {
                // The row text is trimmed before the digit is appended, because the trim length
                // comes from the number's current text. For example, "12" trims 2 characters,
                // becomes "123" and is rewrapped.
                removeLastSymbolFromRowsVector();
                Number lastNumber = (Number)lastSymbol;
                lastNumber.addDigit(digit);
                term.removeElement(lastSymbol); // the number is deleted and added again in order to be painted properly
                addSymbol(lastSymbol);
                // scrolling down
                if (currentRowIndex > maximumNumberOfConcurrentlyVisibleRows - 1) {
                    scrollToLastRow();
                }
            }
        }
    } // addDigit(String)


    /**
     * Adds "pi" to the term as a constant.
     */
    private void addPi() {
        // Pi behaves as a whole number; it does not extend a number being typed.
        Symbol lastSymbol = getNthLastSymbol(1);
        if (lastSymbol instanceof Number) {
            Number lastNumber = (Number)lastSymbol;
            // A lone "0" or "-" is replaced by pi instead of being multiplied by it.
            if (lastNumber.getValue().equals("0") || lastNumber.getValue().equals("-")) {
                removeLastSymbolFromRowsVector();
                term.removeElement(lastNumber);
                addNewNumber("\u03c0");
                return;
            } else {
                // Any other number is multiplied by pi: "3" becomes "3 × π".
                addBinaryOperator(Button.MULTIPLY_ID);
            }
        }
        // This line also runs when the term is empty or ends in an operator or parenthesis,
        // appending pi directly.
        addNewNumber("\u03c0");
    } // addPi()


    /**
     * Adds a parenthesis to the term.
     *
     * Shows an alert if a closing parenthesis is added while the term is full
     * and no parenthesis is open.
     *
     * @param parenthesisType parenthesis to add
     */
    private void addParenthesis(Parenthesis parenthesisType) {
        if (parenthesisType.equals(Parenthesis.LEFT)) {
            // The counter rises only if addSymbol accepted the "(", so a refused parenthesis
            // leaves no unmatched count.
            if (addSymbol(parenthesisType)) {
                openParentheses++;
             }
        } else if (parenthesisType.equals(Parenthesis.RIGHT)) {
            // A full term with nothing open shows the input-limit alert, since no ")" could be
            // placed.
            if (term.size() >= MAXIMUM_NUMBER_OF_SYMBOLS && openParentheses == 0) {
                Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR),
                                        Local.getText(Local.QTJ_CALC2_ALERT_INPUT_LIMIT_REACHED),
                                        null, AlertType.INFO);
                DisplayManager.getInstance().push(alert);
            }
            // A ")" with no open partner is ignored, which keeps the term balanced.
            if (openParentheses > 0) {
                if (addSymbol(parenthesisType)) {
                    openParentheses--;
                }
            }
        }
    }  // addParenthesis(Parenthesis)


    /**
     * Replaces the last number of the term by the reciprocal of this number.
     */
    private void doReciprocal() {
        // The last seven symbols are read up front so that the patterns below can match the groups
        // this method itself creates.
        Symbol lastSymbol = getNthLastSymbol(1);
        Symbol secondLastSymbol = getNthLastSymbol(2);
        Symbol thirdLastSymbol = getNthLastSymbol(3);
        Symbol fourthLastSymbol = getNthLastSymbol(4);
        Symbol fifthLastSymbol = getNthLastSymbol(5);
        Symbol sixthLastSymbol = getNthLastSymbol(6);
        Symbol seventhLastSymbol = getNthLastSymbol(7);
        // On an empty term the result is "1 /", waiting for the divisor.
        if (lastSymbol == null) {
            addNewNumber("1");
            addBinaryOperator(Button.DIVIDE_ID);
            return;
        } else if (lastSymbol instanceof Number) {
            removeLastSymbolFromRowsVector();
            term.removeElement(lastSymbol);
            addParenthesis(Parenthesis.LEFT);
            addNewNumber("1");
            addBinaryOperator(Button.DIVIDE_ID);
            addNewNumber(lastSymbol.getValue());
            addParenthesis(Parenthesis.RIGHT);
            return;
        } else if (lastSymbol.equals(Parenthesis.RIGHT) &&
                   secondLastSymbol instanceof Number &&
                   thirdLastSymbol.equals(Parenthesis.LEFT)) {
            removeLastSymbolFromRowsVector();
            term.removeElementAt(term.size() - 1);
            removeLastSymbolFromRowsVector();
            term.removeElementAt(term.size() - 1);
            removeLastSymbolFromRowsVector();
            term.removeElementAt(term.size() - 1);
            addSymbol(secondLastSymbol);
            doReciprocal();
            return;
        } else if (lastSymbol.equals(Parenthesis.RIGHT) &&
                   secondLastSymbol instanceof Number &&
                   thirdLastSymbol instanceof BinaryOperator &&
                   fourthLastSymbol instanceof Number &&
                   fifthLastSymbol.equals(Parenthesis.LEFT)) {
            if (thirdLastSymbol.getId() != BinaryOperator.DIVIDE_ID) {
                return;
            } else {
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                addNewNumber(secondLastSymbol.getValue());
                return;
            }
        } else if (lastSymbol.equals(Parenthesis.RIGHT) &&
                   secondLastSymbol.equals(Parenthesis.RIGHT) &&
                   thirdLastSymbol instanceof Number &&
                   fourthLastSymbol.equals(Parenthesis.LEFT) &&
                   fifthLastSymbol instanceof BinaryOperator &&
                   sixthLastSymbol instanceof Number &&
                   seventhLastSymbol.equals(Parenthesis.LEFT)) {
            if (fifthLastSymbol.getId() != BinaryOperator.DIVIDE_ID) {
                return;
            } else {
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                addNewNumber(thirdLastSymbol.getValue());
            }
        } else {
            addNewNumber("1");
            addBinaryOperator(Button.DIVIDE_ID);
        }
    }  // doReciprocal()


    /**
     * Converts the last number of the term into a percentage.
     */
    private void calcPercentage() {
        Symbol lastSymbol = getNthLastSymbol(1);
        Symbol secondLastSymbol = getNthLastSymbol(2);
        Symbol thirdLastSymbol = getNthLastSymbol(3);
        if (lastSymbol == null) {
            return;
        } else {
            // The number is changed in place and then re-added, so its row text is trimmed first
            // while the old length still applies.
            if (lastSymbol instanceof Number) {
                removeLastSymbolFromRowsVector();
                ((Number)lastSymbol).calcPercentage();
                term.removeElement(lastSymbol);
                addSymbol(lastSymbol);
            } else if (lastSymbol.equals(Parenthesis.RIGHT) &&
                       secondLastSymbol instanceof Number &&
                       thirdLastSymbol.equals(Parenthesis.LEFT)) {
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                Number number = (Number)secondLastSymbol;
                number.calcPercentage();
                addNewNumber(number.value);
            }
        }
    } // calcPercentage()


    /**
     * Calculates the result of the term.
     */
    private void calcTerm() {
        // An empty term is not evaluated and the state stays STATE_TERM.
        if (term.size() == 0) {
            return;
        }
        // Evaluation requires balanced parentheses; otherwise an alert is shown and editing
        // continues.
        if (openParentheses > 0) {
            Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR),
                                    Local.getText(Local.QTJ_CALC2_ALERT_OPEN_PARENTHESES),
                                    null, AlertType.INFO);
            DisplayManager.getInstance().push(alert);
            return;
        }
        double resultValue = 0;
        Parser parser = null;
        // Parser receives the live term and the angle mode; an exception from parse leaves the
        // term and state unchanged.
        try {
            parser = new Parser(term, useDegrees);
            resultValue = parser.parse();
        } catch (ArithmeticException e) {
            // Arithmetic failures show the exception's own message, while IllegalStateException
            // shows the generic term-error text.
            Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), e.getMessage(),
                                    null, AlertType.INFO);
            DisplayManager.getInstance().push(alert);
            return;
        } catch (IllegalStateException e) {
            Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR),
                                    Local.getText(Local.QTJ_CALC2_ALERT_TERM_CONTAINS_ERRORS),
                                    null, AlertType.INFO);
            DisplayManager.getInstance().push(alert);
            return;
        }
        // The value is rounded to the scientific-mode digit limit. A null return means it cannot
        // be shown within that limit, so an alert names the limit and the state stays STATE_TERM.
        result = Tools.getInstance().doubleToStringRounded(resultValue, GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE);
        if (result == null) {
            String outOfRange = Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[] {String.valueOf(GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE)});
            Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), outOfRange, null, AlertType.INFO);
            DisplayManager.getInstance().push(alert);
            return;
        }
        // change result from '-0' to '0'
        if (result.equals("-0")) {
            result = "0";
        }
        // Only a representable result reaches STATE_RESULT; the term and rows are kept so they can
        // be drawn above the result.
        changeState(STATE_RESULT);
    } // calcTerm()


    /**
     * Changes the sign of the last number or negative number.
     * - i.e. positive to negative / negative to positive.
     */
    private void changeSign() {
        // Like doReciprocal, the last seven symbols are read so that the groups built by
        // addNewNumber and doReciprocal can be recognised.
        Symbol lastSymbol = getNthLastSymbol(1);
        Symbol secondLastSymbol = getNthLastSymbol(2);
        Symbol thirdLastSymbol = getNthLastSymbol(3);
        Symbol fourthLastSymbol = getNthLastSymbol(4);
        Symbol fifthLastSymbol = getNthLastSymbol(5);
        Symbol sixthLastSymbol = getNthLastSymbol(6);
        Symbol seventhLastSymbol = getNthLastSymbol(7);
        if (lastSymbol == null) {
            return;
        } else {
            if (lastSymbol instanceof Number) {
                Number lastNumber = (Number)lastSymbol;
                // A zero that is not negative, such as "0", is left alone.
                if (lastNumber.isNegative() || !(lastNumber.isZero())) {
                    removeLastSymbolFromRowsVector();
                    term.removeElement(lastNumber);
                    // After a successful flip, a now-negative number is wrapped: "5" becomes "( -5
                    // )". If changeSign returns false, the number is re-added unchanged.
                    if (lastNumber.changeSign()) {
                        if (lastNumber.isNegative()) {
                            addParenthesis(Parenthesis.LEFT);
                            addSymbol(lastNumber);
                            addParenthesis(Parenthesis.RIGHT);
                        } else {
                            addSymbol(lastNumber);
                        }
                    } else {
                        addSymbol(lastNumber);
                    }
                }
            } else if (lastSymbol.equals(Parenthesis.RIGHT) &&
                       secondLastSymbol instanceof Number &&
                       thirdLastSymbol.equals(Parenthesis.LEFT)) {
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                addSymbol(secondLastSymbol);
                changeSign();
            } else if (lastSymbol.equals(Parenthesis.RIGHT) &&
                       secondLastSymbol instanceof Number &&
                       thirdLastSymbol instanceof BinaryOperator &&
                       fourthLastSymbol instanceof Number &&
                       fifthLastSymbol.equals(Parenthesis.LEFT)) {
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                changeSign();
                addSymbol(lastSymbol);
            } else if (
                lastSymbol.equals(Parenthesis.RIGHT) &&
                secondLastSymbol.equals(Parenthesis.RIGHT) &&
                thirdLastSymbol instanceof Number &&
                fourthLastSymbol.equals(Parenthesis.LEFT) &&
                fifthLastSymbol instanceof BinaryOperator &&
                sixthLastSymbol instanceof Number &&
                seventhLastSymbol.equals(Parenthesis.LEFT)) {
                removeLastSymbolFromRowsVector();
                term.removeElementAt(term.size() - 1);
                changeSign();
                addSymbol(lastSymbol);
            } else if (lastSymbol instanceof BinaryOperator) {
                if (lastSymbol.getId() == BinaryOperator.ADD_ID) {
                    addBinaryOperator(Button.SUBSTRACT_ID);
                } else if (lastSymbol.getId() == BinaryOperator.SUBSTRACT_ID) {
                    addBinaryOperator(Button.ADD_ID);
                }
            }
        }
    }   // changeSign()


    /**
     * Scrolls up one row if possible.
     */
    private void scrollUp() {
        // Scrolling is possible only while there are more rows than fit. Both bounds move
        // together, so the window keeps its height.
        if (rows.size() > maximumNumberOfConcurrentlyVisibleRows && firstVisibleRowIndex > 0) {
            firstVisibleRowIndex--;
            lastVisibleRowIndex--;
        }
    } // scrollUp()


    /**
     * Scrolls down one row if possible.
     */
    private void scrollDown() {
        // The window moves down one row while rows below it remain hidden.
        if (rows.size() > maximumNumberOfConcurrentlyVisibleRows &&
                lastVisibleRowIndex < rows.size() - 1) {
            firstVisibleRowIndex++;
            lastVisibleRowIndex++;
        }
    } // scrollDown()


     /**
     * Displays the last rows in the window if the term does not longer fit into the window.
     */
    private void scrollToLastRow() {
        // For example, with 6 rows and 4 visible, the window becomes rows 2 to 5. If all rows fit,
        // the bounds are left as they are.
        int numberOfNonVisibleRows = rows.size() - maximumNumberOfConcurrentlyVisibleRows;
        if (numberOfNonVisibleRows < 0) {
            return;
        } else {
            firstVisibleRowIndex = rows.size() - maximumNumberOfConcurrentlyVisibleRows;
            lastVisibleRowIndex = currentRowIndex;
        }
    } // scrollToLastRow()


    /**
     * Initializes the rows Vector used to split the term into rows of displayable size.
     */
    private void initRowsVector() {
        rows.removeAllElements();
        // One empty row is always added, so getCurrentRow has a valid element even for an empty
        // term.
        rows.addElement(new StringBuffer());
        currentRowIndex = 0;
        firstVisibleRowIndex = 0;
        lastVisibleRowIndex = 0;
    }


     /**
     * Adds the last symbol of the term to the rows Vector in order to split the term into
     * rows of displayable size.
     */
    private void addLastSymbolToRowsVector() {
        Symbol lastSymbol = (Symbol)(term.elementAt(term.size() - 1));
        if (lastSymbol == null) {
            return;
        }
        // check if the term does not longer fit into one row
        int rowWidth = font.stringWidth(getCurrentRow().toString()) + font.stringWidth(lastSymbol.getValue());
        if (rowWidth > termMaximumWidth) {
            rows.addElement(new StringBuffer());
            currentRowIndex++;
        }
        // A symbol is never split across rows; it is appended whole to the current row, even when
        // it alone is wider than the limit.
        getCurrentRow().append(lastSymbol.getValue());
    } // addLastSymbolToRowsVector()


     /**
     * Removes the last symbol of the term from the rows Vector in order to split the term into
     * rows of displayable size.
     */
    private void removeLastSymbolFromRowsVector() {
        // The caller must call this before removing the symbol from term, because it measures the
        // term's last element.
        Symbol lastSymbol = (Symbol)(term.elementAt(term.size() - 1));
        if (lastSymbol == null) {
            return;
        }
        final int numberOfCharactersInLastSymbol = lastSymbol.toString().length();
        final int numberOfCharactersInCurrentRow = getCurrentRow().toString().length();
        // The symbol's text is taken as the tail of the current row, and that many characters are
        // removed from the end.
        if (numberOfCharactersInCurrentRow > numberOfCharactersInLastSymbol) {
            // current row not empty
            getCurrentRow().delete(numberOfCharactersInCurrentRow - numberOfCharactersInLastSymbol,
                                   numberOfCharactersInCurrentRow);
        } else {
            // current row empty => delete last row
            getCurrentRow().delete(numberOfCharactersInCurrentRow - numberOfCharactersInLastSymbol,
                                   numberOfCharactersInCurrentRow);
            // When the row holds no more than the symbol, the row's text is cleared and, unless it
            // is the first row, the row is dropped and currentRowIndex steps back.
            if (currentRowIndex > 0) {
                rows.removeElementAt(currentRowIndex);
                currentRowIndex--;
            }
        }
    } // removeLastSymbolFromRowsVector()

    /**
     * Draws status symbols like "DEG" for degrees or "RAD" for radian.
     *
     * @param g Graphics to draw on
     */
    private void drawStatusSymbols(Graphics g) {
        // The three size groups draw the same text at the same place. Sizes outside them, such as
        // TUBE_LANDSCAPE_GAME, get no DEG/RAD marker.
        if (useDegrees) {
            if (displaySize == DisplaySizes.DOUGLAS_8 ||
                displaySize == DisplaySizes.S60_3_1 ||
                displaySize == DisplaySizes.S60_3_1_OLD) {
                g.setFont(statusSymbolFont);
                g.drawString("DEG", degreesRadianStatusSymbolXPos, statusSymbolYPos + 1,
                             Graphics.LEFT | Graphics.TOP);
                // The term font is restored after each marker, because drawTerm and drawResult
                // draw with the current Graphics font.
                g.setFont(font);
            } else if (displaySize == DisplaySizes.S60_3_2_SDK ||
                       displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
                       displaySize == DisplaySizes.S60_3_2 ||
                       displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK) {
                g.setFont(statusSymbolFont);
                g.drawString("DEG", degreesRadianStatusSymbolXPos, statusSymbolYPos + 1,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            } else if (displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV ||
                       displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
                       displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                       displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
                g.setFont(statusSymbolFont);
                g.drawString("DEG", degreesRadianStatusSymbolXPos, statusSymbolYPos + 1,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            }
        } else {
            if (displaySize == DisplaySizes.DOUGLAS_8 ||
                displaySize == DisplaySizes.S60_3_1 ||
                displaySize == DisplaySizes.S60_3_1_OLD) {
                g.setFont(statusSymbolFont);
                g.drawString("RAD", degreesRadianStatusSymbolXPos, statusSymbolYPos + 1,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            } else if (displaySize == DisplaySizes.S60_3_2_SDK ||
                       displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
                       displaySize == DisplaySizes.S60_3_2 ||
                       displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK) {
                g.setFont(statusSymbolFont);
                g.drawString("RAD", degreesRadianStatusSymbolXPos, statusSymbolYPos + 1,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            } else if (displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV ||
                       displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
                       displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                       displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
                g.setFont(statusSymbolFont);
                g.drawString("RAD", degreesRadianStatusSymbolXPos, statusSymbolYPos + 1,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            }
        }
        // "()" is shown as long as at least one parenthesis is open, using the same size groups as
        // above.
        if (openParentheses > 0) {
            if (displaySize == DisplaySizes.DOUGLAS_8 ||
                displaySize == DisplaySizes.S60_3_1 ||
                displaySize == DisplaySizes.S60_3_1_OLD) {
                g.setFont(statusSymbolFont);
                g.drawString("()", parenthesesStatusSymbolXPos, statusSymbolYPos,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            } else if (displaySize == DisplaySizes.S60_3_2_SDK ||
                       displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
                       displaySize == DisplaySizes.S60_3_2 ||
                       displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK) {
                g.setFont(statusSymbolFont);
                g.drawString("()", parenthesesStatusSymbolXPos, statusSymbolYPos,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            } else if (displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV ||
                       displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
                       displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                       displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
                g.setFont(statusSymbolFont);
                g.drawString("()", parenthesesStatusSymbolXPos, statusSymbolYPos,
                             Graphics.LEFT | Graphics.TOP);
                g.setFont(font);
            }
        }
        // Scroll arrows appear only while editing; the result view has its own fixed row window.
        if (currentState == STATE_TERM) {
            int statusSymbolYPosTemp = statusSymbolYPos;
            if (displaySize == DisplaySizes.DOUGLAS_8 ||
                displaySize == DisplaySizes.S60_3_1 ||
                displaySize == DisplaySizes.S60_3_1_OLD ||
                displaySize == DisplaySizes.S60_3_2_SDK ||
                displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
                displaySize == DisplaySizes.S60_3_2 ||
                displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
                displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV ||
                displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
                displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
                displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD) {
                statusSymbolYPosTemp = statusSymbolYPosTemp + DOUGLAS_8_UP_DOWN_ARROW_STATUS_SYMBOL_Y_POS_OFFSET;
            }

            // The up arrow means rows are hidden above the window, and the down arrow means rows
            // are hidden below it; each is drawn only when its case holds.
            if (rows.size() > maximumNumberOfConcurrentlyVisibleRows && firstVisibleRowIndex > 0) {
                arrowStatusSymbol.setTransform(Sprite.TRANS_NONE);
                arrowStatusSymbol.setPosition(upArrowStatusSymbolXPos,
                                              statusSymbolYPosTemp);
                arrowStatusSymbol.paint(g);
            }
            if (rows.size() > maximumNumberOfConcurrentlyVisibleRows &&
                    lastVisibleRowIndex < rows.size() - 1) {
                // The same arrow image is rotated 180 degrees to point the other way, and the
                // transform is reset before the next up-arrow draw.
                arrowStatusSymbol.setTransform(Sprite.TRANS_ROT180);
                arrowStatusSymbol.setPosition(downArrowStatusSymbolXPos,
                                              statusSymbolYPosTemp);
                arrowStatusSymbol.paint(g);
            }
        }
    } // drawStatusSymbols(Graphics)


    /**
     * Draws the term.
     *
     * @param g Graphics to draw on
     */
    private void drawTerm(Graphics g) {
        StringBuffer currentRow = null;
        int termYPosTemp = termYPos;
        if (font != null) {
            g.setFont(font);
        }
        if (currentState == STATE_TERM) {
            // Term state draws from firstVisibleRowIndex for at most the window height, stopping
            // early at the last row.
            for (int i = firstVisibleRowIndex;
                    i < firstVisibleRowIndex + maximumNumberOfConcurrentlyVisibleRows &&
                    i != rows.size();
                    i++) {
                currentRow = (StringBuffer)(rows.elementAt(i));
                // Row text holds '.' as the separator; it is converted by replaceDecimalSeparator
                // only when drawn.
                g.drawString(Tools.getInstance().replaceDecimalSeparator(currentRow.toString()), termXPos, termYPosTemp,
                             Graphics.LEFT | Graphics.TOP);
                // The next row goes one font height plus termYSpacing lower, 2 pixels tighter than
                // the font height.
                termYPosTemp = termYPosTemp + font.getHeight() + termYSpacing;
            }
        } else if (currentState == STATE_RESULT) {
            // Result state shows the last rows, one fewer than the window height, so the result
            // line fits below. For example, with 6 rows and 4 visible, rows 3 to 5 are drawn; with
            // 2 rows the start of -1 is clamped to 0.
            for (int i = rows.size() - maximumNumberOfConcurrentlyVisibleRows + 1;
                 i < rows.size();
                 i++) {
                if (i < 0) {
                    // current term (result state => old term) fits into the window
                    i = 0;
                }
                currentRow = (StringBuffer)(rows.elementAt(i));
                g.drawString(Tools.getInstance().replaceDecimalSeparator(currentRow.toString()), termXPos, termYPosTemp,
                             Graphics.LEFT | Graphics.TOP);
                termYPosTemp = termYPosTemp + font.getHeight() + termYSpacing;
            }
        } // else if (currentState == STATE_RESULT)
    }  // drawTerm(Graphics)


    /**
     * Draws the result.
     *
     * @param g Graphics to draw on
     */
    private void drawResult(Graphics g) {
        if (currentState == STATE_RESULT) {
            g.setFont(font);
            // The separator line spans the term width, with "=" at the left and the result
            // right-aligned at resultXPos.
            g.drawLine(resultLineXPos1, resultLineYPos, resultLineXPos2, resultLineYPos);
            g.drawString("=", resultOperatorXPos, resultOperatorYPos,
                         Graphics.LEFT | Graphics.TOP);
            g.drawString(Tools.getInstance().replaceDecimalSeparator(result), resultXPos,
                         resultYPos, Graphics.TOP | Graphics.RIGHT);
        }
    }  // drawResult(Graphics)


    /**
     * Returns the current row of the two dimensional table representing the term.
     *
     * @return StringBuffer for the current row of the two dimensional table representation of the term
     */
    private StringBuffer getCurrentRow() {
        // currentRowIndex is kept within rows by the row helpers, so this always returns an
        // existing buffer.
        return (StringBuffer)(rows.elementAt(currentRowIndex));
    } // getCurrentRow()


    /**
     * Returns the n-th last symbol of the term.
     *
     * @param n n-th last place
     * @return typically the last symbol of the current term or previous result for
     *         n = 1 or the n-th last symbol of the current term or previous result for
     *         n > 1
     */
    private Symbol getNthLastSymbol(int n) {
        // Returns null for n below 1 or beyond the term's length, so callers can test patterns
        // without bounds checks. For example, with 3 symbols, n = 1 gives index 2 and n = 4 gives
        // null.
        if (n <= 0) {
            return null;
        } else {
            if (term.size() < n) {
                return null;
            } else {
               return (Symbol)(term.elementAt(term.size() - n));
            }
        }
    } // getNthLastSymbol(int)


}
