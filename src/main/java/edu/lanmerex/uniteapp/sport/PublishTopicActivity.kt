/*
 * Lets the user write a post with a title, content and up to three cropped images, optionally
 * linked to a sport result passed in the launching Intent, and uploads it as a multipart form.
 * onCreate inflates the binding, reads the result and calls findViews to wire the listeners.
 * Picked images come back through onActivityResult, are appended to imagesDatas, and are redrawn
 * into three fixed slots by showSelectImages. submitTopic validates the input, builds the request
 * and disables the submit button. The HTTP callback posts a PublishResultRunnable to the UI
 * thread, which shows the message, re-enables the button and opens SportMainActivity on success.
 */
package edu.lanmerex.uniteapp.sport

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.photo.PhotoGridActivity
import com.lz.view.LzAlertView
import com.yalantis.ucrop.UCrop

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.databinding.ActivityPublishTopicBinding
import edu.lanmerex.uniteapp.model.LgBaseResp
import edu.lanmerex.uniteapp.model.LgSportResult

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PublishTopicActivity : BaseActivity() {
    companion object {
        const val TAG = "RunTopicActivity"
        /**
         * Request code sent by clickOnAddImage and matched in onActivityResult to pick out the
         * picker's reply.
         */
        const val code_select_image = 0x22
    }
    
    lateinit var binding: ActivityPublishTopicBinding
    /**
     * Set in onCreate from the "result" extra, and null when that extra is missing or not an
     * LgSportResult. When present, its id is sent as sportResultId and its figures are shown.
     */
    private var result : LgSportResult? = null
    /**
     * Uris in the order they were picked. Index i feeds image slot i and is removed by close
     * button i, and clickOnAddImage stops it growing past three.
     */
    private val imagesDatas = ArrayList<Uri>()

    private fun addNewSelectImage(uri: Uri) {
        imagesDatas.add(uri)
        showSelectImages()
    }

    /**
     * Closes at once when nothing was entered, where a title or content of only whitespace counts
     * as empty. Otherwise it asks first and finishes only when the dialog callback reports 0.
     */
    private fun backCurrent() {
        val title = binding.etTitle.text.toString()
        val content = binding.etContent.text.toString()
        if (title.isBlank() && content.isBlank() && imagesDatas.isEmpty()) {
            finish()
        } else {
            LzAlertView.show(
                "是否退出？",
                "退出后将无法保存当前内容，是否确定?",
                "确定退出",
                "继续编辑",
                this@PublishTopicActivity
            ) {
                if (it == 0) {
                    finish()
                }
            }
        }
    }

    private fun clickOnAddImage() {
        // The limit is checked before the picker opens, so this path never adds a fourth image.
        if (imagesDatas.size>=3) {
            AppUtils.shared.toast("目前最多支持3张图片哦")
            return
        }
        val intent = Intent(this@PublishTopicActivity, PhotoGridActivity::class.java)
        startActivityForResult(intent, code_select_image)
    }

    /**
     * 点击删除第Pos张图片
     */
    private fun clickOnDelImage(pos:Int) {
        // Taps on an empty slot are ignored. For example, with one image, the second close button
        // calls clickOnDelImage(1), which returns without changing anything.
        if (pos < 0 || pos >= imagesDatas.size) {
            return
        }
        // Later images shift down, so deleting 0 from [a, b, c] leaves [b, c] and b moves into
        // slot one on redraw.
        imagesDatas.removeAt(pos)
        showSelectImages()
    }

    private fun findViews() {
        binding.imgLeft.setOnClickListener {
            backCurrent()
        }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only displays the content length, such as "15/200"; this listener does not cut
                // the text off.
                binding.tvCountTip.text = "${s.toString().length}/200"
            }

        })
        binding.tvSubmit.setOnClickListener {
            submitTopic()
        }
        binding.llAddress.setOnClickListener {

        }
        /// 图片选择
        binding.llImageAdd.setOnClickListener {
            clickOnAddImage()
        }
        binding.imageOneClose.setOnClickListener {
            clickOnDelImage(0)
        }
        binding.imageTwoClose.setOnClickListener {
            clickOnDelImage(1)
        }
        binding.imageThreeClose.setOnClickListener {
            clickOnDelImage(2)
        }
        /// 运动成绩
        binding.llDistanceTop1.visibility = View.GONE
        // These views start hidden. onCreate runs findViews before its result branch, so it can
        // show them again when a record or address applies.
        binding.llDurationTop1.visibility = View.GONE
        binding.llAddress.visibility = View.GONE
    }

    /**
     * Internal so PublishResultRunnable can call it. Finishing removes the composer so Back does
     * not return to a submitted post.
     */
    internal fun jump2SportMain(){
        startActivity(Intent(this, SportMainActivity::class.java))
        finish()
    }

    private fun showSelectImages() {
        // Every slot is cleared first so a deleted image does not linger. For example, after going
        // from two images to one, slot two ends up empty and only slot one is refilled.
        binding.imageOne.setImageURI(null)
        binding.imageTwo.setImageURI(null)
        binding.imageThree.setImageURI(null)
        for (i in imagesDatas.indices) {
            val uri = imagesDatas[i]
            when (i) {
                0 -> {
                    binding.imageOne.setImageURI(uri)
                }
                1 -> {
                    binding.imageTwo.setImageURI(uri)
                }
                2 -> {
                    binding.imageThree.setImageURI(uri)
                }
            }
        }
    }

    /**
     * Holds either the parsed response or an error text, and runs on the UI thread via
     * runOnUiThread. The two null checks are independent.
     */
    private class PublishResultRunnable(private val data: LgBaseResp?, private val err: String?, private val activity: PublishTopicActivity) : Runnable {
        override fun run() {
            if (null != data) {
                AppUtils.shared.toast(data.content)
                if (data.isSuccess) {
                    activity.jump2SportMain()
                }
            }
            if (null != err) {
                AppUtils.shared.toast(err)
            }
            // Runs in every outcome, undoing the disable done in submitTopic.
            activity.binding.tvSubmit.isClickable = true
        }

    }

    /**
     * 提交动态信息
     */
    private fun submitTopic() {
        val title = binding.etTitle.text.toString().trim()
        if (title.isNullOrEmpty()) {
            AppUtils.shared.toast("标题至少为2个字")
            return
        }
        // Length is measured after trimming, so " a " is rejected because it becomes "a" with
        // length 1.
        if (title.length<2) {
            AppUtils.shared.toast("标题至少为2个字")
            return
        }
        val content = binding.etContent.text.toString().trim()
        if (content.isNullOrEmpty()) {
            AppUtils.shared.toast("内容至少为2个字")
            return
        }
        if (content.length<2) {
            AppUtils.shared.toast("内容至少为2个字")
            return
        }
        val httpHelper = HttpHelper.shared

        val builder = MultipartBody.Builder()
        builder.addFormDataPart("terminal", "1")
        builder.addFormDataPart("channel", "android")
        // The token part is added only when the logged-in user has one.
        val token = AppHelper.shared.loginUser.token
        if (token != null) {
            builder.addFormDataPart("token", token)
        }
        builder.addFormDataPart("appVersion", AppUtils.shared.getAppVerName(this))
        if (result != null) {
            builder.addFormDataPart("sportResultId", result!!.id.toString())
        }
        builder.addFormDataPart("content",  content)
        builder.addFormDataPart("title", title)
        // Each image becomes its own "images" part, read as a local File built from the Uri's
        // path.
        for (i in imagesDatas.indices) {
            val uri = imagesDatas[i]
            val fd = File(uri.path)
            builder.addFormDataPart("images", fd.name, fd.asRequestBody("image/*".toMediaTypeOrNull()))
        }

        // Disabled before sending to block duplicate submissions until the runnable turns it back
        // on.
        binding.tvSubmit.isClickable = false
        val path = "/sportTopic/submit.jhtm"
        // Relative paths are resolved against the currently used server
        val url = if (path.startsWith("http://") || path.startsWith("https://")) path else httpHelper.useServer + path
        LzHttp.shared.reqBody(url, builder.build()) { resp ,err->
            if (null != resp) {
                try {
                    // A parse failure is caught below and reported as the exception's message
                    // instead of a response.
                    val respData: LgBaseResp? = JSONObject.parseObject(resp, object : TypeReference<LgBaseResp>() {}.type)
                    runOnUiThread(PublishResultRunnable(respData, null, this))
                } catch (e: Exception) {
                    e.printStackTrace()
                    val errMsg = e.localizedMessage
                    runOnUiThread(PublishResultRunnable(null, errMsg, this))
                }
            } else {
                // With no body, the error's text, possibly null, is passed on, and the runnable
                // then only re-enables the button.
                runOnUiThread(PublishResultRunnable(null, err?.toString(), this))
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker reply carrying data is handled. If UCrop finds no output Uri, nothing is
        // added.
        if (requestCode == code_select_image && data != null) {
            val imgUri = UCrop.getOutput(data)
            if (imgUri != null) {
                addNewSelectImage(imgUri)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPublishTopicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // An extra of any other type is treated the same as a missing one.
        val tmp = intent.getSerializableExtra("result")
        result = if (tmp !=null && tmp is LgSportResult) {
            tmp
        } else {
            null
        }
        findViews()
        // The result panel is hidden either way, while the figures below are still filled in.
        binding.llSportResult.visibility = View.GONE
        val statusH = AppUtils.shared.getStatusBarHeight(this)
        // Sizes the spacer view to the status bar height.
        binding.viewStatus.layoutParams.height = statusH
        if (null != result) {
            binding.tvKm.text = AppHelper.shared.parseMeter2Km(result!!.distance)
            binding.tvDuration.text = AppUtils.shared.formatSecond(result!!.duration)
            binding.tvPace.text = AppHelper.shared.parsePace(result!!.distance,result!!.duration)
            binding.llDistanceTop1.visibility = if (result!!.newDistanceRecord) View.VISIBLE else View.GONE
            binding.llDurationTop1.visibility = if (result!!.newDurationRecord) View.VISIBLE else View.GONE
            binding.llAddress.visibility = View.VISIBLE
            // Falls back to the start address when the end address is null or blank. If both are
            // missing, the label is empty.
            var address = result!!.endAddress ?: ""
            val startAdr = result!!.startAddress
            if (address.isBlank() && startAdr!=null) {
                address = startAdr
            }
            binding.tvAddress.text = address
        }
    }

    /// 返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val title = binding.etTitle.text.toString()
                val content = binding.etContent.text.toString()
                // Same rule as backCurrent. With nothing entered, the default key handling runs;
                // otherwise the dialog is shown and false is returned.
                return if (title.isBlank() && content.isBlank() && imagesDatas.isEmpty()) {
                    super.onKeyDown(keyCode, event)
                } else {
                    LzAlertView.show(
                        "是否退出？",
                        "退出后将无法保存当前内容，是否确定?",
                        "确定退出",
                        "继续编辑",
                        this,
                    ) {
                        if (it == 0) {
                            finish()
                        }
                    }
                    false
                }
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }


}
