package com.quarator.eventbus;

import java.util.Map;

/**
 * An analytics event posted on EventBus: the action names the event, the extras carry its fields.
 */
public class RecorderEventMessage {
    private String action;
    private Map<String, String> extra;

    public RecorderEventMessage(String action, Map<String, String> extra) {
        this.action = action;
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
