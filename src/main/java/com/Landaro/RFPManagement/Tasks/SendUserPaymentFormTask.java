/*
 * Requests a payment form for a document by email or by fax with one HTTP GET, and notifies a
 * Handler on success. The send type and contact string are fixed at construction, and the document
 * ID is the first execute argument. doInBackground builds the query URL and getResponseText reads
 * the whole response. onPostExecute posts the send type, not the response, and only when the
 * response is not null; the handler is set through SetHandler.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SendUserPaymentFormTask extends AsyncTask<String, Object, String> {

    private Context mContext;
    private String SendType ;
    private Handler mHandler;
    private ProgressDialog dialog;
    private String InputString;

    /**
     * Type must be one of the two exact phrases checked in doInBackground. Message is the email
     * address or fax number.
     */
    public SendUserPaymentFormTask(Context context, String Type, String Message){
        mContext    =   context;
        SendType    =   Type;
        InputString =   Message;
        dialog      =   new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute(){
        dialog.setMessage("Sending request, please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... para) {
        String url = "";
        String DocID = encodeQueryValue(para[0]);
        // Spaces are removed before encoding, so a fax entered as "555 123 4567" is sent as
        // "5551234567". Both values are URL-encoded, so characters such as "@" or "&" cannot break
        // the query string.
        String InputMessage = encodeQueryValue(InputString.replaceAll(" ", ""));

        // A SendType matching neither phrase leaves url empty. Building a URL from it then throws,
        // getResponseText returns null, and no message is posted.
        if(SendType.equals("get payment form by email")){
            url = "http://www.rfp-portal.example/85256F950051FEB2/SendPayReq?" +
                    "openagent&docid=" + DocID + "&email=" + InputMessage;
        }else if(SendType.equals("get payment form by fax")){
            url = "http://www.rfp-portal.example/85256F950051FEB2/SendPayReq?" +
                    "openagent&docid=" + DocID +"&fax=" + InputMessage;
        }
        return getResponseText(url);
    }

    @Override
    protected void onPostExecute(String s) {
        dialog.dismiss();
        // A null response means the request produced nothing, so the Handler is not notified and
        // only the dialog closes.
        if(s == null){
            return;
        }
        Message msg =   mHandler.obtainMessage();
        msg.what    =   Const.SEND_PAYMENT_REQUISITION;
        msg.obj     =   SendType;
        mHandler.sendMessage(msg);
    }

    public void SetHandler(Handler _handler){
        mHandler    =   _handler;
    }

    /**
     * Returns null for null input. UTF-8 is always supported by Java, so the checked exception is
     * rethrown unchecked instead of being declared.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String getResponseText(String url) {
        String ret = null;
        try {
                URL myFileUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                .openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(is);
                StringBuffer strbuffer = new StringBuffer();
                char chars[] = new char[256];
                int count = 0;
                // read returns -1 at the end of the stream, which ends the loop. The inner loop
                // copies nothing for -1 and up to 256 characters on each other pass. The reader
                // uses the platform default charset.
                while (count != -1) {
                    count = reader.read(chars);
                    for (int i = 0; i < count; i++) {
                        strbuffer.append(chars[i]);
                    }
                }
                ret = strbuffer.toString();
                reader.close();
                conn.disconnect();
        } catch (OutOfMemoryError eee) {
                eee.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
        return ret;
    }

}
