package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAdv
import java.util.ArrayList

/**
 * Same advert list type as PopAdvListToken, as a separate class.
 */
class PopAdvListToken5: TypeToken<ArrayList<LgAdv>?>()
