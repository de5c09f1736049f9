package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.hunting.matrix_showcaller.R;

/**
 * Settings: the switches the app reads, each kept under its preference key. "open_wall_paper"
 * turns the caller show on incoming calls on or off; "key_plugin_widget_enable" is the desktop
 * widget guide the consent page lets the user choose.
 */
public class SettingsCommonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_settings_activity);
        bindSwitch(R.id.settings_caller_show_switch, "open_wall_paper");
        bindSwitch(R.id.settings_widget_guide_switch, "key_plugin_widget_enable");
    }

    private void bindSwitch(int id, String key) {
        CompoundButton button = findViewById(id);
        button.setChecked(PrefUtil.getKeyBoolean(key, false));
        button.setOnCheckedChangeListener((view, checked) -> PrefUtil.setKey(key, checked));
    }
}
