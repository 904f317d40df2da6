/*
 * Shows a ranking list for one group. onCreate reads the group number from the intent, starts a
 * background download from the server, and opens the local SQLite database, which onDestroy
 * closes. When the download finishes, the response is cut into records of at least nine fields,
 * and each field goes into one of nine parallel lists. CustomAdapter then draws one row per
 * record, with the rank coloured by position and a profile image loaded from the server using the
 * first field. The nine lists are shared by the activity, the task and the adapter, and must stay
 * the same length because the adapter sizes itself by the first list. EndlessScrollListener is an
 * abstract paging helper that asks its subclass for the next page as the list nears its end.
 */
package com.zenmerex.Field;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.android.webimageview.WebImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.TimerTask;

public class EachRankingsActivity extends Activity {
 
	int c_Height, c_Width;
	LinearLayout linear,button_1p,button_2p;
	ListView list;
	SQLite sqlite;
	SQLiteDatabase db;
	int G_Num=0;	
	/**
	 * Parallel columns: index i in each list belongs to the same record. The adapter reads mData1,
	 * mData6, mData7 and mData9.
	 */
	private ArrayList<String> mData1 = new ArrayList<String>();
	private ArrayList<String> mData2 = new ArrayList<String>();
	private ArrayList<String> mData3 = new ArrayList<String>();
	private ArrayList<String> mData4 = new ArrayList<String>();
	private ArrayList<String> mData5 = new ArrayList<String>();
	private ArrayList<String> mData6 = new ArrayList<String>();
	private ArrayList<String> mData7 = new ArrayList<String>();
	private ArrayList<String> mData8 = new ArrayList<String>();
	private ArrayList<String> mData9 = new ArrayList<String>();
    private ArrayList<String> mData10 = new ArrayList<String>();    
    public CustomDialog mCustomDialog;
	boolean lastItemVisibleFlag = false;
	int Page = 0;
	int PassPage = 0;
	int WriterCata = 0;
	String MyServer;
	private CustomAdapter mAdapter;
	private TimerTask second;
	TextView myrank,mygroup,mynick,myweight,mychange,addgroups,each_title,text_1p,text_2p;
	float density;
	String i_Type;
	Button bt_total,bt_school,bt_group,bt_community,bt_belong,bt_free;
	private String [] mStrings = {"A","B"};
	int load = 0;
	boolean menuClick = false;
	boolean intent_click = false;
	String reloadType = "Best";
	DisplayMetrics displayMetrics;
	int deviceWidth;
	LinearLayout tt_Rank,ttt_Rank;
	ImageView img_1p,img_2p;
	@Override
	protected void onCreate(Bundle bun) {
		
		super.onCreate(bun);
		setContentView(R.layout.eachrankingslist);
		
		String eackgroups = getIntent().getStringExtra("eackgroups");
		String D_Num = getIntent().getStringExtra("D_Num");
		
		myrank = (TextView)findViewById(R.id.myrank);
		mynick = (TextView)findViewById(R.id.mynick);
		myweight = (TextView)findViewById(R.id.myweight);
		mychange = (TextView)findViewById(R.id.mychange);
		mygroup = (TextView)findViewById(R.id.mygroup);
		addgroups = (TextView)findViewById(R.id.addgroups);
		each_title = (TextView)findViewById(R.id.each_title);
		MyServer = getResources().getString(R.string.server_address);
			
		// The group number from the intent goes directly into the query string of the list
		// request.
		String strUrl = MyServer + "/BokChi/GetList.php?Type=eackgroups&D_Num="+D_Num;
		DownloadTask urlTask = new DownloadTask();
		// The request runs off the main thread. Its onPostExecute runs on the main thread after
		// onCreate has returned, so list is already assigned when the result arrives.
		urlTask.execute(strUrl);
		
		sqlite = new SQLite(this);
		
		try{
			// If the database can't be opened for writing, a read-only handle is taken instead,
			// and onDestroy closes whichever one was opened.
			db = sqlite.getWritableDatabase();
		}catch(SQLiteException e){
			db = sqlite.getReadableDatabase();
		}
		
		list = null;
		mAdapter = null;
		 
		// Emptying the columns makes the adapter's count start at zero before the download result
		// is added.
		mData1.clear();
		mData2.clear();
		mData3.clear();
		mData4.clear();
		mData5.clear();
		mData6.clear();
		mData7.clear();
		mData8.clear();
		mData9.clear();
		list =  (ListView)findViewById(R.id.nearList2);	
	}
	
