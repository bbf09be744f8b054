/*
 * Stores the signed-in user's profile, credentials and auto-login flag in the private "userInfo"
 * shared preferences, and sets the instance as AppHelper.shared.loginUser. save writes every
 * field. logout clears only the session fields and keeps name, userName and headImage.
 * getLoginUser rebuilds a user from the same keys. All three methods must use matching key names.
 */
package edu.lanmerex.uniteapp.model

import android.content.Context
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.MyApp
import java.io.Serializable

// 登录用户的信息
class LoginUser : Serializable {

    // 用户数据
    var uid = 0//用户唯一id，游客为0
    var name: String? = null//真实姓名
    var userName: String? = null//用户名
    var headImage: String? = null

    //网络请求凭证
    var token: String? = null
    var pswd: String? = null//密码
    var teacher = false

    //自动登录
    var remember = false

    /**
     * Uses apply, so the disk write is asynchronous, but the shared login user is replaced at
     * once.
     */
    fun save() {
        val sp = MyApp.app.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("userName", userName)
        edit.putString("name", name)
        edit.putInt("uid", uid)
        edit.putString("headImage", headImage)
        edit.putString("token", token)
        // The password key is "p", and getLoginUser and logout use that same key.
        edit.putString("p", pswd)
        edit.putBoolean("isTeacher", teacher)
        edit.putBoolean("remember", remember)
        edit.apply()
        AppHelper.shared.loginUser = this
    }

    /**
     * Sets uid back to 0, the guest value, but keeps the display fields so the last name and
     * avatar still load.
     */
    fun logout() {
        val sp = MyApp.app.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putInt("uid", 0)
        edit.putString("token", null)
        edit.putString("p", null)
        edit.putBoolean("isTeacher", false)
        edit.putBoolean("remember", false)
        edit.apply()
        uid = 0
        token = null
        pswd = null
        teacher = false
        remember = false
        AppHelper.shared.loginUser = this
    }

    companion object {

        @JvmStatic
        fun getLoginUser(): LoginUser {
            // If nothing was saved, every default applies, which gives a guest with uid 0 and
            // remember false.
            val sp = MyApp.app.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
            val userName = sp.getString("userName", null)
            val name = sp.getString("name", null)
            val uid = sp.getInt("uid", 0)
            val headImage = sp.getString("headImage", null)
            val token = sp.getString("token", null)
            val pswd = sp.getString("p", null)
            val teacher = sp.getBoolean("isTeacher", false)
            val remember = sp.getBoolean("remember", false)

            return LoginUser().apply {
                this.userName = userName
                this.name = name
                this.uid = uid
                this.headImage = headImage
                this.token = token
                this.pswd = pswd
                this.teacher = teacher
                this.remember = remember
            }
        }
    }
}
