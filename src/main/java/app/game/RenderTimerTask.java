/*
 * Timer tick that requests a GL redraw only while the game is not paused and the renderer is in
 * state 2. It reads these fields from the timer thread. Calling GLSurfaceView.requestRender from
 * any thread is allowed, and a missing activity or view is skipped.
 */
package app.game;

import android.opengl.GLSurfaceView;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import java.util.TimerTask;

public final class RenderTimerTask extends TimerTask {
    public final GameRenderer screen;

    public RenderTimerTask(GameRenderer gameRenderer) {
        this.screen = gameRenderer;
    }

    @Override
    public final void run() {
        if (GameRenderer.paused) {
            return;
        }
        GameRenderer gameRenderer = this.screen;
        if (gameRenderer.gameState == 2) {
            FairyTaleBig2 game = gameRenderer.game;
            if (game != null) {
                GLSurfaceView view = game.glView;
                if (view != null) {
                    view.requestRender();
                }
            }
        }
    }
}
