/*
 * Turns a tap on a floor row into a stored selection and, when a switch helper is set, a floor
 * switch.
 */
package com.zallavik.mall.system.melridex;

import android.view.View;
import android.widget.AdapterView;

final class FloorItemClickListener implements AdapterView.OnItemClickListener {
	
	FloorItemClickListener (final FloorAdapter adapter) {
		this.adapter = adapter;
	}
	
	final FloorAdapter	adapter;
	
	@Override
	public final void onItemClick(AdapterView l, View v, int p, long id) {
		// Row 0 of five in reverse mode stores row 0 and switches to floor 4.
		adapter.setSelectedPosition(adapter.reverseMode ? adapter.getCount() - p - 1 : p);
		if( adapter.floorSwitchHelper != null )
		    adapter.floorSwitchHelper.switchToSpecialFloor(adapter.getSelectedPosition());
	}
}