	/**
	 * Reads the whole response line by line and joins the lines with no separator, so line breaks
	 * are lost. A failure while connecting or reading is logged and returns an empty string,
	 * because data is only set once reading finishes. The method throws only if closing the stream
	 * fails.
	 */
	private String downloadUrl(String strUrl) throws IOException {
		
		String data = "";
        InputStream iStream = null;
        try {
        	URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect(); 
             iStream = urlConnection.getInputStream();
             BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb  = new StringBuffer();
             
             String line = "";
             
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }
            
             data = sb.toString();
            
            br.close();

        }catch(Exception e){
            Log.d("Exception while downloading url", e.toString());
        }finally{
            if(iStream != null){
                iStream.close();
            }
        }
        return data;
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		 
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	 

	/**
	 * Fetches the list text through Common.downloadUrl in the background; an exception is logged
	 * and leaves the result null.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String>{
		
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
						
			Log.d("1", "result=="+result);
			
			// A null result means the download threw, so no adapter is created or set.
			if(result == null) {
				return;
			}
			
			
            if(mAdapter == null) {
				mAdapter = new CustomAdapter();
			}
              
            // Records are split on ▒ and fields on ▣. For example, "a▣b▣c▣d▣e▣f▣g▣h▣i▒x▣y" gives
            // one record of nine fields, which is kept, and one of two fields, which is skipped.
            String [] newdata = result.split("▒");
            // An empty response splits into a single empty record, which fails this test, so the
            // list gets no adapter.
            if( newdata[0] != null && newdata[0].length() > 0 ) {
            	
            	for(int i=0; i < newdata.length; i++){
                	String [] sub = newdata[i].split("▣");
                	// Short records are skipped whole, so every kept record adds exactly one value
                	// to each of the nine columns and they stay the same length.
                	if(sub.length < 9) {
                		continue;
                	}
                	mAdapter.addItem1(sub[0]);
                	mAdapter.addItem2(sub[1]);
                	mAdapter.addItem3(sub[2]);
                	mAdapter.addItem4(sub[3]);
                	mAdapter.addItem5(sub[4]);
                	mAdapter.addItem6(sub[5]);
                	mAdapter.addItem7(sub[6]);
                	mAdapter.addItem8(sub[7]);
                	mAdapter.addItem9(sub[8]);
                	// The heading is taken from the sixth field of each kept record in turn, so
                	// the last kept record decides it; in the example above it reads "f 순위".
                	each_title.setText(sub[5]+" 순위");
                }
            	
				// The adapter is attached only after all records have been added.
				list.setAdapter(mAdapter);
				
			}
		  
		}
	}

	public void ReLoadList(){
	}
	 
	
	 
	 
	/**
	 * Turns the shared columns into ranking rows, one row per index, and relies on onPostExecute
	 * to fill the columns evenly.
	 */
	private class CustomAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CustomAdapter() {
			try{
				mInflater = (LayoutInflater)EachRankingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		public void addSeparatorItem(String item) {
		}

		/**
		 * Each add notifies the list, so one record triggers nine notifications. This runs from
		 * onPostExecute, which is on the main thread as adapter changes require.
		 */
		public void addItem1(final String item) {
			mData1.add(item);
			notifyDataSetChanged();
		}
		public void addItem2(final String item) {
			mData2.add(item);
			notifyDataSetChanged();
		}
		public void addItem3(final String item) {
			mData3.add(item);
			notifyDataSetChanged();
		}
		public void addItem4(final String item) {
			mData4.add(item);
			notifyDataSetChanged();
		}
		public void addItem5(final String item) {
			mData5.add(item);
			notifyDataSetChanged();
		}
		public void addItem6(final String item) {
			mData6.add(item);
			notifyDataSetChanged();
		}
		public void addItem7(final String item) {
			mData7.add(item);
			notifyDataSetChanged();
		}
		public void addItem8(final String item) {
			mData8.add(item);
			notifyDataSetChanged();
		}
		public void addItem9(final String item) {
			mData9.add(item);
			notifyDataSetChanged();
		}

	 

		@Override
		public int getCount() {
			// The row count follows mData1 alone. getView reads mData6, mData7 and mData9 at the
			// same index, so those lists need at least as many entries.
			return mData1.size();
		}

		@Override
		public Object getItem(int position) {
			return mData1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// A new row is inflated and its views are stored in a ViewHolder tag. A recycled row
			// reuses the tag and skips the lookups.
			if (convertView == null) {
				 
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.eachrankingslist_item, null);
					holder.ttttt_Rank = (LinearLayout) convertView.findViewById(R.id.ttttt_Rank);
					holder.text_Rank = (TextView) convertView.findViewById(R.id.t_Rank);
					holder.text_Groups = (TextView) convertView.findViewById(R.id.t_Groups);
					holder.text_Nick = (TextView) convertView.findViewById(R.id.t_Nick);					
					holder.text_Weight = (TextView) convertView.findViewById(R.id.t_Weight);
					holder.new_profile = (WebImageView) convertView.findViewById(R.id.new_profile);
					 
					convertView.setTag(holder);
					  
					
			} else {
				 
				holder = (ViewHolder) convertView.getTag();
				
			}
					
					String gold =  "#DAA520";
					String silver = "#C0C0C0";
					String black = "#000000";
					String bronze = "#cd7f32";
					
					holder.ttttt_Rank.setVisibility(View.VISIBLE);
					
					// Rank is position plus one: position 0 shows 1 in gold, 1 shows 2 in silver,
					// 2 shows 3 in bronze, and every later row is black. Every branch sets a
					// colour, so a recycled row never keeps an earlier medal colour.
					int rank = pos + 1;
					 
					
					holder.text_Rank.setText(""+rank);
					if(rank == 1){
						holder.text_Rank.setTextColor(Color.parseColor(gold));
					}else if(rank == 2){
						holder.text_Rank.setTextColor(Color.parseColor(silver));
					}else if(rank == 3){
						holder.text_Rank.setTextColor(Color.parseColor(bronze));
					}else{
						holder.text_Rank.setTextColor(Color.parseColor(black));
					}
					
					holder.text_Nick.setText(mData7.get(pos));
					// The ninth field gets a gram suffix, so "350" is shown as 350g.
					holder.text_Weight.setText(mData9.get(pos)+"g");
					
					holder.text_Groups.setText(mData6.get(pos));
					
					
					// The first field names the profile image: a value of 12 loads
					// /BokChi/Profile/12.png from the server address.
					holder.new_profile.setImageUrl(MyServer + "/BokChi/Profile/" + mData1.get(pos) + ".png");
			
			return convertView;
		}
	}
	
	
	 
