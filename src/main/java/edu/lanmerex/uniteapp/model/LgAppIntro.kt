package edu.lanmerex.uniteapp.model

//ra商店首页应用介绍图文，该图文会在轮播广告栏展示
//该轮播图中会出现不属于ra商店信息
class LgAppIntro: BaseModel() {
    var icon       : String="" //图标地址
    var name       : String="" //名称
    var brief      : String="" //内容简介
    var popular    : Long=0     //人气
    var avgStar    : Float=0f     //星级

    /**
     * Only dev has a non-empty default; all other fields start empty or zero.
     */
    var dev        : String="校方应用"  //开发机构
    var catName   : String="" //类别名称

}
