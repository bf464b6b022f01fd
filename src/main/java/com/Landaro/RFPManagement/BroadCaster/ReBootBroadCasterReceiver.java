/*
 * Starts AlarmSetServiceForReboot whenever any broadcast reaches this receiver. The intent's
 * action is not checked, so which broadcasts arrive depends on how the receiver is registered.
 */
package com.Landaro.RFPManagement.BroadCaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Landaro.RFPManagement.Service.AlarmSetServiceForReboot;

public class ReBootBroadCasterReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent startService = new Intent(context,AlarmSetServiceForReboot.class);
		context.startService(startService);
	}

}
