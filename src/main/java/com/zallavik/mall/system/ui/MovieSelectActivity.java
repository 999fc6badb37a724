/*
 * Lists the movie sites on offer as rows in a SettingView. onCreate splits the url extra on
 * semicolons, keeps the segment for each of four sites recognized by a host fragment, and adds one
 * row per site found, with that site's title and icon. Row clicks go to MovieSelectListener.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.BasicItemData;
import com.zallavik.mall.system.data.model.SettingRow;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.BasicItemViewH;
import com.zallavik.mall.system.widget.SettingView;

import java.util.ArrayList;
import java.util.List;

public class MovieSelectActivity extends BaseActivity implements View.OnClickListener {
	private final String siteShiguang = "时光网";
	private final String siteMaoyan = "猫眼电影";
	private final String siteTaobao = "淘宝电影";
	private final String siteGewara = "格瓦拉电影";
	private Button backButton;
	private SettingView settingView = null;
	private BasicItemData itemInfo = null;
	private SettingRow itemView = null;

	List<SettingRow> items = new ArrayList<SettingRow>();

	String keyPoint;
	String cityCode;
	String marketName;
	private String url;
	String mtimeUrl = "";
	String taobaoUrl = "";
	String maoyanUrl = "";
	String gewaraUrl = "";

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_select);

		settingView = (SettingView) findViewById(R.id.setting_view);
		settingView.setOnItemClickListener(new MovieSelectListener(this));

		url = this.getIntent().getStringExtra("url");
		String strlog = "url=" + url;
		DebugLog.log();

		// finish() does not stop this method. The rest still runs with all four URL fields empty,
		// so the list ends up with no rows.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			String[] urls = url.split(";");
			for (int i = 0; i < urls.length; i++) {
				if (!TextUtils.isEmpty(urls[i])) {
					// The first matching fragment wins, checked in the order mtime, maoyan,
					// taobao, gewara.
					if (urls[i].contains("m.mtime")) {
						mtimeUrl = urls[i];
					} else if (urls[i].contains("m.maoyan")) {
						maoyanUrl = urls[i];
					} else if (urls[i].contains("m.taobao")) {
						taobaoUrl = urls[i];
					} else if (urls[i].contains("m.gewara")) {
						gewaraUrl = urls[i];
					}
				}
			}
		}

		keyPoint = this.getIntent().getStringExtra("keyPoint");
		cityCode = this.getIntent().getStringExtra("cityCode");
		marketName = this.getIntent().getStringExtra("marketName");

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// Rows are added in a fixed order (mtime, maoyan, taobao, gewara), whatever the order of
		// segments in the extra.
		items.clear();
		if (!TextUtils.isEmpty(mtimeUrl)) {
			// Each row gets a new SettingRow and BasicItemData; itemView and itemInfo are reused
			// only as variables.
			itemView = new SettingRow();
			itemInfo = new BasicItemData();
			itemInfo.setTitle(siteShiguang);
			itemInfo.setIcon(getResources().getDrawable(R.drawable.shiguang_movie));
			itemView.setData(itemInfo);
			itemView.setContainer(new BasicItemViewH(this));
			items.add(itemView);
		}

		if (!TextUtils.isEmpty(maoyanUrl)) {
			itemView = new SettingRow();
			itemInfo = new BasicItemData();
			itemInfo.setTitle(siteMaoyan);
			itemInfo.setIcon(getResources().getDrawable(R.drawable.maoyan_movie));
			itemView.setData(itemInfo);
			itemView.setContainer(new BasicItemViewH(this));
			items.add(itemView);
		}

		if (!TextUtils.isEmpty(taobaoUrl)) {
			itemView = new SettingRow();
			itemInfo = new BasicItemData();
			itemInfo.setTitle(siteTaobao);
			itemInfo.setIcon(getResources().getDrawable(R.drawable.taobao_movie));
			itemView.setData(itemInfo);
			itemView.setContainer(new BasicItemViewH(this));
			items.add(itemView);
		}

		if (!TextUtils.isEmpty(gewaraUrl)) {
			itemView = new SettingRow();
			itemInfo = new BasicItemData();
			itemInfo.setTitle(siteGewara);
			itemInfo.setIcon(getResources().getDrawable(R.drawable.wara_movie));
			itemView.setData(itemInfo);
			itemView.setContainer(new BasicItemViewH(this));
			items.add(itemView);
		}

		settingView.setItems(items);
	}
}
