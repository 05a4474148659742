/*
 * Sends a GPS longitude and latitude as query parameters to the URL stored under the "coord_url"
 * server setting and returns the response body decoded as GBK text. reqBaiduPos builds the query
 * string and getBaiduPoint performs the GET, reading the reply one byte at a time into a 256-byte
 * buffer.
 */
package com.dorvaren.mapp.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.dorvaren.mapp.ServerConfig;

/**
 * 百度坐标纠偏类
 * <p>该类需要添加allow网络权限才能使用</p>
 */
public class Baidu {
	
	/**
	 * 获取纠偏后的百度坐标
	 * @param lon  原根据GPS获取的经度
	 * @param lat  原根据GPS获取的纬度
	 * @return
	 * @throws Exception
	 */
	public static String reqBaiduPos( String lon, String lat) throws Exception
	{
		// For example, lon "111.78305" and lat "30.80623" give
		// "from=0&to=4&x=111.78305&y=30.80623"; the values are inserted without URL encoding.
		String para = "from=0&to=4&x=" + lon + "&y=" + lat;
		return getBaiduPoint( para );
	}

	/**
	 * Synchronized, so concurrent lookups run one at a time.
	 */
	private static synchronized String getBaiduPoint( String para ) throws Exception
	{
		String postResult = null  ;
		HttpURLConnection url_con = null ;
		byte[] readb = new byte[256];
		int readLen = 0  ;
		URL url = new URL( ServerConfig.getSetting("coord_url") + "?"+ para   );
		int i = 0;
		url_con = (HttpURLConnection)url.openConnection();
		try
		{
			url_con.setDoInput(true);
			url_con.setDoOutput(true);
			url_con.setRequestMethod("GET" );
			url_con.getResponseCode(); 
			InputStream in = url_con.getInputStream(); 
			byte[] abuff = new byte[1];
			BufferedInputStream bf = new BufferedInputStream( in );
			while( bf.read( abuff ) != -1  )
			{
				readb[ i ] = abuff[0];
				i++;
			}
			// readLen is assigned only after the read loop completes, so an exception while
			// connecting or reading leaves it at 0 and the method returns null.
			readLen = i;
			url_con.getOutputStream().flush();
		}
		catch( Exception ex )
		{
			// 请求失败时忽略，已读取的长度保持不变
		}
		finally
		{
			if( url_con != null )
			{
				url_con.disconnect();
			}
		}
		System.out.println("Run to here");
		if( readLen > 0 )
		{
			// Copies only the bytes actually read, so the unused tail of the buffer is not
			// decoded.
			byte[] mb = new byte[ readLen];
			System.arraycopy( readb, 0, mb, 0, readLen );
			postResult = new String( mb,"GBK");
			System.out.println("run to here2");
		}
		return postResult;
	}
	
	/**
	 * Runs a lookup for one sample coordinate and prints the result to standard error.
	 */
	public static void main( String[] s ) throws Exception
	{
		String s1 = Baidu.reqBaiduPos("111.78305", "30.80623" );
		System.err.println("百度纠偏结果："+s1);
	}
}
