/*
 * Adapter over a list of floor numbers and the index of the selected one. selectFloor maps a floor
 * number to its index and setFloors replaces the list, and each notifies observers.
 */
package com.amap.api.indoormaps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 楼层列表适配器
 */
public class FloorAdapter extends BaseAdapter
{
	public int[] floors = new int[0];

	public int selectedIndex;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public final void selectFloor(int floorno)
	{
		// The loop does not stop at a match, so with duplicate floor numbers the last matching
		// index wins. An unknown number leaves the selection unchanged.
		for (int i = 0; i < floors.length; i++)
		{
			int floor = floors[i];

			if (floorno == floor)
			{
				this.selectedIndex = i;
				notifyDataSetChanged();
			}
		}
	}

	public final void setFloors(int[] floorList)
	{
		if (floorList != null)
		{
			floors = floorList;
			notifyDataSetChanged();
		}
	}

	public final Integer getFloor(int index)
	{
		return this.floors[index];
	}

    @Override
    public int getCount()
    {
        return floors.length;
    }

    @Override
    public Object getItem(int position)
    {
        return getFloor(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

}
