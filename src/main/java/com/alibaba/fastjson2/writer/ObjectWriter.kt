package com.alibaba.fastjson2.writer

import com.alibaba.fastjson2.JSON

/**
 * The reified T stands in for a Class argument, so callers write register<Foo>() and get back
 * whatever JSON.register returns (the writer registered before for T, or null).
 */
inline fun <reified T> ObjectWriter<*>.register(): ObjectWriter<*>? {
    return JSON.register(T::class.java, this)
}
