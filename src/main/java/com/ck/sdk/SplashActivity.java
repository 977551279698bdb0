/*
 * Full-screen launch screen that shows the ck_splash drawable for two seconds if the package has
 * one, otherwise it moves on at once. It then starts the game Activity and finishes itself. For
 * the CMCC_ANDGAME carrier subfix it opens a fixed billing Activity; for any other subfix it opens
 * the class named by the CKSDK_Game_Activity metadata.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//取消状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		appendAnimation();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * 若存在ck_splash图片则显示2秒启动画面，
	 * 否则直接启动下一个Activity
	 */
	private void appendAnimation(){
		ImageView image = new ImageView(this);
		Handler handler = new Handler();
		int idSplash = getResources().getIdentifier("ck_splash", "drawable", getPackageName());
		// getIdentifier returns 0 when the package has no ck_splash drawable.
		if(idSplash == 0){
			startNextActivity();
		}else{
		    Drawable d = getResources().getDrawable(idSplash);
			image.setScaleType(ScaleType.FIT_XY);
	        image.setImageDrawable(d);
	        this.setContentView(image);
			handler.postDelayed(runnable, 2000);
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			startNextActivity();
		}
	};

	private void startNextActivity(){
        Class<?> mainClass = null;
        String activityName = null;
        
        if("CMCC_ANDGAME".equals(CKSDK.getInstance().getCarriersSubfix())){
              	activityName="cn.cmgame.billing.api.GameOpenActivity";
        }else{
        	activityName=SDKTools.getMetaData(this, "CKSDK_Game_Activity");
        }
        
        try {
        	// A null or unknown class name throws here; the error is printed and the splash stays
        	// on screen without finishing.
        	mainClass = Class.forName(activityName);        
	        Intent intent = new Intent(this, mainClass);
	        startActivity(intent);
	        finish();
        } catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
