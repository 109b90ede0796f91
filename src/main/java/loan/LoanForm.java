/*
 * Lets the user fill in any three of loan amount, annual interest rate in percent, loan time and
 * monthly fee, and computes the fourth. After every text change, itemStateChanged makes Calculate
 * the default command of exactly those fields whose three partner fields are non-empty. Invoking
 * Calculate on a field clears it, clamps the rate and loan time where needed, parses the other
 * three, and rejects zero or negative inputs with an alert. It then solves the annuity formula for
 * the missing value, or searches for the rate by bisection, and writes the rounded result back or
 * shows an out-of-range alert. Screen commands switch calculators through DisplayManager, open
 * instructions, or ask before exiting.
 */
package loan;

import com.nokia.mid.appl.calc2.Local;

import common.control.Calculator2;
import common.control.ConfigurationManager;
import common.control.DisplayManager;
import common.control.SettingsManager;
import common.misc.GlobalParameters;
import common.ui.InstructionsForm;
import common.util.Calculator;
import common.util.Tools;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import scientific.ScientificCanvas;

import standard.StandardCanvas;

public final class LoanForm extends Form implements CommandListener, ItemCommandListener, ItemStateListener
{
    /**
     * The only command commandAction(Command, Item) acts on; itemStateChanged attaches it as a
     * field's default command only while that field can be computed.
     */
    private static final Command COMMAND_CALCULATE = new Command (Local.getText (Local.QTJ_CALC2_COMMAND_CALCULATE), Command.OK, 0);
    /**
     * A do-nothing placeholder with a non-breaking-space label, used as default command when
     * inline editing is supported; commandAction(Command, Item) returns at once for it.
     */
    private static final Command COMMAND_EMPTY = new Command ("\u00A0", Command.SCREEN, 0);
    private static final Command COMMAND_STANDARD_CALCULATOR = new Command (Local.getText (Local.QTJ_CALC2_COMMAND_STANDARD_CALCULATOR), Command.SCREEN, 1);
    private static final Command COMMAND_SCIENTIFIC_CALCULATOR = new Command (Local.getText (Local.QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR), Command.SCREEN, 2);

    /**
     * Each digit count is both the field's maximum size and the width passed to
     * doubleToStringRounded; a null from that call leads to the out-of-range alert naming this
     * number.
     */
    private static final int LOAN_AMOUNT_DIGITS = 10;
    private static final int ANNUAL_INTEREST_RATE_DIGITS = 7;
    private static final int LOAN_TIME_DIGITS = 5;
    private static final int MONTHLY_FEE_DIGITS = 10;

    /**
     * Percent value; setAnnualInterestRateToMaximumValue rewrites any larger typed rate to this
     * before a calculation reads it.
     */
    private static final double ANNUAL_INTEREST_RATE_MAXIMUM_VALUE = 100.0d;
    /**
     * setLoanTimeToMinimumValue rewrites a smaller typed loan time, including 0 or a negative one,
     * to this value, so those never reach the zero or negative checks.
     */
    private static final double LOAN_TIME_MINIMUM_VALUE = 1.0d;

    /**
     * Supplies the other calculator screens, the Display for the exit confirmation, and
     * notifyDestroyed.
     */
    private final Calculator2 midlet;
    /**
     * Holds only the exit confirmation; commandAction(Command, Item) declares a local of the same
     * name that shadows it.
     */
    private Alert alert;
    /**
     * Index order is fixed throughout: 0 loan amount, 1 annual rate in percent, 2 loan time, 3
     * monthly fee.
     */
    private final TextField textFields[];

    // Whether the device supports inline editing of text fields.
    private boolean inlineEditingSupported =
        ConfigurationManager.getInstance().isInlineEditingSupported ();

    /**
     * The array must exist before appendTextFields fills it, and appendTextFields must run before
     * addCommands, which sets a default command on every field. The inlineEditingSupported
     * initializer has already run by then, because field initializers run right after super().
     */
    public LoanForm (final Calculator2 midlet)
    {
        // Call the constructor of the superclass.
        super (Local.getText (Local.QTJ_CALC2_TITLE_LOAN_CALCULATOR));

        // Save the reference to the MIDlet.
        this.midlet = midlet;

        // Initialize the array with references to the text fields.
        textFields = new TextField[4];

        // Append the TextField objects to this Form.
        appendTextFields ();

        // Add the commands.
        addCommands ();

        // Register the command listener.
        setCommandListener (this);

        // Register the item state listener.
        setItemStateListener (this);
    }

