/*
 * Routes the script player's error and debug messages to DebugUtils under one fixed tag, all gated
 * by ENABLED; the two-argument forms join the caller's tag and message with ", ".
 */
package cn.teltaren.android.qtapplib.scriptplayer;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

public final class ScriptLog
{
	private static final String TAG = "ScriptPlayer";
	private static boolean ENABLED = true;

	public static void error(String msg)
	{
		if(ENABLED)
		{
			DebugUtils.printLogE(TAG, msg);
		}
	}

	public static void error(String tag, String msg)
	{
		if(ENABLED)
		{
			DebugUtils.printLogE(TAG, tag + ", " + msg);
		}
	}

	public static void debug(String msg)
	{
		if(ENABLED)
		{
			DebugUtils.printLogD(TAG, msg);
		}
	}

	public static void debug(String tag, String msg)
	{
		if(ENABLED)
		{
			DebugUtils.printLogD(TAG, tag + ", " + msg);
		}
	}
}
