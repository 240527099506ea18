// Stand-in for AndroidUtilCode's ReflectUtils (com.blankj:utilcode, not served): reads a field of
// an object by reflection, looking through its class and superclasses.
package com.blankj.utilcode.util;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private final Object object;

    private ReflectUtils(Object object) {
        this.object = object;
    }

    public static ReflectUtils reflect(Object object) {
        return new ReflectUtils(object);
    }

    /** The named field's value, wrapped for further reads. */
    public ReflectUtils field(String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return new ReflectUtils(field.get(object));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
