/*
 * Holds three mutable lists of apps, each empty by default.
 */
package edu.lanmerex.uniteapp.model

class LgApps {
    var myapps = ArrayList<LgApp>()
    //最近使用
    var latestUseApps = ArrayList<LgApp>()
    //按类别分组的应用列表
    var catApps = ArrayList<LgAppCat>()
}
