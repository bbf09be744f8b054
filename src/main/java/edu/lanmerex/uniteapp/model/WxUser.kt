/*
 * Data holder extending BaseModel, where every field, including expiresIn, is a String that
 * defaults to empty.
 */
package edu.lanmerex.uniteapp.model

class WxUser : BaseModel() {
    var account: String = ""
    var password: String = ""
    var openid: String = ""
    var unionid: String = ""
    var accessToken: String = ""
    var expiresIn: String = ""
    var refreshToken: String = ""
    var nickname: String = ""
}
