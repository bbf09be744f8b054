/*
 * Subclassing TypeReference keeps the full generic type LgDataResp<LgNewsDetail> so fastjson can
 * parse into it.
 */
package edu.lanmerex.uniteapp.news

import com.alibaba.fastjson2.TypeReference

import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgNewsDetail

class NewsDetailTypeRef : TypeReference<LgDataResp<LgNewsDetail>>()
