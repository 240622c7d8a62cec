package com.quarator.config;

import com.quarator.base.MyApplication;

import java.util.UUID;

/**
 * Device-level settings; the session id names this installation's cart on the server.
 */
public class SysEnv {
    public static String getSessionId() {
        String sessionId = MyApplication.getValueByKey("sessionId", null);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            MyApplication.putValueByKey("sessionId", sessionId);
        }
        return sessionId;
    }
}
