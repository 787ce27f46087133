package com.dralaro.httpclient;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
BookmarkStore class (provides an interface to bookmark.json).
<p/>
Bookmark store uses JsonStore class and format:
<pre>
{
	"bookmark":
	[
		{
			"name":"<bookmark name>",
			"method":"GET",
			"url":"<request url>",
			"params":
			[
				{
					"value":"p2",
					"name":"p1"
				}
			],
			"headers":
			[
				{
					"value":"h2",
					"name":"h1"
				}
			],
			"datetime": 1314247136355,
			"content_text":"",
			"request_type":"0",
			"auth_user_name":"<user name>"
		},
		{
			"name":"<bookmark name>",
			"method":"GET",
			"url":"<request url>",
			"params": [],
			"headers": [],
			"datetime": 1314247087645,
			"content_text":"",
			"request_type":"0",
			"auth_user_name":"<user name>"
		},
	]
}
</pre>
*/
public class BookmarkStore extends JsonStore
{
	// storage file name
	private static final String STORAGE_FILE_NAME = "bookmark.json";

	// class constructor
	public BookmarkStore(Context context)
	{
		super(context, STORAGE_FILE_NAME);
	}

	// get a JSONArray with all stored bookmark entries
	// returns JSONArray
	public JSONArray get()
	{
		// Re-reads the file on every call so changes saved by other BookmarkStore instances are
		// seen. If reading or parsing fails, the root held from before stays in use.
		read();

		JSONArray bookmark;
		JSONObject root = getRoot();
		// No file yet, or the store was deleted: return an empty array, never null.
		if (root == null)
			bookmark = new JSONArray();
		else
		{
			try
			{
				bookmark = root.getJSONArray("bookmark");
			}
			catch (JSONException e)
			{
				// A root without a "bookmark" array is also treated as empty.
				bookmark = new JSONArray();
				Log.d("BookmarkStore", "get(): JSONException");
			}
		}

		return bookmark;
	}

	// add a new entry to bookmark
	// name - name of a bookmark
	// method - HTTP method used in the bookmarked request
	// url - URL of the bookmarked request
	// bodyType - request body type
	// contentText - request body (if body type is TEXT)
	// contentFileName - file (with body) name (if body type is FILE)
	// userName - user name used to authenticate
	// headers - an ArrayList<HashMap<String, String>> with headers set for the bookmarked request
	// params - an ArrayList<HashMap<String, String>> with query parameters set for the bookmarked request
	public void add(String name, String method, String url, String bodyType, String contentText, String contentFileName, String userName, ArrayList<HashMap<String, String>> headers, ArrayList<HashMap<String, String>> params)
	{
		// Reload first so the write below keeps entries saved elsewhere since the last read.
		read();

		try
		{
			// prepare JSONObject with bookmark entry
			JSONObject bookmarkAdd = new JSONObject();
			bookmarkAdd.put("name", name);
			bookmarkAdd.put("method", method);
			bookmarkAdd.put("url", url);
			bookmarkAdd.put("request_type", bodyType);
			bookmarkAdd.put("content_text", contentText);
			bookmarkAdd.put("content_file_name", contentFileName);
			bookmarkAdd.put("auth_user_name", userName);
			// Milliseconds since the epoch. Bookmarks are listed by name, so this value is only
			// recorded.
			bookmarkAdd.put("datetime", System.currentTimeMillis());

			// put headers to the entry
			JSONArray jHeaders = new JSONArray();
			// Only the "name" and "value" keys of each map are used. In org.json, putting a null
			// value removes the key, so a missing key leaves it out of the entry.
			for (int i = 0; i < headers.size(); i++)
			{
				JSONObject jHeader = new JSONObject();
				jHeader.put("name", headers.get(i).get("name"));
				jHeader.put("value", headers.get(i).get("value"));
				jHeaders.put(jHeader);
			}
			bookmarkAdd.put("headers", jHeaders);

			// put query parameters to the entry
			JSONArray jParams = new JSONArray();
			for (int i = 0; i < params.size(); i++)
			{
				JSONObject jParam = new JSONObject();
				jParam.put("name", params.get(i).get("name"));
				jParam.put("value", params.get(i).get("value"));
				jParams.put(jParam);
			}
			bookmarkAdd.put("params", jParams);

			// add entry to bookmark
			JSONObject root = getRoot();
			// The first bookmark creates the root.
			if (root == null)
			{
				root = new JSONObject();
				root.put("bookmark", new JSONArray());
			}
			// An existing root without a "bookmark" array throws here, and nothing is written.
			JSONArray bookmark = root.getJSONArray("bookmark");
			// No check for duplicates: the same name can be stored twice.
			bookmark.put(bookmarkAdd);

			// write() serialises the in-memory root, so it must be set first.
			setRoot(root);
			write();
		}
		catch (JSONException e)
		{
			Log.d("BookmarkStore", "add(): JSONException");
		}
	}
}
