/*
 * Handles push messages and registration events through GCMBaseIntentService. onMessage copies the
 * data1 and data2 extras into Common's shared notification fields. When the data1 text is longer
 * than one character, it vibrates and posts a status bar notification that opens AppActivity.
 * onRegistered sends the new registration id and the device's Android ID to the server in a
 * background task, and saves the id in the c_Device preferences.
 */
package com.zenmerex.Field;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
	//확인용 태그네임
	private static final String tag = "GCMIntentService";
	
	private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID"; 
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


	/**
	 * The no-argument form passes the fixed sender id on to the base class.
	 */
	public GCMIntentService() {

		this(PROJECT_ID);

	}

	public GCMIntentService(String project_id) {

		super(project_id);
	

	}

	public void showToastForAlarm(Context context) {
	}
  
	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		
		String noti_temp = "";
		// Every extra is visited, but only the keys data1 and data2 are kept. data1 is also held
		// locally to decide whether to notify.
		Iterator<String> it = b.keySet().iterator();
        String key;   // 번들에 저장된 값의 이름 (key)
        while (it.hasNext()) {
            key = it.next();   // 각각의 key 값을 가져옴
            String value = b.get(key).toString();   // 키에 담겨 있는 값

            
            if(key.equals("data1")){
            	Common.c_NotiMessage = value;
            	noti_temp = value;
            }
            if(key.equals("data2")){
            	Common.c_NotiMessage2 = value;
            }
        }
        
        
        
        
        // A data1 value of zero or one character posts nothing, even though Common's fields were
        // already updated above.
        if(noti_temp.length() > 1){
         
			ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
			List < ActivityManager.RunningTaskInfo > runList = am.getRunningTasks(10);

			if(runList.size() > 0){
				ComponentName name = runList.get(0).topActivity;
				String topActivity = name.getClassName();
			}


			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Wait 150 ms, vibrate 400 ms, wait 150 ms; the repeat index -1 plays the pattern
			// once.
			long pattern[] = {150, 400, 150};
			vibrator.vibrate(pattern, -1);

			new Thread(new Runnable() {
			    public void run() {
			        handler.sendEmptyMessage(0);
			    }
			}).start();
			
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notiManager = (NotificationManager) getSystemService(ns);
			
			Notification noti = new Notification(R.drawable.icon, Common.c_NotiMessage, System.currentTimeMillis());
			noti.defaults |= Notification.DEFAULT_SOUND;
			
			// FLAG_ONLY_ALERT_ONCE stops an update from sounding again, and FLAG_AUTO_CANCEL
			// removes the notification when it is tapped.
			noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			
			Intent intent2 = new Intent(this, AppActivity.class);
			// CLEAR_TOP brings an existing AppActivity forward and closes the activities above it,
			// instead of stacking a new copy.
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
			
			
			PendingIntent pendingI = PendingIntent.getActivity(this, 0, intent2, 0);
			noti.setLatestEventInfo(context, Common.c_NotiMessage, Common.c_NotiMessage2, pendingI);
			// The fixed id 0 makes each new message replace the previous notification rather than
			// add another one.
			notiManager.notify(0, noti);
        }
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("1", "onError. errorId : " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		
		String android_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID); 
    
		// The registration id and the Android ID are sent as query parameters to the version
		// endpoint.
		String strUrl = getString(R.string.server_address) + "/BokChi/Version_Field.php?Game=Field&Device="+regId+"&ANDROID="+android_ID;	
		VersionTask urlTask = new VersionTask();
		urlTask.execute(strUrl);
		
		Log.d("1", "onRegistered. regId : " + regId);
		SharedPreferences pref = getSharedPreferences("c_Device",MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("Device",regId);
		// commit writes synchronously, so the id is stored before this callback returns.
		edit.commit();
		
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d("1", "onUnregistered. regId : " + regId);
	}
	
	/**
	 * Downloads the URL in the background. A failure is logged and yields null, and onPostExecute
	 * takes no action for either outcome.
	 */
	private class VersionTask extends AsyncTask<String, Integer, String>{
		
		String data = null;

		@Override
		protected String doInBackground(String... url) {
			try{
                data = Common.downloadUrl(url[0]);
            }catch(Exception e){
                 Log.d("Background Task",e.toString());
            }
			return data;	
		}
		
		@Override
        protected void onPostExecute(String result) {
        	
        	if( result != null && result.length() > 0 ) {
        		
				
	 
			}
        	
        }
	
	}
	
		
	}
