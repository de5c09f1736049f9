// Stand-in for AspectJ's runtime AroundClosure, the base of the woven ...$AjcClosure classes.
package org.aspectj.runtime.internal;

import org.aspectj.lang.a;

/**
 * Holds the woven code's state (the listener, its arguments, and last the join point) and runs
 * the original body with it.
 */
public abstract class AroundClosure {
    private final Object[] state;

    protected AroundClosure(Object[] state) {
        this.state = state;
    }

    public Object[] getState() {
        return state;
    }

    public abstract Object run(Object[] state);

    /** Links this closure to the join point at the end of the state, which around advice proceeds on. */
    public a linkClosureAndJoinPoint(int flags) {
        a joinPoint = (a) state[state.length - 1];
        joinPoint.link(this);
        return joinPoint;
    }
}
