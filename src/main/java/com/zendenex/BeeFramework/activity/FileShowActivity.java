/*
 * Shows a file from the public Download folder inside a TbsReaderView, and falls back to an
 * external opener when the reader cannot handle the file. onCreate builds the file path from the
 * intent's content extra, adds the reader view to the layout and calls displayFile. displayFile
 * takes the type from the file name's extension and either opens the file in the reader or hands
 * it to FileUtils.openFile and closes. onDestroy stops the reader.
 */
package com.zendenex.BeeFramework.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.external.activeandroid.util.Log;
import com.zendenex.uniteapp.util.FileUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import edu.lanmerex.uniteapp.R;

import java.io.File;

public class FileShowActivity extends BaseActivity implements
        TbsReaderView.ReaderCallback {

    /**
     * Evaluated once, when the class loads; both the file location and the reader's tempPath come
     * from it.
     */
    public static final String fileDir = Environment.getExternalStoragePublicDirectory("Download").toString();
    private String fileName;
    private ImageView back;
    private ImageView back2;
    private String filePath;
    TbsReaderView mTbsReaderView;
    LinearLayout readerViewLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_file);
        // If the extra is absent, fileName is null. The path then ends in the text null, and
        // getFileType returns an empty type.
        fileName = getIntent().getStringExtra("content");
        filePath = fileDir + File.separator + fileName;

        back = (ImageView) findViewById(R.id.top_view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back2 = (ImageView) findViewById(R.id.top_view_back2);
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity itself serves as the ReaderCallback, and its onCallBackAction ignores every
        // action.
        mTbsReaderView = new TbsReaderView(this, this);
        readerViewLayout = (LinearLayout) findViewById(R.id.tbsView);
        readerViewLayout.addView(mTbsReaderView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Called only after the reader view is in the layout, since displayFile may open the file
        // into it.
        displayFile(filePath, fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate reached the assignment.
        if (mTbsReaderView != null)
            mTbsReaderView.onStop();
    }

    @Override
    public void onCallBackAction(Integer actionType, Object param1, Object param2) {
    }

    /**
     * 打开指定路径的文件
     *
     * @param filePath 文件完整路径
     * @param fileName 文件的名称，如：“guide_document.pdf”
     */
    private void displayFile(String filePath, String fileName) {
        // 创建 TbsReader 临时文件夹
        String tbsReaderTemp = "/storage/emulated/0/TbsReaderTemp";

        // The folder is a fixed path and mkdir makes only its last level. A failure is only
        // logged, and the file is still opened.
        File bsReaderTempFile = new File(tbsReaderTemp);

        if (!bsReaderTempFile.exists()) {
            Log.d("准备创建" + tbsReaderTemp + "！！");
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir) {
                Log.e("创建" + tbsReaderTemp + "失败！！！！！");
            }
        }

        /* 加载文件 */
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // 临时目录
        bundle.putString("tempPath", fileDir);

        String type = getFileType(fileName);
        // preOpen reports whether the reader can show this extension. If it cannot, the file goes
        // to FileUtils.openFile and this screen closes right away.
        boolean result = mTbsReaderView.preOpen(type, false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        } else {
            FileUtils.openFile(this, filePath);
            finish();
        }
    }

    /**
     * 获取文件类型(后缀名)
     *
     * @param paramString 文件名
     * @return 后缀名，没有时为空串
     */
    private String getFileType(String paramString) {
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            return str;
        }

        // Example: report.v2.pdf has its last dot at index 9, so the result is pdf. A name with no
        // dot gives -1 and an empty string, and a name ending in a dot also gives an empty string.
        // Letter case is kept as is.
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }

        str = paramString.substring(i + 1);
        return str;
    }


}
