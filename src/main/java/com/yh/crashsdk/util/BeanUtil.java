/*
 * Copies object state by reflection: one method moves values between same-named fields of two
 * objects, and the other collects an object's non-zero long and non-null String field values into
 * a map keyed by field name. Only fields declared directly on each runtime class are seen, not
 * inherited ones.
 */
package com.yh.crashsdk.util;

import java.lang.reflect.Field;
import java.util.Map;

public class BeanUtil {

    /**
     * Source fields with no same-named field declared on the target's class are skipped. A type
     * mismatch or a final target field makes set throw, and that exception reaches the caller.
     * Returns the same target instance.
     */
    public static <T, S> T copyProperties(S source, T target) throws Exception {

        //得到类对象
        Class sourceCla = source.getClass();
        Class targetCla = target.getClass();

        /* 得到类中的所有属性集合 */
        Field[] fs = sourceCla.getDeclaredFields();
        for (Field f : fs) {
                String fieldName = f.getName();
                Field targetField;

                try {
                    targetField = targetCla.getDeclaredField(fieldName);
                } catch (java.lang.NoSuchFieldException e) {
                    continue;
                }
                f.setAccessible(true);
                targetField.setAccessible(true);
                targetField.set(target, f.get(source));
            }

        return target;
    }

    /**
     * Mutates and returns the given map, and a null object returns it untouched. A field holding
     * 0L is skipped, while one holding 5L is put as 5L; fields of any other type are ignored.
     */
    public static Map putSetFields(Object object,Map map) {
        if (object == null){
            return map;
        }
        /* 得到类中的所有属性集合 */
        Field[] fs = object.getClass().getDeclaredFields();

        for (Field f : fs) {
            f.setAccessible(true);
            try {
                String fieldName=f.getName();

                // A primitive long field comes back boxed from get, so it also matches Long here;
                // a null value matches neither branch.
                if (f.get(object) instanceof Long) {

                    long a = (long) f.get(object);

                    if (a != 0) {
                        map.put(fieldName,f.get(object));
                    }
                } else if (f.get(object) instanceof String) {
                   if (f.get(object)!=null){
                       map.put(fieldName,f.get(object));
                   }
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
