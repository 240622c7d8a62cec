package com.quarator.eventbus;

/**
 * An app event posted on EventBus; flag says what changed (1004: the message count).
 */
public class EventMessage {
    public int flag;

    public EventMessage(int flag) {
        this.flag = flag;
    }
}
