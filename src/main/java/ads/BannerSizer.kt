/*
 * Declares BannerSizer, a class with no members or state.
 */
package ads

class BannerSizer
