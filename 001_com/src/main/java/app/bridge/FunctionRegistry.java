/*
 * Keeps named callbacks in three maps and invokes them by name. There is one map for each kind: no
 * argument and no result, one argument, and a result. Each register method stores a function under
 * its own name field and returns the registry, so calls can be chained. A later function with the
 * same name replaces the earlier one in that kind's map, while the same name may exist in each
 * kind. The maps are static, so every instance and getInstance see the same ones, and the
 * constructor assigns new empty maps to those shared fields.
 */
package app.bridge;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 按名称保存可调用的函数
 */
public class FunctionRegistry {

    /**
     * Static, so every instance reads and writes the same maps.
     */
    private static HashMap<String, VoidFunction> voidFunctions;
    private static HashMap<String, ParamFunction> paramFunctions;
    private static HashMap<String, ResultFunction> resultFunctions;
    private static FunctionRegistry instance;

    public FunctionRegistry() {
        voidFunctions = new HashMap<String, VoidFunction>();
        new HashMap<>();
        paramFunctions = new HashMap<String, ParamFunction>();
        resultFunctions = new HashMap<String, ResultFunction>();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static FunctionRegistry getInstance() {
        if (instance == null) {
            instance = new FunctionRegistry();
        }
        return instance;
    }

    /**
     * Stores fn under fn.name, replacing any earlier void function with that name; fn must be
     * non-null because its name is read.
     */
    public FunctionRegistry registerVoidFunction(VoidFunction fn) {
        if (voidFunctions != null) {
            voidFunctions.put(fn.name, fn);
        }
        return this;
    }

    public FunctionRegistry registerParamFunction(ParamFunction fn) {
        if (paramFunctions != null) {
            paramFunctions.put(fn.name, fn);
        }

        return this;
    }

    public FunctionRegistry registerResultFunction(ResultFunction fn) {
        if (resultFunctions != null) {
            resultFunctions.put(fn.name, fn);
        }
        return this;
    }

    /**
     * Runs the void function registered under name; a null or empty name returns without logging
     * anything.
     */
    public void callVoidFunction(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (voidFunctions == null) {
            return;
        }
        VoidFunction fn = voidFunctions.get(name);
        if (fn != null) {
            fn.invoke();
        } else {
            // The exception is thrown and caught at once, so an unknown name only prints a stack
            // trace and the caller continues normally.
            try {
                throw new BridgeException("function not found");
            } catch (BridgeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the value of the result function registered under name. With a class given,
     * Class.cast checks the type and throws ClassCastException on a mismatch, while a null class
     * gives an unchecked cast. An empty name or an unknown function gives null.
     */
    public <R,P> R callResultFunction(String name, Class<R> klass) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (resultFunctions == null) {
            return null;
        }
        ResultFunction fn = resultFunctions.get(name);
        if (fn != null) {
            if (klass == null) {
                return (R) fn.invoke();
            }
            return (R) klass.cast(fn.invoke());
        } else {
            try {
                throw new BridgeException("function not found");
            } catch (BridgeException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * ParamFunction.invoke returns nothing, so after passing param to the named function this
     * method returns null on every path.
     */
    public <R,P> R callParamFunction(String name, P param) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (paramFunctions == null) {
            return null;
        }
        ParamFunction fn = paramFunctions.get(name);
        if (fn != null) {
            fn.invoke(param);
        } else {
            try {
                throw new BridgeException("function not found");
            } catch (BridgeException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
