package com.quarator.commonaalitybean;

/** Page codes the ad list is asked for. */
public class AdPageCode {
    /** The home page. */
    public static final String APP_HOME = "APP_HOME";
}
