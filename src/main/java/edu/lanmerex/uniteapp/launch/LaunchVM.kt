/*
 * Holds a list of splash ads as LiveData, exposing a read-only view of a mutable holder created
 * lazily on first access.
 */
package edu.lanmerex.uniteapp.launch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import edu.lanmerex.uniteapp.model.LgAdv

class LaunchVM: ViewModel() {
    private val mutableAdvs: MutableLiveData<ArrayList<LgAdv>> by lazy {
        MutableLiveData<ArrayList<LgAdv>>()
    }

    val advs: LiveData<ArrayList<LgAdv>>
        get() = mutableAdvs
}
