/*
 * Created when the class initialises; this one repository is shared by everyone that reads it.
 */
package com.melridex.mbsmap;

/**
 * Holds the one shared {@link IconRepository}.
 */
final class IconHolder {
	static final IconRepository iconRepository = new IconRepository();
}
