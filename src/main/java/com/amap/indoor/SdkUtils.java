/*
 * Shared constants for the SDK's version, user agent and server address, plus byte helpers that
 * read a stream fully, gzip a byte array and Base64-encode it.
 */
package com.amap.indoor;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * SDK内部使用工具类
 *
 */
public final class SdkUtils {
	public static String version = "V0.5.0";
	public static String userAgent = "AMAP Indoor SDK Android 0.5.0";
	//服务器空间
	public static String baseUrl = "http://restapi.amap.com";
	//缓冲区空间
	public static int bufferSize = 2048;
	
	/**
	 * 输入流读取Byte数组
	 * @param is 输入流
	 * @return Byte数组
	 * @throws IOException
	 */
	public static byte[] readStream(InputStream is)
		throws IOException
	{
		//创建Byte输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte buf[] = new byte[bufferSize];
		// Reads up to bufferSize bytes per pass until read returns -1. The stream is left open for
		// the caller to close.
		for(int i=0;(i=is.read(buf, 0, bufferSize)) != -1;){
			baos.write(buf, 0, i);
		}
		//返回读取到的Byte数组
		return baos.toByteArray();
	}
	
	/**
	 * Gzip压缩
	 * @param data 待压缩Byte数组
	 * @return　压缩后Byte数组
	 */
	public static byte[] gzipCompress(byte data[]){
		byte compressed[] = null;
		try{
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream);
			gzipoutputstream.write(data);
			// Closing the gzip stream writes its trailer, so the close must come before
			// toByteArray. Any exception makes the method return null.
			gzipoutputstream.close();
			compressed = bytearrayoutputstream.toByteArray();
			bytearrayoutputstream.close();
		}
		catch(Exception exception){ }
		return compressed;
	}
	
	public static String base64Encode(byte originByte[])
	{
		// NO_WRAP yields a single line with no line breaks.
		return Base64.encodeToString(originByte, Base64.NO_WRAP);
	}
}
