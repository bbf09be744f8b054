/*
 * Keeps ArrayList<LgAdv> as a runtime type for Gson list deserialization.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAdv
import java.util.ArrayList

class AdvListToken : TypeToken<ArrayList<LgAdv>>()
