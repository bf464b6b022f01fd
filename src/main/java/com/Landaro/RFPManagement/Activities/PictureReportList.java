/*
 * Shows the picture reports of the currently selected PO and fills in one preview image per
 * report. On create, a cached report list from SingleTon is shown at once; otherwise
 * FetchHistoryImageInfo fetches the list and posts it to mHandler. A chain then starts:
 * getPictureReportNameListByItems picks the first entry with a null preview path,
 * FetchPictureFileNames returns its file names, DownloadSaveImage runs on the pool to fetch the
 * first picture, and the resulting path message starts the next step. List and CurrentEntry are
 * shared by the handler, the chain, sorting and item clicks.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Controller.PictureReportListAdapter;
import com.Landaro.RFPManagement.Controller.PictureSort;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.DownloadSaveImage;
import com.Landaro.RFPManagement.Tasks.FetchHistoryImageInfo;
import com.Landaro.RFPManagement.Tasks.FetchPictureFileNames;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片报告列表活动
 */
public class PictureReportList extends SherlockActivity
	implements AdapterView.OnItemClickListener {
	
	private ListView mListView;
	
	/**
	 * Report entries in display order; each adapter is built from this list, so list positions
	 * match ListView positions.
	 */
	private ArrayList<PictureReportEntry> 	List;
	
	/**
	 * Three fixed threads with an unbounded queue; the chain submits only one download at a time.
	 */
	private ThreadPoolExecutor 				MyExecutor;		// 线程池对象
	/**
	 * Handle to the most recent download, kept so onDestroy can cancel it.
	 */
	private FutureTask 						futureTask;
	
	private Handler                         mHandler;
	
	/**
	 * Entry the chain is working on; it is set by the scan and again from each file-name result.
	 */
	private PictureReportEntry 				CurrentEntry;
	
	/**
	 * Sort toggle: false means the next press sorts by date, true means it reverses the current
	 * order.
	 */
	Boolean ReportDate = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_picture_report_list_layout);
		
		mListView = (ListView) findViewById(R.id.history_picture_list);
		
		List = SingleTon.getInstance().getPictureReportList();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		MyExecutor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.MINUTES, queue);
		
		// The no-argument Handler binds to the thread creating it, so every message below is
		// handled on the UI thread where List and the views are changed.
		mHandler = new Handler()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == Const.FETCH_HISTORY_REPORT_INFO)
				{
					// 当从服务器成功的获取图片报告列表的数据时
					Vector<HashMap<String, String>> Data = (Vector<HashMap<String, String>>) msg.obj;
					
					// A null or empty result shows the create-report dialog instead of a list.
					if(Data != null && Data.size() > 0)
					{
						// 当获取有图片报告的时候，直接在listview中显示
						List = new ArrayList<PictureReportEntry>();
						for(int i = 0; i < Data.size(); i++)
						{
							HashMap<String, String> item = Data.get(i);
							
							PictureReportEntry entry = new PictureReportEntry();
							entry.setBuildingName(item.get("Bldg"));		// 设置图片报告的建筑名字
							entry.setReportDate(item.get("ReportDate"));	// 设置图片报告的日期
							entry.setReportTime(item.get("ReportTime"));	// 设置图片报告的时间
							entry.setPictureReportDocID(item.get("DocID"));	// 设置图片报告的DocID
							entry.setReportDescription(item.get("ReportDescription"));
							entry.setBuildingCode(item.get("BuildingCode"));
							
							// 设置图片报告的星期
							String weekdays = entry.getWeekDays();
							// A missing week day becomes an empty string, so the day of week is
							// never left null.
							if(weekdays != null && weekdays.length() > 0)
							{
								entry.setDayOfWeek(weekdays);
							}
							else
							{
								entry.setDayOfWeek("");
							}
							
							// 加入到列表中
							List.add(entry);
						}
						
						// ListView适配器
						setAdapter();
						
						// 保存图片报告列表
						SingleTon.getInstance().savePictureReportList(List);
						
						// 获取尚无预览图片的图片报告的图片名字列表
						getPictureReportNameListByItems();
						
					}
					else
					{
						// 当获取无图片报告的时候，要给出提示
						CreateNoEntryHintAlertDialog();
					}
				}
				else if(msg.what == Const.FETCH_IMAGES_IN_LIST)
				{
					// msg.obj must be non-null here; an empty path still refreshes and advances
					// the chain, because the entry then keeps an empty, non-null preview path.
					String PreviewImagePath = msg.obj.toString();
					
					// 获取到图片的地址后，保存到当前Entry
					if(PreviewImagePath != null && PreviewImagePath.length() > 0)
					{
						// 添加当前图片
						CurrentEntry.setPreviewImageViewPath(PreviewImagePath);
						
						// 刷新ListView
						refreshListView();
						
						// The preview path is now non-null, so the next scan skips this entry and
						// moves on.
						getPictureReportNameListByItems();
					}
					else{
						// An empty string, not null, marks the entry as done so the scan does not
						// fetch it again, and the chain can end.
						CurrentEntry.setPreviewImageViewPath("");
						
						// 刷新ListView
						refreshListView();
						
						// 添加下一个
						getPictureReportNameListByItems();
					}
					
				}
				else if(msg.what == Const.FETCH_HISTORY_IMAGE_INFO_LIST)
				{
					// 获取当前的图片报告里面包含的图片名字列表，注意要通过Hash Map来获取
					HashMap hash = (HashMap) msg.obj;
					// The entry is read from the message rather than the field, so the result is
					// applied to the entry the task was started for.
					CurrentEntry = (PictureReportEntry) hash.get("CurrentEntry");
					Vector<String> data = (Vector<String>) hash.get("NameList");
					
					// 定义文件名字列表
					ArrayList<String> CurrentEntryPictureNameList = new ArrayList<String>();
					
					// 非空时
					if(data != null && data.size() > 0)
					{
						// 遍历数据
						for(int i = 0; i < data.size(); i++)
						{
							// 排除为空的情况
							String fileName = data.get(i);
							// Null and empty names are dropped, so a reply holding only empty
							// names counts as a report with no pictures.
							if(fileName != null && fileName.length() > 0)
							{
								CurrentEntryPictureNameList.add(fileName);
							}
						}
						
						// 需要获取缩略图
						int ThumbnailCount = CurrentEntryPictureNameList.size();
						// Only the first picture is downloaded as the thumbnail. Reports with no
						// usable names are removed and the list is saved again. Removing is
						// allowed mid-chain because every scan restarts at index 0.
						if(ThumbnailCount > 0)
						{
							// 为每一个图片报告获取一个缩略图
							String fileName = CurrentEntryPictureNameList.get(0);
							
							// 通过多线程的方式进行下载图片
							DownloadImageOneByOne(CurrentEntry, fileName);
							
							// 设置图片名字列表
							CurrentEntry.setPictureFileNameList(CurrentEntryPictureNameList);
						}
						else{
							// 从列表中移除当前Entry
							List.remove(CurrentEntry);
							
							// 触发listview更新
							refreshListView();
							
							// 保存图片列表
							SingleTon.getInstance().savePictureReportList(List);
							
							// 多线程的方式添加下一个
							getPictureReportNameListByItems();
						}
						
					}
					else
					{
						// 从列表中移除当前Entry
						List.remove(CurrentEntry);
						
						// 触发listview更新
						refreshListView();
						
						// 保存图片列表
						SingleTon.getInstance().savePictureReportList(List);
						
						// 多线程的方式添加下一个
						getPictureReportNameListByItems();
					}
				}
			}
		};
		
		// 获取当前选中的PO单，从中获取现在的DOCID
		POEntry entry = SingleTon.getInstance().getPOSelectItem();
		// The DocID identifies which PO's reports the server returns.
		String DocID = entry.getPOSourceDocID();
		
		// Null means no cached list, so it is fetched; the handler's list message then starts the
		// preview chain.
		if(List == null)
		{
			String ModuleTag = SingleTon.getInstance().getModuleTag();
			// The "Super" tag and any other tag take the same steps; the tag goes to the task as
			// its second argument.
			if(ModuleTag != null && ModuleTag.equals("Super"))
			{
				// 当前用户是超级模式
				if(DocID != null)
				{
					FetchHistoryImageInfo task = new FetchHistoryImageInfo(this);
					task.setHandler(mHandler);
					task.execute(new String[]{DocID, ModuleTag});
				}
				else
				{
					Toast.makeText(this, "Document ID is incorrect!", Toast.LENGTH_SHORT).show();
					JumpToPODetail();
				}
			}
			else{
				// 从server获取历史记录的图片报告列表
				if(DocID != null)
				{
					FetchHistoryImageInfo task = new FetchHistoryImageInfo(this);
					task.setHandler(mHandler);
					task.execute(new String[]{DocID, ModuleTag});
				}
				else
				{
					Toast.makeText(this, "Document ID is incorrect!", Toast.LENGTH_SHORT).show();
					JumpToPODetail();
				}
			}
			
		}
		else{
			// 否则通过缓存的图片报告列表来显示
			setAdapter();
			
			// 获取尚无预览图片的图片报告的图片名字列表
			getPictureReportNameListByItems();
		}
		
		
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Home goes to the PO detail screen and the menu item goes to the PO list. Both finish this
	 * activity. Every case still falls through to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case android.R.id.home:
		{
			Intent intent = new Intent(PictureReportList.this, PODetailActivity.class);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.action_picture_report_list_back_PO_list:
		{
			Intent intent = new Intent(PictureReportList.this, POListActivity.class);
			startActivity(intent);
			finish();
		}
			break;
			
		// 排序
		case R.id.action_picture_list_sort_date:
			// Each press reloads the saved list before sorting. Trace: first press sorts by date
			// and sets the flag true; the second reverses and sets it false; the third sorts
			// again.
			List = SingleTon.getInstance().getPictureReportList();
			
			// 排序，根据日期
			if(!ReportDate){
				List = PictureSort.POSortByDate(List);
				refreshListView();
				ReportDate = true;
			}
			else if(ReportDate){
				Collections.reverse(List);
				refreshListView();
				ReportDate = false;
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.actionbar_picture_list_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Builds a fresh adapter over List, with the default picture icon passed alongside the
	 * entries.
	 */
	private void setAdapter()
	{
		// 步骤一：创建适配器
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_picture);
		PictureReportListAdapter adapter = new PictureReportListAdapter();
		
		adapter.addAll(List, bitmap);
		
		// 步骤二：给ListView设置数据
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Keeps the scroll spot across the adapter swap, e.g. first visible index 5 with top child at
	 * -20 puts row 5 back 20 px above the list's top edge.
	 */
	private void refreshListView() {
		int index = this.mListView.getFirstVisiblePosition();
		View v = this.mListView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_picture);
		PictureReportListAdapter adapter = new PictureReportListAdapter();
		adapter.addAll(List, bitmap);
		
		mListView.setAdapter(adapter);
		this.mListView.setSelectionFromTop(index, top);
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts a running download; shutdown stops new submissions while queued
		// tasks still run.
		if(futureTask != null)
		{
			futureTask.cancel(true);
		}
		MyExecutor.shutdown();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the PO detail screen; the superclass then also handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			JumpToPODetail();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void JumpToPODetail()
	{
		Intent intent = new Intent(PictureReportList.this, PODetailActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// 跳转到图片详细信息界面
		try
		{
			// The chosen entry is passed to PictureDetailActivity through SingleTon, not the
			// Intent; exceptions here are only printed.
			PictureReportEntry entry = List.get(position);
			
			// 创建Intent对象
			Intent intent = new Intent(this, PictureDetailActivity.class);
			
			// 保存领取的Entry
			SingleTon.getInstance().savePictureEntry(entry);
			
			// 传递entry（注意，这里是图片详细的entry）
			startActivity(intent);
			
			// 结束
			finish();
			
		}catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	/**
	 * "Yes" opens BitmapSelectActivity to make a new report; "No" returns to the PO detail screen.
	 */
	private void CreateNoEntryHintAlertDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// 创建一个警示框
		builder.setTitle("Confirm");
		builder.setMessage("Current PO doesn't have historical picture report. Do you want to create one?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// 跳转到选择拍照或者选择图片的Activity里面去
				Intent intent = new Intent(PictureReportList.this, BitmapSelectActivity.class);
				startActivity(intent);
				dialog.dismiss();
				
				// 关闭当前Activity
				finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				JumpToPODetail();
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * One chain step: scans from the start for the first entry whose preview path is null, starts
	 * one file-name fetch for it and stops. When every entry has a path, nothing starts and the
	 * chain ends. CurrentEntry is reassigned at each scanned index.
	 */
	private void getPictureReportNameListByItems()
	{
		for(int i = 0; i < List.size(); i++)
		{
			// 获取当前的图片报告的实体类
			CurrentEntry = List.get(i);
			
			// 检查图片列表，如果预览图片为空，则给该图片添加预览图片
			String PreImageFilePath = CurrentEntry.getPreviewImageViewPath();
			if(PreImageFilePath == null)
			{
				// 从服务器上通过多线程获取DocID对应的关于图片报告的PictureFileName
				FetchPictureFileNames task = new FetchPictureFileNames(this, CurrentEntry.getPictureReportDocID(), CurrentEntry);
				task.setHandler(mHandler);
				task.execute();
				
				// 停止循环
				break;
			}
		}
	}
	
	/**
	 * The download is wrapped in a FutureTask so the field holds a cancellable handle; its result
	 * reaches the handler as a path message.
	 */
	private void DownloadImageOneByOne(PictureReportEntry entry, String fileName)
	{
		try{
			DownloadSaveImage task = new DownloadSaveImage(entry, fileName);
			task.setHandler(mHandler);
			futureTask = new FutureTask(task, null);
			MyExecutor.submit(futureTask);
		}
		catch(Exception exc)
		{
		}
	}
	
}
