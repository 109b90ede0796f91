/*
 * Applies a one-argument function to the value of its single operand, stored in leftChild. The
 * constructor sets the display text from the id. calculate evaluates the operand recursively with
 * the same angle mode and then calls the matching Calculator helper. When isDegrees is set,
 * trigonometric inputs are turned into radians and inverse-trigonometric results are turned back
 * into degrees.
 */
package scientific;

import common.util.Calculator;

/**
 * Unary operator.
 */
public final class UnaryOperator extends Operator {

    public static final int SQUARE_ROOT_ID = 1;
    public static final int SIN_ID = 2;
    public static final int COS_ID = 3;
    public static final int TAN_ID = 4;
    public static final int ASIN_ID = 5;
    public static final int ACOS_ID = 6;
    public static final int ATAN_ID = 7;
    public static final int FACTORIAL_ID = 8;
    public static final int LOG_ID = 9;
    public static final int LN_ID = 10;

    /**
     * An id outside 1 to 10 matches no case and leaves value null.
     */
    public UnaryOperator(int id) {
        super(id);

        switch (id) {
            case SQUARE_ROOT_ID: {
                value = "\u221A";
                break;
            }
            case SIN_ID: {
                value = "SIN";
                break;
            }
            case COS_ID: {
                value = "COS";
                break;
            }
            case TAN_ID: {
                value = "TAN";
                break;
            }
            case ASIN_ID: {
                value = "ASIN";
                break;
            }
            case ACOS_ID: {
                value = "ACOS";
                break;
            }
            case ATAN_ID: {
                value = "ATAN";
                break;
            }
            case FACTORIAL_ID: {
                value = "!";
                break;
            }
            case LOG_ID: {
                value = "LOG";
                break;
            }
            case LN_ID: {
                value = "LN";
                break;
            }
        }
    }

    /**
     * Every case returns, so only an id outside the ten constants reaches the exception. leftChild
     * has to be set before the call, since each case reads it.
     */
    public double calculate(boolean isDegrees) {
        double result;

        switch (id) {

            // The operand receives the same isDegrees, so a trigonometric function nested inside
            // the root still converts its own input.
            case SQUARE_ROOT_ID: {
                return Calculator.getInstance().sqrt(leftChild.calculate(isDegrees));
            }
            case SIN_ID: {
                // In degree mode an operand of 30 becomes about 0.5236 radians before sin is
                // applied, giving 0.5.
                return Calculator.getInstance().sin(leftChildInRadians(isDegrees));
            }
            case COS_ID: {
                return Calculator.getInstance().cos(leftChildInRadians(isDegrees));
            }
            case TAN_ID: {
                return Calculator.getInstance().tan(leftChildInRadians(isDegrees));
            }
            case ASIN_ID: {
                // The helper's result is treated as radians and converted afterwards: if asin of
                // 0.5 yields about 0.5236, degree mode returns 30.
                result = Calculator.getInstance().asin(leftChild.calculate(isDegrees));
                if (isDegrees) {
                    return Math.toDegrees(result);
                }
                return result;

            }
            case ACOS_ID: {
                result = Calculator.getInstance().acos(leftChild.calculate(isDegrees));
                if (isDegrees) {
                    return Math.toDegrees(result);
                }
                return result;
            }
            case ATAN_ID: {
                result = Calculator.getInstance().atan(leftChild.calculate(isDegrees));
                if (isDegrees) {
                    return Math.toDegrees(result);
                }
                return result;
            }
            case FACTORIAL_ID: {
                return Calculator.getInstance().factorial(leftChild.calculate(isDegrees));
            }
            case LOG_ID: {
                return Calculator.getInstance().log(leftChild.calculate(isDegrees));
            }
            case LN_ID: {
                return Calculator.getInstance().ln(leftChild.calculate(isDegrees));
            }
        }

        throw new IllegalStateException();
    }

    /**
     * Returns the operand's value in radians: converted with Math.toRadians in degree mode,
     * returned unchanged otherwise.
     */
    private double leftChildInRadians(boolean isDegrees) {
        if (isDegrees) {
            return Math.toRadians(leftChild.calculate(isDegrees));
        }

        return leftChild.calculate(isDegrees);
    }
}
