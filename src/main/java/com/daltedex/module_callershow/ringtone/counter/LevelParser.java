/*
 * Parses the comma-separated remote setting "listen_music_level_unlock" into an ordered list of up
 * to eight integer thresholds. An empty setting leaves the list empty. Entries that fail
 * Integer.parseInt, including numbers with surrounding spaces, are logged and skipped.
 */
package com.daltedex.module_callershow.ringtone.counter;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.dialer.commercial.Controller;

import java.util.ArrayList;
import java.util.List;

class LevelParser {

    private static final int LEVELS = 8;
    private String TAG = getClass().getSimpleName();

    List<Integer> levels = new ArrayList<>();

    LevelParser() {
        String resource = Controller.getInst().getResult("listen_music_level_unlock");
        if(TextUtils.isEmpty(resource)) {
            return;
        }

        String[] sts = resource.split(",");
        for(String st : sts) {
            try {
                levels.add(Integer.parseInt(st));
                // The cap counts only parsed entries, so "3,x,5" yields [3, 5] and the ninth valid
                // number onward is ignored.
                if(levels.size() >= LEVELS) {
                    break;
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException:" + resource);
            }
        }
    }

    void showLevels() {
        StringBuilder sb = new StringBuilder();
        for(Integer level : levels) {
            sb.append(level).append(",");
        }
    }
}
