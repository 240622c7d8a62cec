package com.quarator.base;

/**
 * Common answer of the shop API: "0" in code means success, message says what went wrong.
 */
public class BaseRequestBean {
    public String code;
    public String message;
}
