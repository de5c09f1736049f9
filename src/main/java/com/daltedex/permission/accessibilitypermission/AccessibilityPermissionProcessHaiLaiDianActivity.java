package com.daltedex.permission.accessibilitypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.permission.AccessibilityPermissionProcessActivity;

/**
 * This app's permission process page. Started for a result (key_is_need_back_to_code), it returns
 * RESULT_OK when it finishes with every permission on, RESULT_CANCELED otherwise.
 */
public class AccessibilityPermissionProcessHaiLaiDianActivity extends AccessibilityPermissionProcessActivity {
    private static final String KEY_IS_NEED_BACK_TO_CODE = "key_is_need_back_to_code";

    private boolean mIsNeedBackToCode;

    /** From a context that is no activity, the page opens in a new task. */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccessibilityPermissionProcessHaiLaiDianActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccessibilityPermissionProcessHaiLaiDianActivity.class);
        intent.putExtra(KEY_IS_NEED_BACK_TO_CODE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsNeedBackToCode = getIntent().getBooleanExtra(KEY_IS_NEED_BACK_TO_CODE, false);
    }

    @Override
    public void finish() {
        if (mIsNeedBackToCode && mStrategy.allPermissionEnable(mPermissionList)) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
