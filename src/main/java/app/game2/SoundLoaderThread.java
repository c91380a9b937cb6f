package app.game2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import app.game.R;

/**
 * Mode 0 replaces player 0 with currentSound and leaves busy set until onPrepared. Any other mode
 * stops and releases player 0. Runs hold the owner's lock, so a stop and a load never touch player 0
 * at once.
 */
public final class SoundLoaderThread extends Thread {
	public final int mode;
    public final SoundPlayer owner;

    public SoundLoaderThread(SoundPlayer soundPlayer, int mode) {
        this.mode = mode;
        this.owner = soundPlayer;
    }

	@Override
	public final void run() {
		synchronized (this.owner) {
		switch (this.mode) {
		case 0:
			SoundPlayer soundPlayer = this.owner;
			try {
				if (soundPlayer.players[0] != null) {
					// A player that cannot stop, e.g. while preparing, is still released.
					try { soundPlayer.players[0].stop(); } catch (IllegalStateException e) {}
					Thread.sleep(50L);
					soundPlayer.players[0].release();
					soundPlayer.players[0] = null;
				}
				soundPlayer.players[0] = new MediaPlayer();
				if (soundPlayer.players[0] == null) {
					// Every failure path clears busy so the next play request is not dropped.
					SoundPlayer.busy = 0;
				} else {
					// Raw resource ids are taken as consecutive from a fixed base, indexed by
					// sound number.
					AssetFileDescriptor assetFileDescriptor = soundPlayer.activity.getResources().openRawResourceFd(R.raw.sound0 + soundPlayer.currentSound);
					if (assetFileDescriptor == null) {
						SoundPlayer.busy = 0;
					} else {
						soundPlayer.players[0].reset();
						soundPlayer.players[0].setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
								assetFileDescriptor.getLength());
						assetFileDescriptor.close();
						if (soundPlayer.looping) {
							soundPlayer.players[0].setLooping(true);
						}
						soundPlayer.players[0].setOnPreparedListener(new SoundPreparedListener(this));
						soundPlayer.players[0].prepareAsync();
					}
				}
			} catch (Exception unused) {
				SoundPlayer.busy = 0;
				soundPlayer.players[0] = null;
			}
			break;
		default:
			SoundPlayer owner = this.owner;
			try {
				if (owner.players[0] != null) {
					try { owner.players[0].stop(); } catch (IllegalStateException e) {}
					Thread.sleep(50L);
					owner.players[0].release();
					owner.players[0] = null;
				}
				SoundPlayer.busy = 0;
			} catch (Exception unused) {
			}
			break;
		}
		}
	}
}
