// Stand-in for AspectJ's runtime join-point factory (org.aspectj.runtime.reflect.Factory, shrunk name).
package org.aspectj.a.b;

import org.aspectj.lang.a;

/**
 * Builds the signature, static part and join point that woven code asks for.
 */
public final class b {

    public b(String fileName, Class<?> type) {
    }

    /** A method signature, as text: "void pkg.Type.name(paramTypes)". */
    public String a(String modifiers, String name, String declaringType, String paramTypes,
            String paramNames, String exceptionTypes, String returnType) {
        return returnType + " " + declaringType + "." + name + "(" + paramTypes + ")";
    }

    public a.a_2 a(String kind, String signature, int line) {
        return new a.a_2(kind, signature, line);
    }

    public static a a(a.a_2 staticPart, Object thisObject, Object target, Object arg) {
        return new a(staticPart, new Object[]{arg});
    }
}
