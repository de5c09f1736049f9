package com.daltedex.permission;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven closure of the start button click: hands its state on to the listener's click body.
 */
class AccessibilityPermissionProcessActivity$7$AjcClosure1 extends AroundClosure {

    AccessibilityPermissionProcessActivity$7$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        AccessibilityPermissionProcessActivity$7.onClick_aroundBody0((AccessibilityPermissionProcessActivity$7) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
