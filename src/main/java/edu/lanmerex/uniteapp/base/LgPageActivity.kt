/*
 * Base screen that wraps a subclass's layout in a shared frame with a status-bar spacer and a
 * navigation bar. onCreate builds the frame and inflates the layout id from getContentId into
 * pageContent, keeping it as realView. It also wires the left nav area to clickOnBack and sets the
 * title from getNavTitle. Both are called inside super.onCreate, so subclasses must be able to
 * answer them before their own setup runs.
 */
package edu.lanmerex.uniteapp.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R

abstract class LgPageActivity: LgBaseActivity() {

    lateinit var llStatusNav: LinearLayout
    lateinit var llStatus: LinearLayout
    lateinit var llNav: LinearLayout
    lateinit var llNavLeft: LinearLayout
    lateinit var llNavRight: LinearLayout
    lateinit var tvNavTitle: TextView
    lateinit var tvNavRight: TextView
    lateinit var pageContent: FrameLayout
    lateinit var realView: View

    abstract fun clickOnBack()

    abstract fun getContentId(): Int

    abstract fun getNavTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_main)
        llStatusNav = findViewById(R.id.ll_status_nav_bar)
        llStatus = findViewById(R.id.ll_status_bar)
        llNav = findViewById(R.id.ll_nav_bar)
        llNavLeft = findViewById(R.id.ll_nav_left)
        llNavRight = findViewById(R.id.ll_nav_right)
        tvNavTitle = findViewById(R.id.tv_nav_title)
        tvNavRight = findViewById(R.id.tv_nav_right)
        pageContent = findViewById(R.id.page_content)
        // With a null parent, the content root's layout_ attributes are dropped, so it takes
        // pageContent's default params when added.
        realView = layoutInflater.inflate(getContentId(),null)
        pageContent.addView(realView)
        llNavLeft.setOnClickListener {
            clickOnBack()
        }
        tvNavTitle.text = getNavTitle()
        val layoutParams: ViewGroup.LayoutParams = llStatus.layoutParams //取控件当前的布局参数
        layoutParams.height = AppUtils.getStatusBarHeight(this)// 控件的高设成状态栏高度
        llStatus.layoutParams = layoutParams
    }

    fun showRightText(t: String) {
        tvNavRight.visibility = View.VISIBLE
        tvNavRight.text = t
    }

    fun changeNavTitle(t: String) {
        tvNavTitle.text = t
    }


    /**
     * Searches only inside realView, so it works only after onCreate and won't find ids that
     * belong to the nav frame.
     */
    open fun <T: View> findSub(id: Int): T {
        return realView.findViewById(id)
    }


}
