/*
 * Maps each event kind to a fixed int code from 0 to 2. For those three codes intValue() and
 * valueOf(int) are exact inverses, and valueOf rejects every other int instead of returning null.
 */
package com.garsadex.sdk.base;

public enum SFEventType
{
	SFEventTypeACL(0),
	SFEventTypeLaunchApp(1),
	SFEventTypeLaunchAppPre(2)
	;
	/**
	 * 0, 1 and 2 map back to their constants. Any other int throws IllegalArgumentException.
	 */
	public static SFEventType valueOf(int value)
	{
		switch (value){
		case 0: return SFEventTypeACL;
		case 1: return SFEventTypeLaunchApp;
		case 2: return SFEventTypeLaunchAppPre;
		}
		throw new IllegalArgumentException("SFEventType valueOf failed, invalid value = " + value);
	}
	private int mValue;
	private SFEventType(int value)
	{
		mValue = value;
	}
	
	public int intValue()
	{
		return  mValue;
	}
}
