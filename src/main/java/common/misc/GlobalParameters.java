/*
 * Holds the calculator's shared constants in one uninstantiable class: localized soft-key
 * commands, RGB colors, the text drawn on button faces, and a few numeric limits. Every member is
 * static and final. The commands are built with localized text when the class first loads. Button
 * reads the label strings and the button label color, and ButtonPanel compares an incoming command
 * against COMMAND_SELECT.
 */
package common.misc;

import com.nokia.mid.appl.calc2.Local;

import javax.microedition.lcdui.Command;

/**
 * Repository for various application parameters, enables global access to these.
 * 
 */
public final class GlobalParameters {
    
    /**
     * Each command gets its text from Local.getText when the class initializes, so the language is
     * fixed from then on. All of them use priority 0.
     */
    public static final Command COMMAND_OK = new Command(Local.getText(Local.QTJ_GAME_OK), Command.OK, 0);
    /**
     * This has the same Command.OK type as COMMAND_OK, but it is a separate object.
     * ButtonPanel.commandAction tests with ==, so only this instance triggers a button press.
     */
    public static final Command COMMAND_SELECT = new Command(Local.getText(Local.QTJ_GAME_SELECT), Command.OK, 0);
    public static final Command COMMAND_BACK = new Command(Local.getText(Local.QTJ_GAME_BACK), Command.BACK, 0);
    public static final Command COMMAND_EXIT = new Command(Local.getText(Local.QTJ_GAME_EXIT), Command.EXIT, 0);
    
    public static final Command COMMAND_INSTRUCTIONS = new Command(Local.getText(Local.QTJ_CALC2_COMMAND_INSTRUCTIONS), Command.HELP, 0);
    
    // Colors
    public static final int COLOR_BLACK = 0x000000;
    /**
     * The colors are 0xRRGGBB values in the form Graphics.setColor takes. Button.paint draws its
     * text labels in COLOR_BUTTON_LABEL.
     */
    public static final int COLOR_WHITE = 0xFFFFFF;
    public static final int COLOR_RED = 0xFF0000;
    public static final int COLOR_GREEN = 0x00FF00;
    public static final int COLOR_BLUE = 0x0000FF;
    public static final int COLOR_GREY = 0x888888;
    public static final int COLOR_BUTTON_LABEL = 0xFFFFFF;
    public static final int COLOR_STANDARD_BUTTON_LABEL = 0xFFFFFF;
    
    // Button labels
    public static final String ADD_LABEL = "+";
    /**
     * Where a label has _1 and _2 forms, the _1 form uses a Unicode symbol and the _2 form spells
     * it in plain ASCII. Button's constructor uses only the _1 forms.
     */
    public static final String SUBSTRACT_LABEL = "-";
    public static final String MULTIPLY_LABEL = "x";
    public static final String DIVIDE_LABEL_1 = "\u00F7";
    public static final String DIVIDE_LABEL_2 = "/";
    public static final String EQUALS_LABEL = "=";
    public static final String PERCENTAGE_LABEL = "%";
    public static final String SQUARE_LABEL_1 = "x\u00B2";
    public static final String SQUARE_LABEL_2 = "^2";
    public static final String SQUARE_ROOT_LABEL = "\u221A";
    public static final String RECIPROCAL_LABEL = "1/x";

    public static final String SIN_LABEL = "SIN";
    public static final String COS_LABEL = "COS";
    public static final String TAN_LABEL = "TAN";
    public static final String ASIN_LABEL = "ASIN";
    public static final String ACOS_LABEL = "ACOS";
    public static final String ATAN_LABEL = "ATAN";
    
    public static final String FACTORIAL_LABEL_1 = "n!";
    public static final String FACTORIAL_LABEL_2 = "!";
    public static final String POWER_LABEL = "^";
    
    public static final String LOG_LABEL = "LOG";
    public static final String LN_LABEL = "LN";
    
    public static final String PI_LABEL = "\u03C0";
    
    public static final String DECIMAL_SEPARATOR_LABEL = ".";
    public static final String CHANGE_SIGN_LABEL = "\u00B1";
    public static final String LEFT_PARENTHESIS_LABEL = "(";
    public static final String RIGHT_PARENTHESIS_LABEL = ")";
    public static final String CLEAR_LABEL = "C";
    
    public static final String MEMORY_SAVE_LABEL = "MS";
    public static final String MEMORY_RECALL_LABEL = "MR";
    
    public static final String STAR_LABEL = "*";
    public static final String HASH_LABEL = "#";
    public static final String ZERO_LABEL = "0";
    public static final String NEGATIVE_ZERO_LABEL = "-0";
    public static final String ZERO_DECIMAL_SEPARATOR_LABEL = "0.";
    
    
    public static final int APPLICATION_STARTUP_TIME = 3000;
    public static final int GARBAGE_COLLECTION_INTERVAL = 5000;

    /**
     * These are the digit limits for the two modes: 10 in standard mode and 15 in scientific mode.
     */
    public static final int MAX_DIGITS_STANDARD_MODE = 10;
    public static final int MAX_DIGITS_SCIENTIFIC_MODE = 15;
    
    /**
     * This is the natural logarithm of 2, written as a double literal.
     */
    public static final double LN_2 = 0.6931471805599453d;

    
    // class is not instantiated - only static members
    private GlobalParameters() {
    }

}
