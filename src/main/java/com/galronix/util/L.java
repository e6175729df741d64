/*
 * Logging helpers that cannot be instantiated; both d methods have empty bodies, so calls log
 * nothing.
 */
package com.galronix.util;

/**
 * Log统一管理类
 *
 */
public class L
{

	private L()
	{
		/* cannot be instantiated */
	}

	private static String TAG = "vivi";


	public static void d( String msg)
	{
	}
	public static void d( String tag,String msg)
	{
	}

}
