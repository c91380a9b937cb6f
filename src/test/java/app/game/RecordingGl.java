package app.game;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 that records each call as "name arg arg ..." and hands out texture ids 1, 2, 3... */
public final class RecordingGl {
    public final List<String> calls = new ArrayList<>();
    int textures;
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
        StringBuilder call = new StringBuilder(method.getName());
        for (Object arg : args == null ? new Object[0] : args) {
            call.append(' ').append(arg instanceof Number || arg instanceof Boolean ? arg : "*");
        }
        synchronized (calls) {
            calls.add(call.toString());
        }
        if (method.getName().equals("glGenTextures")) {
            ((int[]) args[1])[(Integer) args[2]] = ++textures;
        }
        return null;
    });

    public int count(String prefix) {
        synchronized (calls) {
            return (int) calls.stream().filter(c -> c.startsWith(prefix)).count();
        }
    }
}
