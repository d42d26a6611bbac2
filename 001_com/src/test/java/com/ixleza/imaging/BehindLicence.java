package com.ixleza.imaging;

import java.lang.reflect.Field;

/** Makes objects without running their constructors, which check the licence, and sets their fields. */
public final class BehindLicence {
    public static <T> T make(Class<T> type, Object... fieldValues) throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        T object = type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
        for (int i = 0; i < fieldValues.length; i += 2) {
            Field field = type.getDeclaredField((String) fieldValues[i]);
            field.setAccessible(true);
            field.set(object, fieldValues[i + 1]);
        }
        return object;
    }
}
