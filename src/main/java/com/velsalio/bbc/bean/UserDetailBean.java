/*
 * The profile sits two levels down, data then userInfo, and both getters return null until filled,
 * so a reader checks each hop before reading the strings.
 */
package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/** The logged-in user's profile. */
public class UserDetailBean extends BaseRequestBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        /**
         * Three plain strings with no defaults; each is null until filled.
         */
        public static class UserInfoBean {
            private String headPicUrl;
            private String nickname;
            private String mobile;

            public String getHeadPicUrl() {
                return headPicUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
