/*
 * Shows a list of apps to install for a reward. It fetches the list from a server and can report
 * an install to claim points. onCreate reads the user ID from the local database and starts
 * GetADIDTask. That task looks up the advertising ID, then starts DownloadTask, which builds the
 * adapter, attaches it to the list and sets PageLoad. After that, onResume and the reward dialog
 * call reloadList, which empties the seven parallel lists and refills the same adapter through
 * DownloadTask2. The row click listener reads the status list to decide whether to open the store
 * or send a SetPoint request.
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

public class GameActivity extends Activity {
	
	private CustomAdapter mAdapter;
	
    /**
     * Seven parallel lists, one entry per row, all indexed by list position; the adapter counts
     * rows by the icon list, so every list must grow and shrink together.
     */
    private ArrayList<String> mData_Icon = new ArrayList<String>();
    private ArrayList<String> mData_Title = new ArrayList<String>();
    private ArrayList<String> mData_ResultText = new ArrayList<String>();
    private ArrayList<String> mData_Point = new ArrayList<String>();
    private ArrayList<String> mData_Package = new ArrayList<String>();
    private ArrayList<String> mData_Status = new ArrayList<String>();
    private ArrayList<String> mData_Keyword = new ArrayList<String>();
    
    ListView list;
    SQLiteDatabase db;
	SQLite sqlite;
	String ID;
	String adid;
	/**
	 * Set to 1 only after the first successful download has attached the adapter; until then
	 * onResume does not reload.
	 */
	int PageLoad = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pointgamelist);
        ImageLoader.initialize(getApplicationContext(), null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        sqlite = new SQLite(GameActivity.this);
        // Falls back to a read-only handle if the writable open throws; the ID query below only
        // reads.
        try {db = sqlite.getWritableDatabase();}
        catch (SQLiteException e) {db = sqlite.getReadableDatabase();}        
		ID = sqlite.SelectStringQuery(db, "select ID from GameData");
        
        list = (ListView) findViewById(R.id.pointGameList);
		
		// The argument is ignored by the task; the list download is started from its
		// onPostExecute, so the ADID is looked up (or has failed) before GetList is requested.
		GetADIDTask adidTask = new GetADIDTask();
		adidTask.execute(" ");	        
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        		// Status "0" means the package is not installed: open its store page when the
        		// keyword is "x", otherwise run a store search with the keyword.
        		if(mData_Status.get(pos).equals("0")){
        			if(mData_Keyword.get(pos).equals("x")) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mData_Package.get(pos))));
					else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q="+mData_Keyword.get(pos))));
        		}
        		else if(mData_Status.get(pos).equals("1")){
        			// Device and ADID come from the "c_Device" preferences; ADID was written there
        			// by GetADIDTask, and a missing key yields null, which concatenation writes as
        			// "null".
        			SharedPreferences prefs  = getSharedPreferences("c_Device", Activity.MODE_PRIVATE); 
        	        String c_Device = prefs.getString("Device",null); 
        	        String c_DeviceID = prefs.getString("ADID",null);
        	        
        	        // The request key is Common.md5 of the user ID joined to a fixed suffix, sent
        	        // with the package name for the installed row.
        	        String Key = Common.md5(ID+"KEY_SALT_PLACEHOLDER");
        	        String strUrl=getString(R.string.server_address) + "/Server/MolaGame.php?Type=SetPoint&ID="+ID+"&Device="+c_Device+"&Key="+Key+"&Package="+mData_Package.get(pos)+"&ADID="+c_DeviceID;
        	        HTTPURL url = new HTTPURL();
        	        url.setDataDownloadListener(new HTTPURL.URL_Result() {
        	        	@Override
        	        	public void dataDownloadedSuccessfully(String result) {
        	        		// Only a successful response shows the reward dialog, and that dialog
        	        		// triggers the list reload; a failed request changes nothing on
        	        		// screen.
        	        		showPointPopup();
        	        	}
        	        	@Override
        	            public void dataDownloadFailed() {
        	            }
        	        });
        	        url.execute(strUrl);
				}
        		else if(mData_Status.get(pos).equals("2")){
        			// Status "2" means the reward was already given, so the click only opens the
        			// store page.
        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mData_Package.get(pos))));
        		}
            }
        });
    }
    
    /**
     * Confirms the reward and reloads the list when the button is pressed, so the tapped row picks
     * up its new server status.
     */
    public void showPointPopup(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("파란물약 10개 지급 완료");
		dlg.setMessage("포인트가 지급되었습니다.");
		dlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                reloadList();
	            }
	        });
        dlg.show();
	}
    
    public void reloadList(){
		// The count is read once because getCount shrinks as the icon list empties; removing index
		// 0 m times clears every list, e.g. m=3 removes three entries from each.
		int m=mAdapter.getCount();
		for(int i=0;i<m;i++){
			mData_Icon.remove(0);
			mData_Title.remove(0);
			mData_ResultText.remove(0);
			mData_Point.remove(0);
			mData_Package.remove(0);
			mData_Status.remove(0);
			mData_Keyword.remove(0);
		}
		// Notifies before the download so the list shows empty instead of indexing into lists that
		// no longer hold the old rows.
		mAdapter.notifyDataSetChanged();
		
        SharedPreferences prefs  = getSharedPreferences("c_Device", Activity.MODE_PRIVATE); 
        String c_Device = prefs.getString("Device",null); 
        
        // Same GetList request as the first load; DownloadTask2 appends into the existing adapter
        // instead of creating a new one.
        String strUrl=getString(R.string.server_address) + "/Server/MolaGame.php?Type=GetList&ID="+ID+"&Device="+c_Device+"&ADID="+adid;
        DownloadTask2 downloadTask = new DownloadTask2();
        downloadTask.execute(strUrl);
		
	}
    
    @Override
    protected void onResume() {
		Log.d("1","onResume");
    	super.onResume();        
        // Refreshes on every return to the screen once the first load has finished, for example
        // after coming back from the store.
        if(PageLoad == 1) reloadList();
        
    }
    
    @Override
    protected void onDestroy() {
    	db.close();
    	super.onDestroy();
    }
	
	
	/**
	 * Reads and writes the activity's parallel lists directly. Each addItem_ method appends to one
	 * list and notifies, so a row is complete only after all seven calls.
	 */
	private class CustomAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
	    
		public CustomAdapter(){
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
        
		public void addSeparatorItem(String value) {}
		
		public void addItem_Icon(final String text) {
			mData_Icon.add(text);
	        notifyDataSetChanged();
	    }
		public void addItem_Title(final String text) {
			mData_Title.add(text);
	        notifyDataSetChanged();
	    }
		public void addItem_ResultText(final String text) {
			mData_ResultText.add(text);
	        notifyDataSetChanged();
	    }
		public void addItem_Point(final String text) {
			mData_Point.add(text);
	        notifyDataSetChanged();
	    }
		public void addItem_Package(final String text) {
			mData_Package.add(text);
	        notifyDataSetChanged();
	    }
		public void addItem_Status(final String text) {
			mData_Status.add(text);
	        notifyDataSetChanged();
	    }
		public void addItem_Keyword(final String text) {
			mData_Keyword.add(text);
	        notifyDataSetChanged();
	    }
		
		@Override
		public int getCount() {
	        return mData_Icon.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return mData_Icon.get(position);
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	    
		
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
	        
	        if (convertView == null) {
	            holder = new ViewHolder();
	            // Inflated rows keep their views in a ViewHolder tag so recycled rows skip the
	            // findViewById calls.
	            convertView = mInflater.inflate(R.layout.pointitem, null);
	            holder.text_title = (TextView)convertView.findViewById(R.id.longtext1);
                holder.text_result = (TextView)convertView.findViewById(R.id.longtext2);
                holder.text_point = (TextView)convertView.findViewById(R.id.text_point);
                holder.img_icon = (WebImageView) convertView.findViewById(R.id.best_img);

	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
	        
	        holder.text_title.setText(mData_Title.get(pos));
	        
	        // "NONE" gives one of two fixed texts depending on install status 1, "END" gives the
	        // completed text, and any other value is rendered as HTML.
	        if(mData_ResultText.get(pos).equals("NONE")){
	        	if(mData_Status.get(pos).equals("1")) holder.text_result.setText("설치완료 - 이 탭을 누르면 파란물약 10개가 지급이 완료됩니다.");
				else holder.text_result.setText("설치를 하시면 파란물약 10개가 지급됩니다.(참여가능)");
	        }
	        else if(mData_ResultText.get(pos).equals("END")) holder.text_result.setText("참여 완료");
	        else holder.text_result.setText(Html.fromHtml(mData_ResultText.get(pos)));
	        
	        holder.text_point.setText(Html.fromHtml(mData_Point.get(pos)));
	        
	        // The icon field is a file name without extension, e.g. "abc" loads server_address +
	        // "/Server/image/abc.png".
	        holder.img_icon.setImageUrl(getString(R.string.server_address) + "/Server/image/" + mData_Icon.get(pos) + ".png");
			
			return convertView;
		}
		
	}
	
	static class ViewHolder {
		TextView text_title;
		TextView text_result;
		TextView text_point;
		WebImageView img_icon;
    }
	
	class WebClient extends WebViewClient {
		  /**
		   * Loads every link in the same WebView and returns true so no other app handles it.
		   */
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   view.loadUrl(url);
		   return true;
		  }
  }	
	
	/**
	 * First load: downloads the list on a background thread and parses it on the UI thread. Any
	 * download exception leaves data null, which ends in the toast below.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		String data = null;
		
		@Override
		protected String doInBackground(String... url) {
			try {
				data = Common.downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// A fresh adapter is created each time this runs, and it is attached only when the
			// response is non-empty.
			mAdapter = new CustomAdapter();
			if (result != null && result.length() > 0) {
				Log.d("1", result);
				String[] data = result.split("#");
				for (int i = 0; i < data.length; i++) {
					String[] sub = data[i].split("@");
					if(sub.length < 6) continue;
					Log.d("1","sub0="+sub[0]);
					try {mAdapter.addItem_Icon(sub[0]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_Title(sub[1]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_ResultText(sub[2]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_Point(sub[3]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_Package(sub[4]);} catch (Exception e){e.printStackTrace();}
					// The keyword is added outside a try block, and the status is added last,
					// after the install check.
					mAdapter.addItem_Keyword(sub[5]);
					
					// status: 0 = not installed, 1 = installed, 2 = already rewarded
					int install = 1;
					try {
						// Throws NameNotFoundException when the package is not installed on the
						// device, which sets status 0; the server marker "END" then overrides
						// either value with 2.
						getPackageManager().getApplicationInfo(sub[4], 0);
					} catch (PackageManager.NameNotFoundException e) {
						Log.d("1","Not Install");
						install = 0;
					}
					
					if(sub[2].equals("END")) install = 2;
					
					mAdapter.addItem_Status(install + "");
				}
				list.setAdapter(mAdapter);
				
				// Set only on a non-empty response, so a failed first load keeps onResume from
				// calling reloadList.
				PageLoad = 1;
			}
			else Toast.makeText(getApplicationContext(), "데이타를 가져오지 못하였습니다.\n네트워크 상태 등을 확인해 주세요.", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Reload path: same download and parsing as DownloadTask, but rows go into the existing
	 * adapter, which must already exist, and the adapter is not re-attached.
	 */
	private class DownloadTask2 extends AsyncTask<String, Integer, String> {
		String data = null;
		
		@Override
		protected String doInBackground(String... url) {
			try {
				data = Common.downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.length() > 0) {
				Log.d("1", result);
				String[] data = result.split("#");
				for (int i = 0; i < data.length; i++) {
					String[] sub = data[i].split("@");
					if(sub.length < 6) continue;
					try {mAdapter.addItem_Icon(sub[0]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_Title(sub[1]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_ResultText(sub[2]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_Point(sub[3]);} catch (Exception e){e.printStackTrace();}
					try {mAdapter.addItem_Package(sub[4]);} catch (Exception e){e.printStackTrace();}
					mAdapter.addItem_Keyword(sub[5]);
					
					int install = 1;
					try {
						getPackageManager().getApplicationInfo(sub[4], 0);
					} catch (PackageManager.NameNotFoundException e) {
						Log.d("1","Not Install");
						install = 0;
					}
					
					if(sub[2].equals("END")) install = 2;
					
					mAdapter.addItem_Status(install + "");
				}
			}
			else Toast.makeText(getApplicationContext(), "데이타를 가져오지 못하였습니다.\n네트워크 상태 등을 확인해 주세요.", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Looks up the advertising ID through Google Play services on a background thread and stores
	 * it both in adid and under "ADID" in the "c_Device" preferences.
	 */
	private class GetADIDTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected String doInBackground(String... url) {
			try {
            	AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameActivity.this);

            	adid = adInfo.getId();
            	
            	SharedPreferences prefs = getSharedPreferences("c_Device", Activity.MODE_PRIVATE);
        		SharedPreferences.Editor editor = prefs.edit();
        		editor.putString("ADID", adid); 
        		editor.commit();
            }
            catch (IllegalStateException e) {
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
		protected void onPostExecute(String result) {
			SharedPreferences prefs  = getSharedPreferences("c_Device", Activity.MODE_PRIVATE); 
	        String c_Device = prefs.getString("Device",null); 
	        
	        String strUrl=getString(R.string.server_address) + "/Server/MolaGame.php?Type=GetList&ID="+ID+"&Device="+c_Device+"&ADID="+adid;
	        DownloadTask downloadTask = new DownloadTask();
	        downloadTask.execute(strUrl);
		}

	}

}
