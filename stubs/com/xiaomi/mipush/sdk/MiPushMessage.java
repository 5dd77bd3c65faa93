// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage (not served by the registry). Written from the
// app's callers: the fields of one pushed message, read from the broadcast that delivers it.
package com.xiaomi.mipush.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields are set only by fromIntent: a missing notify_id becomes 0, and each entry of the "extra"
 * Bundle is copied through getString, so a value that is not a String is stored as null.
 */
public class MiPushMessage implements Serializable {
    private String title;
    private String description;
    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private int notifyId;
    private final Map<String, String> extra = new HashMap<>();

    static MiPushMessage fromIntent(Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.title = intent.getStringExtra("title");
        message.description = intent.getStringExtra("description");
        message.content = intent.getStringExtra("content");
        message.topic = intent.getStringExtra("topic");
        message.alias = intent.getStringExtra("alias");
        message.userAccount = intent.getStringExtra("user_account");
        message.notifyId = intent.getIntExtra("notify_id", 0);
        Bundle extra = intent.getBundleExtra("extra");
        if (extra != null) {
            for (String key : extra.keySet())
                message.extra.put(key, extra.getString(key));
        }
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content
                + ", topic=" + topic + ", alias=" + alias + ", notifyId=" + notifyId + ", extra=" + extra + "}";
    }
}
