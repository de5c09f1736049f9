package com.daltedex.permission;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Exit listener that delegates straight to confirmExit. It checks no state of its own.
 */
class PermissionGuideHalfAutoActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final /* synthetic */ PermissionGuideHalfAutoActivity this$0;

    static {
        ajc$preClinit();
    }

    PermissionGuideHalfAutoActivity$1(PermissionGuideHalfAutoActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * The real click body. onClick reaches it only through AjcClosure1.
     */
    static final void onClick_aroundBody0(PermissionGuideHalfAutoActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.this$0.confirmExit();
    }

    /**
     * Runs once at class load from the static block, before onClick can use onClickJoinPoint.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PermissionGuideHalfAutoActivity.java", PermissionGuideHalfAutoActivity$1.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.PermissionGuideHalfAutoActivity$1", "android.view.View", "v", "", "void"), 256);
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        com.cloud.autotrack.tracer.aspect.b onClick_aroundBody1$advice = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        onClick_aroundBody1$advice.a(new PermissionGuideHalfAutoActivity$1$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }
}
