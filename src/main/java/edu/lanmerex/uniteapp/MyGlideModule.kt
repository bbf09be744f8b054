/*
 * Glide app module whose one setting turns off loading Glide modules declared in the manifest.
 */
package edu.lanmerex.uniteapp

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * @desp glide 配置
 */
@GlideModule
class MyGlideModule : AppGlideModule() {

    // 不解析清单中声明的Glide模块
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
