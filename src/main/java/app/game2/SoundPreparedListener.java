/*
 * Starts music slot 0 once its asynchronous preparation finishes and clears SoundPlayer.busy even
 * if starting throws, reopening the gate that play checks.
 */
package app.game2;

import android.media.MediaPlayer;

public final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SoundLoaderThread loader;

    public SoundPreparedListener(SoundLoaderThread owner) {
        this.loader = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        try {
            SoundPlayer soundPlayer = this.loader.owner;
            if (soundPlayer.players[0] != null) {
                soundPlayer.players[0].start();
            }
            SoundPlayer.busy = 0;
        } catch (Exception unused) {
            SoundPlayer.busy = 0;
        }
    }
}
