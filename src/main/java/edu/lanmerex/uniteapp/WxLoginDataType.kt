/*
 * Keeps LgDataResp<LoginUser> as a runtime type so fastjson2 parses nested login data.
 */
package edu.lanmerex.uniteapp

import com.alibaba.fastjson2.TypeReference

import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LoginUser

class WxLoginDataType : TypeReference<LgDataResp<LoginUser>>()
