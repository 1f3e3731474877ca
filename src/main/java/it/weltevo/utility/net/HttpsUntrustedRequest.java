package it.weltevo.utility.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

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
		enableUntrustedHTTPS();		

		URL oURL=null;

		if(method.equalsIgnoreCase("post"))
		{
			oURL = new URL(url);
		}
		else if(method.equalsIgnoreCase("get"))
		{
			oURL = new URL(url+'?'+params);
		}
		else
		{
			throw new Exception("Unsupported method");
		}
		
		URLConnection oConn = oURL.openConnection();

		oConn.setDoOutput(true);
		OutputStreamWriter wr = null;

		if(method.equalsIgnoreCase("post"))
		{
			wr = new OutputStreamWriter(oConn.getOutputStream());
			wr.write(params);
			wr.flush();
		}

		BufferedReader rd = new BufferedReader(new InputStreamReader(oConn.getInputStream()));
		String strResult = "", line;
		while ((line = rd.readLine()) != null) 
		{
			strResult += line;
		}

		if(method.equalsIgnoreCase("post"))
			wr.close();
		rd.close();

		return strResult;

	}
	public void addParams(String name, String value) throws UnsupportedEncodingException {
		if(params.length()>0)
			params+='&';
		params+=URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
	}

	private void enableUntrustedHTTPS() throws Exception {

		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() 
		{
			@Override
			public boolean verify(String hostname, SSLSession sslSession) 
			{
				return true;
			}
		});

		SSLContext sc = SSLContext.getInstance("TLS");

		X509TrustManager[] trustManagers = new X509TrustManager[] { new X509TrustManager() { 
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };

		sc.init(null, trustManagers, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
}
