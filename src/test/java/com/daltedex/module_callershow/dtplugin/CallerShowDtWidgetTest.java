/*
 * Creates two widget instances through the AppWidgetManager shadow and sends CallerShowDtWidget
 * enabled and disabled broadcasts. After each broadcast it asks CallerShowDtWidgetManager to start
 * the timer and counts START_TIMER_ACTION broadcasts. Only the start made while the widget is
 * enabled adds one.
 */
package com.daltedex.module_callershow.dtplugin;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.smartdialer.AppTestBase;
import com.hunting.matrix_showcaller.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop widget: placing it updates every instance, and the timer runs only while one is placed. */
public class CallerShowDtWidgetTest extends AppTestBase {

    /**
     * This counts every recorded broadcast with the action since the test began, so the total is
     * cumulative.
     */
    private static long timerBroadcasts(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> CallerShowDtWidget.START_TIMER_ACTION.equals(i.getAction())).count();
    }

    @Test
    public void placingTheWidgetUpdatesItsInstancesAndTheTimerFollowsItsState() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Two instances are created, and each one must already have a view.
        int[] ids = shadowOf(manager).createWidgets(CallerShowDtWidget.class, R.layout.cs_dt_widget_layout_tran, 2);
        for (int id : ids) {
            assertNotNull(shadowOf(manager).getViewFor(id));
        }

        CallerShowDtWidget widget = new CallerShowDtWidget();
        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(CallerShowDtWidgetManager.isWidgetEnabled());
        CallerShowDtWidgetManager.startWidgetTimer(app);
        // Advancing the main looper by 2 s gives a posted or delayed timer broadcast time to go
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, timerBroadcasts(app));

        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(CallerShowDtWidgetManager.isWidgetEnabled());
        CallerShowDtWidgetManager.startWidgetTimer(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The total is still 1, so the start made after disabling sent nothing.
        assertEquals(1, timerBroadcasts(app));
    }
}
