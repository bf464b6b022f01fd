/*
 * Adapter for picture reports, where each row shows a thumbnail, a date-and-time label and a
 * description. addAll appends entries and stores the fallback bitmap used for reports without an
 * image path, so that bitmap is null until addAll first runs. getView reuses rows through the
 * ViewHolder tag and rebuilds the time text from a colon-separated string. It loads the thumbnail
 * from disk on every bind through resizeBitMapFile, which reads the image size first and then
 * decodes a downsampled copy near 70 by 90 pixels.
 */
package com.Landaro.RFPManagement.Controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Data.PictureReportEntry;
import com.Landaro.RFPManagement.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PictureReportListAdapter<T> extends BaseAdapter
{
    public List<T> mList = new ArrayList<T>();
    private Bitmap defaultBitmap;



    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (position>=0&&position<mList.size())?mList.get(position):null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public static final int ONE_IMAGE_VIEW_ITEM = 0;
    public static final int TWO_IMAGE_VIEW_ITEM = 1;
    public static final int THREE_IMAGE_VIEW_ITEM = 2;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {

        ViewHolder holder = null;

        if(view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.picturereport_item, null);

            holder.ImageView_Pre = (ImageView)view.findViewById(R.id.historical_imageview_one);
            holder.TV_DateTime = (TextView)view.findViewById(R.id.picture_report_date);
            holder.TV_Description = (TextView)view.findViewById(R.id.picture_report_description_textview);


            view.setTag(holder);
        }else
        {
            holder = (ViewHolder) view.getTag();
        }

        // The list must hold PictureReportEntry objects for this cast to succeed.
        PictureReportEntry mPictureReportEntry = (PictureReportEntry)getItem(position);
        //Reading Description
        String Description = mPictureReportEntry.getReportDescription();

       /*
       *Setting TimeLabel with Date and Time
       */
       String Time = mPictureReportEntry.getReportTime();
       String Date = mPictureReportEntry.getReportDate();
       String weekdays = mPictureReportEntry.getWeekDays();
       // A time string over 13 characters loses its first 10 characters; shorter ones are split as
       // they are.
       if(Time.length() > 13)
       {
          Time = Time.substring(10);
       }
       // At least three colon-separated parts are needed; 3:45:00 PM splits into 3, 45 and 00 PM,
       // which gives 3:45PM.
       String [] Timeparts = Time.split(":");
       String Time_H = Timeparts[0];
       String Time_M = Timeparts[1];
       String Time_AM_PM = Timeparts[2];
       // Anything without PM in the third part shows as AM.
       if(Time_AM_PM != null && Time_AM_PM.contains("PM"))
       {
          Time_AM_PM = "PM";
       }else
       {
          Time_AM_PM = "AM";
       }
       String Time_H_M = Time_H+":"+Time_M;
       Time = Time_H_M+Time_AM_PM;

       String Data;
       // When a weekday is present it leads the label, separated by single spaces from the date
       // and the time.
       if(weekdays != null && weekdays.length() > 0)
       {
           Data = weekdays+" "+Date+" "+Time;
       }else
       {
           Data = Date+" "+Time;
       }
        holder.TV_DateTime.setText(Data);

        if( Description != null && Description.length() > 0)
        {
            holder.TV_Description.setText(Description);
        }else
        {
            holder.TV_Description.setText("This report has no description.");
        }

        holder.TV_DateTime.setTextColor(Color.parseColor("#00BFFF"));
        /*
        *Setting preview image, or the default one if there is no path
        */
        String PreImageFileName;
          PreImageFileName = mPictureReportEntry.getPreviewImageViewPath();
          // A null or empty path uses the default bitmap; a path to a missing file or to a
          // directory makes resizeBitMapFile return null, which leaves the image view empty.
          if(PreImageFileName != null && PreImageFileName.length() > 0)
          {
              Bitmap bitMap = resizeBitMapFile(PreImageFileName);
              holder.ImageView_Pre.setImageBitmap(bitMap);
          }else{
              holder.ImageView_Pre.setImageBitmap(defaultBitmap);
          }
          return view;
    }

    public void addAll(Collection<T>array, Bitmap defaultBitmap)
    {
        mList.addAll(array);
        this.defaultBitmap = defaultBitmap;
        this.notifyDataSetChanged();
    }
    class ViewHolder
    {
        private TextView TV_DateTime;
        private ImageView ImageView_Pre;
        private TextView TV_Description;
        int id;
    }
    /**
     * Picks the smaller of the two rounded size ratios, so the decoded image stays roughly at or
     * above the requested size in both directions; a 1400 by 900 image against 70 by 90 gives
     * ratios 20 and 10, so 10. An image already within both limits keeps 1.
     */
    private int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round((float) height/(float) reqHeight);
            final int widthRatio = Math.round((float) width/(float) reqWidth);

            inSampleSize = heightRatio < widthRatio? heightRatio: widthRatio;
        }
        return inSampleSize;
    }
    private Bitmap resizeBitMapFile(String FilePath)
    {
        Bitmap ResizeBitmap = null;
        File OriginalImageFile = new File(FilePath);
        if( !OriginalImageFile.exists() )
        {
            ResizeBitmap = null;
        }else
        {
            if(OriginalImageFile.isFile() )
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass fills only outWidth and outHeight, without allocating pixels, so
                // the ratio can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(FilePath, options);

                options.inSampleSize = calculateInSampleSize(options,70,90);
                // Must be reset, or the second decode would also return no bitmap.
                options .inJustDecodeBounds = false;

                ResizeBitmap = BitmapFactory.decodeFile(FilePath, options);

            }
        }
        return ResizeBitmap;
    }
}
