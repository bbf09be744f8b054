package com.alibaba.fastjson2.reader

import com.alibaba.fastjson2.a_2
import t.m3_2

/**
 * The reified T stands in for a Class argument, so callers write register<Foo>() and get back
 * whatever a_2.O returns.
 */
inline fun <reified T> m3_2.register(): m3_2 {
    return a_2.O(T::class.java, this)
}
