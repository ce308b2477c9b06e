/* Stand-in for the UC game SDK: the screen orientations of its pages. */
package cn.uc.gamesdk;

public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
