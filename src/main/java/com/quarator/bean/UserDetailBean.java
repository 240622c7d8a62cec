/*
 * Maps the user-info answer onto nested beans: data wraps userInfo, which holds the id, avatar
 * URL, mobile and nickname. There are no setters, so callers reach the profile through
 * getData().getUserInfo() and only read it.
 */
package com.quarator.bean;

import com.quarator.base.BaseRequestBean;

/** The logged-in user's profile, as the user-info request answers it. */
public class UserDetailBean extends BaseRequestBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The profile sits one object below data, not directly in it.
     */
    public static class DataBean {
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }
    }

    public static class UserInfoBean {
        private String userId;
        private String headPicUrl;
        private String mobile;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
