/*
 * Stand-in for GalleryFinal's ThemeConfig (cn.finalteam.galleryfinal): the picker's colours (no
 * picker screen here).
 */
package cn.finalteam.galleryfinal;

public class ThemeConfig {
	/**
	 * No colours here, unlike the library's preset.
	 */
	public static final ThemeConfig DARK = new ThemeConfig();
}
