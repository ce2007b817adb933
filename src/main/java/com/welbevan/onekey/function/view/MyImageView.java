/*
 * Shows one image inside an inflated layout. Each constructor inflates the layout and then calls
 * initView, which crops the image view to fill. When a URL is set, initView loads that URL through
 * the shared ImageLoader and puts the loaded bitmap into the view. The URL must be in place before
 * initView runs, which is why the URL constructor assigns mUrl first. The XML constructor leaves
 * mUrl null, so that path only sets the scale type and logs.
 */
package com.welbevan.onekey.function.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welbevan.onekey.AppConfig;
import com.welbevan.onekey.R;
import com.welbevan.onekey.utils.ApplicationUtils;
import com.welbevan.onekey.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public class MyImageView extends LinearLayout {

	private String mUrl;
	private Context mContext;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.game_appdescription_view,
				this);
		initView();
	}

	public MyImageView(Context context, String url) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.game_appdescription_view,
				this);
		mUrl = url;
		initView();
	}

	/**
	 * Decodes a bitmap from the app's assets by path. It returns null if the file can't be opened
	 * or can't be decoded as an image.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	private ApplicationUtils.AnimateFirstDisplayListener animateFirstListener = new ApplicationUtils.AnimateFirstDisplayListener();

	private void initView() {
		final ImageView image = (ImageView) this.findViewById(R.id.imagepage);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Log.e("mUrl----", StringUtils.getEncodeURL(mUrl));
		// A null or empty URL skips loading entirely, so the view keeps whatever the layout gives
		// it.
		if (!TextUtils.isEmpty(mUrl)) {
			ImageLoader.getInstance().displayImage(mUrl, image,
					AppConfig.getDisplayImageOptions(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The bitmap is set here on completion. The other three callbacks do
							// nothing, so a failed or cancelled load leaves the view without an
							// image from the URL.
							image.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

}
