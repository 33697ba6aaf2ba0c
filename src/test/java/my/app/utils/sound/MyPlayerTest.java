/*
 * Robolectric test that MyPlayer plays queued file paths one after another on the main looper. A
 * media info provider turns every data source into a one-second clip and counts the loads, and the
 * player's private MediaPlayer and queue are reached through MainActivityTest.field. Advancing the
 * looper clock by a second therefore ends exactly one clip, letting the test check order, single
 * loading and removal step by step.
 */
package my.app.utils.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import quarivex.token.display.aws.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerTest {

    @Test
    public void playsTheQueueInOrderEachFileOnceAndAnAddedFileWaitsItsTurn() throws Exception {
        // Counts data sources as the shadow player loads them, which shows that the next file is
        // loaded only after the previous one ends.
        AtomicInteger loaded = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            loaded.incrementAndGet();
            // 1000 ms long with no preparation delay, so idleFor(1000) ends one clip.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        MyPlayer player = new MyPlayer(RuntimeEnvironment.getApplication());
        player.addFiles(Arrays.asList("english/1.mp3", "english/2.mp3"));
        shadowOf(Looper.getMainLooper()).idle();
        // The live list, so later asserts see its changes without reading the field again.
        ShadowMediaPlayer mp = shadowOf((MediaPlayer) MainActivityTest.field(player, "mp"));
        List<String> queue = MainActivityTest.field(player, "soundList");
        assertEquals(State.STARTED, mp.getState());

        player.addFiles(Collections.singletonList("english/3.mp3"));
        assertEquals(Arrays.asList("english/1.mp3", "english/2.mp3", "english/3.mp3"), queue);
        // Only the first file has been loaded; the added file waits at the end of the queue.
        assertEquals(1, loaded.get());
        // The playing file stays queued until it ends: after clip 1 two remain and two have
        // loaded; after clip 3 none remain and loads stay at 3, since nothing follows.
        for (int played = 1; played <= 3; played++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(3 - played, queue.size());
            assertEquals(Math.min(played + 1, 3), loaded.get());
        }
        // With the queue empty the player starts no other file.
        assertNotEquals(State.STARTED, mp.getState());

        // A file that can't be opened is skipped and the next one plays.
        player.addFiles(Arrays.asList("english/missing.mp3", "english/4.mp3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("english/4.mp3"), queue);
        assertEquals(State.STARTED, mp.getState());
    }
}