    /**
     * Handles the form's screen commands; commands arriving here from anything else match no
     * branch and do nothing.
     */
    public void commandAction (final Command c, final Displayable d)
    {
        // Determine the appropriate action.
        if (c == GlobalParameters.COMMAND_EXIT)
        {
            // Exit is not immediate: showConfirmation calls notifyDestroyed only when Yes is
            // chosen.
            showConfirmation ("Confirmation", "Really exit?");
        }
        else if (c == COMMAND_STANDARD_CALCULATOR)
        {
            // Pop the current displayable off the stack.
            DisplayManager.getInstance ().pop ();

            // Push the StandardCalculatorForm onto the stack.
            DisplayManager.getInstance ().push (midlet.getStandardCalculator ());

            // Save the default calculator mode.
            SettingsManager.getInstance ().setDefaultCalculatorMode (StandardCanvas.ID);
        }
        else if (c == COMMAND_SCIENTIFIC_CALCULATOR)
        {
            // Pop the current displayable off the stack.
            DisplayManager.getInstance ().pop ();

            // Push the ScientificCalculatorForm onto the stack.
            DisplayManager.getInstance ().push (midlet.getScientificCalculator ());

            // Save the default calculator mode.
            SettingsManager.getInstance ().setDefaultCalculatorMode (ScientificCanvas.ID);
        }
        else if (c == GlobalParameters.COMMAND_INSTRUCTIONS)
        {
            // Push the InstructionsForm onto the current DisplayStack and append the title string.
            DisplayManager.getInstance ().push (new InstructionsForm (midlet, false, Local.getText (Local.QHJ_CALC2_LOAN_CALCULATOR)));
        }
    }

