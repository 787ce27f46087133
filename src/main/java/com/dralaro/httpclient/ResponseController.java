package com.dralaro.httpclient;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the response text built by Request, coloring each header name cyan and each value red
 * using the offset arrays passed in the launching intent. The done button closes the screen.
 */
public class ResponseController extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.response);
		Button doneButton = (Button)findViewById(R.id.response_done_button);
		doneButton.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			String text = extras.getString(Request.ID_RESPONSE_TEXT);
			int[] headerNameStart = extras.getIntArray(Request.ID_HEADER_NAME_START);
			int[] headerNameEnd = extras.getIntArray(Request.ID_HEADER_NAME_END);
			int[] headerValueStart = extras.getIntArray(Request.ID_HEADER_VALUE_START);
			int[] headerValueEnd = extras.getIntArray(Request.ID_HEADER_VALUE_END);
			if(text != null) {
				TextView tv = (TextView)findViewById(R.id.response_text);
				
				// When no headers were recorded the arrays are absent and the text is shown
				// uncolored.
				if(headerNameStart != null && headerNameEnd != null) {
					SpannableStringBuilder txt = new SpannableStringBuilder(text);
					// The value arrays are read with the same index, relying on Request filling
					// all four arrays together with one entry per header.
					for(int i = 0; i < headerNameStart.length; i++) {
						txt.setSpan(new ForegroundColorSpan(Color.CYAN), 
								headerNameStart[i], headerNameEnd[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						txt.setSpan(new ForegroundColorSpan(Color.RED), 
								headerValueStart[i], headerValueEnd[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					tv.setText(txt);
				} else {
					tv.setText(text);
				}
			}
		}		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.response_done_button:
			this.finish();
			break;
		}
	}
	
}
