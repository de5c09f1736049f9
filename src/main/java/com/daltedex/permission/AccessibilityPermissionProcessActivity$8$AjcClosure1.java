package com.daltedex.permission;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven closure of the back button click: hands its state on to the listener's click body.
 */
class AccessibilityPermissionProcessActivity$8$AjcClosure1 extends AroundClosure {

    AccessibilityPermissionProcessActivity$8$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        AccessibilityPermissionProcessActivity$8.onClick_aroundBody0((AccessibilityPermissionProcessActivity$8) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
