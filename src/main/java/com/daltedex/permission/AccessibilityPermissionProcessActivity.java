package com.daltedex.permission;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.permission.handler.ConfigHandler;

import java.util.List;

/**
 * The permission process page: the app's permission list (ConfigHandler's, as far as it applies on
 * this phone) with the state of each. Start opens the guide (listener $7), back leaves ($8). Back
 * from the guide, the page finishes when all are on and otherwise shows the rest as failed; start
 * then does nothing. No anonymous class here: javac would name it $1, $2, ... beside $7 and $8.
 */
public class AccessibilityPermissionProcessActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    protected List<String> mPermissionList;
    protected IPermissionGuideStrategy mStrategy;
    protected boolean hasFaildPermission;
    protected boolean mStartGuide;

    private LinearLayout mListLayout;
    private TextView mSummaryTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_process);
        mStrategy = new IPermissionGuideStrategy(this);
        mPermissionList = mStrategy.getApplicablePermissions(ConfigHandler.getInstance().getPermissionList());

        ConfigHandler config = ConfigHandler.getInstance();
        if (config.getIconResId() != 0) {
            ((ImageView) findViewById(R.id.permission_app_icon)).setImageResource(config.getIconResId());
        }
        ((TextView) findViewById(R.id.permission_app_name)).setText(config.getAppName());
        mSummaryTv = (TextView) findViewById(R.id.permission_summary);
        mListLayout = (LinearLayout) findViewById(R.id.permission_list);
        findViewById(R.id.permission_start).setOnClickListener(new AccessibilityPermissionProcessActivity$7(this));
        findViewById(R.id.permission_back).setOnClickListener(new AccessibilityPermissionProcessActivity$8(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStartGuide) {
            if (mStrategy.allPermissionEnable(mPermissionList)) {
                finish();
                return;
            }
            hasFaildPermission = true;
        }
        showPermissions();
    }

    private void showPermissions() {
        mSummaryTv.setText(hasFaildPermission ? R.string.permission_process_failed : R.string.permission_process_summary);
        mListLayout.removeAllViews();
        for (String permission : mPermissionList) {
            View row = getLayoutInflater().inflate(R.layout.permission_item, mListLayout, false);
            ((TextView) row.findViewById(R.id.permission_item_title)).setText(mStrategy.getTitle(permission));
            TextView stateTv = (TextView) row.findViewById(R.id.permission_item_state);
            if (mStrategy.isPermissionEnable(permission)) {
                stateTv.setText(R.string.permission_state_on);
                stateTv.setTextColor(getResources().getColor(R.color.permission_state_on));
            } else if (hasFaildPermission) {
                stateTv.setText(R.string.permission_state_failed);
                stateTv.setTextColor(getResources().getColor(R.color.permission_state_failed));
            } else {
                stateTv.setText(R.string.permission_state_off);
            }
            mListLayout.addView(row);
        }
    }
}
