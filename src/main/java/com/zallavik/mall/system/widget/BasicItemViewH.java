/*
 * Builds a settings-style row from an inflated layout that holds an icon, a title, a subtitle and
 * an arrow alongside a container. The row is configured from XML attributes in the two-argument
 * constructor and from a data object in bindItem. Both constructors inflate first, because every
 * later setting writes into the child views that initViews looks up. When attributes are given, an
 * absent attribute leaves the layout's own value, except that the icon is hidden and the container
 * is made clickable.
 */
package com.zallavik.mall.system.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.BasicItemData;

public class BasicItemViewH extends FrameLayout {
    private LayoutInflater inflater = null;

    /**
     * The container, not this frame, receives the background and the click setting.
     */
    private LinearLayout container = null;
    private ImageView arrowView = null;
    private ImageView iconView = null;
    private TextView titleView = null;
    private TextView subtitleView = null;

    private View contentView = null;

    /**
     * Used from code: no attributes are read, so the icon and clickability stay as the layout
     * defines them.
     */
    public BasicItemViewH(Context context) {
        super(context);
        initViews(context);
    }

    public BasicItemViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        // A null attribute set behaves like the code-only constructor.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SettingViewItem);
            // arrow icon
            if (a.hasValue(R.styleable.SettingViewItem_itemArrow)) {
                Drawable icon = a
                        .getDrawable(R.styleable.SettingViewItem_itemArrow);
                if (icon != null) {
                    arrowView.setImageDrawable(icon);
                } else {
                    arrowView.setImageResource(R.drawable.setting_view_arrow);
                }
            }
            // container background
            if (a.hasValue(R.styleable.SettingViewItem_itemBackground)) {
                Drawable background = a
                        .getDrawable(R.styleable.SettingViewItem_itemBackground);
                if (background != null) {
                    container.setBackgroundDrawable(background);
                } else {
                    container
                            .setBackgroundResource(R.drawable.setting_view_item_selector);
                }
            }
            // icon
            if (a.hasValue(R.styleable.SettingViewItem_itemIcon)) {
                Drawable icon = a
                        .getDrawable(R.styleable.SettingViewItem_itemIcon);
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
            // subtitle text
            if (a.hasValue(R.styleable.SettingViewItem_itemSubtitle)) {
                String subtitle = a
                        .getString(R.styleable.SettingViewItem_itemSubtitle);
                // An empty subtitle keeps the layout's text rather than clearing it; the title
                // below follows the same rule.
                if (!TextUtils.isEmpty(subtitle)) {
                    subtitleView.setText(subtitle);
                }
            }
            // subtitle color
            if (a.hasValue(R.styleable.SettingViewItem_itemSubtitleColor)) {
                ColorStateList subtitleColor = a
                        .getColorStateList(R.styleable.SettingViewItem_itemSubtitleColor);
                if (subtitleColor != null) {
                    subtitleView.setTextColor(subtitleColor);
                }
            }
            // subtitle size
            if (a.hasValue(R.styleable.SettingViewItem_itemSubtitleSize)) {
                // getDimensionPixelSize already converts the dimension to whole pixels, so 14sp at
                // a scale of 2 becomes 28. applyDimension with COMPLEX_UNIT_PX returns that number
                // unchanged, and the result is applied in pixels. The default of 14 is not
                // reached, because hasValue was checked first.
                int subtitleSize = a
                        .getDimensionPixelSize(
                                R.styleable.SettingViewItem_itemSubtitleSize, 14);
                subtitleSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, subtitleSize, getResources()
                                .getDisplayMetrics());
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
            }
            // title text
            if (a.hasValue(R.styleable.SettingViewItem_itemTitle)) {
                String title = a
                        .getString(R.styleable.SettingViewItem_itemTitle);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
            // title color
            if (a.hasValue(R.styleable.SettingViewItem_itemTitleColor)) {
                ColorStateList titleColor = a
                        .getColorStateList(R.styleable.SettingViewItem_itemTitleColor);
                if (titleColor != null) {
                    titleView.setTextColor(titleColor);
                }
            }
            // title size
            if (a.hasValue(R.styleable.SettingViewItem_itemTitleSize)) {
                // The title size follows the same steps, and its default of 16 is likewise not
                // reached.
                int titleSize = a
                        .getDimensionPixelSize(
                                R.styleable.SettingViewItem_itemTitleSize, 16);
                titleSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, titleSize, getResources()
                                .getDisplayMetrics());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            // clickable
            if (a.hasValue(R.styleable.SettingViewItem_itemClickable)) {
                container.setClickable(a.getBoolean(
                        R.styleable.SettingViewItem_itemClickable, true));
            } else {
                container.setClickable(true);
            }
            // The array is recycled only after the last read and must not be touched afterwards.
            a.recycle();
        }
    }

    /**
     * Inflating with a null parent means the layout root's own layout_ attributes are ignored.
     * addView then gives it default FrameLayout parameters.
     */
    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = inflater
                .inflate(R.layout.setting_view_basic_item_h, null);
        addView(contentView);

        titleView = (TextView) contentView
                .findViewById(R.id.setting_view_basic_item_h_title);
        subtitleView = (TextView) contentView
                .findViewById(R.id.setting_view_basic_item_h_subtitle);
        iconView = (ImageView) contentView
                .findViewById(R.id.setting_view_basic_item_h_icon);
        arrowView = (ImageView) contentView
                .findViewById(R.id.setting_view_basic_item_h_arrow);
        // findViewById returns null when an id is missing from the layout, and the later setters
        // would then throw.
        container = (LinearLayout) contentView
                .findViewById(R.id.setting_view_basic_item_h_container);
    }

    /**
     * Applies a data object over whatever the XML set. Arrow and background return to the bundled
     * defaults when the item has none, so, like title, subtitle and icon, each bind fully decides
     * them. Colors and sizes keep their earlier values unless the item gives them.
     */
    public final void bindItem(BasicItemData item) {
        // A null item changes nothing. A view hidden here is shown again by a later bind that has
        // its value.
        if (item != null) {
            if (!TextUtils.isEmpty(item.getTitle())) {
                titleView.setText(item.getTitle());
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                subtitleView.setText(item.getSubtitle());
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            if (item.getIcon() != null) {
                iconView.setImageDrawable(item.getIcon());
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            if (item.getArrowIcon() != null) {
                arrowView.setImageDrawable(item.getArrowIcon());
            } else {
                arrowView.setImageResource(R.drawable.setting_view_arrow);
            }
            if (item.getBackground() != null) {
                container.setBackgroundDrawable(item.getBackground());
            } else {
                container.setBackgroundResource(R.drawable.setting_view_item_selector);
            }
            // Only values other than 0 (unset) are applied; a size of 0 or less leaves the current
            // value.
            if (item.getTitleColor() != 0) {
                titleView.setTextColor(item.getTitleColor());
            }
            if (item.getSubtitleColor() != 0) {
                subtitleView.setTextColor(item.getSubtitleColor());
            }
            // applyDimension with COMPLEX_UNIT_PX only truncates the size to int. The
            // single-argument setTextSize reads it as scaled pixels, so 16 shows as 16sp, whereas
            // the attribute path sets pixels.
            if (item.getTitleSize() > 0) {
                int titleSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, item.getTitleSize(),
                        getResources().getDisplayMetrics());
                titleView.setTextSize(titleSize);
            }
            if (item.getSubtitleSize() > 0) {
                int subtitleSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, item.getSubtitleSize(),
                        getResources().getDisplayMetrics());
                subtitleView.setTextSize(subtitleSize);
            }
        }
    }
}
