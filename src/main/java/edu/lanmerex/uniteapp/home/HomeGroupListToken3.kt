/*
 * Keeps ArrayList<LgHomeGroup> as a runtime type for Gson deserialization through TypeToken.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgHomeGroup
import java.util.ArrayList

class HomeGroupListToken3 : TypeToken<ArrayList<LgHomeGroup>>()
