package standard;

import com.nokia.mid.appl.calc2.Local;

import common.control.DisplayManager;
import common.misc.GlobalParameters;
import common.ui.Button;
import common.ui.DisplaySizes;
import common.ui.EditPanel;
import common.util.Calculator;
import common.util.Tools;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Standard edit panel implementation.
 *
 */
public final class StandardEditPanel extends EditPanel
{

	// positions and size of elements of all supported view layouts.
	private static final int DOUGLAS_8_WIDTH = 236;
	
	/**
	 * Height of the panel for the first group of display sizes. The landscape and TUBE group uses
	 * S60_3_2_LANDSCAPE_HEIGHT instead, but keeps this width and these x positions.
	 */
	private static final int DOUGLAS_8_HEIGHT = 123;
	
	private static final int DOUGLAS_8_X_POS = 2;
	
	private static final int DOUGLAS_8_Y_POS = 2;
	
	private static final int DOUGLAS_8_MEMORY_SYMBOL_X_POS = 8;
	
	private static final int DOUGLAS_8_TEXT_LINES_X_POS = 227;
		
	private static final int DOUGLAS_8_TEXT_LINE_1_Y_POS = 28;
	
	private static final int DOUGLAS_8_TEXT_LINE_2_Y_POS = 60;
	
	private static final int DOUGLAS_8_TEXT_LINE_3_Y_POS = 92;
	
	private static final int DOUGLAS_8_RESULT_LINE_X_POS_1 = 10;

	private static final int DOUGLAS_8_RESULT_LINE_X_POS_2 = 230;
		
	private static final int DOUGLAS_8_RESULT_LINE_Y_POS = 90;
	
	private static final int DOUGLAS_8_OPERATOR_ADD_DIVIDE_X_POS = 13;

	private static final int DOUGLAS_8_OPERATOR_SUBSTRACT_X_POS = 15;

	private static final int DOUGLAS_8_OPERATOR_MULTIPLY_X_POS = 14;

	private static final int DOUGLAS_8_OPERATOR_1_Y_POS = 60;

	private static final int DOUGLAS_8_OPERATOR_2_Y_POS = 92;

	private static final int S60_3_2_LS_TEXT_LINE_1_Y_POS = 26;
	
	private static final int S60_3_2_LS_TEXT_LINE_2_Y_POS = 50;
	
	private static final int S60_3_2_LS_TEXT_LINE_3_Y_POS = 78;
	
	private static final int S60_3_2_LS_RESULT_LINE_Y_POS = 74;
	
	private static final int S60_3_2_LS_OPERATOR_1_Y_POS = 48;

	private static final int S60_3_2_LS_OPERATOR_2_Y_POS = 78;

	/**
	 * For the landscape and TUBE sizes the panel is 100 pixels high instead of 123, so the three
	 * text lines move from 28, 60 and 92 up to 26, 50 and 78.
	 */
	private static final int S60_3_2_LANDSCAPE_HEIGHT = 100;


	// state of edit panel.
	private static final int STATE_INITIAL = 0;
	
	private static final int STATE_OPERAND_1 = 1;
	
	private static final int STATE_OPERATOR = 2;
	
	private static final int STATE_OPERAND_2 = 3;
	
	private static final int STATE_RESULT = 4;

	// positions of text line. It depends on current supported view layout.
	private int textLinesXPos = 0;
	
	private int textLine1YPos = 0;
	
	private int textLine2YPos = 0;
	
	private int textLine3YPos = 0;
	
	private int resultLineXPos1 = 0;
	
	private int resultLineXPos2 = 0;
	
	private int resultLineYPos = 0;

	private int operatorAddDivideXPos = 0;

	private int operatorSubstractXPos = 0;

	private int operatorMultiplyXPos = 0;

	private int operator1YPos = 0;

	private int operator2YPos = 0;
	
	/**
	 * Holds the digits typed so far, with '.' as separator and an optional leading '-'. It is null
	 * until a digit, '#' or a memory recall starts an operand. It must be non-null in
	 * STATE_OPERAND_1 and STATE_OPERAND_2, where its length is read without a check.
	 */
	private String currentOperand = null;
	
	/**
	 * -1 means no operator has been chosen; paint draws the operand and operator lines only when
	 * it differs from -1.
	 */
	private int currentBinaryOperator = -1;
	
	/**
	 * Holds the first operand once an operator is chosen, and the result after a binary operation.
	 */
	private String accumulator = null;
	
