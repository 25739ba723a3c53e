package records;

/**
 * model.ResponseReader under the name these value classes use.
 */
public abstract class RecordBase extends model.ResponseReader {
    public RecordBase(int arity) {
        super(arity);
    }
}
