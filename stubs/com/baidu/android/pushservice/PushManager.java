// Stand-in for the Baidu push SDK (not served): no push service on this machine; it keeps the tags it is given and whether push work was started.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PushManager {
    private static final Set<String> tags = new LinkedHashSet<>();
    private static boolean started;

    private PushManager() {
    }

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        started = true;
    }

    public static synchronized void reStartWork(Context context) {
        started = true;
    }

    public static synchronized void setTags(Context context, List<String> newTags) {
        tags.addAll(newTags);
    }

    public static synchronized void delTags(Context context, List<String> oldTags) {
        tags.removeAll(oldTags);
    }
}
