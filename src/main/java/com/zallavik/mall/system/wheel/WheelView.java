/*
 * A vertical picker that renders adapter items as one multi-line StaticLayout centred on
 * currentItem and shifted by scrollOffset. While idle, the current item is left blank in that
 * layout and drawn separately through labelPaint, with an optional label to its right. Touches
 * feed a GestureDetector built around WheelGestureListener, and scroll messages go to
 * WheelScrollHandler. On an ACTION_UP the detector does not handle, finishScrolling snaps to an
 * item with a Scroller. Cached layouts are dropped by clearLayouts whenever the item, adapter or
 * cyclic mode changes, then rebuilt by calculateLayoutWidth or buildLayouts during measure or
 * draw. Paints and drawables are created on the first calculateLayoutWidth call, so textSize must
 * be set before then.
 */
package com.zallavik.mall.system.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zallavik.mall.system.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view.
 */
public class WheelView extends View {

	/** 文本颜色渐变色数组. 从顶部到低部 */
	private static final int[] GRADIENT_COLORS = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };

	/** item padding (初始化时textSize尚未赋值, 因此为0) */
	private final int itemPadding = this.textSize / 5;

	/** 上下阴影. */
	private GradientDrawable topShadow, bottomShadow;
	
	/** 两条线. */
	private Drawable centerDrawable;

	/**
	 * itemPaint draws the surrounding items, and labelPaint draws both the current item and the
	 * label.
	 */
	private TextPaint itemPaint, labelPaint;
	/**
	 * With the default of 5 visible items, itemsLayout holds 7 lines, current-3 to current+3; the
	 * extra line at each end can scroll into view.
	 */
	private StaticLayout itemsLayout, labelLayout, currentItemLayout;

	/** 总控制器 */
	WheelViewAdapter viewAdapter = null;
	/** 当前显示ITEM INDEX */
	int currentItem = 0;

	/** 按照TextSize变换viewHeight */
	public int textSize = 0;

	/** scrolling手势识别 */
	private GestureDetector gestureDetector;

	/** 滑动控制器 */
	Scroller scroller;

	/**
	 * whether it's scrolling or not
	 */
	boolean isScrolling;

	/**
	 * item text宽度(px).
	 * 该变量在onMeasure初始化.
	 */
	private int itemsWidth = 0;

	/** Label text width. */
	private int labelWidth = 0;

	/** 控制文字的布局高度 */
	private int visibleItems = 5;

	/** 缓存ITEM高度高度 */
	private int cachedItemHeight = 0;

	/** 是否循环 */
	boolean isCyclic = false;

	/**	改变监听 */
	private List changingListeners = new LinkedList();

	/** 滚动监听 */
	List scrollingListeners = new LinkedList();

	/** Gesture listener 接受松手事件. */
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(
			this);

	/** 当滚动停止是发送消息 */
	final int MESSAGE_STOP_SCROLL = 0;
	/** 当滚动跳到下一个时发送的消息. */
	private final int MESSAGE_SCROLL = 1;

	/**
	 * 处理滚动消息
	 */
	Handler scrollHandler = new WheelScrollHandler(this);

	/** 最后的滚动Y */
	int lastScrollY;

	/**
	 * 构造总控制
	 * 
	 * @param context
	 *            the activity
	 */
	public WheelView(Context context) {
		// All three constructors end in initView, which creates only the gesture detector and
		// scroller; paints are deferred until measuring.
		super(context);
		initView(context);
	}

	/**
	 * 构造总控制.
	 * 
	 * @param context
	 *            the activity
	 * @param attrs
	 *            the attribute set
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 构造最重要的控制函数
	 * 
	 * @param context
	 *            the activity
	 * @param attrs
	 *            the attribute set
	 * @param defStyle
	 *            the defStyle
	 */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Initializes the view.
	 * 
	 * @param context
	 *            the activity
	 */
	private void initView(Context context) {
		// 创建scrolling手势识别
		gestureDetector = new GestureDetector(context, gestureListener);
		// 不支持长按
		gestureDetector.setIsLongpressEnabled(false);
		// 滑动控制器创建
		scroller = new Scroller(context);
	}

	/**
	 * 接受wheelAdapter.
	 * @param viewAdapter
	 *            the view adapter
	 */
	public final void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Resets scrollOffset and forces the next draw to rebuild text from the new adapter;
		// currentItem is kept as it was.
		clearLayouts();
		invalidate();
	}

	/**
	 * 设置当前Item.
	 * 
	 * @param index
	 *            the item index
	 */
	public final void setCurrentItem(int index) {
		// Out-of-range indices are ignored unless the wheel is cyclic, and listeners hear of it
		// only if the index actually changes.
		updateCurrentItem(index);
	}

	/**
	 * 为WheelView添加一个改变监听.
	 * 
	 * @param listener
	 *            the WheelChangedListener
	 */
	public final void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 更新当前Item, 并通知改变监听.
	 */
	final void updateCurrentItem(int value) {
		// An absent or empty adapter makes this a no-op, which also keeps the modulo below from
		// dividing by zero.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (value < 0 || value >= viewAdapter.getItemsCount()) {
			if (isCyclic) {
				// Wraps into range, e.g. with 10 items: -3 becomes 7, and 12 becomes 12 % 10 = 2.
				while (value < 0) {
					value += viewAdapter.getItemsCount();
				}
				value %= viewAdapter.getItemsCount();
			} else {
				return;
			}
		}
		// Setting the same index clears nothing, notifies no one and does not redraw.
		if (value != currentItem) {
			clearLayouts();
			currentItem = value;

			int newValue = currentItem;
			// Listeners run synchronously, before the redraw is requested.
			for (Object listener : changingListeners) {
				((OnWheelChangedListener) listener).onChanged(newValue);
			}
			invalidate();
		}
	}

	/** 设为循环 */
	public final void setCyclic() {
		// Cyclic mode can only be switched on; nothing here turns it off.
		isCyclic = true;
		invalidate();
		clearLayouts();
	}

	/**
	 * 构建文本和滑动显示文本.
	 * 
	 * @param widthSize
	 *            the item widthSize
	 * @param labelWidth
	 *            the label labelWidth
	 */
	private void buildLayouts(int widthSize, int labelWidth) {
		// A layout is rebuilt only when missing or wider than needed, because increaseWidthTo can
		// only grow an existing layout.
		if (itemsLayout == null || itemsLayout.getWidth() > widthSize) {
			// While scrolling, the current item is part of itemsLayout; when idle, its line is
			// left empty and currentItemLayout draws it instead.
			String itemsText = buildItemsText(isScrolling);
			itemsLayout = new StaticLayout(itemsText, itemPaint, widthSize,
					labelWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_CENTER, 1, 15, false);
		} else {
			itemsLayout.increaseWidthTo(widthSize);
		}

		// currentItemLayout exists only while idle and is set to null during scrolling so the
		// moving list is drawn from itemsLayout alone.
		if (!isScrolling
				&& (currentItemLayout == null || currentItemLayout.getWidth() > widthSize)) {
			String text = viewAdapter != null ? viewAdapter
					.getItem(currentItem) : null;
			if (text == null) {
				text = "";
			}
			currentItemLayout = new StaticLayout(text, labelPaint, widthSize,
					labelWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_CENTER, 1, 15, false);
		} else if (isScrolling) {
			currentItemLayout = null;
		} else {
			currentItemLayout.increaseWidthTo(widthSize);
		}

		// The label layout is built only once a positive labelWidth has been measured and a label
		// is set.
		if (labelWidth > 0 && label != null) {
			if (labelLayout == null || labelLayout.getWidth() > labelWidth) {
				labelLayout = new StaticLayout(	label, labelPaint, labelWidth,
						Layout.Alignment.ALIGN_NORMAL, 1, 15, false);
			} else {
				labelLayout.increaseWidthTo(labelWidth);
			}
		}
	}

	public final int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 清除旧的滚动消息后发送新的滚动消息.
	 */
	final void sendScrollMessage(int index) {
		// Clearing first keeps at most one scroll message pending, so a stop message cannot follow
		// a newer scroll message.
		clearScrollMessages();
		scrollHandler.sendEmptyMessage(index);
	}

	/**
	 * 发送滚动停止消息.
	 */
	void sendStopScrollMessage() {
		sendScrollMessage(MESSAGE_STOP_SCROLL);
	}

	/**
	 * 根据最大文本长度控制文本宽度
	 * 
	 * @return maxLength
	 */
	private int getMaxTextLength() {
		WheelViewAdapter adapter = viewAdapter;
		if (adapter == null) {
			return 0;
		}
		int adapterLength = adapter.getMaxTextLength();
		if (adapterLength > 0) {
			return adapterLength;
		}

		String maxText = null;
		// Used only when the adapter reports no length. It scans indices from currentItem -
		// visibleItems/2 up to, but excluding, currentItem + visibleItems. For example, with
		// current 1 and 5 visible items, it checks 0 to 5.
		int addItems = visibleItems / 2;
		int MINIMUM = 0;
		int index = Math.max(currentItem - addItems, MINIMUM);
		int end = Math.min(currentItem + visibleItems, adapter.getItemsCount());
		while (index < end) {
			String text = adapter.getItem(index);
			if (text != null
					&& (maxText == null || maxText.length() < text.length())) {
				maxText = text;
			}
			++index;
		}

		return maxText != null ? maxText.length() : 0;
	}

	/**
	 * Returns height of wheel item.
	 * 
	 * @return the item height
	 */
	final int getItemHeight() {
		// The height is cached once itemsLayout has more than 2 lines and is never reset by
		// clearLayouts. Until then, it falls back to an even split of the view, e.g. 250 / 5 = 50.
		if (cachedItemHeight != 0) {
			return cachedItemHeight;
		}
		if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			cachedItemHeight = itemsLayout.getLineTop(2)
					- itemsLayout.getLineTop(1);

			return cachedItemHeight;
		}
		return getHeight() / visibleItems;
	}

	/**
	 * 清除这个MESSAGE
	 */
	final void clearScrollMessages() {
		scrollHandler.removeMessages(MESSAGE_STOP_SCROLL);
		scrollHandler.removeMessages(MESSAGE_SCROLL);
	}

	
	final void finishScrolling() {
		if (viewAdapter == null) {
			return;
		}
		// Resets lastScrollY so the next Scroller run is tracked from zero.
		lastScrollY = 0;
		int offset = scrollOffset;
		int itemHeight = getItemHeight();
		boolean hasNeighbour;
		// A positive offset moves toward lower indices (doScroll subtracts it), so a neighbour
		// exists above only when currentItem > 0.
		if (offset > 0) {
			hasNeighbour = currentItem > 0;
		} else {
			 hasNeighbour = currentItem < viewAdapter.getItemsCount() - 1;
		}
		// Past half an item with a neighbour, the target becomes that neighbour. For example, with
		// itemHeight 50 and offset 30, the offset becomes 30 - 51 = -21.
		if ((isCyclic || hasNeighbour) && Math.abs((float) offset) > itemHeight / 2.0F) {			
			if (offset < 0) {
				offset += itemHeight + 1;
			} else {
				offset -= itemHeight + 1;
			}
		}
		// Offsets of 1 px or less stop at once; larger ones animate for 400 ms, driven by
		// MESSAGE_SCROLL.
		if (Math.abs(offset) > 1) {
			scroller.startScroll(0, 0, 0, offset, 400);
			sendScrollMessage(MESSAGE_SCROLL);
		} else {
			stopScrolling();
		}
	}

	/**
	 * 按delta滚动, 必要时切换当前Item.
	 */
	void doScroll(int delta) {
		int pos = 0;
		scrollOffset += delta;
		// Counts the whole items crossed, using integer division that truncates toward zero. For
		// example, with itemHeight 50 and scrollOffset 120, count is 2 and newPos is currentItem -
		// 2.
		int count = scrollOffset / getItemHeight();
		int newPos = currentItem - count;
		if (isCyclic && viewAdapter.getItemsCount() > 0) {
			// 循环时修正到有效范围
			while (newPos < 0) {
				newPos += viewAdapter.getItemsCount();
			}
			pos = newPos % viewAdapter.getItemsCount();
		} else if (isScrolling) {
			if (newPos < 0) {
				count = currentItem;
			} else if (newPos >= viewAdapter.getItemsCount()) {
				count = currentItem - viewAdapter.getItemsCount() + 1;
				pos = viewAdapter.getItemsCount() - 1;
			} else {
				pos = newPos;
			}
		} else {
			// When idle and not cyclic, the index is simply clamped to the valid range.
			pos = Math.min(Math.max(newPos, 0), viewAdapter.getItemsCount() - 1);
		}
		// updateCurrentItem会清零scrollOffset, 这里先保存
		int offset = scrollOffset;
		if (pos != currentItem) {
			updateCurrentItem(pos);
		} else {
			invalidate();
		}
		// Leaves only the fractional remainder, e.g. 120 - 2 * 50 = 20, so the drawn list stays
		// under the finger.
		scrollOffset = offset - getItemHeight() * count;
		// Folds any offset larger than the view height back into the range from one to two view
		// heights.
		if (scrollOffset > getHeight()) {
			scrollOffset = scrollOffset % getHeight() + getHeight();
		}
	}

	/**
	 * 开始滚动
	 */
	void startScrolling() {
		if (!isScrolling) {
			// isScrolling makes buildLayouts include the current item in itemsLayout and drop
			// currentItemLayout.
			isScrolling = true;
			for (Object listener : scrollingListeners) {
				// 只遍历监听, 不做通知
			}
		}
	}

	/**
	 * 结束滚动
	 */
	final void stopScrolling() {
		if (isScrolling) {
			for (Object listener : scrollingListeners) {
				// 只遍历监听, 不做通知
			}
			isScrolling = false;
		}
		// Layouts are cleared even when not scrolling, so the next draw splits the current item
		// back out of itemsLayout.
		clearLayouts();
		invalidate();
	}

	/**
	 * scrolling偏移值.
	 */
	int scrollOffset;

	/**
	 * 绘图方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// If a draw comes before any build, the layouts are built now: through a full width
		// calculation with the actual width if none has been measured, else with the cached
		// widths.
		if (itemsLayout == null) {
			if (itemsWidth == 0) {
				calculateLayoutWidth(getWidth(), View.MeasureSpec.EXACTLY);
			} else {
				buildLayouts(itemsWidth, labelWidth);
			}
		}

		if (itemsWidth > 0) {
			canvas.save();
			// Insets content 10 px from the left and lifts it by itemPadding.
			canvas.translate(10, -itemPadding);

			/**
			 * 控制外层Layout
			 */
			canvas.save();
			{

				// 滑动整个textLayout的最外层,不包括Label
				canvas.translate(0, -itemsLayout.getLineTop(1) + scrollOffset);

				// 设置文本颜色，只存在两种，一种非选中的字，一种灰色的背景色
				itemPaint.setColor(0xFF000000);
				// Passing the view's drawable state lets the paint match the view's current state.
				itemPaint.drawableState = getDrawableState();
				// 绘制文本内容
				itemsLayout.draw(canvas);

			}
			// 恢复到未偏移状态
			canvas.restore();

			labelPaint.setColor(0xF0000000);
			labelPaint.drawableState = getDrawableState();

			Rect lineV = new Rect();
			// itemsLayout is drawn shifted up one line, so its current-item line (index
			// visibleItems/2 + 1) lands where line visibleItems/2 sits; that line's top marks the
			// centre slot.
			itemsLayout.getLineBounds(visibleItems / 2, lineV);

			/**
			 * 控制Label的Layout
			 */
			if (labelLayout != null) {
				canvas.save();
				{
					// The label sits 8 px right of the items, at the centre slot, and does not
					// move with scrollOffset.
					canvas.translate(itemsLayout.getWidth() + 8, lineV.top);
					labelLayout.draw(canvas);
				}
				canvas.restore();
			}

			/**
			 * 控制当前选中的Layout
			 */
			if (currentItemLayout != null) {
				// Adding scrollOffset makes the highlighted item follow the finger like the rest
				// of the list.
				canvas.save();
				{
					//画最高亮的一排字
					canvas.translate(0, lineV.top + scrollOffset);
					currentItemLayout.draw(canvas);
				}
				canvas.restore();
			}

			canvas.restore();
		}

		// 在垂直中心绘制选中框
		int centerY = this.getHeight() / 2;
		int itemHeight = getItemHeight();
		int halfItemHeight = itemHeight / 2;
		// The selection frame is one item high and centred on the view's height, independent of
		// text position.
		this.centerDrawable.setBounds(0, centerY - halfItemHeight, this.getWidth(), centerY + halfItemHeight);
		this.centerDrawable.draw(canvas);
	}

	/**
	 * 将内容切分成可视区Items
	 */
	private String buildItemsText(boolean includeCurrent) {
		StringBuilder itemsText = new StringBuilder();

		// With 5 visible items, addItems is 3, giving 7 slots joined by 6 newlines; missing items
		// leave empty lines so every slot keeps its position.
		int addItems = visibleItems / 2 + 1;
		for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
			if (includeCurrent || i != currentItem) {
				String text = getItemText(i);
				if (text != null) {
					itemsText.append(text);
				}
			}
			if (i < currentItem + addItems) {
				itemsText.append('\n');
			}
		}

		return itemsText.toString();
	}

	private String getItemText(int itemIndex) {
		String itemText = null;
		if (viewAdapter != null && viewAdapter.getItemsCount() != 0) {
			int n = viewAdapter.getItemsCount();

			// Precedence makes this (in range) || isCyclic; cyclic indices wrap, e.g. with n = 10,
			// -1 becomes 9.
			if ((itemIndex >= 0) && (itemIndex < n) || isCyclic) {
				while (itemIndex < 0) {
					itemIndex = itemIndex + n;
				}
				itemIndex %= n;
				itemText = viewAdapter.getItem(itemIndex);
			}
		}
		return itemText;
	}

	private int calculateLayoutWidth(int w, int mode) {

		// Paints take textSize only here on first creation, so later changes to textSize do not
		// reach them.
		if (itemPaint == null) {
			itemPaint = new TextPaint(
					Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			itemPaint.setTextSize(textSize);
		}
		if (labelPaint == null) {
			labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
					| Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			labelPaint.setTextSize(textSize);
			labelPaint.setShadowLayer(0.1f, 0f, 0.1f, 0xFFC0C0C0);
		}
		if (centerDrawable == null)
			centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
		if (topShadow == null)
			topShadow = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
		if (bottomShadow == null)
			bottomShadow = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);
		
		// Runs on every measure pass, reapplying the background each time.
		this.setBackgroundResource(R.drawable.wheel_bg);    
		int maxLen = getMaxTextLength();
		if (maxLen > 0) {
			// Width is estimated as maxLen times the width of a "0", e.g. 2 * 12 px = 24, plus 10
			// gives 34.
			float textWidth = FloatMath.ceil(Layout.getDesiredWidth("0",
					itemPaint));
			itemsWidth = (int) (maxLen * textWidth);
		} else {
			itemsWidth = 0;
		}
		itemsWidth += 10; // make it some more

		this.labelWidth = 0;
		if (label != null && label.length() > 0) {
			labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label,
					labelPaint));
		}

		int width;
		boolean recalculate = false;
		// EXACTLY takes the given width as final and then splits it between items and label.
		if (mode == View.MeasureSpec.EXACTLY) {
			width = w;
			recalculate = true;
		} else {
			// Wrap width is items + label, plus an 8 px gap when there is a label, plus 20 px
			// padding.
			width = itemsWidth + labelWidth;
			if (labelWidth > 0) {
				width += 8;
			}
			width += 20;

			width = Math.max(width, getSuggestedMinimumWidth());

			if (mode == View.MeasureSpec.AT_MOST && w < width) {
				width = w;
				recalculate = true;
			}
		}

		if (recalculate) {
			// Splits what remains after the 8 px gap and 20 px padding proportionally. For
			// example, with width 200, items 60 and label 40, pure is 172, items get 103 and the
			// label gets 69.
			int pureWidth = width - 8 - 20;
			if (pureWidth <= 0) {
				itemsWidth = labelWidth = 0;
			}
			if (labelWidth > 0) {
				double newWidthItems = (double) itemsWidth
						* pureWidth / (itemsWidth + labelWidth);
				itemsWidth = (int) newWidthItems;
				labelWidth = pureWidth - itemsWidth;
			} else {
				itemsWidth = pureWidth + 8;
			}
		}

		// Layouts are built only once there is a positive item width.
		if (itemsWidth > 0) {
			buildLayouts(itemsWidth, labelWidth);
		}

		return width;

	}

	private String label;

	public final void setLabel(String newLabel) {
		// A changed label drops only its layout; labelWidth is recomputed the next time
		// calculateLayoutWidth runs.
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			labelLayout = null;
			invalidate();
		}
	}

	/**
	 * Measures view size
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		int measuredWidth = calculateLayoutWidth(widthSize, widthMode);

		int measuredHeight;

		// 控制高度
		// UNSPECIFIED为0 ， AT_MOST为-2147483648，EXACTLY为1073741824
		if (heightMode == View.MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		} else {
			// Before any layout exists, a non-exact height is 0.
			if (itemsLayout == null) {
				measuredHeight = 0;
			} else {
				// Example: itemHeight 50 and 5 items give 250 - 0 - 15 = 235, since itemPadding is
				// 0.
				measuredHeight = Math.max(getItemHeight() * visibleItems
						- itemPadding * 2 - 15, getSuggestedMinimumHeight());
			}
			if (heightMode == View.MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(measuredHeight, heightSize);
			}
		}

		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	/**
	 * 清除Layout
	 */
	private void clearLayouts() {
		// labelLayout is kept; only item layouts and the scroll offset are reset.
		itemsLayout = null;
		currentItemLayout = null;
		scrollOffset = 0;
	}

	/**
	 * 拖动手指事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no adapter the detector is skipped. Otherwise only an ACTION_UP the detector leaves
		// unhandled triggers the snap. Returning true claims every touch stream.
		if (viewAdapter != null && !gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			finishScrolling();
		}
		return true;
	}
	
}
