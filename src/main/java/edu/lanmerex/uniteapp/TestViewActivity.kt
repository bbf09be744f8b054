/*
 * Test screen whose tvTest label opens TestVmActivity, which hosts a WebView loading a fixed page.
 */
package edu.lanmerex.uniteapp

import android.content.Intent
import android.os.Bundle
import edu.lanmerex.uniteapp.databinding.ActivityTestViewBinding

class TestViewActivity : BaseActivity() {
    lateinit var binding: ActivityTestViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each tap starts a new TestVmActivity instance, and this screen stays on the back stack.
        binding.tvTest.setOnClickListener {
            startActivity(Intent(this, TestVmActivity::class.java))
        }
    }
}
