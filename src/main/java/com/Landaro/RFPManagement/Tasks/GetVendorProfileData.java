/*
 * Shaped like the other background tasks here, but it has no Handler: the constructor builds a
 * progress dialog, and doInBackground ignores its arguments and returns null.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

public class GetVendorProfileData extends AsyncTask<String, String, HashMap> {
    private ProgressDialog dialog;
    private Context mContext;
    private String  DocId;
    public GetVendorProfileData(Context context){
        mContext = context;
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected HashMap doInBackground(String... params) {

        return null;
    }
}
