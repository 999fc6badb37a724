/*
 * Shows a city's discount posts in a pull-to-refresh list, starting from the local cache for the
 * city code. Pulling down or up calls requestDiscounts, which starts a 15 s timeout and posts a
 * JSON page request with a release-time marker and a direction. LoadDiscountTask merges a parsed
 * response into newsList and sends the handler an update message whose arg1 says done, empty or
 * failed. The timeout path also reports through the handler. newsList, isFirstPage and marketList
 * are shared by the request code, the merge and DiscountAdapter, which reads newsList directly and
 * maps market keys to names.
 */
package com.zallavik.mall.system.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.data2.HttpClientHelper;
import com.zallavik.mall.system.database.SquareDiscountCache;
import com.zallavik.mall.system.database.item.DiscountItem;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *广场消息界面
 *
 */
public class DiscountActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,XListView.OnXListViewListener{

	/**
	 * Page size sent as "count" in each request.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * A response with at least this many items replaces the whole list instead of being merged.
	 */
	private final int FULL_PAGE_SIZE = 20;
	
	/**
	 * The values are sent as strings. parseResponse compares direction against DIRECTION_OLDER.
	 */
	private final String DIRECTION_OLDER = "1";
	private final String DIRECTION_NEWER = "0";
	/**
	 * MSG_UPDATE_LIST is the message "what", and the load codes travel in arg1. MSG_INIT_LIST is
	 * its own "what" and is sent once from onCreate.
	 */
	private final int MSG_UPDATE_LIST = 1;
	private final int MSG_LOAD_DONE = 2;
	private final int MSG_LOAD_FAILED = 3;
	private final int MSG_LOAD_EMPTY = 4;
	private final int MSG_INIT_LIST = 5;
	private String lastDiscussionId = "0"; //没有消息时请求用的默认分页标记
	String currentDirection; //请求的方向
	/**
	 * Decides the direction in onRefresh and the merge rule. It is cleared after the first
	 * response that parses, whether or not it has items.
	 */
	private boolean isFirstPage = true;
	
	private String cityCode; //城市代码
	/**
	 * Sent as "city" in each request and used as the name prefix for the market lookup.
	 */
	private String city; 
	XListView listView;
	/**
	 * A new Timer is created for each request. clearTimeoutTimer only drops the reference, and
	 * onDestroy cancels whichever timer is current.
	 */
	Timer timeoutTimer;
	

	private LinkedList newsList; //当前城市广场信息的消息列表
	private SquareDiscountCache discountCache;
	private MallRepository marketDbHelper;
	
	/**
	 * Markets used to turn each item's marketKey into a label.
	 */
	private List marketList;
	DiscountAdapter adapter;

	
	private TextView titleView;
	private Button backButton;

	

	
	/**
	 * Runs on the Timer's own thread, so it only reports failure through showLoadError, which
	 * posts to the handler.
	 */
	class TimeoutTask extends TimerTask{
		

