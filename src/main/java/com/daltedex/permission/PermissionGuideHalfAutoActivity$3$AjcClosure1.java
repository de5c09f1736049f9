package com.daltedex.permission;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven closure of a permission row's click: hands its state on to the listener's click body.
 */
class PermissionGuideHalfAutoActivity$3$AjcClosure1 extends AroundClosure {

    PermissionGuideHalfAutoActivity$3$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        PermissionGuideHalfAutoActivity$3.onClick_aroundBody0((PermissionGuideHalfAutoActivity$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
