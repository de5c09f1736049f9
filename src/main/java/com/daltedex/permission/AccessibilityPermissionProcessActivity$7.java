package com.daltedex.permission;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The click logic lives in onClick_aroundBody0. onClick only wraps this, the view and the join
 * point in AjcClosure1.
 */
class AccessibilityPermissionProcessActivity$7 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final /* synthetic */ AccessibilityPermissionProcessActivity this$0;

    static {
        ajc$preClinit();
    }

    AccessibilityPermissionProcessActivity$7(AccessibilityPermissionProcessActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * There are three outcomes. If all permissions are enabled, the activity finishes. If none has
     * failed, the guide opens. Otherwise the click does nothing.
     */
    static final void onClick_aroundBody0(AccessibilityPermissionProcessActivity$7 listener, View view, JoinPoint joinPoint) {
        TLog.e(listener.this$0.TAG, "mPermissionList = " + listener.this$0.mPermissionList);
        if (listener.this$0.mStrategy.allPermissionEnable(listener.this$0.mPermissionList)) {
            listener.this$0.finish();
        } else if (!listener.this$0.hasFaildPermission) {
            // The flag is set before startActivity, so it is already true when the guide launches.
            listener.this$0.mStartGuide = true;
            Intent it = new Intent(listener.this$0, PermissionAccessibilityGuide.class);
            listener.this$0.startActivity(it);
            // This stat is sent only when add_widget is in the list, together with the device
            // model, brand and OS release. The guide-click event below is logged on every guide
            // launch.
            if (listener.this$0.mPermissionList.contains("add_widget")) {
                Map<String, Object> data = new HashMap();
                data.put("contain_add_widget_permission_when_start", "1");
                data.put("model", Build.MODEL);
                data.put("brand", Build.BRAND);
                data.put("osv", Build.VERSION.RELEASE);
                StatRecorder.record("path_plugin", data);
            }
            StatRecorder.recordEvent("path_permission", "event_accessiblity_guide_click");
        }
    }

    /**
     * Runs once from the static block at class load, so onClickJoinPoint is set before any onClick
     * reads it.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AccessibilityPermissionProcessActivity.java", AccessibilityPermissionProcessActivity$7.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.AccessibilityPermissionProcessActivity$7", "android.view.View", "v", "", "void"), 277);
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        com.cloud.autotrack.tracer.aspect.b onClick_aroundBody1$advice = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        onClick_aroundBody1$advice.a(new AccessibilityPermissionProcessActivity$7$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }
}
