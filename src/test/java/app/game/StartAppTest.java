/*
 * The full activity starts under Robolectric with media durations faked and waits until the music
 * load and the three ad slots settle. The renderer then draws three frames into a RecordingGl at
 * 1080x1920, after which Back is pressed and the quit dialog confirmed. The run prints status
 * lines and asserts the welcome message, texture uploads, quad draws, ad init state 2, game state
 * 3 and that the activity is finishing. launch and settle are public and static so the sound tests
 * can reuse them.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.ump.UserMessagingPlatform;
import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import app.game2.SoundPlayer;

/**
 * The app's start in its host here: launches the activity, lets the ad threads and the music load
 * run, draws frames into a recording GL10 and quits through the dialog, printing what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    public static FairyTaleBig2 launch() throws Exception {
        // Every media source is given a 1000 ms duration and no preparation delay, so players
        // under the shadow finish preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<FairyTaleBig2> controller = Robolectric.buildActivity(FairyTaleBig2.class).setup();
        FairyTaleBig2 game = controller.get();
        AdManager ads = game.adManager;
        // Loading and ad set-up run on other threads; they are waited for until SoundPlayer.busy
        // is 0 and all three ad states reach 2.
        settle(() -> SoundPlayer.busy == 0 && ads.bannerState == 2 && ads.interstitialState == 2 && ads.secondBannerState == 2);
        return game;
    }

    /** Runs what other threads post to the main thread until done holds, for at most 5 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms bound the wait at 5 s. Each round runs what was posted to the main
        // looper, and a timeout is not reported here, so the callers' assertions catch it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs tasks posted just as done became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchDrawsTheMessageWindowAndQuitsThroughTheDialog() throws Exception {
        FairyTaleBig2 game = launch();
        AdManager ads = game.adManager;
        System.out.println("activity launched: " + game.getClass().getSimpleName() + ", game state " + game.renderer.gameState);
        System.out.println("ads: sdk " + (ads.initState == 2 ? "initialised" : "not initialised") + ", banner state " + ads.bannerState
                + ", medium state " + ads.secondBannerState + ", interstitial state " + ads.interstitialState
                + ", consent status " + UserMessagingPlatform.getConsentInformation(game).getConsentStatus());
        System.out.println("music: " + (GameRenderer.soundPlayer.players[0].isPlaying() ? "prepared and playing" : "not playing"));

        RecordingGl gl = new RecordingGl();
        game.renderer.onSurfaceCreated(gl.gl, null);
        game.renderer.onSurfaceChanged(gl.gl, 1080, 1920);
        for (int frame = 0; frame < 3; frame++) {
            game.renderer.onDrawFrame(gl.gl);
        }
        System.out.println("3 frames drawn: " + gl.count("glTexImage2D") + " textures uploaded, " + gl.count("glDrawArrays") + " quads, message \""
                + game.renderer.messageBox.lines[0] + "\"");

        // Back opens the quit dialog, and clicking its positive button posts work that the idle
        // after it runs.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("quit from the dialog: game state " + game.renderer.gameState + ", finishing " + game.isFinishing());

        assertEquals("Welcome to the card table.", game.renderer.messageBox.lines[0]);
        // "glDrawArrays 5 0 4" is a four-vertex triangle strip (GL_TRIANGLE_STRIP is 5) from
        // vertex 0, one textured quad.
        assertTrue(gl.count("glTexImage2D") > 0 && gl.count("glDrawArrays 5 0 4") > 0);
        assertEquals(2, ads.initState);
        assertEquals(3, game.renderer.gameState);
        assertTrue(game.isFinishing());
    }
}
