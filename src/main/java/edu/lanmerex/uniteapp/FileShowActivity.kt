/*
 * Shows a downloaded file inside this activity with a TbsReaderView, or hands it to another opener
 * when the reader can't take it. onCreate reads the "fileName" extra, builds the path under the
 * public download directory, adds the reader view to the container and then calls displayFile.
 * displayFile prepares a temp folder, checks the extension with preOpen, and either opens the file
 * in place or delegates and finishes. onDestroy stops the reader.
 */
package edu.lanmerex.uniteapp

import android.os.Bundle
import android.widget.LinearLayout
import com.lz.common.AppUtils
import com.tencent.smtt.sdk.TbsReaderView
import edu.lanmerex.uniteapp.databinding.ActivityFileShowBinding
import java.io.File

class FileShowActivity: BaseActivity(), TbsReaderView.ReaderCallback {

    lateinit var binding: ActivityFileShowBinding
    lateinit var fileName: String
    lateinit var filePath: String
    lateinit var mTbsReaderView: TbsReaderView

    private fun displayFile(filePath: String, fileName: String) {
        // The temp folder sits under getDownloadDir, not the public download directory used for
        // the file itself, and is passed to the reader as "tempPath".
        val bsReaderTemp = AppUtils.shared.getDownloadDir() + "TbsReaderTemp"
        val bsReaderTempFile = File(bsReaderTemp)

        if (!bsReaderTempFile!!.exists()) {
            val mkdir = bsReaderTempFile!!.mkdir()

            // A failed mkdir is only printed; opening still goes ahead.
            if (!mkdir) {
                print("创建/storage/emulated/0/TbsReaderTemp失败！！！！！")
            }
        }

        val localBundle = Bundle()

        localBundle.putString("filePath", filePath)
        localBundle.putString("tempPath", bsReaderTemp)

        val fileType: String? = getFileType(fileName)

        // preOpen decides by extension alone, and receives null when the name has no dot.
        val result = mTbsReaderView.preOpen(fileType, false)
        if (result) {
            mTbsReaderView.openFile(localBundle)
        } else {
            // If the reader can't open the file, another opener gets it and this screen closes
            // instead of staying empty.
            AppUtils.shared.openFile(this, filePath)
            finish()
        }
    }

    /**
     * 获取文件类型
     *
     * @param path 文件名或路径
     * @return 扩展名，没有扩展名时返回 null
     */
    private fun getFileType(path: String): String? {
        var str: String? = null
        // For example, "a.b.docx" gives "docx", "notes." gives an empty string, and "readme" gives
        // null.
        var i = path.lastIndexOf('.')
        if (i <= -1) return str
        str = path.substring(i + 1)
        return str
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFileShowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra throws here.
        fileName = intent.getStringExtra("fileName")!!
        filePath = AppUtils.shared.getPublicDownloadDir() + fileName

        binding.imgLeft.setOnClickListener {
            finish()
        }

        mTbsReaderView = TbsReaderView(this, this)
        binding.llContainer.addView(mTbsReaderView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        binding.tvTitle.text = fileName

        displayFile(filePath, fileName)
    }

    override fun onDestroy() {
        super.onDestroy()
        mTbsReaderView.onStop()
    }

    /**
     * Reader callbacks are ignored.
     */
    override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {

    }
}
