/*
 * onCreate wires the game together. The GameRenderer goes into a GLSurfaceView that draws only on
 * request, touches are scaled into game units for GameUtil, ads and their layout go to AdManager,
 * sound goes to the static GameRenderer.soundPlayer, and a Timer runs RenderTimerTask every
 * FRAME_MILLIS. That task asks for each frame, but only with gameState 2 and GameRenderer.paused
 * false, as AppJobsTest checks. The lifecycle methods flip the paused flag and stop the timer, and
 * the back key sets gameState 1 and opens a quit dialog whose buttons and cancel decide the next
 * state.
 */
package com.wagame.FairyTaleBig2_Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Timer;

import app.game.AdInitThread;
import app.game.AdManager;
import app.game.GameCancelListener;
import app.game.GameClickListener;
import app.game.GameRenderer;
import app.game.RenderTimerTask;
import app.game.R;
import app.game2.GameUtil;
import app.game2.Renderer;
import app.game2.SoundPlayer;

/** The game's activity: the GL view, its renderer, sound, ads, touch and the render timer. */
public class FairyTaleBig2 extends Activity {
    public static final int SLOTS = 30;
    public static final int SOUND_COUNT = 2;
    // About 30 frames a second.
    public static final long FRAME_MILLIS = 33L;

    public GLSurfaceView glView;
    public GameRenderer renderer;
    public AdManager adManager;
    public GameUtil input;
    public Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameUtil.context = this;
        renderer = new GameRenderer(this);
        glView = new GLSurfaceView(this);
        // setRenderer has to come before setRenderMode, which GLSurfaceView accepts only once its
        // render thread exists.
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        input = new GameUtil();
        // Six per-slot arrays of SLOTS entries each, allocated before the touch listener that
        // reaches them is installed.
        input.lastTime = new long[SLOTS];
        input.counter = new byte[SLOTS];
        input.pressed = new byte[SLOTS];
        input.state = new byte[SLOTS];
        input.transitions = new byte[SLOTS];
        input.flags = new byte[SLOTS];
        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Surface pixels to game units; the banner's height sits above the game.
                input.onTouch((int) (event.getX() * Renderer.scaleX), (int) ((event.getY() - Renderer.topHeight) * Renderer.scaleY));
                // Every touch event is consumed, so the view does no further handling of it.
                return true;
            }
        });

        adManager = new AdManager();
        adManager.activity = this;
        adManager.gameView = renderer;
        adManager.enabled = true;
        adManager.bannerAd = new AdView(this);
        adManager.bannerAd.setAdSize(adManager.getBannerSize());
        adManager.secondBannerAd = new AdView(this);
        adManager.secondBannerAd.setAdSize(adManager.getBannerSize());
        adManager.adLayout = new RelativeLayout(this);
        // The GL view fills the layout, and the two banners are added after it, so they lie on top
        // of it.
        adManager.adLayout.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        top.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adManager.adLayout.addView(adManager.bannerAd, top);
        RelativeLayout.LayoutParams centre = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centre.addRule(RelativeLayout.CENTER_IN_PARENT);
        adManager.adLayout.addView(adManager.secondBannerAd, centre);
        setContentView(adManager.adLayout);

        // SDK and consent, then the banner (the default mode), the medium ad and an interstitial.
        new AdInitThread(adManager, 3).start();
        new AdInitThread(adManager, -1).start();
        new AdInitThread(adManager, 0).start();
        adManager.showInterstitial();

        SoundPlayer soundPlayer = new SoundPlayer();
        soundPlayer.players = new MediaPlayer[20];
        soundPlayer.volumes = new byte[20];
        soundPlayer.soundIds = new int[SOUND_COUNT];
        int[] soundIds = new int[SOUND_COUNT];
        for (int i = 0; i < SOUND_COUNT; i++) {
            soundIds[i] = i;
        }
        soundPlayer.initialize(this, soundIds);
        soundPlayer.ready = true;
        GameRenderer.soundPlayer = soundPlayer;
        soundPlayer.play(0, true, false);

        timer = new Timer();
        // Runs at a fixed rate of FRAME_MILLIS with the first run one period from now, on the
        // timer's own thread rather than the GL thread.
        timer.scheduleAtFixedRate(new RenderTimerTask(renderer), FRAME_MILLIS, FRAME_MILLIS);
        renderer.setGameState(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before the GL view pauses, so the timer stops asking for frames first.
        GameRenderer.paused = true;
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameRenderer.paused = false;
        glView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further ticks; a tick already running finishes.
        timer.cancel();
        super.onDestroy();
    }

    // The back key holds the game (state 1) and asks whether to quit.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // State 1 is set before the dialog shows; yes, built with 1, leads to state 3, while no
        // (0) and cancel go back to 2, as AppJobsTest shows.
        renderer.setGameState(1);
        new AlertDialog.Builder(this)
                .setMessage(R.string.quit_message)
                .setPositiveButton(R.string.quit_yes, new GameClickListener(renderer, 1))
                .setNegativeButton(R.string.quit_no, new GameClickListener(renderer, 0))
                .setOnCancelListener(new GameCancelListener(renderer))
                .show();
        return true;
    }
}
