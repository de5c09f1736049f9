/*
 * Opens the main screen under Robolectric, taps its personal tab and checks the sign-in name, the
 * nickname dialog and the screens that the tab's items start. open taps an item, takes the intent
 * the main screen started from its Robolectric shadow and builds that activity class with it, so
 * each screen is checked as the tab's intent leaves it. Both helpers go through openTab, which
 * replaces mMain with a new screen.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feedback.ArgumentDaltedexActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.hunting.matrix_showcaller.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab: sign-in, the nickname and its four screens. */
public class ProfitTabTest extends AppTestBase {
    /**
     * The main screen opened by the latest openTab; open reads its started intents.
     */
    private TPDTabActivity mMain;

    @Test
    public void loggedOutTheNameReadsLoginAndATapLogsInAndShowsTheAccount() {
        TextView name = openTab().getView().findViewById(R.id.user_name_tv);
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, mMain.findViewById(R.id.edit_iv).getVisibility());
        // The signal reports that the tab finished setting up.
        assertEquals(Boolean.TRUE, mMain.getSignalCenter().profitFragmentInitFinishedSignal.getValue());

        // A tap while logged out logs in; await waits for the account's name to appear.
        name.performClick();
        assertTrue(await(() -> LoginUtil.isLogged() && name.getText().toString().equals(AccountUtil.getAccountName())));
        assertEquals(AccountUtil.getAccountName(), ((TextView) mMain.findViewById(R.id.user_phone_tv)).getText().toString());
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.edit_iv).getVisibility());
    }

    @Test
    public void loggedInTheNameOpensTheNicknameDialogWhoseChangeTheTabShows() {
        // Logs in before the screen is built, so the tab opens signed in.
        AccountUtil.login(null, "test");
        Fragment tab = openTab();
        TextView name = tab.getView().findViewById(R.id.user_name_tv);
        assertTrue(await(() -> name.getText().toString().equals(AccountUtil.getAccountName())));

        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog lives in the tab's child fragment manager under this tag.
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("NicknameChangeDialog");
        ((EditText) dialog.getView().findViewById(R.id.nickname_input)).setText(" 小明 ");
        dialog.getView().findViewById(R.id.nickname_confirm).performClick();

        assertTrue(await(() -> name.getText().toString().equals("小明")));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void settingsShowAndStoreTheSwitchesTheAppReads() {
        // Stored before the screen is built, so the widget switch must show it checked.
        PrefUtil.setKey("key_plugin_widget_enable", true);
        Activity settings = open(R.id.task_setting_view);
        assertTrue(settings instanceof SettingsCommonActivity);
        CompoundButton callerShow = settings.findViewById(R.id.settings_caller_show_switch);
        assertFalse(callerShow.isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.settings_widget_guide_switch)).isChecked());

        // Tapping the caller-show switch, which starts off, must store true under the key the app
        // reads.
        callerShow.performClick();
        assertTrue(PrefUtil.getKeyBoolean("open_wall_paper", false));
    }

    @Test
    public void myCallerShowsSaysWhenNoneIsInUse() {
        Activity shows = open(R.id.upload_item);
        assertTrue(shows instanceof MyCallerShowActivity);
        ListView list = shows.findViewById(R.id.my_caller_show_list);
        // With no show in use, the list is empty and its empty view shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, shows.findViewById(R.id.my_caller_show_empty).getVisibility());
    }

    @Test
    public void agreementOpensTheConsentPagesLinksInTheBrowser() {
        Activity agreement = open(R.id.argument_item);
        assertTrue(agreement instanceof ArgumentDaltedexActivity);

        agreement.findViewById(R.id.argument_privacy).performClick();
        // The link opens in the in-app browser with the privacy page's address from resources.
        Intent browser = shadowOf(agreement).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(agreement.getString(R.string.separate_statement_new_link),
                browser.getCharSequenceExtra(BrowserActivity.EXTRA_URL).toString());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        Activity about = open(R.id.about_item);
        assertTrue(about instanceof AboutDaltedexActivity);
        assertEquals("版本 6706", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** Opens the main screen on its personal tab; the tab's page. */
    private Fragment openTab() {
        // setup runs the activity's lifecycle; the personal tab then needs a tap and an idled
        // looper to be shown.
        mMain = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        mMain.findViewById(R.id.tab_profit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return mMain.getSupportFragmentManager().findFragmentByTag("tab" + TPDTabActivity.TAB_PROFIT);
    }

    /** Taps the tab's item and builds the screen it starts. */
    private Activity open(int item) {
        openTab().getView().findViewById(item).performClick();
        // Robolectric records the started intent without launching it, so the screen is built by
        // hand with that intent.
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked exception, so open needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
