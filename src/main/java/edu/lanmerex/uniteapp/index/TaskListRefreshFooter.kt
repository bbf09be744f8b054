/*
 * Custom SmartRefreshLayout footer that inflates its own layout and reuses ClassicsAbstract's
 * title and progress fields. init binds mTitleText and mProgressView to views in that layout.
 * onStateChanged lets the base class handle the state first, then overwrites the title with a
 * fixed text for each listed RefreshState. In the activity this footer marks the gesture that
 * reloads from page 1.
 */
package edu.lanmerex.uniteapp.index

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.databinding.ViewRefreshFooterTaskListBinding

/**
 * 自定义 Footer
 */
class TaskListRefreshFooter @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ClassicsAbstract<TaskListRefreshFooter>(context, attrs, defStyleAttr), RefreshFooter {
    lateinit var binding: ViewRefreshFooterTaskListBinding

    init {
        // Inflated without a parent; getView returns this root as the footer view.
        binding = ViewRefreshFooterTaskListBinding.inflate(LayoutInflater.from(context))
        // Must be set before any state change, since onStateChanged writes to mTitleText.
        mTitleText = binding.tvTitle
        mProgressView = binding.imgProgress
    }

    override fun getView(): View {
        return binding.root
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        super.onStateChanged(refreshLayout, oldState, newState)
        // States not listed keep the text already shown.
        when (newState) {
            RefreshState.PullUpToLoad -> {
                mTitleText.text = "上拉刷新"
            }
            RefreshState.Loading -> {
                mTitleText.text = "正在刷新"
            }
            RefreshState.None -> {
                mTitleText.text = "上拉刷新哦"
            }
            RefreshState.ReleaseToLoad -> {
                mTitleText.text = "释放刷新"
            }
            RefreshState.LoadReleased -> {
                mTitleText.text = "刷新完成"
            }
            RefreshState.Refreshing -> {
                mTitleText.text = "正在刷新"
            }
            else -> {}
        }
    }

}
