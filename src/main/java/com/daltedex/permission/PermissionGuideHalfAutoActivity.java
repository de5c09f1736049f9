/*
 * Lists each permission of the app's list that applies on this phone and is still off, and sends
 * the user to its setting. onCreate filters the list once through IPermissionGuideStrategy. Every
 * onResume rebuilds the rows from the live state and closes the page when no row is left. A row
 * click goes through ItemClickListener to doClickView, which stores the permission and locks
 * further clicks until the next onResume; that resume first marks a maker setting as visited. The
 * exit button goes through ExitClickListener to confirmExit.
 */
package com.daltedex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.permission.handler.ConfigHandler;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The half-automatic guide: a row for each permission of the app's list that is still off. A
 * click on a row (ItemClickListener) opens that permission's setting; until the user is back
 * here, further row clicks are ignored. Back here, the row goes once the permission is on, and the
 * page finishes when none is left. Exit (ExitClickListener) asks first while some are off.
 */
public class PermissionGuideHalfAutoActivity extends Activity {
    /**
     * Cleared by doClickView and set again only by onResume, so a second row tapped before the
     * user is back here is ignored.
     */
    boolean isItemCanClick = true;
    /**
     * Never cleared, so each later resume records the same permission as visited again, which only
     * rewrites true.
     */
    String clickedPermission;

    private IPermissionGuideStrategy mStrategy;
    private List<String> mPermissionList;
    private LinearLayout mListLayout;
    private final View.OnClickListener mItemClickListener = new ItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_half_auto);
        mStrategy = new IPermissionGuideStrategy(this);
        // Filtered once here: a change to ConfigHandler's list afterwards is not seen by this
        // page, and a permission that does not apply on this phone never gets a row.
        mPermissionList = mStrategy.getApplicablePermissions(ConfigHandler.getInstance().getPermissionList());
        mListLayout = findViewById(R.id.permission_list);
        findViewById(R.id.permission_exit).setOnClickListener(new ExitClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only before the first row click, as on the first onResume right after onCreate.
        if (clickedPermission != null) {
            mStrategy.onSettingVisited(clickedPermission);
        }
        isItemCanClick = true;
        // Rebuilt from scratch, so a permission turned on elsewhere drops out too. For example,
        // with TOAST and AUTO_BOOT off on a Xiaomi phone, tapping AUTO_BOOT and coming back
        // records it as visited, and only the TOAST row is built again.
        mListLayout.removeAllViews();
        for (String permission : mPermissionList) {
            if (mStrategy.isPermissionEnable(permission)) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.permission_item, mListLayout, false);
            ((TextView) row.findViewById(R.id.permission_item_title)).setText(mStrategy.getTitle(permission));
            ((TextView) row.findViewById(R.id.permission_item_state)).setText(R.string.permission_state_go);
            // doClickView reads the permission name back from this tag.
            row.setTag(permission);
            row.setOnClickListener(mItemClickListener);
            mListLayout.addView(row);
        }
        // This also closes the page on its first resume when every permission is already on.
        if (mListLayout.getChildCount() == 0) {
            finish();
        }
    }

    void doClickView(View view) {
        clickedPermission = (String) view.getTag();
        isItemCanClick = false;
        mStrategy.openPermissionSetting(this, clickedPermission);
    }

    void confirmExit() {
        // With nothing off the page closes without asking. In the dialog the positive button has
        // no listener and only dismisses, while the negative one closes the page.
        if (mStrategy.allPermissionEnable(mPermissionList)) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(ConfigHandler.getInstance().getQuitDialogContent())
                .setPositiveButton(R.string.permission_quit_continue, null)
                .setNegativeButton(R.string.permission_quit_exit, (dialog, which) -> finish())
                .show();
    }

    /**
     * Routes the exit click through an AspectJ around closure: the click body onClick_aroundBody0
     * runs only when AjcClosure1.run is called with the stored state.
     */
    static class ExitClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickJoinPoint = null;
        final PermissionGuideHalfAutoActivity activity;

        static {
            ajc$preClinit();
        }

        ExitClickListener(PermissionGuideHalfAutoActivity activity) {
            this.activity = activity;
        }

        static final void onClick_aroundBody0(ExitClickListener listener, View view, JoinPoint joinPoint) {
            listener.activity.confirmExit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("PermissionGuideHalfAutoActivity.java", ExitClickListener.class);
            // Describes the onClick signature for the join point that each click builds.
            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.PermissionGuideHalfAutoActivity$ExitClickListener", "android.view.View", "v", "", "void"), 256);
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            com.cloud.autotrack.tracer.aspect.b advice = com.cloud.autotrack.tracer.aspect.b.a();
            // AjcClosure1.run casts the entries back in this order: listener, view, join point.
            Object[] state = new Object[]{this, view, joinPoint};
            advice.a(new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * The woven closure of the exit button click: hands its state on to the listener's click body.
         */
        static class AjcClosure1 extends AroundClosure {

            AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] state) {
                ExitClickListener.onClick_aroundBody0((ExitClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Same closure routing as ExitClickListener, with the row click body instead.
     */
    static class ItemClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickJoinPoint = null;
        final PermissionGuideHalfAutoActivity activity;

        static {
            ajc$preClinit();
        }

        ItemClickListener(PermissionGuideHalfAutoActivity activity) {
            this.activity = activity;
        }

        static final void onClick_aroundBody0(ItemClickListener listener, View view, JoinPoint joinPoint) {
            // The click goes through while rows are unlocked, or whatever the lock when the last
            // clicked permission is named activation_permission.
            if (listener.activity.isItemCanClick || TextUtils.equals(listener.activity.clickedPermission, "activation_permission")) {
                listener.activity.doClickView(view);
            }
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("PermissionGuideHalfAutoActivity.java", ItemClickListener.class);
            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.permission.PermissionGuideHalfAutoActivity$ItemClickListener", "android.view.View", "v", "", "void"), 516);
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            com.cloud.autotrack.tracer.aspect.b advice = com.cloud.autotrack.tracer.aspect.b.a();
            Object[] state = new Object[]{this, view, joinPoint};
            advice.a(new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * The woven closure of a permission row's click: hands its state on to the listener's click body.
         */
        static class AjcClosure1 extends AroundClosure {

            AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] state) {
                ItemClickListener.onClick_aroundBody0((ItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
