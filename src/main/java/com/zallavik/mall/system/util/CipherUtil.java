/*
 * AES helpers around one fixed key from getKey: encrypt turns raw bytes into cipher bytes, and
 * decrypt takes Base64 text, decodes it, decrypts it and returns the plaintext as a string. Both
 * use ECB mode with PKCS7 padding and build the key through createKey.
 */
package com.zallavik.mall.system.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil{
	
	public static String decrypt ( String in ) throws 
	InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] 		data	= Base64.decode ( in, Base64.DEFAULT);
		byte[] 		key		= getKey ();
		
		SecretKeySpec	sks		= new SecretKeySpec (key, "AES");
		// Unlike encrypt, no provider is named here, so the platform picks one that offers this
		// transformation.
		Cipher 			cipher	= Cipher.getInstance ( "AES/ECB/PKCS7Padding" );
				
		cipher.init(Cipher.DECRYPT_MODE, createKey(key));
		byte[] plaintext = cipher.doFinal( data );
		
		// Bytes become text with the platform default charset.
		return new String(plaintext);
	}
	
	private static byte[] getKey () 
	{
		// placeholder key
		return new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
	}
	
	public static byte[] encrypt ( byte[] data ) throws
	InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{	
		byte[] 	key		= getKey ();
		Key		aesKey	= createKey( key );
		// Naming the BC provider makes this throw NoSuchProviderException when that provider is
		// not installed.
		Cipher 	cipher	= Cipher.getInstance ( "AES/ECB/PKCS7Padding", "BC" );
		
		cipher.init ( Cipher.ENCRYPT_MODE, aesKey );
		
		// Returns raw cipher bytes, not Base64, so they must be encoded before decrypt can accept
		// them.
		return 	cipher.doFinal ( data );		
	}
	
	private static Key createKey(byte[] key) {
	    
		return  new SecretKeySpec(key, "AES"); 
	}

}
