/*
 * Shows one market's discussion list. onCreate fills the list from the local cache for the market
 * id passed in the intent. Paging callbacks then post a JSON request that carries a direction and
 * a boundary discussion id. LoadSquareTask parses a response's SquareData array on the main
 * thread, merges the items into the shared messages list, and reports the outcome to the handler
 * as a msgResult message whose arg1 says success, empty or failure. A 15-second Timer started with
 * each request reports failure the same way, and SquareAdapter reads the messages field directly
 * on every call.
 */
package com.zallavik.mall.system.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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
import com.zallavik.mall.system.data2.HttpClientHelper;
import com.zallavik.mall.system.database.SquareDiscountCache;
import com.zallavik.mall.system.database.item.SquareItem;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 广场
 * */
public class SquareActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView.OnXListViewListener {
	/**
	 * Local store. onCreate reads the starting list from it, and fetchSquare prunes it when a
	 * newer page or the first page arrives.
	 */
	private SquareDiscountCache squareCache;
	/**
	 * Taken from the currentMarketID extra. It is sent as marketKey, stamped on every parsed item,
	 * and handed on to the send screen.
	 */
	private String marketId;
	/** 发送 */
	private final int requestCodeSend = 101;
	/** 每页条数 */
	private final int pageSize = 30;
	/** 往上加载 */
	private final String directionNewer = "1";
	/** 往下加载 */
	private final String directionOlder = "0";

	/** 异步任务 */
	private final int msgResult = 1;
	/** 刷新列表头 */
	private final int msgRefresh = 2;
	/** 加载失败 */
	private final int msgFail = 3;
	/** 没有讨论可刷新 */
	private final int msgEmpty = 4;
	/** 自动滚动 */
	private final int msgScroll = 5;
	
	private TextView titleView;
	private Button editButton;
	private Button backButton;
	/**
	 * 模拟广场最后一条ID
	 * */
	private String lastDiscussionId = "0";
	/**
	 * Pull list. onCreate enables loading more at the bottom and disables pull-to-refresh at the
	 * top.
	 */
	XListView messageList;
	/** isRefreshing 控制当更新最新数据时，是否重新加载存储的数据 */
	private boolean isRefreshing = true;
	/**
	 * 列表的数据
	 * */
	private LinkedList messages;
	/** 当前更新方向 */
	String lastDirection;
	SquareAdapter adapter;
	/** 计时器 */
	Timer timer;

	/** 更新广场数据 */
	private Handler handler = new SquareHandler(this);

	/**
	 * 刷新列表广场数据
	 * 
	 * @param direction
	 *            0 向下刷新 1 向上刷新
	 * @param discussionId
	 *            竞拍讨论唯一编号
	 * */
	private void requestSquare(String direction, String discussionId) {
		// Captured before the request is built, and used only for the start-time log string.
		String beginDatetime = CommonUtils.formatDate(
				"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
		// 定义加载数据方法调用方式的参数对象
		JSONObject jsonObject = new JSONObject();

		try {
			// 定义加载超时
			timer = new Timer();
			// Arms a 15 000 ms timeout for this request. If it fires, TimeoutTask reports failure
			// through notifyLoadFailed, whether or not a reply is still on its way.
			timer.schedule(new TimeoutTask(), 15 * 1000);
			// Records the direction of the request now being sent; the next call overwrites it.
			this.lastDirection = direction;
			String marketIdLog = "currentMarketID=" + marketId;
			DebugLog.log();
			String directionLog = "direction=" + direction;
			DebugLog.log();
			String discussionIdLog = "discussionId=" + discussionId;
			DebugLog.log();
			// Request body. The first load, for example, sends direction "0" and discussionId "0",
			// together with the market id under marketKey.
			jsonObject.put("marketKey", marketId);
			jsonObject.put("direction", direction);
			jsonObject.put("discussionId", discussionId);

			// UTF-8 encoding keeps non-ASCII values intact in the JSON body.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(),
					"UTF-8");

			String beginTimeLog = "调用数据同步开始时间=" + beginDatetime;
			DebugLog.log();
			// Posted as application/json. The response handler is built with this request's
			// direction, so the reply can be merged at the right end of the list.
			HttpClientHelper.postEntity(this,
					"http://mall.example/public/app/" + AppConstants.ApiUrls.discussionRequestPath,
					stringEntity, "application/json",
					new SquareDataResponseHandler(this, direction));
		} catch (Exception e) {
			// Any error while building or sending the request is reported as msgFail, exactly like
			// a timeout.
			e.printStackTrace();
			String errorLog = "" + e.getMessage();
			DebugLog.log();
			this.notifyLoadFailed();
		}
	}

