package com.Landaro.RFPManagement.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Landaro.RFPManagement.Controller.MenuListAdapter;
import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;
import com.Landaro.RFPManagement.Tasks.DelectPicturesTask;
import com.Landaro.RFPManagement.Tasks.DownloadImageOneByOne;
import com.Landaro.RFPManagement.Tasks.FetchPictureFileNames;
import com.Landaro.RFPManagement.Tasks.UploadPictureReportDescription;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PictureDetailActivity extends SherlockActivity 
{
    /*
     * Private Member
     */
	
	// The module flag: 0 modify description, 2 delete pictures, 100 default
	private int LayoutModule = 100;
	
	
    // The description
    private TextView PictureDescription;
    
    // The description edit text view
    private EditText PictureDescriptionEdit;
    
    // The picture state
    private TextView PictureStateTV;
    
    // The picture count
    private TextView PictureCount;
    
    private GridView mGridView;

    // The grid view adapter
    private GridViewAdapter mGridViewAdapter;
    
    // The object describe the data for a single picture report
    private PictureReportEntry CurrentEntry;
    // names of pictures still to be fetched
    private ArrayList<String> History_name_list = new ArrayList<String>();
    // names of pictures already fetched
    private ArrayList<String> Download_name_list = new ArrayList<String>();
    // name list for delete name
    private Vector<String> Delete_name_list = new Vector<String>();
    
    
    /*
     * Task Executor
     */
    // The task executor
    private ThreadPoolExecutor  MyExecutor;
    
    // The future task
    private FutureTask futureTask;
    
    /*
     * Data Member
     */
    // The picture report Doc ID
    private String PictureReportDOCID;
    
    /*
     * Handler
     */
    // GUI Handler
    private Handler mHandler;
    
    /*
     * Select L-Mode
     */
    // Selection state of each thumbnail
    private boolean[] thumbnailsselection;
    
    /*
     * Sidebar
     */
    
    private DrawerLayout mDrawerLayout;

    // Sidebar list ID
    private ListView mDrawerList;

    // Define the drawer transaction
    private ActionBarDrawerToggle mDrawerToggle;

    // Define the adapter to be used in sidebar
    private MenuListAdapter mMenuAdapter;

    // Define the Title to be showed in sidebar
    private String[] sidebarTitle;

    // Define the subtitle to be showed in sidebar
    String[] sidebarSubtitle;
	
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_report_detail_withsidebar_layout);
        //here setup gridview
        mGridView = (GridView)findViewById(R.id.PictureReport_GridView);
        //picture state
        PictureStateTV = (TextView)findViewById(R.id.picture_detail_report_state);
        
        /**
         * Sidebar initialize
         */
        // define the menu item content
        sidebarTitle = new String[] { "Modify Description", "Append Pictures", "Delete Pictures" };

        // Icons for menu item
        int[] sidebarIcon = new int[] { R.drawable.ic_fa_edit,
        		R.drawable.ic_action_back,
        		R.drawable.ic_fa_trash_o
        };

        mDrawerLayout = (DrawerLayout) findViewById(R.id.picture_report_detail_drawer);

        mDrawerList = (ListView) findViewById(R.id.Picture_detail_sidebar_listView_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // build menu item and set on click listener
        mMenuAdapter = new MenuListAdapter(this, sidebarTitle,  sidebarSubtitle, sidebarIcon);

        mDrawerList.setAdapter(mMenuAdapter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.open_Drawer,
                R.string.close_Drawer) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Picture Description
        PictureDescription = (TextView)findViewById(R.id.Picture_Detail_Description);
        
        // Picture Description Edit Text View
        PictureDescriptionEdit = (EditText)findViewById(R.id.Picture_Detail_Description_modified);
        
        // The picture count
        PictureCount = (TextView)findViewById(R.id.picture_detail_image_count);
        
        // Get data
        CurrentEntry = SingleTon.getInstance().getPictureEntry();
        // Get PO Entry
        POEntry poEntry = SingleTon.getInstance().getPOSelectItem();
        
        // Get data
        String date = CurrentEntry.getReportDate();
        String code = CurrentEntry.getBuildingCode();
        String Unit  = poEntry.getPOUnit();
        String poNumber = poEntry.getPONumber(); // Here is PO Code
        
        // Set Title
        String title ="[" + poNumber + "]" + "[" + code + "]" + "[" + Unit + "]" + "[" + date + "]";
        
        // Set the description
        PictureDescription.setText(CurrentEntry.getReportDescription());
        actionBar.setTitle(title);
        
        // Set up the task executor
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // Three fixed threads with an unbounded queue, so submits are never rejected for lack of
        // room, only after shutdown. The sequential fetch keeps only one busy.
        MyExecutor = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.MINUTES, queue);
        
        // Get the picture report Doc ID
        if (CurrentEntry != null)
        {
            PictureReportDOCID = CurrentEntry.getPictureReportDocID();
        }
        
        //intialize the mHandler
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                if(msg.what == Const.FETCH_HISTORY_IMAGE_INFO)
                {
                    Vector<String> data = (Vector<String> )msg.obj;

                    // Only non-empty names are queued. A null or empty reply shows "No Pictures"
                    // and starts no download.
                    if(data != null && data.size()> 0)
                    {
                        for(int i = 0 ; i < data.size(); i++)
                        {
                            String fileName = data.get(i);

                            if(fileName != null && fileName.length() > 0)
                            {
                                History_name_list.add(fileName);
                            }
                        }
                        //at here finished one
                        if(History_name_list != null && History_name_list.size() > 0)
                        {
                            PictureStateTV.setText("Loading Pictures...");
                            
                            // Get size
                            int size = History_name_list.size();
                            
                            // Update State
                            PictureCount.setText("(Total: " + size + ")");

                            fetchImagesOneByOne();
                        }
                        else
                        {
                            PictureStateTV.setText("History Pictures");
                            
                            PictureCount.setText("(Total: " + 0 + ")");
                        }
                    }
                    else
                    {
                        PictureStateTV.setText("No Pictures");
                    }
                }
                else if(msg.what == Const.FETCH_ONE_IMAGES)
                {
                    // The head of History_name_list is always the picture that was just fetched.
                    // It is moved to Download_name_list before setAdapter and removed only
                    // afterwards, so the grid and both lists agree when the next fetch starts.
                    String PictureName = History_name_list.get(0);

                    Download_name_list.add(PictureName);

                    setAdapter();
                    
                    // Remove first element
                    History_name_list.remove(0);
                    
                    //at here fetch next image
                    if(History_name_list.size() == 0)
                    {
                        PictureStateTV.setText("History Pictures");
                    }
                    else
                    {
                        // Pictures are fetched strictly one at a time: each success or error
                        // message starts the next fetch, so at most one download is ever in
                        // flight.
                        fetchImagesOneByOne();
                    }
                }
                else if(msg.what == Const.FETCH_ONE_IMAGES_ERROR_DETAIL)
                {
                    // Skip the failed picture
                    History_name_list.remove(0);

                    if(History_name_list.size() == 0)
                    {
                        PictureStateTV.setText("History Pictures");
                    }
                    else
                    {
                        fetchImagesOneByOne();
                        PictureStateTV.setText("Loading Pictures...");
                    }
                }
                // This means the report description has already been modified and uploaded in server
                else if(msg.what == Const.SUBMIT_PICTURE_REPORT_DESCRIPTION)
                {
                	// Notify user
                	Toast.makeText(PictureDetailActivity.this, "New description submit successfully.", Toast.LENGTH_SHORT).show();
                	
                	// Back To Last Activity
                	BackToLastActivityAndClearData();
                }
                // This means delete has already been done in server side
                else if(msg.what == Const.DELETE_PICTURES_IN_PICTUREREPORT)
                {
                	Toast.makeText(PictureDetailActivity.this, "Selected Pictures has already been deleted in server.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        
        // True when coming back from the large viewer
        Boolean ContinueDownload = getIntent().getBooleanExtra("This means larger view back", false);
        
        if(PictureReportDOCID != null && PictureReportDOCID.length() > 0)
        {
            if (ContinueDownload)
            {
                // Coming back from the large viewer, the name lists are restored from SingleTon
                // instead of fetching the names again, and loading goes on with whatever was still
                // pending.
                History_name_list = SingleTon.getInstance().getPictureReportNameList();
                
                Download_name_list = SingleTon.getInstance().getDownLoadPicturesNameList();

                if (Download_name_list == null)
                {
                	Download_name_list = new ArrayList<String>();
                }

                setAdapter();
                
                if (History_name_list == null)
                {
                    PictureStateTV.setText("History Pictures");
                }
                else if(History_name_list != null && History_name_list.size() == 0)
                {
                    PictureStateTV.setText("History Pictures");
                }
                else if(History_name_list != null && History_name_list.size() > 0)
                {
                    fetchImagesOneByOne();

                    PictureStateTV.setText("Loading Pictures...");
                }
            }
            else
            {
                PictureStateTV.setText("History Pictures");

                //here fetch file names
                FetchPictureFileNames task = new FetchPictureFileNames(this, PictureReportDOCID);
                task.setHandler(mHandler);
                task.execute();
            }
        }
    }
    
    /**
     * Switch The Main Content Fragment
     * @param position the item position 0: Modify Picture Description
     */
    private void selectItem(int position)
    {

        switch (position)
        {
            case 0 :
            	
            	// Switch Layout
            	PictureDescription.setVisibility(View.GONE);
            	
            	// Show Edit Text
            	PictureDescriptionEdit.setVisibility(View.VISIBLE);
            	
            	// Set module flag
            	LayoutModule = 0;
            	
            	// Update ActionBar Menu
            	invalidateOptionsMenu();
                break;
            // The lists are saved and the append flag set before BitmapSelectActivity opens, and
            // this activity is finished rather than kept on the back stack.
            case 1 :
            	
            	// Doing Job
            	doingEndJobInAppend();
            	
            	// Navigate to BitmapSelectActivity
            	Intent intent = new Intent(PictureDetailActivity.this, BitmapSelectActivity.class);
            	
            	// Set flag
            	SingleTon.getInstance().setIsAppendPicture();
            	
            	// Start Activity
            	PictureDetailActivity.this.startActivity(intent);
            	
            	// Finish current Activity
            	PictureDetailActivity.this.finish();
            	
            	break;

            // Delete mode always hides the edit box and redraws the grid, which resets all
            // selections.
            case 2 :
            	
            	// Change Back To Normal module first
            	if(LayoutModule == 0)
            	{
                	// Switch Layout
                	PictureDescription.setVisibility(View.VISIBLE);
                	
                	// Show Edit Text
                	PictureDescriptionEdit.setVisibility(View.GONE);
                	
                	// Set module flag
                	LayoutModule = 2;
                	
                	// Refresh GirdView
                	setAdapter();
                	
                	// Update ActionBar Menu
                	invalidateOptionsMenu();
            	}
            	else
            	{
            		// Set module flag
            		LayoutModule = 2;
                	
                	// Refresh GirdView
                	setAdapter();
                	
                	// Update ActionBar Menu
                	invalidateOptionsMenu();
            	}
            	break;


            default :
                break;
        }

        // Select the item
        mDrawerList.setItemChecked(position, true);
        // Set select list
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
    // data download with future
    private void fetchImagesOneByOne()
    {
        if(History_name_list != null && History_name_list.size() > 0)
        {
            try
            {
                String ImageFileName = History_name_list.get(0);

                // Check the picture in the local file path
                boolean hasImage = CheckPicturePath(ImageFileName);

                if(!hasImage)
                {
                    DownloadImageOneByOne task = new DownloadImageOneByOne(CurrentEntry, ImageFileName);
                    task.setHandler(mHandler);

                    //to using future task to cancel easily
                    futureTask = new FutureTask<Object>(task, null);
                    MyExecutor.submit(futureTask);
                }
                else
                {
                    // When the file is already on disk, no download is run and the same success
                    // message is posted instead. Going through the handler queue means the next
                    // step runs after the current handleMessage returns, not as nested recursion.
                    Message msg = mHandler.obtainMessage();
                    msg.what = Const.FETCH_ONE_IMAGES;
                    mHandler.sendMessage(msg);
                }
            }
            catch(RejectedExecutionException e)
            {}
        }
    }
    
    private boolean CheckPicturePath(String FileName)
    {
        boolean hasFile = false;

        if(PictureReportDOCID != null)
        {
            // Get Path
            String PathPart1 = Environment.getExternalStorageDirectory().getAbsolutePath();
            
            PathPart1 = PathPart1 + "/HeightsRFPPicture/" + PictureReportDOCID + "/" + FileName;
            
            File file = new File(PathPart1);
            
            if(file.exists())
            {
                if(file.isFile())
                {
                    hasFile = true;
                }
            }
            else
            {
                hasFile = false;
            }
        }
        else
        {
            hasFile = false;
        }

        return hasFile;
    }
    
    // set adapter
    private void setAdapter()
    {
        //at here we can already set the list
        thumbnailsselection = new boolean[CurrentEntry.getThumbnailFilePath().size()];
        mGridViewAdapter = new GridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);
    }
    
    // When using the ActionBarDrawerToggle, you must call it during
    // onPostCreate() and onConfigurationChanged()
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    // Select the menu item from ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch(item.getItemId())
    	{
    		case android.R.id.home :
    			
    			if (mDrawerLayout.isDrawerOpen(mDrawerList)) 
                {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } 
                else 
                {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
    			
    			break;
    		case R.id.picture_detail_description_submit_button :
    			
    			SendNewDescription();
    			
    			break;
    			
    		case R.id.picture_detail_delete_pictures_button :
    			
    			// The pictures leave the local lists before the server delete has finished.
    			// setAdapter then redraws the grid with the smaller count.
    			DeleteSelectPictures();
    			
    			setAdapter();
    			
    			break;
    			
    			default : 
    				break;
    	}
        return super.onOptionsItemSelected(item);
    }
    
    /*
     * This fun is used to send new description to server
     */
    private void SendNewDescription()
    {
    	// Get the target text
    	String Content = PictureDescriptionEdit.getText().toString();
    	
    	// Empty text sends no request, and the screen stays in edit mode.
    	if(Content != null && Content.length() > 0)
    	{
    		// Set up
    		UploadPictureReportDescription task = new UploadPictureReportDescription(true, this);
    		task.setHandler(mHandler);
    		task.execute(new String[]{Content, PictureReportDOCID});
    	}
    }
    
    /**
     * The menu shown depends on LayoutModule: 0 edit description, 2 delete pictures, anything else
     * the default menu. invalidateOptionsMenu is called after each mode change to rebuild it.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Modify
    	if(LayoutModule == 0)
    	{
    		getSupportMenuInflater().inflate(R.menu.actionbar_picture_detail_editdescription, menu);
    		return super.onCreateOptionsMenu(menu);
    	}
    	else if(LayoutModule == 2)
    	{
    		getSupportMenuInflater().inflate(R.menu.actionbar_picture_detail_delete_pics, menu);
    		return super.onCreateOptionsMenu(menu);
    	}
    	// Normal
    	else
    	{
    		getSupportMenuInflater().inflate(R.menu.actionbar_paymentdetail_list, menu);
    		return super.onCreateOptionsMenu(menu);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back first leaves edit or delete mode and leaves the screen only from the default mode.
    	// Back is consumed; every other key gets the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		JumpBack();
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * This fun helps jump back
     */
    private void JumpBack()
    {
    	// Modify description
    	if(LayoutModule == 0)
    	{
    		// Switch
    		PictureDescription.setVisibility(View.VISIBLE);
    		PictureDescriptionEdit.setVisibility(View.GONE);
    		
    		// Change Back To Default Module
    		LayoutModule = 100;
    		
    		// Refresh ActionBar menu
    		invalidateOptionsMenu();
    	}
    	// Delete pictures for current picture report
    	else if(LayoutModule == 2)
    	{
    		// To default Module
    		LayoutModule = 100;
    		
    		// Refresh GridView
    		setAdapter();
    		
    		// Switch Layout
    		PictureDescription.setVisibility(View.VISIBLE);
    		PictureDescriptionEdit.setVisibility(View.GONE);
    		
    		// Update Current ActionBar
    		invalidateOptionsMenu();
    	}
    	// For Default
    	else
    	{
    		BackToLastActivity();
    	}
    }
    
    /**
     * Opens the report list, clears the picture data kept in SingleTon, then finishes, so coming
     * back later starts with a fresh fetch.
     */
    private void BackToLastActivity()
    {
    	// Navigate to Another Activity
		 Intent intentPictureHistory = new Intent(PictureDetailActivity.this, PictureReportList.class);
		 // Start Activity
		 PictureDetailActivity.this.startActivity(intentPictureHistory);
    	 
    	// Clear Data
    	SingleTon.getInstance().clearPictureEntry();
    	SingleTon.getInstance().clearPictureReportBitmapList();
 		SingleTon.getInstance().clearPictureReportNameList();
 		SingleTon.getInstance().clearDownLoadPicturesNameList();
    	
    	PictureDetailActivity.this.finish();
    }
    
    /**
     * This fun is used to back to picture report list after modifying description
     */
    private void BackToLastActivityAndClearData()
    {
    	// Navigate to Another Activity
		 Intent intentPictureHistory = new Intent(PictureDetailActivity.this, PictureReportList.class);
		 // Start Activity
		 PictureDetailActivity.this.startActivity(intentPictureHistory);
		
		// Clear Data
		SingleTon.getInstance().clearPictureEntry();
		SingleTon.getInstance().clearPictureReportBitmapList();
		SingleTon.getInstance().clearPictureReportNameList();
		// Clear report list
		SingleTon.getInstance().clearPictureReportList();
		SingleTon.getInstance().clearDownLoadPicturesNameList();
		
		PictureDetailActivity.this.finish();
    }
    
    /**
     * This fun helps to delete the checked pictures
     */
    private void DeleteSelectPictures()
    {
    	try
    	{
	    	// Assure name list is empty
	    	Delete_name_list = new Vector<String>();
	    	
	    	// Get size
	    	int len = thumbnailsselection.length;
	    	
	    	if(len > 0)
	    	{
	    		// Traverse from back
	    		for(int i = len - 1; i >= 0; i--)
	            {
	                if (thumbnailsselection[i])
	                {
	                	// Index i in thumbnailsselection, Download_name_list and the entry's
	                	// thumbnail path list is taken to be the same picture, so these three
	                	// lists must stay in the same order and length for the right names to be
	                	// sent for deletion.
	                	String selectPictureName = Download_name_list.get(i);
	
	                    Delete_name_list.add(selectPictureName);
	                    
	                	// Remove the name
	                	Download_name_list.remove(i);
	                	// Remove the path as well
	                	CurrentEntry.getThumbnailFilePath().remove(i);
	                }
	            }
	    	}
	    	
	    	if(Delete_name_list.size() > 0)
	    	{
	    		// Reset thumbnail selection
	    		thumbnailsselection = new boolean[CurrentEntry.getThumbnailFilePath().size()];
	    		
	    		// Doing Deleting Job
	    		DelectPicturesTask task=new DelectPicturesTask(Delete_name_list, PictureDetailActivity.this);
	    		task.setHandler(mHandler);
	    		task.execute(new String[]{PictureReportDOCID});
	    	}
	    	else
	    	{
	    		Toast.makeText(PictureDetailActivity.this, "Please select at least one picture.", Toast.LENGTH_SHORT).show();
	    	}
	    }
	    catch(Exception exc)
	    {
    		exc.printStackTrace();
    	}		
    }
    
    class ViewHolder
    {
        ImageView imageView;
        CheckBox checkBox;
        int id;
    }
    
    class GridViewAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public GridViewAdapter()
        {
            mInflater = (LayoutInflater) PictureDetailActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Grid size follows the entry's thumbnail path list, not Download_name_list.
         */
        public int getCount()
        {
            return CurrentEntry.getThumbnailFilePath().size();
        }

        /**
         * Items are identified by position only. The data is read from CurrentEntry in getView.
         */
        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }
        
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.picture_report_image_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.picture_report_item_imageview);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.picture_report_delete_items_checkbox);
                convertView.setTag(viewHolder);
            } else 
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            //reset id
            viewHolder.imageView.setId(position);
            viewHolder.checkBox.setId(position);
            viewHolder.id = position;
            
            if(LayoutModule != 2) 
            {
            	viewHolder.checkBox.setVisibility(View.GONE);
            }
            
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    CheckBox cb = (CheckBox)v;
                    int id = cb.getId();
                    // The selection array, not the widget, holds the state. The box is set to
                    // match it, and the array is rebuilt empty whenever setAdapter runs.
                    if (thumbnailsselection[id])
                    {
                        cb.setChecked(false);
                        thumbnailsselection[id] = false;
                    }
                    else
                    {
                        cb.setChecked(true);
                        thumbnailsselection[id] = true;
                    }
                }
            });
            
            viewHolder.imageView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int id = v.getId();

                    doingEndJob(id);
                }                
            });
            
            // Get file path
            String path = CurrentEntry.getThumbnailFilePath().get(position);
            // Resize it
            Bitmap bitmap = resizeBitMapFile(path);
            
            // Set picture
            viewHolder.imageView.setImageBitmap(bitmap);
            // A recycled cell shows this position's selection, not the one it was drawn with; a
            // picture appended by a download before setAdapter resizes the array is not ticked
            viewHolder.checkBox.setChecked(position < thumbnailsselection.length && thumbnailsselection[position]);
            
            return convertView;
        }
        
        private Bitmap resizeBitMapFile(String FilePath)
        {
            Bitmap ResizeBitmap = null;

            File OriginalImageFile = new File(FilePath);

            if (OriginalImageFile.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                
                if(OriginalImageFile.isFile())
                {
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(FilePath, options);

                    // Thumbnails are decoded for a 140 x 185 target. Decoding bounds only first
                    // avoids loading the full image into memory just to learn its size.
                    options.inSampleSize = calculateInSampleSize(options, 140, 185);

                    options.inJustDecodeBounds = false;

                    ResizeBitmap = BitmapFactory.decodeFile(FilePath, options);
                }
            }

            // Null when the path is missing or is a directory, which leaves the ImageView empty.
            return ResizeBitmap;
        }

        /**
         * Takes the smaller of the two rounded ratios so neither side drops below the target. A
         * 2800 x 1850 image gives width ratio 20 and height ratio 10, so 10 is used. BitmapFactory
         * rounds this down to a power of two, so 8 is applied and the result is 350 x 231. Images
         * within 140 x 185 keep a sample size of 1.
         */
        private int calculateInSampleSize(
                BitmapFactory.Options options, int reqWidth, int reqHeight)
        {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth)
            {
                // Calculate ratios of height and width to requested height
                // and width
                final int heightRatio = Math.round((float)height / (float)reqHeight);
                final int widthRatio = Math.round((float)width / (float)reqWidth);

                // Choose the smallest ratio as inSampleSize value
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }

            return inSampleSize;
        }

    }
    
    @Override
    protected void onDestroy()
    {
        // Interrupts the current download, then stops the executor so later submits are rejected.
        if(futureTask != null) futureTask.cancel(true);

        MyExecutor.shutdown();

        super.onDestroy();
    }
    
    /**
     * Saves the name lists and opens the large viewer at the given position
     * @param position
     */
    private void doingEndJob(int position)
    {
        // Determine whether has histories
        if (CurrentEntry.getThumbnailFilePath() != null )
        {
        	if (CurrentEntry.getThumbnailFilePath().size() > 0)
        	{
        		
        		// Both lists are stored in SingleTon before this activity is finished, so that the
        		// restore path in onCreate can go on from them. Empty lists are not stored.
        		if(History_name_list != null && History_name_list.size() > 0)
	            {
	                SingleTon.getInstance().savePictureReportNameList(History_name_list);
	            }
	            
	            if(Download_name_list != null && Download_name_list.size() > 0)
	            {
	                SingleTon.getInstance().saveDownLoadPicturesNameList(Download_name_list);
	            }
	            
	            // Navigate to LargeViewerForPictureReport
	            Intent intent = new Intent(PictureDetailActivity.this, LargeViewerForPictureReport.class);
	            
	            // Put data
	            intent.putExtra("picture list position", position);
	            
	            // Start Activity
	            PictureDetailActivity.this.startActivity(intent);
	            
	            // Finish
	            PictureDetailActivity.this.finish();
	        	
	        }
        }
    }
    
    /**
     * This fun is called before appending pictures to assure data store
     */
    private void doingEndJobInAppend()
    {
    	 if(History_name_list != null && History_name_list.size() > 0)
         {
             SingleTon.getInstance().savePictureReportNameList(History_name_list);
         }
         
         if(Download_name_list != null && Download_name_list.size() > 0)
         {
             SingleTon.getInstance().saveDownLoadPicturesNameList(Download_name_list);
         }
    }
    
    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            selectItem(position);
        }
    }
}
