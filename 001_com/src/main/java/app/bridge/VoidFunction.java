/*
 * Named callback with no argument or result, run by callVoidFunction.
 */
package app.bridge;

public abstract class VoidFunction extends NamedFunction {

    public VoidFunction(String name) {
        super(name);
    }

    abstract protected void invoke();
}
