package com.alibaba.fastjson2.writer

import com.alibaba.fastjson2.a_2
import z.m2_2

/**
 * The reified T stands in for a Class argument, so callers write register<Foo>() and get back
 * whatever a_2.H returns.
 */
inline fun <reified T> m2_2.register(): m2_2 {
    return a_2.H(T::class.java, this)
}
