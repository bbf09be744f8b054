/*
 * Holds a fixed caption string in MutableLiveData and exposes it to observers only through the
 * read-only text property.
 */
package edu.lanmerex.uniteapp.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ContactsViewModel : ViewModel() {
private val _text = MutableLiveData<String>().apply {
    value = "通讯录页面"
}
    val text: LiveData<String> = _text
}
