/*
 * Maps the device ABI to one of five asset folder names, then copies any missing library and loads
 * each in array order before calling the native init. setSpeed is the native entry the float views
 * call afterwards.
 */
package com.calrolio.speed;

import android.content.Context;
import android.text.TextUtils;

import com.calrolio.util.AppUtils;

import java.io.File;

/**
 * Copies the per-ABI native libraries from assets into the private "kuyu" directory, loads them,
 * and then calls the native init. Answers whether all of that succeeded.
 */
public class Speed {
	public static String folderName = "kuyu";
	public static String[] libraryNames = new String[] 
			{"libkuyuspeed.so","libsubstrate.so"
			};
	
	public static boolean loadLibraries(Context context) {
		if (context == null) {
			return false;
		}
		if (libraryNames.length == 0)
			return false;
		try {
			// Any other ABI, or an exception while reading it, ends with armeabi.
			String abi = "armeabi";
			try{
				abi = AppUtils.getCpuAbi().toLowerCase();
				if(TextUtils.equals(abi, "x86")){
					abi = "x86";
				}else if(TextUtils.equals(abi, "x86_64")){
					abi = "x86_64";
				}else if(TextUtils.equals(abi, "arm64-v8a")){
					abi = "arm64-v8a";
				}else if(TextUtils.equals(abi, "armeabi-v7a")){
					abi = "armeabi-v7a";
				}else{
					abi = "armeabi";
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			for (String libName : libraryNames) {
				File f = new File(context.getDir("kuyu", Context.MODE_PRIVATE), libName);
				// An existing file is loaded as it is, so a library already in the directory is
				// never recopied from assets.
				if(!f.exists()){
					AppUtils.copyAssetFile(context, folderName+"/"+abi+"/"+libName, f.getAbsolutePath());
				}
				System.load(f.getAbsolutePath());
			}
			init(context);
			return true;
		} catch (Exception | LinkageError e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public native static boolean setSpeed(int level);
	public native static void init(Context context);
}
