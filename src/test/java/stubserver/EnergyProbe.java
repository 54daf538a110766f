package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Test-side view of the stand-in server's state for the refuel and charging tests. */
public class EnergyProbe {
    public static JSONObject find(StubServer s, String collection, String key, String value) {
        return s.api.find(collection, key, value);
    }
}
