/*
 * Turns an integer position code into the anchor name TOP or BOTTOM.
 */
package banner

object BannerPosition {
    /** 1 anchors a banner at the top, anything else at the bottom. */
    fun nameOf(position: Int): String = if (position == 1) "TOP" else "BOTTOM"
}
