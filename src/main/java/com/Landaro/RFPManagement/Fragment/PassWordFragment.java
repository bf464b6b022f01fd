/*
 * Shows two tappable text items on a password tab. One opens ProfilePasswordHint and the other
 * opens profile_password_activity, each through a plain explicit Intent from the hosting activity.
 */
package com.Landaro.RFPManagement.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Landaro.RFPManagement.Activities.ProfilePasswordHint;
import com.Landaro.RFPManagement.Activities.profile_password_activity;
import com.Landaro.RFPManagement.R;

public class PassWordFragment extends Fragment {
	
	private TextView ForgetPasswordTV;
	private TextView ChangePasswordTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_password_fragment, container,false);
		ForgetPasswordTV = (TextView)view.findViewById(R.id.profile_slideTab_forgetpassword);
		ChangePasswordTV = (TextView)view.findViewById(R.id.profile_slideTab_changepassword);
		ForgetPasswordTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getActivity() supplies the context, so the click is expected while the fragment
				// is attached.
				Intent intent = new Intent(getActivity(),ProfilePasswordHint.class);
				startActivity(intent);
			}
		});
		ChangePasswordTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No extras are passed; the target activity gets nothing from this fragment.
				Intent intent = new Intent(getActivity(),profile_password_activity.class);
				startActivity(intent);
			}
		});
		return view;

	}

}
