/*
 * Custom event of type CUSTOM that holds an event id, an optional duration and either array or
 * key/value parameters; its a(JSONObject) adds these after the common fields written by the base
 * class e.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class b extends e {
    // duration, only reported when positive
    private long m;
    // event id with its array or key/value parameters
    public c a;

    public b(Context context, int statIndex, String eventId, StatSpecifyReportedInfo statSpecifyReportedInfo) {
        super(context, statIndex, statSpecifyReportedInfo);
        // -1 means unset until a(long) is called.
        this.m = -1L;
        c eventParams = new c();
        this.a = eventParams;
        eventParams.a = eventId;
    }

    // merges the common key/values registered for this event id into the kv parameters
    private void h() {
        String eventId = this.a.a;
        if (eventId != null) {
            Properties commonKeyValueForKVEvent = StatServiceImpl.getCommonKeyValueForKVEvent(eventId);
            if (commonKeyValueForKVEvent != null && commonKeyValueForKVEvent.size() > 0) {
                JSONObject kvParams = this.a.c;
                // Null or empty kv parameters are replaced as a whole by the common properties.
                if (kvParams == null || kvParams.length() == 0) {
                    this.a.c = new JSONObject(commonKeyValueForKVEvent);
                    return;
                }
                for (Map.Entry<Object, Object> entry : commonKeyValueForKVEvent.entrySet()) {
                    try {
                        // Otherwise each common key is added, overwriting a parameter of the same
                        // name; kv {"a":"1"} with common {"a":"2","b":"3"} becomes
                        // {"a":"2","b":"3"}.
                        this.a.c.put(entry.getKey().toString(), entry.getValue());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override // com.tencent.wxop.stat.a.e
    public boolean a(JSONObject object) throws JSONException {
        String key;
        object.put("ei", this.a.a);
        long duration = this.m;
        if (duration > 0) {
            object.put("du", duration);
        }
        Object value = this.a.b;
        // Array parameters win: when b is set it goes out as "ar" and the kv merge is skipped.
        // Otherwise kv goes out, and if it is still null, JSONObject.put with a null value leaves
        // "kv" out.
        if (value == null) {
            h();
            value = this.a.c;
            key = "kv";
        } else {
            key = "ar";
        }
        object.put(key, value);
        return true;
    }

    @Override // com.tencent.wxop.stat.a.e
    public f a() {
        return f.CUSTOM;
    }

    public c b() {
        return this.a;
    }

    public void a(long duration) {
        this.m = duration;
    }
}
