/*
 * Plays sounds from consecutive raw resources starting at R.raw.sound0. Player slot 0 holds music,
 * which SoundLoaderThread loads off the caller's thread and SoundPreparedListener starts; slots 1
 * to 19 rotate for effects prepared synchronously. The static busy flag is set by play and cleared
 * by the loader or listener, so only one music load is pending at a time. Nothing plays unless
 * ready is true, and disabled silences play and playEffect.
 */
package app.game2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import app.game.R;

public final class SoundPlayer {
    public static int busy;
    public boolean disabled;
    public FairyTaleBig2 activity;
    public boolean ready;
    public MediaPlayer[] players;
    public byte[] volumes;

    public int currentSound;
    public int[] soundIds;
    public boolean looping;
    public int nextPlayer;

    /**
     * players, volumes and soundIds must already be allocated. The argument must hold at least as
     * many ids as this.soundIds, and any exception ends the method quietly.
     */
    public final void initialize(FairyTaleBig2 activity, int[] soundIds) {
        this.disabled = false;
        this.activity = activity;
        this.currentSound = -1;
        this.looping = false;
        this.nextPlayer = 1;
        try {
            for (int i = 0; i < this.players.length; i++) {
                if (this.players[i] != null) {
                    this.players[i].stop();
                    this.players[i].release();
                    this.players[i] = null;
                    this.volumes[i] = 0;
                }
            }
            for (int i = 0; i < this.soundIds.length; i++) {
                this.soundIds[i] = soundIds[i];
            }
        } catch (Exception exception) {
        }
    }

	public final void play(int soundIndex, boolean loop, boolean forceRestart) {
        if (disabled) return;
        // The index gates on soundIds, but the resource loaded is R.raw.sound0 plus the index.
        if (ready && soundIndex >= 0 && soundIndex < soundIds.length && soundIds[soundIndex] >= 0) {
            looping = loop;
            // If the same track is already playing and no restart is forced, nothing happens. If
            // querying the player throws, slot 0 and busy are cleared so a fresh load can start.
            if (!forceRestart && currentSound == soundIndex) {
                try {
                    MediaPlayer player = players[0];
                    if (player != null && player.isPlaying()) {
                        return;
                    }
                } catch (Exception exception) {
                    busy = 0;
                    players[0] = null;
                }
            }
            // While a music load is pending, the request is dropped, not queued.
            if (busy > 0) {
                return;
            }

            busy = 1;
            currentSound = soundIndex;
            new SoundLoaderThread(this, 0).start();
        }
    }

	/**
	 * Effects use slots 1 to 19 in turn, releasing the previous occupant first, so players needs
	 * at least 20 entries; after slot 19 the next is 1. On failure the stack trace is printed and
	 * nextPlayer does not advance.
	 */
	public final void playEffect(int index) {
        if (disabled) return;
        if (ready && index >= 0 && index < soundIds.length && soundIds[index] >= 0) {
            try {
                if (players[nextPlayer] != null) {
                    players[nextPlayer].release();
                    players[nextPlayer] = null;
                }
                players[nextPlayer] = new MediaPlayer();
                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(R.raw.sound0 + index);
                players[nextPlayer].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                players[nextPlayer].prepare();
                players[nextPlayer].start();
                afd.close();
                nextPlayer++;
                if (nextPlayer >= 20) {
                    nextPlayer = 1;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void stopMusic() {
        if (!ready) {
            return;
        }
        new SoundLoaderThread(this, 1).start();
    }
}
