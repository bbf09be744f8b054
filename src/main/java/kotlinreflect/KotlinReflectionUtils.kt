/*
 * Reflection helpers that pick the constructor fastjson2 should use for a Kotlin class and recover
 * its parameter names. resolveConstructorInfo combines BeanUtils constructors with kotlin-reflect
 * and writes the marker constructor, creator constructor and parameter names into the given
 * BeanInfo. getParameterNames reaches kotlin-reflect only through handles looked up by name at run
 * time, caches them in volatile fields and returns null once reflection has failed. The find
 * methods choose among plain Java constructors, and isKotlinClass tests for the Kotlin Metadata
 * annotation. The cached handles and failure flags are shared by all callers, and nothing here
 * resets them.
 */
package kotlinreflect

import com.alibaba.fastjson2.codec.BeanInfo
import com.alibaba.fastjson2.util.BeanUtils
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import kotlin.Metadata
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter

object KotlinReflectionUtils {

    /**
     * Cached on first use by isKotlinClass; metadataLookupFailed stops further attempts if loading
     * it throws.
     */
    @Volatile
    var metadataClass: Class<out Annotation>? = null
    @Volatile
    var metadataLookupFailed: Boolean = false
    /**
     * Set by any failed lookup in getParameterNames, which then skips the remaining lookups.
     */
    @Volatile
    var kotlinReflectFailed: Boolean = false
    @Volatile
    var kClassConstructor: Constructor<*>? = null
    @Volatile
    var getConstructorsMethod: Method? = null
    @Volatile
    var getParametersMethod: Method? = null
    @Volatile
    var getNameMethod: Method? = null
    /**
     * Set when reflecting inside getParameterNames throws, after which every later call returns
     * null at once.
     */
    @Volatile
    var reflectionFailed: Boolean = false

    const val version = 2

    /**
     * A constructor is considered only if its parameter count equals the size of the existing
     * createParameterNames, or any constructor when there are none.
     */
    fun resolveConstructorInfo(c: Class<*>, beanInfo: BeanInfo) {
        val paramNames = beanInfo.createParameterNames
        var largest: Constructor<*>? = null
        var largestLen = 0
        var largestParams: List<KParameter>? = null

        for (constructor in BeanUtils.getConstructor(c)) {
            var match: Boolean
            if (paramNames == null) {
                match = true
            } else {
                val size = constructor.parameterCount
                match = size == paramNames.size
            }

            if (match) {
                // 末尾两个参数为int和DefaultConstructorMarker的是默认参数构造器
                val parameterTypes = constructor.parameterTypes
                val parameterCount = constructor.parameterCount
                // Needs more than two parameters, so at least one real one; e.g. types (String,
                // int, DefaultConstructorMarker) become the marker constructor and never the
                // creator. If several match, the last one seen is kept.
                if (parameterCount > 2
                    && parameterTypes[parameterCount - 2] == Int::class.javaPrimitiveType
                    && parameterTypes[parameterCount - 1] == DefaultConstructorMarker::class.java
                ) {
                    beanInfo.markerConstructor = constructor
                    continue
                }

                // The strict comparison keeps the first constructor among those with the largest
                // count.
                if (largest == null || largestLen < constructor.parameterCount) {
                    largest = constructor
                    largestLen = constructor.parameterCount
                }
            }
        }

        // No names are looked up when no usable constructor was found or the chosen one takes no
        // parameters.
        if (largestLen != 0 && version == 2) {
            // Any failure from kotlin-reflect is swallowed, leaving createParameterNames as it was
            // while creatorConstructor is still set below.
            try {
                val kConstructors = c.kotlin.constructors

                for (kConstructor in kConstructors) {
                    val parameters = kConstructor.parameters
                    // The first Kotlin constructor's parameters are always taken, then replaced by
                    // each later one whose count equals largestLen, so the last size match wins.
                    if (largestParams == null || largestLen == parameters.size) {
                        largestParams = parameters
                    }
                }

                if (largestParams != null) {
                    val kLargestSize: Int = largestParams.size
                    val names = arrayOfNulls<String>(kLargestSize)
                    for (i in names.indices) {
                        // A name can be null for a parameter that kotlin-reflect reports without
                        // one.
                        names[i] = largestParams[i].name
                    }
                    beanInfo.createParameterNames = names
                }
            } catch (ignored: Throwable) {
            }
        }

        beanInfo.creatorConstructor = largest
    }

