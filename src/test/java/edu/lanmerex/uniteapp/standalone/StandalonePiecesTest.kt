package edu.lanmerex.uniteapp.standalone

import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONReader
import com.alibaba.fastjson2.codec.BeanInfo
import com.alibaba.fastjson2.reader.ObjectReader
import com.alibaba.fastjson2.reader.register
import com.garsadex.sdk.base.SFEventType
import edu.lanmerex.uniteapp.util.ZipUtils
import kotlinreflect.KotlinReflectionUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.nio.file.Files

/** The Kotlin reflection helper for fastjson2, the fastjson2 register extension, the VPN SDK's event types and the zip helper. */
class StandalonePiecesTest {
    data class Pupil(val name: String, val age: Int = 7)

    class Grade(val level: Int)

    @Test
    fun dataClassConstructorAndNamesResolved() {
        val info = BeanInfo()
        KotlinReflectionUtils.resolveConstructorInfo(Pupil::class.java, info)
        assertArrayEquals(arrayOf("name", "age"), info.createParameterNames)
        assertEquals(listOf(String::class.java, Int::class.javaPrimitiveType), info.creatorConstructor!!.parameterTypes.toList())
        assertNotNull(info.markerConstructor)
        assertArrayEquals(arrayOf("name", "age"), KotlinReflectionUtils.getParameterNames(Pupil::class.java))
    }

    @Test
    fun registeredReaderIsUsedByParseObject() {
        // Reads "G3" as Grade(3); the first registration for Grade returns no earlier reader.
        val reader = object : ObjectReader<Grade> {
            override fun readObject(r: JSONReader, fieldType: Type?, fieldName: Any?, features: Long) =
                Grade(r.readString().removePrefix("G").toInt())
        }
        reader.register<Grade>()
        assertEquals(3, JSON.parseObject("\"G3\"", Grade::class.java).level)
    }

    @Test
    fun eventTypesMapBackFromTheirValues() {
        for (type in SFEventType.values()) assertEquals(type, SFEventType.valueOf(type.intValue()))
    }

    @Test
    fun zippingAMissingFileFails() {
        val dir = Files.createTempDirectory("zip").toFile()
        val present = File(dir, "a.txt").apply { writeText("a") }
        assertThrows(IOException::class.java) {
            ZipUtils.zipFiles(listOf(present.path, File(dir, "missing.txt").path), File(dir, "out.zip").path)
        }
    }
}
