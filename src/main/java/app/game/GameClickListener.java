/*
 * Handles dialog button clicks, with the behavior fixed by the action given at construction.
 */
package app.game;

import android.content.DialogInterface;

public final class GameClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final GameRenderer screen;

    public GameClickListener(GameRenderer gameRenderer, int i) {
        this.action = i;
        this.screen = gameRenderer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Action 0 resumes by setting state 2. Any other action stops the music, sets state 3 and
        // finishes the game activity, which makes it a quit.
        switch (this.action) {
            case 0:
                this.screen.setGameState(2);
                return;
            default:
                GameRenderer.soundPlayer.stopMusic();
                GameRenderer gameRenderer = this.screen;
                gameRenderer.setGameState(3);
                gameRenderer.game.finish();
                return;
        }
    }
}
