/*
 * Checks the start and back buttons of AccessibilityPermissionProcessHaiLaiDianActivity, with
 * CALL_PHONE as the only configured permission. Phone permissions are granted through the
 * application's shadow, and the page reads them as on at its next check. The last test builds the
 * page from the intent that startForResult sends. It taps start to reach
 * PermissionAccessibilityGuide, grants the permissions while the page is paused, and expects the
 * resume to finish the page with RESULT_OK.
 */
package com.daltedex.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.Permission;

import com.daltedex.smartdialer.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The process page's start and back listeners, and its result to a caller. */
public class ProcessPageTest extends AppTestBase {

    @Before
    public void setUp() {
        // Each test starts from this one-entry list. The entry reads as off unless grantPhone
        // runs, since nothing is granted by default.
        ConfigHandler.getInstance().setPermissionList(Permission.CALL_PHONE);
    }

    /**
     * Both permissions are granted together, and the tests treat this pair as the
     * Permission.CALL_PHONE entry being on.
     */
    private static void grantPhone() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startFinishesWhenAllAreOn() {
        grantPhone();
        Activity page = Robolectric.setupActivity(AccessibilityPermissionProcessHaiLaiDianActivity.class);
        // Everything is already on, so start has no guide to open and finishes the page at once.
        page.findViewById(R.id.permission_start).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backLeaves() {
        Activity page = Robolectric.setupActivity(AccessibilityPermissionProcessHaiLaiDianActivity.class);
        page.findViewById(R.id.permission_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startOpensTheGuideAndTheCallerGetsOkOnceAllAreGranted() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        AccessibilityPermissionProcessHaiLaiDianActivity.startForResult(caller, 1001);
        // The intent is taken from the caller's shadow and the page is built from it. The page
        // therefore runs with whatever startForResult put into that intent.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<AccessibilityPermissionProcessHaiLaiDianActivity> controller =
                Robolectric.buildActivity(AccessibilityPermissionProcessHaiLaiDianActivity.class, intent).setup();
        Activity page = controller.get();

        page.findViewById(R.id.permission_start).performClick();
        assertEquals(PermissionAccessibilityGuide.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());

        // Pausing and then resuming mimics coming back from the guide. The grant in between makes
        // the resume find every permission on, so the page finishes and sets RESULT_OK for the
        // caller.
        controller.pause();
        grantPhone();
        controller.resume();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
