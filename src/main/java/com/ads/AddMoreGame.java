/*
 * Puts a small image near the bottom right of the activity's content and a white text label near
 * the top left. Each view is created once and kept in a static field, and later calls only make it
 * visible again, so no duplicates are added. AddImage also shows the label, and RemoveImage hides
 * both views together. All view work is posted with runOnUiThread.
 */
package com.ads;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class AddMoreGame {
	public static RelativeLayout root;
	public static ImageView imageView;
	public static TextView textView;
	
	public static String TAG = "AddMoreGame";
	
	public static void AddText(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(textView == null){
			    	// 获取屏幕宽高
			    	DisplayMetrics metric = activity.getResources().getDisplayMetrics();
			    	int height = metric.heightPixels;
					textView = new TextView(activity);
					textView.setText("客服邮箱：support@mail.example");
					textView.setTextSize(10);
					textView.setTextColor(Color.WHITE);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
			        // The top margin is 5% of the screen height; for example, 1920 px gives 96 px.
			        layoutParams.setMargins(20, (int)(height * 0.05f), 0, 0);
			        textView.setLayoutParams(layoutParams);
					// The outer runnable already runs on the UI thread, so runOnUiThread executes
					// this right away rather than queuing it.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.addContentView(textView, layoutParams);
						}
					});
				}else{
					// The text and style are set again before the existing label is shown.
					textView.setVisibility(View.VISIBLE);
					textView.setText("客服邮箱：support@mail.example");
					textView.setTextSize(10);
					textView.setTextColor(Color.WHITE);
				}
			}
		});
	}
	
	public static void AddImage(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(imageView == null){
			    	// 获取屏幕宽高
			    	DisplayMetrics metric = activity.getResources().getDisplayMetrics();
			    	int width = metric.widthPixels;
			    	int height = metric.heightPixels;
			    	// The image is 5% of the longer screen side; on 1920×1080 that is 96 px wide
			    	// and (int) 113.58 = 113 px tall.
			    	int imageWidth = (int) ((width > height ? width : height) * 0.05f);
			    	int imageHeight = (int) (imageWidth * 1.1832f);
			    	imageView = new ImageView(activity);
			    	// A failed read gives a null bitmap, leaving the view empty.
			    	imageView.setImageBitmap(getImageFromAssetsFile("icon_more_game2.png", activity));
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							imageWidth,
							imageHeight);
					layoutParams.gravity=  Gravity.RIGHT | Gravity.BOTTOM;
			        // The image sits 20 px from the right edge and 20% of the screen height above
			        // the bottom.
			        layoutParams.setMargins(0, 0, 20, (int)(height * 0.2f));
			        imageView.setLayoutParams(layoutParams);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.addContentView(imageView, layoutParams);
						}
					});
					//添加文字
					AddText(activity);
					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {

						}
					});
				}else{
					imageView.setVisibility(View.VISIBLE);
					//添加文字
					AddText(activity);
				}
			}
		});
	}

	// 从Asset中读取图片  
	private static Bitmap getImageFromAssetsFile(String fileName, Activity activity) {
	    // Returns null if the asset can't be opened; BitmapFactory also returns null for data it
	    // can't decode.
	    Bitmap image = null;
	    InputStream is;
	    try {
	        AssetManager am = activity.getResources().getAssets();
	        is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	    try {
	        is.close();
	    } catch (IOException e) {
	        // 关闭失败不影响已读取的图片
	    }
	    return image;
	}
	
	/**
	 * Does nothing unless both views exist. INVISIBLE keeps the views' space, and they stay attached
	 * for reuse.
	 */
	public static void RemoveImage(final Activity activity){
		if(imageView != null && textView != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					imageView.setVisibility(View.INVISIBLE);
					textView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	public static void RemoveText(final Activity activity){
		// Hides only the label; the image keeps its visibility.
		if(textView != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					textView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
}
