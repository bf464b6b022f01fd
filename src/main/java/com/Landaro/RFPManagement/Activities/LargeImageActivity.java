/*
 * Displays a swipeable pager of bitmaps taken from SingleTon's bitmap list, opening at the index
 * passed in the intent, and lets the user rotate the current page 90 degrees either way from the
 * action bar. Rotation swaps the bitmap in place in mCameraImagelistResize and rebuilds the
 * adapter to redraw. Back does not simply close: it starts PictureSubmitActivity with the Uri list
 * received in the intent and then finishes.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Utils.TouchImageView;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class LargeImageActivity extends SherlockActivity{
	
	private ViewPager mViewPager;
	private ViewPagerAdapter ViewPagerAdapterLarge;
	private TouchImageView mImageView; 
	/**
	 * The Uris are only passed back in jumpback, while the pages are drawn from the bitmap list.
	 */
	ArrayList<Uri> mCameraImagelist = new ArrayList<Uri>(); 
	ArrayList<Bitmap> mCameraImagelistResize = new ArrayList<Bitmap>(); 
	private String mRepairType;
	private String mbacktoMultiImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_for_sendimageviewpager);
		mViewPager = (ViewPager) findViewById(R.id.For_send_ViewPager);
		Intent intent = getIntent();		
		mCameraImagelist = intent.getParcelableArrayListExtra("Selected image list");
		mCameraImagelistResize  = SingleTon.getInstance().getBitmaplist();
		// The page defaults to 0 when the extra is missing, and setCurrentItem with false jumps
		// there without a scroll animation.
		int CurrentPage = intent.getIntExtra("Current Image ID", 0); 
		ViewPagerAdapterLarge = new ViewPagerAdapter();
		mViewPager.setAdapter(ViewPagerAdapterLarge);
		mViewPager.setCurrentItem(CurrentPage, false);	
	}
	
	// The back key returns to the picture submit screen instead of the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the event so the superclass does not also handle it.
		boolean flag = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			jumpback();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.large_image_view_actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_bitmap_rotate_right:
        	// For example, a 400x300 bitmap on page 2 becomes a 300x400 bitmap stored back at
        	// index 2; the true flag filters pixels during the transform.
        	int currentPageItem = mViewPager.getCurrentItem();
            Bitmap oldBitmap = mCameraImagelistResize.get(currentPageItem);
            // Getting width & height of the given image.
            int w = oldBitmap.getWidth();
            int h = oldBitmap.getHeight();
            // Setting post rotate to 90
            Matrix mtx = new Matrix();
            mtx.postRotate(90);
            // Rotating Bitmap
            Bitmap rotatedBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, w, h, mtx, true);
        	// Removing and then adding at the same index keeps every other page in its position.
        	mCameraImagelistResize.remove(currentPageItem);
        	mCameraImagelistResize.add(currentPageItem,rotatedBitmap);
        	// A new adapter is set because this adapter does not override getItemPosition, so
        	// notifyDataSetChanged would not refresh pages already built. Restoring the current
        	// item keeps the user on the rotated page.
        	ViewPagerAdapterLarge = new ViewPagerAdapter();
			mViewPager.setAdapter(ViewPagerAdapterLarge);
			mViewPager.setCurrentItem(currentPageItem, false);	
            break;
        case R.id.action_bitmap_rotate_left:
        	int currentPageItem1 = mViewPager.getCurrentItem();
            Bitmap oldBitmap1 = mCameraImagelistResize.get(currentPageItem1);
            // Getting width & height of the given image.
            int w1 = oldBitmap1.getWidth();
            int h1 = oldBitmap1.getHeight();
            // Setting post rotate to -90
            Matrix mtx1 = new Matrix();
            // The same steps as the right rotation, with -90 turning the image counterclockwise.
            mtx1.postRotate(-90);
            // Rotating Bitmap
            Bitmap rotatedBitmap1 = Bitmap.createBitmap(oldBitmap1, 0, 0, w1, h1, mtx1, true);
        	mCameraImagelistResize.remove(currentPageItem1);
        	mCameraImagelistResize.add(currentPageItem1,rotatedBitmap1);
        	ViewPagerAdapterLarge = new ViewPagerAdapter();
			mViewPager.setAdapter(ViewPagerAdapterLarge);
			mViewPager.setCurrentItem(currentPageItem1, false);	
            break;
        default:
            break;
        }

        // Both rotation cases go on to the superclass after handling.
        return super.onOptionsItemSelected(item);
    }
    
    private void jumpback(){
	    	Intent intent = new Intent(LargeImageActivity.this,PictureSubmitActivity.class);
			intent.putParcelableArrayListExtra("Selected image list", mCameraImagelist);			
			startActivity(intent);		
			finish();
    }

	
	class ViewPagerAdapter extends PagerAdapter{
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates its own layout and adds it to the container, and the returned
			// view is what isViewFromObject compares by identity.
			View view = LayoutInflater.from(LargeImageActivity.this).inflate(R.layout.layout_for_touch_imageview, null);
			// mImageView is overwritten on every instantiation, so it holds whichever page was
			// built last, which may be a neighbor of the visible one.
			mImageView = (TouchImageView) view.findViewById(R.id.large_image_view);
			mImageView.setImageBitmap(mCameraImagelistResize.get(position));			
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,	Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// The page count follows the bitmap list, not the Uri list.
			return mCameraImagelistResize.size();
		}
		
	}

}
