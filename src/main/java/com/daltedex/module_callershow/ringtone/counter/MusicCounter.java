/*
 * Counts plays in preferences and raises the LevelUnlock level whenever the count before an
 * increase equals a threshold. isLocked, level and maxLevel read the same stored state.
 */
package com.daltedex.module_callershow.ringtone.counter;

import com.daltedex.dialer.base.pref.PrefUtil;

public class MusicCounter {

    private static final String KEY_MUSIC_COUNTER = "KEY_MUSIC_COUNTER";
    private String TAG = getClass().getSimpleName();

    private LevelUnlock levelUnlock;

    public MusicCounter() {
        levelUnlock = new LevelUnlock();
    }

    /**
     * With thresholds [3, 5], the fourth call sees a stored count of 3, unlocks one level, then
     * stores 4.
     */
    public void increase(String name) {
        int counter = count();

        if(levelUnlock.isInLockedState(counter)) {
            levelUnlock.unlock();
        }

        counter++;
        PrefUtil.setKey(KEY_MUSIC_COUNTER, counter);
    }

    private int count() {
        return PrefUtil.getKeyInt(KEY_MUSIC_COUNTER, 0);
    }

    /**
     * True only while the stored count sits exactly on a threshold, for example at 3 between the
     * third and fourth increase.
     */
    public boolean isLocked() {
        return levelUnlock.isInLockedState(count());
    }

    public int level() {
        return levelUnlock.getLevel();
    }

    public int maxLevel() {
        return levelUnlock.maxLevel();
    }
}