    fun getParameterNames(objectClass: Class<*>): Array<String?>? {
        // Each handle is looked up once, by class or method name; a failure sets
        // kotlinReflectFailed so the later lookups are skipped.
        if (kClassConstructor == null && !kotlinReflectFailed) {
            try {
                kClassConstructor = Class.forName("kotlin.reflect.jvm.internal.KClassImpl").getConstructor(Class::class.java)
            } catch (exception: Throwable) {
                kotlinReflectFailed = true
            }
        }

        if (kClassConstructor == null) {
            return null
        }

        if (getConstructorsMethod == null && !kotlinReflectFailed) {
            try {
                getConstructorsMethod = Class.forName("kotlin.reflect.jvm.internal.KClassImpl").getMethod("getConstructors")
            } catch (exception: Throwable) {
                kotlinReflectFailed = true
            }
        }
        if (getParametersMethod == null && !kotlinReflectFailed) {
            try {
                getParametersMethod = KFunction::class.java.getMethod("getParameters")
            } catch (exception: Throwable) {
                kotlinReflectFailed = true
            }
        }
        if (getNameMethod == null && !kotlinReflectFailed) {
            try {
                getNameMethod = KParameter::class.java.getMethod("getName")
            } catch (exception: Throwable) {
                kotlinReflectFailed = true
            }
        }

        if (reflectionFailed) {
            return null
        }

        // A handle left null by a failed lookup makes !! throw here, which the catch turns into
        // reflectionFailed and a null result.
        try {
            val kClass = kClassConstructor!!.newInstance(objectClass)
            val kClassConstructors = getConstructorsMethod!!.invoke(kClass) as Iterable<*>
            var selectedConstructor: Any? = null
            for (constructor in kClassConstructors) {
                val parameters = getParametersMethod!!.invoke(constructor) as List<*>
                // Zero-parameter constructors are skipped once one is chosen, so the result is the
                // last constructor with parameters, or the first one when none have any; e.g. [(),
                // (a, b)] selects (a, b).
                if (selectedConstructor != null
                    && parameters.size == 0
                ) {
                    continue
                }

                selectedConstructor = constructor
            }

            if (selectedConstructor == null) {
                return null
            }

            val parameters: List<*> = getParametersMethod!!.invoke(selectedConstructor) as List<*>
            val paramNames = arrayOfNulls<String>(parameters.size)

            for (i in parameters.indices) {
                val parameter = parameters[i]
                paramNames[i] = getNameMethod!!.invoke(parameter) as String?
            }

            return paramNames
        } catch (e: Throwable) {
            e.printStackTrace()
            reflectionFailed = true

            return null
        }
    }

    fun findLargestConstructor(constructors: Array<Constructor<*>>): Constructor<*>? {
        return findConstructorWithNames(constructors, null)
    }

    /**
     * Only the size of names is used, as the required parameter count. Constructors whose last
     * type is DefaultConstructorMarker are skipped, and the strict size check keeps the first of
     * equally large ones; the result is null when nothing qualifies.
     */
    fun findConstructorWithNames(constructors: Array<Constructor<*>>, names: Array<String?>?): Constructor<*>? {
        var largest: Constructor<*>? = null
        for (constructor in constructors) {
            val parameterTypes = constructor.parameterTypes
            var match: Boolean
            if (names == null) {
                match = true
            } else {
                match = parameterTypes.size == names.size
            }

            if (!match) {
                continue
            }

            if (parameterTypes.isNotEmpty()
                && "kotlin.jvm.internal.DefaultConstructorMarker" == parameterTypes[parameterTypes.size - 1].name
            ) {
                continue
            }

            if (largest == null || largest.parameterTypes.size < parameterTypes.size) {
                largest = constructor
            }
        }
        return largest
    }

    fun isKotlinClass(clazz: Class<*>): Boolean {
        if (metadataClass == null && !metadataLookupFailed) {
            try {
                metadataClass = Metadata::class.java
            } catch (e: Throwable) {
                metadataLookupFailed = true
            }
        }

        // The answer is false when the annotation class could not be loaded.
        return metadataClass != null && clazz.isAnnotationPresent(metadataClass!!)
    }
}
