/*
 * Keeps ticket-login data (VPN address, ticket code, enable flag) in memory and in the private
 * "ticketInfo" SharedPreferences, with the code stored through VpnCommon encryption. init loads
 * from storage, saveTicketInfo refreshes the values from the auth forwarder and settings,
 * clearTicketInfo wipes both memory and storage, and ticketAuthAvailable loads lazily before
 * checking. mInited decides whether the next availability check reloads from storage.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.service.setting.SettingManager;

public class TicketAuthManager {
    private static final String TAG = "TicketAuthManager";
    private static final String TICKET_SP_NAME = "ticketInfo";
    private static final String TICKET_VPN_ADDRESS = "ticketVpnAddress";
    private static final String TICKET_ENABLE = "ticketEnable";
    private static final String SSL_ALGOR = "sslALgor";
    private static final String CIPHER_SUITE = "sslCipherSuite";
    private static final String GM_VERSION = "gmVersion";
    private static final String TICKET_CODE = "ticketCode";

    /**
     * Set by init to the application context, or borrowed from GarsadexAuthForward by the clear
     * and save paths when init has not run.
     */
    private Context mContext = null;

    /**
     * Reset by clearTicketInfo, so the next ticketAuthAvailable call reloads from the now-empty
     * preferences and returns false.
     */
    private boolean mInited = false;
    //vpn服务地址
    private String mVpnAddress = null;
    private String mTicketCode = null;
    //ticket开关
    private boolean mTicketEnable = false;

    public String getmTicketCode() {
        return mTicketCode;
    }

    public String getmVpnAddress() {
        return mVpnAddress;
    }

    public boolean ismTicketEnable() {
        return mTicketEnable;
    }

    public static class SingletonHodler {
        public static final TicketAuthManager INSTANCE = new TicketAuthManager();

        private SingletonHodler() {
        }
    }

    private TicketAuthManager() {
    }

    public static TicketAuthManager getInstance() {
        return SingletonHodler.INSTANCE;
    }

    /**
     * Missing keys give an empty address and a false flag; the ticket code is decrypted only when
     * a stored value exists, otherwise mTicketCode keeps its previous value (null at first).
     */
    public void init(Context cxt) {
        mInited = true;

        mContext = cxt.getApplicationContext();
        final SharedPreferences sp = mContext.getSharedPreferences(TICKET_SP_NAME, Context.MODE_PRIVATE);
        mVpnAddress = sp.getString(TICKET_VPN_ADDRESS, "");
        mTicketEnable = sp.getBoolean(TICKET_ENABLE, false);
        String str = sp.getString(TICKET_CODE, "");
        if (!TextUtils.isEmpty(str)) {
            //解密
            mTicketCode = VpnCommon.decryptInfo(str, mContext);
        }
    }

    /**
     * If no context can be found, only the in-memory values are cleared; commit writes
     * synchronously, unlike the apply used when saving.
     */
    public void clearTicketInfo() {
        mInited = false;
        mTicketEnable = false;
        mVpnAddress = null;
        mTicketCode = null;

        //清空sp
        if (mContext == null) {
            mContext = GarsadexAuthForward.getInstance().getContext();
        }
        if (mContext != null) {
            final SharedPreferences sp = mContext.getSharedPreferences(TICKET_SP_NAME, Context.MODE_PRIVATE);
            sp.edit().clear().commit();
        }
    }

    /**
     * The in-memory values are always refreshed, and the enable flag is true only for exactly "1"
     * (null gives false); they are written to preferences only when inputPsw is true and a context
     * is available.
     */
    public void saveTicketInfo(boolean inputPsw) {
        Log.info(TAG, "save ticket info");
        mTicketCode = GarsadexAuthForward.getInstance().getTicketInfo("auth.ticket.key");
        String ticketStr = GarsadexAuthForward.getInstance().getTicketInfo("auth.ticketEnable.key");
        mVpnAddress = (String) SettingManager.getInstance().getGlobalValue("global_url");

        mTicketEnable = "1".equals(ticketStr);

        if (inputPsw) {
            if (mContext == null) {
                mContext = GarsadexAuthForward.getInstance().getContext();
            }
            if (mContext != null) {
                //保存SP
                final SharedPreferences sp = mContext.getSharedPreferences(TICKET_SP_NAME, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sp.edit();
                //加密
                String encryptStr = VpnCommon.encryptInfo(mTicketCode, mContext);
                editor.putString(TICKET_VPN_ADDRESS, mVpnAddress);
                editor.putBoolean(TICKET_ENABLE, mTicketEnable);
                editor.putString(TICKET_CODE, encryptStr);
                // apply writes in the background, so a read of the preferences made straight after
                // may not see these values yet.
                editor.apply();
            }
        }
    }

    /**
     * All three checks must pass: for example, with an address and a code present but the enable
     * flag false, the method returns false; cxt is only used when init has not yet run.
     */
    public boolean ticketAuthAvailable(Context cxt) {
        if (!mInited) {
            init(cxt);
        }

        if (TextUtils.isEmpty(mVpnAddress)) {
            Log.error(TAG, "VpnAddress is empty");
            return false;
        }
        if (TextUtils.isEmpty(mTicketCode)) {
            Log.error(TAG, "mTicketCode is empty");
            return false;
        }
        return mTicketEnable;
    }
}
