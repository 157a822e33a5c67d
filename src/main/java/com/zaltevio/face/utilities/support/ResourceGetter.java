/*
 * Looks up Android resource values by name through reflection on a package's generated R class, so
 * callers can give a resource type and id as strings. Both lookups log failures and return a
 * default instead of throwing: 0 for the int lookup and null for the styleable one.
 */
package com.zaltevio.face.utilities.support;

import java.lang.reflect.Field;

public class ResourceGetter {

    public static int getIntResource(String packageName, String resourceType, String resourceId) {
        int resId = 0;

        try {
            Class<?> rClass = Class.forName(packageName + ".R");
            Class<?> idClass = null;
            Class<?>[] subclasses = rClass.getClasses();
            // Nested class names have the form pkg.R$drawable, so the part after the $ is compared
            // with resourceType. The first match wins.
            for (int i = 0; i < subclasses.length; i++) {
                String[] classNames = subclasses[i].getName().split("\\$");
                if (classNames[1].equals(resourceType)) {
                    idClass = subclasses[i];
                    break;
                }
            }
            if (idClass != null) {
                // The resource is a public static int field, so the object passed to getInt is
                // ignored. An unmatched type leaves resId at 0.
                Field idField = idClass.getField(resourceId);
                resId = idField.getInt(idClass);
            }
        } catch (ClassNotFoundException | SecurityException | IllegalAccessException | NoSuchFieldException | IllegalArgumentException e) {
            Logger.log("ResourceGetter", "failed to get resource by id", e);
        }

        return resId;
    }

    @SuppressWarnings("unchecked")
    public static final <T> T getStyleableResource(String packageName, String styleable) {
        T resource = null;
        try {
            String resourceClassName = packageName + ".R$styleable";
            // R$styleable holds the styleable fields. The cast to T is unchecked, so a wrong T
            // only fails where the caller uses the value, and any Throwable here yields null.
            Class<?> resourceClass = Class.forName(resourceClassName);
            Field idField = resourceClass.getField(styleable);
            if (idField != null) {
                Object idResource = idField.get(null);
                resource = (T) idResource;
            }
        } catch (Throwable e) {
            Logger.log("ResourceGetter", "failed to get resource by id", e);
        }
        return resource;
    }

}
