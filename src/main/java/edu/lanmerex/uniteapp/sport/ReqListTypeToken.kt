/*
 * Keeps the list reply's generic type for the JSON parser at runtime.
 */
package edu.lanmerex.uniteapp.sport

import com.alibaba.fastjson2.TypeReference

import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgSportResult

class ReqListTypeToken : TypeReference<LgDataResp<List<LgSportResult>>>()
