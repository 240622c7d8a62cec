package com.quarator.views.tablayout;

/** Answer of the release-page request of a language; code 0 means the page exists. */
public class TabSelectorBean {
    private int code;

    public int getCode() {
        return code;
    }
}
