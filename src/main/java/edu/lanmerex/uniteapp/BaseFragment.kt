/*
 * Shared base for fragments. It gets GlobalVM from the MyApp application, shows and hides loading
 * through the host activity, clears Glide memory when its view is destroyed, and opens a pending
 * app on resume.
 */
package edu.lanmerex.uniteapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

open class BaseFragment : Fragment() {

    /**
     * requireActivity() throws before the fragment is attached, so this property must be read only
     * while a host activity exists.
     */
    val vmGlobal: GlobalVM by lazy {
        val mApplication = this.requireActivity().application
        (mApplication as? MyApp)?.getApplicationViewModel()?.get(GlobalVM::class.java)
            ?: throw NullPointerException("未注册Application,无法使用getAppViewModel方法")
    }

    fun hideLoading() {
        // The exception is swallowed, so hideLoading does nothing when the host is not
        // MainActivity or the fragment is detached. The same applies to showLoading.
        try {
            (requireActivity() as MainActivity).hideLoading()
        } catch (_: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Glide.get(requireContext()).clearMemory()
        System.gc()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(requireContext()).onLowMemory()
        System.gc()
    }

    override fun onResume() {
        super.onResume()
        // Whenever AppHelper has a pending needOpenApp value, resuming opens it. The host must be
        // a BaseActivity for the cast to succeed.
        AppHelper.shared.needOpenApp?.let {
            AppHelper.shared.clickOnApp(it, requireActivity() as BaseActivity)
        }
    }

    fun showLoading(text: String?) {
        try {
            (requireActivity() as MainActivity).showLoading(text)
        } catch (_: Exception) {
        }
    }
}
