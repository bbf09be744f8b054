package edu.lanmerex.uniteapp.model

//饼图 数据 type 1：建议评分 2：行为评分 3：素质评估 4：期末奖励
class LgPointPie : BaseModel() {
    var point = 0
    var name = ""
    /**
     * The default of 0 matches none of the four codes listed above.
     */
    var type = 0
}
