package com.dralaro.httpclient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;

/**
 * Runs one Request off the UI thread while a progress dialog is shown, then either reports the
 * failure in an alert or saves the request to history and opens the response screen. onPreExecute
 * and onPostExecute run on the UI thread, doInBackground on a worker thread, and the outcome
 * travels between them in a RequestResult.
 */
public class RequestTask extends AsyncTask<Request, Void, RequestResult> {
	
	private ReqController activity;
	private ProgressDialog dialog;
	
	public RequestTask(ReqController activity) {
		this.activity = activity;
		this.dialog = new ProgressDialog(this.activity);
	}
	
	@Override
	protected void onPreExecute() {
		dialog.setMessage(activity.getResources().getString(R.string.progress_dialog_message));
		dialog.show();
	}

	@Override
	protected RequestResult doInBackground(Request... params) {
		// Only the first Request passed to execute is run.
		Request request = params[0];
		try {
			request.doRequest();
		} catch (IOException e) {
			return new RequestResult(request, e);
		}
		return new RequestResult(request, null);
	}
	
	@Override
    protected void onPostExecute(RequestResult result) {
		dialog.dismiss();
		Exception e = result.getException();
		if(e != null) {
			// Any IOException not matched below falls back to the generic network message.
			int errorMsg = R.string.error_network;
			if(e instanceof FileNotFoundException)
				errorMsg = R.string.error_file_not_found;
			else if(e instanceof ClientProtocolException)
				errorMsg = R.string.error_protocol;
			else if(e instanceof UnknownHostException)
				errorMsg = R.string.error_unknown_host;
			
			new AlertDialog.Builder(activity)
			.setTitle(R.string.error_title )
			.setMessage(errorMsg)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){}})
			.show();
			
		} else {
			// History is saved only after a successful request, before the response screen starts.
			activity.saveToStore(ReqController.STORE_TYPE_HISTORY, null);
			Intent i = new Intent(activity, ResponseController.class);
			i.putExtra(Request.ID_RESPONSE_TEXT, result.getRequest().getResponseText());
			// These arrays are null when the response had no headers.
			i.putExtra(Request.ID_HEADER_NAME_START, result.getRequest().getHeaderNameStart());
			i.putExtra(Request.ID_HEADER_NAME_END, result.getRequest().getHeaderNameEnd());
			i.putExtra(Request.ID_HEADER_VALUE_START, result.getRequest().getHeaderValueStart());
			i.putExtra(Request.ID_HEADER_VALUE_END, result.getRequest().getHeaderValueEnd());			
			activity.startActivity(i);
		}
    }
}
