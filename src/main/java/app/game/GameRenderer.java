/*
 * Builds the drawing state when the GL surface is created, sizes it when the surface changes, and
 * draws each frame; GLSurfaceView calls these three in that order on its render thread.
 * onSurfaceCreated makes a fresh Renderer and stores it in the static canvas and in the static
 * hooks of SpriteCache, MessageFrame, HudSlot and Effect, so all drawing code shares that one
 * object. onSurfaceChanged needs canvas from that first step and gives it gl and the game-unit
 * size. onDrawFrame then clears the screen and draws the message box.
 */
package app.game;

import android.graphics.Paint;
import android.opengl.GLSurfaceView;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.game2.FrameTimer;
import app.game2.GlyphCache;
import app.game2.Renderer;
import app.game2.SoundPlayer;
import app.game2.TextureImage;
import font.GlyphEntry;

/**
 * Sets up the one Renderer and the shared drawing hooks, and draws each frame. gameState: 0 an
 * ad is showing, 1 the quit dialog is open, 2 running, 3 quitting.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    // The game's own width; the height follows the surface's shape.
    public static final int GAME_WIDTH = 480;
    public static final int FONT_SIZE = 16;

    /**
     * Set by each onSurfaceCreated; onSurfaceChanged and onDrawFrame read it, so they depend on
     * that call having run first.
     */
    public static Renderer canvas;
    public static SoundPlayer soundPlayer;
    public static boolean paused;
    public FairyTaleBig2 game;
    public int gameState;
    public int blinkStep;
    public TextBox messageBox;

    public GameRenderer(FairyTaleBig2 game) {
        this.game = game;
    }

    public final void setGameState(int state) {
        this.gameState = state;
    }

    private static FloatBuffer quadBuffer() {
        // 8 floats of 4 bytes each hold x and y for the four corners of one quad; the buffer is
        // direct and in native order, as GL client arrays need.
        return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Renderer renderer = new Renderer();
        // One buffer each, under both names: the quad is written to the Data and drawn from the
        // Buffer.
        renderer.vertexData = renderer.vertexBuffer = quadBuffer();
        renderer.texCoordData = renderer.texCoordBuffer = quadBuffer();
        Renderer.measurePaint = new Paint();
        Renderer.measurePaint.setTextSize(FONT_SIZE);
        Renderer.measurePaint.setAntiAlias(true);
        Renderer.drawPaint = new Paint();

        GlyphCache font = new GlyphCache();
        font.paint = Renderer.measurePaint;
        font.fontSize = FONT_SIZE;
        font.glyphs = new GlyphEntry[GlyphCache.MAX_GLYPHS];
        font.glyphOrder = new int[1024];
        font.drawRequest = new TextureImage();
        font.renderer = renderer;
        renderer.font = font;
        canvas = renderer;

        SpriteCache images = new SpriteCache();
        SpriteCache.canvas = renderer;
        MessageFrame.canvas = renderer;
        MessageFrame.spriteCache = images;
        HudSlot.screen = renderer;
        HudSlot.imageLoader = images;
        Effect.painter = renderer;
        Effect.resourceHub = images;

        // The message window: a box 20 tiles wide and 4 high with two lines of msg1.bin.
        TextBox box = new TextBox();
        box.painter = renderer;
        box.resources = images;
        box.lines = new String[] {MessageFrame.loadMessage(0), MessageFrame.loadMessage(1)};
        box.lineTotal = box.lines.length;
        box.lineCount = GAME_WIDTH / 24;
        box.lineIndex = 4;
        box.color = Renderer.packColor(0, 0, 0);
        box.shadow = Renderer.packColor(160, 160, 160);
        messageBox = box;

        // Blending and both client arrays are turned on once per surface, since every quad is
        // drawn from the vertex and texture-coordinate buffers set above.
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // gl reaches the Renderer only here, not in onSurfaceCreated.
        canvas.gl = gl;
        Renderer.logicalWidth = width;
        Renderer.totalHeight = height;
        Renderer.deviceWidth = GAME_WIDTH;
        // Keeps the surface's aspect: a 960 x 1600 surface gives 480 * 1600 / 960 = 800.
        Renderer.deviceHeight = GAME_WIDTH * height / width;
        canvas.font.clipWidth = Renderer.deviceWidth;
        canvas.font.clipHeight = Renderer.deviceHeight;
        // Forces setViewSize to set the projection again for the new surface.
        canvas.viewSize = -1;
        canvas.setViewSize(game.adManager.bannerHeight);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Taken before anything is drawn in this frame.
        FrameTimer.now = System.currentTimeMillis();
        FrameTimer.counter++;
        // The banner's height stays above the game; nothing changes while it is the same.
        canvas.setViewSize(game.adManager.bannerHeight);
        // Clears to a dark green; only the message box is drawn after it.
        gl.glClearColor(0.0f, 0.4f, 0.2f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        messageBox.drawText();
    }
}
