/*
 * Base node of an expression tree. Each symbol has a numeric id, display text in value and up to
 * two children. Subclasses compute the node's number through calculate, passing the angle mode
 * down.
 */
package scientific;

/**
 * This abstract class represents a mathematical symbol that is used in scientific calculator.
 */
public abstract class Symbol {

    protected final int id;
    protected String value = null;
    protected Symbol leftChild = null;
    protected Symbol rightChild = null;

    public Symbol(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Index 0 sets the left child and 1 the right; a later call with the same index replaces the
     * earlier child, and any other index throws.
     */
    public void addChild(Symbol child, int index) {
        if (index == 1) {
            rightChild = child;
        } else if (index == 0) {
            leftChild = child;
        } else {
            throw new IllegalStateException("Symbol " + this + " does not support child no. " + index);
        }
    }

    /**
     * Prints the subtree in pre-order (node, then left child, then right child) with one more
     * leading space per level. A call with an empty prefix prints a blank line first.
     */
    public void dump(String prefix) {
        if (prefix == null || prefix.length() == 0) {
            System.out.println();
        }

        System.out.println(prefix + this);

        if (leftChild != null) {
            leftChild.dump(prefix + " ");
        }

        if (rightChild != null) {
            rightChild.dump(prefix + " ");
        }
    }

    public String toString() {
        return value;
    }

    public abstract double calculate(boolean isDegrees);
}
