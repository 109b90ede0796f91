package scientific;

import common.misc.GlobalParameters;
import common.util.Calculator;
import common.util.Tools;

/**
 * A number of a term, held as it is typed: digits, at most one decimal separator,
 * an optional minus sign, or the constant pi.
 */
public final class Number extends Symbol {

    public Number(String number) {
        super(0);

        if (number.equals(GlobalParameters.DECIMAL_SEPARATOR_LABEL)) {
            value = GlobalParameters.ZERO_DECIMAL_SEPARATOR_LABEL;
        } else {
            value = number;
        }
    }

    /**
     * Appends a digit or the decimal separator.
     *
     * @param digit '0' - '9' or '.'
     */
    public void addDigit(String digit) {
        // pi takes no digits
        if (value.indexOf(GlobalParameters.PI_LABEL) >= 0) {
            return;
        }

        if (digit.equals(GlobalParameters.DECIMAL_SEPARATOR_LABEL)) {
            if (value.indexOf(GlobalParameters.DECIMAL_SEPARATOR_LABEL) < 0) {
                value = numberOfDigits() == 0 ? value + GlobalParameters.ZERO_DECIMAL_SEPARATOR_LABEL : value + digit;
            }
        } else if (numberOfDigits() < GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE) {
            if (value.equals(GlobalParameters.ZERO_LABEL)) {
                value = digit;
            } else if (value.equals(GlobalParameters.NEGATIVE_ZERO_LABEL)) {
                value = GlobalParameters.SUBSTRACT_LABEL + digit;
            } else {
                value = value + digit;
            }
        }
    }

    /**
     * Takes the last character off.
     *
     * @return true if nothing is left of the number
     */
    public boolean removeLastDigit() {
        value = value.substring(0, value.length() - 1);
        return value.length() == 0;
    }

    /**
     * Changes the sign, unless the number is zero.
     *
     * @return has the sign changed?
     */
    public boolean changeSign() {
        if (isNegative()) {
            value = value.substring(1);
            return true;
        }
        if (isZero()) {
            return false;
        }
        value = GlobalParameters.SUBSTRACT_LABEL + value;
        return true;
    }

    public boolean isNegative() {
        return value.startsWith(GlobalParameters.SUBSTRACT_LABEL);
    }

    public boolean isZero() {
        return calculate(false) == 0;
    }

    /**
     * Replaces the number by a hundredth of it.
     */
    public void calcPercentage() {
        value = Tools.getInstance().doubleToStringRounded(Calculator.getInstance().percentage(calculate(false)),
                                                          GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE);
    }

    public double calculate(boolean isDegrees) {
        try {
            return Tools.getInstance().parseDouble(value);
        } catch (NumberFormatException e) {
            // a sign without digits is no number
            throw new IllegalStateException(value);
        }
    }

    private int numberOfDigits() {
        int digits = 0;
        for (int i = 0; i < value.length(); i++) {
            if (Character.isDigit(value.charAt(i))) {
                digits++;
            }
        }
        return digits;
    }
}
