/*
 * Declares a single no-argument callback, checkForSuccess, for implementers to supply.
 */
package com.rentelin.callback;

public interface IPermissionCallBack {
    public void checkForSuccess();
}
