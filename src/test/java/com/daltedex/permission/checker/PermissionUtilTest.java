/*
 * Calls PermissionUtil.requestPermission without an activity and expects it to start
 * PermissionFakeActivity; the permission result is then delivered by hand. CAMERA is granted and
 * RECORD_AUDIO denied in the application shadow, and the same outcome is fed back as the result
 * array. The listener logs its per-permission calls as strings in order and stores
 * onRequestComplete's lists granted first. One equality check per list then covers both order and
 * content.
 */
package com.daltedex.permission.checker;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;


import com.daltedex.smartdialer.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request without an activity runs in PermissionFakeActivity and calls back granted and denied. */
public class PermissionUtilTest extends AppTestBase {

    @Test
    public void requestCallsBackEachPermissionAndBothLists() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The shadow's states match the result array fed back below, so any check of these
        // permissions while the result is handled gives the same answer.
        shadowApp.grantPermissions(Manifest.permission.CAMERA);
        shadowApp.denyPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> calls = new ArrayList<>();
        List<List<String>> lists = new ArrayList<>();

        PermissionUtil.requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        calls.add("granted " + permission);
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        calls.add("denied " + permission);
                    }

                    @Override
                    public void onRequestComplete(List<String> granted, List<String> denied) {
                        lists.add(granted);
                        lists.add(denied);
                    }
                });
        // The request only starts PermissionFakeActivity through the application. The test builds
        // the activity from that intent, and create alone is enough for it to have asked for the
        // permissions.
        Intent intent = shadowApp.getNextStartedActivity();
        PermissionFakeActivity fake = Robolectric.buildActivity(PermissionFakeActivity.class, intent).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(fake).getLastRequestedPermission();
        // Robolectric does not answer the request, so the result is passed in with the code and
        // permissions the activity asked for. Index 0 is CAMERA granted and index 1 is
        // RECORD_AUDIO denied, in the same order as the request.
        fake.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList("granted " + Manifest.permission.CAMERA, "denied " + Manifest.permission.RECORD_AUDIO), calls);
        assertEquals(Arrays.asList(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(Manifest.permission.RECORD_AUDIO)), lists);
        // Once the result is handled, the activity is expected to finish itself.
        assertTrue(fake.isFinishing());
    }
}
