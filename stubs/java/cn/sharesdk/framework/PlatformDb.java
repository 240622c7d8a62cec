/* Stand-in for the ShareSDK account record: the authorised user's token, id and platform name. */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String token;
    private final String userId;
    private final String platformName;

    PlatformDb(String token, String userId, String platformName) {
        this.token = token;
        this.userId = userId;
        this.platformName = platformName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
