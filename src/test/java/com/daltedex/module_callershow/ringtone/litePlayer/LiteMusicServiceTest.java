/*
 * Drives the music service through its binder the way the ringtone tab does. setUp accepts the
 * privacy prompt and waits for a backend token. It hands one created service to Robolectric's
 * bind, registers a listener that logs play, pause and finish events as strings, then fetches two
 * rings, queues them and plays the first. Each test lets simulated time pass on the main looper
 * and checks the player's state, its current track, the notification, the saved record or the
 * exact event log. The listener is added before the first play so that the opening "play" event is
 * logged.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music service as the ringtone tab binds and calls it, playing the stand-in's rings; every
 * ring plays for a second here.
 */
public class LiteMusicServiceTest extends AppTestBase {
    private Application mApp;
    private LiteMusicService.Player mPlayer;
    /**
     * Events in the order the listener got them; tests compare its toString with a bracketed,
     * comma-separated list.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Built from the first two entries of the fetched ring list, so the ids in the expected logs
     * come from that list.
     */
    private Music mFirst;
    private Music mSecond;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        // The ring list request below passes this token, so setUp waits for it; await reports
        // false if it never comes, which fails here rather than later.
        assertTrue(await(() -> !CallerEntry.getToken().isEmpty()));
        // Robolectric makes no service on a bind: it is made here and handed to the binds.
        LiteMusicService service = Robolectric.buildService(LiteMusicService.class).create().get();
        // Any bind to this component now connects to the binder of the one service made above, so
        // the player the tests drive and the service that posts the notification are the same
        // instance.
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, LiteMusicService.class), service.onBind(new Intent()));
        mApp.startService(new Intent(mApp, LiteMusicService.class));
        mApp.bindService(new Intent().setClass(mApp, LiteMusicService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is the service's own Player object, so the cast gives direct calls
                // into the service with no IPC in between.
                mPlayer = (LiteMusicService.Player) binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // The connection callback arrives through the main looper, not during bindService, so
        // mPlayer is null until await has let the looper run.
        assertTrue(await(() -> mPlayer != null));
        mPlayer.addMusicStateListener(new OnMusicStateListener() {
            @Override
            public void onPlay(Music music) {
                mEvents.add("play " + music.getMusicId());
            }

            @Override
            public void onPause(Music music) {
                mEvents.add("pause " + music.getMusicId());
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onPlayAllFinish() {
                mEvents.add("finish");
            }
        });

        // toBlocking().single() waits for the one response and fails if the observable emits none
        // or more than one.
        List<ShowRingModel.ResultBean.DataBean> rings = NetHandler.createService(CallerService.class)
                .getShowRingList(CallerEntry.getToken(), "chubao", 1, 1, new HashMap<>())
                .toBlocking().single().getResult().getData();
        mFirst = new Music(rings.get(0));
        mSecond = new Music(rings.get(1));
        // As the ring list starts a ring: the queue from it on, then the ring.
        List<Music> queue = new ArrayList<>();
        queue.add(mFirst);
        queue.add(mSecond);
        // The queue is filled before play so that the end of the first track has a next track to
        // move to.
        mPlayer.addToQueue(queue, true);
        mPlayer.play(mFirst);
    }

    /**
     * Advances the main looper's clock and runs every task that falls due, standing in for
     * playback time.
     */
    private static void playFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification is posted under id 0, which is the only one looked up here.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aQueueOfTwoPlaysAndPauses() {
        assertTrue(mPlayer.isPlaying(mFirst));
        assertTrue(mFirst.getMusicUrl().startsWith(sServer.baseUrl()));
        // The RemoteViews is inflated into a throwaway parent so the text it would show can be
        // read like a normal view.
        View shown = notification().contentView.apply(mApp, new FrameLayout(mApp));
        assertEquals(mFirst.getMusicName(), ((TextView) shown.findViewById(R.id.name)).getText().toString());
        // Playing a track saves it, so restoring the record from the application gives back the
        // first ring.
        assertEquals(mFirst, MusicRecord.restore(mApp));

        mPlayer.pause();
        // 2000 ms is well past the first ring's end, so a completion would have moved the queue on
        // if the pause had not held.
        playFor(2000);

        assertTrue(mPlayer.isInPauseState());
        // Paused before its end: no completion moved the queue on.
        assertEquals(mFirst, mPlayer.getPlayMusic());
        assertEquals("[play r101, pause r101]", mEvents.toString());
    }

    @Test
    public void theEndOfATrackPlaysTheNextAndNextAfterTheLastFinishes() {
        // 1500 ms is past the end of the first ring but short of the end of the second.
        playFor(1500);
        assertTrue(mPlayer.isPlaying(mSecond));

        // On the last track, next() returns null and ends the queue, so afterwards nothing plays
        // and no track is current.
        assertNull(mPlayer.next());

        assertFalse(mPlayer.isInPlayState());
        assertNull(mPlayer.getPlayMusic());
        // The end of a track tells its pause twice: once on completion, once on the next play.
        assertEquals("[play r101, pause r101, pause r101, play r102, pause r102, finish]", mEvents.toString());
    }

    @Test
    public void aQueueCutShortUnderItsLastTrackFinishesAtTheTracksEnd() {
        // The second ring plays, then the queue is replaced by one that holds only the first. The
        // current track is no longer in it, so its end has nothing to hand on to and must finish
        // the queue.
        mPlayer.play(mSecond);
        mPlayer.addToQueue(Collections.singletonList(mFirst), true);
        playFor(1500);

        assertNull(mPlayer.getPlayMusic());
        // The whole log is the failure message, so a wrong order shows up in the report.
        assertTrue(mEvents.toString(), mEvents.get(mEvents.size() - 1).equals("finish"));
    }

    @Test
    public void theNotificationsNextAndPlayReachThePlayer() {
        // A tap sends the button's broadcast to MusicPlayerReceiver as the manifest declares it.
        View shown = notification().contentView.apply(mApp, new FrameLayout(mApp));
        // The click fires the button's pending intent as a broadcast that is handled later, hence
        // the await.
        shown.findViewById(R.id.next).performClick();
        assertTrue(await(() -> mPlayer.isPlaying(mSecond)));

        // The notification now shows the second ring: its play button pauses it, then plays it.
        shown = notification().contentView.apply(mApp, new FrameLayout(mApp));
        shown.findViewById(R.id.play).performClick();
        assertTrue(await(() -> mPlayer.isInPauseState()));
        shown = notification().contentView.apply(mApp, new FrameLayout(mApp));
        shown.findViewById(R.id.play).performClick();
        assertTrue(await(() -> mPlayer.isPlaying(mSecond)));
    }

    @Test
    public void aRingingPhonePausesAndTheEndOfTheCallResumes() {
        TelephonyManager phone = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // The music is audible: at volume 0 a ring leaves it playing.
        ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        playFor(200);

        // The shadow tells the registered call listeners at once, so the pause can be checked with
        // no idling.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(mPlayer.isInPauseState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        assertTrue(mPlayer.isInPlayState());
        // The track plays on from where it was and then hands on to the next.
        playFor(1000);
        assertTrue(mPlayer.isPlaying(mSecond));
    }
}
