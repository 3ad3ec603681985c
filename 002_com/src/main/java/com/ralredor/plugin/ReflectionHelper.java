package com.ralredor.plugin;

import java.lang.reflect.Method;

/** Calls a method found by name and arguments, taking boxed values for primitive parameters. */
class ReflectionHelper {
    static Object invoke(Object target, Class<?> cls, String name, Object[] args) throws Exception {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0).getClass();
    }
}
