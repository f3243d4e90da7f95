package ads

/** Top and bottom amounts, in dp for paddings and in pixels for margins. */
data class VerticalPadding(val top: Int, val bottom: Int)
