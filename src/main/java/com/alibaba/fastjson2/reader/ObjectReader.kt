package com.alibaba.fastjson2.reader

import com.alibaba.fastjson2.JSON

/**
 * The reified T stands in for a Class argument, so callers write register<Foo>() and get back
 * whatever JSON.register returns (the reader registered before for T, or null).
 */
inline fun <reified T> ObjectReader<*>.register(): ObjectReader<*>? {
    return JSON.register(T::class.java, this)
}
