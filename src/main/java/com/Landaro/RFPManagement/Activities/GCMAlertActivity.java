/*
 * Shows the text from the launching intent's "Content" extra in a themed alert dialog that cannot
 * be cancelled, and pressing OK passes the launching intent to stopService, closes the dialog and
 * finishes the activity.
 */
package com.Landaro.RFPManagement.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.Landaro.RFPManagement.R;

public class GCMAlertActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alert);
		// The intent must carry extras, because getExtras is dereferenced without a check.
		Bundle bd = this.getIntent().getExtras();
		String mcontent = bd.getString("Content");
		// Wrapping the context with Myalertstyle gives the dialog that theme.
		ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Myalertstyle );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
		alertDialogBuilder.setTitle("Violation GCM Message");
		alertDialogBuilder.setIcon(R.drawable.gcm_for_alertdialog);
        // set dialog message
        alertDialogBuilder
                .setMessage(mcontent)
                .setCancelable(false)
                .setNeutralButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                		// Because the dialog cannot be cancelled by back or an outside tap, this
                		// handler is the only path that ends the activity.
                		GCMAlertActivity.this.stopService(GCMAlertActivity.this.getIntent());
                        dialog.cancel();
                        GCMAlertActivity.this.finish();
                    }
                  });
         
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
         
                // show it
                alertDialog.show();
	}
}