	/**
	 * Keeps formatted copies of both operands of the last binary operation, for the result view
	 * and for stepping back from it in removeLastSymbol.
	 */
	private String operand1 = null;
	
	private String operand2 = null;
	
	
	/**
	 * Display sizes in neither list keep every text and operator position at zero. changeState is
	 * called last, after the layout is fixed, to reset operands and the clear command; a canvas
	 * that is not set yet is skipped.
	 */
	public StandardEditPanel(final DisplaySizes displaySize)
	{
		super(displaySize);

		// initialize layout depending on supported view layout.		
		if (displaySize == DisplaySizes.DOUGLAS_8 ||
			displaySize == DisplaySizes.S60_3_1 ||
			displaySize == DisplaySizes.S60_3_2 ||
			displaySize == DisplaySizes.S60_3_1_OLD ||
			displaySize == DisplaySizes.S60_3_2_SDK)
		{
			this.width = DOUGLAS_8_WIDTH;
			this.height = DOUGLAS_8_HEIGHT;
			this.xPos = DOUGLAS_8_X_POS;
			this.yPos = DOUGLAS_8_Y_POS;
			this.memoryStatusSymbolXPos = DOUGLAS_8_MEMORY_SYMBOL_X_POS;
			this.textLinesXPos = DOUGLAS_8_TEXT_LINES_X_POS;
			this.textLine1YPos = DOUGLAS_8_TEXT_LINE_1_Y_POS;
			this.textLine2YPos = DOUGLAS_8_TEXT_LINE_2_Y_POS;
			this.textLine3YPos = DOUGLAS_8_TEXT_LINE_3_Y_POS;
			this.resultLineXPos1 = DOUGLAS_8_RESULT_LINE_X_POS_1;
			this.resultLineXPos2 = DOUGLAS_8_RESULT_LINE_X_POS_2;
			this.resultLineYPos = DOUGLAS_8_RESULT_LINE_Y_POS;
			this.operatorAddDivideXPos = DOUGLAS_8_OPERATOR_ADD_DIVIDE_X_POS;
			this.operatorSubstractXPos = DOUGLAS_8_OPERATOR_SUBSTRACT_X_POS;
			this.operatorMultiplyXPos = DOUGLAS_8_OPERATOR_MULTIPLY_X_POS;
			this.operator1YPos = DOUGLAS_8_OPERATOR_1_Y_POS;
			this.operator2YPos = DOUGLAS_8_OPERATOR_2_Y_POS;
		}
		else
		{
			if (displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
				displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
				displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV||
			    displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
				displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
				displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
			    displaySize == DisplaySizes.TUBE_PORTRAIT_NAV ||
				displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD)
			 {
				this.width = DOUGLAS_8_WIDTH;
				this.height = S60_3_2_LANDSCAPE_HEIGHT;
				this.xPos = DOUGLAS_8_X_POS;
				this.yPos = DOUGLAS_8_Y_POS;
				this.memoryStatusSymbolXPos = DOUGLAS_8_MEMORY_SYMBOL_X_POS;
				this.textLinesXPos = DOUGLAS_8_TEXT_LINES_X_POS;
				this.textLine1YPos = S60_3_2_LS_TEXT_LINE_1_Y_POS;
				this.textLine2YPos = S60_3_2_LS_TEXT_LINE_2_Y_POS;
				this.textLine3YPos = S60_3_2_LS_TEXT_LINE_3_Y_POS;
				this.resultLineXPos1 = DOUGLAS_8_RESULT_LINE_X_POS_1;
				this.resultLineXPos2 = DOUGLAS_8_RESULT_LINE_X_POS_2;
				this.resultLineYPos = S60_3_2_LS_RESULT_LINE_Y_POS;
				this.operatorAddDivideXPos = DOUGLAS_8_OPERATOR_ADD_DIVIDE_X_POS;
				this.operatorSubstractXPos = DOUGLAS_8_OPERATOR_SUBSTRACT_X_POS;
				this.operatorMultiplyXPos = DOUGLAS_8_OPERATOR_MULTIPLY_X_POS;
				this.operator1YPos = S60_3_2_LS_OPERATOR_1_Y_POS;
				this.operator2YPos = S60_3_2_LS_OPERATOR_2_Y_POS;
			 }			
		}
		// initialize internal state of edit panel.
		changeState(STATE_INITIAL);
	}


	/** see javax.microedition.lcdui.Canvas */	
	public void paint(final Graphics g)
	{		
		// call base edit panel paint() function to paint its specific elements.
		super.paint(g);
		
		// adjust font depending on display supports.
		if (displaySize == DisplaySizes.DOUGLAS_8 ||
			displaySize == DisplaySizes.S60_3_1 ||
			displaySize == DisplaySizes.S60_3_1_OLD)
		{
			// Display sizes in neither list keep the font they already had.
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);		
		}
		
