package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgTask

/**
 * Same task response type as TaskRespToken, as a separate class.
 */
class TaskRespToken2: TypeToken<LgDataResp<LgTask?>?>()
