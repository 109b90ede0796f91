package scientific;

import common.misc.GlobalParameters;

/**
 * An opening or a closing parenthesis of a term; there are only these two.
 */
public final class Parenthesis extends Symbol {

    public static final Parenthesis LEFT = new Parenthesis(0, GlobalParameters.LEFT_PARENTHESIS_LABEL);
    public static final Parenthesis RIGHT = new Parenthesis(1, GlobalParameters.RIGHT_PARENTHESIS_LABEL);

    private Parenthesis(int id, String value) {
        super(id);
        this.value = value;
    }

    public double calculate(boolean isDegrees) {
        // a parenthesis only groups, it has no value of its own
        throw new IllegalStateException();
    }
}
