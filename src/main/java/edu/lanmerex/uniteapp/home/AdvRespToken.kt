/*
 * Keeps LgDataResp<ArrayList<LgAdv>> as a runtime type so Gson can parse the wrapper and its list.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAdv
import edu.lanmerex.uniteapp.model.LgDataResp
import java.util.ArrayList

class AdvRespToken : TypeToken<LgDataResp<ArrayList<LgAdv>>>()