		@Override
		public void run() {
			DebugLog.log();
			showLoadError();
		}
		
	}
	
	
	/**
	 * releaseTime is the paging marker sent to the server, and the formatted request time is only
	 * logged. A direction of "1" asks for older items and "0" for newer ones.
	 */
	private void requestDiscounts(String direction, String releaseTime){
		String requestTime = CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
		JSONObject data = new JSONObject();
		StringEntity se = null;
		try {
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimeoutTask(), 15*1000);
		    currentDirection = direction;
		    
		    String log = "cityCode="+cityCode;
		    DebugLog.log();
		    log = "direction="+direction;
		    DebugLog.log();
		    log = "discussionId="+releaseTime;
		    DebugLog.log();
		    log = "city="+city;
		    DebugLog.log();
		    
			data.put("city", city);
			// 分页数量为20条记录
			data.put("count", PAGE_SIZE + "");
			// 分页标记
			data.put("releaseTime", releaseTime);
			// 分页方向
			data.put("direction", direction);
			// The body is, for example,
			// {"city":"…","count":"20","releaseTime":"0","direction":"0"}, with every value sent
			// as a string.
			se = new StringEntity(data.toString(), "UTF-8");
			
			String timeLog = "调用天天逛数据开始时间="+requestTime;
			DebugLog.log();
			// The response handler gets the same direction, so the merge knows which way this page
			// goes.
			HttpClientHelper.postEntity(this, AppConstants.ApiUrls.discountUrl, se, "application/json",
					new DiscountJsonResponseHandler(DiscountActivity.this,direction));
		} catch (Exception e) {
			e.printStackTrace();
			String exceptionLog = ""+e.getMessage();
			DebugLog.log();
			
			showLoadError();
		}
	}

	/**
	 * Can be called from the timer thread or the main thread, because it only sends
	 * MSG_UPDATE_LIST with arg1 set to MSG_LOAD_FAILED.
	 */
	final void showLoadError() {
		Message msg = handler.obtainMessage(DiscountActivity.this.MSG_UPDATE_LIST);
		msg.arg1 = DiscountActivity.this.MSG_LOAD_FAILED;
		handler.sendMessage(msg);
	}
	
	static void clearTimeoutTimer(DiscountActivity activity) {
		activity.timeoutTimer = null;
	}
	
	//保存本次刷新时间
	static void saveRefreshTime(DiscountActivity activity) {
		// Stores the time as a default-locale date-time string, which stopListLoading later shows
		// as the refresh time.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		activity.preferences.setSquareLastRequestTime(dateFormat.format(new Date()));
	}
	
	//结束上拉下拉状态并更新刷新时间
	static void stopListLoading(DiscountActivity activity) {
		// Ends both the pull-down and the pull-up indicators whichever one started the load.
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.preferences.getSquareLastRequestTime());
	}
	
	
	@Override
	public void onRefresh() {
		DebugLog.log();
		// The first page, or an empty list, asks for newer items from marker "0". Otherwise it
		// asks for items older than the head item's releaseTime.
		if (isFirstPage) {
			requestDiscounts(DIRECTION_NEWER, lastDiscussionId);
		}else if(newsList != null && newsList.size()>0){
			//广播的releaseTime对应于论坛的discussionId
			requestDiscounts(DIRECTION_OLDER,((DiscountItem)newsList.get(0)).releaseTime);
		}else{
			requestDiscounts(DIRECTION_NEWER, lastDiscussionId);
		}
	}
	
	@Override
	public void onLoadMore() {
		DebugLog.log();
		// Pages from the tail item's releaseTime with direction "0". The merge appends these items
		// only after the first page has loaded.
		if(newsList != null && newsList.size()>0){
			//广播的releaseTime对应于论坛的discussionId
			requestDiscounts(DIRECTION_NEWER,((DiscountItem)newsList.get(newsList.size()-1)).releaseTime);
		}else{
			requestDiscounts(DIRECTION_NEWER, lastDiscussionId);
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);
		
		// Sets up the image loader's cache in the square directory before the adapter gets the
		// shared instance.
		initImageLoader(this, AppConstants.squareDir);
		imageLoader = ImageLoader.getInstance();
		
		// cityCode is the key for the local cache, and city is sent to the server.
		cityCode = getIntent().getStringExtra("cityCode");
		city = getIntent().getStringExtra("city");
		
		discountCache = new SquareDiscountCache(this);
		marketDbHelper = new MallRepository(this);
		
		marketList = marketDbHelper.getMarketsByNamePrefix(city);
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.day_shop));
		
		//从本地缓存取主题列表
		newsList = discountCache.getDiscountItems(cityCode);


		//消息列表
		listView = (XListView) findViewById(R.id.message_list);
		// The adapter reads newsList from this activity, so every reassignment or change to the
		// list shows on the next notify.
		adapter = new DiscountAdapter(this, imageLoader);
		listView.setAdapter(adapter);
		listView.setRefreshTime(preferences.getSquareLastRequestTime());
		listView.enablePullRefresh();
		listView.enablePullLoad();
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);//不显示边框线
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The first refresh of the list is started 500 ms later through the handler.
		Message msg = handler.obtainMessage(DiscountActivity.this.MSG_INIT_LIST);
		handler.sendMessageDelayed(msg, 500);		
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the pending timeout and releases the image loader. A failure while destroying is
		// only printed.
		super.onDestroy();
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		if(imageLoader != null){
			try {
				//回收内存
				imageLoader.destroy();
				imageLoader = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,long id) {
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,long id) {
		return false;
	}
	
	
	
	/**
	 * 广场消息的适配器类
	 ***/
	public final class DiscountAdapter extends BaseAdapter {

		//[表情名]格式的正则
		public final Pattern TAG_PATTERN = Pattern.compile("\\[(\\S+?)\\]");
		Context context;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private ImageLoadingListener imageLoadingListener;
		
		private List keys; //表情符keys
		private DisplayImageOptions displayOptions;
		
		public DiscountAdapter(Context context, ImageLoader imageLoader) {
			this.context = context;
			this.imageLoader = imageLoader;
			imageLoadingListener = new FadeInImageListener();
			inflater = LayoutInflater.from(context);
			Set emojiSet = ((MallApp)this.context.getApplicationContext()).getEmojiMap().keySet();
			keys = new ArrayList();
			keys.addAll(emojiSet);
			// The same placeholder is used while loading, for an empty URI and on failure. Images
			// are cached in memory and on disk, with EXIF orientation applied.
			displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading) // resource or drawable
			.showImageForEmptyUri(R.drawable.img_loading) // resource or drawable
			.showImageOnFail(R.drawable.img_loading) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
		}

		
		@Override
		public int getCount() {
			// A null list counts as empty, so the view shows no rows before the cache or a
			// response fills it.
			return newsList == null ? 0 : newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList == null ? null : (DiscountItem)newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	
		private final class ViewHolder {
			public TextView releaseTimeView;
			public TextView contentView;
			public ImageView imageView; //图片
			public TextView moreView;
			public TextView labelView; //标签
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reads newsList directly, so the list must not change between getCount and this call.
			DiscountItem item = (DiscountItem) newsList.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.discount_item, parent, false);
				holder.releaseTimeView = (TextView) convertView.findViewById(R.id.releaseTime);
				holder.moreView = (TextView) convertView.findViewById(R.id.more);
				holder.contentView = (TextView) convertView.findViewById(R.id.discount_content);
				holder.imageView = (ImageView) convertView.findViewById(R.id.discount_image);
				//设置标签
				holder.labelView = (TextView) convertView.findViewById(R.id.dayshop_label);
				// The label background is set to alpha 180 of 255 once, when the row view is
				// inflated.
				holder.labelView.getBackground().setAlpha(180);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.releaseTimeView.setText(item.releaseTime);
			holder.contentView.setText(item.content);
			// The image view is hidden when the picture string is empty, which optString gives for
			// a missing key.
			if(!TextUtils.isEmpty(item.picture)){
				holder.imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.picture, holder.imageView, displayOptions, imageLoadingListener);
			}else{
				holder.imageView.setVisibility(View.GONE);
			}
		
		
			//设置市场名称（标签）
			if(!TextUtils.isEmpty(item.marketKey)){
				// The loop keeps the last market whose id matches. If marketKey is "B2" and the
				// markets have ids "A1" and "B2", the label is B2's name. With no match the name
				// is "". The result is written back into the item.
				String marketName = "";
				if(marketList != null && marketList.size()>0){
					for(int i=0;i<marketList.size();i++){
						marketName = 
								((MarketInfo)marketList.get(i)).marketId
								.equals(item.marketKey)?((MarketInfo)marketList.get(i)).marketName:marketName;
					}
				}
				item.marketName = marketName;
			}
			holder.labelView.setText(item.marketName);

			//如果客户端填写了url参照卖家列表的查看更多按钮
			if(TextUtils.isEmpty(item.url)){
				holder.moreView.setVisibility(View.GONE);
			}else{
				holder.moreView.setVisibility(View.VISIBLE);
				// A new listener is attached to each bound row for the item it currently shows.
				holder.moreView.setOnClickListener(new DiscountItemClickListener(this, item));
			}
			
			return convertView;
		}

		/**
		 * 图片的FadeIn动画事件
		 ****/
		private final class FadeInImageListener extends SimpleImageLoadingListener {
			/**
			 * Each URI fades in only the first time it loads, and the list grows with every new
			 * URI for the adapter's lifetime.
			 */
			private final List displayedUris = Collections.synchronizedList(new LinkedList());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedUris.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedUris.add(imageUri);
					}
				}
			}
		}
	}
	
	/**
	 * doInBackground does nothing, so parsing and list changes all run in onPostExecute on the
	 * main thread.
	 */
	final class LoadDiscountTask extends AsyncTask {

		private JSONObject response;
		private String direction;
		public LoadDiscountTask(JSONObject response,String direction) {
			this.response = response;
			this.direction = direction;
		}
		private String parseResponse() {
			try {
				JSONArray squareArray = response.optJSONArray("content");
				// A missing "content" array returns without sending any message and leaves
				// isFirstPage unchanged.
				if (squareArray == null) {
					return null;
				}
				String lengthLog = "squareArray.length="+squareArray.length();
				DebugLog.log();
				
				List discountList = new ArrayList();
				for(int i=0;i<squareArray.length();i++){
					DiscountItem discountItem = new DiscountItem();
					// Each element is parsed again from its string form. Missing keys become "",
					// and every item is tagged with this screen's cityCode.
					JSONObject json = new JSONObject(squareArray.get(i).toString());
					discountItem.id = json.optString("id");	
					discountItem.releaseTime = json.optString("releaseTime");
					discountItem.content = json.optString("content");
					discountItem.picture = json.optString("picture");
					discountItem.url = json.optString("url");
					discountItem.marketKey = json.optString("marketKey");
					discountItem.cityCode = cityCode;
					discountList.add(discountItem);
				}
				if(discountList.size()>0){
					String addLog = "广场信息添加条数="+discountList.size();
					DebugLog.log();
					// Merge rules. If the direction is not "1" and this is not the first page, the
					// new items go to the end. Otherwise a response of 20 or more items, or the
					// first page, replaces the whole list, and any other response is put in front.
					if(!DIRECTION_OLDER.equals(direction) && !isFirstPage){
						//追加到列表末尾
						if(newsList == null){
							newsList = new LinkedList();
						}
						for(int i=0;i<discountList.size();i++){
							newsList.add((DiscountItem)discountList.get(i));
						}
					}else{
						// Old cached discounts for the city are removed using the new items, but
						// only on this refresh or first-page path.
						discountCache.deleteOldDiscounts(discountList, cityCode);
						
						//返回满一页时，用返回结果替换整个列表
						if(discountList.size()>=FULL_PAGE_SIZE){
							if(newsList == null){
								newsList = new LinkedList();
							}else{
								newsList.clear();
							}			
							for(int i=0;i<discountList.size();i++){
								newsList.add((DiscountItem)discountList.get(i));
							}		
						}else{
							if(newsList == null){
								newsList = new LinkedList();
							}
							if(isFirstPage){
								newsList.clear();
								for(int i=0;i<discountList.size();i++){
									newsList.add((DiscountItem)discountList.get(i));
								}
							}else{
								// Adding backwards keeps the response order at the front: [a,b,c]
								// merged into [x,y] gives [a,b,c,x,y].
								for (int i = discountList.size() - 1; i >= 0; i--) {
									newsList.addFirst((DiscountItem)discountList.get(i));
								}
							}
						}
					}
					//处理好消息列表后，再处理界面更新
					Message msg = handler.obtainMessage(DiscountActivity.this.MSG_UPDATE_LIST);
					msg.arg1 = DiscountActivity.this.MSG_LOAD_DONE;
					// The direction travels with the done message so the handler can tell which
					// pull finished.
					msg.obj = direction;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage(DiscountActivity.this.MSG_UPDATE_LIST);
					msg.arg1 = DiscountActivity.this.MSG_LOAD_EMPTY;
					handler.sendMessage(msg);
				}
				isFirstPage = false;
			} catch (Exception e) {
				e.printStackTrace();
				showLoadError();
				String exceptionLog = ""+e.getMessage();
				DebugLog.log();
			}
			return null;
		}
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			parseResponse();
		}
		@Override
		protected void onPreExecute() {

		}
	}

	/**
	 * DiscountHandler gets this activity, and all list updates and load results reach the UI
	 * through it.
	 */
	private Handler handler = new DiscountHandler(this);

	
	
	
}
