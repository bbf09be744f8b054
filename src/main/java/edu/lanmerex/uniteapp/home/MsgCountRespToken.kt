/*
 * Captures the generic type LgDataResp<LgMessageNum?>? as a Gson TypeToken for runtime
 * deserialization.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgMessageNum

class MsgCountRespToken: TypeToken<LgDataResp<LgMessageNum?>?>()
