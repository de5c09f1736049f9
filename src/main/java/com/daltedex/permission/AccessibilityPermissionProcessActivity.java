/*
 * Shows the permission page and rechecks it on every resume. onCreate narrows ConfigHandler's list
 * through the strategy and attaches two click listeners. Each resume redraws the rows, and the
 * start listener sets mStartGuide before it opens PermissionAccessibilityGuide. Once mStartGuide
 * is set, each later resume either finishes the page or sets hasFaildPermission, which is never
 * cleared, so the rows then read failed and start stops opening the guide. Both listeners hold the
 * activity, read its protected fields directly, and run their click bodies from a JoinPoint and an
 * AjcClosure1 state array.
 */
package com.daltedex.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.handler.ConfigHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The permission process page: the app's permission list (ConfigHandler's, as far as it applies on
 * this phone) with the state of each. Start opens the guide (StartClickListener), back leaves
 * (BackClickListener). Back from the guide, the page finishes when all are on and otherwise shows
 * the rest as failed; start then does nothing.
 */
public class AccessibilityPermissionProcessActivity extends Activity {
    /**
     * Read by StartClickListener as its log tag, which is why it is not private.
     */
    protected final String TAG = getClass().getSimpleName();
    protected List<String> mPermissionList;
    protected IPermissionGuideStrategy mStrategy;
    /**
     * Set only in onResume and never cleared; it switches both the summary text and the start
     * button's behaviour.
     */
    protected boolean hasFaildPermission;
    /**
     * Set only by the start click, so the first resume after onCreate skips the all-enabled check
     * and only draws rows.
     */
    protected boolean mStartGuide;

