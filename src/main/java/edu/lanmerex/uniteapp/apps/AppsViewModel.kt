/*
 * Holds three observable lists for the apps screen: favourite apps, recently used apps and apps
 * grouped by category. Each starts as an empty list, so observers get a non-null value at once.
 */
package edu.lanmerex.uniteapp.apps

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgHomeGroup

class AppsViewModel(application: Application) : AndroidViewModel(application) {

        //收藏的应用
        val mldFav: MutableLiveData<ArrayList<LgApp>> = MutableLiveData<ArrayList<LgApp>>(
                ArrayList()
        )

        //最近使用的应用
        var mldLatestUseApps: MutableLiveData<ArrayList<LgApp>> = MutableLiveData<ArrayList<LgApp>>(
                ArrayList()
        )

        //分类后的应用
        var mldCatApps: MutableLiveData<ArrayList<LgHomeGroup>> = MutableLiveData(
                ArrayList()
        )
}
