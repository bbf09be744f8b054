/*
 * Holds the full generic type LgDataResp<LgSportResult> for fastjson2 parsing in
 * SportUploadResponseHandler.
 */
package edu.lanmerex.uniteapp.sport

import com.alibaba.fastjson2.TypeReference

import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgSportResult

class SportUploadResultType : TypeReference<LgDataResp<LgSportResult>>()