	/**
	 * Caches the views of one inflated row on its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout ttttt_Rank;
		LinearLayout tttt_Rank;
		TextView text_G_Num;
		TextView text_Nick;
		TextView text_RankMent;
		TextView text_LikeMent;
		TextView text_CommentMent;
		TextView text_Rank;
		TextView text_Rank1;
		TextView text_Weight;
		TextView text_S_Weight;
		TextView text_mynick;
		TextView text_Groups;
		TextView text_Groups1;
		TextView text_S_Participants;
		TextView text_Address;
		WebImageView new_profile;
		WebImageView new_photo;
		ImageView i_secret;
		TextView text_TT;
		
	}
	
	
	/**
	 * Paging helper: it records the last item total and keeps a loading flag that blocks repeat
	 * requests. When the user scrolls within visibleThreshold items of the end, it calls
	 * onLoadMore once, and then waits for the total to grow before it can call again.
	 */
	public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
        // 남은 아이템이 이 숫자 이하가 되면 다음 로드 시작
        private int visibleThreshold = 10;
        // 현재 페이지 
        private int currentPage = -1;
        // 이전의 토탈 아이템 숫자
        private int previousTotalItemCount = 0;
        // load 중인지 체크
        private boolean loading = true;
        // sets the starting page index
        private int startingPageIndex = 0;

        /**
         * With this constructor the page starts at -1, so the first growth in items makes it 0 and
         * the first onLoadMore asks for page 1.
         */
        public EndlessScrollListener() {
        }
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }
     
        public EndlessScrollListener(int visibleThreshold, int startPage) {
            this.visibleThreshold = visibleThreshold;
            this.startingPageIndex = startPage;
            this.currentPage = startPage;
        }

        /**
         * Example with threshold 10: totalItemCount 20, visibleItemCount 8 and firstVisibleItem 2
         * give 20 - 8 = 12, which is at most 2 + 10 = 12, so onLoadMore(currentPage + 1, 20) is
         * called.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            
            // 아이템 수가 이전보다 줄었으면 현재 페이지 변수 초기화
            if(totalItemCount < previousTotalItemCount) {
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if(totalItemCount == 0) { this.loading = true; }
            }
            // 이전의 토탈 아이템 숫자 보다 지금의 토탈 아이템 숫자가 크면 loading 상태와 현재 페이지를 업데이트 해줌
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }
 
            // 로드를 더 시작할 것인지 결정하는 로직
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                	// 현재페이지 + 1 해서 넘기도록 함
                    onLoadMore(currentPage + 1, totalItemCount);
                    // loading stays true until the item count grows past the recorded total, so
                    // only one request is made per page, however many scroll events arrive.
                    loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // 현재페이지, 토탈 아이템 카운트를 매개변수로 파라미터를 넘겨서 온로드를 호출하는 메서드
        public abstract void onLoadMore(int page, int totalItemsCount);
    }
	
	
}
