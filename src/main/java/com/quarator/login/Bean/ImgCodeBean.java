package com.quarator.login.Bean;

import com.quarator.base.BaseRequestBean;

/**
 * Answer of the image-code request: the picture as Base64-encoded PNG.
 */
public class ImgCodeBean extends BaseRequestBean {
    public String data;
}
