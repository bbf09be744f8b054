/*
 * Custom SmartRefreshLayout header with its own layout and a fixed label for each state. It uses
 * the Translate spinner style and refuses horizontal drag. Its drag and animation hooks are left
 * empty. It reports a 200 ms finish delay. Unlike the footer, onStateChanged never calls the
 * superclass and no progress view is bound. In the activity this header marks the gesture that
 * loads the next page.
 */
package edu.lanmerex.uniteapp.index

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import edu.lanmerex.uniteapp.databinding.ViewRefreshHeaderTaskListBinding

/**
 * 自定义 Header
 */
class TaskListRefreshHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ClassicsAbstract<TaskListRefreshHeader>(context, attrs, defStyleAttr), RefreshHeader {
    lateinit var binding: ViewRefreshHeaderTaskListBinding

    init {
        // Inflated without a parent and returned from getView as the header view.
        binding = ViewRefreshHeaderTaskListBinding.inflate(LayoutInflater.from(context))
        // Only the title is wired; this class never assigns mProgressView.
        mTitleText = binding.tvText
    }

    override fun getView(): View {
        return binding.root
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate moves the header along with the content as it is pulled, instead of leaving it
        // fixed behind the content.
        return SpinnerStyle.Translate
    }

    override fun isSupportHorizontalDrag(): Boolean {
        // 是否支持水平拖动
        return false
    }

    @SuppressLint("RestrictedApi")
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    @SuppressLint("RestrictedApi")
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    @SuppressLint("RestrictedApi")
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Delay in milliseconds the layout waits after finishing before closing the header, the
        // same for success and failure.
        return 200
    }

    @SuppressLint("RestrictedApi")
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // No super call, so the base class's state handling is skipped; states not listed leave
        // the text unchanged.
        when (newState) {
            RefreshState.None -> {
                mTitleText.text = "下拉加载更多"
            }
            RefreshState.PullDownToRefresh -> {
                mTitleText.text = "下拉加载更多"
            }
            RefreshState.ReleaseToRefresh -> {
                mTitleText.text = "下拉加载更多"
            }
            RefreshState.Refreshing -> {
                mTitleText.text = "加载中..."
            }
            RefreshState.ReleaseToTwoLevel -> {
                mTitleText.text = "加载中..."
            }
            RefreshState.RefreshReleased -> {
                mTitleText.text = "加载中..."
            }
            RefreshState.Loading -> {
                mTitleText.text = "加载中..."
            }
            else -> {}
        }
    }
}
