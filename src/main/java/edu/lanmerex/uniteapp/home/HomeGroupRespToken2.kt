/*
 * Keeps LgDataResp<ArrayList<LgHomeGroup>> as a runtime type for Gson parsing of the wrapped list.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgHomeGroup
import java.util.ArrayList

class HomeGroupRespToken2 : TypeToken<LgDataResp<ArrayList<LgHomeGroup>>>()
