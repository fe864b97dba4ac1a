/*
 * Opens HTTP connections to a URL either directly or, when a WAP-style APN is active, through the
 * APN's proxy with the real host sent in an X-Online-Host header. InitHttpConnection must run
 * first with an Android Context. It classifies the active network with GetMProxyType and stores
 * whether to use a proxy, and its IP and port, in static fields shared by every instance and by
 * getFileSize. Per instance, openConnect prepares m_Connect, Send writes the request body on it,
 * Recv reads the reply, and Close releases it. connect returns a download stream on the same
 * field, and loginConnect posts form fields through a separate HttpClient.
 */
package Sdk.impls;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class TencentHttpConnection
{
    /**
     * Milliseconds, used by openConnect for both the connect and read timeouts; connect() sets its
     * own 15-second connect timeout instead.
     */
    private static final int m_CONNECTION_TIME_OUT = 10000;    
    /**
     * Preferred APN row, read for its "proxy" and "port" columns.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    
    // 下列类型按中国运营商的APN名称划分，不适合其它的国家和组织
    protected static final int MPROXYTYPE_DEFAULT =	0;
    protected static final int MPROXYTYPE_WIFI=		1;
    protected static final int MPROXYTYPE_CMWAP=	2;
    protected static final int MPROXYTYPE_CMNET=	3;
    protected static final int MPROXYTYPE_UNIWAP=	4;
    protected static final int MPROXYTYPE_UNINET=	5;
    protected static final int MPROXYTYPE_WAP=		6;
    protected static final int MPROXYTYPE_NET=		7;
    protected static final int MPROXYTYPE_CTWAP=	8;
    protected static final int MPROXYTYPE_CTNET=	9;
    protected static final int MPROXYTYPE_3GWap=    10;
    protected static final int MPROXYTYPE_3GNet=    11;
    
    /**
     * Static and false until InitHttpConnection sets it, so requests made before that call go
     * direct.
     */
    private static boolean m_UseProxy = false;
    private static String m_ProxyIP = null;
    private static String m_ProxyPort = null;
    
    /**
     * Used only by loginConnect; the other requests go through HttpURLConnection.
     */
    private HttpClient m_HttpClient = null;
    private String m_SerURL = "";
    private URL m_URL = null;
    private HttpURLConnection m_Connect = null;
    /**
     * Set only by connect() when it fails, to the exception text, and not cleared on later
     * success.
     */
    private String lastError;
   
    
	public TencentHttpConnection() 
	{
		m_HttpClient = new DefaultHttpClient();
	} 
    
    /**
     * Stores url and opens and connects m_Connect with both input and output enabled, so Send
     * writes the body and Recv then reads the reply on the same connection. Any exception is
     * logged and ends in false.
     */
    protected boolean openConnect(String url)
    {
    	m_SerURL = url;
        try
        {
            if(m_UseProxy)
            {
            	int i = "http://".length();
        		int iEnd = url.indexOf('/',i);
        		String strHost = null;
        		String strURL = null;
        		if (iEnd < 0)
        		{
        			strHost = url.substring(i);
        			strURL = "";
        		}
        		else
        		{
        			strHost = url.substring(i,iEnd);
        			strURL = url.substring(iEnd);
        		}
               m_URL = new URL("http://"+m_ProxyIP+":"+m_ProxyPort+strURL);  
               m_Connect = (HttpURLConnection)m_URL.openConnection();
               // The URL now names the proxy, so the real destination host is passed only in this
               // header.
               m_Connect.setRequestProperty("X-Online-Host", strHost);

            }
            else
            {
               m_URL = new URL(url);  
               m_Connect = (HttpURLConnection)m_URL.openConnection();
            }
  
            // Both timeouts are set before connect(). A slow read then raises
            // SocketTimeoutException, which Recv turns into null.
            m_Connect.setConnectTimeout(m_CONNECTION_TIME_OUT);
            m_Connect.setReadTimeout(m_CONNECTION_TIME_OUT);
            
            m_Connect.setDoInput(true);//允许输入  
            m_Connect.setDoOutput(true);//允许输出  
            m_Connect.connect(); 
        }
        catch(Exception ex)
        {
        	Logger.e("Connect", "HttpNet connect " + m_SerURL + " false! ",ex);       	
            try{ return false; }catch(Exception stoperror){System.gc();}
        }
        return true;
    }
    
    /**
     * Writes the whole body and closes the stream. If openConnect failed, m_Connect is null and
     * the exception is caught, giving false.
     */
    protected boolean Send(byte[] data)
    {
    	boolean ret = true;
        try{
            OutputStream dos=m_Connect.getOutputStream();
            dos.write(data);  
            dos.flush();
            dos.close();
        }
        catch( Exception ex)
        {
        	Logger.e("Send", "HttpNet Send"+m_SerURL+"false!", ex);
            ret =  false;
        }
        return ret;
    }
    
    protected byte[] Recv()
    {
    	byte[] pby = null;
        try
        {
            InputStream is =m_Connect.getInputStream();
            if (is != null)
            {
                // The buffer starts at 1024 bytes and doubles whenever it is full. A 3000-byte
                // reply grows it from 1024 to 2048 to 4096, then the last read returns -1.
                byte[] mTemp = new byte[1024]; 
                int count=0; 
                while(true)
                {
                    if(count>=mTemp.length){
                        byte[] tmp=new byte[mTemp.length*2]; 
                        System.arraycopy(mTemp, 0, tmp, 0, mTemp.length); 
                        mTemp=tmp; 
                    }
                    //再读入 
                    int b = is.read(mTemp,count,mTemp.length-count); 
                    // The growth check above keeps the free space positive, so read either returns
                    // bytes or -1 at end of stream.
                    if ( -1 == b) 
                        break;
                    count+=b;
                } 
                // An empty body gives null, the same value returned for timeouts and errors.
                if(count==0)
                {
                	pby=null;
                }else{
                	pby=new byte[count]; 
                    System.arraycopy(mTemp, 0, pby, 0, count);
                }
                is.close();
                System.gc();
            }
        }catch (SocketTimeoutException ste) 
        { 
        	// Timeouts return null without logging, unlike other exceptions.
        	return null; 
        }catch (Exception ex) 
        { 
        	Logger.e("Recv", "HttpNet Recv "+ m_SerURL +" false! ",ex);
        	return null;
        }
        return pby; 
    }
 
    /**
     * Works with or without an open connection, resets the URL fields either way, and always
     * returns true.
     */
    public boolean Close() 
    { 
    	if (null != m_Connect)
    	{
    		m_Connect.disconnect(); 
    	}
        m_SerURL = "";
        m_URL = null;
        m_Connect = null;
        return true;
    } 
     
    /**
     * Opens a connection only to read its Content-Length. The result is -1 for a null or empty
     * url, for a missing length, or on any exception. The finally block disconnects whenever a
     * connection object was created.
     */
    protected static int getFileSize(String url) 
    { 
        int nFileLength = -1; 
        if(url == null || url.length() <= 0){
        	return nFileLength;
        } 
        HttpURLConnection urlcon = null;

        try 
        { 	
            // Reads the static proxy settings, so InitHttpConnection should have run first.
            boolean bUseProxy = UseProxy();
      		if(bUseProxy)
      		{
      			int i = "http://".length();
        		int iEnd = url.indexOf('/',i);
        		String strHost = null;
        		String strURL = null;
        		if (iEnd < 0)
      			{
        			strHost = url.substring(i);
        			strURL = "";
      			}
        		else
      			{
        			strHost = url.substring(i,iEnd);
        			strURL = url.substring(iEnd);
      			}
        		
        		String strProxy = "http://"+ GetProxyIP()+":"+ GetProxyPort() + strURL;
                URL url1 = new URL(strProxy);
                urlcon = (HttpURLConnection) url1.openConnection();
                urlcon.setRequestProperty("X-Online-Host", strHost);
      		}
      		else
      		{
                URL url1 = new URL(url);
                urlcon = (HttpURLConnection) url1.openConnection();
      		}
			
            nFileLength = urlcon.getContentLength();
        } 
        catch (Exception e) 
        { 
        	Logger.e("getFileSize", "获取文件size error 是否没有申明INTERNET权限",e);
        } 
        finally
        {
            if (urlcon != null) 
            {
                try 
                {
                    urlcon.disconnect();
                }
                catch (Exception ex) 
                {
                	Logger.e("Send", "getFileSize断开连接失败",ex);
                }
            }
        }
        return nFileLength; 
    }
    
    /**
     * Disconnects any earlier connection, then opens a read-only one with a 15-second connect
     * timeout and returns its body as a DataInputStream. The caller reads that stream and Close
     * disconnects it. On failure it logs, sets lastError and returns null.
     */
    public DataInputStream connect(String url) 
    { 
        try
        { 	
	        if (m_Connect != null) {
	        	m_Connect.disconnect();
	        }
	        m_Connect = null;
            boolean bUseProxy = UseProxy();
      		if(bUseProxy)
      		{
      			int i = "http://".length();
        		String ip = GetProxyIP();
        		String port = GetProxyPort();
        		int iEnd = url.indexOf('/',i);
        		String strHost = null;
        		String strURL = null;
        		if (iEnd < 0)
        		{
        			strHost = url.substring(i);
        			strURL = "";
        		}
        		else
        		{
        			strHost = url.substring(i,iEnd);
        			strURL = url.substring(iEnd);
        		}
        		
        		String strProxy = "http://"+ip+":"+port + strURL;
                URL u = new URL(strProxy);
                m_Connect = (HttpURLConnection) u.openConnection();
                m_Connect.setRequestProperty("X-Online-Host", strHost);
      		}
      		else
      		{
                URL u = new URL(url);
                m_Connect = (HttpURLConnection) u.openConnection();
      		}
            m_Connect.setDoInput(true);
            m_Connect.setAllowUserInteraction(true);
            m_Connect.setConnectTimeout(15000); // 15s for connect timeout
            m_Connect.connect(); 
            
            return new DataInputStream(m_Connect.getInputStream());
        } 
        catch (Exception e) 
        { 
        	Logger.e("Send", "connect pice error是否没有申明INTERNET权限 ", e);
        	lastError = e.toString();
        	try{return null;}catch(Exception stoperror){System.gc();}
        	return null;
        } 
    }
    
    public String getLastError() {
    	return lastError;
    }
    
    /**
     * Posts parameters as a UTF-8 form body. With null parameters the post has no body. Returns
     * the response body stream for status 200 or 302, and null for other codes or on any
     * exception.
     */
    protected InputStream loginConnect(String url, List<NameValuePair>parameter)
    {
    	HttpPost httppost = new HttpPost(url);
    	try 
		{
			//设置报文参数
			if(parameter!=null)
			{
				httppost.setEntity(new UrlEncodedFormEntity(parameter, "UTF-8"));
			}
			//返回HttpResponse
			HttpResponse response = m_HttpClient.execute(httppost);
			if(response.getStatusLine().getStatusCode()==302)
			{
				//302 重定向时记录新的地址
				Header[] headers=response.getHeaders("Location");
				// On 302 the first Location header value is stored in MIDlet.APP_DOMAIN, and the
				// 302 body is still returned. A 302 without Location throws here and ends in null
				// through the catch.
				MIDlet.APP_DOMAIN=headers[0].getValue();
				//返回请求到的回包
				return response.getEntity().getContent();
			}
			else if(response.getStatusLine().getStatusCode()==200)
			{
				//返回请求到的回包
				return response.getEntity().getContent();
			}
			else
			{
				return null;
			}
		}catch(Exception e)
		{
			Logger.e("Send", "HttpPostFunction error ", e);
		}
		return null;
    }
  
    /**
     * Five types turn the proxy on: CMWAP, UNIWAP, WAP, CTWAP and 3GWap. Every other type,
     * including WIFI and DEFAULT, turns it off.
     */
    public static void InitHttpConnection(Context context)
    {
		int wapType = GetMProxyType(context);
		if ((MPROXYTYPE_CMWAP == wapType)||(MPROXYTYPE_UNIWAP == wapType)
			||(MPROXYTYPE_WAP == wapType)||(MPROXYTYPE_CTWAP == wapType)
			||(MPROXYTYPE_3GWap==wapType))
		{
			System.out.println("InitHttpConnection: wap connnect and use proxy");
			m_UseProxy = true;
		}
		else
		{
			System.out.println("InitHttpConnection: net connnect");
			m_UseProxy = false;
		}
		if (m_UseProxy)
		{
			// The preferred APN row is read only in proxy mode. If there is no row, IP and port
			// are both left null.
			Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            // On an empty cursor, moveToFirst leaves it after the last row, which isAfterLast then
            // detects.
            cr.moveToFirst();
            if (cr.isAfterLast())
            {
            	m_ProxyIP = null;
            	m_ProxyPort = null;
            	System.out.println("InitHttpConnection: wap connnect and proxy is null");
            }
            else
            {
            	m_ProxyIP = cr.getString(cr.getColumnIndex("proxy"));
            	m_ProxyPort = cr.getString(cr.getColumnIndex("port"));
            	System.out.println("InitHttpConnection: wap connnect and " + "proxy: "+ m_ProxyIP+":"+m_ProxyPort);
            }		
            cr.close();
		}
	}

    protected static boolean 	UseProxy()
    {
    	return m_UseProxy;
    }
    
    protected static String  GetProxyIP()
    {
    	return m_ProxyIP;
    }
    
    protected static String  GetProxyPort()
    {
    	return m_ProxyPort;
    }
    
    /**
     * Returns DEFAULT when there is no active network, on any exception, or when no APN prefix
     * below matches. WIFI is detected by the network type name; otherwise the lower-cased extra
     * info is tested by prefix in the order shown.
     */
    protected static int GetMProxyType(Context context)
    {
		int ret = MPROXYTYPE_DEFAULT;
		try
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (null == netInfo)
			{
				return ret;
			}
			
			String strNetType = netInfo.getTypeName();
			System.out.println("GetMProxyType: " + strNetType);
			if (strNetType.toUpperCase().equals("WIFI"))
			{
				ret = MPROXYTYPE_WIFI;
			}
			else
			{
				// A null extra info throws here and is caught, so the method returns DEFAULT.
				String strNetTypeEx = netInfo.getExtraInfo().toLowerCase();
				if (strNetTypeEx.startsWith("cmwap"))
			    {
			    	ret = MPROXYTYPE_CMWAP;
			    }
				else if ((strNetTypeEx.startsWith("cmnet"))
						||(strNetTypeEx.startsWith("epc.tmobile.com")))
			    {
			    	// Two different APN prefixes both map to CMNET.
			    	ret = MPROXYTYPE_CMNET;
			    }
			    else if (strNetTypeEx.startsWith("uniwap"))
			    {
			    	ret = MPROXYTYPE_UNIWAP;
			    }
			    else if (strNetTypeEx.startsWith("uninet"))
			    {
			    	ret = MPROXYTYPE_UNINET;
			    }
				else if (strNetTypeEx.startsWith("wap"))
			    {
			    	ret = MPROXYTYPE_WAP;
			    }
				else if (strNetTypeEx.startsWith("net"))
			    {
			    	ret = MPROXYTYPE_NET;
			    }
				else if (strNetTypeEx.startsWith("3gwap"))
			    {
			    	ret = MPROXYTYPE_3GWap;
			    }
				else if (strNetTypeEx.startsWith("3gnet"))
			    {
			    	ret = MPROXYTYPE_3GNet;
			    }
				else if (strNetTypeEx.startsWith("#777"))
			    {
			        // check virtual APN( ctnet )
				    Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		            cr.moveToFirst();
		            if (cr.isAfterLast())
		            {
		            	// For this prefix the type depends on the preferred APN row: a non-empty
		            	// "proxy" column gives CTWAP, and an empty column or no row gives CTNET.
		            	ret = MPROXYTYPE_CTNET;
		            }
		            else
		            {
		            	String strProxy = cr.getString(cr.getColumnIndex("proxy"));
		            	if ((null != strProxy) && (strProxy.length() > 0))
		            	{
		            		ret = MPROXYTYPE_CTWAP;
		            	}
		            	else
		            	{
		            		ret = MPROXYTYPE_CTNET;
		            	}
		            }  					    	
			    }
			}

		}
		catch (Exception e)
		{
			Logger.e("GetMProxyType", "GetMProxyType", e);
		}
   
		
		// Still DEFAULT if no branch above assigned a type.
		return ret;
    }

}
