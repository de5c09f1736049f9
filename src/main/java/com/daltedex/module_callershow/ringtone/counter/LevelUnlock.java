/*
 * Stores the current unlocked level in preferences, starting at 2 and raising it by one on each
 * unlock until maxLevel, the number of parsed thresholds plus one. isInLockedState checks whether
 * a play count equals one of those thresholds.
 */
package com.daltedex.module_callershow.ringtone.counter;

import com.daltedex.dialer.base.pref.PrefUtil;

class LevelUnlock {

    private static final int FIRST_LEVEL = 2;
    private static final String KEY_LEVEL_UNLOCK = "KEY_LEVEL_UNLOCK";
    private String TAG = getClass().getSimpleName();

    private LevelParser levelParser;

    LevelUnlock() {
        levelParser = new LevelParser();
    }

    void unlock() {
        int level = PrefUtil.getKeyInt(KEY_LEVEL_UNLOCK, FIRST_LEVEL);
        // With three thresholds maxLevel is 4, so stored levels go 2, 3, 4 and then stop; with an
        // empty list maxLevel is 1, below the start, so the level never rises.
        if(level >= maxLevel()) {
            return;
        }

        level++;
        PrefUtil.setKey(KEY_LEVEL_UNLOCK, level);
    }

    int getLevel() {
        return PrefUtil.getKeyInt(KEY_LEVEL_UNLOCK, FIRST_LEVEL);
    }

    int maxLevel() {
        return levelParser.levels.size() + 1;
    }

    boolean isInLockedState(int counter) {
        levelParser.showLevels();
        return levelParser.levels.contains(counter);
    }
}
