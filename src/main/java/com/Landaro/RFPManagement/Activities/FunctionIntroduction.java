/*
 * Builds a static help screen in which ten image views from the layout are filled with ten
 * drawables, each looked up by name, decoded to a bitmap and set on one view. The _1 and _2 views
 * of each row get the _1_1 and _1_2 images of one topic. The action bar shows an up arrow and a
 * transparent icon, and both the up item and the back key close the activity. All the work is done
 * once in onCreate and no state is kept.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.Landaro.RFPManagement.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class FunctionIntroduction extends SherlockActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_introduction_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Setting a transparent ColorDrawable as the icon hides the app icon while the title and
		// up arrow stay.
		actionBar.setIcon(
				   new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		ImageView image1_1=(ImageView) findViewById(R.id.about_function_image1_1);
		ImageView image1_2=(ImageView) findViewById(R.id.about_function_image1_2);
		ImageView image2_1=(ImageView) findViewById(R.id.about_function_image2_1);
		ImageView image2_2=(ImageView) findViewById(R.id.about_function_image2_2);
		ImageView image3_1=(ImageView) findViewById(R.id.about_function_image3_1);
		ImageView image3_2=(ImageView) findViewById(R.id.about_function_image3_2);
		ImageView image4_1=(ImageView) findViewById(R.id.about_function_image4_1);
		ImageView image4_2=(ImageView) findViewById(R.id.about_function_image4_2);
		ImageView image5_1=(ImageView) findViewById(R.id.about_function_image5_1);
		ImageView image5_2=(ImageView) findViewById(R.id.about_function_image5_2);
		ApplicationInfo appinfo = getApplicationInfo();
		// getIdentifier resolves each drawable by its resource name in this app's package at run
		// time rather than through R.drawable constants, so each string must match a drawable's
		// file name for decoding to yield a picture.
		int resID = getResources().getIdentifier("poist_paylist_1_1", "drawable", appinfo.packageName);
		int resID1 = getResources().getIdentifier("polist_paylist_1_2", "drawable", appinfo.packageName);
		int resID2 = getResources().getIdentifier("podetail_payment_1_1", "drawable", appinfo.packageName);
		int resID3 = getResources().getIdentifier("podetail_payment_1_2", "drawable", appinfo.packageName);
		int resID4 = getResources().getIdentifier("podetail_picture_1_1", "drawable", appinfo.packageName);
		int resID5 = getResources().getIdentifier("podetail_picture_1_2", "drawable", appinfo.packageName);
		int resID6 = getResources().getIdentifier("podetail_audioreport_1_1", "drawable", appinfo.packageName);
		int resID7 = getResources().getIdentifier("podetail_audioreport_1_2", "drawable", appinfo.packageName);
		int resID8 = getResources().getIdentifier("po_list_search_1_1", "drawable", appinfo.packageName);
		int resID9 = getResources().getIdentifier("po_list_search_1_2", "drawable", appinfo.packageName);


		// Each image is decoded at full size on the main thread, one after another, before the
		// screen is shown, and all ten bitmaps stay in memory while this activity lives.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), resID1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), resID2);
		Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), resID3);
		Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), resID4);
		Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(), resID5);
		Bitmap bitmap6 = BitmapFactory.decodeResource(getResources(), resID6);
		Bitmap bitmap7 = BitmapFactory.decodeResource(getResources(), resID7);
		Bitmap bitmap8 = BitmapFactory.decodeResource(getResources(), resID8);
		Bitmap bitmap9 = BitmapFactory.decodeResource(getResources(), resID9);

		// The pairing is fixed by position: resID and resID1 go to row 1, resID2 and resID3 to row
		// 2, and so on up to resID8 and resID9 in row 5.
		image1_1.setImageBitmap(bitmap);
		image1_2.setImageBitmap(bitmap1);
		image2_1.setImageBitmap(bitmap2);
		image2_2.setImageBitmap(bitmap3);
		image3_1.setImageBitmap(bitmap4);
		image3_2.setImageBitmap(bitmap5);
		image4_1.setImageBitmap(bitmap6);
		image4_2.setImageBitmap(bitmap7);
		image5_1.setImageBitmap(bitmap8);
		image5_2.setImageBitmap(bitmap9);
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    // This reuses the payment-detail action bar menu, and only the home item gets handling
	    // below.
	    inflater.inflate(R.menu.actionbar_paymentdetail_list, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        // android.R.id.home is the up arrow enabled in onCreate, and it closes this screen
	        // rather than starting a parent activity.
	        case android.R.id.home:
	        	finish();
	            break;
	        default:
	            break;
	        }

	        return super.onOptionsItemSelected(item);
	    }
	    
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // The back key finishes explicitly, and the event still goes on to the superclass
		   // handler afterward.
		   if(keyCode==KeyEvent.KEYCODE_BACK)
	       {   
	    	   finish();
	       }  
		   return super.onKeyDown(keyCode, event);
	   }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
