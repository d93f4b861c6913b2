/*
 * Sends a form-encoded POST and returns the whole reply body as a UTF-8 string, or an empty string
 * if any step fails.
 */
package com.rensara.filemanager.comm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpMethod {
	
	public String post(String url, Map<String, String> params) {
		try{
			StringBuilder body=new StringBuilder();
			for(Map.Entry<String, String> param:params.entrySet()){
				// Pairs are joined with '&' in the map's iteration order; for example {a=1, b=x y}
				// gives a=1&b=x+y.
				if(body.length()>0)
					body.append('&');
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out=conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in=conn.getInputStream();
			ByteArrayOutputStream reply=new ByteArrayOutputStream();
			byte[] buf=new byte[1024];
			int len;
			// Reads in 1 KB chunks until the end of the stream, then decodes all bytes at once, so
			// multi-byte characters split across chunks stay intact.
			while((len=in.read(buf))>0)
				reply.write(buf, 0, len);
			in.close();
			return reply.toString("UTF-8");
		}catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
}
