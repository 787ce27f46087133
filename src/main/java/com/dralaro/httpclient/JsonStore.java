package com.dralaro.httpclient;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
JsonStore storage class.
<p/>
Stores packed JSON into a file in a private storage of an Android application.
Provides basic functions to read and store JSON into a file storage,
clear storage, and access the current stored state from code
*/
public class JsonStore
{
	/**
	 * Null until a successful read() or setRoot(), and again after delete().
	 */
	private JSONObject root;
	private Context context;
	private String name;

	// class constructor
	public JsonStore(Context context, String name)
	{
		this.context = context;
		this.name = name;
	}

	// read JSON from the storage and set the root
	public void read()
	{
		try
		{
			FileInputStream fileInput = context.openFileInput(name);
			// available() is taken as the file size, and the whole file is read in one call.
			byte[] buffer = new byte[fileInput.available()];
			fileInput.read(buffer, 0, fileInput.available());
			fileInput.close();
			JSONTokener tokener = new JSONTokener(new String(buffer));
			// The top-level value must be a JSON object. Any other value throws
			// ClassCastException, which none of the catches below handle.
			root = (JSONObject)tokener.nextValue();
		}
		catch (FileNotFoundException e) {
			// In all failure cases the root keeps its previous value.
			Log.d("JsonStore", "read(): FileNotFoundException");
		}
		catch (IOException e) {
			Log.d("JsonStore", "read(): IOException");
		}
		catch (JSONException e) {
			Log.d("JsonStore", "read(): JSONException");
		}
	}
	
	// store JSON into the storage file
	public void write()
	{
		// Requires a non-null root. Calling write() after delete() without setRoot() throws
		// NullPointerException.
		String data = root.toString();

		try
		{
			// write data to the storage
			FileOutputStream fileOutput = context.openFileOutput(name, Context.MODE_PRIVATE);
			// Uses the platform default charset, the same as new String(buffer) in read().
			try
			{
				fileOutput.write(data.getBytes());
			}
			finally
			{
				fileOutput.close();
			}
		}
		catch (IOException e)
		{
			Log.d("JsonStore", "write(): IOException");
		}
	}
	
	// remove the storage file and clear the JSON root
	public void delete()
	{
		root = null;
		context.deleteFile(name);
	}

	// get the JSON storage file name
	public String getName()
	{
		return name;
	}

	// get the JSON root
	public JSONObject getRoot()
	{
		return root;
	}

	// set the JSON root
	public void setRoot(JSONObject value)
	{
		root = value;
	}
}
