/*
 * Implements PushHandler on top of the PushManager push SDK: topic subscription maps to setting
 * and deleting tags, token setup starts the push service, and token refresh restarts it.
 */
package com.ralnoto.tracker.legacy.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.android.pushservice.PushManager;
import com.ralnoto.tracker.legacy.notifications.core.NotificationHelper;
import com.ralnoto.tracker.legacy.notifications.core.PushHandler;
import com.ralnoto.tracker.legacy.utils.DataSources;

public class BaiduPushService implements PushHandler {

    @Override
    public void subscribeTopics(@NonNull Context context) {
        PushManager.setTags(context, NotificationHelper.DEFAULT_TOPICS);
    }

    @Override
    public void initPushToken(@NonNull Context context) {
        // The API key is looked up by DataSources.getMetaDataString under the SDK's apikey key
        // name, and subscribeTopics and unsubscribeTopics both use the same DEFAULT_TOPICS tags.
        PushManager.startWork(context, 0, DataSources.getMetaDataString(context, "com.baidu.android.pushservice.apikey"));
    }

    @Override
    public void updatePushToken(@NonNull Context context) {
        PushManager.reStartWork(context);
    }

    @Override
    public void unsubscribeTopics(@NonNull Context context) {
        PushManager.delTags(context, NotificationHelper.DEFAULT_TOPICS);
    }
}
