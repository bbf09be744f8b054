/*
 * Captures LgPage<LgContact> as a Gson type, used to re-read a response's data field.
 */
package edu.lanmerex.uniteapp.contacts

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgPage

internal class LgPageContactType : TypeToken<LgPage<LgContact>>()
