package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgTask

/**
 * Same single-task type as TaskToken, as a separate class.
 */
class TaskToken5: TypeToken<LgTask?>()
