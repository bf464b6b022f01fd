/*
 * Downloads one vendor contact's head image on the thread that runs it, stores the decoded bitmap
 * on the given contact entry, then posts a VENDOR_HEAD_IMAGE message through the handler so the
 * receiver can refresh. setHandler must be called before run, because the constructor does not set
 * the handler and it is needed once a bitmap has decoded.
 */
package com.Landaro.RFPManagement.Tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.VendorContactEntry;

import java.io.InputStream;
import java.net.URL;

public class DownloadVendorHeadTask implements Runnable{
    //VendorContact current item
    private VendorContactEntry currentEntry;
    private String TestURL="";
    //head image URL
    private String mURL;
    //handler
    private Handler mHandler;
    public DownloadVendorHeadTask(String Url,VendorContactEntry item){
        currentEntry=item;
        mURL=Url;
    }

    public  void run(){
        try {
            //get download bitmap
            Bitmap tempBtm=getBitmap();
            Thread.sleep(100);
            // A failed download or decode leaves the entry untouched and sends no message at all.
            if(tempBtm != null){
                //set bitmap to current vendor contact item
                currentEntry.setContactHeadImage(tempBtm);
                //send message to main thread,tell main thread  head image download
                Message msg=mHandler.obtainMessage();
                msg.what= Const.VENDOR_HEAD_IMAGE;
                mHandler.sendMessage(msg);
            }
        }catch(Exception exc){
            exc.printStackTrace();
        }
    }
    /**
     * Any exception from opening, reading or decoding the stream yields null instead of
     * propagating, and run treats that null as a failed download.
     */
    private Bitmap getBitmap(){
        Bitmap bitMap = null;
        try{
            URL url=new URL(mURL);
            InputStream is=url.openStream();
            bitMap=BitmapFactory.decodeStream(is);
            is.close();
        }catch (Exception exc){
            bitMap=null;
        }
        return bitMap;
    }
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }

}
