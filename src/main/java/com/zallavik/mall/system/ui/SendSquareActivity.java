/*
 * Composes a text post with an optional picture for one market and uploads it. A picture comes
 * from the gallery (request 3021) or the camera (request 3023). onActivityResult passes it through
 * compressImage, which writes a scaled, rotated copy into the photo directory and records its path
 * in compressedPath. On upload, the text and market key go into a JSON "data" field, with the
 * photo and its MD5 when that file exists. Errors raised before the request is handed off post
 * code 2 through sendHandlerMessage. An emoticon panel of five grid pages is toggled with the
 * keyboard, and emoticonShown tracks its visibility across onClick, onTouch, onPause and
 * closeInputPanels.
 */
package com.zallavik.mall.system.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.FaceGridAdapter;
import com.zallavik.mall.system.adapter.FacePageAdapter;
import com.zallavik.mall.system.imageUtil.SampledBitmapLoader;
import com.zallavik.mall.system.data2.HttpClientHelper;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.LoadingDialog;
import com.zallavik.mall.system.widget.face.CirclePageIndicator;
import com.zallavik.mall.system.widget.face.JazzyViewPager;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSquareActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	List<String> allKeys;
	WindowManager.LayoutParams windowParams;
	LinearLayout faceLayout;
	private String marketId;
	private String uploadFilePath;
	/**
	 * Static, so the camera result can rebuild the capture path from it; it is shared by every
	 * instance of this class.
	 */
	private static String photoFileName;
	/**
	 * Prepended to the source file name to name the compressed copy in the photo directory.
	 */
	private final String filePrefix = "mall_";
	private Button uploadButton;
	private ImageButton cameraButton, emoticonButton, pictureButton;
	TextView clearView;
	EditText edit;
	int currentFacePage = 0;
	boolean emoticonShown = false;
	LoadingDialog loadingDialog;
	private Button backButton;
	private InputMethodManager inputMethodManager;
	private File cameraFile;
	private ImageView imageView;
	private Bitmap bitmap;
	private Button removeImageButton;
	private JazzyViewPager facePager;
	protected final String stringTypeOne = "1";
	protected final String stringTypeTwo = "2";
	protected final int intTypeOne = 1;
	protected final int intTypeTwo = 2;
	protected final int intTypeThree = 3;
	private JazzyViewPager.TransitionEffect[] transitionStyles = {
            JazzyViewPager.TransitionEffect.Standard,
            JazzyViewPager.TransitionEffect.Tablet,
            JazzyViewPager.TransitionEffect.CubeIn,
            JazzyViewPager.TransitionEffect.CubeOut,
            JazzyViewPager.TransitionEffect.FlipVertical,
            JazzyViewPager.TransitionEffect.FlipHorizontal,
            JazzyViewPager.TransitionEffect.Stack,
            JazzyViewPager.TransitionEffect.ZoomIn,
            JazzyViewPager.TransitionEffect.ZoomOut,
            JazzyViewPager.TransitionEffect.RotateUp,
            JazzyViewPager.TransitionEffect.RotateDown,
            JazzyViewPager.TransitionEffect.Accordion,
            };
	/**
	 * Empty means no picture; upload attaches a photo only when this names an existing file.
	 */
	String compressedPath = "";
	private Handler handler = new SendSquareHandler(this);

	private float zoomX = 1.0f, zoomY = 1.0f, rotationDegrees = 90.0f;//rotationDegrees旋转角度

	/**
	 * Every message uses what 1 and carries the status code in arg1; upload failures pass
	 * intTypeTwo.
	 */
	void sendHandlerMessage(int code) {
		Message m = handler.obtainMessage(1);
		m.arg1 = code;
		handler.sendMessage(m);
	}

	/**
	 * Decodes at about two thirds of the screen size (a 1080x1920 screen targets 720x1280),
	 * rotates by the EXIF angle, then re-encodes into the photo directory. The returned path is
	 * computed even when decoding gives null and nothing is written, so callers check
	 * File.exists().
	 */
	private String compressImage(String path) {
		Bitmap bitmap = SampledBitmapLoader.decodeSampledBitmap(path, getScreenMetrics().widthPixels * 2 / 3,
				getScreenMetrics().heightPixels * 2 / 3);//decodeSampledBitmap返回一个缩放后的图片
		String outputPath = path;
		try {
			int degree = SampledBitmapLoader.readExifOrientation(path);//readExifOrientation获取图片旋转角度
			String logDegreeMsg = "degree=" + degree;
			DebugLog.log();
			if (degree != 0 && bitmap != null) {
				logDegreeMsg = "angle=" + degree;
				DebugLog.log();
				Matrix m = new Matrix();
				m.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			// Takes the text after the last slash, e.g. "/a/b/IMG_1.jpg" becomes "mall_IMG_1.jpg";
			// with no slash, lastIndexOf gives -1 and the whole path is used.
			String newSimpleName = filePrefix+path.substring(path.lastIndexOf("/")+1, path.length());
			outputPath = AppConstants.photoDir + newSimpleName;
			// png keeps PNG, jpg or jpeg selects JPEG, and any other extension falls back to PNG;
			// the quality value 60 below only affects JPEG, since PNG ignores it.
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			if (!TextUtils.isEmpty(path)) {
				String lower = path.toLowerCase(Locale.getDefault());
				if (lower.endsWith("png")) {
					format = Bitmap.CompressFormat.PNG;
				} else if (lower.endsWith("jpg") || lower.endsWith("jpeg")) {
					format = Bitmap.CompressFormat.JPEG;
				}
			}
			if (bitmap != null) {
				FileOutputStream outStream = new FileOutputStream(outputPath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(format, 60, baos);
				outStream.write(baos.toByteArray());
				outStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputPath;

	}

	@SuppressWarnings("unchecked")
	private void setupFacePager() {
		List<View> views = new ArrayList<View>();
		// Five pages of seven-column grids; FaceGridAdapter receives the page index, and each grid
		// shares the same touch and click listener types.
		for (int i = 0; i < 5; i++) {
			GridView gridView = new GridView(this);
			gridView.setNumColumns(7);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setBackgroundColor(0);
			gridView.setCacheColorHint(0);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			// MATCH_PARENT for both dimensions, centred.
			gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER);
			gridView.setAdapter(new FaceGridAdapter(this, i));
			gridView.setOnTouchListener(new MoveTouchListener(this));
			gridView.setOnItemClickListener(new EmojiItemClickListener(this));
			views.add(gridView);
		}
		FacePageAdapter adapter = new FacePageAdapter(views, facePager);
		facePager.setAdapter(adapter);
		facePager.setCurrentItem(currentFacePage);
		facePager.setTransitionEffect(transitionStyles[0]);

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		mIndicator.setViewPager(facePager);

		adapter.notifyDataSetChanged();
		// The panel starts hidden, matching emoticonShown's initial false.
		faceLayout.setVisibility(View.GONE);

		mIndicator.setOnPageChangeListener(new SendSquarePageChangeListener(this));

	}

	private DisplayMetrics getScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowMgr = getWindowManager();
		windowMgr.getDefaultDisplay().getMetrics(dm);
		return dm;
	}


	/**
	 * Closes with RESULT_OK, whereas the back button closes with RESULT_CANCELED.
	 */
	public final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful picks are handled; super is called for every result.
		if (resultCode == RESULT_OK) {
			// Gallery pick: resolves the file path through the MediaStore DATA column. If that
			// path is empty, or the compressed file is missing, the URI is shown directly.
			// compressedPath may then name a file that does not exist, and upload skips the photo.
			if (requestCode == 3021) {
				Uri uri = data.getData();
				Log.e(null, "uri = " + uri);

				String[] projection = new String[] { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				uploadFilePath = cursor.getString(columnIndex);
				Log.e("", "uploadFilePath=" + uploadFilePath);
				if (!TextUtils.isEmpty(uploadFilePath)) {
					compressedPath = compressImage(uploadFilePath);
					File file = new File(compressedPath);
					if (file.exists()) {
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageURI(uri);
					}
				} else {
					imageView.setImageURI(uri);
				}

				// The remove button appears for every gallery result, including the URI fallback.
				removeImageButton.setVisibility(View.VISIBLE);

			} else if (requestCode == 3023) {

				String logMsg = "FileName=" + photoFileName;
				DebugLog.log();
				// Camera capture: the file was written to photoDir plus photoFileName through
				// EXTRA_OUTPUT, so that path is rebuilt here instead of reading the returned
				// intent.
				compressedPath = compressImage(AppConstants.photoDir + photoFileName);
	            File file = new File(compressedPath);
	            
	            if(file.exists()){
	                  bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
	                  imageView.setImageBitmap(bitmap);
	                  removeImageButton.setVisibility(View.VISIBLE);
	            }else{
	                  Toast.makeText(SendSquareActivity.this, "文件不存在！", Toast.LENGTH_SHORT).show();
	            }
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Toggles the panel; opening it first asks the keyboard to hide and pauses 80 ms before
		// showing the panel.
		case R.id.emoticon_btn:
			if (emoticonShown) {
				faceLayout.setVisibility(View.GONE);
				emoticonShown = false;
			} else {
				inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				faceLayout.setVisibility(View.VISIBLE);
				emoticonShown = true;
			}

			break;
		case R.id.picture_btn:
		// Tapping the preview image starts the same gallery pick as the picture button.
		case R.id.send_shoseimgview:
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, 3021);
			break;
		case R.id.camera_btn:
			//实现从相机拍照，并将照片内容保存得到Bitmap对象中，然后显示到ImageView中
			try {
				//保存图片文件
				File sdcard = new File(AppConstants.photoDir);        		
				// The directory must exist before the camera is told to write into it.
				if(!sdcard.exists()){
					boolean isCreated = sdcard.mkdirs();
					String msginfo = "创建相片存储目录"+isCreated;
					DebugLog.log();
				}
				// The file name is the current time in milliseconds plus ".jpg".
				photoFileName = System.currentTimeMillis()+".jpg";         		
				cameraFile = new File(sdcard, photoFileName);
				uploadFilePath = cameraFile.getAbsolutePath();
				String logMsg = "uploadFilePath="+uploadFilePath;
				DebugLog.log();
				final File onlyCameraFile = cameraFile;         	  
				
				//打开照相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				//存储路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(onlyCameraFile));
				//提交系统调用 
				startActivityForResult(intent, 3023);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "photoPickerNotFoundText", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.upload:

			Log.e(null, "" + edit.getText().toString());
			// Empty text stops here, before the loading dialog is created.
			if(TextUtils.isEmpty(edit.getText().toString())){
				showToast("请输入分享内容!");
				return;
			}

			String msg = getString(R.string.upload_square_content);
			Context context = SendSquareActivity.this;
			loadingDialog = new LoadingDialog(context, new ShareDialogListener());
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage(msg);
			loadingDialog.show();
			try{
				final RequestParams myParams = new RequestParams();
				// data holds {"marketKey": ..., "content": ...}; if marketId is null, org.json put
				// omits marketKey.
				myParams.put("data", new JSONObject().put("marketKey", marketId).put("content", edit.getText().toString()).toString());
				if(!TextUtils.isEmpty(compressedPath)){
					File imgFile = new File(compressedPath);
					if(imgFile.exists()){
						// The MD5 and photo are added only when the compressed file exists;
						// RequestParams.put with a File can throw FileNotFoundException, which is
						// caught below.
						myParams.put("MD5Hash", CommonUtils.getFileMd5(imgFile));
						myParams.put("photo", imgFile);
					}
				}
				String logMsg = "requestParams="+ myParams;
				DebugLog.log();
				String requestURL = "http://shop.example/public/app/"+AppConstants.ApiUrls.discussionUploadPath;
				String callBeginLog = "调用开始时间="+CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis());
				DebugLog.log();
				try {
					// Only exceptions thrown while starting the request are caught here; the
					// outcome of the request goes to SendSquareResponseHandler.
					HttpClientHelper.postParams(requestURL, myParams, new SendSquareResponseHandler(this));
				} catch (Exception e) {
					String failMsg = ""+e.getMessage();
					DebugLog.log();
					sendHandlerMessage(intTypeTwo);
				}
				
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    	sendHandlerMessage(intTypeTwo);
		    }catch(JSONException e){
		    	e.printStackTrace(); 	  
		    	sendHandlerMessage(intTypeTwo);
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.remove_image_btn:
			imageView.setImageBitmap(null);
			imageView.setImageResource(R.drawable.camera_image_default);
			removeImageButton.setVisibility(View.GONE);
			// Clearing both paths makes the next upload text-only.
			uploadFilePath = "";
			compressedPath = "";
			
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_square);

		// Sent as marketKey in the upload JSON.
		marketId = getIntent().getStringExtra("currentMarketID");
		// Keys are copied from the face map into a list in the set's iteration order.
		Set set = ((MallApp) getApplication()).getFaceMap().keySet();
		allKeys = new ArrayList();
		allKeys.addAll(set);

		// Created at start too, because compressImage writes gallery copies into this directory.
		File sdcard = new File(AppConstants.photoDir);        		
		if(!sdcard.exists()){
			boolean isCreated = sdcard.mkdirs();
			String msginfo = "创建相片存储目录"+isCreated;
			DebugLog.log();
		}
		
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		windowParams = getWindow().getAttributes();

		clearView = (TextView) findViewById(R.id.send_tvclear);
		clearView.setOnClickListener(new ClearTextClickListener(this));
		imageView = (ImageView) findViewById(R.id.send_shoseimgview);
		imageView.setOnClickListener(SendSquareActivity.this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(SendSquareActivity.this);

		uploadButton = (Button) findViewById(R.id.upload);
		uploadButton.setOnClickListener(SendSquareActivity.this);

		removeImageButton = (Button) findViewById(R.id.remove_image_btn);
		removeImageButton.setVisibility(View.GONE);
		removeImageButton.setOnClickListener(SendSquareActivity.this);

		emoticonButton = (ImageButton) findViewById(R.id.emoticon_btn);//笑脸
		pictureButton = (ImageButton) findViewById(R.id.picture_btn);//相册
		cameraButton = (ImageButton) findViewById(R.id.camera_btn);//相机

		edit = (EditText) findViewById(R.id.msg_et);
		faceLayout = (LinearLayout) findViewById(R.id.face_ll);
		facePager = (JazzyViewPager) findViewById(R.id.face_pager);
		// Limits the post text to 140 characters.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		edit.setOnTouchListener(this);
		edit.setOnKeyListener(new BackKeyListener(this));
		edit.addTextChangedListener(new CharCountTextWatcher(this));

		emoticonButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);

		setupFacePager();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware Back is consumed without effect here; the on-screen back button is the path
		// that finishes with RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Resets emoticonShown along with hiding the panel, so the next emoticon tap opens it
		// rather than closing it.
		inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		faceLayout.setVisibility(View.GONE);
		emoticonShown = false;
		super.onPause();
	}

	/** Hides the keyboard and closes the emoticon panel, as onPause does. */
	final void closeInputPanels() {
		inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		faceLayout.setVisibility(View.GONE);
		emoticonShown = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private final class ShareDialogListener implements LoadingDialog.OnCloseListener {

		@Override
		public final void onClose() {
			// Cancels only a dialog that is still showing.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the text field brings the keyboard back and hides the panel. It returns false
		// so the EditText still handles the touch itself.
		switch (v.getId()) {
		case R.id.msg_et:
			inputMethodManager.showSoftInput(edit, 0);
			faceLayout.setVisibility(View.GONE);
			emoticonShown = false;
			break;
		}
		return false;
	}
}
