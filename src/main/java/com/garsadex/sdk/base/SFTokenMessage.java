/*
 * Carries the reply of a token or TOTP mixed authentication. Besides the base error code, message
 * and data, it holds the auth type, bind status and seed parameters as raw strings. The two long
 * constructors copy them and turn the allow-bind string into a boolean, while the three-argument
 * one leaves them null. Afterwards setBindStatus and setTypeToTotp change what isTotpNeedBinded
 * and isTotpAuth report.
 */
package com.garsadex.sdk.base;

/**
 * 在需要Token混合认证的SDK返回时候返回的具体消息
 */

public class SFTokenMessage extends SFBaseMessage {

	private final String TYPE_TOTP = "totp";
	private final String TOTP_BIND = "Bind";
	private final String TOTP_UNBIND = "UnBind";
	private final String TOTP_ALLOW_REBIND = "1";

	protected String mType;
	//当前是已经绑定还是未绑定
	protected String mStatus;

	/**
	 * Local bind flag. No constructor sets it, so it stays false until setBindStatus is called.
	 */
	protected boolean mIsBinded;
	//当前的种子是否允许绑定
	protected boolean mTotpIsAllowBind;
	protected String mTotpUser;
	protected String mTotpPeriod;
	protected String mTotpDigits;
	protected String mTotpAlgorithm;
	protected String mTotpSecret;
	protected String mTotpIssuer;

	public SFTokenMessage(String type, String status, String totpIsAllowBind,
			String totpUser, String totpPeriod, String totpDigits,
			String totpAlgorithm, String totpSecret, String totpIssuer, int errorCode, String msg, String data) {
		super(errorCode, msg, data);
		this.mType = type;
		this.mStatus = status;
		// Only the exact string "1" gives true; null, "0" or any other value gives false.
		this.mTotpIsAllowBind = TOTP_ALLOW_REBIND.equals(totpIsAllowBind) ? true : false;
		this.mTotpUser = totpUser;
		this.mTotpPeriod = totpPeriod;
		this.mTotpDigits = totpDigits;
		this.mTotpAlgorithm = totpAlgorithm;
		this.mTotpSecret = totpSecret;
		this.mTotpIssuer = totpIssuer;
	}

	/**
	 * Every TOTP field stays null here, so isTotpAuth, isTotpBinded and isTotpNeedBinded all
	 * return false. A later setTypeToTotp turns on only isTotpAuth.
	 */
	public SFTokenMessage(int errorCode, String msg, String address) {
		super(errorCode, msg, address);
	}

	public SFTokenMessage(String type, String status, String totpIsAllowBind,
			String totpUser, String totpPeriod, String totpDigits,
			String totpAlgorithm, String totpSecret, String totpIssuer,
			int int1, String str, String str2, String str3,
			String[] array, Object[] objects) {
		super(int1, str, str2, str3, array, objects);
		this.mType = type;
		this.mStatus = status;
		this.mTotpIsAllowBind = TOTP_ALLOW_REBIND.equals(totpIsAllowBind) ? true : false;
		this.mTotpUser = totpUser;
		this.mTotpPeriod = totpPeriod;
		this.mTotpDigits = totpDigits;
		this.mTotpAlgorithm = totpAlgorithm;
		this.mTotpSecret = totpSecret;
		this.mTotpIssuer = totpIssuer;
	}

	public String getStatus() {
		return mStatus;
	}


	public String getTotpAlgorithm() {
		return mTotpAlgorithm;
	}


	public String getTotpDigits() {
		return mTotpDigits;
	}


	public String getTotpIssuer() {
		return mTotpIssuer;
	}


	public String getTotpPeriod() {
		return mTotpPeriod;
	}


	public String getTotpSecret() {
		return mTotpSecret;
	}


	public String getTotpUser() {
		return mTotpUser;
	}


	public String getType() {
		return mType;
	}

	public boolean isTotpAllowReBind () {
		return mTotpIsAllowBind;
	}

	/**
	 * The match ignores case, so "TOTP" or "Totp" also counts, and a null type gives false.
	 */
	public boolean isTotpAuth() {
		return TYPE_TOTP.equalsIgnoreCase(mType);
	}

	public boolean isTotpBinded() {
		return TOTP_BIND.equalsIgnoreCase(mStatus);
	}

	/**
	 * Status "unbind" with no setBindStatus(true) gives true; once setBindStatus(true) is called
	 * it gives false, even though the status string is unchanged.
	 */
	public boolean isTotpNeedBinded() {
		return TOTP_UNBIND.equalsIgnoreCase(mStatus) && (mIsBinded == false);
	}

	public void setBindStatus(boolean status) {
		mIsBinded = status;
	}

	public void setTypeToTotp() {
		mType = TYPE_TOTP;
	}
}
