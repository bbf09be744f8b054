/*
 * Keeps LgAppVersion as a runtime type for Gson deserialization through TypeToken.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAppVersion

class AppVersionToken3 : TypeToken<LgAppVersion>()
