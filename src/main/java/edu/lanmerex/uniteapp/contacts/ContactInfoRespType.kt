/*
 * Gives Gson the full LgDataResp<LgContactInfo> type for parsing the response envelope.
 */
package edu.lanmerex.uniteapp.contacts

import com.google.gson.reflect.TypeToken

import edu.lanmerex.uniteapp.model.LgContactInfo
import edu.lanmerex.uniteapp.model.LgDataResp

class ContactInfoRespType: TypeToken<LgDataResp<LgContactInfo>>() {
}
