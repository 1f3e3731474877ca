/*
 * Sends one HTTP request from a URL, a method name and URL-encoded parameters, then reads the
 * whole response body into a single string. Parameters go in the query string for GET and in the
 * request body for POST. addParams must be called before exec for them to be included.
 */
package it.weltevo.utility.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class HttpsUntrustedRequest 
{	
	private String params="";
	private String method; 
	private String url;
	
	public HttpsUntrustedRequest(String url, String method) 
	{
		this.url=url;
		this.method=method;
	}
	public String exec() throws Exception 
	{
		URL oURL=null;

		if(method.equalsIgnoreCase("post"))
		{
			oURL = new URL(url);
		}
		else if(method.equalsIgnoreCase("get"))
		{
			// For GET the parameters follow a '?', which is added even when there are none.
			oURL = new URL(url+'?'+params);
		}
		else
		{
			throw new Exception("Unsupported method");
		}
		
		URLConnection oConn = oURL.openConnection();

		oConn.setDoOutput(true);
		OutputStreamWriter wr = null;
		BufferedReader rd = null;

		try
		{
			if(method.equalsIgnoreCase("post"))
			{
				wr = new OutputStreamWriter(oConn.getOutputStream());
				wr.write(params);
				wr.flush();
			}

			rd = new BufferedReader(new InputStreamReader(oConn.getInputStream()));
			// readLine strips line terminators, so the lines are joined with nothing between them.
			String strResult = "", line;
			while ((line = rd.readLine()) != null) 
			{
				strResult += line;
			}

			return strResult;
		}
		finally
		{
			// Streams are closed and any HTTP connection is disconnected even when writing or
			// reading throws.
			if(wr != null)
				wr.close();
			if(rd != null)
				rd.close();
			if(oConn instanceof HttpURLConnection)
				((HttpURLConnection) oConn).disconnect();
		}

	}
	/**
	 * Pairs after the first are joined with '&'. For example, name "a b" and value "x&y" become
	 * "a+b=x%26y".
	 */
	public void addParams(String name, String value) throws UnsupportedEncodingException {
		if(params.length()>0)
			params+='&';
		params+=URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
	}

}
