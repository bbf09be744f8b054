package reflectinfo

import java.lang.reflect.Constructor

/**
 * What KotlinReflectionUtils.resolveConstructorInfo finds for a class (as fastjson2's BeanInfo
 * holds it): the constructor parameter names, the default-arguments constructor (ending in int and
 * DefaultConstructorMarker) and the largest other constructor.
 */
class ConstructorInfo {
    var paramNames: Array<String?>? = null
    var defaultConstructor: Constructor<*>? = null
    var selectedConstructor: Constructor<*>? = null
}
