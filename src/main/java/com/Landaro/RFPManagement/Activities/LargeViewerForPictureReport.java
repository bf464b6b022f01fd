/*
 * Opens a ViewPager over the thumbnail file paths of the picture entry held in SingleTon, starting
 * at the PICTURE_POSITION extra (0 when absent). Each page is a TouchImageView built on demand and
 * removed when the pager discards it. Back and the up arrow both start PictureDetailActivity with
 * LARGE_IMAGE_VIEW_BACK set to true before finishing, rather than just finishing.
 */
package com.Landaro.RFPManagement.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Utils.TouchImageView;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

/**
 * Pages through the downloaded pictures of the current picture report at full size. Leaving goes
 * back to PictureDetailActivity, which resumes from the name lists it saved in SingleTon.
 */
public class LargeViewerForPictureReport extends SherlockActivity {

	/**
	 * Read once in onCreate; getCount and instantiateItem both use it, so the list must not change
	 * while the screen is open.
	 */
	private ArrayList<String> mPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_viewer_picture_report);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		mPaths = SingleTon.getInstance().getPictureEntry().getThumbnailFilePath();
		ViewPager viewPager = (ViewPager) findViewById(R.id.large_viewer_picture_report_pager);
		viewPager.setAdapter(new ViewPagerAdapter());
		// false jumps straight to the page without the scroll animation.
		viewPager.setCurrentItem(getIntent().getIntExtra(Const.PICTURE_POSITION, 0), false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			jumpback();
			// Returning true consumes the key, so the default back handling does not also run
			// after jumpback.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			jumpback();
		return super.onOptionsItemSelected(item);
	}

	private void jumpback() {
		Intent intent = new Intent(this, PictureDetailActivity.class);
		// Tells PictureDetailActivity it is coming back from here rather than being opened afresh.
		intent.putExtra(Const.LARGE_IMAGE_VIEW_BACK, true);
		startActivity(intent);
		finish();
	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView view = new TouchImageView(LargeViewerForPictureReport.this);
			// Decodes the file at full resolution every time a page is built; a file that cannot
			// be decoded gives a null bitmap and an empty page.
			view.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position)));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view that instantiateItem returned, so it can be removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view.
			return view == object;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}
	}
}
