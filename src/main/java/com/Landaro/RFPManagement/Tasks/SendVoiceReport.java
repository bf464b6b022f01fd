/*
 * Uploads a recorded audio file as a voice report and passes the service's reply to a Handler.
 * execute takes the file path, parent document ID, a number and a module type, while the
 * constructor fixes the hours and minutes sent with it. doInBackground reads the whole file,
 * Base64-encodes it, names it with a timestamp and calls the regular or "Super" service.
 * onPostExecute posts the result as a SUBMIT_VOICE_REPORT message.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.Landaro.RFPManagement.Utils.Base64;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendVoiceReport extends AsyncTask<String, Object, String> {
    private Context                                                             mContext;
    private Handler                                                             mHandler;
    int maxBufferSize = 4096576;
    private ProgressDialog                                                      dialog;
    private int hours;
    private int minutes;

    public SendVoiceReport(Context context, int _hours, int _minute){
        mContext    =   context;
        dialog      =   new ProgressDialog(mContext);
        hours       =   _hours;
        minutes     =   _minute;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {
        String ret                   =    null;
        // Four arguments are required, in this order.
        String  Filepath             =    data[0];
        String  ParentDocID          =    data[1];
        String  number               =    data[2];
        String  ModuleType           =    data[3];

        File Audiofile = new File(Filepath);
        if(Audiofile != null){

            try {
                FileInputStream fileInputStream = new FileInputStream(Audiofile);
                // The buffer is sized by available() and filled with one read. amount is the
                // number of bytes actually read, and only that many are Base64-encoded.
                int bufferSize = fileInputStream.available();
                byte[] buffer = new byte[bufferSize];

                int amount = fileInputStream.read(buffer, 0, bufferSize);
                fileInputStream.close();
                String AudioContent = new String(Base64.encode(buffer, amount));
                String fileName = generateFileName();
                // Only the exact string "Super" selects the super vendor service; null or anything
                // else uses the regular vendor service.
                if(ModuleType != null && ModuleType.equals("Super")){
                    ret = WSUtils.CreateSuperVendorVoiceReport(ParentDocID, AudioContent, fileName, number, hours, minutes);
                }else{
                    ret = WSUtils.CreateVendorVoiceReport(ParentDocID, AudioContent, fileName, number, hours, minutes);
                }
            } catch (IOException e){
                ret = null;
            }
        }else{
            ret = null;
        }

        return ret;
    }

    @Override
    protected void onPostExecute(String ret){
        Message msg =   mHandler.obtainMessage();
        msg.what    =   Const.SUBMIT_VOICE_REPORT;
        msg.obj     =   ret;
        mHandler.sendMessage(msg);
    }

    public void setHandler(Handler _handler){
        mHandler    =   _handler;
    }

    private String generateFileName(){
      // Uses the device's local time. A recording saved at 14:05:09 gets a name ending in
      // "_140509.WAV", so two reports in the same second get the same name.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      return "Voice Record_" + timeStamp + ".WAV";
    }
}
