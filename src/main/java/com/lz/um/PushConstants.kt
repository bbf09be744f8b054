package com.lz.um

/**
 * Keys of the Umeng push and its vendor channels, read by PushHelper and LzSdkUtils.
 */
object PushConstants {
    const val APP_KEY = "YOUR_UMENG_APP_KEY"
    const val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
    const val CHANNEL = "official"

    const val MI_ID = "YOUR_MI_ID"
    const val MI_KEY = "YOUR_MI_KEY"
    const val MEI_ZU_ID = "YOUR_MEI_ZU_ID"
    const val MEI_ZU_KEY = "YOUR_MEI_ZU_KEY"
    const val OPPO_KEY = "YOUR_OPPO_KEY"
    const val OPPO_SECRET = "YOUR_OPPO_SECRET"
}
