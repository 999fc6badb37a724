package com.zallavik.mall.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adaptor for getting the suggestions list for showing them in the search.
 * 
 *
 */

public final class SuggestionAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private SuggestionFilter filter;
	/**
	 * The complete list of suggestions loaded when creating the adapter.
	 */
	private List allItems;
	/**
	 * The current list of suggestions, based on the current filter.
	 * 
	 * @see #allItems
	 */
	private List displayed;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param items
	 *            the list of items for including in the suggestions list.
	 */
	public SuggestionAdapter(Context context, List items) {
		this.context = context;
		this.allItems = items;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public final int getCount() {
		return displayed == null ? 0 : displayed.size();
	}

	/**
	 * @see android.widget.Filterable#getFilter()
	 */
	public final Filter getFilter() {
		if (filter == null) {
			filter = new SuggestionFilter();
		}

		return filter;
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	public final Object getItem(int position) {
		// Elements must be Strings. With nothing published yet this returns null.
		return displayed == null ? null : displayed.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView itemView;

		if (convertView == null) {
			itemView = (TextView) LayoutInflater.from(context).inflate(
					R.layout.spinner_item, parent, false);

		} else {
			itemView = (TextView) convertView;
		}

		// Only reached for positions below getCount(), which is zero while displayed is null.
		itemView.setText((String) displayed.get(position));
		return itemView;
	}

	/**
	 * Filter for getting only the suggestions that contain the entered text.
	 * 
	 * 
	 */

	private final class SuggestionFilter extends Filter {
		/**
		 * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
		 */
		protected final FilterResults performFiltering(CharSequence constraint) {
			DebugLog.log();

			FilterResults results = new FilterResults();
			List items = new ArrayList();

			// A null or empty constraint yields an empty list, not all items.
			if (constraint != null && constraint.length() != 0) {
				if (allItems != null) {
					for (int i = 0; i < allItems.size(); i++) {
						if (((String) allItems.get(i))
								.toLowerCase(Locale.getDefault()).contains(
										constraint.toString().toLowerCase(
												Locale.getDefault()))) {
							items.add(allItems.get(i));
						}
					}
				}

				results.values = items;
				results.count = items.size();

			} else {
				results.values = items;
				results.count = items.size();

			}

			return results;

		}

		/**
		 * @see android.widget.Filter#publishResults(java.lang.CharSequence,
		 *      android.widget.Filter.FilterResults)
		 */
		protected final void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filter calls this on the UI thread. An empty result invalidates the list rather than
			// just refreshing it.
			displayed = (List) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
