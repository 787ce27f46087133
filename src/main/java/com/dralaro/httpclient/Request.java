/*
 * Builds an HTTP request from the method, URL and optional headers, body and credentials set on
 * it, runs it with Apache HttpClient, and records the response as plain text. Setters must all be
 * called before doRequest, which reads them once. After a successful call, getResponseText returns
 * the response headers followed by a blank line and the body, and the four offset arrays mark
 * where each header name and value sits in that text so a viewer can color them.
 */
package com.dralaro.httpclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Request {
	/**
	 * Intent extra keys under which the response text and offset arrays are passed to the response
	 * screen.
	 */
	public static final String ID_HEADER_NAME_START = "com.dralaro.httpclient.headerNameStart";
	public static final String ID_HEADER_NAME_END = "com.dralaro.httpclient.headerNameEnd";
	public static final String ID_HEADER_VALUE_START = "com.dralaro.httpclient.headerValueStart";
	public static final String ID_HEADER_VALUE_END = "com.dralaro.httpclient.headerValueEnd";
	public static final String ID_RESPONSE_TEXT  = "com.dralaro.httpclient.ResponseText";
	
	private String url;
	private String method;
	private String username;
	private String password;
	private Header[] headers;
	private List<NameValuePair> parameters;
	private String bodyText;
	private String fileName;
	/**
	 * Only ever appended to, so repeated doRequest calls on one instance add to the earlier text.
	 */
	private StringBuilder responseText;
	/**
	 * These four arrays stay null until a response with at least one header arrives; index i in
	 * each refers to the same header.
	 */
	private int[] headerNameStart;
	private int[] headerNameEnd;
	private int[] headerValueStart;
	private int[] headerValueEnd;
	
	
	public Request(String method, String url) {		
		this.responseText = new StringBuilder();
		this.method = method;
		this.url = url;
	}
	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}
	public void setParameters(List<NameValuePair> parameters) {
		this.parameters = parameters;
	}
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setAuth(String username, String password) {
		this.username = username;
		this.password = password;
	}	
	public String getResponseText() {
		return responseText.toString();
	}
	public int[] getHeaderNameStart() {
		return this.headerNameStart;
	}
	public int[] getHeaderNameEnd() {
		return this.headerNameEnd;
	}
	public int[] getHeaderValueStart() {
		return this.headerValueStart;
	}
	public int[] getHeaderValueEnd() {
		return this.headerValueEnd;
	}	
	
	public void doRequest() throws ClientProtocolException, FileNotFoundException, IOException	{
		HttpUriRequest httpMethod = null;
		// Method names are matched exactly and case-sensitively against the four listed verbs.
		if(method.equals("GET")) {
			httpMethod = new HttpGet(url);
		} else if(method.equals("POST")) {
			httpMethod = new HttpPost(url);
		} else if(method.equals("PUT")) {
			httpMethod = new HttpPut(url);
		} else if(method.equals("DELETE")) {
			httpMethod = new HttpDelete(url);
		}
		
		if(headers != null && headers.length > 0) {
			httpMethod.setHeaders(headers);
		}

		// Only POST and PUT carry an entity here; GET and DELETE silently ignore parameters, body
		// text and file.
		if(parameters != null && parameters.size() > 0 && httpMethod instanceof HttpEntityEnclosingRequest) {
			HttpEntityEnclosingRequest eHttpMethod = (HttpEntityEnclosingRequest) httpMethod;
			eHttpMethod.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
		}
		
		// Each later entity replaces the earlier one, so file beats body text, which beats form
		// parameters.
		if(bodyText != null && httpMethod instanceof HttpEntityEnclosingRequest) {
			HttpEntityEnclosingRequest eHttpMethod = (HttpEntityEnclosingRequest) httpMethod;
			eHttpMethod.setEntity(new StringEntity(bodyText));
		}
		
		FileInputStream fis = null;
		if(fileName != null && httpMethod instanceof HttpEntityEnclosingRequest) {
			File file = new File(fileName);
			fis = new FileInputStream(file);
			HttpEntityEnclosingRequest eHttpMethod = (HttpEntityEnclosingRequest) httpMethod;
			// The stream length is taken from the file size so the entity has a fixed
			// Content-Length rather than chunked encoding.
			eHttpMethod.setEntity(new InputStreamEntity(fis, file.length()));
		}
		
		DefaultHttpClient client = new DefaultHttpClient();
		if(username != null)
			client.getCredentialsProvider().setCredentials(new AuthScope(null, AuthScope.ANY_PORT), new UsernamePasswordCredentials(username, password));
		
		// Turning off Expect: 100-continue makes the client send the body at once instead of
		// waiting for the server's go-ahead.
		HttpProtocolParams.setUseExpectContinue(client.getParams(), false);		
		try {
		HttpResponse response = client.execute(httpMethod);
		HttpEntity entity = response.getEntity();
		Header[] headers = response.getAllHeaders();
		
		if(headers != null && headers.length > 0) {
			headerNameStart = new int[headers.length];
			headerNameEnd = new int[headers.length];
			headerValueStart = new int[headers.length];
			headerValueEnd = new int[headers.length];
			// track character offsets of each header name and value for highlighting
			int pos = 0;
			for(int i = 0; i < headers.length; i++) {
				// Example: "Server: x" gives name start 0, name end 8 (the span includes ": "),
				// value start 8, value end 9, and the next header starts at 10.
				headerNameStart[i] = pos;
				responseText.append(headers[i].getName());
				pos += headers[i].getName().length();
				responseText.append(": ");
				pos += 2;
				headerNameEnd[i] = pos;				
				headerValueStart[i] = pos;
				responseText.append(headers[i].getValue());
				pos += headers[i].getValue().length();
				headerValueEnd[i] = pos;			
				responseText.append("\n");
				pos += 1;
			}
			responseText.append("\n");
		}
        if(entity != null)
        {            
            // Carriage returns are stripped only from the body, which follows all headers, so the
            // header offsets stay valid.
            responseText.append(EntityUtils.toString(entity).replaceAll("\r", ""));
            entity.consumeContent();
        }            
        
		} finally {
		// Released on failure too: the connection manager's sockets and the upload file.
        client.getConnectionManager().shutdown();
		if(fis != null)
			fis.close();
		}
	}
}
