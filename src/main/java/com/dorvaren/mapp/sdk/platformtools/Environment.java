/*
 * Wraps android.os.Environment so each storage path or state query first reads a matching string
 * from DeviceInfo.commonInfo; when that string is null or empty the platform call answers,
 * otherwise the string itself (or a File built from it) is returned. isSDCardAvail goes through
 * these wrappers, so the same strings steer it.
 */
package com.dorvaren.mapp.sdk.platformtools;

import android.annotation.TargetApi;
import android.os.Build;

import com.dorvaren.mapp.util.TextUtil;

import java.io.File;

public class Environment 
{
	/**
	 * Same strings as the platform's state constants, so stored and platform states compare alike.
	 */
	public static final String MEDIA_MOUNTED = "mounted";
	public static final String MEDIA_MOUNTED_READ_ONLY = "mounted_ro";
	
	public static java.io.File getExternalStorageDirectory()
	{
	    return TextUtil.isNullOrEmpty(DeviceInfo.commonInfo.extstoragedir)?
	    		android.os.Environment.getExternalStorageDirectory():
	    		new File(DeviceInfo.commonInfo.extstoragedir);
	}

	/**
	 * When extpubdir is set, type is ignored and every type maps to that one directory.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static java.io.File getExternalStoragePublicDirectory(String type)
	{
	    return TextUtil.isNullOrEmpty(DeviceInfo.commonInfo.extpubdir)?
	    		android.os.Environment.getExternalStoragePublicDirectory(type):
	    		new File(DeviceInfo.commonInfo.extpubdir);
	}

	public static java.io.File getDataDirectory()
	{
	    return TextUtil.isNullOrEmpty(DeviceInfo.commonInfo.extdatadir)?
	    		android.os.Environment.getDataDirectory():
	    		new File(DeviceInfo.commonInfo.extdatadir);
	}

	public static java.io.File getRootDirectory()
	{
	    return TextUtil.isNullOrEmpty(DeviceInfo.commonInfo.extrootdir)?
	    		android.os.Environment.getRootDirectory():
	    		new File(DeviceInfo.commonInfo.extrootdir);
	}

	public static java.io.File getDownloadCacheDirectory()
	{
	    return TextUtil.isNullOrEmpty(DeviceInfo.commonInfo.extcachedir)?
	    		android.os.Environment.getDownloadCacheDirectory():
	    		new File(DeviceInfo.commonInfo.extcachedir);
	}

	public static java.lang.String getExternalStorageState()
	{
	    return TextUtil.isNullOrEmpty(DeviceInfo.commonInfo.extstoragestate)?
	    		android.os.Environment.getExternalStorageState():
	    		DeviceInfo.commonInfo.extstoragestate;
	}
	
	/**
	 * True only for exactly "mounted" ("mounted_ro" gives false) plus a writable directory; any
	 * exception yields false.
	 */
	public static boolean isSDCardAvail() 
	{
		boolean sdCardExist = false;
		try
		{
			sdCardExist = getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && 
					new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite();
		}
		catch (Exception  e)
		{
			sdCardExist = false;
		}
		return sdCardExist;                  
	}
}
