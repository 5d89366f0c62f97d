package com.sf.flat.support.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * The value of the field named name, declared by the object's class or one of its super
     * classes; null when there is no such field or obj is null.
     */
    public static Object getObjectField(Object obj, String name) {
        if (obj == null) return null;
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
