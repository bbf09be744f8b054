/*
 * Captures LgTask? as a Gson TypeToken, used to parse a response's data part again.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgTask

class TaskToken: TypeToken<LgTask?>()
