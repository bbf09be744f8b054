/*
 * Captures the full generic type of a paged contact response, so Gson can parse the nested type
 * arguments.
 */
package edu.lanmerex.uniteapp.contacts

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

internal class LgDataPageContactType : TypeToken<LgDataResp<LgPage<LgContact>>>()