	/** 清除计时器 */
	static void clearTimer(SquareActivity activity) {
		// Only drops the activity's reference; it does not call cancel. onDestroy cancels only a
		// timer that is still referenced here.
		activity.timer = null;
	}

	/**
	 * Runs on the Timer's own thread. It never touches views and only queues a failure message
	 * through notifyLoadFailed.
	 */
	final class TimeoutTask extends TimerTask {
		@Override
		public final void run() {
			DebugLog.log();
			SquareActivity.this.notifyLoadFailed();
		}
	}

	/**
	 * 通知加载失败
	 * */
	final void notifyLoadFailed() {
		// The what value is msgResult, and arg1 distinguishes the outcome: msgFail here,
		// msgRefresh or msgEmpty from fetchSquare.
		Message msg = this.handler.obtainMessage(msgResult);
		msg.arg1 = msgFail;
		this.handler.sendMessage(msg);
	}

	/** 保存列表刷新时间 */
	static void saveRefreshTime(SquareActivity activity) {
		// Stores the current date and time, formatted in the default locale's style, as the text
		// stopListLoading later shows in the list header.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		activity.preferences.setSquareLastRequestTime(dateFormat.format(new Date()));
	}

	/** 停止列表刷新与加载 */
	static void stopListLoading(SquareActivity activity) {
		// Ends both the top and the bottom loading states, then shows the last saved request time.
		activity.messageList.stopRefresh();
		activity.messageList.stopLoadMore();
		activity.messageList.setRefreshTime(activity.preferences.getSquareLastRequestTime());
	}

	/** 更新上一条数据 */
	@Override
	public final void onRefresh() {
		DebugLog.log();
		// 若当前状态不为刷新往上刷新 且列表有数据
		// 满足此条件从第一个item开始提交
		if (!isRefreshing && (this.messages != null && this.messages.size() > 0)) {
			// 获取已加载过的数据第一条
			SquareItem squareItem = (SquareItem) this.messages.get(0);
			// direction 1 向上刷新 0向下刷新
			this.requestSquare(directionNewer, squareItem.discussionId);
		} else {
			// This branch is taken while isRefreshing is still true or the list is empty. The
			// first refresh therefore asks for direction 0 from id "0", and fetchSquare then
			// replaces the whole list.
			this.requestSquare(directionOlder, lastDiscussionId);
		}
	}

	/** 刷新数据  */
	@Override
	public final void onLoadMore() {
		DebugLog.log();
		// direction 1 向上刷新 0向下刷新
		if (this.messages != null && this.messages.size() > 0) {
			// The oldest item shown is the last one in the list, so the next older page starts
			// from its id.
			SquareItem squareItem = (SquareItem) this.messages.get(messages.size() - 1);
			this.requestSquare(directionOlder, squareItem.discussionId);

		} else {
			// With no items, loading more falls back to the same starting request as the first
			// refresh.
			this.requestSquare(directionOlder, lastDiscussionId);
		}
	}

