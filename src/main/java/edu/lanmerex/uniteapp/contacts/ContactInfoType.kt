/*
 * Gives Gson the LgContactInfo type for parsing the envelope's inner data.
 */
package edu.lanmerex.uniteapp.contacts

import com.google.gson.reflect.TypeToken

import edu.lanmerex.uniteapp.model.LgContactInfo

class ContactInfoType: TypeToken<LgContactInfo>() {
}
