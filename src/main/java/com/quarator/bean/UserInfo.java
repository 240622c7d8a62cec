package com.quarator.bean;

/**
 * The user shown in the home page's user block: the profile, then the point balance and the
 * level name once their own requests answer.
 */
public class UserInfo {
    private String headUrl;
    private String mobile;
    private String nickname;
    private long pointBalance;
    private String levelName;

    public UserInfo setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public UserInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public UserInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public void setPointBalance(long pointBalance) {
        this.pointBalance = pointBalance;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPointBalance() {
        return pointBalance;
    }

    public String getLevelName() {
        return levelName;
    }
}
