/*
 * A GL10 is built as a dynamic proxy that logs every call as a text line and fills in texture ids,
 * so tests can count uploads and draws by name prefix. onNewSurface launches the activity, stops
 * its timer, empties both sprite caches and runs the renderer's surface callbacks on the proxy
 * before clearing the log. The proxy handler and matching both touch the shared calls list only
 * while holding its lock.
 */
package app.game;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import org.robolectric.Robolectric;

/** A GL10 that records each call as "name arg arg ..." and hands out texture ids 1, 2, 3... */
public final class RecordingGl {
    public final List<String> calls = new ArrayList<>();
    /**
     * Last texture id handed out; it starts at 0, so the first glGenTextures gets 1.
     */
    int textures;
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
        StringBuilder call = new StringBuilder(method.getName());
        // Methods without parameters pass null args, so an empty array keeps the loop simple.
        for (Object arg : args == null ? new Object[0] : args) {
            // A float buffer shows its first point, the quad's first corner.
            call.append(' ').append(arg instanceof FloatBuffer ? ((FloatBuffer) arg).get(0) + "," + ((FloatBuffer) arg).get(1)
                    : arg instanceof Number || arg instanceof Boolean ? arg : "*");
        }
        synchronized (calls) {
            calls.add(call.toString());
        }
        // Only the slot at the given offset is filled, whatever count is asked for: two
        // glGenTextures(1, ids, 0) calls leave ids[0] as 1, then 2.
        if (method.getName().equals("glGenTextures")) {
            ((int[]) args[1])[(Integer) args[2]] = ++textures;
        }
        return null;
    });

    /**
     * Launches the activity and sets GameRenderer's surface up on a 480x800 recording GL, with
     * empty image caches; the calls so far are dropped.
     */
    public static RecordingGl onNewSurface() {
        FairyTaleBig2 game = Robolectric.buildActivity(FairyTaleBig2.class).setup().get();
        game.timer.cancel();
        SpriteCache.clearImages();
        SpriteCache.clearSprites();
        RecordingGl recording = new RecordingGl();
        game.renderer.onSurfaceCreated(recording.gl, null);
        game.renderer.onSurfaceChanged(recording.gl, 480, 800);
        // Dropping the setup calls leaves only what the test itself triggers to be counted.
        recording.calls.clear();
        return recording;
    }

    public List<String> matching(String prefix) {
        synchronized (calls) {
            // The filtered list is a new list built under the lock, so callers can read it while
            // rendering goes on.
            return calls.stream().filter(c -> c.startsWith(prefix)).collect(java.util.stream.Collectors.toList());
        }
    }

    public int count(String prefix) {
        return matching(prefix).size();
    }
}
