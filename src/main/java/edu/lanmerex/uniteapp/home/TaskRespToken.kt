/*
 * Captures LgDataResp<LgTask?>? as a Gson TypeToken, used by UncompletedTaskCallback to parse
 * responses.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgTask

class TaskRespToken: TypeToken<LgDataResp<LgTask?>?>()
