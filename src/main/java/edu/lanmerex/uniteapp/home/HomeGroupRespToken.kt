/*
 * Keeps LgDataResp<ArrayList<LgHomeGroup>> as a runtime type; RequestHomeDataCallback parses the
 * whole response body with it.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgHomeGroup
import java.util.ArrayList

class HomeGroupRespToken : TypeToken<LgDataResp<ArrayList<LgHomeGroup>>>()
