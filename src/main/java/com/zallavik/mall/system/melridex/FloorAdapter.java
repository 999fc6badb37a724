/*
 * Adapter that feeds floor names into item views and tracks one selected floor.
 * FloorItemClickListener, installed through attachClickListener, turns taps into a stored
 * selection and a floor switch through floorSwitchHelper. With reverseMode on, row index and floor
 * index run opposite ways, and the setter and getter convert between them.
 */
package com.zallavik.mall.system.melridex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.melridex.mbsmap.FloorInfo;
import com.melridex.mbsmap.MBSFloorSwitchHelper;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

import java.util.ArrayList;

public final class FloorAdapter extends BaseAdapter {
	
	public final class ViewHolder{
		TitleTextView	title;
	}
	
	private Context 			context;
	public ArrayList 	floors;
	/**
	 * Stored as a row index, not a floor index, so getView can compare it directly with the row
	 * position; -1 means nothing selected.
	 */
	int							selectedPosition	= -1;
	public MBSFloorSwitchHelper		floorSwitchHelper	= null;
	/**
	 * Both colours start at 0, fully transparent, until resetBackground or setSelectedBgColor
	 * changes them.
	 */
	private int		defaultBgColor		= 0;
	
	private int		selectedBgColor		= 0; 
	boolean								reverseMode	= false;
	
	AdapterView.OnItemClickListener	itemClickListener	= new FloorItemClickListener(this);
								
	public FloorAdapter (Context context, ArrayList floors) {
		this.context = context;
		this.floors = floors;
	}
	
	public final void resetBackground() {
		defaultBgColor = Color.DKGRAY;
	}
	
	public final void setSelectedPosition (int pos) {
		if(floors != null && floors.size() > 0 && pos < floors.size()){
		    // Example with five floors in reverse mode: pos 1 is stored as row 3, and
		    // getSelectedPosition turns row 3 back into 1.
		    if( reverseMode )
		        pos = floors.size() - pos - 1;
		    
		    // Redraw only when the row actually changes, so repeated calls with the same value do
		    // nothing.
		    if( pos != selectedPosition ) {
    			selectedPosition = pos;
    			this.notifyDataSetChanged();
		    }
		}
	}
	
	public final void attachClickListener(AdapterView gallery) {
		gallery.setOnItemClickListener(itemClickListener );
	}

	public final int getSelectedPosition() {
		if( floors != null && floors.size() > 0 && selectedPosition < floors.size() ) {
		    return reverseMode ?  floors.size() - selectedPosition - 1 : selectedPosition;
		}
		
		// With no floors the result is -1.
		return -1;
	}
	
	public final void setSelectedBgColor(int color) {
		selectedBgColor = color;
	}
	
	@Override
	public final int getCount() {
		return floors == null ? 0 : floors.size();
	}

	@Override
	public final Object getItem(int pos) {
		return floors == null ? null : (FloorInfo)floors.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View		itemView	= null;
		// Positions outside the list yield a null view.
		if( floors != null && floors.size() > 0 && position < floors.size() ) {
		    String message = "mfReverseMode=" + reverseMode;
		    DebugLog.trace();
		    
			// a new item view is inflated on every call; convertView is not reused
			itemView = ((Activity)context).getLayoutInflater().inflate(R.layout.floornm_hl_view_item, null);
		
			ViewHolder	holder	= new ViewHolder();
			holder.title = (TitleTextView)itemView.findViewById(R.id.title);
			
			itemView.setBackgroundColor(defaultBgColor);
			if( selectedPosition != -1 && selectedPosition == position ) itemView.setBackgroundColor(selectedBgColor);
			holder.title.setText(((FloorInfo)floors.get(position)).mNm);
		}
		
		return itemView;
	}	
	
}
