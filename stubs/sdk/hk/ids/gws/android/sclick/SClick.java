// Stand-in for the SClick library (hk.ids.gws.android.sclick), which no registry here serves:
// a small working replacement with the one member that the app calls.
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SClick {

    private static final Map<String, Long> lastPassed = new HashMap<>();

    // false when the same key passed less than ms ago; otherwise notes the time and returns true
    public static synchronized boolean check(String key, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastPassed.get(key);
        if (last != null && now - last < ms) {
            return false;
        }
        lastPassed.put(key, now);
        return true;
    }

}
