/*
 * Captures the nested generic type LgDataResp<ArrayList<LgAdv>?>? so Gson can rebuild it at
 * runtime.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAdv
import edu.lanmerex.uniteapp.model.LgDataResp
import java.util.ArrayList

class PopAdvRespToken: TypeToken<LgDataResp<ArrayList<LgAdv>?>?>()
