/*
 * Shows picked images as a grid of thumbnails that can be checked, rotated, deleted or opened
 * large, then hands the image URIs to PictureSubmitService under a picture report. onCreate reads
 * the URI list from the intent and decodes shrunken bitmaps, on a background task when there are
 * more than six images, and keeps the bitmaps in the SingleTon so a later onCreate can reuse them.
 * The URI list, the bitmap list and the selection array share positions, so any removal must touch
 * them together. Submitting either reuses the report ID of the entry being appended to, or creates
 * a new report whose ID comes back through mHandler before the description upload and the service
 * start.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Service.PictureSubmitService;
import com.Landaro.RFPManagement.Tasks.CreatePictureReportTask;
import com.Landaro.RFPManagement.Tasks.UploadPictureReportDescription;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureSubmitActivity extends SherlockActivity {

	private ActionBar actionBar;
	GridView mGridView;
	/**
	 * Image URIs from the intent; this list, not the bitmaps, is what the upload service receives.
	 */
	ArrayList<Uri> mCameraImagelist = new ArrayList<Uri>();
	/**
	 * Decoded thumbnails in the same order as the URIs; the grid and rotation work on these.
	 */
	ArrayList<Bitmap> mCameraImagelistResize = new ArrayList<Bitmap>();
	protected PictureSendAdapter mAdapter;
	/**
	 * One flag per position, toggled by the grid checkboxes and read by rotate and delete.
	 */
	private boolean[] thumbnailsselection;
	private PictureReportEntry CurrentEntry;
	private String PictureReportDOCID;
	/**
	 * True when adding pictures to an existing report: hides the description box and skips report
	 * creation.
	 */
	private Boolean IsAppendPicture;
	private EditText DescriptionEditText;
	/**
	 * Receives CREATE_PICTURE_REPORT from CreatePictureReportTask and continues the submit from
	 * there.
	 */
	private Handler mHandler;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_picture_send);
		mGridView = (GridView) findViewById(R.id.ImageGridViewSend);
		TextView TitlePOTextView = (TextView) findViewById(R.id.Picture_submit_title_bar_textview);
		DescriptionEditText = (EditText) findViewById(R.id.picture_report_append_description_ED);
		DescriptionEditText.clearFocus();

		Intent intent = getIntent();
		mCameraImagelist = intent.getParcelableArrayListExtra("Selected image list");
		LinearLayout DescriptionLayout = (LinearLayout) findViewById(R.id.description_layout_not_need);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		CurrentEntry = SingleTon.getInstance().getPictureEntry();
		POEntry selectEntry = SingleTon.getInstance().getPOSelectItem();
		if (selectEntry != null) {
			String PONumber = selectEntry.getPONumber();
			String RFPTitle = selectEntry.getPOTitle();
			String Display = "#" + PONumber + "--" + RFPTitle;
			TitlePOTextView.setText(Display);
		}

		IsAppendPicture = SingleTon.getInstance().CheckIsAppendPicture();
		if (IsAppendPicture) {
			DescriptionLayout.setVisibility(View.GONE);
			actionBar.setTitle("Picture Append");
		}
		// A non-empty saved list means the images were already decoded, so the decoding below is
		// skipped.
		mCameraImagelistResize = SingleTon.getInstance().getBitmaplist();
		// Positions are shared by mCameraImagelist, mCameraImagelistResize and this array, so all
		// three must keep the same order. An unreadable image leaves this array a slot too long,
		// past the grid, so that slot is never checked.
		thumbnailsselection = new boolean[mCameraImagelist.size()];
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// obj carries the new report's ID; the text Exception sends the user back to the
				// PO list with a toast.
				if (msg.what == Const.CREATE_PICTURE_REPORT) {
					String ReportDocId = msg.obj.toString();
					if (ReportDocId == null || ReportDocId.equals("Exception")) {
						Toast.makeText(PictureSubmitActivity.this, "PO entry is invalid.", Toast.LENGTH_SHORT).show();
						JumpToPOlistActivity();
					} else {
						// The description and the images are both filed under the same new report
						// ID.
						UpLoadDescription(ReportDocId);
						submitdata(ReportDocId);
					}
				}

			}
		};

		// A null saved list becomes empty so the size checks below work.
		if (mCameraImagelistResize == null) {
			mCameraImagelistResize = new ArrayList<Bitmap>();
		}

		if (mCameraImagelistResize.size() < 1) {
			// More than six images are decoded on a resizeTask behind a progress dialog; six or
			// fewer are decoded here on the main thread before the grid is bound.
			if (mCameraImagelist.size() > 6) {
				resizeTask task = new resizeTask();
				task.setHandler(mHandler);
				task.execute();
			}
			else{
				ResizeOriginalBitmap();
			}
		}

		// Holds after a synchronous decode or a reused list; the background path saves in
		// onPostExecute instead.
		if (mCameraImagelistResize.size() > 0) {
			SingleTon.getInstance().saveBitmaplist(mCameraImagelistResize);
		}
		// The adapter constructor points mCameraImagelistResize at the list passed in, here the
		// same object, so the background task filling that list fills the adapter's data too.
		mAdapter = new PictureSendAdapter(this, mCameraImagelistResize);
		mGridView.setAdapter(mAdapter);

	}

	private void UpLoadDescription(String ReportDocId) {
		String Description = DescriptionEditText.getText().toString();
		// Empty text uploads nothing; in append mode the description box is hidden and this method
		// is not reached.
		if (Description != null && Description.length() > 0) {
			UploadPictureReportDescription task = new UploadPictureReportDescription(false, this);
			task.execute(Description, ReportDocId);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.actionbar_picture_submission_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		AlertDialog.Builder builder;
		switch (item.getItemId()) {

		// The home button asks for confirmation before discarding the edit, the same as the back
		// key.
		case android.R.id.home:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm");
			builder.setMessage("Are you sure to give up this editor?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ActivitJumpBack();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			break;

		case R.id.action_rotate_Grid_right:
			// The adapter is rebuilt after each edit so the grid redraws from the changed bitmap
			// list.
			RotateSelectItems("Right");
			mAdapter = new PictureSendAdapter(this, mCameraImagelistResize);
			mGridView.setAdapter(mAdapter);
			break;

		case R.id.action_rotate_Grid_left:
			RotateSelectItems("Left");
			mAdapter = new PictureSendAdapter(this, mCameraImagelistResize);
			mGridView.setAdapter(mAdapter);
			break;

		case R.id.action_picture_delete:
			DeleteSelectItems();
			mAdapter = new PictureSendAdapter(this, mCameraImagelistResize);
			mGridView.setAdapter(mAdapter);
			break;

		case R.id.action_picture_submit: 
			// Append mode needs CurrentEntry; without it a submit press does nothing.
			if (IsAppendPicture) {
				if (CurrentEntry != null) {
					PictureReportDOCID = CurrentEntry.getPictureReportDocID();
					submitdata(PictureReportDOCID);
				}

			} else {
				// A new report is created under the selected PO's source document; the rest
				// continues in mHandler once the report ID arrives.
				POEntry entry = SingleTon.getInstance().getPOSelectItem();
				String DocID = entry.getPOSourceDocID();
				CreatePictureReport(DocID);
			}
			break;

		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A null ID does nothing. The service gets the report ID, the PO number, the URI list and its
	 * count as a string, then the screen moves to PO detail when appending or to the PO list
	 * otherwise.
	 */
	private void submitdata(String DOCID) {
		if (DOCID != null) {

			Intent startIntent = new Intent(this, PictureSubmitService.class);
			int totalcount = mCameraImagelist.size();
			POEntry currentEntry = SingleTon.getInstance().getPOSelectItem();
			String PONumber = currentEntry.getPONumber();
			String totalcountStr = Integer.toString(totalcount);
			startIntent.putExtra("The ID of picture report", DOCID);
			startIntent.putExtra("The current po number", PONumber);
			startIntent.putParcelableArrayListExtra(Const.CAMERA_LIST, mCameraImagelist);
			startIntent.putExtra(Const.CMAERA_LIST_COUNT, totalcountStr);
			startService(startIntent);
			if (IsAppendPicture) {
				JumpToPODetailActivity();
			}
			else{
				JumpToPOlistActivity();
			}
		}
	}

	/**
	 * Cached child views of one grid cell, stored as the cell's tag so a recycled cell skips
	 * findViewById.
	 */
	class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
		int id;
	}

	class PictureSendAdapter extends BaseAdapter {
		private Context mContext;

		public PictureSendAdapter(Context context, ArrayList<Bitmap> CameraImagelist) {
			mContext = context;
			mCameraImagelistResize = CameraImagelist;
		}

		public int getCount() {
			return mCameraImagelistResize.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Cells are recycled, so each call rebinds the listeners, bitmap and checkbox state for
		 * the current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_send_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.picture_send_imageView);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.picture_send_checkbox);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The view IDs are set to the position so the click listeners can read back which cell
			// was touched.
			holder.imageView.setId(position);
			holder.checkBox.setId(position);
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int id = cb.getId();
					// The checkbox and the array are flipped together so the flag survives
					// recycling of this cell.
					if (thumbnailsselection[id]) {
						cb.setChecked(false);
						thumbnailsselection[id] = false;
					} else {
						cb.setChecked(true);
						thumbnailsselection[id] = true;
					}
				}

			};

			holder.checkBox.setOnClickListener(listener);

			// Opening an image hands over the URI list and the position and finishes this screen.
			View.OnClickListener listener2 = new View.OnClickListener() {
				public void onClick(View v) {
					int id = v.getId();
					Intent intent = new Intent(PictureSubmitActivity.this, LargeImageActivity.class);
					intent.putParcelableArrayListExtra("Selected image list", mCameraImagelist);
					intent.putExtra("Current Image ID", id);
					startActivity(intent);
					PictureSubmitActivity.this.finish();
				}

			};

			holder.imageView.setOnClickListener(listener2);
			Log.v("oom","this is the ooooooooooooooooooooooooooooooooooooooooooooooooooooooooom");
			holder.imageView.setImageBitmap(mCameraImagelistResize.get(position));
			Log.v("oom","this is the ooooooooooooooooooooooooooooooooooooooooooooooooooooooooom");
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView.setPadding(8, 8, 8, 8);
			// The checked state comes from the array, not from the recycled view, so it follows
			// the position.
			holder.checkBox.setChecked(thumbnailsselection[position]);
			holder.id = position;
			return convertView;

		}
	}

	/**
	 * Sends the parent document ID and the module tag; the new report ID returns as a
	 * CREATE_PICTURE_REPORT message.
	 */
	private void CreatePictureReport(String ParentDocID) {
		String ModuleType = SingleTon.getInstance().getModuleTag();
		CreatePictureReportTask CreateTask = new CreatePictureReportTask(this);
		CreateTask.setHandler(mHandler);
		CreateTask.execute(ParentDocID, ModuleType);
	}

	/**
	 * Both jumps clear the same seven SingleTon items and differ only in the screen they open.
	 */
	private void JumpToPOlistActivity() {
		Intent intent = new Intent(this, POListActivity.class);
		SingleTon.getInstance().clearPictureEntry();
		SingleTon.getInstance().clearPictureReportBitmapList();
		SingleTon.getInstance().clearPictureReportNameList();
		SingleTon.getInstance().clearPictureReportList();
		SingleTon.getInstance().ClearIsAppendPicture();
		SingleTon.getInstance().clearBitmaplist();
		SingleTon.getInstance().clearDownLoadPicturesNameList();
		startActivity(intent);
		this.finish();
	}

	private void JumpToPODetailActivity() {
		Intent intent = new Intent(this, PODetailActivity.class);
		SingleTon.getInstance().clearPictureEntry();
		SingleTon.getInstance().ClearIsAppendPicture();
		SingleTon.getInstance().clearPictureReportBitmapList();
		SingleTon.getInstance().clearPictureReportNameList();
		SingleTon.getInstance().clearBitmaplist();
		SingleTon.getInstance().clearPictureReportList();
		SingleTon.getInstance().clearDownLoadPicturesNameList();
		startActivity(intent);
		this.finish();
	}

	/**
	 * Rotates every checked bitmap by +90 degrees for Right and -90 for any other value, replacing
	 * it at the same index so the order still matches the URIs; the checks are left set.
	 */
	private void RotateSelectItems(String Type) {
		final int len = thumbnailsselection.length;
		Boolean isSelect = false;
		if (len > 0) {
			for (int i = len - 1; i >= 0; i--) {

				if (thumbnailsselection[i]) {
					isSelect = true;
					if (Type.equals("Right")) {
						Bitmap original = mCameraImagelistResize.get(i);
						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true); 
						// Removing and re-adding at i keeps the rotated bitmap in the original
						// slot.
						mCameraImagelistResize.remove(i);
						mCameraImagelistResize.add(i, rotated);
					} else {
						Bitmap original = mCameraImagelistResize.get(i);
						Matrix matrix = new Matrix();
						matrix.postRotate(-90);
						Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true); 
						mCameraImagelistResize.remove(i);
						mCameraImagelistResize.add(i, rotated);
					}
				}
			}
			if (isSelect == false) {
				Toast.makeText(PictureSubmitActivity.this, "Please select at least one picture.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(PictureSubmitActivity.this, "There is no image now.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Walks from the last index down so a removal does not shift indices still to be checked; with
	 * 0 and 2 checked, removing 2 first leaves 0 in place.
	 */
	private void DeleteSelectItems() {
		final int len = thumbnailsselection.length;
		Boolean isSelect = false;
		if (len > 0) {
			for (int i = len - 1; i >= 0; i--) {

				if (thumbnailsselection[i]) {
					// Both lists lose the same index, keeping URIs and bitmaps paired.
					mCameraImagelist.remove(i);
					mCameraImagelistResize.remove(i);
					isSelect = true;
				}
			}
			if (isSelect == false) {
				Toast.makeText(PictureSubmitActivity.this, "Please select at least one picture.", Toast.LENGTH_SHORT).show();
			}
			// An empty grid returns to image selection; otherwise the array is rebuilt at the new
			// size with every check cleared.
			if (mCameraImagelist.size() == 0) {
				ActivitJumpBack();
			} else {
				thumbnailsselection = new boolean[mCameraImagelist.size()];
			}
		} else {
			Toast.makeText(PictureSubmitActivity.this, "There is no image now.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns the sample size from ResizeOriginalBitmap into a divisor of the target height, so the
	 * final image has 900000 divided by the divisor squared pixels; 4 gives 5, or 36000 pixels.
	 */
	private int getResizeParas(int scale) {

		int result = 13;
		switch (scale) {
		case 1:
			result = 1;
			break;

		case 2:
			result = 2;
			break;

		case 3:
			result = 4;
			break;

		case 4:
			result = 5;
			break;

		case 5:
			result = 7;
			break;

		case 6:
			result = 9;
			break;

		}
		return result;

	}

	/**
	 * Clears only the saved bitmaps, so the next visit decodes again, and returns to
	 * BitmapSelectActivity.
	 */
	private void ActivitJumpBack() {
		Intent intent = new Intent(this, BitmapSelectActivity.class);
		SingleTon.getInstance().clearBitmaplist();
		startActivity(intent);
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		// The back key shows the confirm dialog and is consumed by returning true; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm");
			builder.setMessage("Are you sure to give up this editor?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ActivitJumpBack();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	/**
	 * Decodes each URI in two passes, bounds only and then pixels at a sample size, appending the
	 * results to mCameraImagelistResize in URI order.
	 */
	private void ResizeOriginalBitmap(){
		Uri uri;
		for (int i = 0; i < mCameraImagelist.size(); i++) {
			uri = mCameraImagelist.get(i);
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(uri);
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, o);
				in.close();
				// A file that is no image has no bounds; it is skipped like one that cannot be opened.
				if (o.outWidth < 1) {
					throw new IOException("Not an image: " + uri);
				}
				int resizeScale = 1;

				// Smallest sample size that keeps the pixel count at or below 900000
				while (o.outWidth * o.outHeight * (1.0 / Math.pow(resizeScale, 2)) > 900000.0) {
					resizeScale++;
				}
				in = getContentResolver().openInputStream(uri);
				int resizeParas = getResizeParas(resizeScale);
				Bitmap originalBitmap;
				if (resizeScale > 1) {
					BitmapFactory.Options o1 = new BitmapFactory.Options();
					o1.inSampleSize = resizeScale;
					originalBitmap = BitmapFactory.decodeStream(in, null, o1);
					int height = originalBitmap.getHeight();
					int width = originalBitmap.getWidth();
					// sqrt(900000/aspect) is the height of a same-shaped image of 900000 pixels,
					// divided here by resizeParas. A 4000x3000 photo gets sample size 4 and a
					// 1000x750 decode; y = sqrt(900000/1.333)/5 ≈ 164 and x ≈ 219, giving a
					// 219x164 thumbnail.
					double y = Math.sqrt(900000.0 / (((double) width) / height)) / resizeParas;
					double x = (y / height) * width;
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) x, (int) y, true);
					// The larger decode is recycled at once to free its memory before the next
					// image.
					originalBitmap.recycle();
					originalBitmap = scaledBitmap;
					System.gc();
				} else {
					// Sample size 1 keeps the full image, which is at most 900000 pixels here.
					originalBitmap = BitmapFactory.decodeStream(in);
				}
				in.close();
				mCameraImagelistResize.add(originalBitmap);

			} catch (IOException e) {
				e.printStackTrace();
				// An image that cannot be read leaves the URI list too, so every list keeps its order.
				mCameraImagelist.remove(i--);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Runs ResizeOriginalBitmap off the main thread behind a progress dialog, then binds the grid
	 * and saves the bitmaps.
	 */
	class resizeTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(PictureSubmitActivity.this);
				progressDialog.setMessage("Resize large images, please wait...");
				progressDialog.show();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			ResizeOriginalBitmap();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			
			// Rebinding makes the grid show the bitmaps added while it was bound during onCreate.
			mAdapter = new PictureSendAdapter(PictureSubmitActivity.this, mCameraImagelistResize);
			mGridView.setAdapter(mAdapter);
			SingleTon.getInstance().saveBitmaplist(mCameraImagelistResize);
			progressDialog.dismiss();
		}

		/**
		 * Writes the activity's mHandler field, since the task has none of its own.
		 */
		public void setHandler(Handler _handler) {
			mHandler = _handler;
		}
	}

}
