/*
 * Holds per-event counts as a map from name to Integer, built from and written back to a flat JSON
 * object, for EventTracker to persist.
 */
package cleaner.battery.security.optimize.speed.stats.events;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventCounter {
    Map counts;

    public EventCounter(String json) {
        counts = new HashMap();
        // Null or empty input gives an empty map. Bad JSON or a non-integer value stops parsing
        // and keeps only the entries read before it, in JSONObject's unspecified key order.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    Integer value = Integer.valueOf(jsonObject.getInt(key));
                    counts.put(key, value);
                }
            } catch (JSONException ex) {}
        }
    }

    public final String toJson() {
        return (new JSONObject(counts)).toString();
    }
}