	/**
	 * When SendSquareActivity returns RESULT_OK under request code 101, the list jumps to the top
	 * and a msgScroll message is queued 500 ms later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCodeSend) {
			if (resultCode == RESULT_OK) {
				messageList.setSelection(0);
				Message msg = handler.obtainMessage(msgScroll);
				handler.sendMessageDelayed(msg, 500);
			}
		}
	}

	/**
	 * 按钮单击事件。
	 * */
	@Override
	public void onClick(View view) {
		// Back closes the screen. The edit button opens the send screen with this market id, and
		// its result arrives in onActivityResult.
		if (view.getId() == R.id.back) {
			// 后退按钮
			finish();
		} else if (view.getId() == R.id.editMyMessage) {
			// 发布广场消息
			Intent it = new Intent();
			it.setClass(SquareActivity.this, SendSquareActivity.class);
			it.putExtra("currentMarketID", this.marketId);
			startActivityForResult(it, requestCodeSend);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		Intent intent = getIntent();
		this.marketId = intent.getStringExtra("currentMarketID");
		this.squareCache = new SquareDiscountCache(this);
		// The image loader is configured for the square directory before getInstance is used
		// below.
		initImageLoader(this, AppConstants.squareDir);
		this.imageLoader = ImageLoader.getInstance();
		this.backButton = (Button) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.editButton = (Button) findViewById(R.id.editMyMessage);
		this.editButton.setOnClickListener(this);
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText(getResources().getString(R.string.square_name));

		// Cached items for this market are shown before any network request is made.
		this.messages = this.squareCache.getSquareItems(marketId);
		adapter = new SquareAdapter(this, imageLoader);
		messageList = (XListView) findViewById(R.id.message_list);
		messageList.setAdapter(adapter);
		// 设置本地存储的更新时间
		messageList.setRefreshTime(preferences.getSquareLastRequestTime());
		// Only loading more at the bottom is offered. Pull-to-refresh at the top stays disabled,
		// so a swipe down never reaches onRefresh.
		messageList.enablePullLoad();
		messageList.disablePullRefresh();
		messageList.setXListViewListener(this);
		messageList.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
		messageList.setOnItemClickListener(this);
		messageList.setOnItemLongClickListener(this);
		// Queues the same delayed scroll message as after sending, 500 ms after the list is set
		// up.
		Message msg = handler.obtainMessage(msgScroll);
		handler.sendMessageDelayed(msg, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending TimeoutTask, so it cannot report failure after the screen is
		// gone.
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (this.imageLoader != null) {
			// destroy acts on the shared ImageLoader instance. Any exception is printed and
			// ignored so teardown continues.
			try {
				this.imageLoader.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * Parses one server response in onPostExecute, on the main thread that reads the list, and
	 * reports the outcome only through handler messages. Nothing is done in onPreExecute.
	 */
	final class LoadSquareTask extends AsyncTask {
		/**
		 * Direction of the request this response answers, either directionNewer or directionOlder.
		 */
		private String direction;
		private JSONObject response;

		public LoadSquareTask(JSONObject response, String direction) {
			super();
			this.response = response;
			this.direction = direction;
		}

		private String fetchSquare() {
			try {
				JSONArray discussionDatas;
				// A response without a SquareData array sends no message and leaves the list and
				// isRefreshing as they were.
				if ((discussionDatas = this.response
						.optJSONArray("SquareData")) != null) {
					String lengthLog = "squareArray.length=" + discussionDatas.length();
					DebugLog.log();
					List items = new ArrayList();
					for (int i = 0; i < discussionDatas.length(); i++) {
						SquareItem squareItem = new SquareItem();
						// Each element is reparsed from its string form. An element that is not an
						// object throws, which ends in notifyLoadFailed.
						JSONObject discussData = new JSONObject(
								discussionDatas.get(i).toString());
						// 竞拍编号
						squareItem.discussionId = discussData.optString("discussionId");
						// optString gives "" for a missing key.
						squareItem.releaseTime = discussData
								.optString("releaseTime");
						// 讨论内容
						squareItem.content = discussData.optString("content");
						// Picture URL. An empty value later hides the row's image view.
						squareItem.pictures = discussData.optString("pictures");

						// 广场编号
						squareItem.marketId = SquareActivity.this.marketId;
						items.add(squareItem);
					}
					// 保存讨论竞拍信息
					if (items.size() > 0) {
						String countLog = "广场信息添加条数=" + items.size();
						DebugLog.log();
						// Newer pages, and the first load, prune the cache with the fresh items
						// before the in-memory list changes.
						if (directionNewer.equals(this.direction)
								|| SquareActivity.this.isRefreshing) {
							squareCache.deleteOldSquares(items, SquareActivity.this.marketId);
							// A page of at least pageSize (30) items replaces the whole list
							// instead of being merged.
							if (items.size() >= pageSize) {
								if (SquareActivity.this.messages == null)
									SquareActivity.this.messages = new LinkedList();
								else
									SquareActivity.this.messages.clear();
								for (int i = 0; i < items.size(); i++) {
									SquareActivity.this.messages
											.add((SquareItem) items.get(i));
								}
							} else {
								if (SquareActivity.this.messages == null)
									SquareActivity.this.messages = new LinkedList();
								// On the first load a short page also replaces the list; otherwise
								// it goes on top of what is shown.
								if (SquareActivity.this.isRefreshing) {
									SquareActivity.this.messages.clear();
									for (int i = 0; i < items.size(); i++) {
										SquareActivity.this.messages
												.add((SquareItem) items.get(i));
									}
								} else {
									// Walking backwards with addFirst keeps the server order. A
									// list [A,B] with items [X,Y] becomes [Y,A,B], then [X,Y,A,B].
									for (int i = (items.size() - 1); i >= 0; i--) {
										SquareActivity.this.messages
												.addFirst((SquareItem) items
														.get(i));
									}
								}
							}

						} else {
							// Older pages are appended at the bottom and do not touch the cache.
							if (messages == null)
								SquareActivity.this.messages = new LinkedList();
							for (int i = 0; i < items.size(); i++) {
								SquareActivity.this.messages
										.add((SquareItem) items.get(i));
							}
						}

						// Success is reported with the request direction in obj.
						Message msg = handler.obtainMessage(msgResult);
						msg.arg1 = msgRefresh;
						msg.obj = this.direction;
						handler.sendMessage(msg);
					} else {// 没有新竞拍信息
						// An empty SquareData array is reported as msgEmpty, not as a failure.
						Message msg = handler.obtainMessage(msgResult);
						msg.arg1 = msgEmpty;
						handler.sendMessage(msg);
					}

					// Cleared after any parsed array, empty or not. From then on, onRefresh with a
					// non-empty list asks for newer items from the first id.
					SquareActivity.this.isRefreshing = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parsing or cache exception is reported as msgFail.
				notifyLoadFailed();
				e.getMessage();
				DebugLog.log();
			}
			return null;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			this.fetchSquare();
		}

		@Override
		protected final void onPreExecute() {
		}
	}

	/**
	 * 广场消息列表适配器
	 * */
	public final class SquareAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;
		private LayoutInflater inflater;
		private List emoticonKeys;
		/**
		 * Lazy match of one bracketed token with no whitespace. "hi[ab][cd]" yields "[ab]" at 2–6
		 * and then "[cd]" at 6–10.
		 */
		public final Pattern emoticonPattern = Pattern.compile("\\[(\\S+?)\\]");

		public SquareAdapter(Context context, ImageLoader imageLoader) {
			this.context = context;
			this.imageLoader = imageLoader;
			this.inflater = LayoutInflater.from(context);
			final Set emojiKeys = ((MallApp) this.context.getApplicationContext())
					.getEmojiMap().keySet();
			this.emoticonKeys = new ArrayList();
			emoticonKeys.addAll(emojiKeys);

			// Loading, empty-URI and failure states all show img_loading. Images are cached in
			// memory and on disk, and EXIF orientation is applied.
			this.displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_loading)
					.showImageForEmptyUri(R.drawable.img_loading)
					.showImageOnFail(R.drawable.img_loading)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();

		}

		private CharSequence buildContentText(String str) {
			SpannableString spannableString = null;
			// A text that is one bracketed token gets a trailing space, so a character still
			// follows the last image span.
			if (str.startsWith("[") && str.endsWith("]")) {
				spannableString = SpannableString.valueOf(str + " ");
			} else {
				spannableString = SpannableString.valueOf(str);
			}
			Matcher matcher = this.emoticonPattern.matcher(spannableString);
			while (matcher.find()) {
				final String emoticon = matcher.group(0);
				final int start = matcher.start();
				final int end = matcher.end();
				final int totalLen = end - start;
				// Tokens of 8 or more characters, brackets included, are never looked up.
				// "[abcde]" (7) can become an image, while "[abcdef]" (8) stays as text.
				if ((totalLen < 8)
						&& ((MallApp) this.context.getApplicationContext())
								.getEmojiMap().containsKey(emoticon)) {
					final int emoticonRes = ((Integer) ((MallApp) this.context
							.getApplicationContext()).getEmojiMap().get(
							emoticon)).intValue();
					// The drawable is decoded at full size on every match and then scaled.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					final Bitmap emoticonBm = BitmapFactory.decodeResource(
							this.context.getResources(), emoticonRes, options);
					if (emoticonBm != null) {
						final int emoticonOldW = emoticonBm.getWidth();
						final int emoticonOldH = emoticonBm.getHeight();
						// The target size is 40x40 pixels whatever the source size; an 80x60
						// drawable, for example, scales by 0.5 and about 0.667.
						final float emoticonW = 40.0F;
						final float emoticonH = 40.0F;

						Matrix matrix = new Matrix();
						matrix.postScale(emoticonW / emoticonOldW, emoticonH
								/ emoticonOldH);
						Bitmap resizedEmoticonBm = Bitmap.createBitmap(
								emoticonBm, 0, 0, emoticonOldW, emoticonOldH,
								matrix, true);
						// The image replaces the whole token from start to end, brackets included.
						spannableString.setSpan(new ImageSpan(this.context,
								resizedEmoticonBm,
								ImageSpan.ALIGN_BASELINE), start, end,
								SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return spannableString;
		}

		/**
		 * One listener is shared by every row, so the record of shown URIs spans the whole list.
		 */
		private ImageLoadingListener loadingListener = new FadeInLoadingListener();

		private final class FadeInLoadingListener extends
				SimpleImageLoadingListener {
			/**
			 * Synchronized list of every URI already faded in. It only grows, and contains is
			 * linear in its size.
			 */
			private final List shownUris;

			private FadeInLoadingListener() {
				this.shownUris = Collections
						.synchronizedList(new LinkedList());
			}

			@Override
			public final void onLoadingComplete(String uri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// Only the first completed load of a URI fades in over 500 ms; later loads of
					// the same URI, such as on a recycled row, appear at once.
					boolean firstDisplay = !this.shownUris.contains(uri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						this.shownUris.add(uri);
					}
				}
			}
		}

		@Override
		public final int getCount() {
			// A null list counts as empty, so the list view draws no rows before data exists.
			return SquareActivity.this.messages == null ? 0 : SquareActivity.this.messages.size();
		}

		@Override
		public final Object getItem(int position) {
			return SquareActivity.this.messages == null ? null : (SquareItem) SquareActivity.this.messages
					.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so ids follow list order, not discussion ids.
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Reads the outer messages field on every call, so a list replaced by fetchSquare
			// shows on the next redraw.
			SquareItem squareItem = (SquareItem) SquareActivity.this.messages
					.get(position);
			ViewHolder holder;
			// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
			// reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.square_item,
						parent, false);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.head_icon);
				holder.nickNameView = (TextView) convertView
						.findViewById(R.id.nickName);
				holder.releaseTimeView = (TextView) convertView
						.findViewById(R.id.releaseTime);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.square_content);
				holder.pictureView = (ImageView) convertView
						.findViewById(R.id.square_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bound view is reset, because a recycled row still holds the previous item's
			// content.
			holder.avatarView.setImageResource(R.drawable.square_head);
			String nickNameStr = context.getResources().getString(R.string.square_nick_name);
			// The name shown is the square_nick_name string followed by the discussion id.
			holder.nickNameView.setText(nickNameStr + squareItem.discussionId);
			holder.releaseTimeView.setText(squareItem.releaseTime);
			holder.contentView.setText(buildContentText(squareItem.content),
					TextView.BufferType.SPANNABLE);
			// With no picture URL the image view is set to GONE, so a recycled row never shows the
			// previous item's picture.
			if (!TextUtils.isEmpty(squareItem.pictures)) {
				holder.pictureView.setVisibility(View.VISIBLE);
				this.imageLoader.displayImage(squareItem.pictures,
						holder.pictureView, this.displayOptions,
						this.loadingListener);
			} else {
				holder.pictureView.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Child views of one row, stored as the row's tag so getView skips findViewById on reuse.
		 */
		private final class ViewHolder {
			public ImageView avatarView;
			public TextView nickNameView;
			public TextView releaseTimeView;
			public TextView contentView;
			public ImageView pictureView;
		}
	}

}
