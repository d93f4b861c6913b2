/*
 * Keeps shared app state behind one singleton and persists it in two private SharedPreferences
 * files. The "mbapp_app_cache" file holds the downloaded app-list XML and a comma list of app ids
 * already seen. The list methods parse that XML with ParseApplistXML and flag each entry as new
 * when its id is missing from the seen list. A badge view registered through initIndexNewTips is
 * updated only while the main screen is marked resumed. It also stores a login counter and a flag
 * in "mbapp_config", which drive a one-time rating prompt.
 */
package com.rensara.filemanager.comm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensara.filemanager.R;
import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class Comm {
	
	/**
	 * All fields are static, so every caller shares the same values whichever instance it reaches
	 * them through.
	 */
	private static Comm comm;
	private static boolean notelistchange=false;
	private static FrameLayout mIndexNewTips=null;
	private static TextView mIndexNewNum=null;
	private static boolean bMainResume=false;
	/**
	 * Last parsed app list, overwritten by both getAppList and getAppListStatus.
	 */
	private static List<AppInfo> appInfoList=null;
    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized Comm getInstance(){
    	if(comm==null)
    		comm=new Comm();
		return comm;
    }
    
    public void setMainResume(boolean bool)
	{
		bMainResume=bool;
	}
    
    public void initIndexNewTips(FrameLayout tips,TextView num)
	{
		mIndexNewTips=tips;
		mIndexNewNum=num;
	}
    
    /**
     * Changes the badge only when both views are registered and the main screen is resumed, and
     * returns whether it did. A value of "0" hides the badge and any other text is shown as the
     * count, so a null argument throws here.
     */
    public boolean setIndexNewNum(String nums)
	{
		if(mIndexNewTips!=null && mIndexNewNum!=null && bMainResume)
		{
			if(nums.equals("0"))
				mIndexNewTips.setVisibility(View.GONE);
			else
			{
				mIndexNewNum.setText(nums);
				mIndexNewTips.setVisibility(View.VISIBLE);
			}
			return true;
		}else
			return false;
	}
    
    /**
     * Uses the same three-part test as setIndexNewNum, so a true result means a badge update would
     * be applied.
     */
    public boolean isMainResume()
	{
		if(mIndexNewTips!=null && mIndexNewNum!=null && bMainResume)
		{
			
			return true;
		}else
			return false;
	}
    
    public  boolean isNoteListChange()
	{
		return notelistchange;
	}
	
    public  void setNoteListChange(boolean isChange)
	{
		notelistchange=isChange;
	}
    
    /**
     * Re-parses the cached XML on every call and marks each entry new unless its id is in the seen
     * list. If parsing or an id conversion throws, the error is printed and the previous static
     * list is returned, which may be null or only partly marked.
     */
    public List<AppInfo> getAppList(Context context)
	{
		Map<Integer, Integer> mapAppIdClick=new HashMap<Integer, Integer>();
    	String applistXML=getAppListCache(context);
    	StringReader xml = new StringReader(applistXML);
        InputSource source = new InputSource(xml);
        try{
			ParseApplistXML handler = new ParseApplistXML();
	        SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
	        SAXParser saxparser = saxparserfactory.newSAXParser();
			saxparser.parse(source, handler);
			appInfoList=handler.getAppList();
			String appIdList=getAppIdListCache(context);
			mapAppIdClick.clear();
	        // An empty seen list leaves the map empty, so every entry is marked new.
	        if(!appIdList.equals(""))
	        {
	        	String[] arr=appIdList.split(",");
	        	for(String num:arr)
	        	{
	        		mapAppIdClick.put(Integer.parseInt(num), 1);
	        	}
	        }
			for(int i=0;i<appInfoList.size();i++)
			{
				// Ids are compared as integers, so "07" in the XML matches 7 in the seen list.
				if(mapAppIdClick.get(Integer.parseInt(appInfoList.get(i).getId()))==null)
					appInfoList.get(i).setIsNew(true);
				else
					appInfoList.get(i).setIsNew(false);
			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return appInfoList;
	}
    
	
	/**
	 * Returns 0 for an empty list or a failed parse, 1 when every entry has been seen, and 2 when
	 * at least one is new. For example, entries with ids 3 and 5 and a seen list of "3" give 2,
	 * while a seen list of "3,5" gives 1.
	 */
	public int getAppListStatus(Context context)
	{
		int ret=0;
		Map<Integer, Integer> mapAppIdClick=new HashMap<Integer, Integer>();
    	String applistXML=getAppListCache(context);
    	StringReader xml = new StringReader(applistXML);
        InputSource source = new InputSource(xml);
        try{
			ParseApplistXML handler = new ParseApplistXML();
	        SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
	        SAXParser saxparser = saxparserfactory.newSAXParser();
			saxparser.parse(source, handler);
			appInfoList=handler.getAppList();
			if(appInfoList.size()>0)
				ret=1;
			String appIdList=getAppIdListCache(context);
			mapAppIdClick.clear();
	        if(!appIdList.equals(""))
	        {
	        	String[] arr=appIdList.split(",");
	        	for(String num:arr)
	        	{
	        		mapAppIdClick.put(Integer.parseInt(num), 1);
	        	}
	        }
			for(int i=0;i<appInfoList.size();i++)
			{
				if(mapAppIdClick.get(Integer.parseInt(appInfoList.get(i).getId()))==null)
				{
					appInfoList.get(i).setIsNew(true);
					ret=2;
				}else
					appInfoList.get(i).setIsNew(false);
			}
			return ret;
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return ret;
	}
	
	/**
	 * Adds one id to the stored seen list. The map collapses duplicates, so adding 5 to "3,5"
	 * writes back only 3 and 5.
	 */
	public void updateNewStatus(Context context,int id)
	{
		Map<Integer, Integer> mapAppIdClick=new HashMap<Integer, Integer>();
		String appIdList=getAppIdListCache(context);
		mapAppIdClick.clear();
        if(!appIdList.equals(""))
        {
        	String[] arr=appIdList.split(",");
        	for(String num:arr)
        	{
        		mapAppIdClick.put(Integer.parseInt(num), 1);
        	}
        }
        if(mapAppIdClick.get(id)==null)
			mapAppIdClick.put(id, 1);	
        String idlist="";
        Set<Integer> keyset=mapAppIdClick.keySet();
        // HashMap key order decides the rewritten order, so "5,3" may come back as "3,5". Only
        // membership matters to the readers.
        for(int key:keyset)
        {
        	if(!idlist.equals(""))
        		idlist+=",";
        	idlist+=key;
        }
        setAppIdListCache(context, idlist);
	}
   
	/**
	 * Posts with no parameters and stores whatever response comes back as the new cached list.
	 * Nothing is fetched when there is no network.
	 */
	public void updateAppList(Context context)
	{
		if(isNetworkAvailable(context)){
			Map<String, String> params = new HashMap<String, String>();
			String applistXML = new HttpMethod().post(getAppListUrl(context), params);
			getInstance().setAppListCache(context, applistXML);
		}
	}
	
	public String getAppListUrl(Context context)
	{
		// The URL comes from a remote config parameter, with a built-in address used when that
		// parameter is empty.
		String url=MobclickAgent.getConfigParams(context, "applist_url");
		if(url.equals(""))
			url= "http://applist.example/fm_applist.php";
		return url;
	}
	
	public String getAppListCache(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("mbapp_app_cache", Context.MODE_PRIVATE);
		String applist = settings.getString("applist", "");
		if(applist.equals(""))
			applist="<?xml version=\"1.0\" encoding=\"utf-8\"?><result><code>0</code><list></list></result>";
		return applist;
	}
	
	public void setAppListCache(Context context,String applist)
	{
		SharedPreferences settings = context.getSharedPreferences("mbapp_app_cache", Context.MODE_PRIVATE);
		settings.edit().putString("applist", applist).commit();
	}
	
	public String getAppIdListCache(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("mbapp_app_cache", Context.MODE_PRIVATE);
		return settings.getString("appidlist", "");
	}
	
	public void setAppIdListCache(Context context,String appidlist)
	{
		SharedPreferences settings = context.getSharedPreferences("mbapp_app_cache", Context.MODE_PRIVATE);
		settings.edit().putString("appidlist", appidlist).commit();
	}
	
	public boolean isNetworkAvailable(Context context)
	{		
		boolean bReturn = false;		
		ConnectivityManager conMang = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMang != null){
			NetworkInfo info = conMang.getActiveNetworkInfo();
			if(info != null){
				// Either availability or a live connection counts as reachable.
				if(info.isAvailable() || info.isConnected()){
					bReturn = true;
				}
			}
		}
		return bReturn;		
	}
	
	/**
	 * Returns the MD5 digest as 32 lowercase hex characters, or an empty string if hashing throws.
	 * The bytes come from the platform default charset.
	 */
	public String getMD5( String st)
	{
		String s =  "";
		char hexDigits[] = { '0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'a', 'b',
				'c', 'd', 'e', 'f' };
		try 
		{
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(st.getBytes());
			byte digest[] = md.digest();
			char str[] = new char[digest.length * 2];
			int k = 0;
			for (int i = 0; i < digest.length; i++) {
				byte digestByte = digest[i];
				// The byte is sign-extended to int before the shift, and the 0xf mask keeps only
				// the high nibble. For example, byte 0xAB (-85) yields 'a' here and 'b' on the
				// next line.
				str[k++] = hexDigits[digestByte >>> 4 & 0xf];
				str[k++] = hexDigits[digestByte & 0xf];
			}
			s = new String(str);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return s;
	}
	
	public boolean getAd(final Context context,LinearLayout main_layout)
    {
    	return true;
    }
	
	public boolean showAd(final Context context)
	{
		try{
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.getString("UMENG_CHANNEL");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
    public void setConfig(Context context,String key,String value)
	{
		SharedPreferences settings = context.getSharedPreferences("mbapp_config", Context.MODE_PRIVATE);
		settings.edit().putString(key, value).commit();
	}
	
	/**
	 * Missing keys read as an empty string, which callers treat as unset.
	 */
	public String getConfig(Context context,String key)
	{
		SharedPreferences settings = context.getSharedPreferences("mbapp_config", Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
	
	/**
	 * Shows a rating prompt once the stored counter reaches 2, until the user taps yes. Starting
	 * from nothing, the first call reads 0 and the second reads 1, so no dialog appears. The third
	 * call reads 2 and shows it.
	 */
	public void showCommentTips(final Context context)
	{
		String hasJump=getConfig(context,"hasJump");
		String login_num=getConfig(context,"login_num");
		if(login_num.equals(""))
			login_num="0";
		int loginnum=Integer.parseInt(login_num);
		if(loginnum>=2 && !hasJump.equals("yes"))
		{
			AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.tips_title))
				.setMessage(context.getString(R.string.tips_desc))
				.setPositiveButton(context.getString(R.string.tips_btn_yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.rensara.filemanager"));
					context.startActivity(intent);
					// Only the positive button sets "hasJump", so dismissing with the negative
					// button lets the prompt return on later calls.
					Comm.getInstance().setConfig(context, "hasJump", "yes");
				}
				}).setNegativeButton(context.getString(R.string.tips_btn_no),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
				}).create();
			dlg.show();
		}
		// The counter stops at 10, but the prompt keeps showing past that while "hasJump" is
		// unset.
		if(loginnum<10)
		{
			loginnum++;
			Comm.getInstance().setConfig(context, "login_num", loginnum+"");
		}
	}
	
	public void DisplayToast(Context context,String str)
	{
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
}
