package edu.lanmerex.uniteapp

import com.alibaba.fastjson2.u0_2

import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LoginUser

/**
 * Subclassed so `.type` carries LgDataResp<LoginUser> into JSONObject.parseObject.
 */
class WxLoginDataType : u0_2<LgDataResp<LoginUser>>()
