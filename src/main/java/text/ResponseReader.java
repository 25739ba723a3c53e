package text;

/**
 * model.ResponseReader under the name these classes use.
 */
public abstract class ResponseReader extends model.ResponseReader {
    public ResponseReader(int arity) {
        super(arity);
    }
}
