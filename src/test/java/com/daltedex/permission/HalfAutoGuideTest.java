/*
 * Drives PermissionGuideHalfAutoActivity under Robolectric after setting a one-entry permission
 * list (Permission.TOAST) and a quit-dialog text. One test taps the first list row twice and
 * expects only the first tap to start a settings screen. The other taps exit, reads the dialog
 * that opens, and expects the activity to stay open until the dialog's negative button is pressed.
 */
package com.daltedex.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.Permission;

import com.daltedex.smartdialer.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The half-automatic guide's item and exit listeners. */
public class HalfAutoGuideTest extends AppTestBase {
    private PermissionGuideHalfAutoActivity mGuide;

    @Before
    public void setUp() {
        // The configuration is set before setupActivity, so the activity is created with it. The
        // dialog text set here is the string the exit test compares against.
        ConfigHandler.getInstance().setQuitDialogContent("权限未全部开启").setPermissionList(Permission.TOAST);
        mGuide = Robolectric.setupActivity(PermissionGuideHalfAutoActivity.class);
    }

    @Test
    public void anItemOpensItsSettingAndFurtherClicksWaitTillTheUserIsBack() {
        ViewGroup list = mGuide.findViewById(R.id.permission_list);
        list.getChildAt(0).performClick();
        // The first row stands for Permission.TOAST, and its tap is expected to start the
        // overlay-permission settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(mGuide).getNextStartedActivity().getAction());

        // A second tap comes with no pause or resume in between, so the activity has not come back
        // from settings and nothing new is started.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(mGuide).getNextStartedActivity());
    }

    @Test
    public void exitAsksWhileAPermissionIsOff() {
        mGuide.findViewById(R.id.permission_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("权限未全部开启", shadowOf(dialog).getMessage().toString());
        assertFalse(mGuide.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled after the button click so that any work the click posted runs before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mGuide.isFinishing());
    }
}
