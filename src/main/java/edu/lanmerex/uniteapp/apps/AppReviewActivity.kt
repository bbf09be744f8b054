/*
 * Lets the user rate and review one app. onCreate reads the app from the intent and wires the back
 * and submit buttons. submitReview checks the text, then posts the app id, star score and content.
 * The response callback runs on the UI thread: it hides the loading indicator and shows any
 * messages, and a non-null msg closes the screen two seconds later.
 */
package edu.lanmerex.uniteapp.apps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson2.JSONObject
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.databinding.ActivityAppReviewBinding
import edu.lanmerex.uniteapp.model.LgAppInfo

/**
 * 应用评测
 */
class AppReviewActivity : BaseActivity() {

    lateinit var appInfo:LgAppInfo

    lateinit var binding: ActivityAppReviewBinding

    /**
     * Starts at 5, and submitReview overwrites it with the star view's selection before sending.
     */
    private var score = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is an unchecked cast, so the activity must be started with a Serializable LgAppInfo
        // under the "appInfo" key.
        appInfo = intent.getSerializableExtra("appInfo") as LgAppInfo

        binding = ActivityAppReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.imgLeft.setOnClickListener { finish() }
        binding.tvApp.text = "您正在评价的应用是: ${appInfo.appName}"

        binding.btnSubmit.setOnClickListener {
            submitReview()
        }

    }

    /**
     * 提交评论
     */
    private fun submitReview(){
        val content = binding.etContent.text.toString()

        // The content must be 1 to 200 characters. For example, empty text or 201 characters shows
        // a toast and returns before any request is made.
        if (content.isEmpty()){
            AppUtils.shared.toast("请输入内容哦")
            return
        }else{
            if (content.length > 200){
                AppUtils.shared.toast("内容不能超过200字哦")
                return
            }
        }
        // Blocks repeat submits until a failed response re-enables the button.
        binding.btnSubmit.isClickable = false
        score = binding.starView.selectedStar

        val jsonObj = JSONObject()
        jsonObj["appId"] = appInfo.id
        jsonObj["score"] = score
        jsonObj["content"] = content

        showLoading("正在提交")

        HttpHelper.shared.reqBaseResp("/appesti/submit.jhtm",jsonObj){msg,extraMsg->
            runOnUiThread {
                hideLoading()
                // Only a null msg re-enables the button. With a non-null msg the button stays
                // disabled until the delayed finish.
                if (msg == null) binding.btnSubmit.isClickable = true
                if (msg != null){
                    AppUtils.shared.toast(msg)
                    // 延迟一段时间，关闭页面
                    Handler(Looper.getMainLooper()).postDelayed({
                        finish()
                    },2000)
                }
                // extraMsg is checked separately from msg, so both toasts can appear after one
                // response.
                if (extraMsg != null){
                    AppUtils.shared.toast(extraMsg)
                }
            }
        }

    }

}
