package com.daltedex.permission;

import android.view.View;

import org.aspectj.a.b.b;
import org.aspectj.lang.a;

/**
 * Back-button listener. A click goes through the activity's onBackPressed, so it behaves like the
 * system back key.
 */
class AccessibilityPermissionProcessActivity$8 implements View.OnClickListener {
    private static a.a_2 onClickJoinPoint = null;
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
    static final void onClick_aroundBody0(AccessibilityPermissionProcessActivity$8 listener, View view, a joinPoint) {
        listener.this$0.onBackPressed();
    }

    /**
     * Called from the static block at class load, so onClickJoinPoint is filled before the first
     * click.
     */
    private static void ajc$preClinit() {
        b factory = new b("AccessibilityPermissionProcessActivity.java", AccessibilityPermissionProcessActivity$8.class);
        onClickJoinPoint = factory.a("method-execution", factory.a("1", "onClick", "com.daltedex.permission.AccessibilityPermissionProcessActivity$8", "android.view.View", "v", "", "void"), 309);
    }

    @Override
    public void onClick(View view) {
        a linkClosureAndJoinPoint = b.a(onClickJoinPoint, this, this, view);
        com.cloud.autotrack.tracer.aspect.b onClick_aroundBody1$advice = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        onClick_aroundBody1$advice.a(new AccessibilityPermissionProcessActivity$8$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }
}
