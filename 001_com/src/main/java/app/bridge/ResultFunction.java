/*
 * Named callback that returns a value, read by callResultFunction.
 */
package app.bridge;

public abstract class ResultFunction<Result> extends NamedFunction {

    public ResultFunction(String name) {
        super(name);
    }

    abstract protected Result invoke();
}
