package com.daltedex.permission;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener. A click goes through the activity's onBackPressed, so it behaves like the
 * system back key.
 */
class AccessibilityPermissionProcessActivity$8 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final /* synthetic */ AccessibilityPermissionProcessActivity this$0;

    static {
        ajc$preClinit();
    }

    AccessibilityPermissionProcessActivity$8(AccessibilityPermissionProcessActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * The real click body. onClick reaches it only through AjcClosure1.
     */
    static final void onClick_aroundBody0(AccessibilityPermissionProcessActivity$8 listener, View view, JoinPoint joinPoint) {
        listener.this$0.onBackPressed();
    }

    /**
     * Called from the static block at class load, so onClickJoinPoint is filled before the first
     * click.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AccessibilityPermissionProcessActivity.java", AccessibilityPermissionProcessActivity$8.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.AccessibilityPermissionProcessActivity$8", "android.view.View", "v", "", "void"), 309);
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        com.cloud.autotrack.tracer.aspect.b onClick_aroundBody1$advice = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        onClick_aroundBody1$advice.a(new AccessibilityPermissionProcessActivity$8$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }
}
