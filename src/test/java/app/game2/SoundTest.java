/*
 * A SoundPlayer is built by hand with 20 players, initialised against an unlaunched activity with
 * two sound ids and marked ready. One test follows music through its background load, a repeat
 * request, a request dropped during a load, and stopping, including a player whose stop throws.
 * The other checks that effects rotate through players 1 to 19 and skip invalid ids or a disabled
 * player.
 */
package app.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.game.StartAppTest;

/** Jobs 9 and 10 on a SoundPlayer set up as the activity sets it up. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    SoundPlayer sound;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // busy is static and would otherwise carry over from an earlier test.
        SoundPlayer.busy = 0;
        sound = new SoundPlayer();
        sound.players = new MediaPlayer[20];
        sound.volumes = new byte[20];
        sound.soundIds = new int[2];
        sound.initialize(Robolectric.buildActivity(FairyTaleBig2.class).get(), new int[] {0, 1});
        sound.ready = true;
    }

    @Test
    public void musicLoadsStartsIsNotRestartedDropsRequestsWhileLoadingAndStops() throws Exception {
        sound.play(0, true, false);
        // The music loads off the main thread; settle waits until busy drops back to 0.
        StartAppTest.settle(() -> SoundPlayer.busy == 0);
        MediaPlayer music = sound.players[0];
        assertTrue(music.isPlaying() && music.isLooping());
        sound.play(0, true, false);
        // Asking again for the playing sound keeps the same player.
        assertSame(music, sound.players[0]);

        sound.play(1, false, false);
        // A load is running: this request is dropped.
        sound.play(0, true, false);
        assertEquals(1, sound.currentSound);
        StartAppTest.settle(() -> SoundPlayer.busy == 0);
        // Sound 1 replaces the music in slot 0 with a new player.
        assertNotSame(music, sound.players[0]);
        assertTrue(sound.players[0].isPlaying());

        sound.stopMusic();
        // Stopping finishes asynchronously and clears slot 0.
        StartAppTest.settle(() -> sound.players[0] == null);
        assertNull(sound.players[0]);

        // A player that cannot stop yet, as a device's does while preparing, is still released.
        MediaPlayer preparing = new MediaPlayer() {
            @Override
            public void stop() {
                throw new IllegalStateException("preparing");
            }
        };
        sound.players[0] = preparing;
        sound.stopMusic();
        StartAppTest.settle(() -> sound.players[0] == null);
        assertNull(sound.players[0]);
        // END means release was still called after stop threw.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
    }

    @Test
    public void effectsCycleThroughPlayersOneToNineteenAndSkipInvalidSounds() {
        sound.playEffect(1);
        assertTrue(sound.players[1].isPlaying());
        assertEquals(2, sound.nextPlayer);
        // Id 2 is past the two-entry soundIds and -1 is negative; neither, nor a play while
        // disabled, moves nextPlayer or creates a player.
        sound.playEffect(2);
        sound.playEffect(-1);
        sound.disabled = true;
        sound.playEffect(1);
        assertEquals(2, sound.nextPlayer);
        assertNull(sound.players[2]);

        sound.disabled = false;
        // After slot 19 the rotation wraps to 1, so slot 0 stays reserved for music.
        sound.nextPlayer = 19;
        sound.playEffect(1);
        assertTrue(sound.players[19].isPlaying());
        assertEquals(1, sound.nextPlayer);
    }
}
