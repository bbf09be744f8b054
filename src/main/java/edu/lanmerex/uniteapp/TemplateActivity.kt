/*
 * Bare screen template that inflates ActivityTemplateBinding and sets it as the content, with no
 * other behaviour.
 */
package edu.lanmerex.uniteapp

import android.os.Bundle
import edu.lanmerex.uniteapp.databinding.ActivityTemplateBinding

class TemplateActivity : BaseActivity() {
    lateinit var binding: ActivityTemplateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTemplateBinding.inflate(layoutInflater)
        setContentView(binding.root)

    }
}
