/*
 * Sets up the Universal Image Loader singleton with default display options that cache in memory
 * and on disk. getOptions returns a fresh builder with the same cache flags so callers can add
 * settings before building.
 */
package com.quavetor.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载库（Universal Image Loader）的初始化
 */
public class InitIMLUtils {
	public static void initImageLoad(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(getOptions().build()).build();
		// The singleton must be initialised this way before any displayImage call on it.
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions.Builder getOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}
}
