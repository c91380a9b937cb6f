/*
 * Drives the launched FairyTaleBig2 as the system would. It runs RenderTimerTask by hand against a
 * GL view that only counts requestRender, presses back and answers the quit dialog, and dispatches
 * touches after the renderer has been given a 960 x 1600 surface. Idling the shadow looper and
 * StartAppTest.settle let posted work finish before each check.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.game2.GameUtil;
import app.game2.Renderer;

/** Jobs 2-4: the render timer, the quit dialog and touch, on the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    @Test
    public void renderTimerAsksForFramesOnlyWhileRunningAndNotPaused() {
        // Gives every media source 1000 ms of info, so the activity's sound setup can load under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<FairyTaleBig2> controller = Robolectric.buildActivity(FairyTaleBig2.class).setup();
        FairyTaleBig2 game = controller.get();
        // The real timer is stopped, so only the manual runs below count.
        game.timer.cancel();
        int[] asked = {0};
        // Swapped in after creation; the task reaches the view through game.glView, so this
        // counting view is the one it calls.
        game.glView = new GLSurfaceView(game) {
            @Override
            public void requestRender() {
                asked[0]++;
            }
        };
        RenderTimerTask task = new RenderTimerTask(game.renderer);
        task.run();
        assertEquals(1, asked[0]);
        // Each step changes one condition: state 1 stops requests, pause stops them, and resume
        // with state 2 lets the next run ask again.
        game.renderer.setGameState(1);
        task.run();
        assertEquals(1, asked[0]);
        game.renderer.setGameState(2);
        controller.pause();
        assertTrue(GameRenderer.paused);
        task.run();
        assertEquals(1, asked[0]);
        controller.resume();
        assertFalse(GameRenderer.paused);
        task.run();
        assertEquals(2, asked[0]);
    }

    @Test
    public void quitDialogResumesOnNoOrCancelAndQuitStopsTheMusic() throws Exception {
        FairyTaleBig2 game = StartAppTest.launch();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, game.renderer.gameState);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click handling finish before gameState is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.renderer.gameState);

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.renderer.gameState);

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes must release the music player in slot 0, set state 3 and finish the activity.
        StartAppTest.settle(() -> GameRenderer.soundPlayer.players[0] == null);
        assertNull(GameRenderer.soundPlayer.players[0]);
        assertEquals(3, game.renderer.gameState);
        assertTrue(game.isFinishing());
    }

    @Test
    public void touchesReachGameUtilInGameCoordinates() throws Exception {
        FairyTaleBig2 game = StartAppTest.launch();
        RecordingGl gl = new RecordingGl();
        game.renderer.onSurfaceCreated(gl.gl, null);
        game.renderer.onSurfaceChanged(gl.gl, 960, 1600);
        // Box 0, the pad, centred at (100, 300); box 1 at (400, 300); both 40 each way.
        GameUtil.setBoxes(new int[] {100, 400}, new int[] {300, 300}, new int[] {40, 40}, new int[] {40, 40});
        GameUtil.initResourceIds(0);
        GameUtil.setExtraResourceIds(new int[] {5});
        float top = Renderer.topHeight;
        long now = SystemClock.uptimeMillis();
        // Game (130, 300): right of the pad's centre. The surface is twice the game's size.
        game.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 260, top + 600, 0));
        // 130 lies 30 right of the pad's centre at 100, inside its box.
        assertEquals(8, GameUtil.dirFlags);
        assertEquals(130, GameUtil.touchX);
        assertTrue(game.input.isFlagged(GameUtil.resourceIds[15]));
        // (820, top + 580) halves to (410, 290), which is inside box 1 at 400 and 300 give or take
        // 40, so dirFlags becomes 16 and extra id 5 is flagged.
        game.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 820, top + 580, 0));
        assertEquals(16, GameUtil.dirFlags);
        assertTrue(game.input.isFlagged(5));
    }
}
