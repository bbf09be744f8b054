/*
 * Gathers app-wide Android helpers behind one lazily created instance, AppUtils.shared:
 * RecyclerView setup, Glide image loading, bitmap scaling and JPEG saving, file and download-name
 * handling, system intents, brightness, dates and number formatting, toasts and commands run
 * through a su shell. The class holds no fields of its own, so the only shared state is the
 * singleton and the application context from MyApp.app, which the Glide loaders, dp2px, px2dp,
 * getDownloadDir and toast use so they need no caller context. Download names flow through
 * getFileNameAndExt, which asks the Content-Disposition, query and path parsers in turn and then
 * adds an extension from the MIME table or the path. Several members call back through shared, so
 * openFile reaches toast and the denied-permission dialog reaches jump2AppSetting. Root helpers
 * start su processes; some block until the exit status arrives and some return at once.
 */
package com.lz.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.snackbar.Snackbar
import com.lz.view.LzAlertView
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.UnsupportedEncodingException
import java.math.RoundingMode
import java.net.URLDecoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * app工具
 */
class AppUtils {
    /**
     * Shorthand for a single-column vertical list; the three short configRecycler overloads all
     * end in the four-argument version, which does the real setup.
     */
    fun configRecycler(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>){
        configRecycler(recyclerView, adapter, 1, true)
    }

