/*
 * Named callback taking one argument, run by callParamFunction.
 */
package app.bridge;

public abstract class ParamFunction<Param> extends NamedFunction {

    public ParamFunction(String name) {
        super(name);
    }

    abstract protected void invoke(Param param);
}
