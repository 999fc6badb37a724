/*
 * Vertical floor picker for an IndoorMapView, stacking an up button, a scrolling list of floors
 * and a down button in one LinearLayout. The owner wires it with setAdapter, setController and
 * setIcons, then calls bindListeners. updateLayout and setSelectedIndex use the adapter and the
 * controller, so both must be set first. Tapping a list row asks the controller to switch floor,
 * and pressing the up or down container scrolls the list by one row. The static scale multiplies
 * every 40-pixel size here and in FloorListAdapter, and it is read when views are sized, so it
 * should be set beforehand.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public final class FloorSelectorView extends LinearLayout implements android.view.View.OnTouchListener, android.widget.AdapterView.OnItemClickListener{
	private ImageView upButton;
	private ImageView downButton;
	private LinearLayout upContainer;
	private LinearLayout downContainer;

	private Bitmap upIcon;
	private Bitmap downIcon;
	private Bitmap upIconPressed;
	private Bitmap downIconPressed;
	/**
	 * Shared by all instances and by the nested adapter. A value of 1.5 turns each 40-pixel cell
	 * into 60 pixels.
	 */
	private static float scale = 1F;

	private Context context;
	ListView listView;
	int selectedIndex;
	private IndoorMapView controller;
	private com.amap.api.indoormaps.FloorAdapter adapter;

	/**
	 * 楼层切换控件构造器
	 * @param context 上下文
	 */
	public FloorSelectorView(Context context){
		super(context);
		this.context = context;
		listView = new ListView(this.context);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		upButton = new ImageView(this.context);
		downButton = new ImageView(this.context);
		upContainer = new LinearLayout(this.context);
		downContainer = new LinearLayout(this.context);
	}

	/**
	 * 设置缩放倍数
	 * @param f 缩放倍率
	 */
	public static void setScale(float f){
		scale = f;
	}

	/**
	 * 添加事件监听
	 */
	public final void bindListeners(){
		upContainer.setOnTouchListener(this);
		downContainer.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 设置选中楼层索引
	 * @param i 楼层索引
	 */
	public final void setSelectedIndex(int i){
		selectedIndex = i;
		// The adapter keeps its own selection, which getView uses for highlighting and onItemClick
		// uses to ignore repeat taps.
		adapter.selectFloor(selectedIndex);
		if(listView != null){
			// Posted so it runs later from the list's message queue rather than inside this call.
			listView.post(new DeferredListSelection(this));
		}
	}

	/**
	 * 设置覆盖物图标
	 * @param upIcon 楼层向上切换图标
	 * @param downIcon 楼层向下切换图标
	 * @param upIconPressed 楼层向上切换图标按下
	 * @param downIconPressed 楼层向下切换图标按下
	 */
	public final void setIcons(Bitmap upIcon, Bitmap downIcon, Bitmap upIconPressed, Bitmap downIconPressed){
		this.upIcon = upIcon;
		this.downIcon = downIcon;
		this.upIconPressed = upIconPressed;
		this.downIconPressed = downIconPressed;
		upButton.setImageBitmap(this.upIcon);
		downButton.setImageBitmap(this.downIcon);

		//设置按钮图标
		LayoutParams containerParams = new LayoutParams((int)(40F * scale), (int)(40F * scale));
		upContainer.setLayoutParams(containerParams);
		upContainer.setGravity(Gravity.CENTER);
		downContainer.setLayoutParams(containerParams);
		downContainer.setGravity(Gravity.CENTER);
		LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER;
		upButton.setLayoutParams(iconParams);
		downButton.setLayoutParams(iconParams);

		upContainer.setBackgroundColor(Color.LTGRAY);
		downContainer.setBackgroundColor(Color.LTGRAY);
		// Alpha 150 out of 255 leaves the gray backgrounds partly transparent.
		upContainer.getBackground().setAlpha(150);
		downContainer.getBackground().setAlpha(150);

		// This call builds the child hierarchy, so call it only once. A second call would add
		// views that already have a parent, which Android rejects with an exception.
		upContainer.addView(upButton);
		downContainer.addView(downButton);

		// Vertical, so children stack as up button, list, down button.
		this.setOrientation(VERTICAL);
		this.addView(upContainer);
		this.addView(listView);
		this.addView(downContainer);
	}

	/**
	 * 设置楼层适配器
	 * @param adapter 楼层适配器
	 */
	public final void setAdapter(com.amap.api.indoormaps.FloorAdapter adapter){
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	/**
	 * 设置控制器
	 * @param controller 控制器
	 */
	public final void setController(IndoorMapView controller){
		this.controller = controller;
	}

	/**
	 * 更新布局
	 */
	public final void updateLayout(){
		// At most four rows are shown. Fewer floors shrink the list to fit them, and a null floor
		// array leaves room only for the two buttons.
		int preferredcount = 4;
		int[] floors = controller.getFloorIds();
		//设置preferredCount的值
		if(floors != null)
		{
			int i = floors.length;
			if(i <= 4)
				preferredcount = i;
		}else
		{
			preferredcount = 0;
		}

		// Total height is the visible rows plus 80 scaled pixels for the two 40-pixel buttons.
		// With six floors at scale 2, the list gets 4*40*2 = 320 and the whole view 320 + 160 =
		// 480.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int)(40F * scale), (int)(40 * preferredcount * scale + 80F * scale));
		frameParams.gravity = 21;
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams((int)(40F * scale), (int)(40 * preferredcount * scale));
		listParams.gravity = 21;
		listView.setLayoutParams(listParams);
		setLayoutParams(frameParams);

		adapter.setFloors(floors);
		// Marks the controller's current floor, so the adapter's selected index follows it.
		adapter.selectFloor(controller.getFloor());
		int k;
		// Scrolls so the selected row sits third from the top where possible. Selected index 5
		// puts row 3 first, while index 1 gives -1, which is clamped to row 0.
		k = adapter.getSelectedIndex() - 2;
		if(k < 0)
		{
			k = 0;
		}
		listView.setSelection(k);
	}

	/**
	 * 释放资源
	 */
	public final void release(){
		// Bitmaps are recycled and the view fields nulled. After this call the view must not be
		// touched, laid out or given icons again.
		if(upIcon != null){
			upIcon.recycle();
			upIcon = null;
		}
		if(downIcon != null){
			downIcon.recycle();
			downIcon = null;
		}
		if(upIconPressed != null){
			upIconPressed.recycle();
			upIconPressed = null;
		}
		if(downIconPressed != null){
			downIconPressed.recycle();
			downIconPressed = null;
		}
		upButton = null;
		downButton = null;
		listView = null;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l){
		// i is the list position. Tapping the row that is already selected does nothing; otherwise
		// the position is mapped to a floor id and passed to the controller.
		if(i != adapter.getSelectedIndex()){
			controller.setFloor(adapter.getFloor(i));
		}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent){
		// ACTION_DOWN shows the pressed icon. Returning true keeps the rest of the
		// gesture coming to this listener, including the up event.
		if(motionevent.getAction() == MotionEvent.ACTION_DOWN){
			// View compares by identity here, so each branch follows whichever container received
			// the touch.
			if(upContainer.equals(view)){
				upButton.setImageBitmap(upIconPressed);
			}
			if(downContainer.equals(view)){
				downButton.setImageBitmap(downIconPressed);
			}
			return true;
		}
		// ACTION_UP restores the normal icon and scrolls one row from the first
		// visible position. Other actions are not consumed.
		if(motionevent.getAction() == MotionEvent.ACTION_UP){
			if(upContainer.equals(view)){
				upButton.setImageBitmap(upIcon);
				listView.setSelection(listView.getFirstVisiblePosition() - 1);
			}
			if(downContainer.equals(view)){
				downButton.setImageBitmap(downIcon);
				listView.setSelection(listView.getFirstVisiblePosition() + 1);
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 楼层适配器
	 */
	public static final class FloorListAdapter extends com.amap.api.indoormaps.FloorAdapter {
		/**
		 * The row view is the label itself. The holder is stored as its tag so a recycled row
		 * reuses that label instead of building a new one.
		 */
		final class ViewHolder{
			TextView label;	//显示的楼层标签，数字前补L表示Level，补B表示Basement

		}
		@Override
		public final View getView(int i, View view, ViewGroup viewgroup) {
			View itemView = null;
			// floors and selectedIndex here are FloorAdapter's own fields, since this static class
			// cannot reach the enclosing view's selectedIndex.
			if(floors.length != 0){
				if(view == null){
					ViewHolder viewholder = new ViewHolder();
					viewholder.label = new TextView(viewgroup.getContext());
					viewholder.label.setLayoutParams(new AbsListView.LayoutParams((int)(40F * scale), (int)(40F * scale)));
					viewholder.label.setTextSize(14F);
					viewholder.label.setTextColor(Color.BLACK);
					viewholder.label.setBackgroundColor(Color.LTGRAY);
					viewholder.label.setGravity(Gravity.CENTER);
					itemView = viewholder.label;
					itemView.setTag(viewholder);
				}
				else{
					itemView = view;
				}
				ViewHolder holder = (ViewHolder) itemView.getTag();
				int k = this.floors[i];
				StringBuilder sb = new StringBuilder();
				// Positive ids become L plus the number, and the rest become B with the sign
				// dropped: 3 shows L3, -2 shows B2 and 0 shows B0.
				if(k > 0){
					sb = sb.append("L").append(k);
				}else{
					sb = sb.append("B").append(-k);
				}
				holder.label.setText(sb.toString());
				// Both branches set the background every time, because a recycled row may still
				// carry the highlight of the row it last showed.
				if(selectedIndex == i){
					holder.label.setBackgroundColor(Color.DKGRAY);
					holder.label.getBackground().setAlpha(150);
				}else{
					holder.label.setBackgroundColor(Color.LTGRAY);
					holder.label.getBackground().setAlpha(150);
				}
			}
			return itemView;
		}
	}
}