    /**
     * Reads the whole file into memory through a 3 MiB buffer that is reused for every read; the
     * output stream grows as needed, so files larger than the buffer still come back complete. A
     * missing or unreadable file raises an IOException (FileNotFoundException included), which is
     * logged and turned into null.
     */
    fun file2Bytes(path: String): ByteArray? {
        val b = ByteArray(1024 * 1024 *3)
        try {
            val fis = FileInputStream(File(path))
            val bos = ByteArrayOutputStream(b.size)
            var length: Int
            // read returns how many bytes it actually filled, which can be fewer than the buffer
            // holds, so only the first length bytes are copied; -1 marks end of file.
            while (fis.read(b).also { length = it } != -1) {
                bos.write(b, 0, length)
            }
            fis.close()
            bos.close()
            return bos.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getHeadImagePath():String{
        // The number is SystemClock.currentThreadTimeMillis, the calling thread's CPU time in
        // milliseconds, not wall-clock time. getDownloadDir already ends with a separator, so
        // plain concatenation gives a valid path.
        val imageFileName = "head_" + SystemClock.currentThreadTimeMillis() + ".jpg"
        return getDownloadDir() + imageFileName
    }

    /**
     * Loads url as a bitmap into iv, decoded at a 30 dp square converted by dp2px, for example 90
     * x 90 px at density 3.0. A null iv returns before Glide is touched; Glide is bound to the
     * application context, so the request is not tied to any activity lifecycle.
     */
    fun loadAppIcon(iv: ImageView?, url: String?){
        if(iv == null)return
        Glide.with(MyApp.app.applicationContext).asBitmap().load(url).override(dp2px(30).toInt(),
            dp2px(30).toInt()).skipMemoryCache(false).into(iv)
    }

    /**
     * Scales to exactly newWidth x newHeight without keeping the aspect ratio. Example: 200x100 to
     * 100x100 uses factors 0.5 and 1.0. origin is recycled when a new bitmap is made, so callers must use only the result.
     * The exception is zero width or height, where origin is returned as is.
     */
    fun scaleBitmap(origin: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        var newBM: Bitmap
        val w = origin.width
        val h = origin.height
        if(w == 0 || h == 0) return origin
        val scaleWidth = (newWidth * 1.0f) / w
        val scaleHeight = (newHeight * 1.0f) / h
        val matrix = Matrix()
        matrix.preScale(scaleWidth, scaleHeight)
        // Filtering is on here, smoothing the scaled pixels. createBitmap can hand back origin
        // itself when the matrix changes nothing, for example 100x100 to 100x100, which is what
        // the identity check below guards against.
        newBM = Bitmap.createBitmap(origin, 0 ,0 , w, h, matrix, true)
        if (newBM !== origin) origin.recycle()
        return newBM
    }

    /**
     * Single column, scrolling vertically or horizontally as isVertical says.
     */
    fun configRecycler(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, isVertical: Boolean){
        configRecycler(recyclerView, adapter, 1, isVertical)
    }

    /**
     * Grid of column spans when column is above 1, always scrolling vertically.
     */
    fun configRecycler(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, column: Int){
        configRecycler(recyclerView, adapter, column, true)
    }

    /**
     * Builds a head_ jpg path in the app-specific Pictures folder on external storage, named with
     * the same thread CPU-time number as the no-argument version.
     */
    fun getHeadImagePath(ctx: Context):String{
        val imageFileName = "head_" + SystemClock.currentThreadTimeMillis() + ".jpg"
        return ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path + File.separator + imageFileName
    }

    /**
     * A column above 1 selects a GridLayoutManager with that span count, while 1, 0 or a negative
     * value falls back to a LinearLayoutManager; isVertical sets the scroll direction in both
     * cases.
     */
    fun configRecycler(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, column: Int, isVertical: Boolean) {
        // With no item animator, add, remove and change notifications redraw items in place
        // without the default animations.
        recyclerView.itemAnimator = null
        // Tells RecyclerView that changes in adapter content do not change its own size, so item
        // updates need not re-measure the RecyclerView itself.
        recyclerView.setHasFixedSize(true)
        if(column > 1){
            val gm = GridLayoutManager(recyclerView.context, column)
            gm.orientation = if(isVertical) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = gm
        }else{
            val m = LinearLayoutManager(recyclerView.context)
            m.orientation = if(isVertical) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = m
        }
        recyclerView.adapter = adapter
    }

    /**
     * Same as the two-argument loadAppIcon, but shows the drawable resource placeholder while
     * loading.
     */
    fun loadAppIcon(iv: ImageView?, url: String?, placeholder: Int){
        if(iv == null)return
        Glide.with(MyApp.app.applicationContext).asBitmap().load(url).override(dp2px(30).toInt(),
            dp2px(30).toInt()).skipMemoryCache(false).placeholder(placeholder).into(iv)
    }

    /**
     * Uses the same factor on both axes, with no filtering. origin is recycled when a copy is made, so
     * callers must use only the result.
     */
    fun scaleBitmap(origin: Bitmap, ratio: Float): Bitmap {
        var newBM: Bitmap
        val w = origin.width
        val h = origin.height
        val matrix = Matrix()
        matrix.preScale(ratio, ratio)
        // Example: ratio 0.5 on a 200x100 bitmap gives 100x50. With ratio 1 the matrix is the
        // identity and createBitmap may return origin itself, which the identity check below keeps
        // from being recycled.
        newBM = Bitmap.createBitmap(origin, 0, 0, w, h, matrix, false)
        if (newBM !== origin) origin.recycle()
        return newBM
    }

    /**
     * Same buffered read as the String overload, taking the File directly; IOExceptions give null.
     */
    fun file2Bytes(file: File?): ByteArray? {
        val b = ByteArray(1024 * 1024 * 3)
        try {
            val fis = FileInputStream(file)
            val bos = ByteArrayOutputStream(b.size)
            var length: Int
            while (fis.read(b).also { length = it } != -1) {
                bos.write(b, 0, length)
            }
            fis.close()
            bos.close()
            return bos.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the text after the last dot of the whole string, or null when there is no dot, the
     * dot is the first character, or it is the last one. Examples: "a.tar.gz" gives "gz", while
     * ".bashrc" and "file." give null. The result has no leading dot, unlike
     * getExtNameFromMimeType.
     */
    private fun getExtFromPath(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val dotIndex = path.lastIndexOf('.')
        return if (dotIndex > 0 && dotIndex < path.length - 1) {
            path.substring(dotIndex + 1)
        } else {
            null
        }
    }

    // 获取文件类型（MIME Type）
    private fun getMimeTypeFromPath(path: String): String? {
        if (!path.contains(".")) return null
        val ext = getExtFromPath(path)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        return mimeType ?: "*/*"
    }

    /**
     * Opens the system document picker starting in the shared Downloads folder of the primary
     * external volume; openFile uses it as its fallback. The picked document is not read back,
     * since the intent is started without asking for a result. NEW_TASK lets a non-activity
     * context start it, and when no picker exists a short toast is shown instead.
     */
    private fun openDownloadDir(ctx: Context){
        try {
            val downloadsUri = DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents",
                "primary:${Environment.DIRECTORY_DOWNLOADS}"
            )

            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*" // 支持所有文件类型
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, downloadsUri)
            }
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(ctx, "打开失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Switches the system brightness mode from automatic to manual and leaves it untouched when
     * already manual. A missing setting is logged; writing system settings requires the app to
     * hold the WRITE_SETTINGS permission.
     */
    private fun setScreenManualMode(context: Context) {
        val contentResolver = context.contentResolver
        try {
            val mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a fixed cannot-open-file dialog whose single button only dismisses it; the context
     * must be able to host a window, such as an Activity.
     */
    private fun showNoAppDialog(context: Context, filePath: String?) {
        AlertDialog.Builder(context)
            .setTitle("无法打开文件")
            .setMessage("没有找到可以打开此类型文件的应用")
            .setPositiveButton("确定", null)
            .show()
    }

    /**
     * 设置带圆角的边框
     */
    fun addBorder(view: View?, corner: Float, strokeWidth: Int, strokeColor: Int, fillColor: Int){
        // Builds a rectangle whose corner radius and stroke width are in pixels, filled with
        // fillColor. A null view still gets a drawable built, but nothing receives it.
        val gd = GradientDrawable()
        gd.setShape(GradientDrawable.RECTANGLE)
        gd.setStroke(strokeWidth, strokeColor)
        gd.setColor(fillColor)
        gd.cornerRadius = corner
        view?.background = gd
    }

    @Throws(IOException::class)
    fun appHasRoot(ctx: Context): Boolean{
        // True only when su listed this app's own APK path with exit status 0.
        return rootCommand("ls " + ctx.packageCodePath)
    }

    /**
     * Compresses to JPEG at quality 0, the lowest setting, into memory, then writes the bytes to a
     * new timestamped file from getImageSaveFile. IOExceptions from creating or writing the file
     * are not caught and reach the caller.
     */
    fun bitmap2File(bitmap: Bitmap, ctx: Context): File {
        val f = getImageSaveFile(ctx)
        f.createNewFile()
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos)
        val fos = FileOutputStream(f)
        val buffer: ByteArray = bos.toByteArray()
        fos.write(buffer)
        fos.close()
        return f
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; compare callPhone.
     */
    fun callJump(mobile: String, activity: Activity) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$mobile")
        activity.startActivity(intent)
    }

    /**
     * ACTION_CALL places the call right away and needs the CALL_PHONE permission granted at run
     * time.
     */
    fun callPhone(mobile: String, activity: Activity) {
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        intent.data = Uri.parse("tel:$mobile")
        activity.startActivity(intent)
    }

    /**
     * A missing APP_CHANNEL comes back from getAppChannel as "", so it counts as not official.
     */
    fun channelIsOfficial(ctx: Context): Boolean {
        return "official" == shared.getAppChannel(ctx)
    }

    fun copyStr(str: String, ctx: Context) {
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Label" is only the clip's description; the copied content is str as plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", str))
    }

    /**
     * 计算两个时间差，返回的是的天数
     */
    fun daysNumBetween(beginDate: Date, endDate: Date): Int {
        val beginCal = Calendar.getInstance()
        beginCal.time = beginDate
        val endCal = Calendar.getInstance()
        endCal.time = endDate
        // Whole 24-hour periods between the two instants, truncated: 47 hours gives 1, 49 hours
        // gives 2. The divisor 86,400,000 fits in an Int.
        val between_days = (endCal.timeInMillis - beginCal.timeInMillis) / (1000 * 3600 * 24)

        // Moving endCal back by those periods plus one more day and then comparing day of month
        // detects a leftover part-day that crossed midnight. Example: begin day 1 at 10:00 and end
        // day 3 at 09:00 give 1 period; endCal lands on day 1 at 09:00, the days match, so the
        // result is 2. Begin day 1 at 10:00 and end day 3 at 11:00 give 2 periods; endCal lands on
        // the previous month's last day, so the result stays 2. Two times on the same day give 0.
        endCal.add(Calendar.DAY_OF_MONTH, -between_days.toInt())
        endCal.add(Calendar.DAY_OF_MONTH, -1)

        val isSameDay = (beginCal.get(Calendar.DAY_OF_MONTH) == endCal.get(Calendar.DAY_OF_MONTH))
        return if (isSameDay) (between_days.toInt() + 1) else between_days.toInt()
    }

    /**
     * Multiplies by the display density, e.g. 30 dp at density 3.0 gives 90f; px2dp is the
     * inverse.
     */
    fun dp2px(dip: Int): Float {
        val scale = MyApp.app.applicationContext.resources.displayMetrics.density
        return (dip * scale )
    }

    /**
     * Month and weekday names come out in Chinese because of Locale.CHINESE. An invalid pattern
     * throws from the SimpleDateFormat constructor, which sits before the try, so only errors
     * raised while formatting become an empty string.
     */
    fun formatDate(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINESE)
        return try {
            sdf.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Splits a second count into hours, minutes and seconds, each padded to two digits; hours
     * appear only when above zero and are not wrapped. Examples: 3725 gives h=1, m=2, s=5, so
     * "01:02:05"; 125 gives "02:05"; 360000 gives "100:00:00".
     */
    fun formatSecond(allSecond: Int): String {
        val s = (allSecond % 60) // 秒
        val allMinute = (allSecond / 60) // 总分
        val m = (allMinute % 60) // 分
        val h = (allMinute / 60) // 小时

        val hour: String = if (h < 10) "0$h" else h.toString()+""
        val minute: String = if (m < 10) "0$m" else m.toString()+""
        val second: String = if (s < 10) "0$s" else s.toString()+""

        return if(h > 0) "$hour:$minute:$second" else "$minute:$second"
    }

    /**
     * 获取AndroidManifest>Meta节点数据
     */
    fun getAppChannel(ctx: Context): String {
        try {
            // With no meta-data at all, metaData is null and the resulting exception is caught
            // like any other, so every failure yields "".
            val appInfo = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            return appInfo.metaData.getString("APP_CHANNEL") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取app包名列表
     */
    fun getAppPackageItems(context: Context): ArrayList<HashMap<String, Any>>? {
        // Returns one map per installed package visible to this app, with the keys listed above
        // the companion object; the list is never null. The Log filter only hides com.huawei and
        // com.android packages from the log, they are still added to the result.
        val pm = context.packageManager
        val result: ArrayList<HashMap<String, Any>> = arrayListOf()
        // 获取系统中安装的所有软件信息
        val appPackageItems = pm.getInstalledPackages(0)
        for (p in appPackageItems) {
            val m = hashMapOf<String, Any>()
            m["appimage"] = p.applicationInfo.loadIcon(pm) // 设置图标
            m["packageName"] = p.packageName // 设置包名
            m["versionCode"] = p.versionCode // 设置版本号
            m["versionName"] = p.versionName ?: "" // 设置版本名
            m["appName"] = p.applicationInfo.loadLabel(pm).toString() // 设置软件名称
            result.add(m)
            if (!(p.packageName.startsWith("com.huawei") || p.packageName.startsWith("com.android"))) {
                Log.i(TAG, "------------应用名称：" + m["appName"] + " 包名： " + p.packageName)
            }
        }
        return result
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVerCode(ctx: Context): Int {
        val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        return packageInfo.versionCode
    }

    fun getAppVerName(ctx: Context): String {
        val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        return packageInfo.versionName
    }

    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    fun getDeviceManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * Prefers the app-specific Downloads folder on external storage and falls back to internal
     * filesDir when that folder is null; either way the path ends with a separator, so callers
     * append a bare file name. saveDir is built before the check but returned only when
     * appStorageDir is non-null.
     */
    fun getDownloadDir(): String {
        val context = MyApp.app.applicationContext
        val appStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val saveDir = appStorageDir?.path + File.separator
        return if (appStorageDir != null) {
            saveDir
        } else {
            context.filesDir.path + File.separator
        }
    }

    /**
     * 获取扩展名（从文件名提取）
     */
    fun getExtFromFileName(str: String): String? {
        // Takes the text after the last dot and lowercases it with the default locale, with no
        // leading dot: "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", and "file." gives "". A
        // string with no dot gives null.
        if(!str.contains(".")) return null
        return str.split(".").last().lowercase(Locale.getDefault())
    }

    // 根据 MIME 类型确定扩展名
    fun getExtNameFromMimeType(mimeType: String?): String? {
        // The lookup is exact after lowercasing, so "IMAGE/PNG" maps to ".png" but a type with
        // parameters such as "text/plain; charset=utf-8" maps to null. Every returned value starts
        // with a dot.
        if (mimeType.isNullOrEmpty()) { return null }
        val extension = when (mimeType.lowercase(Locale.getDefault())) {
            // image
            "image/jpeg" -> ".jpg"
            "image/png" -> ".png"
            "image/gif" -> ".gif"
            "image/webp" -> ".webp"
            "image/svg+xml" -> ".svg"
            "image/bmp" -> ".bmp"
            // text
            "text/html" -> ".html"
            "text/css" -> ".css"
            "text/javascript" -> ".js"
            "text/plain" -> ".txt"
            // video
            "video/mp4" -> ".mp4"
            "video/x-msvideo" -> ".avi"
            // application
            "application/pdf" -> ".pdf"
            "application/vnd.android.package-archive" -> ".apk"
            "application/msword" -> ".doc"
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> ".docx"
            "application/vnd.ms-excel" -> ".xls"
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> ".xlsx"
            "application/vnd.ms-powerpoint" -> ".ppt"
            "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> ".pptx"
            "application/zip" -> ".zip"
            "application/x-rar-compressed" -> ".rar"
            "application/x-tar" -> ".tar"
            "application/gzip" -> ".gz"
            "application/json" -> ".json"
            "application/xml" -> ".xml"
            // audio
            "audio/mpeg" -> ".mp3"
            "audio/wav" -> ".wav"
            else -> null
        }
        return extension
    }

    /**
     * 获取文件类型和扩展名
     */
    fun getFileNameAndExt(url: String?, contentDisposition: String?, mimeType: String?): String? {
        // 尝试从 Content-Disposition 获取文件名
        var fileName = getFileNameFromContentDisposition(contentDisposition)
        //从url获取文件名
        val queryFileNameStr = getFileNameFromQuery(url)
        val pathFileNameStr = getFileNameFromLastPath(url)
        // Name priority is Content-Disposition, then a filename or name query parameter, then the
        // last path segment; an empty string counts as missing at each step.
        if (fileName.isNullOrEmpty()){
            fileName = if (!queryFileNameStr.isNullOrEmpty()){
                queryFileNameStr
            }else if (!pathFileNameStr.isNullOrEmpty()){
                pathFileNameStr
            }else {
                null
            }
        }
        // 如果无法获取文件名，使用默认名称
        if (fileName.isNullOrEmpty()) {
            // The date fallback has no dot, so it always goes on to the extension step below.
            fileName = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        }
        // 已带扩展名则直接返回
        if(fileName!!.contains(".")) {
            return fileName
        }
        var extStr: String? = getExtNameFromMimeType(mimeType)
        val pathExt = getExtFromPath(pathFileNameStr)
        if (extStr.isNullOrEmpty()) {
            extStr = pathExt
        }
        return if (extStr.isNullOrEmpty()) {
            null
        } else {
            fileName + "." + extStr.removePrefix(".")
        }
    }

    /**
     * 从 Content-Disposition 中提取文件名
     */
    fun getFileNameFromContentDisposition(contentDisposition: String?): String? {
        if (contentDisposition.isNullOrEmpty()) {
            return null
        }
        // 常见模式:
        // filename="file.txt"
        // filename=file.txt
        // filename*=UTF-8''Hello%20World.txt (RFC 5987)
        // Regex 尝试匹配这些模式
        val patterns = listOf(
            """filename\*=UTF-8''([^;]+)""".toRegex(), // RFC 5987 优先
            """filename="([^"]+)"""".toRegex(),       // 标准带引号
            """filename=([^;]+)""".toRegex()            // 无引号 (可能包含空格，最后匹配)
        )
        // Patterns are tried in list order and the first match anywhere in the header wins, so
        // filename* beats a plain filename in the same header. Example: attachment; filename="a
        // b.pdf" gives "a b.pdf" through the quoted pattern, while attachment;
        // filename=report.pdf; size=3 falls to the last pattern, which stops at the semicolon,
        // giving "report.pdf".
        for (pattern in patterns) {
            val match = pattern.find(contentDisposition)
            if (match != null) {
                // group(0) 是整个匹配 (例如 filename=xxx)
                // group(1) 是捕获的组 (例如 xxx)
                val value = match.groupValues[1]
                // The RFC 5987 form is percent-encoded UTF-8 and is decoded; "+" stays literal.
                return if (pattern === patterns[0]) {
                    // Example: Hello%20World.txt decodes to "Hello World.txt". A malformed percent
                    // escape makes decode throw, and runCatching then returns the undecoded text.
                    runCatching { URLDecoder.decode(value.replace("+", "%2B"), "UTF-8") }.getOrDefault(value)
                } else value
            }
        }
        return null
    }

    fun getFileNameFromLastPath(url: String?): String? {
        if (url.isNullOrEmpty()) { return null }
        return try {
            // 先去除查询参数和 fragment
            var path = url
            // 替换 ? 后的部分
            var queryPos = path.indexOf('?')
            if (queryPos != -1) {
                path = path.substring(0, queryPos)
            }
            // 替换 # 后的部分
            val fragmentPos = path.indexOf('#')
            if (fragmentPos != -1) {
                path = path.substring(0, fragmentPos)
            }
            // 去除末尾斜杠
            if (path.endsWith("/")) {
                path = path.substring(0, path.length - 1)
            }
            // 提取最后一部分
            val lastSlashPos = path.lastIndexOf('/')
            val fileName = if (lastSlashPos != -1) {
                path.substring(lastSlashPos + 1)
            } else {
                path // 没有斜杠，整个路径就是文件名
            }

            fileName
        } catch (e: Exception) {
            null
        }
    }

    fun getFileNameFromQuery(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        try {
            // Scans query parameters in order and returns the first whose key is filename or name,
            // ignoring case, URL-decoded: "...?id=3&Name=a%20b.txt" gives "a b.txt". A + in the
            // value becomes a space here, unlike the filename* branch above. Parameters without =
            // are skipped; no query, no match or a decoding error all give null.
            val questionMarkIndex = url.indexOf('?')
            if (questionMarkIndex == -1) {
                return null // 没有查询参数
            }
            val queryString = url.substring(questionMarkIndex + 1)
            val params = queryString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (param in params) {
                val index = param.indexOf('=')
                if (index != -1) {
                    val key = param.substring(0, index)
                    val value = param.substring(index + 1)
                    if (key.equals("filename", ignoreCase = true) || key.equals("name", ignoreCase = true)) {
                        // URL 解码 (可能值本身包含 %XX)
                        return URLDecoder.decode(value, "UTF-8")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    fun getImageSaveFile(ctx: Context): File {
        // Names use wall-clock milliseconds. The file is not created here.
        val imageFileName = "zafu_" + System.currentTimeMillis() + ".jpg"
        // The file lands in getOutputDirectory: the first external media directory when it exists,
        // internal storage otherwise.
        return File(getOutputDirectory(ctx), imageFileName)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getMetaData(key: String, ctx: Context): String? {
        // Returns null when the key is absent from the meta-data.
        val appInfo = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return appInfo.metaData.getString(key)
    }

    fun getNoMoreThanTwoDigits(number: Double): String {
        // Pattern 0.## keeps at most two decimals and drops trailing zeros, and FLOOR rounds
        // toward negative infinity: 3.456 gives "3.45", 2.0 gives "2", -1.234 gives "-1.24". The
        // decimal separator follows the default locale.
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number) // 最多保留两位小数
    }

    /**
     * Only the first entry of externalMediaDirs is considered, and it is used only if it already
     * exists on disk.
     */
    fun getOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        val mediaDir = context.externalMediaDirs.firstOrNull()
        // externalMediaDirs can be empty, or its entries null, when storage is unavailable, which is
        // why the internal filesDir fallback exists.
        return if (mediaDir != null && mediaDir.exists()) mediaDir else appContext.filesDir
    }

    fun getPublicDownloadDir(): String? {
        return try {
            // Falls back to the app's own download directory when the platform returns null. Any
            // exception shows a toast with its message, or a storage-permission hint when the
            // message is null, and yields null.
            val publicDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (publicDownload != null) publicDownload.path + File.separator else getDownloadDir()
        } catch (e: Exception){
            e.printStackTrace()
            shared.toast(e.message ?: "app存储权限没开，请打开相关权限")
            null
        }
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        // Pixel size from the default display through the deprecated Display getters;
        // getScreenWidth works the same way.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.height
    }

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.width
    }

    fun getStatusBarHeight(ctx: Context): Int {
        val resources: Resources = ctx.resources
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getSystemLanguage(): String {
        return Locale.getDefault().language
    }

    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getValueByNameInUrlStr(url: String, name: String): String? {
        var new = if (url.contains(name)){
            val pm = url.subSequence(url.indexOf("?") + 1, url.length)
            pm.split("&").find { it.contains(name) }?.replace("$name=", "") ?: ""
        }else{
            url.substring(url.lastIndexOf("/") + 1, url.length)
        }
        try {
            new = URLDecoder.decode(new, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return new
    }

    fun getWeekOfDate(dt: Date): Int {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; after subtracting one it
        // indexes weekDays, so Sunday maps to 7 and Monday to 1. The w < 0 guard keeps the index
        // in range.
        val weekDays = intArrayOf(7, 1, 2, 3, 4, 5, 6)
        val cal = Calendar.getInstance()
        cal.time = dt
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0) w = 0
        return weekDays[w]
    }

    fun getWeekStrOfDate(dt: Date): String {
        // getWeekOfDate returns 1 to 7 with Monday as 1, so each value has its own Chinese weekday
        // name.
        return when (getWeekOfDate(dt)) {
            1 -> "星期一"
            2 -> "星期二"
            3 -> "星期三"
            4 -> "星期四"
            5 -> "星期五"
            6 -> "星期六"
            7 -> "星期天"
            else -> ""
        }
    }

    fun hideKeyboard(view: View) {
        // Uses the view's window token, so the view must be attached to a window.
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 安装和打开app
     */
    fun installAppAndOpenByCmd(path: String, packageName: String, activityName: String) {
        // "&&" starts the activity only if pm install succeeded. An exit is written so the shell
        // ends afterwards, but nothing waits, so this returns without a result.
        val cmd = "pm install -r $path && am start -n $packageName/$activityName\n"
        try {
            // Needs su on the device; -r lets pm replace an already installed package.
            val process = Runtime.getRuntime().exec("su")
            val dos = DataOutputStream(process.outputStream)
            dos.writeBytes(cmd)
            dos.writeBytes("exit\n")
            dos.flush()
            dos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 安装
     */
    fun installAppByUser(apkPath: String?, ctx: Context) {
        try {
            val file = File(apkPath)
            if (!file.exists()) {
                return
            }
            //打开安装包
            val install = Intent(Intent.ACTION_VIEW)
            //设置apk文件的路径和文件类型的url
            var uriFile: Uri? = null
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared in the manifest; a file outside that provider's configured paths makes
            // getUriForFile throw, which is caught and logged like any other exception.
            uriFile = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
            // 授予目录临时共享权限
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            install.setDataAndType(uriFile, "application/vnd.android.package-archive")
            ctx.startActivity(install) //启动安装
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检测定位是否开启
     */
    fun isLocationEnable(ctx: Context): Boolean {
        // True when either the GPS or the network provider is enabled; the run block only groups
        // the two checks.
        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var locationGPS = false
        var locationNetwork = false
        run {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationGPS = true
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationNetwork = true
            }
        }
        return locationGPS || locationNetwork
    }

    /**
     * 跳转应用设置
     */
    fun jump2AppSetting(ctx: Context){
        // Opens this app's details page in system settings, where the user can change permissions;
        // showPermanentlyDeniedDialog leads here.
        val uri = Uri.parse("package:" + ctx.packageName)
        ctx.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
    }

    fun loadCircleNetImage(iv: ImageView?, url: String?) {
        if(iv == null)
            return
        // skipMemoryCache(true) makes every load bypass Glide's in-memory cache; CircleCrop crops
        // the bitmap to a circle.
        Glide.with(MyApp.app.applicationContext).asBitmap().load(url).transform(CircleCrop())
            .skipMemoryCache(true).into(iv)
    }

    fun loadNetImage(iv: ImageView?, url: String?, corner: Int = 0) {
        if(iv == null) return
        // Any positive corner picks the rounded branch, which center-crops and then rounds with a
        // 16 px radius; 0 or less loads the image without cropping.
        if(corner > 0){
            val roundedCorners = RoundedCorners(
                16, // 半径
            )
            Glide.with(MyApp.app.applicationContext).asBitmap().load(url).centerCrop().transform(roundedCorners).into(iv)
        }else{
            Glide.with(MyApp.app.applicationContext).asBitmap().load(url).skipMemoryCache(false).into(iv)
        }
    }

    fun openAppByCmd(packageName: String, activityName: String) {
        // Same pattern as installAppAndOpenByCmd: the shell exits after the command and nothing
        // waits for the result.
        val cmd = " am start -n $packageName/$activityName\n"
        try {
            val process = Runtime.getRuntime().exec("su")
            val dos = DataOutputStream(process.outputStream)
            dos.writeBytes(cmd)
            dos.writeBytes("exit\n")
            dos.flush()
            dos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun openFile(context: Context, filePath: String) {
        try {
            val file = File(filePath)
            val mimeType = getMimeTypeFromPath(filePath)
            val intent = Intent(Intent.ACTION_VIEW)
            val sdkVersion = Build.VERSION.SDK_INT
            // The file is shared through the same FileProvider authority as installAppByUser, with
            // the read grant below letting the receiving app open it.
            val uri: Uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            intent.setDataAndType(uri, mimeType)
            // 授予临时读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // 从非Activity上下文启动需要
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // 不交给浏览器打开
            if (sdkVersion >= Build.VERSION_CODES.R) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
            }
            // The chooser carries its own NEW_TASK flag, because it is the intent actually started
            // from a possibly non-activity context.
            val chooser = Intent.createChooser(intent, "选择应用打开文档")
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // resolveActivity returning null means no app can handle the chooser, which gives a
            // toast instead of an exception.
            if (chooser.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
            } else {
                shared.toast("没有找到文件管理器")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, such as FileProvider rejecting the path, falls back to the Downloads
            // picker.
            openDownloadDir(context)
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles the URI; nothing here
     * catches it.
     */
    fun openUrlStr(str: String, activity: Activity) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(str)
        activity.startActivity(intent)
    }

    fun parse2Date(dateStr: String, formatStr: String): Date? {
        // Returns null on a parse failure. SimpleDateFormat is lenient by default, so out-of-range
        // fields roll over instead of failing, and only the leading part of dateStr has to match.
        // An invalid pattern throws from the constructor, which sits outside the try.
        val sdf = SimpleDateFormat(formatStr, Locale.getDefault())
        return try {
            sdf.parse(dateStr)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun px2dp(px: Int): Float {
        val scale = MyApp.app.applicationContext.resources.displayMetrics.density
        // Divides by density, e.g. 90 px at density 3.0 gives 30f.
        return (px / scale )
    }

    /**
     * 重启app
     */
    fun restartApp(context: Context) {
        // Posts to the main looper with a 100 ms delay, so it can be called from any thread. The
        // launch intent starts with CLEAR_TOP and NEW_TASK and then the current process is killed;
        // the !! throws if the package has no launcher activity.
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            android.os.Process.killProcess(android.os.Process.myPid())
        }, 100)
    }

    /**
     * 用root权限重启app
     */
    fun restartAppByRoot(packageName: String, activityName: String): Boolean {
        var process: Process? = null
        val cmd = " am start -n $packageName/$activityName \n"
        var b = false
        try {
            // Runs am start directly, without su, and blocks until it exits; exit status 0 gives
            // true, and the process is destroyed in every case.
            process = Runtime.getRuntime().exec(cmd)
            b = process.waitFor() == 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }
        return b
    }

    fun restartDevice() {
        try {
            // Neither waits nor reads a result; exec returns as soon as the process starts.
            Runtime.getRuntime().exec("su -c reboot")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Command 命令
     * Boolean true 成功 false 失败
     */
    @Throws(IOException::class)
    fun rootCommand(cmd: String): Boolean {
        var process: Process? = null
        var os: DataOutputStream? = null
        var result = false
        try {
            // Sends the command and an exit line to one su shell and blocks the calling thread
            // until the shell ends. The shell exits with the status of the last command, so true
            // means cmd exited with 0. Exceptions inside are logged and give false; only an
            // IOException from closing the stream in finally can leave the method.
            process = Runtime.getRuntime().exec("su")
            os = DataOutputStream(process.outputStream)
            os.writeBytes("$cmd\n")
            os.writeBytes("exit\n")
            os.flush()
            result = process.waitFor() == 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            os?.close()
            process?.destroy()
        }
        return result
    }

    /**
     * 保存图片到本地并通知图库更新
     */
    fun savePictureRefresh(file: File, bitmap: Bitmap, ctx: Context) {
        try {
            //先将其保存至本地sd上面
            val bufferedOutputStream = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream)
            bufferedOutputStream.flush()
            bufferedOutputStream.close()
            // 最后通知图库更新
            MediaStore.Images.Media.insertImage(ctx.contentResolver, file.absolutePath, file.name, null)
            val intent =
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${file.path}"))
            ctx.sendBroadcast(intent)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun saveToFile(toFile: File?, bitmap: Bitmap) {
        try {
            //先将其保存至本地sd上面
            val bufferedOutputStream = BufferedOutputStream(FileOutputStream(toFile))
            // Same full-quality JPEG write as savePictureRefresh without the gallery update;
            // errors are only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream)
            bufferedOutputStream.flush()
            bufferedOutputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun sendMsg(mobile: String, activity: Activity) {
        val intent = Intent()
        intent.action = Intent.ACTION_SENDTO
        // SENDTO with smsto opens a messaging app with the recipient filled in; nothing is sent by
        // this call.
        intent.data = Uri.parse("smsto:$mobile")
        activity.startActivity(intent)
    }

    fun setBrightness(activity: Activity, vv: Float) {
        val layout: WindowManager.LayoutParams = activity.window.attributes
        var value = vv

        // Affects only this window. Negative values become 0.5 and values above 1 become 1, so
        // -0.2 gives 0.5 and 1.7 gives 1; since every negative value is replaced, this method
        // cannot set the window back to follow the system level.
        if (value < 0) {
            value = 0.5f
        } else if (value > 1) {
            value = 1f
        }

        layout.screenBrightness = value
        activity.window.attributes = layout
    }

    /**
     * 设置系统亮度值
     */
    fun setSysBrightness(context: Context, brightness: Int) {
        // Automatic mode is turned off first so the value written next is not replaced by
        // automatic adjustment. SCREEN_BRIGHTNESS is usually in the range 0 to 255, and writing it
        // needs WRITE_SETTINGS.
        val contentResolver = context.contentResolver
        //1、关闭系统亮度自动调节模式
        setScreenManualMode(context)
        //2、设置系统亮度
        android.provider.Settings.System.putInt(contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness)
    }

    fun showKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, 0)
    }

    /**
     * 拒绝之后的提示弹窗
     */
    fun showPermanentlyDeniedDialog(ctx: Context, message: String = "请检查存储、相机和定位等权限，缺少会导致部分功能无法正常使用哦，跳转并手动修改权限？") {
        val alertView = LzAlertView(ctx)
        // Only callback value 1 opens the app settings page; with outside dismiss and outside
        // touch turned off, the user must answer through a button.
        alertView.setData("缺少相关权限", message, "取消", "确定") { i ->
            if(i == 1){
                shared.jump2AppSetting(ctx)
            }
        }
        alertView.setOutSideDismiss(false)
        alertView.setOutSideTouchable(false)
        alertView.showPopupWindow()
    }

    fun sleepToRestartApp(packageName: String, activityName: String) {
        var process: Process? = null
        // sleep counts seconds, so the activity starts about 2200 s, or 36 min 40 s, later, while
        // this method returns right away.
        val cmd = "sleep 2200; am start -n $packageName/$activityName \n"
        try {
            process = Runtime.getRuntime().exec("su")
            val dos = DataOutputStream(process.outputStream)
            dos.writeBytes(cmd)
            dos.writeBytes("exit\n")
            dos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The shell is released on a background thread once the delayed command has run.
            process?.let { p -> Thread { p.waitFor(); p.destroy() }.start() }
        }
    }

    fun snack(msg: String, view: View){
        // Long duration with a black background; view must sit in a hierarchy that Snackbar can
        // find a parent in.
        val snackBar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
        snackBar.setBackgroundTint(Color.BLACK)
        snackBar.show()
    }

    fun systemHasRoot(): Boolean {
        var process: Process? = null
        var result: Boolean = false
        try {
            // Starts su and closes its input at once, so the shell reads end of input and exits;
            // status 0 counts as root. When su is missing, exec throws and the result stays false.
            // The call blocks until su ends.
            process = Runtime.getRuntime().exec("su")
            val os = PrintWriter(process.outputStream)
            os.flush()
            os.close()
            result = process.waitFor() == 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }
        return result
    }

    fun toast(msg: String) {
        // Builds a custom-view toast from v_toast_my with the app context, so it works without an
        // activity. addBorder gives the title a 10 px rounded black border and black fill, and the
        // toast is centered on screen.
        val toast = (Toast(MyApp.app.applicationContext))
        val layout: View = LayoutInflater.from(MyApp.app.applicationContext).inflate(R.layout.v_toast_my, null, false)
        val tv = layout.findViewById<TextView>(R.id.tv_title)
        tv.text = msg
        toast.view = layout
        shared.addBorder(tv, 10f, 1, Color.BLACK, Color.BLACK)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    fun toastDeveloping() {
        toast("努力开发中.敬请期待")
    }

    fun uninstallAppByCmd(packageName: String): Boolean {
        var process: Process? = null
        var writer: PrintWriter? = null
        var result = false
        try {
            // Runs pm uninstall through su and blocks until the shell ends; true only for exit
            // status 0.
            process = Runtime.getRuntime().exec("su")
            writer = PrintWriter(process.outputStream)
            writer.println("pm uninstall $packageName")
            writer.flush()
            writer.close()
            val execResult = process.waitFor()
            result = execResult == 0
            Log.i(TAG, "静默安装返回值：$execResult")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            writer?.close()
            process?.destroy()
        }
        return result
    }

    /**
     * ACTION_DELETE opens the system confirmation screen, so the user decides whether the package
     * is removed.
     */
    fun uninstallAppByUser(packageName: String, ctx: Context){
        //拿到卸载应用的url
        val packageURI = Uri.parse("package:$packageName")
        //创建一个Intent
        val intent = Intent()
        //设置Action参数
        intent.action = Intent.ACTION_DELETE
        //将数据添加到Intent中
        intent.data = packageURI
        //启动Activity
        ctx.startActivity(intent)
    }

    //appimage: Drawable
    //packageName: String
    //versionCode: Int
    //versionName: String
    //appName: String
    companion object{
        /**
         * Log tag used by getAppPackageItems and uninstallAppByCmd.
         */
        const val TAG = "AppUtils"

        /**
         * Created on first access under a lock and reused afterwards; members such as toast,
         * getPublicDownloadDir and openFile call back through this same instance.
         */
        val shared by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppUtils()
        }
    }
}
