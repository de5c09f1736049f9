// Stand-in for AspectJ's join point (org.aspectj.lang.JoinPoint with ProceedingJoinPoint, shrunk
// names); a_2 stands in for its static part.
package org.aspectj.lang;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * One execution of an advised method. proceed() runs the original body through the closure that
 * the woven code linked to it.
 */
public class a {
    public final a_2 staticPart;
    public final Object[] args;
    private AroundClosure closure;

    public a(a_2 staticPart, Object[] args) {
        this.staticPart = staticPart;
        this.args = args;
    }

    public void link(AroundClosure closure) {
        this.closure = closure;
    }

    public Object proceed() {
        return closure.run(closure.getState());
    }

    /** Where the join point is: its kind, the method signature and the source line. */
    public static final class a_2 {
        public final String kind;
        public final String signature;
        public final int line;

        public a_2(String kind, String signature, int line) {
            this.kind = kind;
            this.signature = signature;
            this.line = line;
        }
    }
}
