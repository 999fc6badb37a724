package app.typeface.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Process-wide registry of typefaces keyed by integer ID, with a reference count per entry. All
 * changes go through the synchronized static methods below.
 */
public final class TypefaceCache
{
	//~ Static fields/initializers -----------------------------------------------------------------

	public static Paint   paint           = null;
	public static int     cacheWidth      = 0;
	public static int     cacheHeight     = 0;
	public static boolean dirty           = false;
	public static Bitmap  bitmap          = null;
	public static Canvas  canvas          = null;
	public static int[]   pixels          = null;
	public static SparseArray typefaces   = null; // all registered typefaces' cache data <Integer, TypefaceEntry>

	//~ Methods ------------------------------------------------------------------------------------

	/**
	 * Release a font by ID. If its ref is 0, remove it.
	 *
	 * @param id Font ID
	 */
	public static synchronized void release(final int id)
	{
		// An ID with no entry is ignored. The entry is removed when its count reaches zero, so
		// each acquire needs exactly one matching release.
		TypefaceEntry data = typefaces == null ? null : (TypefaceEntry) typefaces.get(id);

		if (data != null)
		{
			data.refCount--;

			if (data.refCount == 0)
			{
				typefaces.remove(id);
			}
		}
	}

	/**
	 * Register a typeface with ID. If it already exists, increase its ref count.
	 *
	 * @param  id Font ID
	 * @param  typeface Font typeface
	 */
	public static synchronized void acquire(final int id, final Typeface typeface)
	{
		// ID 0 and null typefaces are never stored, so 0 never works as a key.
		if ((id == 0) || (typeface == null))
		{
			return;
		}

		if (typefaces == null)
		{
			typefaces = new SparseArray();
		}

		TypefaceEntry data = (TypefaceEntry) typefaces.get(id);

		if (data == null)
		{
			data          = new TypefaceEntry();
			data.typeface = typeface;
			data.refCount++;
			typefaces.put(id, data);
		}
		else
		{
			// A repeated acquire keeps the first typeface for this ID and only raises the count.
			data.refCount++;
		}
	}
}
