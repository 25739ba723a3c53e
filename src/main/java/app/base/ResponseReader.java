package app.base;

/**
 * model.ResponseReader under the name these value classes use.
 */
public abstract class ResponseReader extends model.ResponseReader {
    public ResponseReader(int arity) {
        super(arity);
    }
}
