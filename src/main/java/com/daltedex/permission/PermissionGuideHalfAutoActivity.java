package com.daltedex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.permission.handler.ConfigHandler;

import java.util.List;

/**
 * The half-automatic guide: a row for each permission of the app's list that is still off. A
 * click on a row ($3) opens that permission's setting; until the user is back here, further row
 * clicks are ignored. Back here, the row goes once the permission is on, and the page finishes when
 * none is left. Exit ($1) asks first while some are off. No anonymous class here: javac would name
 * it $1, $2, ... beside the first commit's $1 and $3.
 */
public class PermissionGuideHalfAutoActivity extends Activity {
    boolean isItemCanClick = true;
    String clickedPermission;

    private IPermissionGuideStrategy mStrategy;
    private List<String> mPermissionList;
    private LinearLayout mListLayout;
    private final View.OnClickListener mItemClickListener = new PermissionGuideHalfAutoActivity$3(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_half_auto);
        mStrategy = new IPermissionGuideStrategy(this);
        mPermissionList = mStrategy.getApplicablePermissions(ConfigHandler.getInstance().getPermissionList());
        mListLayout = (LinearLayout) findViewById(R.id.permission_list);
        findViewById(R.id.permission_exit).setOnClickListener(new PermissionGuideHalfAutoActivity$1(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clickedPermission != null) {
            mStrategy.onSettingVisited(clickedPermission);
        }
        isItemCanClick = true;
        mListLayout.removeAllViews();
        for (String permission : mPermissionList) {
            if (mStrategy.isPermissionEnable(permission)) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.permission_item, mListLayout, false);
            ((TextView) row.findViewById(R.id.permission_item_title)).setText(mStrategy.getTitle(permission));
            ((TextView) row.findViewById(R.id.permission_item_state)).setText(R.string.permission_state_go);
            row.setTag(permission);
            row.setOnClickListener(mItemClickListener);
            mListLayout.addView(row);
        }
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
}
