package com.daltedex.permission;

import android.text.TextUtils;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PermissionGuideHalfAutoActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final /* synthetic */ PermissionGuideHalfAutoActivity this$0;

    static {
        ajc$preClinit();
    }

    PermissionGuideHalfAutoActivity$3(PermissionGuideHalfAutoActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * doClickView runs only while items are clickable, or when the clicked permission is
     * activation_permission. Any other click is silently ignored.
     */
    static final void onClick_aroundBody0(PermissionGuideHalfAutoActivity$3 listener, View view, JoinPoint joinPoint) {
        // TextUtils.equals returns false for a null clickedPermission here, without throwing.
        if (listener.this$0.isItemCanClick || TextUtils.equals(listener.this$0.clickedPermission, "activation_permission")) {
            listener.this$0.doClickView(view);
        }
    }

    /**
     * Runs once at class load, so onClickJoinPoint is set before the first click.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PermissionGuideHalfAutoActivity.java", PermissionGuideHalfAutoActivity$3.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.PermissionGuideHalfAutoActivity$3", "android.view.View", "v", "", "void"), 516);
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        com.cloud.autotrack.tracer.aspect.b onClick_aroundBody1$advice = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        onClick_aroundBody1$advice.a(new PermissionGuideHalfAutoActivity$3$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }
}
