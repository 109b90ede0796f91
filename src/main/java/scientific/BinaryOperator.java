/*
 * Maps each of the five operator ids to its display label when constructed. When calculated, it
 * evaluates both children, left then right, and combines the results through the shared Calculator
 * instance. The operands are attached later by the parser with addChild, so calculate must not run
 * before both children are set. An id outside the five constants gets no label, and calculate then
 * throws IllegalStateException.
 */
package scientific;

import common.misc.GlobalParameters;
import common.util.Calculator;

/**
 * Binary operator.
 */
public final class BinaryOperator extends Operator {

    public static final int ADD_ID = 0;
    public static final int SUBSTRACT_ID = 1;
    public static final int MULTIPLY_ID = 2;
    public static final int DIVIDE_ID = 3;
    public static final int POWER_ID = 4;

    public BinaryOperator(int id) {
        super(id);

        switch (id) {
            case ADD_ID: {
                value = GlobalParameters.ADD_LABEL;
                break;
            }
            case SUBSTRACT_ID: {
                value = GlobalParameters.SUBSTRACT_LABEL;
                break;
            }
            case MULTIPLY_ID: {
                value = GlobalParameters.MULTIPLY_LABEL;
                break;
            }
            case DIVIDE_ID: {
                value = GlobalParameters.DIVIDE_LABEL_1;
                break;
            }
            case POWER_ID: {
                value = GlobalParameters.POWER_LABEL;
                break;
            }
        }
    }

    public double calculate(boolean isDegrees) {
        // Both operands are evaluated before the switch. The left subtree always runs first, and
        // an error in either operand surfaces before the id is looked at.
        double left = leftChild.calculate(isDegrees);
        double right = rightChild.calculate(isDegrees);

        switch (id) {
            case ADD_ID: {
                return Calculator.getInstance().add(left, right);
            }
            case SUBSTRACT_ID: {
                return Calculator.getInstance().substract(left, right);
            }
            case MULTIPLY_ID: {
                return Calculator.getInstance().multiply(left, right);
            }
            case DIVIDE_ID: {
                return Calculator.getInstance().divide(left, right);
            }
            case POWER_ID: {
                return Calculator.getInstance().pow(left, right);
            }
        }

        throw new IllegalStateException();
    }
}
