/*
 * Formats millisecond durations into a labelled clock string and starts the image and video scans
 * with one shared handler.
 */
package com.lz.album

import android.content.Context
import android.os.Handler

object LzScanAlbumUtils {

    fun timestamp2Hms(time :Long):String{

        // Rounds to the nearest second, with exactly 500 ms rounding down: 65600 ms gives s = 66,
        // which is shown as 01:06.
        val r = time % 1000 >500
        //秒
        var s = time / 1000
        if (r) s++

        val ss = if (s==0L){
            "00:00"
        }else if (s in 1L..9L){
            "00:0$s"
        }else if (s in 10L..59L){
            "00:$s"
        }else if (s in 60L..599L){
            val m = s/60
            val l = s%60
            if (l<10) "0$m:0$l" else "0$m:$l"
        }else if (s in 600L..3599L){
            val m = s/60
            val l = s%60
            if (l<10) "$m:0$l" else "$m:$l"
        }else{
            // Hours are not zero-padded: 3725000 ms gives 1:02:05.
            val h = s/3600
            val m = s%3600/60
            val l = s%60
            "$h:${if (m<10) "0$m" else "$m"}:${if (l<10) "0$l" else "$l"}"
        }

        return "时长 $ss"
    }





    fun scanAll(context : Context,handler : Handler){
        LzImagesScanner.scan(context, handler)
        LzVideosScanner.scan(context, handler)
    }

}
