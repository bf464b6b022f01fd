/*
 * A grid picker over device images from MediaStore, listed newest ID first, that also takes camera
 * photos and hands the chosen images to PictureSubmitActivity as Uris. Parallel arrays indexed by
 * cursor position hold thumbnails, paths, IDs and check state. ImageLoaderTask decodes thumbnails
 * lazily, only for the rows visible after a drag or scroll stops, and a Handler message then
 * refreshes the adapter. Checkbox taps and camera results change selectImageCount, which the
 * FINISH button shows once the options menu is rebuilt. The camera path and captured list survive
 * recreation through saved state; Finish appends checked gallery paths to that list and moves on
 * only when the list is non-empty.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Utils.Util;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BitmapSelectActivity extends SherlockActivity implements View.OnClickListener {

	private GridView imagegrid;
	private ImageAdapter imageAdapter;
	/**
	 * Row count of the image cursor; sizes every parallel array and is the adapter's item count.
	 */
	private int count;
	private Bitmap[] thumbnails;
	private boolean[] thumbnailsselection;
	private static Button notifCount;
	/**
	 * Checked gallery cells plus accepted camera shots, shown on the FINISH button.
	 */
	private int selectImageCount;
	private String[] arrPath;
	private Uri[] bmpUries;
	private int image_column_index;
	private int mfirstVisibleItem;
	private int mvisibleItemCount;
	private int[] IDArray;
	private Handler mHandler;

	private Cursor imagecursor;
	private String mCurrentPhotoPath;

	/**
	 * Read once from SingleTon; picks where Back leads and whether the submit screen gets the
	 * append flag.
	 */
	private Boolean IsAppendPicture;

	/**
	 * Holds camera shots first, then checked gallery images appended by addselectitem at Finish.
	 */
	ArrayList<Uri> mCameraImagelist = new ArrayList<Uri>();

	private boolean isScrolled = false;

	/**
	 * Lets the first onScroll report with visible cells start the initial load, since no drag has
	 * happened yet.
	 */
	private boolean isFirstTime = true;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bitmap_select_layout);
		// The camera may be in front when this activity is recreated; its photo path and the
		// photos taken so far come back from the saved state.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("Photo path");
			mCameraImagelist = savedInstanceState.getParcelableArrayList("Camera image list");
			// The count is rebuilt from the restored camera list alone; the selection array is
			// allocated fresh below, so every cell starts unchecked.
			selectImageCount = mCameraImagelist.size();
		}
		final String[] Projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, };
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		IsAppendPicture = SingleTon.getInstance().CheckIsAppendPicture();

		// Sorting by _ID descending puts the most recently added images first.
		imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				Projection, null, null, MediaStore.Images.Media._ID + " desc");

		if (imagecursor == null) {

			Toast.makeText(this, "No data on SD card!", Toast.LENGTH_LONG).show();

			finish();
		} else {
			image_column_index = imagecursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			count = imagecursor.getCount();
			// All arrays share one size so index i in each refers to cursor row i.
			thumbnails = new Bitmap[count];
			arrPath = new String[count];
			IDArray = new int[count];
			bmpUries = new Uri[count];
			thumbnailsselection = new boolean[count];

			imagegrid = (GridView) findViewById(R.id.ImageGridView);
			imageAdapter =new ImageAdapter();

			imagegrid.setAdapter(imageAdapter);

			imagegrid.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// DOWN clears isScrolled and onScroll sets it, so UP starts a load only after
					// a drag that moved the grid. A plain tap loads nothing. UP clears it again, so
					// only a fling that goes on scrolling loads once more where the grid stops.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						isScrolled = false;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						if (isScrolled) {
							new ImageLoaderTask().execute(mfirstVisibleItem + "",
									mvisibleItemCount + "");
							isScrolled = false;
						}
					}

					// Returning false leaves the event to the GridView, so it still scrolls and
					// dispatches taps.
					return false;
				}
			});
			imagegrid.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// After a fling, this loads the range where the grid came to rest.
					if (scrollState == SCROLL_STATE_IDLE && isScrolled) {
						new ImageLoaderTask().execute(mfirstVisibleItem + "",
								mvisibleItemCount + "");
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					isScrolled = true;
					mfirstVisibleItem = firstVisibleItem;
					mvisibleItemCount = visibleItemCount;

					if (isFirstTime && visibleItemCount > 0) {

						isFirstTime = false;
						new ImageLoaderTask().execute(mfirstVisibleItem + "",
								mvisibleItemCount + "");
					}
				}
			});

			// Created on the UI thread, so adapter refreshes run there; it refreshes only when
			// changeData reported that it decoded a range.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == Const.UPDATE_UI) {
						Boolean ret = (Boolean) msg.obj;
						if (ret) {
							imageAdapter.notifyDataSetChanged();
						}
					}
				}

			};
		}
	}

	public void onClick(View v) {
		if (v == notifCount) {

			// Appends checked gallery images after any camera shots, so an empty list means
			// nothing was checked or taken.
			addselectitem();
			if (mCameraImagelist.size() == 0) {

				Toast.makeText(this, "Please select or take at least one picture.", Toast.LENGTH_SHORT).show();
			} else {
				jumpPictureSubmit();
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = new Intent();
		switch (item.getItemId()) {
		case android.R.id.home:
			jumpDetailActivity();

			break;
		case R.id.action_piciture_select_back_PO_list:

			intent = new Intent(this, POListActivity.class);
			startActivity(intent);
			finish();

			break;
		case R.id.action_take_photo:
			takePhotobyCamera();

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.action_picture_finish, menu);
		// Looked up again on every menu build; with 3 selected the button reads "FINISH( 3 )".
		notifCount = (Button) menu.findItem(R.id.action_picture_finished)
				.getActionView().findViewById(R.id.notfi_count);

		String text = "FINISH( " + String.valueOf(selectImageCount) + " )";
		notifCount.setText(text);
		notifCount.setOnClickListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	private void takePhotobyCamera() {

		// With EXTRA_OUTPUT set, the camera writes to the given file instead of returning the
		// image in the result, which is why the path is kept in mCurrentPhotoPath.
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {

				ex.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				takePictureIntent
						.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent,
						Const.REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile inserts generated characters between prefix and suffix, so repeated shots
		// within the same second still get distinct files.
		File image = File.createTempFile(imageFileName,  ".jpg",  storageDir);

		// Remember the file: path of the new photo
		mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Photo path", mCurrentPhotoPath);
		outState.putParcelableArrayList("Camera image list", mCameraImagelist);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed capture adds nothing; after a success the camera opens again, so
		// the user keeps shooting until they cancel.
		if (requestCode == Const.REQUEST_IMAGE_CAPTURE
				&& resultCode == RESULT_OK) {

			Uri uri = Uri.parse(mCurrentPhotoPath);
			mCameraImagelist.add(uri);
			selectImageCount++;
			setNotifCount(selectImageCount);
			takePhotobyCamera();
		}

	}

	private void jumpDetailActivity() {

		Intent intent = new Intent(this, PODetailActivity.class);
		startActivity(intent);
		finish();
	}

	private void jumpPictureReportDetail() {

		Intent intent = new Intent(this, PictureDetailActivity.class);

		intent.putExtra("This means larger view back", true);

		startActivity(intent);
		finish();
	}

	private void jumpPictureSubmit() {

		Intent intent = new Intent(this, PictureSubmitActivity.class);
		intent.putParcelableArrayListExtra("Selected image list", mCameraImagelist);

		if (IsAppendPicture) {
			intent.putExtra("append new picture,jump to submit", true);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Runs on the AsyncTask worker thread. It loads only when the range fits the arrays and its
	 * first or last cell lacks a thumbnail. With 100 images, first=12 and count=9, it checks cells
	 * 12 and 20 and then decodes cells 12 through 20. It returns true only when it decoded a
	 * range.
	 */
	private boolean changeData(int firstVisibleItem, int visibleItemCount) {

		boolean ret = false;

		if (firstVisibleItem < thumbnails.length
				&& firstVisibleItem + visibleItemCount <= thumbnails.length
				&& (thumbnails[firstVisibleItem] == null || thumbnails[firstVisibleItem
						+ visibleItemCount - 1] == null)) {

			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {

				imagecursor.moveToPosition(i);
				int id = imagecursor.getInt(image_column_index);
				int dataColumnIndex = imagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);


				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only pass fills the image size in opts without allocating pixels, so
				// the sample size can be chosen before the real decode.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagecursor.getString(dataColumnIndex),  opts);

				// The sample size comes from Util.computeSampleSize applied to those bounds with
				// the arguments -1 and 64 * 1024.
				opts.inSampleSize = Util.computeSampleSize(opts, -1, 64 * 1024);

				opts.inJustDecodeBounds = false;

				Bitmap bitmapOri = null;
				try {
					// If memory runs out, this cell's thumbnail stays null and the loop moves on.
					bitmapOri = BitmapFactory.decodeFile(imagecursor.getString(dataColumnIndex), opts);
				} catch (OutOfMemoryError e) {

				}

				thumbnails[i] = bitmapOri;
				arrPath[i] = imagecursor.getString(dataColumnIndex);
				IDArray[i] = id;
			}

			ret = true;
		}

		return ret;
	}

	/**
	 * Each item is identified by its position; the item and its ID are the position itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled cells reuse their inflated views through the ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pictures_submission_item,
						null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.picture_submission_imageView);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.picture_submission_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// View IDs carry the position so the shared click listeners can find their row; they
			// are set on every bind because a recycled view moves to a new position.
			holder.checkbox.setId(position);
			holder.imageview.setId(position);
			holder.checkbox.setVisibility(View.VISIBLE);
			// The toggle is driven by the selection array, not the checkbox's own state, and then
			// the box is set to match.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v;
					int id = cb.getId();
					if (thumbnailsselection[id]) {
						selectImageCount--;
						setNotifCount(selectImageCount);
						cb.setChecked(false);
						thumbnailsselection[id] = false;
					} else {
						selectImageCount++;
						setNotifCount(selectImageCount);
						cb.setChecked(true);
						thumbnailsselection[id] = true;
					}
				}
			});
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					int id = v.getId();

					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);

					// Opens the full image in an external viewer, built from the path stored for
					// that cell.
					Uri uri = Uri.parse("file://" + arrPath[id]);

					intent.setDataAndType(uri, "image/*");
					startActivity(intent);
				}
			});
			// Stays blank until ImageLoaderTask has decoded this position.
			holder.imageview.setImageBitmap(thumbnails[position]);
			holder.checkbox.setChecked(thumbnailsselection[position]);
			holder.id = position;
			return convertView;
		}
	}

	class ViewHolder {

		ImageView imageview;
		CheckBox checkbox;
		int id;
	}

	public void addselectitem() {

		int len = thumbnailsselection.length;
		for (int i = 0; i < len; i++) {
			if (thumbnailsselection[i]) {
				// A cell can be checked before its range is loaded, so its path may still be unread.
				if (arrPath[i] == null && imagecursor.moveToPosition(i)) {
					arrPath[i] = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				Uri uri = Uri.parse("file://" + arrPath[i]);
				mCameraImagelist.add(uri);
			}
		}
	}

	private void setNotifCount(int count) {

		selectImageCount = count;
		// Rebuilding the menu reruns onCreateOptionsMenu, which writes the new count onto the
		// button.
		invalidateOptionsMenu();
	}

	/**
	 * Positions travel as strings and are parsed back; a non-cancelable progress dialog covers the
	 * decode, and the result goes to mHandler.
	 */
	public class ImageLoaderTask extends AsyncTask<String, String, Boolean> {

		private ProgressDialog dialog;

		@Override
		protected Boolean doInBackground(String... params) {

			int firstVisibleItem = Integer.parseInt(params[0]);
			int visibleItemCount = Integer.parseInt(params[1]);
			return changeData(firstVisibleItem, visibleItemCount);
		}

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(BitmapSelectActivity.this);
			dialog.setMessage("Loading images, please wait!");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Boolean ret) {

			dialog.dismiss();
			Message msg = mHandler.obtainMessage();
			msg.what = Const.UPDATE_UI;
			msg.obj = ret;
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {

	    // Back goes to the picture detail screen when appending pictures, otherwise to the PO
	    // detail screen; the default key handling still runs afterwards.
	    if (keyCode == KeyEvent.KEYCODE_BACK )   {

	        if(IsAppendPicture){
	        	jumpPictureReportDetail();
	        }else{
	        	jumpDetailActivity();
	        }
	    }

	    return super.onKeyDown(keyCode, event);
	}

}
