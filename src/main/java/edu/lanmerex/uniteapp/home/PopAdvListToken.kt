/*
 * Captures ArrayList<LgAdv>? as a Gson TypeToken, keeping the element type at runtime.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAdv
import java.util.ArrayList

class PopAdvListToken: TypeToken<ArrayList<LgAdv>?>()
