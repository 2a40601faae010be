/*
 * Abstract base for statistics events. The constructor records the context, creation time, session
 * index, channel, version, app key, custom user id, an account object and an event index.
 * b(JSONObject) writes these under short keys and then calls the subclass's a(JSONObject) for the
 * event's own fields, and g() runs the same serialization and returns the JSON text. The static
 * mid j is shared by every event and fetched only while unset.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
    // local mid, shared by all events
    public static String j;
    // app key
    public String b = null;
    // app version
    public String i = null;
    public com.tencent.wxop.stat.common.a e = null;
    public Context l;
    // custom user id
    public String g = null;
    // event index
    public int f_2;
    public boolean k_2 = false;
    // install channel
    public String h = null;
    private StatSpecifyReportedInfo a;
    // session index
    public int d;
    // creation time in seconds
    public long c;

    public e(Context context, int statIndex, StatSpecifyReportedInfo statSpecifyReportedInfo) {
        this.a = null;
        this.l = context;
        // Whole seconds: 12345678 ms becomes 12345.
        this.c = System.currentTimeMillis() / 1000;
        this.d = statIndex;
        this.h = StatConfig.getInstallChannel(context);
        this.i = com.tencent.wxop.stat.common.k.j(context);
        this.b = StatConfig.getAppKey(context);
        // Per-field override: app key, channel and version from the report info replace the
        // defaults only when k.c accepts them, while isImportant is always copied.
        if (statSpecifyReportedInfo != null) {
            this.a = statSpecifyReportedInfo;
            if (com.tencent.wxop.stat.common.k.c(statSpecifyReportedInfo.getAppKey())) {
                this.b = statSpecifyReportedInfo.getAppKey();
            }
            if (com.tencent.wxop.stat.common.k.c(statSpecifyReportedInfo.getInstallChannel())) {
                this.h = statSpecifyReportedInfo.getInstallChannel();
            }
            if (com.tencent.wxop.stat.common.k.c(statSpecifyReportedInfo.getVersion())) {
                this.i = statSpecifyReportedInfo.getVersion();
            }
            this.k_2 = statSpecifyReportedInfo.isImportant();
        }
        this.g = StatConfig.getCustomUserId(context);
        this.e = au.a(context).b(context);
        // a() is called from this constructor, so a subclass must return its type without relying
        // on its own fields. A NETWORK_DETECTOR event stores the negative of that type's a() value
        // as its index; every other type takes k.s(context).
        this.f_2 = f.NETWORK_DETECTOR != a() ? com.tencent.wxop.stat.common.k.s(context).intValue() : -f.NETWORK_DETECTOR.a();
        // the mid is loaded once and falls back to "0"
        if (!com.tencent.wxop.stat.common.k.c(j)) {
            j = StatConfig.getLocalMidOnly(context);
            if (!com.tencent.wxop.stat.common.k.c(j)) {
                j = "0";
            }
        }
    }

    public abstract boolean a(JSONObject object) throws JSONException;

    /**
     * Any Throwable, including one from the subclass's a(JSONObject), makes this return false,
     * possibly with the object half filled.
     */
    public boolean b(JSONObject object) {
        try {
            q.a(object, "ky", this.b);
            object.put("et", a().a());
            com.tencent.wxop.stat.common.a account = this.e;
            if (account != null) {
                object.put("ui", account.b());
                q.a(object, "mc", this.e.c());
                int userType = this.e.d();
                object.put("ut", userType);
                if (userType == 0 && com.tencent.wxop.stat.common.k.w(this.l) == 1) {
                    object.put("ia", 1);
                }
            }
            q.a(object, "cui", this.g);
            // SESSION_ENV events leave out version and channel.
            if (a() != f.SESSION_ENV) {
                q.a(object, "av", this.i);
                q.a(object, "ch", this.h);
            }
            if (this.k_2) {
                object.put("impt", 1);
            }
            q.a(object, "mid", j);
            object.put("idx", this.f_2);
            object.put("si", this.d);
            object.put("ts", this.c);
            object.put("dts", com.tencent.wxop.stat.common.k.a(this.l, false));
            return a(object);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public abstract f a();

    public Context e() {
        return this.l;
    }

    public StatSpecifyReportedInfo d() {
        return this.a;
    }

    public long c() {
        return this.c;
    }

    public boolean f() {
        return this.k_2;
    }

    public String g() {
        try {
            JSONObject object = new JSONObject();
            // The boolean from b is not checked, so a failed fill still yields the partly filled
            // object's text; "" comes only if building the text throws.
            b(object);
            return object.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }
}
