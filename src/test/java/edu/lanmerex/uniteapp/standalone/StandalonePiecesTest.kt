package edu.lanmerex.uniteapp.standalone

import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONReader
import com.alibaba.fastjson2.codec.BeanInfo
import com.alibaba.fastjson2.reader.ObjectReader
import com.alibaba.fastjson2.reader.register
import com.garsadex.sdk.base.SFEventType
import kotlinreflect.KotlinReflectionUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import java.lang.reflect.Type

/** The Kotlin reflection helper for fastjson2, the fastjson2 register extension and the VPN SDK's event types. */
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
}
