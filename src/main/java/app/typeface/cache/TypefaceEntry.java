/*
 * Plain mutable holder with no methods; the cache code reads and updates both fields directly.
 */
package app.typeface.cache;

import android.graphics.Typeface;

/**
 * A registered typeface and the number of holders that acquired it.
 */
final class TypefaceEntry
{
	Typeface typeface;
	int      refCount;
}
