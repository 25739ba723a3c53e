package base;

/**
 * model.ResponseReader under the name these value classes use.
 */
public abstract class ValueObject extends model.ResponseReader {
    public ValueObject(int arity) {
        super(arity);
    }
}
