/*
 * Plain stand-in for a ShareSDK platform (WeChat sign-in and sharing are not rebuilt here). The
 * client counts as installed when the WeChat package is; authorising gives this device's WeChat
 * account, with a fresh token each time, and sharing an image needs the image file. Results reach
 * the listener on the main thread, as the app's callbacks touch the UI.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(String name) {
        this.name = name;
    }

    /**
     * The argument is ignored in this stub, unlike ShareSDK, where true turns off sign-in through
     * the installed client and falls back to web authorisation.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db != null;
    }

    /**
     * The removeCookie flag is ignored here, unlike ShareSDK, which also clears the platform's web
     * cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db = null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Authorises this device's WeChat account and reports it with its union id. */
    public void showUser(String account) {
        SharedPreferences store = MobSDK.getContext().getSharedPreferences("wechat_client", Context.MODE_PRIVATE);
        String openId = store.getString("openid", null);
        if (openId == null) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("openid", openId).putString("unionid", "u" + openId.substring(1)).apply();
        }
        db = new PlatformDb(UUID.randomUUID().toString(), openId, "Wechat");
        final HashMap<String, Object> res = new HashMap<>();
        res.put("unionid", store.getString("unionid", null));
        res.put("openid", openId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public void share(final ShareParams params) {
        final boolean ok = isClientValid() && params.imagePath != null && new File(params.imagePath).isFile();
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, ACTION_SHARE, new FileNotFoundException(params.imagePath));
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
