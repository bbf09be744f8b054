/*
 * Shows a file from AppInfoActivity.fileDir inside a TbsReaderView, or hands it to another app
 * when the reader cannot open it. onCreate reads the "fileName" extra and builds the full path. It
 * then wires both back buttons and adds the reader view to the layout before calling displayFile,
 * because displayFile uses mTbsReaderView. onDestroy stops the reader.
 */
package edu.lanmerex.uniteapp.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.lz.common.AppUtils
import com.tencent.smtt.sdk.TbsReaderView
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import java.io.File

class FileShowActivity : LgPageActivity(), TbsReaderView.ReaderCallback {
    lateinit var mTbsReaderView: TbsReaderView
    lateinit var fileName: String
    lateinit var filePath: String
    lateinit var readerViewLayout: LinearLayout
    lateinit var back: ImageView
    lateinit var back2: ImageView

    override fun getContentId() = R.layout.activity_file_show
    override fun getNavTitle() = "文件查看"

    override fun clickOnBack() {
        finish()
    }

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {
        TODO("Not yet implemented")
    }

    /**
     * The first argument is the full path given to the reader; the second is the bare file name,
     * used only to find the extension.
     */
    private fun displayFile(trim: String, trim1: String) {
        //确保TbsReaderTemp文件夹存在
        val testDir = File("/storage/emulated/0/TbsReaderTemp")
        // A failed mkdir is only printed, and display goes on regardless.
        if (!testDir.exists()) if (!testDir.mkdir())
            print("创建/storage/emulated/0/TbsReaderTemp失败！！！！！")
        val bundle = Bundle()
        bundle.putString("filePath", trim)
        bundle.putString("tempPath", AppInfoActivity.fileDir)
        var retStr = getFileType(trim1)
        // preOpen checks whether the reader accepts this extension (null for a dotless name). If
        // not, AppUtils.openFile is tried and this screen closes.
        val bool = mTbsReaderView.preOpen(retStr, false)
        if (bool) {
            mTbsReaderView.openFile(bundle)
        } else {
            AppUtils.openFile(this, trim)
            finish()
        }
    }

    private fun getFileType(path: String): String? {
        var str = ""
        // The extension drops its dot: "report.pdf" gives "pdf". A name without a dot gives null.
        val i = path.lastIndexOf(".")
        if (i < 0)
            return null
        str = path.substring(i + 1)
        return str
    }

    @SuppressLint("SetJavaScriptEnabled", "NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the launching intent has no "fileName" extra.
        fileName = intent.getStringExtra("fileName")!!
        filePath = AppInfoActivity.fileDir + File.separator + fileName
        back = findViewById(R.id.back)
        back.setOnClickListener {
            finish()
        }
        back2 = findViewById(R.id.back2)
        back2.setOnClickListener {
            finish()
        }
        mTbsReaderView = TbsReaderView(this, this@FileShowActivity)
        readerViewLayout = findViewById(R.id.readerViewLayout)
        // -1 is MATCH_PARENT, so the reader fills the layout in both directions.
        readerViewLayout.addView(mTbsReaderView, LinearLayout.LayoutParams(-1, -1))
        displayFile(
            filePath,
            fileName
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the reader view once the activity is torn down.
        mTbsReaderView.onStop()
    }
}
