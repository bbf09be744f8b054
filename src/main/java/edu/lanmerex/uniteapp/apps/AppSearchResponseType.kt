/*
 * Holds LgDataResp<LgPage<LgApp>> as a runtime type, so fastjson2 can parse search replies.
 */
package edu.lanmerex.uniteapp.apps

import com.alibaba.fastjson2.TypeReference

import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

class AppSearchResponseType : TypeReference<LgDataResp<LgPage<LgApp>>>() {

}
