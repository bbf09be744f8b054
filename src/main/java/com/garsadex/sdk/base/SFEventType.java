package com.garsadex.sdk.base;

public enum SFEventType
{
	SFEventTypeACL(0),
	SFEventTypeLaunchApp(1),
	SFEventTypeLaunchAppPre(2)
	;
	/**
	 * Only 0 maps back to a constant. Any other int, including 1 and 2, throws
	 * IllegalArgumentException.
	 */
	public static SFEventType valueOf(int value)
	{
		switch (value){
		case 0: return SFEventTypeACL;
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
