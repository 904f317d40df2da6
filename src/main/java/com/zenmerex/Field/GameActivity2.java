/*
 * Shows a list of apps the user can install for a reward, built from a JSON list fetched from the
 * portal server, and lets the user claim that reward. onCreate reads the user ID from the local
 * GameData table and starts GetADIDTask. When that task finishes, it starts DownloadTask, which
 * fills six parallel lists through CustomAdapter and attaches the adapter to the ListView. Tapping
 * a row either opens the store page or asks the portal to record the install, and a success leads
 * to a second request to another server. reloadList empties the lists and refetches through
 * DownloadTask2, which appends into the existing adapter, so DownloadTask must have run first.
 */
package com.zenmerex.Field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dalrolio.android.webimageview.ImageLoader;
import com.dalrolio.android.webimageview.WebImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity2 extends Activity { 
	/**
	 * Stays null until DownloadTask.onPostExecute creates it, and reloadList reads its count.
	 */
	private CustomAdapter mAdapter;
	
	
	ListView list;
	JSONObject json = null;
	 /**
	  * Six parallel lists indexed by row position. Each parsed row adds one entry to every list,
	  * and reloadList removes from all six together, so they must stay the same length.
	  */
	 private ArrayList<String> mData_Icon=new ArrayList<String>();
	 private ArrayList<String> mData_Title=new ArrayList<String>();
	 private ArrayList<String> mData_ResultText=new ArrayList<String>();
	 private ArrayList<String> mData_Point=new ArrayList<String>();
	 private ArrayList<String> mData_Package=new ArrayList<String>();
	 private ArrayList<String> mData_Status=new ArrayList<String>();
	 
	 SQLiteDatabase db;
	 SQLite sqlite;
	 /**
	  * User ID from GameData, sent in every request URL; it is " " when the table has no row.
	  */
	 String ID;
	 /**
	  * Written on the background thread of GetADIDTask.
	  */
	 String adid;
	 
	 /**
	  * Becomes 1 once the first list has been loaded, and onResume reloads only after that. The
	  * resume that follows onCreate therefore does not start a second fetch alongside the initial
	  * one.
	  */
	 int PageLoad=0;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState); 
		 setContentView(R.layout.pointgamelist);

		    ImageLoader.initialize(getApplicationContext(), null);
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		 
			sqlite=new SQLite(GameActivity2.this);
			// If the database cannot be opened for writing, it falls back to a read-only handle.
			try{
				db=sqlite.getWritableDatabase();
			}catch(SQLiteException ex){
				db=sqlite.getReadableDatabase();
			}
			
			// Takes the first column of the first row; an empty table yields " ".
			ID=sqlite.SelectStringQuery(db, "select ID from GameData");
		 
		 list = (ListView) findViewById(R.id.pointGameList);
		 // The list download is started from this task's onPostExecute, so the list is fetched
		 // only after the advertising ID lookup ends, whether it succeeded or failed.
		 GetADIDTask adidTask=new GetADIDTask();
		adidTask.execute(" ");
		 
		// Status: 0 = not installed, 1 = installed and reward pending, 2 = already rewarded
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				 // Not installed: opens the store page for the package so the user can install it.
				 if(mData_Status.get(position).equals("0"))
				 {
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mData_Package.get(position)));
					    startActivity(intent);
				 }
				 else if(mData_Status.get(position).equals("1"))
				 {
						// Asks the portal to record this user's install of the package. With
						// JSON=OFF, the reply is plain text and is compared as such below.
						String strUrl=getString(R.string.portal_address) + "/GetList.php?Type=SetPoint&ID=bok&MyPackage=com.zenmerex.MolaFish&User="+ID+"&Package="+mData_Package.get(position)+"&JSON=OFF";
						
						HTTPURL url= new HTTPURL();
						url.setDataDownloadListener(new HTTPURL.URL_Result() 
						{    
							@Override        
							public void dataDownloadedSuccessfully(String result) 
							{
								// Replies "1" and "2" both count as success. Anything else, for
								// example "0" or an empty body, shows the error dialog instead.
								boolean pass=false;
								
								if(result.equals("1"))
								{
									pass=true;
								}
								if(result.equals("2"))
								{
									pass=true;
								}
								
								if(pass)
								{
									showPointPopup();
								}
								else
								{
									showPointPopupError();
								}
							}
							
							// A failed request shows nothing to the user.
							@Override
							public void dataDownloadFailed() {
								
							}
						});
						url.execute(strUrl);
				 }
				 else if(mData_Status.get(position).equals("2"))
				 {
					    // Already rewarded: behaves like the not-installed case and opens the
					    // store page.
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mData_Package.get(position)));
					    startActivity(intent);
				 }
				 
			 } 
		 }); 

	 }
	 
	 /**
	  * Loads every followed link inside the same WebView by returning true, instead of handing the
	  * URL to another app.
	  */
	 class WebClient extends WebViewClient
	    {
	        public boolean shouldOverrideUrlLoading(WebView view, String url)
	        {
	            view.loadUrl(url);
	            return true;
	        }
	    }
	 
	 /**
	  * Holds no data of its own. Each addItem_* call appends to one of the activity's lists and
	  * notifies the ListView.
	  */
	 private class CustomAdapter extends BaseAdapter
	 {
		  private LayoutInflater mInflater;
		  public CustomAdapter() {
		   
			  
		   mInflater = (LayoutInflater) GameActivity2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  }
	   
		  public void addSeparatorItem(String title) {
		  }
		  
		  public void addItem_Icon(String title) { 
			   mData_Icon.add(title); 
			   notifyDataSetChanged(); 
		  }
		  
		  public void addItem_Title(String title) { 
			   mData_Title.add(title); 
			   notifyDataSetChanged(); 
		  }
		  
		  public void addItem_ResultText(String title) { 
			   mData_ResultText.add(title); 
			   notifyDataSetChanged(); 
		  }
		  public void addItem_Point(String title) { 
			   mData_Point.add(title); 
			   notifyDataSetChanged(); 
		  }
		  
		  public void addItem_Package(String title) { 
			   mData_Package.add(title); 
			   notifyDataSetChanged(); 
		  }
		  
		  public void addItem_Status(String title) { 
			   mData_Status.add(title); 
			   notifyDataSetChanged(); 
		  }
		  
		  
		  public void addItem_Keyword(String text) { 
			   notifyDataSetChanged(); 
			  }

	
	   
	   @Override
	   public int getCount() {
	    // getView reads the same position from the other five lists, so they must be at least this
	    // long.
	    return mData_Icon.size();
	   }
	   
	   public Object getItem(int position) {
	    return mData_Icon.get(position);
	   }
	   
	   public long getItemId(int position) {
	    return position;
	   }
	   
	   /**
	    * Inflates a row layout only when no recycled view is given. The child views are cached in
	    * a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
	    */
	   public View getView(int pos, View convertView, ViewGroup parent) {
	  	 	   ViewHolder holder;
	   
		   if(convertView == null)
		   {
		    holder = new ViewHolder();
		    convertView = mInflater.inflate(R.layout.pointitem, null);
		    
		    holder.text_title = (TextView) convertView.findViewById(R.id.longtext1);
		    holder.text_result = (TextView) convertView.findViewById(R.id.longtext2);
		    holder.text_point = (TextView) convertView.findViewById(R.id.text_point);
		    holder.img_icon = (WebImageView) convertView.findViewById(R.id.best_img);
		    
		    convertView.setTag(holder);
		   }
		   else {
		    holder = (ViewHolder)convertView.getTag();
		   }
		   
		   holder.text_title.setText(mData_Title.get(pos));
		  // Result: 1 = can participate, 0 = already participated, otherwise HTML text
		  if( mData_ResultText.get(pos).equals("1"))
		  {
			   // For a row that can take part, the text depends on Status: an installed row ("1")
			   // gets one fixed message and any other row gets another.
			   if(mData_Status.get(pos).equals("1"))
			   {
				   holder.text_result.setText("\uc124\uce58\uc644\ub8cc - \uc774 \ud0ed\uc744 \ub204\ub974\uba74 \ub2e4\uc774\uc544 15\uac1c\uac00 \uc9c0\uae09\uc774 \uc644\ub8cc\ub429\ub2c8\ub2e4.");
			   }
			   else
			   {
				   holder.text_result.setText("\uc124\uce58\ub97c \ud558\uc2dc\uba74 \ub2e4\uc774\uc544 15\uac1c\uac00 \uc9c0\uae09\ub429\ub2c8\ub2e4.(\ucc38\uc5ec\uac00\ub2a5)");
			   }
		   }
		   else if( mData_ResultText.get(pos).equals("0"))
		   {
			   holder.text_result.setText("\ucc38\uc5ec \uc644\ub8cc");
		   }
		   else
		   {
			   // Any other Result value is shown as HTML.
			   holder.text_result.setText(Html.fromHtml(mData_ResultText.get(pos)));

		   }
		   holder.text_point.setText(Html.fromHtml(mData_Point.get(pos)));
		   // Relies on ImageLoader having been initialised in onCreate.
		   holder.img_icon.setImageUrl(mData_Icon.get(pos));
	   
		   return convertView;
	   
	   
	   
}
	  
	 }	

	 static class ViewHolder {
		 TextView text_title;
	     TextView text_result;
	     TextView text_point;
	     
	     WebImageView img_icon;
	 } 
	 
	 /**
	  * On confirm, sends a second request carrying Key, an MD5 of the ID joined with a fixed
	  * suffix. A reply other than "1" shows the same toast as a network failure.
	  */
	 public void showPointPopup() {

			AlertDialog.Builder dlg = new AlertDialog.Builder(this);

			dlg.setTitle("\ub2e4\uc774\uc544 15\uac1c \uc9c0\uae09 \uc644\ub8cc");
			dlg.setMessage("\ub2e4\uc774\uc544\uac00 \uc9c0\uae09\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");

			dlg.setPositiveButton("\ud655\uc778",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String Key=Common.md5(ID+"SALT_PLACEHOLDER");
							String strUrl=getString(R.string.server_address2) + "/Server/MolaGame.php?Type=SetPoint2&ID="+ID+"&Key="+Key;
							  
							
							 

								HTTPURL url= new HTTPURL();
								url.setDataDownloadListener(new HTTPURL.URL_Result() 
								{    
									@Override        
									public void dataDownloadedSuccessfully(String result) 
									{
										if(!result.equals("1"))
										{
											dataDownloadFailed();
										}
									}
					
									@Override
									public void dataDownloadFailed() {
										Toast.makeText(getApplicationContext(), "\uc9c0\uae09 \uc2e4\ud328\n\ub124\ud2b8\uc6cc\ud06c \uc0c1\ud0dc \ub4f1\uc744 \ud655\uc778\ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
									}
								});
								url.execute(strUrl);
							
							// The dialog closes and the list reloads right away, while the reward
							// request is still running.
							dialog.dismiss();
							
							reloadList();
						}
					});
			dlg.show();
		}
	 
	 /**
	  * Shown when the portal reply is neither "1" nor "2"; confirming only reloads the list.
	  */
	 public void showPointPopupError() {

			AlertDialog.Builder dlg = new AlertDialog.Builder(this);

			dlg.setTitle("\uc9c0\uae09 \uc2e4\ud328");
			dlg.setMessage("\uc9c0\uae09 \uc2e4\ud328 - \uc774\ubbf8 \uc9c0\uae09\ubc1b\uc73c\uc168\uc2b5\ub2c8\ub2e4."); 

			dlg.setPositiveButton("\ud655\uc778",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							reloadList();
						}
					});
			dlg.show();
		}
	 
	 /**
	  * Removes index 0 m times from each list. With m = 3, three removals per list leave all six
	  * empty. It then notifies the adapter so the ListView shows an empty list, and refetches
	  * through DownloadTask2.
	  */
	 public void reloadList() {
		 
		 int m=mAdapter.getCount();
		 
		 for(int i=0;i<m;i++)
		 {
			   mData_Icon.remove(0);
			  mData_Title.remove(0);
			   mData_ResultText.remove(0);
			    mData_Point.remove(0); 
			     mData_Package.remove(0);
			 mData_Status.remove(0);
		 }
		 
		   mAdapter.notifyDataSetChanged(); 
		   
			// Differs from the first load by Type=GetList_V2 and an added MyPackage parameter.
			String strUrl=getString(R.string.portal_address) + "/GetList.php?Type=GetList_V2&ID=bok&User="+ID+"&MyPackage=com.zenmerex.MolaFish2";
			
			 DownloadTask2 downloadTask= new DownloadTask2();
			 downloadTask.execute(strUrl);
	 }
	 
	 @Override
	 protected void onResume()
	 {
		 Log.d("1","onResume");
		 super.onResume();
		 // Also runs on return from the store page, so an app installed meanwhile comes back with
		 // Status 1.
		 if(PageLoad==1)
		 {
			 reloadList();
		 }
		 
	 }
	 
	  protected void onDestroy() 
	  { 
	   // Closes the handle opened in onCreate.
	   db.close();
	   super.onDestroy(); 
	  } 
	  
	  
	  /**
	   * Looks up the advertising ID off the main thread and saves it in the "c_Device" preferences
	   * under "ADID". Each of the four caught exceptions is only logged. doInBackground returns
	   * the field data, which is never assigned, so the result is null.
	   */
	  private class GetADIDTask extends AsyncTask<String, Integer, String>{

		    String data = null;
		        @Override
		        protected String doInBackground(String... url)
		        {
		        		try{
		        			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameActivity2.this);
		        			  
		        			 adid = adInfo.getId();
		        			SharedPreferences prefs =getSharedPreferences("c_Device", MODE_PRIVATE); 
		        			SharedPreferences.Editor editor = prefs.edit();
		        			editor.putString("ADID", adid);
		        			// commit writes synchronously, which is acceptable here because this
		        			// runs on the background thread.
		        			editor.commit();
		        		}catch (IllegalStateException e) {
		        			Log.d("1","adid 1 "+e.getMessage());
		        			 e.printStackTrace();
		                } catch (GooglePlayServicesRepairableException e) {
		                	Log.d("1","adid 2");
		                	e.printStackTrace();
		                } catch (IOException e) {
		                	Log.d("1","adid 3");
		                	 e.printStackTrace();
						} catch (GooglePlayServicesNotAvailableException e) {
							Log.d("1","adid 4"); 
							e.printStackTrace();
						}




		            return data;
		        }
		        
		        
		    	@Override
				protected void onPostExecute(String data) { 
	    			
	    			String strUrl=getString(R.string.portal_address) + "/GetList.php?Type=GetList&ID=bok&User="+ID;
	    			
	    			 DownloadTask downloadTask= new DownloadTask();
	    			 downloadTask.execute(strUrl);
		    	} 
		    	
	  }
	 
	/**
	 * Downloads the list body in the background. Any exception is logged and leaves the result
	 * null, and onPostExecute reports a null result with a toast.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String>{

	    String data = null;
	        @Override
	        protected String doInBackground(String... url)
	        {
	            try{
	                data = Common.downloadUrl(url[0]);
	            }catch(Exception e){
	                Log.d("Background Task",e.toString());
	            }
	            return data;
	        }
	    	@Override
			protected void onPostExecute(String result) { 
	    		// A new adapter is made on each run, but it appends into the same activity-level
	    		// lists.
	    		mAdapter = new CustomAdapter();

	             if(result!=null && result.length()>0){
	           
	                 try {
 
	               	  json = new JSONObject(result);
	               	  // Expects {"list":[{AppName, Package, Icon, Featured, Result}, …]}. A
	               	  // missing key throws JSONException, which ends the loop and is caught below.
	               	  JSONArray apps=json.getJSONArray("list");
	               	int length=apps.length();
	               	for(int i=0;i<length;i++)
	               	{
			          	   Log.d("1",  "appname : "+ apps.getJSONObject(i).getString("AppName") );
			               Log.d("1",  "Package : "+ apps.getJSONObject(i).getString("Package") );
			               Log.d("1",  "Icon : "+ apps.getJSONObject(i).getString("Icon") );
			               Log.d("1",  "Featured : "+ apps.getJSONObject(i).getString("Featured") );
			           	   Log.d("1",  "Result : "+ apps.getJSONObject(i).getString("Result") );
			           	   
			           	mAdapter.addItem_Icon( apps.getJSONObject(i).getString("Icon") );
			           	mAdapter.addItem_Title( apps.getJSONObject(i).getString("AppName") );
			           	mAdapter.addItem_ResultText( apps.getJSONObject(i).getString("Result") );
			           	mAdapter.addItem_Point( "\ub2e4\uc774\uc544 15\uac1c" );
			           	mAdapter.addItem_Package( apps.getJSONObject(i).getString("Package") );
			           	// Status starts at 1 (installed). It becomes 0 when the package manager
			           	// does not know the package, and "0" in Result overrides either to 2. For
			           	// example, installed with Result "0" gives 2, and not installed with
			           	// Result "1" gives 0.
			           	int install=1;
			           	try
			           	{
			           		getPackageManager().getApplicationInfo(apps.getJSONObject(i).getString("Package"), 0);
			           	}
			           	catch(PackageManager.NameNotFoundException  e)
			           	{
			           		install=0;
			           		Log.d("1","Not Install");
			           	}
			           	if(apps.getJSONObject(i).getString("Result").equals("0"))
			           	{
			           		install=2;
			           	}
			           	
			           	mAdapter.addItem_Status( ""+install );
				   }
	               	 } catch (JSONException e) {
	               		 e.printStackTrace();
	               	 }
	               	
	               	 // Runs even after a parse error, so rows parsed before the error are still
	               	 // shown and PageLoad is still set.
	               	 list.setAdapter(mAdapter);
	                 PageLoad=1;
	                     }
	                     else{
	                        Toast.makeText(getApplicationContext(), "\ub370\uc774\ud0c0\ub97c \uac00\uc838\uc624\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.\n\ub124\ud2b8\uc6cc\ud06c \uc0c1\ud0dc \ub4f1\uc744 \ud655\uc778\ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
	                     }
		    	}
	}
	
	/**
	 * Parses the same way as DownloadTask, but appends into the existing mAdapter without calling
	 * setAdapter and leaves PageLoad unchanged. It relies on reloadList having emptied the lists
	 * first.
	 */
	private class DownloadTask2 extends AsyncTask<String, Integer, String>{

	    String data = null;
	        @Override
	        protected String doInBackground(String... url)
	        {
	            try{
	                data = Common.downloadUrl(url[0]);
	            }catch(Exception e){
	                Log.d("Background Task",e.toString());
	            }
	            return data;
	        }
	    	@Override
			protected void onPostExecute(String result) { 

	             if(result!=null && result.length()>0){
	           
	                 try {

	                		
	               	  json = new JSONObject(result);
	               	  JSONArray apps=json.getJSONArray("list");
	               	int length=apps.length();
	               	for(int i=0;i<length;i++)
	               	{
			          	   Log.d("1",  "appname : "+ apps.getJSONObject(i).getString("AppName") );
			               Log.d("1",  "Package : "+ apps.getJSONObject(i).getString("Package") );
			               Log.d("1",  "Icon : "+ apps.getJSONObject(i).getString("Icon") );
			               Log.d("1",  "Featured : "+ apps.getJSONObject(i).getString("Featured") );
			           	   Log.d("1",  "Result : "+ apps.getJSONObject(i).getString("Result") );
			           	   
			           	mAdapter.addItem_Icon( apps.getJSONObject(i).getString("Icon") );
			           	mAdapter.addItem_Title( apps.getJSONObject(i).getString("AppName") );
			           	mAdapter.addItem_ResultText( apps.getJSONObject(i).getString("Result") );
			           	mAdapter.addItem_Point( "\ub2e4\uc774\uc544 15\uac1c" );
			           	mAdapter.addItem_Package( apps.getJSONObject(i).getString("Package") );
			           	int install=1;
			           	try
			           	{
			           		getPackageManager().getApplicationInfo(apps.getJSONObject(i).getString("Package"), 0);
			           	}
			           	catch(PackageManager.NameNotFoundException  e)
			           	{
			           		install=0;
			           		Log.d("1","Not Install");
			           	}
			           	if(apps.getJSONObject(i).getString("Result").equals("0"))
			           	{
			           		install=2;
			           	}
			           	
			           	mAdapter.addItem_Status( ""+install );
				   }
	               	 } catch (JSONException e) {
	               		 e.printStackTrace();
	               	 }
	               	


	          
	                     }
	                     else{
	                        Toast.makeText(getApplicationContext(), "\ub370\uc774\ud0c0\ub97c \uac00\uc838\uc624\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.\n\ub124\ud2b8\uc6cc\ud06c \uc0c1\ud0dc \ub4f1\uc744 \ud655\uc778\ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
	                     }
		    	}
	}
}
