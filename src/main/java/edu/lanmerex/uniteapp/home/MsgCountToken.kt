/*
 * Captures the nullable type LgMessageNum? as a Gson TypeToken for deserialization.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgMessageNum

class MsgCountToken: TypeToken<LgMessageNum?>()
