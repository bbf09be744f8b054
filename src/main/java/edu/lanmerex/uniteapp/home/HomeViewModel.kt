/*
 * Holds the home screen's text, which is set once at construction and exposed read-only as
 * LiveData.
 */
package edu.lanmerex.uniteapp.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>()
    val text: LiveData<String> = _text
    init{
        _text.value = "首页"
    }
}
