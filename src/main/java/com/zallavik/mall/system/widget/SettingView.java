/*
 * Builds a vertical settings list from SettingRow items, each supplying its own FrameLayout
 * container. setItems clears the layout, then adds the rows at a fixed height, with the shared top
 * and bottom dividers and freshly made inner dividers. A dividerIndented XML attribute decides
 * whether inner dividers are left-padded. Each row's click handler is a SettingClickListener built
 * with this view and the row index. setOnItemClickListener only stores the callback in a
 * package-visible field.
 */
package com.zallavik.mall.system.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.SettingRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of setting rows built from SettingRow items, with a divider above the first
 * row, below the last, and between each pair.
 */
public class SettingView extends LinearLayout
{
	 private Context context;
	 private ImageView topDivider;
	 private ImageView bottomDivider;
	 /**
	  * Defaults to true; only an explicit XML value changes it.
	  */
	 private boolean dividerIndented = true;
	 OnItemClickListener itemClickListener;
	 /**
	  * Holds the last non-empty list passed to setItems; starts empty.
	  */
	 private List items = null;

	public SettingView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context = context;
	        items = new ArrayList();
	        setOrientation(VERTICAL);
	        topDivider = new ImageView(context);
	        topDivider.setBackgroundResource(R.drawable.divider);
	        bottomDivider = new ImageView(context);
	        bottomDivider.setBackgroundResource(R.drawable.divider);
	        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.SettingView);
	        // The hasValue check keeps the true default when the attribute is absent, so
	        // getBoolean's false fallback is never returned.
	        if(a.hasValue(R.styleable.SettingView_dividerIndented))
	            dividerIndented = a.getBoolean(R.styleable.SettingView_dividerIndented, false);
	        // The TypedArray must be recycled once its values are read.
	        a.recycle();
	    }

	    public final void setOnItemClickListener(OnItemClickListener listener)
	    {
	        itemClickListener = listener;
	    }

	    /**
	     * An empty list leaves both the view and the stored items unchanged. Each non-empty call
	     * replaces the views added before.
	     */
	    public final void setItems(List list)
	    {
	        // A null list throws NullPointerException here.
	        if(!list.isEmpty())
	        {
	            // Clearing first keeps repeated calls from stacking rows. It also detaches the
	            // shared top and bottom dividers, which could not be added again while they still
	            // had a parent.
	            removeAllViews();
	            items = list;
	            int count = items.size();
	            android.widget.LinearLayout.LayoutParams edgeParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            // The top and bottom dividers are created once in the constructor and re-added on
	            // every call with the same match-width params.
	            addView(topDivider, edgeParams);
	            if(count > 0)
	            {
	                for(int j = 0; j < count; j++)
	                {
	                    SettingRow mapcontainerstate = (SettingRow)items.get(j);
	                    FrameLayout framelayout = mapcontainerstate.getContainer();
	                    framelayout.setClickable(mapcontainerstate.isEnabled());
	                    framelayout.setOnClickListener(new SettingClickListener(this, j));
	                    // Only BasicItemViewH containers receive the row's data; other container
	                    // types are added as they are.
	                    if(framelayout instanceof BasicItemViewH)
	                        ((BasicItemViewH)framelayout).bindItem(mapcontainerstate.getData());
	                    // The height is the setting_view_min_height dimension in pixels.
	                    // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so this
	                    // equals getDimensionPixelSize.
	                    android.widget.LinearLayout.LayoutParams rowParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.zallavik.mall.system.R.dimen.setting_view_min_height), getResources().getDisplayMetrics()));
	                    addView(framelayout, rowParams);
	                    // Inner dividers go after every row but the last. With 3 rows, only j = 0
	                    // and 1 add one, giving top, row, divider, row, divider, row, bottom.
	                    if(j != count - 1)
	                    {
	                        ImageView divider = new ImageView(context);
	                        divider.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
	                        // The divider image sits on the row background colour, so its left
	                        // padding shows that colour rather than a gap.
	                        divider.setBackgroundColor(getResources().getColor(com.zallavik.mall.system.R.color.setting_view_item_bg_normal));
	                        divider.setImageResource(R.drawable.divider);
	                        android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	                        dividerParams.gravity = Gravity.RIGHT;
	                        if(dividerIndented)
	                        {
	                            int indent = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.zallavik.mall.system.R.dimen.setting_view_min_height), getResources().getDisplayMetrics()) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.zallavik.mall.system.R.dimen.setting_view_lr_padding), getResources().getDisplayMetrics());
	                            divider.setPadding(indent, 0, 0, 0);
	                        }
	                        addView(divider, dividerParams);
	                    }
	                }

	            }
	            addView(bottomDivider, edgeParams);
	        }
	    }

				
				/**
				 * Callback taking the zero-based row index.
				 */
				public interface OnItemClickListener {
    			public void onItemClick(int position);
				}
}
