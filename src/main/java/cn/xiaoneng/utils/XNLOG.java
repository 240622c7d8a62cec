package cn.xiaoneng.utils;

import android.util.Log;

/**
 * Log of the customer-service SDK.
 */
public class XNLOG
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
