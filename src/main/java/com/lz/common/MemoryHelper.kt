/*
 * Takes a snapshot of the current process's memory with Debug.getMemoryInfo and formats it as one
 * line of "name=valueMB" pairs. The shared instance reuses one MemoryInfo and one StringBuilder
 * across calls, so calls on it should not overlap. Any exception yields an empty string.
 */
package com.lz.common

import android.os.Debug
import kotlin.LazyThreadSafetyMode

class MemoryHelper {
    
    private var sb: StringBuilder = StringBuilder()
    private var memoryInfo: Debug.MemoryInfo? = null
    private var javaHeap: Double = 0.0
    private var nativeHeap: Double = 0.0
    private var code: Double = 0.0
    private var stack: Double = 0.0
    private var graphics: Double = 0.0
    private var privateOther: Double = 0.0
    private var system: Double = 0.0
    private var swap: Double = 0.0
    private var total: Double = 0.0
    
    companion object {

        val shared by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED){
            MemoryHelper()
        }

        const val TAG = "MemoryHelper"
    }
    
    /**
     * getMemoryStat gives kilobytes as text, and dividing by 1024 gives megabytes: "20480" becomes
     * 20.0.
     */
    fun getInfo(): String {
        try {
            if (memoryInfo == null) {
                memoryInfo = Debug.MemoryInfo()
            }
            // Clearing the builder keeps the last report from being prepended, and the zeroed
            // fields stay at zero if a read below throws.
            sb.clear()
            javaHeap = 0.0
            nativeHeap = 0.0
            code = 0.0
            stack = 0.0
            graphics = 0.0
            privateOther = 0.0
            system = 0.0
            swap = 0.0
            total = 0.0
            Debug.getMemoryInfo(memoryInfo)
            val java = 1024
            javaHeap = memoryInfo!!.getMemoryStat("summary.java-heap").toDouble() / java
            nativeHeap = memoryInfo!!.getMemoryStat("summary.native-heap").toDouble() / java
            code = memoryInfo!!.getMemoryStat("summary.code").toDouble() / java
            stack = memoryInfo!!.getMemoryStat("summary.stack").toDouble() / java
            graphics = memoryInfo!!.getMemoryStat("summary.graphics").toDouble() / java
            privateOther = memoryInfo!!.getMemoryStat("summary.private-other").toDouble() / java
            system = memoryInfo!!.getMemoryStat("summary.system").toDouble() / java
            swap = memoryInfo!!.getMemoryStat("summary.total-swap").toDouble() / java
            // total adds only the Java heap, native heap, code and stack, so graphics, private
            // other, system and swap are left out of it; 20 + 15 + 8 + 1 gives 44.0.
            total = javaHeap + nativeHeap+ code+ stack
            sb.run {
                append("total=").append(total).append("MB ")
                append("javaHeap=").append(javaHeap).append("MB ")
                append("nativeHeap=").append(nativeHeap).append("MB ")
                append("code=").append(code).append("MB ")
                append("stack=").append(stack).append("MB ")
                append("graphics=").append(graphics).append("MB ")
                append("privateOther=").append(privateOther).append("MB ")
                append("system=").append(system).append("MB ")
                append("swap=").append(swap).append("MB ")
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
