/*
 * Fetches a vendor's logo in the background: it looks up JSON for the given vendor name, pulls the
 * logo URL out of it, downloads the image and stores it in the shared SingleTon instance. Success
 * goes out as the string "true" or "false" in a GET_VENDOR_LOGO_IMAGE message, and no progress
 * dialog is shown.
 */
package com.Landaro.RFPManagement.Tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Utils.ImageFetcher;
import com.Landaro.RFPManagement.Utils.RFPJsonFetcher;

public class FetchVendorProfile extends AsyncTask<String,Void,String> {
    //handler used to send message to UI thread
    private Handler mHandler;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        String VendorParseName=params[0];
        String JsonStr=new RFPJsonFetcher().fetchVendorLogoImageUrl(VendorParseName);
        String result;
        // Null or empty JSON skips the URL lookup and the download and reports "false".
        if(JsonStr!=null&&JsonStr.length()>0){
            String LogoUrl=new RFPJsonFetcher().FetchVendorLogURL(JsonStr);
            Bitmap Logo=new ImageFetcher().getVendorLogo(LogoUrl);
            if (Logo != null){
                SingleTon.getInstance().setVendorLogo(Logo);
                result  ="true";
            }else {
                result="false";
            }

        }else {
            result="false";
        }

        return result;
    }

    @Override
    protected void onPostExecute(String ret) {
        // The handler is read here, so setHandler must be called before execute.
        Message msg=mHandler.obtainMessage();
        msg.what= Const.GET_VENDOR_LOGO_IMAGE;
        msg.obj=ret;
        mHandler.sendMessage(msg);
    }
    /**
     * set Handler which will  send message to UI thread
     * @param _handler
     */
    public void setHandler(Handler _handler){
        mHandler=_handler;
    }

}
