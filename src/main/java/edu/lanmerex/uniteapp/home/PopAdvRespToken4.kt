package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAdv
import edu.lanmerex.uniteapp.model.LgDataResp
import java.util.ArrayList

/**
 * Same advert response type as PopAdvRespToken, as a separate class.
 */
class PopAdvRespToken4: TypeToken<LgDataResp<ArrayList<LgAdv>?>?>()
