/*
 * Receives Umeng notification clicks that arrive through a vendor channel; onMessage lets the base
 * class handle the intent first, then reads its "body" string extra.
 */
package com.lz.um

import android.content.Intent
import android.os.Bundle

import com.umeng.message.UmengNotifyClickActivity

class MfrMessageActivity : UmengNotifyClickActivity() {
    companion object {
        private const val TAG = "MfrMessageActivity"
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        intent.extras
        val body = intent.getStringExtra("body") as String
        runOnUiThread { "body: $body" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
