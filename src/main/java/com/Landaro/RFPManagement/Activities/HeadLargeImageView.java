/*
 * Shows the head bitmap held by SingleTon in a large view, leaving the view unchanged when none is
 * stored. The back key clears that stored bitmap before finishing, so the next caller must set it
 * again.
 */
package com.Landaro.RFPManagement.Activities;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class HeadLargeImageView extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_large_image_view);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(
				   new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		  Bitmap headbitmap = SingleTon.getInstance().getHeadBitmap();
		  ImageView largeimageView = (ImageView) findViewById(R.id.large_image_headicon);
		  // A null bitmap leaves whatever image the layout defines for the view.
		  if(headbitmap != null){
			  largeimageView.setImageBitmap(headbitmap);
		  }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Clearing comes before finish so the shared bitmap is released even though the
			// superclass also handles back.
			SingleTon.getInstance().clearHeadBitmap();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
