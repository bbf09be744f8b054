/*
 * Inflates a view-bound fragment whose onActivityCreated obtains its FirstViewModel, configures
 * the indicator with sizes and a total of five, and makes each text-view tap step the indicator's
 * position, wrapping to zero. A private exit path launches an IO coroutine, switches to the main
 * dispatcher and opens LoginActivity.
 */
package edu.lanmerex.uniteapp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import edu.lanmerex.uniteapp.databinding.FragmentFirstBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirstFragment : BaseFragment() {

    private lateinit var viewModel: FirstViewModel

    companion object {
        const val TAG = "FirstFragment"

        @ColorInt
        const val GREEN = 0xFF00FF00.toInt()

    }

    private var binding: FragmentFirstBinding? = null

    private fun clickOnExit() {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            launch(Dispatchers.Main) {
                jump2Login()
            }
        }
    }

    private fun jump2Login() {
        startActivity(Intent(requireActivity(), LoginActivity::class.java))
        // Finishing the host activity removes it from the back stack, so back does not return
        // here.
        requireActivity().finish()
    }

    var testPosition = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(FirstViewModel::class.java)
        // Runs after onCreateView, so binding is normally set; every call is null-safe in case it
        // is not.
        with(binding?.indicator) {
            this?.setIWidth(10)
            this?.setISpace(6)
            this?.setTotal(5)
            this?.setBackgroundColor(0xFF00FFFF.toInt())
        }
        binding?.textView?.setOnClickListener {
            val indicator = binding?.indicator
            indicator?.apply {
                // With total 5, position 4 advances to 5 and wraps to 0, giving 0 through 4 in
                // turn.
                testPosition++
                if (testPosition >= total) testPosition = 0
                updatePosition(testPosition)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentFirstBinding.inflate(inflater)
        return binding?.root
    }
}