    /**
     * Each branch solves for the field the Calculate command was invoked on, using the other
     * three. The field is cleared before the try, so every alert path leaves it empty. A result
     * written back is passed to itemStateChanged by hand. MIDP does not notify the
     * ItemStateListener of programmatic setString calls, and without this call the Calculate
     * commands would not be updated.
     */
    public void commandAction (final Command command, final Item item)
    {
        // COMMAND_EMPTY and any other item command end here.
        if (command != COMMAND_CALCULATE)
            return;

        String result = null;
        String outOfRange = null;
        Alert alert = null;


        // Determine the action.
        if (item == textFields[0])
        {
            // Clear the TextField.
            textFields[0].setString ("");

            try
            {
                // Check whether the annual interest rate exceeds 100.0.
                setAnnualInterestRateToMaximumValue ();

                // Check whether the loan time is less than 1.0.
                setLoanTimeToMinimumValue ();


                // The rate is typed in percent and converted to a fraction, so 6 becomes 0.06; the
                // calculate helpers expect fractions.
                final double annualInterestRate = Tools.getInstance ().parseDouble (textFields[1].getString ()) / 100.0d;
                final double loanTime = Tools.getInstance ().parseDouble (textFields[2].getString ());
                final double monthlyFee = Tools.getInstance ().parseDouble (textFields[3].getString ());

                // Zero is rejected before the negative check, so an input holding both shows only
                // the zero alert.
                if (annualInterestRate == 0.0d
                    || loanTime == 0.0d
                    || monthlyFee == 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_ZERO_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Check whether the arguments are valid.
                if (annualInterestRate < 0.0d
                    || loanTime < 0.0d
                    || monthlyFee < 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_NEGATIVE_VALUES_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Calculate the loan amount.
                final double loanAmount = calculateLoanAmount (annualInterestRate,
                                                               loanTime,
                                                               monthlyFee);

                // Convert the double value to a String.
                result = Tools.getInstance ().doubleToStringRounded
                    (Tools.getInstance ().roundDouble (loanAmount, 2), LOAN_AMOUNT_DIGITS);

                // A null result means the loan amount, rounded to two decimals, does not fit in
                // LOAN_AMOUNT_DIGITS characters.
                if (result != null)
                {
                    // Set the String in the TextField.
                    textFields[0].setString (result);
                    itemStateChanged (textFields[0]);
                }
                else
                {
                    // The result does not fit into 10 characters.
                    outOfRange = Local.getText (Local.QTJ_CALC2_ALERT_OUT_OF_RANGE,
                                                new String[] {String.valueOf (LOAN_AMOUNT_DIGITS)});

                    // Display an alert with the result.
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       outOfRange,
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                }
            }
            catch (ArithmeticException e)
            {
                // Display an alert with the error message.
                alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                   e.getMessage (),
                                   null,
                                   AlertType.INFO);

                DisplayManager.getInstance ().push (alert);
            }
        }
        else if (item == textFields[1])
        {
            // Clear the TextField.
            textFields[1].setString ("");

            // Only the loan time is clamped here, since the rate field is the output.
            try
            {
                // Check whether the loan time is less than 1.0.
                setLoanTimeToMinimumValue ();

                // The loan amount is used as typed; only rate fields are divided by 100.
                final double loanAmount = Tools.getInstance ().parseDouble (textFields[0].getString ());
                final double loanTime = Tools.getInstance ().parseDouble (textFields[2].getString ());
                final double monthlyFee = Tools.getInstance ().parseDouble (textFields[3].getString ());

                if (loanAmount == 0.0d
                    || loanTime == 0.0d
                    || monthlyFee == 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_ZERO_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Check whether the arguments are valid.
                if (loanAmount < 0.0d
                    || loanTime < 0.0d
                    || monthlyFee < 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_NEGATIVE_VALUES_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Calculate the annual interest rate.
                final double annualInterestRate = calculateAnnualInterestRate (loanAmount,
                                                                               loanTime,
                                                                               monthlyFee);

                // Is the value >= 0.01?
                if (annualInterestRate >= 0.01d)
                {
                    // Yes. Convert the double value to a String.
                    result = Tools.getInstance ().doubleToStringRounded
                        (Tools.getInstance ().roundDouble (annualInterestRate, 2), ANNUAL_INTEREST_RATE_DIGITS);
                }
                else
                {
                    // No. Convert the double value to a String with three decimals.
                    result = Tools.getInstance ().doubleToStringRounded
                        (Tools.getInstance ().roundDouble (annualInterestRate, 3), ANNUAL_INTEREST_RATE_DIGITS);
                }

                // calculateAnnualInterestRate returns percent. Rates below 0.01 were rounded to
                // three decimals rather than two, so 0.004 shows as 0.004 instead of rounding to
                // 0.
                if (result != null)
                {
                    // Set the String in the TextField.
                    textFields[1].setString (result);
                    itemStateChanged (textFields[1]);
                }
                else
                {
                    // The result does not fit into 7 characters.
                    outOfRange = Local.getText (Local.QTJ_CALC2_ALERT_OUT_OF_RANGE,
                                                new String[] {String.valueOf (ANNUAL_INTEREST_RATE_DIGITS)});

                    // Display an alert with the result.
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       outOfRange,
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                }
            }
            catch (ArithmeticException e)
            {
                // Display an alert with the error message.
                alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                   e.getMessage (),
                                   null,
                                   AlertType.INFO);

                DisplayManager.getInstance ().push (alert);
            }
        }
        else if (item == textFields[2])
        {
            // Clear the TextField.
            textFields[2].setString ("");

            // Only the rate is clamped here, since the loan-time field is the output.
            try
            {
                // Check whether the annual interest rate exceeds 100.0.
                setAnnualInterestRateToMaximumValue ();

                final double loanAmount = Tools.getInstance ().parseDouble (textFields[0].getString ());
                final double annualInterestRate = Tools.getInstance ().parseDouble (textFields[1].getString ()) / 100.0d;
                final double monthlyFee = Tools.getInstance ().parseDouble (textFields[3].getString ());

                if (loanAmount == 0.0d
                    || annualInterestRate == 0.0d
                    || monthlyFee == 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_ZERO_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Check whether the arguments are valid.
                if (loanAmount < 0.0d
                    || annualInterestRate < 0.0d
                    || monthlyFee < 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_NEGATIVE_VALUES_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Calculate the loan time.
                final double loanTime = calculateLoanTime (loanAmount,
                                                           annualInterestRate,
                                                           monthlyFee);

                // Convert the double value to a String.
                result = Tools.getInstance ().doubleToStringRounded
                    (Tools.getInstance ().roundDouble (loanTime, 2), LOAN_TIME_DIGITS);

                // A null result means the loan time, rounded to two decimals, does not fit in
                // LOAN_TIME_DIGITS characters, for example 123456.
                if (result != null)
                {
                    // Set the String in the TextField.
                    textFields[2].setString (result);
                    itemStateChanged (textFields[2]);
                }
                else
                {
                    // The result does not fit into 5 characters.
                    outOfRange = Local.getText (Local.QTJ_CALC2_ALERT_OUT_OF_RANGE,
                                                new String[] {String.valueOf (LOAN_TIME_DIGITS)});

                    // Display an alert with the result.
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       outOfRange,
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                }
            }
            catch (ArithmeticException e)
            {
                // Display an alert with the error message.
                alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                   e.getMessage (),
                                   null,
                                   AlertType.INFO);

                DisplayManager.getInstance ().push (alert);
            }
        }
        else if (item == textFields[3])
        {
            // Clear the TextField.
            textFields[3].setString ("");

            // Both clamps apply because rate and loan time are both inputs here.
            try
            {
                // Check whether the annual interest rate exceeds 100.0.
                setAnnualInterestRateToMaximumValue ();

                // Check whether the loan time is less than 1.0.
                setLoanTimeToMinimumValue ();

                final double loanAmount = Tools.getInstance ().parseDouble (textFields[0].getString ());
                final double annualInterestRate = Tools.getInstance ().parseDouble (textFields[1].getString ()) / 100.0d;
                final double loanTime = Tools.getInstance ().parseDouble (textFields[2].getString ());

                if (loanAmount == 0.0d
                    || annualInterestRate == 0.0d
                    || loanTime == 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_ZERO_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Check whether the arguments are valid.
                if (loanAmount < 0.0d
                    || annualInterestRate < 0.0d
                    || loanTime < 0.0d)
                {
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       Local.getText (Local.QTJ_CALC2_ALERT_NEGATIVE_VALUES_NOT_ALLOWED),
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                    return;
                }

                // Calculate the monthly fee.
                final double monthlyFee = calculateMonthlyFee (loanAmount, annualInterestRate, loanTime);

                // Convert the double value to a String.
                result = Tools.getInstance ().doubleToStringRounded
                    (Tools.getInstance ().roundDouble (monthlyFee, 2), MONTHLY_FEE_DIGITS);

                // A null result means the fee, rounded to two decimals, does not fit in
                // MONTHLY_FEE_DIGITS characters.
                if (result != null)
                {
                    // Set the String in the TextField.
                    textFields[3].setString (result);
                    itemStateChanged (textFields[3]);
                }
                else
                {
                    // The result does not fit into 10 characters.
                    outOfRange = Local.getText (Local.QTJ_CALC2_ALERT_OUT_OF_RANGE,
                                                new String[] {String.valueOf (MONTHLY_FEE_DIGITS)});

                    // Display an alert with the result.
                    alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                       outOfRange,
                                       null,
                                       AlertType.INFO);

                    DisplayManager.getInstance ().push (alert);
                }
            }
            catch (ArithmeticException e)
            {
                // Display an alert with the error message.
                alert = new Alert (Local.getText (Local.QTJ_CALC2_TITLE_CALCULATOR),
                                   e.getMessage (),
                                   null,
                                   AlertType.INFO);

                DisplayManager.getInstance ().push (alert);
            }
        }
    }

    /**
     * Ignores which field changed and recomputes all four fields. For each one, the else-if
     * condition is the exact negation of the if, so one branch always runs. setDefaultCommand
     * leaves the former default on the item as an ordinary command, which is why the other command
     * is removed explicitly each time. Removing a command the item does not have is harmless.
     */
    public void itemStateChanged (final Item item)
    {
        // Check whether the TextField has changed.
        if (item instanceof TextField)
        {
            // Loan amount.
            if (textFields[1].getString ().length () > 0
                && textFields[2].getString ().length () > 0
                && textFields[3].getString ().length () > 0)
            {
                // Three partner fields are filled, so the loan amount can be computed.
                textFields[0].setDefaultCommand (COMMAND_CALCULATE);

                if (inlineEditingSupported)
                    textFields[0].removeCommand (COMMAND_EMPTY);
            }
            else if (textFields[1].getString ().length () == 0
                     || textFields[2].getString ().length () == 0
                     || textFields[3].getString ().length () == 0)
            {
                // A partner field is empty, so the placeholder becomes the default again and
                // Calculate is removed.
                if (inlineEditingSupported)
                    textFields[0].setDefaultCommand (COMMAND_EMPTY);

                textFields[0].removeCommand (COMMAND_CALCULATE);
            }

            // Annual interest rate.
            if (textFields[0].getString ().length () > 0
                && textFields[2].getString ().length () > 0
                && textFields[3].getString ().length () > 0)
            {
                textFields[1].setDefaultCommand (COMMAND_CALCULATE);

                if (inlineEditingSupported)
                    textFields[1].removeCommand (COMMAND_EMPTY);
            }
            else if (textFields[0].getString ().length () == 0
                     || textFields[2].getString ().length () == 0
                     || textFields[3].getString ().length () == 0)
            {
                if (inlineEditingSupported)
                    textFields[1].setDefaultCommand (COMMAND_EMPTY);

                textFields[1].removeCommand (COMMAND_CALCULATE);
            }

            // Loan time.
            if (textFields[0].getString ().length () > 0
                && textFields[1].getString ().length () > 0
                && textFields[3].getString ().length () > 0)
            {
                textFields[2].setDefaultCommand (COMMAND_CALCULATE);

                if (inlineEditingSupported)
                    textFields[2].removeCommand (COMMAND_EMPTY);
            }
            else if (textFields[0].getString ().length () == 0
                     || textFields[1].getString ().length () == 0
                     || textFields[3].getString ().length () == 0)
            {
                if (inlineEditingSupported)
                    textFields[2].setDefaultCommand (COMMAND_EMPTY);

                textFields[2].removeCommand (COMMAND_CALCULATE);
            }

            // Monthly fee.
            if (textFields[0].getString ().length () > 0
                && textFields[1].getString ().length () > 0
                && textFields[2].getString ().length () > 0)
            {
                textFields[3].setDefaultCommand (COMMAND_CALCULATE);

                if (inlineEditingSupported)
                    textFields[3].removeCommand (COMMAND_EMPTY);
            }
            else if (textFields[0].getString ().length () == 0
                     || textFields[1].getString ().length () == 0
                     || textFields[2].getString ().length () == 0)
            {
                if (inlineEditingSupported)
                    textFields[3].setDefaultCommand (COMMAND_EMPTY);

                textFields[3].removeCommand (COMMAND_CALCULATE);
            }

            // Runs after every field change, including those commandAction triggers by hand.
            Tools.getInstance ().triggerGarbageCollection ();
        }
    }

    /**
     * Precondition: textFields must already be populated, or the loop below would dereference null
     * entries.
     */
    private void addCommands ()
    {
        // Add the Command "Exit" to this Form.
        addCommand (GlobalParameters.COMMAND_EXIT);

        // Add the Commands "Standard Calculator" and "Scientific Calculator".
        addCommand (COMMAND_STANDARD_CALCULATOR);
        addCommand (COMMAND_SCIENTIFIC_CALCULATOR);

        // Add the Command "Instructions".
        addCommand (GlobalParameters.COMMAND_INSTRUCTIONS);

        // Without inline editing the fields get no default command here; Calculate is still added
        // later by itemStateChanged.
        if (inlineEditingSupported)
        {
            // Set a "non-operable" default Command to the TextFields.
            for (int i = 0; i < textFields.length; i++)
                textFields[i].setDefaultCommand (COMMAND_EMPTY);
        }
    }

    /**
     * Fields are appended in index order, so screen order matches the textFields indices. Each
     * field takes only decimal input, is limited to its digit constant, and reports item commands
     * to this form.
     */
    private void appendTextFields ()
    {
        String label = null;

        label = Local.getText (Local.QTJ_CALC2_LABEL_LOAN_AMOUNT);
        textFields[0] = new TextField (label, null, LOAN_AMOUNT_DIGITS, TextField.DECIMAL);
        textFields[0].setItemCommandListener (this);
        append (textFields[0]);

        label = Local.getText (Local.QTJ_CALC2_LABEL_INTEREST_RATE);
        textFields[1] = new TextField (label, null, ANNUAL_INTEREST_RATE_DIGITS, TextField.DECIMAL);
        textFields[1].setItemCommandListener (this);
        append (textFields[1]);

        label = Local.getText (Local.QTJ_CALC2_LABEL_LOAN_TIME);
        textFields[2] = new TextField (label, null, LOAN_TIME_DIGITS, TextField.DECIMAL);
        textFields[2].setItemCommandListener (this);
        append (textFields[2]);

        label = Local.getText (Local.QTJ_CALC2_LABEL_MONTHLY_FEE);
        textFields[3] = new TextField (label, null, MONTHLY_FEE_DIGITS, TextField.DECIMAL);
        textFields[3].setItemCommandListener (this);
        append (textFields[3]);
    }

    /**
     * Present value of an annuity, P = F((1+r)^n - 1)/(r(1+r)^n), with r = annual fraction / 12
     * and n = loanTime periods. Example: annual rate 0.12 gives r = 0.01; n = 12 gives temp =
     * 1.01^12 ≈ 1.1268; fee 100 gives 100 × 0.1268 / (0.01 × 1.1268) ≈ 1125.5.
     */
    private double calculateLoanAmount (final double annualInterestRate,
                                        final double loanTime,
                                        final double monthlyFee)
        throws ArithmeticException
    {
        final double monthlyInterestRate = annualInterestRate / 12.0d;
        final double temp = Calculator.getInstance ().pow (1.0d + monthlyInterestRate, loanTime);

        // A zero rate or zero power would put zero in the divisor, so it is reported as a division
        // by zero rather than returning Infinity or NaN.
        if (temp == 0.0d
            || annualInterestRate == 0.0d)
        {
            throw new ArithmeticException (Local.getText (Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO));
        }
        else
        {
            return monthlyFee * (temp - 1.0d) / (monthlyInterestRate * temp);
        }
    }

    /**
     * Bisection search over percent rates that returns percent. It starts at 50 with step 25 and
     * halves the step after each move, so 20 moves stay inside roughly 0.00005 to 99.99995. The
     * last step is about 0.00005. A computed amount above the target means the rate is too low,
     * because higher rates give smaller present values. If no rate in the range fits, the result
     * ends near the closer end.
     */
    private double calculateAnnualInterestRate (final double loanAmount,
                                                final double loanTime,
                                                final double monthlyFee)
        throws ArithmeticException
    {
        double annualInterestRate = 50.0d;
        double delta = annualInterestRate / 2.0d;
        double calculatedLoanAmount;

        // Bisection search for the rate that yields the given loan amount.
        for (int i = 0; i < 20; i++)
        {
            // Divided by 100 because calculateLoanAmount expects a fraction.
            calculatedLoanAmount = calculateLoanAmount (annualInterestRate / 100.0d,
                                                        loanTime,
                                                        monthlyFee);

            if (calculatedLoanAmount > loanAmount)
                annualInterestRate += delta;
            else if (calculatedLoanAmount < loanAmount)
                annualInterestRate -= delta;
            else if (calculatedLoanAmount == loanAmount)
                return annualInterestRate;

            // Halving after every move narrows the interval; an exact match returns before this
            // line.
            delta /= 2.0d;
        }

        return annualInterestRate;
    }

    /**
     * Solves the annuity formula for n: n = -ln(1 - rP/F) / ln(1 + r). Example: P = 1125.5, r =
     * 0.01 and F = 100 give 1 - 0.11255 = 0.88745, ln ≈ -0.1194, ln 1.01 ≈ 0.00995, n ≈ 12.
     */
    private double calculateLoanTime (final double loanAmount,
                                      final double annualInterestRate,
                                      final double monthlyFee)
        throws ArithmeticException
    {
        final double monthlyInterestRate = annualInterestRate / 12.0d;
        final double numerator = Calculator.getInstance ().log (1.0d - (monthlyInterestRate * loanAmount) / monthlyFee);
        final double denominator = Calculator.getInstance ().log (1.0d + monthlyInterestRate);

        // ln(1 + r) is zero when the rate is zero, so that case is reported as a division by zero.
        if (denominator == 0.0d)
        {
            throw new ArithmeticException (Local.getText (Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO));
        }
        else
        {
            return -numerator / denominator;
        }
    }

    /**
     * Annuity payment F = P·r·(1+r)^n / ((1+r)^n - 1). Example: P = 1125.5, r = 0.01 and n = 12
     * give temp ≈ 1.1268 and F ≈ 1125.5 × 0.011268 / 0.1268 ≈ 100.
     */
    private double calculateMonthlyFee (final double loanAmount,
                                        final double annualInterestRate,
                                        final double loanTime)
        throws ArithmeticException
    {
        final double monthlyInterestRate = annualInterestRate / 12.0d;
        final double temp = Calculator.getInstance ().pow (1.0d + monthlyInterestRate, loanTime);

        // temp equals 1 when the rate or loan time is zero, which would make the divisor zero.
        if (temp == 1.0d)
        {
            throw new ArithmeticException (Local.getText (Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO));
        }
        else
        {
            return loanAmount * (monthlyInterestRate * temp) / (temp - 1.0d);
        }
    }

    /**
     * Parses with Double.parseDouble rather than Tools.parseDouble. Only a rate above 100 is
     * rewritten, for example 150 becomes the string for 100 formatted to
     * ANNUAL_INTEREST_RATE_DIGITS.
     */
    private void setAnnualInterestRateToMaximumValue ()
    {
        try
        {
            final double annualInterestRate = Double.parseDouble (textFields[1].getString ());

            if (annualInterestRate > ANNUAL_INTEREST_RATE_MAXIMUM_VALUE)
                // Yes. Set the interest rate to 100.0.
                textFields[1].setString (Tools.getInstance ().doubleToStringRounded (
                    ANNUAL_INTEREST_RATE_MAXIMUM_VALUE, ANNUAL_INTEREST_RATE_DIGITS));
        }
        catch (NumberFormatException e)
        {
            // Annual interest rate input invalid or empty -> ignore.
        }
    }

    /**
     * For example 0.5 or 0 becomes the string for 1. Callers run this before parsing, so they read
     * the clamped value.
     */
    private void setLoanTimeToMinimumValue ()
    {
        try
        {
            final double loanTime = Double.parseDouble (textFields[2].getString ());

            // Is the loan time < 1.0?
            if (loanTime < LOAN_TIME_MINIMUM_VALUE)
                // Yes. Set the loan time to 1.0.
                textFields[2].setString (Tools.getInstance ().doubleToStringRounded (
                    LOAN_TIME_MINIMUM_VALUE, LOAN_TIME_DIGITS));
        }
        catch (NumberFormatException e)
        {
            // Loan time input invalid or empty -> ignore.
        }
    }

    /**
     * Shows a Yes/No alert through Display directly, not through the DisplayManager stack, with
     * this form as the screen that follows it. The alert has its own listener, so both choices
     * close it via closeAlert.
     */
    protected void showConfirmation(final String title, final String text)
    {
        alert = new Alert(title, text, null, AlertType.CONFIRMATION);
        
        alert.addCommand(new Command("Yes", Command.OK, 1));
        alert.addCommand(new Command("No", Command.CANCEL, 1));

        alert.setCommandListener(new CommandListener()
        {
            public void commandAction(Command c, Displayable d)
            {
                // Commands are matched by label text, so these strings must equal the labels added
                // above.
                if(c.getLabel().equals("Yes")){
                    closeAlert();
                    // Display is returned to the form before the MIDlet is destroyed.
                    midlet.notifyDestroyed();
                }
                
                if(c.getLabel().equals("No")){
                    closeAlert();
                }
            }   
        });
        
        Display.getDisplay(midlet).setCurrent(alert, this);
    }
    
    /**
     * Restores this form as the current screen and drops the reference, so a later
     * showConfirmation builds a fresh alert.
     */
    private void closeAlert()
    {
    	Display.getDisplay(midlet).setCurrent(this);
    	alert = null;
    }
}
