/*
 * Reflection helper: reset reads the static holder fields of the map library's classes and sets
 * named fields of the objects they hold to null, false, -1 or 0.
 */
package testutil;

import java.lang.reflect.Field;

/**
 * Puts the shared objects of the indoor map library com.melridex.mbsmap (they live as long as the
 * process, so across tests) back to their state at the start of a run: no cookies, token, floors,
 * listeners, icons or database bound to an earlier test's application.
 */
public final class MbsMapReset {
	private MbsMapReset() {
	}

	public static void reset() throws Exception {
		set(null, "com.melridex.mbsmap.MapDatabase", "instance", null);
		// If a holder is still null, the next set gets neither target nor class name and throws,
		// so reset needs these holders to exist.
		Object helper = get("com.melridex.mbsmap.NetworkHelperHolder", "instance");
		set(helper, null, "entries", null);
		Object token = get("com.melridex.mbsmap.CredentialHolder", "credential");
		set(token, null, "accessToken", null);
		set(token, null, "expiredSeconds", -1);
		set(token, null, "fetchTime", -1);
		Object floors = get("com.melridex.mbsmap.SingletonHolder", "INSTANCE");
		for (String name : new String[] { "cityCode", "mallId", "floorList", "floorsByMall", "floorParser", "callbacks" }) {
			set(floors, null, name, null);
		}
		set(floors, null, "loading", false);
		Object icons = get("com.melridex.mbsmap.IconHolder", "iconRepository");
		for (String name : new String[] { "primaryIcons", "secondaryIcons", "listeners" }) {
			set(icons, null, name, null);
		}
		set(icons, null, "loading", false);
		set(icons, null, "initialized", false);
		set(icons, null, "loadStage", 0);
	}

	private static Object get(String className, String name) throws Exception {
		Field f = Class.forName(className).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(Object target, String className, String name, Object value) throws Exception {
		// Only fields the class itself declares are found; with a target, its runtime class is
		// searched and className is ignored.
		Field f = (target != null ? target.getClass() : Class.forName(className)).getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
