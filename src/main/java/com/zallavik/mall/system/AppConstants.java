/*
 * Static constants fixed when the class loads: directory paths under the external storage root,
 * and API paths and addresses. Because rootDir is computed during class initialisation, the
 * storage path is read once and then fixed for the process. The directory constants are only
 * strings; nothing here creates the folders.
 */
package com.zallavik.mall.system;

import android.os.Environment;

/**
 * 全局常量：接口地址和本地目录。
 */
public final class AppConstants {

	/**
	 * rootDir ends with a slash, so each child just appends a bare name: squareDir is the storage
	 * path followed by /mallsystem/square.
	 */
	private static final String rootDir = Environment.getExternalStorageDirectory().getPath()
			+ "/mallsystem/";

	/** 广场和天天逛图片缓存目录 */
	public static final String squareDir = rootDir + "square";

	/** 拍照和压缩图片目录，以 "/" 结尾 */
	public static final String photoDir = rootDir + "photo/";

	/** 肯德基/麦当劳图片缓存目录 */
	public static final String kfcDir = rootDir + "kfc";

	/** 团购图片缓存目录 */
	public static final String groupDir = rootDir + "group";

	/**
	 * 接口地址。以 "Path" 结尾的是接在调用方给出的主机和 "/public/app/" 之后的路径
	 * （tuanGouPath 接在主机之后，以 "/" 开头）；以 "Url" 结尾的是完整地址。
	 */
	public static final class ApiUrls {
		/** 推荐、点评和活动页面的根地址 */
		public static final String baseUrl = "http://mall.example/";

		/** 天天逛列表 */
		public static final String discountUrl = "http://mall.example/public/app/discount/list";

		/** 广场讨论列表 */
		public static final String discussionRequestPath = "discussion/list";

		/** 广场发帖（含图片上传） */
		public static final String discussionUploadPath = "discussion/upload";

		/** 肯德基/麦当劳菜单 */
		public static final String kfcModelPath = "kfc/models";

		/** 团购列表 */
		public static final String tuanGouPath = "/tuangou/list";

		/** 商城数据同步 */
		public static final String marketDataPath = "market/sync";

		/** 广场新帖数量 */
		public static final String discussionMarkPath = "discussion/mark";

		/** 活动新消息数量 */
		public static final String weiboMarkUrl = "http://api.example/public/app/campaign/mark";
	}
}
