/*
 * Shows the shops of one market in a list. init stores the activity, the keys, the key-to-shops
 * map and the market id, and builds a MallRepository. setup then inflates the layout, takes the
 * first key's shops and builds a LabelAdapter on a background task. UI updates go as messages
 * through messageHandler, which is a ShopListHandler. openShop turns a shop's target code into an
 * activity launch, and loadItem posts a chosen key as a data message. init must run before setup,
 * which reads shopKeys and shopsByKey.
 */
package com.zallavik.mall.system.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.LabelAdapter;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.ui.CompareCostSearchActivity;
import com.zallavik.mall.system.ui.GroupPurchaseActivity;
import com.zallavik.mall.system.ui.WebviewActivity;
import com.zallavik.mall.system.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class ShopListView extends LinearLayout {
	String marketId;
	ListView listView;
	Context context;
	LabelAdapter adapter;
	MarketInfo marketInfo;
	List<ShopInfo> shops;
	HashMap shopsByKey;
	MallRepository dataHelper;
	ProgressBar progressBar;
	private List shopKeys;
	/**
	 * Message codes for messageHandler: 1 is sent by openShop for unusable targets, 2 carries a
	 * key in obj, and 3 follows the adapter being built.
	 */
	final int messageError = 1;
	final int messageData = 2;
	final int messageDone = 3;
	private String keyword = "";
	String selectedName = "";
	/**
	 * Both constructors leave every field unset, so init and setup must run before the view is
	 * used.
	 */
	public ShopListView(Context context){
		super(context);
	}
	public ShopListView(Context context, AttributeSet attrs) { 
			super(context, attrs);
	}

	// Opens the page matching the shop's target type; an empty or "X" target reports an error
	static void openShop(ShopListView view, String target, String brand, ShopInfo shop)
			throws UnsupportedEncodingException {
			// A null target throws NullPointerException at this first equals. Code T builds a
			// search URL with the brand URL-encoded as GB2312 and opens WebviewActivity with it.
			if (target.equals("T")) {
				Intent intent = new Intent();
				intent.putExtra("url", "http://s.m.tmall.com/search.htm?q=" + URLEncoder.encode(brand, "GB2312"));
				intent.putExtra("brand", brand);
				intent.setClass(view.context, WebviewActivity.class);
				view.context.startActivity(intent);
			} else if (target.equals("C")) {
				Intent intent = new Intent();
				intent.setClass(view.context, GroupPurchaseActivity.class);
				intent.putExtra("keyPoint", brand);
				// The market is fetched from the repository the first time a C target needs it and
				// kept in marketInfo for later clicks.
				if (view.marketInfo == null) {
					view.marketInfo = view.dataHelper.getMarket(view.marketId);
				}
				intent.putExtra("cityCode", view.marketInfo.marketCityCode);
				intent.putExtra("marketName", view.marketInfo.marketName);
				intent.putExtra("shop_type", shop.shopType);
				view.context.startActivity(intent);
			} else if (target.equals("B")) {
				Intent intent = new Intent();
				intent.putExtra("brand", brand);
				intent.setClass(view.context, CompareCostSearchActivity.class);
				view.context.startActivity(intent);
			} else if (!TextUtils.isEmpty(target) && !target.equals("X")) {
				Intent intent = new Intent();
				intent.putExtra("url", target);
				intent.putExtra("isTmallType", true);
				intent.putExtra("brand", brand);
				intent.setClass(view.context, WebviewActivity.class);
				view.context.startActivity(intent);
			} else {
				Message message = view.messageHandler.obtainMessage(view.messageError);
				view.messageHandler.sendMessage(message);
			}
	}

	static void showNetworkError(ShopListView view) {
			// Shows an alert with one negative button whose listener receives this view. It needs
			// view.context, so init must have run.
			new AlertDialog.Builder(view.context).setTitle("\u63d0\u793a")
					.setMessage("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!")
					.setNegativeButton("\u786e     \u5b9a", new DismissClickListener(view)).create().show();
	}
	
	public final void scrollToTop() {
			// Needs setup to have inflated listView first.
			listView.setSelection(0);
	}

	public final void loadItem(int index) {
			// Passing null skips the name lookup, so only the key is posted.
			loadItem(index, null);
	}
	
	 /**
	  * index must be within shopKeys. The key is always posted as messageData. selectedName (a decrypted
	  * name) changes only when shop's floor matches a key; otherwise it keeps its previous value.
	  * A decryption failure is printed, and the message is still sent.
	  */
	 public final void loadItem(int index, ShopInfo shop) {
    			String shopKey = (String) shopKeys.get(index);
				Message message = messageHandler.obtainMessage(messageData);
    			message.obj = shopKey;
				try
				{
					if(shop!=null)
					 if(shopKeys !=null && shopKeys.size()>0)
					{
						// The loop stops at the first key equal to the shop's floor, and the
						// posted key stays shopKeys[index]. Example: with keys [1F, 2F], index 0
						// and a shop on 2F, the loop posts "1F" and sets selectedName to the
						// shop's decrypted name.
						for (int i = 0; i < shopKeys.size(); i++) {
							if(shopKeys.get(i).equals(shop.shopFloor))
								{
									selectedName = CommonUtils.decrypt(shop.shopName);
									break;
								}
						}
						
					}					

				}catch(Exception e)
				{
					e.printStackTrace();
				}
				messageHandler.sendMessage(message);
	} 
	/**
	 * Must run before setup. cityCode is handed to MallRepository.
	 */
	public final void init(Activity activity, List shopKeys, HashMap shopsByKey, String marketId, String cityCode)  {
			context = activity;
			this.shopKeys = shopKeys;
			this.shopsByKey = shopsByKey;
			 this.marketId = marketId;
			dataHelper = new MallRepository(activity, cityCode);
	}
	 public final void setup(Context context, ProgressBar progressbar) {
			progressBar = progressbar;
			// Only the first key's shops feed the adapter; an empty shopKeys throws here.
			shops = (List)shopsByKey.get(shopKeys.get(0));
		
			((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shop_list_view, this, true);
			listView = (ListView)findViewById(R.id.shop_listView);
			
			// The single empty-string argument is not read by doInBackground.
			new ShopLoadTask().execute(new String[] {
				""
			});
	 }
	
     public final ListView getListView() {
            return listView;
    } 
    private final class ShopLoadTask extends AsyncTask{

	   /**
	    * Builds the adapter on the task's background thread and hands it adapterListener; nothing
	    * is returned.
	    */
	   protected final Object doInBackground(Object params[]) {
				adapter = new LabelAdapter(context, shops);
				adapter.setDefaultTextSize();
				adapter.setListener(adapterListener);
				return null;
	   }

		/**
		 * Runs on the main thread after doInBackground and posts messageDone once the adapter
		 * exists.
		 */
		protected final void onPostExecute( Object obj) {
				super.onPostExecute(obj);
				Message message = messageHandler.obtainMessage(messageDone);
				messageHandler.sendMessage(message);

			}

		}
    /**
     * Although these fields are written after the nested class, they are set during construction,
     * right after the superclass constructor, so both exist before init or setup is called.
     */
    Handler messageHandler = new ShopListHandler(this);
    LabelAdapter.OnItemSelectListener adapterListener = new ShopItemClickListener(this);
    }
