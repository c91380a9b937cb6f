/*
 * Handles dialog cancellation, such as the back key, by putting the renderer back into state 2.
 * This is the same state a click with action 0 sets.
 */
package app.game;

import android.content.DialogInterface;

public final class GameCancelListener implements DialogInterface.OnCancelListener {
    public final GameRenderer gameScreen;

    public GameCancelListener(GameRenderer gameRenderer) {
        this.gameScreen = gameRenderer;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.gameScreen.setGameState(2);
    }
}
