/*
 * Recursive-descent parser over a Vector of Symbol objects, with one method per precedence level:
 * parseSum calls parseProduct, which calls parsePower, then parseFactorial, then parseOperand,
 * which recurses back into parseSum inside parentheses. All of them share the single cursor index;
 * peek reads without moving it and next consumes. Each operator symbol taken from the term becomes
 * an inner node by having its operands attached as children, so the term's own symbols form the
 * tree. Every syntax problem surfaces as ArithmeticException with a localised message.
 */
package scientific;

import com.nokia.mid.appl.calc2.Local;

import java.util.Vector;

/**
 * Parses a term of symbols into a tree and calculates its value.
 *
 * Precedence, from the highest: parentheses and functions, '!', '^' (right to left),
 * 'x' and '\u00F7', '+' and '-'. A '-' right after '(' is a sign.
 */
public final class Parser {

    private final Vector term;
    private final boolean useDegrees;
    /**
     * Position of the next unread symbol; each parse method leaves it just after what it consumed.
     */
    private int index;

    public Parser(Vector term, boolean useDegrees) {
        this.term = term;
        this.useDegrees = useDegrees;
    }

    /**
     * Builds the tree of the term and calculates it.
     *
     * @return value of the term
     * @throws ArithmeticException if the term cannot be read or calculated
     */
    public double parse() {
        index = 0;
        Symbol root = parseSum();
        // Leftover symbols, as in "2 ) 3", mean the term did not end where the outermost sum did.
        if (index < term.size()) {
            throw new ArithmeticException(Local.getText(Local.QTJ_CALC2_ALERT_FOUND_UNEXPECTED_SYMBOL));
        }
        return root.calculate(useDegrees);
    }

    private Symbol parseSum() {
        Symbol left;
        // For "( - 5 )" the symbol before index is the left parenthesis and the next is '-', so
        // the '-' becomes 0 - 5. Only index - 1 is checked, so a '-' at the very start of the term
        // is not a sign; it reaches parseOperand, which rejects it.
        if (index > 0 && term.elementAt(index - 1) == Parenthesis.LEFT && isBinaryOperator(BinaryOperator.SUBSTRACT_ID)) {
            // the sign is taken as 0 - operand
            left = next();
            left.addChild(new Number("0"), 0);
            left.addChild(parseProduct(), 1);
        } else {
            left = parseProduct();
        }
        // Left-associative: 8 - 3 - 2 builds (8 - 3) - 2 = 3, because each new operator takes the
        // tree so far as its left child.
        while (isBinaryOperator(BinaryOperator.ADD_ID) || isBinaryOperator(BinaryOperator.SUBSTRACT_ID)) {
            left = join(left, next(), parseProduct());
        }
        return left;
    }

    private Symbol parseProduct() {
        Symbol left = parsePower();
        while (isBinaryOperator(BinaryOperator.MULTIPLY_ID) || isBinaryOperator(BinaryOperator.DIVIDE_ID)) {
            left = join(left, next(), parsePower());
        }
        return left;
    }

    private Symbol parsePower() {
        Symbol basis = parseFactorial();
        if (isBinaryOperator(BinaryOperator.POWER_ID)) {
            // Right-associative through recursion: 2 ^ 3 ^ 2 becomes 2 ^ (3 ^ 2) = 512, not 64.
            return join(basis, next(), parsePower());
        }
        return basis;
    }

    private Symbol parseFactorial() {
        Symbol operand = parseOperand();
        // A null peek at the end of the term fails instanceof and ends the loop; "3 ! !" wraps the
        // first factorial node inside a second.
        while (peek() instanceof UnaryOperator && peek().getId() == UnaryOperator.FACTORIAL_ID) {
            Symbol factorial = next();
            factorial.addChild(operand, 0);
            operand = factorial;
        }
        return operand;
    }

    private Symbol parseOperand() {
        Symbol symbol = next();
        if (symbol instanceof Number) {
            return symbol;
        }
        if (symbol == Parenthesis.LEFT) {
            return parseParenthesisContent();
        }
        // A function other than factorial must be followed directly by '(' and at least one symbol
        // before ')'. Its argument becomes child 0.
        if (symbol instanceof UnaryOperator && symbol.getId() != UnaryOperator.FACTORIAL_ID) {
            if (next() != Parenthesis.LEFT) {
                throw new ArithmeticException(Local.getText(Local.QTJ_CALC2_ALERT_FOUND_UNEXPECTED_SYMBOL));
            }
            if (peek() == Parenthesis.RIGHT) {
                throw new ArithmeticException(Local.getText(Local.QTJ_CALC2_ALERT_NOT_ENOUGH_PARAMETERS_FOR_FUNCTION));
            }
            symbol.addChild(parseParenthesisContent(), 0);
            return symbol;
        }
        throw new ArithmeticException(Local.getText(Local.QTJ_CALC2_ALERT_FOUND_UNEXPECTED_SYMBOL));
    }

    private Symbol parseParenthesisContent() {
        Symbol content = parseSum();
        // If ')' is missing at the very end, as in "( 2 + 3", next throws its end-of-term message
        // instead.
        if (next() != Parenthesis.RIGHT) {
            throw new ArithmeticException(Local.getText(Local.QTJ_CALC2_ALERT_FOUND_UNEXPECTED_SYMBOL));
        }
        return content;
    }

    private Symbol join(Symbol left, Symbol operator, Symbol right) {
        operator.addChild(left, 0);
        operator.addChild(right, 1);
        return operator;
    }

    private boolean isBinaryOperator(int id) {
        return peek() instanceof BinaryOperator && peek().getId() == id;
    }

    private Symbol peek() {
        // Returning null past the end lets callers test with instanceof or == without a bounds
        // check.
        return index < term.size() ? (Symbol) term.elementAt(index) : null;
    }

    private Symbol next() {
        if (index >= term.size()) {
            throw new ArithmeticException(Local.getText(Local.QTJ_CALC2_ALERT_UNEXPECTED_END_OF_TERM));
        }
        return (Symbol) term.elementAt(index++);
    }
}
