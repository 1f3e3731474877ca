/*
 * Stand-in for the native scene renderer lcmlwp (not rebuilt: it is a renderer).
 * Under Robolectric the native methods of LiveWallpaper and GLRenderer reach the two shadows
 * beside this file, which keep here what each call was last given, so that a run or a test can
 * read the scene's settings back.
 */
package lcmlwp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Lcmlwp {

    // native method name -> the arguments of its last call
    private static final Map<String, List<Object>> given = new TreeMap<>();

    private Lcmlwp() {
    }

    static synchronized void record(String method, Object... args) {
        given.put(method, Arrays.asList(args));
    }

    public static synchronized List<Object> given(String method) {
        return given.get(method);
    }

    public static synchronized Map<String, List<Object>> scene() {
        return new TreeMap<>(given);
    }

    static synchronized void reset() {
        given.clear();
    }
}
