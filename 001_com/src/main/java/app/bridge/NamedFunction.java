/*
 * Base for registry entries; name is the key FunctionRegistry stores it under.
 */
package app.bridge;

public abstract class NamedFunction {

    public String name;

    public NamedFunction(String name) {
        this.name = name;
    }
}
