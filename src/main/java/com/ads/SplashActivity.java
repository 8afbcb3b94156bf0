/*
 * Shows a full-screen splash image for three seconds, then starts the activity named in this
 * activity's main.activity meta-data and finishes. The image is read from the assets folder into a
 * black FrameLayout. The back key is ignored, so the delay always runs through to the handoff.
 * When the initsdk.in.application property is "0", SDK setup through ADApplication.initSDK happens
 * here instead.
 */
package com.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class SplashActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window window = this.getWindow();
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_FULLSCREEN);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		}

		FrameLayout layout=new  FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		ImageView iv=new ImageView(this);
		// On any load failure getDrawable returns null, and the ImageView then shows nothing over
		// the black background.
		Drawable drawable=getDrawable(this, "splash.png");
		iv.setImageDrawable(drawable);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layout.addView(iv,layoutParams);
		setContentView(layout, params);
		// Posting to the decor view runs the jump on the UI thread after 3000 ms.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				jumpMainActivity();				
			}
		}, 3000);
		// With the default "1", SDK setup is skipped here; it runs only when the property is
		// exactly "0".
		if("0".equals(ADApplication.getPropertie("initsdk.in.application","1"))){
			ADApplication.initSDK(getApplication());
		}
	}
	/**
	 * A missing or wrong class name only prints the exception; finish in finally still closes the
	 * splash.
	 */
	public void jumpMainActivity(){
		try {
			Intent intent = new Intent(this,
					Class.forName(getMetaDataStringFromActivity("main.activity", "")));
			startActivity(intent);
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			finish();
		}
	}

	/**
	 * Left empty so the back key cannot leave the splash before the timed jump.
	 */
	@Override
	public void onBackPressed() {
		
	}
	/**
	 * Decodes an asset file into a Drawable; any exception, including a missing file, is printed
	 * and yields null.
	 */
	public static Drawable getDrawable(Context context,String src)
	 {
		 AssetManager am=context.getAssets();   
		 try { 
	            InputStream is = am.open(src);  
	            Drawable d=BitmapDrawable.createFromStream(is,null);
	            is.close();
	            return d; 
	        } catch (Exception e) {   
	            e.printStackTrace();   
	        }  
		 return null; 
	 }

	//get string meta data from the activity
	private String getMetaDataStringFromActivity(String name, String defaultValue) {
		// Looks the key up in this activity's manifest meta-data and falls back to defaultValue
		// when the bundle or key is missing.
		Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());
		if (bundle != null) {
			if (bundle.containsKey(name)) {
				return bundle.getString(name);
			}
		}
		return defaultValue;
	}

	/**
	 * The result is null when the component is not found or declares no meta-data.
	 */
	private Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName cn) {
		Bundle metaDataBundle = null;
		try {
			ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
			metaDataBundle = ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}
		return metaDataBundle;
	}
}
