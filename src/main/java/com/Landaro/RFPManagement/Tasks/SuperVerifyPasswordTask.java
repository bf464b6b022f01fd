/*
 * Checks a user name and password against an LDAP directory in the background and reports the
 * outcome to the caller's Handler as SUPER_LOGIN_INFORMATION. The connection is upgraded with
 * StartTLS before binding, and the bind itself proves the password. A search then finds the user's
 * entry so a name can be taken from its DN. The result is "false" on a failed bind or any
 * LDAPException, null when the bind succeeds but no entry matches, and the name otherwise.
 */
package com.Landaro.RFPManagement.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Landaro.RFPManagement.Data.Const;
import com.unboundid.ldap.sdk.BindRequest;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPConnectionOptions;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldap.sdk.extensions.StartTLSExtendedRequest;
import com.unboundid.util.ssl.HostNameSSLSocketVerifier;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class SuperVerifyPasswordTask extends AsyncTask<String, Void, String>{
	private Context        mContext;
	private ProgressDialog dialog;
	/**
	 * Host and port come from system properties and fall back to built-in defaults when those
	 * properties are unset.
	 */
	private String IPAddress = System.getProperty("rfp.ldap.host", "203.0.113.10");
    private int    Port = Integer.getInteger("rfp.ldap.port", 389);
	private Handler mHandler;
	
	public SuperVerifyPasswordTask(Context context){
		mContext = context;
		dialog = new ProgressDialog(mContext);
	}
	
	@Override
	protected void onPreExecute() {
    	dialog.setMessage("Login, Please wait...");
    	dialog.show();
	}
	@Override
	protected String doInBackground(String... params) {
		// params must hold the user name first and the password second.
		String UserName = params[0];
		String PassWord = params[1];
		String retStr = null;
		LDAPConnection connection = null;
		try{
			// encodeValue escapes filter special characters, so the name can only match a person
			// entry's uid or cn literally.
			String searchString = "(&(objectClass=person)(|(uid=" + Filter.encodeValue(UserName) + ")(cn=" + Filter.encodeValue(UserName) + ")))";
			final String SuperName;
			LDAPConnectionOptions options = new LDAPConnectionOptions();
			// The true argument lets wildcard certificates pass the hostname check.
			options.setSSLSocketVerifier(new HostNameSSLSocketVerifier(true));
			connection = new LDAPConnection(options, IPAddress, Port);
			// the password goes only over StartTLS, to a directory whose certificate and address check out
			ExtendedResult tlsResult = connection.processExtendedOperation(
					new StartTLSExtendedRequest((SSLSocketFactory) SSLSocketFactory.getDefault()));
			// A refused StartTLS is turned into an exception, so it reaches the catch below and
			// returns "false" before any bind takes place.
			if(!tlsResult.getResultCode().equals(ResultCode.SUCCESS)){
				throw new LDAPException(tlsResult);
			}
			
			// The user name is passed as the bind DN exactly as given.
			BindRequest bindRequest = new SimpleBindRequest(UserName,
                    PassWord);
            BindResult bindResult = connection.bind(bindRequest);
            if(bindResult.getResultCode().equals(ResultCode.SUCCESS)){
            	// Asks only for operational attributes ("+"), and only the DN of the first match
            	// is used.
            	SearchResult searchResult = connection.search("O=Example Property Co.",
                        SearchScope.SUB, searchString, "+");
            	if(searchResult.getEntryCount() > 0){
                	List<SearchResultEntry> EntryList = searchResult.getSearchEntries();
    	            final SearchResultEntry entry = EntryList.get(0);
    	            String SuperInformation = entry.getDN();
    	            SuperName = parseName(SuperInformation);
                }else{
                	SuperName =null;
                }
            	retStr = SuperName;
            }else{
            	retStr = "false";
            }
            connection.close();
		}catch(LDAPException ldapExc){
			retStr ="false";
			if(connection != null){
				connection.close();
			}
		}
		
		return retStr;
	}
	
	@Override
	protected void onPostExecute(String retStr) {
		dialog.dismiss();
		Message msg = mHandler.obtainMessage();
		msg.obj = retStr;
		msg.what = Const.SUPER_LOGIN_INFORMATION;
		mHandler.sendMessage(msg);
	}
	
	public void setHandler(Handler _handler){
		mHandler  = _handler;
	}
	
	private String parseName(String StringContent){
		// Returns the value of the DN's first component, e.g. "uid=u1,ou=people" gives "u1".
		return StringContent.split(",")[0].split("=")[1];
	}

}
