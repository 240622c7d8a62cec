package com.quarator.base;

import java.util.List;

/**
 * Answer of the ad list: the ads of one page, one list per ad code. The pop-up ad comes under
 * "popup", the search box's default words under "searchword".
 */
public class FuncBean extends BaseRequestBean {
    public Data data;

    public static class Data {
        public List<Ad> popup;
        public List<Ad> searchword;
    }

    /** One ad: its title or word, picture and the link it opens. */
    public static class Ad {
        public String title;
        public String content;
        public String imageUrl;
        public String linkUrl;
    }
}
