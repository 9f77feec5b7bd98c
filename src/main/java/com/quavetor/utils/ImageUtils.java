/*
 * Supplies a picture chooser dialog and the code that copies the chosen image into a file.
 * pictureDialog starts the album or the camera with request code PICK_PHOTO or TAKE_PHOTO. The
 * caller's onActivityResult passes that code back to savePicture, which uses it to choose how to
 * read the result.
 */
package com.quavetor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import cn.brimeno.quavetor.R;

/**
 * 图片工具：设置背景图，选图（相册或拍照）并保存
 */
public class ImageUtils {
	/**
	 * Request codes that savePicture tells apart.
	 */
	public static final int PICK_PHOTO = 1, TAKE_PHOTO = 2;

	public static void showImg(Context context, View view, int resId) {
		view.setBackgroundResource(resId);
	}

	/** 显示选图对话框（布局含tv_xc相册、tv_pz拍照），结果回到activity的onActivityResult */
	public static Dialog pictureDialog(final Activity activity, int layout) {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(layout);
		dialog.findViewById(R.id.tv_xc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before launching so it is not still showing when the result returns.
				dialog.dismiss();
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			}
		});
		dialog.findViewById(R.id.tv_pz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			}
		});
		dialog.show();
		return dialog;
	}

	/** 把相册选中或相机拍下的图片写入文件 */
	public static void savePicture(Context context, int requestCode, Intent data, File file) throws IOException {
		// Opening the stream creates or truncates the file first; finally closes it whether the
		// copy succeeds or throws.
		OutputStream out = new FileOutputStream(file);
		try {
			// Code 1 streams the picked content URI; any other code is read as a camera result,
			// compressing the Bitmap in the "data" extra to JPEG at quality 90.
			if (requestCode == PICK_PHOTO) {
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			} else {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		} finally {
			out.close();
		}
	}
}
