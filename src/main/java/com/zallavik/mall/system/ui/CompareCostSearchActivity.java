/*
 * Runs a price-compare search screen where the user types or speaks a keyword and a search opens
 * EtaoWebviewActivity on a mobile search URL. The box starts with the "brand" extra plus a space.
 * Voice input uses the speech SDK: pressing the voice button posts a start message to the handler
 * and releasing it posts a stop message. The static helpers swap, schedule and reset the volume
 * icon and build the one-time guide overlay, with activity fields shared with the handler and
 * listener classes. The recognizer is cancelled in onStop.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.CustomEditView;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;

import java.net.URLEncoder;

/**
 * 比价搜索
 *
 */
public class CompareCostSearchActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

	
	/**
	 * Voice input is driven by touch, not click, and its window position also anchors the guide
	 * overlay's button image.
	 */
	Button voiceButton;
	//语音识别对象
	SpeechRecognizer speechRecognizer;
	//清空按钮和输入框
	CustomEditView searchEdit;
	private Button backButton,searchButton;
	//语音识别弹出框
	View voicePopup;
	//音量图标
	ImageView volumeView;
	
	LinearLayout voiceHintLayout;
		
	private TextView titleView;

	/**
	 * Either "" or the extra followed by one space, so words the user adds after the brand stay
	 * separate; for "Nike" the box starts as "Nike ".
	 */
	private String brand;

	
	//editText搜索框的改变监听类
	private final class SearchTextWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the clean icon on the right only while the box has text; once it is emptied,
			// every compound drawable is removed.
			if(!TextUtils.isEmpty(s.toString())){
	            Drawable drawableRight = getResources().getDrawable(R.drawable.clean);
	            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
	            searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clean, 0);
			}else{
				searchEdit.setCompoundDrawables(null,null,null, null);
			}
		}
		
	}
	
	
	//开始录音
	private final int MSG_START_RECORD = 1;
	/**
	 * Message codes posted to the handler: start and stop come from the voice button's touch
	 * events, and the hint comes once from onCreate.
	 */
	private final int MSG_STOP_RECORD = 2;
	private final int MSG_SHOW_HINT = 3;
	Handler handler = new CompareCostSearchHandler(this);
	
	/**
	 * Pending volume tasks run on the handler; stopVolumeUpdate removes both, so neither can
	 * change the icon after recording stops.
	 */
	Runnable volumeResetTask = new CompareCostSearchVolumeResetTask(this);
	Runnable volumeUpdateTask = new CompareCostSearchVolumeUpdateTask(this);
	//录音回调
	RecognizerListener recognizerListener = new CompareCostSearchRecognizerListener(this);
	
	//讯飞语音登录监听
	private SpeechListener loginListener = new CompareCostSearchLoginListener(this);
	
	/**
	 * Clears any cloud grammar and sets the domain from a string resource before listening. The
	 * sample rate is 8000 only when the stored voice rate equals "rate8k" and 16000 otherwise.
	 * Results and volume arrive through recognizerListener.
	 */
	public final void startVoiceRecognition() {
		// 清空参数
		speechRecognizer.setParameter("cloud_grammar", null);
		speechRecognizer.setParameter("domain",
				getResources().getString(R.string.preference_default_iat_engine));
		
		if(preferences.getVoiceRate().equals("rate8k")){
			speechRecognizer.setParameter("sample_rate", "8000");
		}else{
			speechRecognizer.setParameter("sample_rate", "16000");
		}
	
		// 开始识别
		speechRecognizer.startListening(recognizerListener);
	}
	
	//根据音量大小切换音量图标
	static void updateVolumeImage(CompareCostSearchActivity activity, double signal) {
		String log = "signalEMA=" + signal;
		DebugLog.log();
		// The signal is truncated toward zero and each pair of values picks one icon: 4.7 becomes
		// 4 and shows amp3, and 0.9 shows amp1. Any value from 12 up, or -1 and below, such as
		// -1.5, falls to the default amp6.
		switch ((int) signal) {
			case 0:
			case 1:
				activity.volumeView.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				activity.volumeView.setImageResource(R.drawable.amp2);
				break;
			case 4:
			case 5:
				activity.volumeView.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				activity.volumeView.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				activity.volumeView.setImageResource(R.drawable.amp5);
				break;
			case 10:
			case 11:
				activity.volumeView.setImageResource(R.drawable.amp6);
				break;
			default:
				activity.volumeView.setImageResource(R.drawable.amp6);
				break;
		}
	}
	
	static void postVolumeUpdate(CompareCostSearchActivity activity) {
		// Schedules a single volume update 300 ms later on the handler thread.
		activity.handler.postDelayed(activity.volumeUpdateTask, 300);
	}
	
	static void stopVolumeUpdate(CompareCostSearchActivity activity) {
		activity.handler.removeCallbacks(activity.volumeResetTask);
		activity.handler.removeCallbacks(activity.volumeUpdateTask);
		// Pending tasks are removed first, so the icon stays at amp1 after this call.
		activity.volumeView.setImageResource(R.drawable.amp1);
	}
	
	//显示语音输入的引导层
	static void showVoiceGuide(CompareCostSearchActivity activity) {
		// The overlay covers the whole window from (0,0). The inflated layout's root must be an
		// AbsoluteLayout, or the cast throws. Its background alpha comes from an integer resource,
		// and the touch listener receives the overlay itself.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
		AbsoluteLayout guideLayout = (AbsoluteLayout) LayoutInflater.from(activity).inflate(R.layout.linearlayout, null);
		guideLayout.setLayoutParams(layoutParams);
		guideLayout.getBackground().setAlpha(activity.getResources().getInteger(R.integer.slider_layout_alpha));
		guideLayout.setOnTouchListener(new CompareCostSearchOverlayTouchListener(activity, guideLayout));
		
		Bitmap inputBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.slider_voice_input);
		inputBitmap.getHeight();
		inputBitmap.getWidth();
		int[] editLocation = new int[2];
		// The input image sits at the search box's window position, 20 px lower.
		activity.searchEdit.getLocationInWindow(editLocation);
		String locationLog = editLocation[0] + "==" + editLocation[1];
		DebugLog.log();
		AbsoluteLayout.LayoutParams inputParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				editLocation[0], editLocation[1] + 20);
		ImageView inputImage = new ImageView(activity);
		inputImage.setLayoutParams(inputParams);
		inputImage.setImageBitmap(inputBitmap);
		guideLayout.addView(inputImage);
		
		Bitmap buttonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.slider_voice_btn);
		int height = inputBitmap.getHeight();
		int width = inputBitmap.getWidth();
		int[] buttonLocation = new int[2];
		activity.voiceButton.getLocationInWindow(buttonLocation);
		AbsoluteLayout.LayoutParams buttonParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				buttonLocation[0] - width / 3 - 10, buttonLocation[1] - height + 20);
		ImageView buttonImage = new ImageView(activity);
		buttonImage.setLayoutParams(buttonParams);
		buttonImage.setImageBitmap(buttonBitmap);
		guideLayout.addView(buttonImage);
		
		// Adds the overlay on top of the existing content view instead of replacing it.
		activity.addContentView(guideLayout, layoutParams);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Search needs three checks in turn: the click is not rapid, the network is up, and the
		// box is not empty. A rapid click does nothing at all.
		if(v.getId() == R.id.search_market_btn){
			if(!CommonUtils.isRapidClick()){
				if(CommonUtils.isNetworkAvailable(this)){
					if(!TextUtils.isEmpty(searchEdit.getText().toString())){
						if(getCurrentFocus()!=null){
							hideKeyboard(getCurrentFocus().getWindowToken());
						}
						try {
							Intent intent = new Intent();
							intent.setClass(CompareCostSearchActivity.this,EtaoWebviewActivity.class);
							// All spaces are removed before UTF-8 encoding, so "Nike shoes" is
							// sent as "Nikeshoes". If encoding or start fails, the trace is
							// printed and the screen stays.
							intent.putExtra("url", "http://m.etao.com/search/search.php?q="+ URLEncoder.encode(searchEdit.getText().toString().replace(" ", ""),"UTF-8"));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
					}
				}else{
					showNetworkError();
				}
			}

		}else if(v.getId() == R.id.back){
			finish();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare);
		brand = getIntent().getStringExtra("brand");
		if(brand == null){
			brand = "";
		}else{
			brand = brand+" ";
		}
		// Logs in with the app id from resources, and the outcome goes to loginListener.
		SpeechUser.getUser().login(this, null, null, "appid="+getString(R.string.app_id), loginListener);
		//初始化语音识别
		speechRecognizer = SpeechRecognizer.createRecognizer(this);
		searchEdit = (CustomEditView)findViewById(R.id.search_edit);
		searchEdit.setText(brand);
		searchEdit.setClearText(brand);
		// Places the cursor after the prefilled brand so typing continues from there.
		searchEdit.setSelection(searchEdit.length());
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		searchButton = (Button)findViewById(R.id.search_market_btn);	
		searchButton.setOnClickListener(this);
		voiceButton = (Button)findViewById(R.id.voice_btn);
		voiceButton.setOnTouchListener(this);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.compare_search_title));
		
		voicePopup = findViewById(R.id.voice_popup);
		volumeView = (ImageView)findViewById(R.id.volume);
		
		voiceHintLayout = (LinearLayout)findViewById(R.id.voice_rcd_hint_rcding);

		
		//默认弹出语音提示框
		if(!preferences.isSliderVoice()){
			Message msg = handler.obtainMessage(CompareCostSearchActivity.this.MSG_SHOW_HINT);
			handler.sendMessageDelayed(msg, 1000);
			preferences.setSliderVoice();
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this screen and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	@Override
	protected void onStop() {
		if(speechRecognizer!=null){
			// Stops any recognition in progress once the screen is no longer visible.
			speechRecognizer.cancel();
		}
		super.onStop();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only DOWN and UP post messages, and DOWN posts nothing offline. Moves and other actions
		// post no message.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(CommonUtils.isNetworkAvailable(this)){
				Message msg = handler.obtainMessage(CompareCostSearchActivity.this.MSG_START_RECORD);
				handler.sendMessage(msg);
			}else{
				showNetworkError();
			}
		
		}else{
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Message msg = handler.obtainMessage(CompareCostSearchActivity.this.MSG_STOP_RECORD);
				handler.sendMessage(msg);
			}
		}
		return super.onTouchEvent(event);
	}
	
	
}
