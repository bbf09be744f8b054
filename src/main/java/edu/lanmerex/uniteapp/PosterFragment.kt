/*
 * Shows the same poster URL list in two carousels: a BannerView with user dragging and item-click
 * handling, and a library banner whose adapter loads each URL with Glide. Tapping the text view or
 * a BannerView item invokes backBlock, the host's callback. onDestroyView stops both carousels,
 * drops the callback and binding, then logs memory info from MemoryHelper.
 */
package edu.lanmerex.uniteapp

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lz.common.MemoryHelper
import com.lz.view.BannerView
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import edu.lanmerex.uniteapp.databinding.FragmentPosterBinding

class PosterFragment : BaseFragment() {
    private var binding: FragmentPosterBinding? = null
    /**
     * Set by the host; cleared in onDestroyView, so a recreated view needs it assigned again.
     */
    var backBlock: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
        }
    }

    companion object {
        const val TAG = "PosterFragment"

        const val url1 = "https://posters.example:10833/upload/images/posters/f4470f2d-4c6c-46e3-a275-8230dffe9297.jpg"
        const val url2 = "https://posters.example:10833/upload/images/posters/8c84566e-0a13-43ef-bb42-7aa6247fa824.jpg"
        const val url3 = "https://posters.example:10833/upload/images/posters/1afd9ac3-0ba9-4703-9d46-f83d37b69dfe.jpg"
        const val url4 = "https://posters.example:10833/upload/images/posters/c10e515d-1634-493e-b14f-a2f3fa9ce130.jpg"
        const val url5 = "https://posters.example:10833/upload/images/posters/ff20f330-9b8d-409e-b967-23be48e7d51d.jpg"

        const val url6  = "https://posters.example:10833/upload/images/posters/67b5f163-5e8f-431f-a64f-bd6c759cdf47.jpg"
        const val url7  = "https://posters.example:10833/upload/images/posters/2ea16b1a-dac1-4cd6-97fd-a077a605dd08.jpg"
        const val url8  = "https://posters.example:10833/upload/images/posters/c9a2c4fa-4387-451a-b572-c80488e83e4a.jpg"
        const val url9  = "https://posters.example:10833/upload/images/posters/996ba42c-f620-4bf4-9d74-e59b4dc9a57c.jpg"
        const val url10 = "https://posters.example:10833/upload/images/posters/0b1fda19-be10-4924-90d5-98b651e1e00a.jpg"
        const val url11 = "https://posters.example:10833/upload/images/posters/2e428b91-9a3f-4330-838e-0319d5ea70c3.jpg"
        const val url12 = "https://posters.example:10833/upload/images/posters/ce25b84f-aabe-4103-929b-90114346184c.jpg"
        const val url13 = "https://posters.example:10833/upload/images/posters/bcc2e38f-66d7-44d5-b9ff-de6cd5599d90.jpg"

        /**
         * Shared by every instance through the companion and passed to both carousels; only the
         * first two poster constants are included.
         */
        var urls = arrayListOf(url1, url2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentPosterBinding.inflate(inflater)
        binding?.textView?.setOnClickListener {
            backBlock?.invoke()
        }

        binding?.bannerView?.apply {
            setUserMoveEnable(true)
            setClickListener(object: BannerView.ClickListener{
               override fun clickOn(idx: Int) {
                   Log.i(TAG, "clickOnItem: $idx")
                   backBlock?.invoke()
               }
            })
            startAutoScroll(urls)
        }

        // The chained start runs on the banner returned by apply and is skipped when binding or
        // banner is null.
        binding?.banner?.apply {
            // Ties the banner to this fragment's view lifecycle.
            addBannerLifecycleObserver(viewLifecycleOwner)
            // The adapter receives the same shared urls list that BannerView scrolls.
            adapter = object : BannerImageAdapter<String>(urls) {
                override fun onBindView(
                    holder: BannerImageHolder?, data: String?, position: Int, size: Int
                ) {
                    holder?.imageView?.apply {
                        // FIT_XY stretches each poster to the holder's bounds, ignoring its aspect
                        // ratio.
                        scaleType = ImageView.ScaleType.FIT_XY
                        // Glide.with(view) ties the request to that view's lifecycle.
                        Glide.with(this).load(data).into(this)
                    }
                }
            }
        }?.start()
        return binding?.root
    }

    override fun onDestroyView() {
        // Both carousels are stopped before binding is nulled, since afterwards they can no longer
        // be reached.
        binding?.bannerView?.destroy()
        binding?.banner?.stop()
        backBlock = null
        binding = null
        super.onDestroyView()

        with(MemoryHelper.getShared()) {
            Log.i(TAG, "onDestroyView: ${this.info}")
        }
    }

}
