package com.lansario.scloud.reflect;

import java.lang.reflect.Method;

/**
 * 反射调用隐藏 API（如 dalvik.system.VMRuntime）
 */
public class ReflectUtils {

    /**
     * 调用 klass 的静态方法，参数类型取自 args 的运行时类型
     */
    public static Object invoke(Class<?> klass, String methodName, Object[] args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method method = klass.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /**
     * 调用 target 的无参实例方法
     */
    public static Object invoke(Object target, String methodName) throws Exception {
        Method method = target.getClass().getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
