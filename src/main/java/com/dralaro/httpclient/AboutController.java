package com.dralaro.httpclient;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
AboutController class (used to display About page).
*/
public class AboutController extends Activity
{
	// callback that is called when activity is created
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window feature requests once content has
		// been set. The icon can only be set after that.
		getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.about);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

		// Shown when the package lookup fails.
		String version = "0.0.0";
		try
		{
			// get application version using package manager
			version = getPackageManager().getPackageInfo("com.dralaro.httpclient", 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {}

		TextView aboutText = (TextView)findViewById(R.id.about_version_text);
		aboutText.setText(getResources().getString(R.string.about_version, version));
	}
}
