/*
 * Encrypts and decrypts a file in place with a Conceal Crypto whose 256-bit key chain is backed by
 * shared preferences. Each direction streams the source through a cipher into a second file, and
 * replaceFile then deletes the source and renames the second file to the source's name. The key
 * helpers do this for enc.key in the current lesson's m3u8 directory, with enc1.key as the work
 * file, and only for URLs that contain the local server URL. Both directions use the entity name
 * "entity_id", so files encrypted here decrypt only with that same name.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.content.Context;

import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//AES加密解密
public class FileCryptoUtil {

    	/**
    	 * Each call builds a new key chain over the same shared preferences, so every Crypto
    	 * returned here uses the stored key.
    	 */
    	public static Crypto createCrypto(Context mContext) {//创建AES加密所需的Crypto对象
		
		SharedPrefsBackedKeyChain keyChain = new SharedPrefsBackedKeyChain(mContext,
				CryptoConfig.KEY_256		);
		return AndroidConceal.get().createDefaultCrypto(keyChain);
	}

	//加密文件，结果写入目标文件后替换原文件
    	public static void encryptFile(Context mContext,File encFile,File decFile) {
		Crypto crypto = createCrypto(mContext);

		if(!encFile.exists()){
			return;
		}
		try {
			FileInputStream fileInputStream = new FileInputStream(encFile);
			
			OutputStream fileStream = new BufferedOutputStream(new FileOutputStream(decFile));
			
			OutputStream outputStream = crypto.getCipherOutputStream(fileStream,Entity.create("entity_id"));
			
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fileInputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
				outputStream.flush();
			}
			
			fileInputStream.close();
			// Closing the cipher stream completes the ciphertext, so it has to happen before
			// replaceFile moves the file.
			outputStream.close();
			fileStream.close();
			
			replaceFile(decFile, encFile);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解密文件，结果写入目标文件后替换原文件
    public static void decryptFile(Context mContext,String encFilePath,String decFilePath) {
		Crypto crypto = createCrypto(mContext);
		
        File encFile = new File(encFilePath);
        File decFile = new File(decFilePath);
		
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(decFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				
				FileInputStream fi = new FileInputStream(encFile);
				InputStream inputStream = null;
				try {
					// If cipher setup fails, inputStream stays null; the streams are closed and
					// decryption is skipped.
					inputStream = crypto.getCipherInputStream(fi, Entity.create("entity_id"));
				} catch (CryptoInitializationException e) {
					e.printStackTrace();
				} catch (KeyChainException e) {
					e.printStackTrace();
				}
				if (inputStream == null) {
					fos.close();
					fi.close();
					return;
				}
				
				int count;  
			    byte[] buffer = new byte[1024];  
			    while ((count = inputStream.read(buffer)) != -1) {  
			        bos.write(buffer, 0, count);  
			        // Each chunk is pushed through the buffer into fos before the next read, so no
			        // bytes are held in the buffered stream.
			        bos.flush();
			    }  
			    fos.close();
    			inputStream.close();
    			fi.close();
    			
    			// 解密后的内容替换加密文件的内容
    			replaceFile(decFile, encFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	// 用新文件替换原文件
	public static void replaceFile(File decFile, File encFile) {
		if (decFile.exists()) {
			// The original is deleted before the rename. If the rename fails, only the log line
			// reports it, and the content remains under decFile's name.
			encFile.delete();
			boolean isSuccess = decFile.renameTo(encFile);
			if (isSuccess) {
				AppLog.logError("文件名", "修改成功!");
			} else {
				AppLog.logError("文件名", "修改失败!");
			}
		}

	}

	// 处理本地M3U8目录下的密钥文件
	public static void migrateLegacyKeys(String url) {
		// AppState.currentLesson must be set whenever the URL matches.
		if (url.contains(AppState.localServerUrl)) {
			String encKeyFilePath = StoragePaths.getUserFilePath(AppState.currentLesson.getId(), AppState.m3u8Extension + "/enc.key");
			String encKeyFilePath1 = StoragePaths.getUserFilePath(AppState.currentLesson.getId(), AppState.m3u8Extension + "/enc1.key");
			File encKeyFile = new File(encKeyFilePath);
			// 判断密钥文件是否存在且长度为16字节
			if (encKeyFile.exists() && encKeyFile.length() == 16L) {
				// 迁移密钥文件
				migrateKeyFile(encKeyFilePath, encKeyFilePath1, encKeyFile);
			}

			// 解密密钥文件
			decryptFile(TDApp.getInstance(), encKeyFilePath, encKeyFilePath1);
		}
	}

	public static void migrateKeyFile(String encKeyFilePath, String encKeyFilePath1, File encKeyFile) {
		File decKeyFile = new File(encKeyFilePath1);
		// When the output file already exists, the stale output is deleted before the encryption
		// that follows writes it again.
		if (decKeyFile.exists()) {
			decKeyFile.delete();
		}
		// Trace of a 16-byte enc.key: it is encrypted into enc1.key, renamed back over enc.key,
		// and then turned back into plain bytes by the decryptFile call in migrateLegacyKeys. Any
		// other length skips this step and is only decrypted.
		FileCryptoUtil.encryptFile(TDApp.getInstance(), new File(encKeyFilePath), new File(encKeyFilePath1));
	}

	// 加密本地M3U8目录下的密钥文件
	public static void encryptKeyFiles(String url) {
		// The paths here are joined with File.separator, while migrateLegacyKeys passes the
		// "/enc.key" suffix into getUserFilePath.
		if (url.contains(AppState.localServerUrl))
			{
				String keyFileName = AppState.m3u8Extension;
				String keyDirPath = StoragePaths.getUserFilePath(AppState.currentLesson.getId(), keyFileName);
				File encFile = new File(keyDirPath + File.separator + "enc.key");
				File decFile = new File(keyDirPath + File.separator + "enc1.key");
				// 加密密钥文件
				FileCryptoUtil.encryptFile(TDApp.getInstance(),encFile, decFile);
			}
	}
}
