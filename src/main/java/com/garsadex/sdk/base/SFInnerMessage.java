/*
 * Extends the base message with session details: a device id, a twfid string, the login user and
 * two MDM flags. The full constructor fills them from the caller, and the getters only read them
 * back, since nothing here changes them afterwards.
 */
package com.garsadex.sdk.base;

public class SFInnerMessage extends SFBaseMessage {
	protected String mdmUqid;
	protected String twfid;
	protected String loginUser;

	// 设备标识 -- Only for EMM
	protected boolean isSupportMdm = false;

	protected boolean isMdmEnable = false;

	/**
	 * Sets the three strings to empty rather than null and leaves both MDM flags false, so callers
	 * can read them without null checks.
	 */
	public SFInnerMessage(long seqno, String msg, String data) {
        super(seqno, msg, data);
		mdmUqid = "";
		twfid = "";
		loginUser = "";
	}

   public SFInnerMessage(String uqid, String twfid, String loginUser, boolean isSupportMdm, boolean isMdmEnable, int errorCode, String msg, String data) {
		super(errorCode, msg, data);
		this.mdmUqid = uqid;
		this.twfid = twfid;
		this.loginUser = loginUser;
		this.isSupportMdm = isSupportMdm;
		this.isMdmEnable = isMdmEnable;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public String getMdmUqid() {
		return mdmUqid;
	}
	
	public String getTwfid() {
		return twfid;
	}

	public boolean isMdmEnable() {
		return isMdmEnable;
	}

	public boolean isSupportMdm() {
		return isSupportMdm;
	}
}
