package com.daltedex.permission;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven closure of the exit button click: hands its state on to the listener's click body.
 */
class PermissionGuideHalfAutoActivity$1$AjcClosure1 extends AroundClosure {

    PermissionGuideHalfAutoActivity$1$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        PermissionGuideHalfAutoActivity$1.onClick_aroundBody0((PermissionGuideHalfAutoActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
