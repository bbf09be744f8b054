/*
 * Keeps ArrayList<LgHomeGroup> as a runtime type; RequestHomeDataCallback re-parses the data field
 * with it.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgHomeGroup
import java.util.ArrayList

class HomeGroupListToken : TypeToken<ArrayList<LgHomeGroup>>()
