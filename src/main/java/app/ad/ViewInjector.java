/*
 * Fills fields marked with InjectView by reflectively calling a source's findViewById with each
 * annotation's id. Both public methods delegate to one binder, and inject uses the object as its
 * own source.
 */
package app.ad;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {


    public static void inject (Object object) {
        bindViews(object, object);
    }


    public static void injectInto(Object object, Object source) {
        bindViews(object, source);

    }



    private static void bindViews(Object object, Object source) {

        try {
            // Throws a RuntimeException if source lacks a public findViewById(int).
            Method findViewMethod = source.getClass().getMethod("findViewById", int.class);


            // Only fields declared on the object's own class are scanned, not inherited ones.
            for (Field field : object.getClass().getDeclaredFields()) {
                field.setAccessible(true);

                boolean injectView = field.isAnnotationPresent(InjectView.class);
                // Non-null fields are skipped, so repeat calls keep existing values.
                if (injectView && field.get(object) == null) {

                    View view = (View) findViewMethod.invoke(source, field.getAnnotation(InjectView.class).value());
                    field.set(object, view);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }
}