		if (displaySize == DisplaySizes.S60_3_2_SDK ||
			displaySize == DisplaySizes.S60_3_2_LANDSCAPE_SDK ||
			displaySize == DisplaySizes.S60_3_2 ||
			displaySize == DisplaySizes.S60_3_1_LANDSCAPE_SDK ||
			displaySize == DisplaySizes.TUBE_LANDSCAPE_NAV||
			displaySize == DisplaySizes.TUBE_LANDSCAPE_NO_KEYBOARD ||
			displaySize == DisplaySizes.TUBE_LANDSCAPE_GAME ||
			displaySize == DisplaySizes.TUBE_PORTRAIT_GAME ||
			displaySize == DisplaySizes.TUBE_PORTRAIT_NAV||
		    displaySize == DisplaySizes.TUBE_PORTRAIT_NO_KEYBOARD)
		{
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);		
		}
		
		// paint depend on current state.
		switch (currentState)
		{
			case STATE_INITIAL:
				
				// currentOperand can be set while still in STATE_INITIAL, because recallFromMemory
				// repaints before handlePressedButton moves on to STATE_OPERAND_1.
				if (currentOperand != null)
				{				
					// only paint the third text line.
					g.drawString(Tools.getInstance().replaceDecimalSeparator(currentOperand), textLinesXPos, textLine3YPos, Graphics.RIGHT | Graphics.TOP);					
				}
				else
				{
					// write 0 on screen.					
					g.setColor(GlobalParameters.COLOR_GREY);
					g.drawString("0", textLinesXPos, textLine3YPos, Graphics.RIGHT | Graphics.TOP);
					// Restore black so the strings and lines drawn later are not grey.
					g.setColor(GlobalParameters.COLOR_BLACK);				
				}
				break;
				
			case STATE_OPERAND_1:
				
				if (currentOperand != null)
				{
					// only paint the third text line.
					g.drawString(Tools.getInstance().replaceDecimalSeparator(currentOperand), textLinesXPos, textLine3YPos, Graphics.RIGHT | Graphics.TOP);
				}
				break;
				
			case STATE_OPERATOR:
				
				if (accumulator != null && currentBinaryOperator != -1)
				{				
					// paint the second text line.
					g.drawString(Tools.getInstance().replaceDecimalSeparator(accumulator), textLinesXPos, textLine2YPos, Graphics.RIGHT | Graphics.TOP);
					
					// operators: 0 add, 1 substract, 2 multiply, 3 divide.
					switch (currentBinaryOperator)
					{
						case Button.ADD_ID:
						case Button.DIVIDE_ID:
							drawCurrentBinaryOperator(g, operatorAddDivideXPos, operator2YPos);							
							break;
							
						case Button.SUBSTRACT_ID:
							drawCurrentBinaryOperator(g, operatorSubstractXPos, operator2YPos);
							break;
							
						case Button.MULTIPLY_ID:
							drawCurrentBinaryOperator(g, operatorMultiplyXPos, operator2YPos);							
							break;
					}															
				}
				break;
				
			case STATE_OPERAND_2:
			
				if (accumulator != null && currentOperand != null && currentBinaryOperator != -1)
				{				
					// paint the second and then the third text line.
					g.drawString(Tools.getInstance().replaceDecimalSeparator(accumulator), textLinesXPos, textLine2YPos, Graphics.RIGHT | Graphics.TOP);
					g.drawString(Tools.getInstance().replaceDecimalSeparator(currentOperand), textLinesXPos, textLine3YPos, Graphics.RIGHT | Graphics.TOP);
					
					switch (currentBinaryOperator)
					{
						case Button.ADD_ID:
						case Button.DIVIDE_ID:
							drawCurrentBinaryOperator(g, operatorAddDivideXPos, operator2YPos);							
							break;
							
						case Button.SUBSTRACT_ID:
							drawCurrentBinaryOperator(g, operatorSubstractXPos, operator2YPos);
							break;
							
						case Button.MULTIPLY_ID:
							drawCurrentBinaryOperator(g, operatorMultiplyXPos, operator2YPos);							
							break;
					}															
				}
				break;									

			case STATE_RESULT:
			
				if (operand1 != null && operand2 != null && accumulator != null &&
					currentBinaryOperator != -1)
				{				
					// paint the first, the second and then th third text line.
					g.drawString(Tools.getInstance().replaceDecimalSeparator(operand1), textLinesXPos, textLine1YPos, Graphics.RIGHT | Graphics.TOP);
					g.drawString(Tools.getInstance().replaceDecimalSeparator(operand2), textLinesXPos, textLine2YPos, Graphics.RIGHT | Graphics.TOP);
					
					switch (currentBinaryOperator)
					{
						case Button.ADD_ID:
						case Button.DIVIDE_ID:
							drawCurrentBinaryOperator(g, operatorAddDivideXPos, operator1YPos);							
							break;
							
						case Button.SUBSTRACT_ID:
							drawCurrentBinaryOperator(g, operatorSubstractXPos, operator1YPos);
							break;
							
						case Button.MULTIPLY_ID:
							drawCurrentBinaryOperator(g, operatorMultiplyXPos, operator1YPos);							
							break;
					}

					g.drawLine(resultLineXPos1, resultLineYPos, resultLineXPos2, resultLineYPos);
					// '=' shares the x position used for add and divide.
					g.drawString("=", operatorAddDivideXPos, operator2YPos, Graphics.LEFT | Graphics.TOP);					
					g.drawString(Tools.getInstance().replaceDecimalSeparator(accumulator), textLinesXPos, textLine3YPos, Graphics.RIGHT | Graphics.TOP);						
				}
				break;
		}
	}
	
	
	// maps letter keys of a keyboard layout to the digit key codes 48..57.
	private int checkKeyCode(int keyCode)
	{
		// Codes 107 and 105 and every code up to KEY_NUM9 pass through unchanged. Otherwise the
		// code at index i of alphaCode becomes KEY_NUM0 + i, so the third entry, 116, becomes
		// KEY_NUM2. Codes not in the table are returned as they are.
		int key = keyCode;
		
		if ((key != 107) && (key != 105) && (key > Canvas.KEY_NUM9))
		{	 
		    int alphaCode[] = { 109 , 114 , 116 , 121, 102 , 103 , 104 , 118 , 98 , 110 };
		
			boolean handledKey = false;
			int i = 0;
			
			while (handledKey == false && i < alphaCode.length)
			{
				if(key == alphaCode[i])
				{
					key = Canvas.KEY_NUM0 + i;  /* convert key */
				   	handledKey = true;
				}
				i++;
			}
		}
		return key;
	}


	/** see javax.microedition.lcdui.Canvas */	
	public void keyPressed(final int keyCode, final int gameAction)
	{
		// Only the digit handling below uses the converted code; the base class still receives the
		// raw keyCode.
		int key = checkKeyCode(keyCode);
		
		// calling base class implementation.
		super.keyPressed(keyCode, gameAction);
		
		// process the raw input depend on current state.
		switch (currentState)
		{
			case STATE_INITIAL:
				if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
				{
					// update the current operand and then change state.
					currentOperand = "" + (char)key;
					changeState(STATE_OPERAND_1);
				}
				break;
				
			case STATE_OPERAND_1:
			case STATE_OPERAND_2:
				if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
				{
					// The limit counts every character, including a '-' and a '.'.
					if (currentOperand.length() < GlobalParameters.MAX_DIGITS_STANDARD_MODE)
					{
						// add this key to the current operand.
						if (currentOperand.equals("0") || currentOperand.equals("-0"))
						{
							// A lone zero is replaced rather than extended, so '0' followed by 7
							// gives '7', not '07'.
							currentOperand = "" + (char)key;
						}
						else
						{
							currentOperand += (char)key;
						}
					}
				}
				break;
				
			case STATE_OPERATOR:
				if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
				{
					// update the current operand and then change state.
					currentOperand = "" + (char)key;
					changeState(STATE_OPERAND_2);
				}
				break;

			case STATE_RESULT:
				if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
				{
					// update the current operand and then change state.
					currentOperand = "" + (char)key;
					// A digit after a result starts a fresh calculation and drops the old
					// operator; accumulator is overwritten when the next operator is pressed.
					currentBinaryOperator = -1;
					changeState(STATE_OPERAND_1);
				}
				break;
		}
	}
	
	
	/** see CalculatorCommandsListener */
	public void handlePressedButton(final int buttonType)
	{
		// processing buttons depend on current state.
		// button types: 0 add, 1 substract, 2 multiply, 3 divide, 4 equal, 5 percent,
		// 6 square, 7 square root, 8 reciprocal, 21 change sign, 24 remove,
		// 25 memory save, 26 memory recall, 30 decimal separator.
		switch (currentState)
		{
			case STATE_INITIAL:
				// '#' acts as the decimal separator; pressed before any digit, it starts the
				// operand as '0.'.
				if (buttonType == StandaloneButton.HASH_ID)
				{
					// restore and update the current operand and then change state.
					currentOperand = "0.";
					changeState(STATE_OPERAND_1);
				}
				else if (buttonType == Button.MEMORY_RECALL_ID)
				{
					// if recall memory successfully.
					if (recallFromMemory())
					{
						changeState(STATE_OPERAND_1);
					}
				}					
				break;
				
			case STATE_OPERAND_1:
				if (buttonType == StandaloneButton.HASH_ID)
				{
					// The point is added only while the operand has at most 8 characters and no
					// point yet, so a second '#' does nothing.
					if (currentOperand.length() <= 8)
					{
						if (currentOperand.indexOf(".") < 0)
						{
							// add the decimal separator to the end of the current operand.
							currentOperand += ".";
						}
					}
				}
				else if (buttonType == Button.ADD_ID ||
					buttonType == Button.SUBSTRACT_ID ||
					buttonType == Button.MULTIPLY_ID ||
					buttonType == Button.DIVIDE_ID)
				{
					// Entering an operator freezes the first operand: accumulator gets it parsed
					// and reformatted, and currentOperand is null until the second operand starts.
					currentBinaryOperator = buttonType;

					// save the current operand into accumulator.
					accumulator = Tools.getInstance().doubleToString(Tools.getInstance().parseDouble(currentOperand));					
					currentOperand = null;									
					changeState(STATE_OPERATOR);
				}
				else if (buttonType == Button.RECIPROCAL_ID ||
					buttonType == Button.PERCENTAGE_ID ||
					buttonType == Button.SQUARE_ID ||
					buttonType == Button.SQUARE_ROOT_ID ||
					buttonType == Button.CHANGE_SIGN_ID)
				{
					// perform the unary operation
					performUnaryOperation(buttonType);
				}
				else if (buttonType == Button.MEMORY_SAVE_ID)
				{
					// save current operand to memory.
					saveToMemory();
				}
				else if (buttonType == Button.MEMORY_RECALL_ID)
				{
					// recall memory.
					recallFromMemory();
				}
				break;

			case STATE_OPERATOR:
				if (buttonType == StandaloneButton.HASH_ID)
				{
					// restore and update the current operand and then change state.
					currentOperand = "0.";
					changeState(STATE_OPERAND_2);
				}
				else if (buttonType == Button.ADD_ID ||
					buttonType == Button.SUBSTRACT_ID ||
					buttonType == Button.MULTIPLY_ID ||
					buttonType == Button.DIVIDE_ID)
				{					
					// calling action again, the new binary operator will be updated and applied.
					currentBinaryOperator = buttonType;
				}
				else if (buttonType == Button.MEMORY_RECALL_ID)
				{
					// recall memory.
					if (recallFromMemory())
					{
						// Recall moves on only when memory holds a value; with empty memory the
						// state stays as it is.
						changeState(STATE_OPERAND_2);
					}
				}
				break;
				
			case STATE_OPERAND_2:
				if (buttonType == StandaloneButton.HASH_ID)
				{
					if (currentOperand.length() <= 8)
					{
						if (currentOperand.indexOf(".") < 0)
						{
							// add the decimal separator to the end of the current operand.
							currentOperand += ".";
						}
					}
				}
				else if (buttonType == Button.ADD_ID ||
					buttonType == Button.SUBSTRACT_ID ||
					buttonType == Button.MULTIPLY_ID ||
					buttonType == Button.DIVIDE_ID)
				{
					// perform the binary operation.
					if (performBinaryOperation())
					{
						// update binary operator and change current state.
						currentBinaryOperator = buttonType;
						// This chains operations: 2 + 3 followed by x computes 5, which becomes
						// the accumulator for the pending multiply. On a division or range error
						// the panel stays in STATE_OPERAND_2 with the previous operator.
						changeState(STATE_OPERATOR);						
					}
				}
				else if (buttonType == Button.RECIPROCAL_ID ||
					buttonType == Button.PERCENTAGE_ID ||
					buttonType == Button.SQUARE_ID ||
					buttonType == Button.SQUARE_ROOT_ID ||
					buttonType == Button.CHANGE_SIGN_ID)
				{
					// perform the unary operation
					performUnaryOperation(buttonType);
				}
				else if (buttonType == Button.MEMORY_SAVE_ID)
				{
					// save current operand to memory.
					saveToMemory();
				}
				else if (buttonType == Button.MEMORY_RECALL_ID)
				{
					// recall from memory.
					recallFromMemory();
				}
				else if (buttonType == Button.EQUALS_ID)
				{
					// perform the binary operation, if successfully, change current state
					// to view the result.
					if (performBinaryOperation())
					{
						// On failure the panel stays in STATE_OPERAND_2, so the second operand can
						// still be changed.
						changeState(STATE_RESULT);
					}
				}
				break;

			case STATE_RESULT:
				if (buttonType == StandaloneButton.HASH_ID)
				{
					// restore and update the current operand and then change state.
					currentOperand = "0.";
					currentBinaryOperator = -1;
					changeState(STATE_OPERAND_1);
				}
				else if (buttonType == Button.ADD_ID ||
					buttonType == Button.SUBSTRACT_ID ||
					buttonType == Button.MULTIPLY_ID ||
					buttonType == Button.DIVIDE_ID)
				{
					// update the current binary operator, and then change state.
					currentBinaryOperator = buttonType;
					// The result is already in accumulator, so it becomes the first operand of the
					// next operation.
					changeState(STATE_OPERATOR);
				}
				else if (buttonType == Button.RECIPROCAL_ID ||
					buttonType == Button.PERCENTAGE_ID ||
					buttonType == Button.SQUARE_ID ||
					buttonType == Button.SQUARE_ROOT_ID ||
					buttonType == Button.CHANGE_SIGN_ID)
				{
					// perform the unary operation
					performUnaryOperation(buttonType);
				}
				else if (buttonType == Button.MEMORY_SAVE_ID)
				{
					// save current operand to memory.
					saveToMemory();
				}
				else if (buttonType == Button.MEMORY_RECALL_ID)
				{
					// recall memory.
					if (recallFromMemory())
					{
						changeState(STATE_OPERAND_1);
					}
				}				
				break;
		}
		
		// then, check remove command.
		if (buttonType == Button.CLEAR_ID)
		{
			// switch to first state and clear the current display text lines.
			changeState(STATE_INITIAL);			
		}
	
	}		
	
	
	/** see CalculatorCommandsListener */	
	public void removeLastSymbol()
	{
		// set previous value, depend on current state.		
		switch (currentState)
		{
			case STATE_OPERAND_1:
				
				// An operand of one character, or a '-' with one digit, cannot shrink further. For
				// example, '-5' goes back to STATE_INITIAL, which clears everything, rather than
				// leaving a lone '-'.
				if (currentOperand.length() == 1 ||
					(currentOperand.length() == 2 &&
					(currentOperand.charAt(0) == "-".charAt(0))))
				{
					changeState(STATE_INITIAL);
				}
				else
				{
					// remove one digit from the end of the current operand.
					currentOperand = currentOperand.substring(0, currentOperand.length() - 1);
				}
				break;
					
			case STATE_OPERATOR:
				
				// restore the first operand.
				currentOperand = accumulator;				
				// The operator is dropped so the first operand can be edited again.
				currentBinaryOperator = -1;
				changeState(STATE_OPERAND_1);
				break;

			case STATE_OPERAND_2:

				// Same rule as for the first operand, but the panel falls back to waiting for the
				// second operand and keeps the operator.
				if (currentOperand.length() == 1 ||
					(currentOperand.length() == 2 &&
					(currentOperand.charAt(0) == "-".charAt(0))))
				{
					currentOperand = null;
					changeState(STATE_OPERATOR);
				}
				else
				{
					// remove one digit from the end of the current operand.
					currentOperand = currentOperand.substring(0, currentOperand.length() - 1);
				}					
				break;

			case STATE_RESULT:

				// restore the operands, and then the binary operator.
				accumulator = operand1;
				currentOperand = operand2;
				changeState(STATE_OPERAND_2);
				break;
		}			
		
		// repaint edit panel.
		repaint();
	}
	
	
	/** see EditPanel.java */
	protected void initEditPanel()
	{		
		// Resets both operands, the accumulator and the operator. memory is not touched here, so a
		// stored value survives a clear.
		currentOperand = null;
		currentBinaryOperator = -1;
		accumulator = null;
		operand1 = null;
		operand2 = null;
				
		// remove the clear command from command set of screen.
		if (calculatorCanvas != null)
		{
			calculatorCanvas.removeClearCommand();
		}
	}
	
	
	/** see EditPanel.java */	
	protected void saveToMemory()
	{
		if (currentOperand != null && currentOperand.length() != 0)
		{
			// Saving zero empties the memory instead of storing '0', and clears memoryDirty.
			if (currentOperand.equals("0") || currentOperand.equals("-0"))
			{
				memory = null;
				memoryDirty = false;
			}
			else
			{
				memory = currentOperand;
				memoryDirty = true;
			}
		}
	}	
	
	
	/** see EditPanel.java */	
	protected boolean recallFromMemory()
	{
		// Returns false when memory is null or empty, and callers change state only on true. In
		// STATE_OPERAND_1 and STATE_OPERAND_2 the recalled value just replaces the operand.
		if (memory != null && memory.length() != 0)
		{
			// update the current operand with the memory content.
			currentOperand = memory;
			
			// repaint screen.
			repaint();			
			return true;
		}
		else
		{
			return false;
		}
	}
		
	
	/** see EditPanel.java */	
	protected void changeState(final int newState)
	{
		if (newState < STATE_INITIAL && newState > STATE_RESULT)
		{
			return;
		}

		// change the current state of edit panel.
		currentState = newState;
		
		// do processing depend on new state.
		switch (currentState)
		{
			// STATE_INITIAL wipes the operands and removes the clear command, which
			// STATE_OPERAND_1 adds back; other states leave the commands as they are.
			case STATE_INITIAL:
				// switch to first state and clear the current display text lines.
				initEditPanel();								
				break;
				
			case STATE_OPERAND_1:		
				// add the new clear command.				
				if (calculatorCanvas != null)
				{
					calculatorCanvas.addClearCommand();
				}
				break;										
		}
	}	


	private void changeSign()
	{
		// Null, empty and '0' are left unchanged.
		if (currentOperand != null && currentOperand.length() != 0 &&
			!currentOperand.equals("0"))
		{
			// "0." becomes "0" instead of getting a sign.
			if (currentOperand.equals("0."))
			{
				currentOperand = "0";
				return;
			}

			char sign = currentOperand.charAt(0);
			
			// check if current operand is a negative.
			if (sign == ("-".charAt(0)))
			{
				// make sure there are more than one symbol.
				if (currentOperand.length() > 1)
				{
					// '-12' becomes '12'; a lone '-' is kept.
					currentOperand = currentOperand.substring(1);
				}			
			}
			else
			{
				// check if the length of current operand exceeds the maximum length.
				if (currentOperand.length() < GlobalParameters.MAX_DIGITS_STANDARD_MODE)
				{
					// add negative sign to the beginning of the current operand.
					currentOperand = "-" + currentOperand;
				}
				else
				{
					// the length of sign operand will exceed that limit, raise
					// an error to notify the user this problem.
					String outOfRange = Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[]{String.valueOf(GlobalParameters.MAX_DIGITS_STANDARD_MODE)});
					Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), outOfRange, null, AlertType.INFO);
					DisplayManager.getInstance().push(alert);
				}
			}
		}
	}
	
	
	private void performUnaryOperation(final int unaryOperator)
	{
		// currentOperand must be non-null here; every caller is in a state that holds an operand,
		// and in STATE_RESULT it equals the result.
		double operandDouble = Tools.getInstance().parseDouble(currentOperand);
		double result = 0.0;
		
		// do processing, depending on operator.
		switch (unaryOperator)
		{
			case Button.PERCENTAGE_ID:
				result = Calculator.getInstance().percentage(operandDouble);
				break;
				
			case Button.SQUARE_ID:
				result = Calculator.getInstance().square(operandDouble);
				break;
				
			case Button.SQUARE_ROOT_ID:
				try
				{
					result = Calculator.getInstance().sqrt(operandDouble);
				}
				catch (final ArithmeticException arithmeticException)
				{
					// raise an error to notify the user this problem.
					Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), arithmeticException.getMessage(), null, AlertType.INFO);
					DisplayManager.getInstance().push(alert);					
					// On a square root or reciprocal error, the operand and the state stay
					// unchanged.
					return;
				}
				break;
				
			case Button.RECIPROCAL_ID:
				try
				{
					result = Calculator.getInstance().reciprocal(operandDouble);
				}
				catch (final ArithmeticException arithmeticException)
				{
					// raise an error to notify the user this problem.
					Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), arithmeticException.getMessage(), null, AlertType.INFO);
					DisplayManager.getInstance().push(alert);
					return;
				}
				break;
				
			case Button.CHANGE_SIGN_ID:
				// Sign change edits the string directly and skips the rounding below, so the
				// digits are never changed.
				changeSign();
				if (currentState == STATE_RESULT)
				{
					changeState(STATE_OPERAND_1);
				}
				return;
		}
			
		// change result from double to string with specified rounded digits and check
		// if converting is successfully. (precition)
		String tempResult = Tools.getInstance().doubleToStringRounded(result, GlobalParameters.MAX_DIGITS_STANDARD_MODE);
		// A null string means the rounded result does not fit within MAX_DIGITS_STANDARD_MODE; the
		// operand is then kept.
		if (tempResult != null)
		{				
			currentOperand = Tools.getInstance().removeNegativezero(tempResult);
			// A unary operation on a shown result turns it into a new first operand, so the next
			// operator starts a new calculation from it.
			if (currentState == STATE_RESULT)
			{
				changeState(STATE_OPERAND_1);
			}
		}
		else				
		{
			// the length of result value will exceed that limit, raise
			// an error to notify the user this problem.
			String outOfRange = Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[]{String.valueOf(GlobalParameters.MAX_DIGITS_STANDARD_MODE)});
			Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), outOfRange, null, AlertType.INFO);
			DisplayManager.getInstance().push(alert);
		}
	}
	
	
	private boolean performBinaryOperation()
	{
		// parse values.
		double operand1Double = Tools.getInstance().parseDouble(accumulator);
		double operand2Double = Tools.getInstance().parseDouble(currentOperand);
		// operand1 and operand2 are overwritten before the operation runs, even when it then
		// fails. These formatted copies are what the result view shows.
		operand1 = Tools.getInstance().doubleToString(operand1Double);
		operand2 = Tools.getInstance().doubleToString(operand2Double);

		// do processing, depending on operator.
		double result = 0.0;
		
		switch (currentBinaryOperator)
		{
			case Button.ADD_ID:
				result = Calculator.getInstance().add(operand1Double, operand2Double);
				break;
				
			case Button.SUBSTRACT_ID:
				result = Calculator.getInstance().substract(operand1Double, operand2Double);
				break;
				
			case Button.MULTIPLY_ID:
				result = Calculator.getInstance().multiply(operand1Double, operand2Double);
				break;
				
			case Button.DIVIDE_ID:
				try
				{
					result = Calculator.getInstance().divide(operand1Double, operand2Double);
				}
				catch (final ArithmeticException arithmeticException)
				{
					// raise an error to notify the user this problem.
					Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), arithmeticException.getMessage(), null, AlertType.INFO);
					DisplayManager.getInstance().push(alert);
					// A failed division leaves accumulator and currentOperand unchanged.
					return false;
				}
				break;
		}
		
		// change result from double to string with specified rounded digits and check
		// if converting is successfully. (precition)
		String tempResult = Tools.getInstance().doubleToStringRounded(result, GlobalParameters.MAX_DIGITS_STANDARD_MODE);
		if (tempResult != null)
		{				
			accumulator = Tools.getInstance().removeNegativezero(tempResult);
			// The result goes into both fields: accumulator for chaining, and currentOperand so
			// that memory save and unary operations in STATE_RESULT act on it.
			currentOperand = accumulator;
			return true;
		}
		else				
		{
			// the length of result value will exceed that limit, raise
			// an error to notify the user this problem.
			String outOfRange = Local.getText(Local.QTJ_CALC2_ALERT_OUT_OF_RANGE, new String[]{String.valueOf(GlobalParameters.MAX_DIGITS_STANDARD_MODE)});
			Alert alert = new Alert(Local.getText(Local.QTJ_CALC2_TITLE_CALCULATOR), outOfRange, null, AlertType.INFO);
			DisplayManager.getInstance().push(alert);
			return false;
		}
	}

	
	/**
	 * Nothing is drawn when currentBinaryOperator is -1 or not one of the four operators.
	 */
	private void drawCurrentBinaryOperator(final Graphics g, final int xPos, final int yPos)
	{
		// draw the current binary operation into screen.
		switch (currentBinaryOperator)
		{
			case Button.ADD_ID:
				g.drawString("+", xPos, yPos, Graphics.LEFT | Graphics.TOP);
				break;
				
			case Button.SUBSTRACT_ID:
				g.drawString("-", xPos, yPos, Graphics.LEFT | Graphics.TOP);		
				break;
				
			case Button.MULTIPLY_ID:
				g.drawString("x", xPos, yPos, Graphics.LEFT | Graphics.TOP);	
				break;
				
			case Button.DIVIDE_ID:
				g.drawString("" + (char)0x00f7, xPos, yPos, Graphics.LEFT | Graphics.TOP);	
				break;
		}	
	}
}
