package dimens

/**
 * A corner radius in dp, as sport/MyTopicListAdapter names it.
 */
class CornerRadius(val dp: Int)
