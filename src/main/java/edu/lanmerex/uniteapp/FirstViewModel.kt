/*
 * Exposes a lazily created LiveData string that posts a fixed initial value on first access.
 */
package edu.lanmerex.uniteapp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FirstViewModel : ViewModel() {
    val mdData : MutableLiveData<String> by lazy {
        MutableLiveData<String>().apply {
            postValue("默认数据")
        }
    }
}
