/*
 * Five Int counters, star1 to star5, each starting at zero.
 */
package edu.lanmerex.uniteapp.model

/** app评分 */
class LgAppScore : BaseModel(){
    var star1 = 0
    var star2 = 0
    var star3 = 0
    var star4 = 0
    var star5 = 0
}
