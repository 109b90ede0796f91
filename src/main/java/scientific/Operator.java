package scientific;

/**
 * This abstract class represents an operator of a term: a unary or a binary operator.
 */
public abstract class Operator extends Symbol {

    public Operator(int id) {
        super(id);
    }
}