    private LinearLayout mListLayout;
    private TextView mSummaryTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_process);
        // Made before the list is read because it filters ConfigHandler's list down to what
        // applies on this phone.
        mStrategy = new IPermissionGuideStrategy(this);
        mPermissionList = mStrategy.getApplicablePermissions(ConfigHandler.getInstance().getPermissionList());

        ConfigHandler config = ConfigHandler.getInstance();
        // A zero id means no icon was configured, so the layout keeps its own image.
        if (config.getIconResId() != 0) {
            ((ImageView) findViewById(R.id.permission_app_icon)).setImageResource(config.getIconResId());
        }
        ((TextView) findViewById(R.id.permission_app_name)).setText(config.getAppName());
        mSummaryTv = findViewById(R.id.permission_summary);
        mListLayout = findViewById(R.id.permission_list);
        findViewById(R.id.permission_start).setOnClickListener(new StartClickListener(this));
        findViewById(R.id.permission_back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStartGuide) {
            // Back from the guide with every permission on, the page finishes without redrawing.
            if (mStrategy.allPermissionEnable(mPermissionList)) {
                finish();
                return;
            }
            // For example, with three permissions and one still off, the summary turns to the
            // failed text and that row turns to the failed state and colour.
            hasFaildPermission = true;
        }
        showPermissions();
    }

    private void showPermissions() {
        mSummaryTv.setText(hasFaildPermission ? R.string.permission_process_failed : R.string.permission_process_summary);
        // Rows are rebuilt from nothing on each resume so their states are read fresh; without the
        // removal they would pile up.
        mListLayout.removeAllViews();
        for (String permission : mPermissionList) {
            View row = getLayoutInflater().inflate(R.layout.permission_item, mListLayout, false);
            ((TextView) row.findViewById(R.id.permission_item_title)).setText(mStrategy.getTitle(permission));
            TextView stateTv = row.findViewById(R.id.permission_item_state);
            // An enabled permission shows as on even after a failure; only the ones still off turn
            // failed.
            if (mStrategy.isPermissionEnable(permission)) {
                stateTv.setText(R.string.permission_state_on);
                stateTv.setTextColor(getResources().getColor(R.color.permission_state_on));
            } else if (hasFaildPermission) {
                stateTv.setText(R.string.permission_state_failed);
                stateTv.setTextColor(getResources().getColor(R.color.permission_state_failed));
            } else {
                // Off rows keep the layout's text colour.
                stateTv.setText(R.string.permission_state_off);
            }
            mListLayout.addView(row);
        }
    }

    static class StartClickListener implements View.OnClickListener {
        /**
         * Filled once by the static block, before any click, and used to build each click's
         * JoinPoint.
         */
        private static JoinPoint.StaticPart onClickJoinPoint = null;
        final AccessibilityPermissionProcessActivity activity;

        static {
            ajc$preClinit();
        }

        StartClickListener(AccessibilityPermissionProcessActivity activity) {
            this.activity = activity;
        }

        static final void onClick_aroundBody0(StartClickListener listener, View view, JoinPoint joinPoint) {
            TLog.e(listener.activity.TAG, "mPermissionList = " + listener.activity.mPermissionList);
            // With every permission on, start just finishes the page, even after a failure.
            if (listener.activity.mStrategy.allPermissionEnable(listener.activity.mPermissionList)) {
                listener.activity.finish();
            } else if (!listener.activity.hasFaildPermission) {
                // Set before startActivity so that the resume after the guide runs the all-enabled
                // check.
                listener.activity.mStartGuide = true;
                Intent intent = new Intent(listener.activity, PermissionAccessibilityGuide.class);
                listener.activity.startActivity(intent);
                // Only a list holding "add_widget" adds this extra record, with the model, brand
                // and OS release.
                if (listener.activity.mPermissionList.contains("add_widget")) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("contain_add_widget_permission_when_start", "1");
                    data.put("model", Build.MODEL);
                    data.put("brand", Build.BRAND);
                    data.put("osv", Build.VERSION.RELEASE);
                    StatRecorder.record("path_plugin", data);
                }
                StatRecorder.recordEvent("path_permission", "event_accessiblity_guide_click");
            }
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("AccessibilityPermissionProcessActivity.java", StartClickListener.class);
            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.AccessibilityPermissionProcessActivity$StartClickListener", "android.view.View", "v", "", "void"), 277);
        }

        @Override
        public void onClick(View view) {
            // Builds a join point for this click from the static part, passing this as both the
            // this and target objects, and the view as the argument.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            com.cloud.autotrack.tracer.aspect.b advice = com.cloud.autotrack.tracer.aspect.b.a();
            // The order matters: run casts state[0], state[1] and state[2] back to listener, view
            // and join point.
            Object[] state = new Object[]{this, view, joinPoint};
            advice.a(new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * The woven closure of the start button click: hands its state on to the listener's click body.
         */
        static class AjcClosure1 extends AroundClosure {

            AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] state) {
                // The body is static and reaches the page only through the listener's activity
                // field.
                StartClickListener.onClick_aroundBody0((StartClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    static class BackClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickJoinPoint = null;
        final AccessibilityPermissionProcessActivity activity;

        static {
            ajc$preClinit();
        }

        BackClickListener(AccessibilityPermissionProcessActivity activity) {
            this.activity = activity;
        }

        static final void onClick_aroundBody0(BackClickListener listener, View view, JoinPoint joinPoint) {
            // Leaves through the activity's own back handling, which by default finishes the page.
            listener.activity.onBackPressed();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("AccessibilityPermissionProcessActivity.java", BackClickListener.class);
            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.AccessibilityPermissionProcessActivity$BackClickListener", "android.view.View", "v", "", "void"), 309);
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            com.cloud.autotrack.tracer.aspect.b advice = com.cloud.autotrack.tracer.aspect.b.a();
            Object[] state = new Object[]{this, view, joinPoint};
            advice.a(new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * The woven closure of the back button click: hands its state on to the listener's click body.
         */
        static class AjcClosure1 extends AroundClosure {

            AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] state) {
                BackClickListener.onClick_aroundBody0((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
