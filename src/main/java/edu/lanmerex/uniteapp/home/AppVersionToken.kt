/*
 * Keeps LgAppVersion as a runtime type; NewVersionCallback passes it to Gson when parsing.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.model.LgAppVersion

class AppVersionToken : TypeToken<LgAppVersion>()
