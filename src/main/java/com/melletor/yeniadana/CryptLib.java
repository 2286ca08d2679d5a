package com.melletor.yeniadana;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 
 * Encryptor/Decryptor class <br/><br/>
 * 
 * This class can be used to encrypt and decrypt using the 
 * advanced encryption standard (AES256) algorithm. <br/><br/> 
 *
 * 
 */
public class CryptLib {
	/**
	 * AES/CBC/PKCS5Padding with shared key and IV buffers that every call overwrites, so one
	 * instance must not be used from two threads at once.
	 */
	Cipher _cx;
	byte[] _key, _iv;

	/**
	 * Instantiates CryptLib with default cipher type AES/CBC/PKCS5Padding
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		_cx = Cipher.getInstance("AES/CBC/PKCS5Padding"); //cipher is not thread safe
		this._key = new byte[32]; //256 bit key space
		this._iv = new byte[16]; //128 bit IV
	}

	/**
	 * Returns MD5 of the input string. <br/><br/>
	 * Usage example : <p>
	 * CryptLib _crypt = new CryptLib(); <br/>
	 * String md5 = CryptLib.md5("simple text"); <br/>
	 * </p>
	 * @param string
	 * @return 32 character long hex value of MD5 of its input string
	 */
	public static final String md5(final String string) {
		// The input is hashed with the platform default charset, and "" is returned if MD5 is
		// unavailable.
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest messageDigest = MessageDigest.getInstance(MD5);
			messageDigest.update(string.getBytes());
			byte[] bytes = messageDigest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aByte : bytes) {
				// Masking with 0xFF avoids sign extension, and the loop left-pads, so 0x0a becomes
				// "0a" and the result is always 32 characters.
				String h = Integer.toHexString(0xFF & aByte);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns String Encription according to the type provided
	 * @param plainText
	 * @param key
	 * @param type EnryptMode.ENCRYPT/EnryptMode.DECRYPT
	 * @param iv Initialization vector
	 * @return encrypted/decrypted string based on the input
	 * @throws InvalidKeyException
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	private String encryptDecrypt( String plainText, String key, EncryptMode type, String iv) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{
		String encryptedText = "";

		// Key bytes beyond 32 are ignored. A shorter key fills only the leading bytes of _key, and
		// the rest are zero.
		int len = key.getBytes("UTF-8").length; // length of the key	provided
		if (key.getBytes("UTF-8").length > _key.length)
		{
			len = _key.length;
		}

		// IV bytes beyond 16 are ignored. generateRandomIV(16) gives 16 ASCII hex characters,
		// which fill _iv exactly.
		int ivlen = iv.getBytes("UTF-8").length; // length of the iv provided
		if (iv.getBytes("UTF-8").length > _iv.length)
		{
			ivlen = _iv.length;
		}

		Arrays.fill(_key, (byte) 0);
		Arrays.fill(_iv, (byte) 0);
		System.arraycopy(key.getBytes("UTF-8"), 0, _key, 0, len);
		System.arraycopy(iv.getBytes("UTF-8"), 0, _iv, 0, ivlen);
		SecretKeySpec keySpec = new SecretKeySpec(_key, "AES"); 								// Create a new SecretKeySpec for the specified key data and algorithm name.
		IvParameterSpec ivSpec = new IvParameterSpec(_iv); 										// Create a new IvParameterSpec instance with the bytes from the specified buffer iv used as initialization vector.

		// encryption
		if( type.equals(EncryptMode.ENCRYPT)) {
			_cx.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec); 									// Cipher is initialized for encryption
			// Base64.DEFAULT inserts line breaks and a trailing newline, which Base64.decode with
			// DEFAULT accepts on the way back.
			encryptedText = Base64.encodeToString(_cx.doFinal( plainText.getBytes("UTF-8")), Base64.DEFAULT); 	// Encrypt
		}

		// decryption
		if( type.equals(EncryptMode.DECRYPT)) {
			_cx.init(Cipher.DECRYPT_MODE, keySpec, ivSpec); 									// Cipher is initialized for decryption   
			// The decrypted bytes are read with the Android default charset, UTF-8, matching the
			// UTF-8 bytes used when encrypting.
			encryptedText = new String(_cx.doFinal( Base64.decode(plainText.getBytes(), Base64.DEFAULT))); 	// Decrypt
		}

		return encryptedText; 			// Return the encrypted text
	}



	/**
	 * Returns SHA256 of the input string. <br/><br/> 
	 * Usage example : <p>
	 * CryptLib _crypt = new CryptLib(); <br/>
	 * String sha256 = CryptLib.SHA256("simple text", 32); //32 for the first 32 hex characters of the digest <br/>
	 * </p>
	 * @param data
	 * @param keySize
	 * @return hex value of SHA256 of its input string, cut to at most keySize characters
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 */
	public static String SHA256 (String data, int keySize) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		sha256.update(data.getBytes("UTF-8"));
		byte[] digest = sha256.digest();

		StringBuffer hexString = new StringBuffer();
		for (byte aDigest : digest) {
			hexString.append(String.format("%02x", aDigest));
		}

		// The full digest is 64 hex characters. keySize 32 keeps the first 32, which as UTF-8 are
		// exactly the 32 bytes _key holds.
		if(keySize > hexString.toString().length())
			return hexString.toString();
		else
			return hexString.toString().substring(0,keySize);

	}


	/**
	 * Returns a random Initialization Vector as a hex string. <br/><br/> 
	 * Usage example : <p>
	 * CryptLib _crypt = new CryptLib(); <br/>
	 * String _InitVector = CryptLib.generateRandomIV(16); // Generate random 16 character Initialization Vector for every encryption <br/>
	 * </p>
	 * @param keySize
	 * @return hex string of 16 random bytes, cut to at most keySize characters <br/>
	 */
	public static String generateRandomIV(int keySize) {
		SecureRandom ranGen = new SecureRandom();
		// 16 random bytes become 32 hex characters, and keySize then cuts that string. keySize 16
		// keeps the hex of only the first 8 bytes.
		byte[] aesKey = new byte[16];
		ranGen.nextBytes(aesKey);
		StringBuffer hexString = new StringBuffer();
		for (byte aKey : aesKey) {
			hexString.append(String.format("%02x", aKey));
		}
		if (keySize > hexString.toString().length()) {
			return hexString.toString();
		} else {
			return hexString.toString().substring(0, keySize);
		}

	}


	/**
	 * Returns base64 encoded and AES encrypted string.
	 * @param plainText
	 * @param key
	 * @param iv Initialization vector
	 * @return base64 encoded AES encrypted text
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public String encrypt( String plainText, String key, String iv) throws UnsupportedEncodingException, InvalidKeyException, 
	InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{
		return encryptDecrypt( plainText, key, EncryptMode.ENCRYPT, iv);
	}


	/**
	 * Returns AES decrypted string of a base64 encoded encrypted text.
	 * @param encryptedText
	 * @param key
	 * @param iv Initialization vector
	 * @return decrypted text
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public String decrypt(String encryptedText, String key, String iv) throws UnsupportedEncodingException, InvalidKeyException, 
	InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException 
	{
		return encryptDecrypt( encryptedText, key, EncryptMode.DECRYPT, iv);
	}
	
	/***
	 * Encyrption or Decryption enum values
	 *
	 */
	private enum EncryptMode {ENCRYPT,DECRYPT};
}
