/*
 * Shows ranking lists fetched from a server for the user whose code is stored in the local SQLite
 * table NewData. Five category buttons and onResume each set G_Num, empty the nine parallel mData
 * lists, and start a DownloadTask on a GetList.php URL with a Type parameter. The response is
 * split on "◆": the first segment holds the user's own rank fields, split on "■", and is used only
 * when G_Num is 0; the second holds rows split on "▒", each with fields split on "▣". Each field
 * is appended to its own list through CustomAdapter, which draws rows with a layout chosen by
 * G_Num. lastDownload makes sure only the most recently started download updates the screen.
 */
package com.zenmerex.Field;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.android.webimageview.ImageLoader;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Activity that owns every list, view and flag that the nested adapter, tasks and click handlers
 * read and write.
 */
public class DetailViewActivity extends Activity{

	LinearLayout tt_Rank;
	LinearLayout ttt_Rank;

	/**
	 * Selected category: 0 belong, 5 total, 1 school, 2 group, 3 community. getView picks the row
	 * layout from it, and DownloadTask parses the personal header only when it is 0.
	 */
	int G_Num = 0;
	WebImageView mybokchi;

	TextView myrank,mynick,myweight,mychange,mygroup,addgroups;
	LinearLayout clickrank;
	SQLiteDatabase db;
	SQLite sqlite;
	String ID;
	String MyServer;
	private TimerTask second;
	int deviceWidth;
	float density;

	private CustomAdapter mAdapter;
	/**
	 * mData1 to mData9 are parallel columns: index i in each list belongs to row i, and getCount
	 * reads only mData1, so all nine must stay the same length.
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
	ListView list;

	boolean lastItemVisibleFlag = false;
	int Page =0;
	int PassPage = 0;
	int WriterCata = 0;
	int D_Num = 0;
	public CustomDialog mCustomDialog;
	DisplayMetrics displayMetrics;
	private String[] mStrings = {"A","B"};
	ImageView img_1p,img_2p;
	LinearLayout button_1p,button_2p;
	TextView text_1p,text_2p;
	LinearLayout linear;
	int load =  0;
	/**
	 * Most recently started DownloadTask; onPostExecute ignores results from any other task, so a
	 * slow earlier request cannot overwrite a newer list.
	 */
	DownloadTask lastDownload;
	Button bt_belong,bt_total,bt_school,bt_group,bt_community;


	boolean menuClick = false;
	boolean intent_click = false;
	String reloadType = "Best";
	String i_Type;
	int c_Width;
	int c_Height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcranklist);

		myrank = (TextView)findViewById(R.id.myrank);
		mynick = (TextView)findViewById(R.id.mynick);
		myweight = (TextView)findViewById(R.id.myweight);
		mychange = (TextView)findViewById(R.id.mychange);
		mygroup = (TextView)findViewById(R.id.mygroup);
		addgroups = (TextView)findViewById(R.id.addgroups);
		clickrank = (LinearLayout)findViewById(R.id.clickrank);
		mybokchi = (WebImageView)findViewById(R.id.mybokchi);

		// Screen width in pixels is read once here from the default display.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		deviceWidth = displayMetrics.widthPixels;

		// WebImageViewCache Setup
		ImageLoader.initialize(getApplicationContext(), null);
		// Clearing right after initialize means each creation of this screen starts with an empty
		// image cache, so profile images are fetched again.
		ImageLoader.clearCache();
		MyServer = getResources().getString(R.string.server_address);
		sqlite = new SQLite(this);
		// getWritableDatabase can throw SQLiteException, for example when storage is full; the
		// read-only handle is enough for the SELECT queries made here.
		try {
			db = sqlite.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = sqlite.getReadableDatabase();
		}

		density = this.getResources().getDisplayMetrics().density;

		// Code of the logged-in user; if it is empty, none of the listeners below are set and the
		// list keeps no adapter.
		ID = sqlite.SelectStringQuery(db, "select Code from NewData");
		if(ID.length() > 0){
			list = null;
			// The adapter is created here but attached to the ListView only after a download
			// delivers rows.
			mAdapter = new CustomAdapter();
			mData1.clear();
			mData2.clear();
			mData3.clear();
			mData4.clear();
			mData5.clear();
			mData6.clear();
			mData7.clear();
			mData8.clear();
			mData9.clear();

			list = (ListView) findViewById(R.id.nearList1);
			bt_belong = (Button) findViewById(R.id.t_belong);
			bt_total = (Button) findViewById(R.id.t_total);
			bt_school = (Button) findViewById(R.id.t_school);
			bt_group = (Button) findViewById(R.id.t_group);
			bt_community = (Button) findViewById(R.id.t_community);

			// Highlights the belong tab first because onResume, which runs after onCreate, loads
			// the belong list.
			bt_belong.setTextColor(Color.rgb(41,153,41));
			// Tapping this text opens C_ImformationActivity.
			mychange.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailViewActivity.this, C_ImformationActivity.class);
					startActivity(intent);
				}
			});

			// Shows a CustomDialog with a single close button; the close listener dismisses
			// whatever dialog mCustomDialog currently refers to, so the field must point at the
			// dialog just shown.
			addgroups.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					OnClickListener leftClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							mCustomDialog.dismiss();
						}
					};

					mCustomDialog = new CustomDialog(DetailViewActivity.this, "소속 신청", "[소속명/로고/홈페이지 주소 및 어플 주소]를 보내 주시면 등록하여 드리겠습니다.  help@mail.example", "닫기", leftClickListener);
					mCustomDialog.show();

				}
			});

			// Belong tab: G_Num is set before the download starts, so the result is parsed with
			// the personal header and drawn with the belong layout.
			bt_belong.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						G_Num = 0;
						// Green (41,153,41) marks the selected tab; the other four are reset to
						// dark grey.
						bt_belong.setTextColor(Color.rgb(41,153,41));
						bt_total.setTextColor(Color.rgb(41,41,41));
						bt_school.setTextColor(Color.rgb(41,41,41));
						bt_group.setTextColor(Color.rgb(41,41,41));
						bt_community.setTextColor(Color.rgb(41,41,41));

						// m is the current row count; if getCount throws, m stays 0 and neither
						// loop below runs.
						int m = 0;
						try {
							m = mAdapter.getCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Removing index 0 m times empties every list of length m; with m = 3,
						// each list loses three items.
						for (int i = 0; i < m; i++) {
							mData1.remove(0);
							mData2.remove(0);
							mData3.remove(0);
							mData4.remove(0);
							mData5.remove(0);
							mData6.remove(0);
							mData7.remove(0);
							mData8.remove(0);
							mData9.remove(0);
						}

						// clear() also empties any list longer than mData1, but only when m is
						// greater than 0.
						for (int i = 0; i < m; i++) {
							mData1.clear();
							mData2.clear();
							mData3.clear();
							mData4.clear();
							mData5.clear();
							mData6.clear();
							mData7.clear();
							mData8.clear();
							mData9.clear();
						}
						// Notifying before the fetch makes the old rows disappear at once rather
						// than when the new data arrives.
						mAdapter.notifyDataSetChanged();

						// Only the belong request carries the user's Code; the other categories
						// are requested without it.
						String strUrl = MyServer + "/BokChi/GetList.php?Type=belong&Code="+ ID;
						DownloadTask downloadTask = new DownloadTask();
						downloadTask.execute(strUrl);

					} catch (NotFoundException e) {
						e.printStackTrace();
					}


				}
			});

			// Total tab: G_Num 5 switches getView to the second row layout, which shows individual
			// entries instead of groups.
			bt_total.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						G_Num = 5;
						bt_belong.setTextColor(Color.rgb(41,41,41));
						bt_total.setTextColor(Color.rgb(41,153,41));
						bt_school.setTextColor(Color.rgb(41,41,41));
						bt_group.setTextColor(Color.rgb(41,41,41));
						bt_community.setTextColor(Color.rgb(41,41,41));

						int m = 0;
						try {
							m = mAdapter.getCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
						for (int i = 0; i < m; i++) {
							mData1.remove(0);
							mData2.remove(0);
							mData3.remove(0);
							mData4.remove(0);
							mData5.remove(0);
							mData6.remove(0);
							mData7.remove(0);
							mData8.remove(0);
							mData9.remove(0);
						}

						for (int i = 0; i < m; i++) {
							mData1.clear();
							mData2.clear();
							mData3.clear();
							mData4.clear();
							mData5.clear();
							mData6.clear();
							mData7.clear();
							mData8.clear();
							mData9.clear();
						}
						mAdapter.notifyDataSetChanged();


						// The personal header is not parsed for this type, because onPostExecute
						// reads it only when G_Num is 0.
						String strUrl = MyServer + "/BokChi/GetList.php?Type=total";
						DownloadTask downloadTask = new DownloadTask();
						downloadTask.execute(strUrl);

					} catch (NotFoundException e) {
						e.printStackTrace();
					}


				}
			});

			// School tab, G_Num 1; rows use the group-style layout.
			bt_school.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						G_Num = 1;
						bt_belong.setTextColor(Color.rgb(41,41,41));
						bt_total.setTextColor(Color.rgb(41,41,41));
						bt_school.setTextColor(Color.rgb(41,153,41));
						bt_group.setTextColor(Color.rgb(41,41,41));
						bt_community.setTextColor(Color.rgb(41,41,41));

						int m = 0;
						try {
							m = mAdapter.getCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
						for (int i = 0; i < m; i++) {
							mData1.remove(0);
							mData2.remove(0);
							mData3.remove(0);
							mData4.remove(0);
							mData5.remove(0);
							mData6.remove(0);
							mData7.remove(0);
							mData8.remove(0);
							mData9.remove(0);
						}

						for (int i = 0; i < m; i++) {
							mData1.clear();
							mData2.clear();
							mData3.clear();
							mData4.clear();
							mData5.clear();
							mData6.clear();
							mData7.clear();
							mData8.clear();
							mData9.clear();
						}
						mAdapter.notifyDataSetChanged();


						String strUrl = MyServer + "/BokChi/GetList.php?Type=school";
						DownloadTask downloadTask = new DownloadTask();
						downloadTask.execute(strUrl);

					} catch (NotFoundException e) {
						e.printStackTrace();
					}

				}
			});

			// Group tab, G_Num 2; same layout and columns as school.
			bt_group.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						G_Num = 2;
						bt_belong.setTextColor(Color.rgb(41,41,41));
						bt_total.setTextColor(Color.rgb(41,41,41));
						bt_school.setTextColor(Color.rgb(41,41,41));
						bt_group.setTextColor(Color.rgb(41,153,41));
						bt_community.setTextColor(Color.rgb(41,41,41));


						int m = 0;
						try {
							m = mAdapter.getCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
						for (int i = 0; i < m; i++) {
							mData1.remove(0);
							mData2.remove(0);
							mData3.remove(0);
							mData4.remove(0);
							mData5.remove(0);
							mData6.remove(0);
							mData7.remove(0);
							mData8.remove(0);
							mData9.remove(0);
						}

						for (int i = 0; i < m; i++) {
							mData1.clear();
							mData2.clear();
							mData3.clear();
							mData4.clear();
							mData5.clear();
							mData6.clear();
							mData7.clear();
							mData8.clear();
							mData9.clear();
						}
						mAdapter.notifyDataSetChanged();


						String strUrl = MyServer + "/BokChi/GetList.php?Type=group";
						DownloadTask downloadTask = new DownloadTask();
						downloadTask.execute(strUrl);

					} catch (NotFoundException e) {
						e.printStackTrace();
					}

				}
			});
			// Community tab, G_Num 3; getView has no branch for 3, so it falls into the final
			// else, which draws the same group-style row.
			bt_community.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						G_Num = 3;
						bt_belong.setTextColor(Color.rgb(41,41,41));
						bt_total.setTextColor(Color.rgb(41,41,41));
						bt_school.setTextColor(Color.rgb(41,41,41));
						bt_group.setTextColor(Color.rgb(41,41,41));
						bt_community.setTextColor(Color.rgb(41,153,41));

						int m = 0;
						try {
							m = mAdapter.getCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
						for (int i = 0; i < m; i++) {
							mData1.remove(0);
							mData2.remove(0);
							mData3.remove(0);
							mData4.remove(0);
							mData5.remove(0);
							mData6.remove(0);
							mData7.remove(0);
							mData8.remove(0);
							mData9.remove(0);
						}

						for (int i = 0; i < m; i++) {
							mData1.clear();
							mData2.clear();
							mData3.clear();
							mData4.clear();
							mData5.clear();
							mData6.clear();
							mData7.clear();
							mData8.clear();
							mData9.clear();
						}
						mAdapter.notifyDataSetChanged();


						String strUrl = MyServer + "/BokChi/GetList.php?Type=community";
						DownloadTask downloadTask = new DownloadTask();
						downloadTask.execute(strUrl);

					} catch (NotFoundException e) {
						e.printStackTrace();
					}

				}
			});
			// Opens EachRankingsActivity for the tapped row, passing mData2 and mData6 at that
			// position as the extras "eackgroups" and "D_Num".
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (list != null) {
						Intent intent = new Intent(DetailViewActivity.this, EachRankingsActivity.class);

						String eackgroups = mData2.get(position);
						String dNum = mData6.get(position);

						intent.putExtra("eackgroups", eackgroups);
						intent.putExtra("D_Num", dNum);
						startActivity(intent);
					}
				}
			});

			// Passes the D_Num parsed from the personal header; it remains 0 until a belong
			// response with more than ten header fields has been parsed.
			clickrank.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailViewActivity.this, EachRankingsActivity.class);
					String dNum = D_Num+"";
					intent.putExtra("D_Num", dNum);
					startActivity(intent);


				}
			});

		}

	}


	/**
	 * Fetches one URL off the UI thread and, back on the UI thread, fills the header views and the
	 * nine lists.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected void onPreExecute() {
			// onPreExecute and onPostExecute both run on the UI thread, so comparing against
			// lastDownload picks out the latest request. Tapping school and then group quickly
			// makes the school result arrive as a non-latest task, and it is dropped.
			lastDownload = this;
		}

		@Override
		protected String doInBackground(String... url) {
			try {
				// On any exception the error is only logged and data stays null, which is what
				// gets returned.
				data = Common.downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}

			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if(this != lastDownload) {
				return;
			}
			// A response of exactly "New" sends the user to C_ImformationActivity instead of
			// showing a list.
			if(result.equals("New")){
				Intent intent = new Intent(DetailViewActivity.this, C_ImformationActivity.class);
				startActivity(intent);
			}else{
				if(mAdapter == null){
					mAdapter = new CustomAdapter();
				}
				String[] newdata  = result.split("◆");

				// The header needs at least eleven fields (indices 0 to 10); a shorter header is
				// ignored and the views keep their previous text.
				if(G_Num == 0 && newdata[0] != null && newdata[0].length() >0){
					String[] data1  = newdata[0].split("■");
					if(data1.length > 10){
						myrank.setText("나의 개인순위"+data1[1]+"위");
						myweight.setText(data1[10] + "g");
						mynick.setText(data1[8]);
						mygroup.setText(data1[7] + "내 순위"+data1[0]+"위");
						// The stored number is what clickrank later passes to
						// EachRankingsActivity.
						D_Num = Integer.parseInt(data1[9]);
					}
				}

				if(newdata.length > 1 && newdata[1] != null && newdata[1].length() >0){
					String[] data  = newdata[1].split("▒");
					// Example: a row "a▣b▣c▣d▣e▣f▣g▣h▣i" adds "a" to mData1, and so on through "i"
					// in mData9.
					for(int i=0; i<data.length; i++) {
						String[] sub = data[i].split("▣");
						// Rows with fewer than nine fields are skipped so the nine lists never get
						// out of step; fields past the ninth are ignored.
						if(sub.length < 9){
							continue;
						}
						// Each addItem call notifies the adapter, but all nine appends finish on
						// the UI thread before the list can redraw.
						mAdapter.addItem1(sub[0]);
						mAdapter.addItem2(sub[1]);
						mAdapter.addItem3(sub[2]);
						mAdapter.addItem4(sub[3]);
						mAdapter.addItem5(sub[4]);
						mAdapter.addItem6(sub[5]);
						mAdapter.addItem7(sub[6]);
						mAdapter.addItem8(sub[7]);
						mAdapter.addItem9(sub[8]);
					}


					// The adapter is set again after every non-empty result; when the second
					// segment is empty, the list keeps the adapter that was already cleared before
					// the fetch.
					list.setAdapter(mAdapter);
				}
			}
		}
	}

	/**
	 * Performs the same fetch but applies only the personal header, does so regardless of G_Num,
	 * and does not check lastDownload.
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
			if(!result.equals("New")){
				String[] newdata  = result.split("◆");

				// Header fields are mapped exactly as in DownloadTask: index 1 is the personal
				// rank, 10 the weight, 8 the nickname, 7 and 0 the group and the rank within it,
				// and 9 D_Num.
				if(newdata[0] != null && newdata[0].length() >0){
					String[] data1  = newdata[0].split("■");
					if(data1.length > 10){
						myrank.setText("나의 개인순위"+data1[1]+"위");
						myweight.setText(data1[10] + "g");
						mynick.setText(data1[8]);
						mygroup.setText(data1[7] + "내 순위"+data1[0]+"위");
						D_Num = Integer.parseInt(data1[9]);
					}
				}

			}
		}
	}

	/**
	 * Opens a URL with ACTION_VIEW in the BROWSABLE category; startActivity throws
	 * ActivityNotFoundException if no installed app can handle the address.
	 */
	private void openAddress(String address) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing the component leaves the choice of handling app to the system.
		intent.setComponent(null);
		startActivity(intent);
	}



	/**
	 * Row views looked up once per inflated row and stored in its tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView i_secret;
		WebImageView new_profile;
		LinearLayout tttt_Rank;
		LinearLayout ttttt_Rank;

		WebImageView new_photo;
		TextView text_Rank1,text_Nick,text_S_Participants,text_G_Num,text_Rank,text_Groups1,
		text_Groups,text_S_Weight,text_Address;
		TextView text_TT,text_mynick,text_Weight;
		TextView text_RankMent,text_LikeMent,text_CommentMent;
		WebImageView t_mybokchi1;

	}

	public void ReLoadList(){

	}

	/* 커스텀 어댑터 */
	private class CustomAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public CustomAdapter () {
			try{
				// Any failure is only printed, leaving mInflater null, and getView then cannot
				// inflate rows.
				mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		public void addSeparatorItem(final String item) {
		}

		/**
		 * Each addItemN appends to one column list and refreshes the list.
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
			// The row count comes only from mData1; if another list were shorter, getView's
			// get(pos) on it would throw IndexOutOfBoundsException.
			return mData1.size();
		}

		@Override
		public Object getItem(int position) {
			return mData1.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable identity, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when the ListView has no recycled view to offer;
			// otherwise the holder is taken from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bcrank_item, null);
				holder.tttt_Rank = (LinearLayout)convertView.findViewById(R.id.tttt_Rank);
				holder.ttttt_Rank = (LinearLayout)convertView.findViewById(R.id.ttttt_Rank);
				holder.text_Rank = (TextView) convertView.findViewById(R.id.t_Rank);//내순위
				holder.text_Groups = (TextView) convertView.findViewById(R.id.t_Groups);
				holder.text_S_Participants = (TextView) convertView.findViewById(R.id.t_S_Participants);
				holder.text_S_Weight = (TextView) convertView.findViewById(R.id.t_S_Weight);
				holder.text_Address = (TextView) convertView.findViewById(R.id.t_Address);
				holder.text_Rank1 = (TextView) convertView.findViewById(R.id.t_Rank1);//내순위
				holder.new_profile = (WebImageView) convertView.findViewById(R.id.t_mybokchi);
				holder.text_Nick = (TextView) convertView.findViewById(R.id.t_Nick);
				holder.text_Weight = (TextView) convertView.findViewById(R.id.t_Weight);
				holder.text_Groups1 = (TextView) convertView.findViewById(R.id.t_Groups1);
				holder.t_mybokchi1 = (WebImageView) convertView.findViewById(R.id.t_mybokchi1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The branches differ in which container is visible (tttt_Rank for groups, ttttt_Rank
			// for individual entries) and in which columns fill it.
			if(G_Num == 0){
				holder.tttt_Rank.setVisibility(View.VISIBLE);
				holder.ttttt_Rank.setVisibility(View.GONE);

				// rank is the 1-based position in the list, so the row order from the server is
				// the ranking; ranks 1, 2 and 3 are coloured gold, silver and bronze, and all
				// other ranks black.
				int rank = pos+1;
				holder.text_Rank.setText(rank +"");

				String gold = "#DAA520";//금
				String silver = "#C0C0C0";//은
				String black = "#000000";//까만색
				String bronze = "#cd7f32";//동색

				if(rank == 1) {
					holder.text_Rank.setTextColor(Color.parseColor(gold));
				}else if(rank == 2) {
					holder.text_Rank.setTextColor(Color.parseColor(silver));
				}else if(rank == 3) {
					holder.text_Rank.setTextColor(Color.parseColor(bronze));
				}else {
					holder.text_Rank.setTextColor(Color.parseColor(black));
				}

				// Group-style columns: mData2 is the name, mData5 the weight with a "g" suffix,
				// mData4 the count with a "명" suffix, and mData6 the image file name under GImage.
				holder.text_Groups.setText(mData2.get(pos));
				holder.text_S_Weight.setText(mData5.get(pos) +"g");
				holder.text_S_Participants.setText(mData4.get(pos) +"명");
				holder.new_profile.setImageUrl(MyServer + "/BokChi/GImage/"+mData6.get(pos)+".png");

				// The listener is set again on every bind because rows are recycled; it captures
				// this pos, so a tap always reads the row currently shown.
				holder.text_Address.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("1", "cis=="+mData7.get(pos));
						// A value of "0" in mData7 means there is no link, so a request dialog is
						// shown; any other value is opened as a web address.
						if(mData7.get(pos).equals("0")) {
							OnClickListener leftClickListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									mCustomDialog.dismiss();
								}
							};
							mCustomDialog = new CustomDialog(DetailViewActivity.this, "바로가기 신청", "[소속명/로고/홈페이지 주소 및 어플 주소]를 보내 주시면 등록하여 드리겠습니다.  help@mail.example", "닫기", leftClickListener);
							mCustomDialog.show();
						}else {
							openAddress(mData7.get(pos));
						}
					}
				});

			}else if(G_Num == 5){
				holder.tttt_Rank.setVisibility(View.GONE);
				holder.ttttt_Rank.setVisibility(View.VISIBLE);
				int rank = pos+1;
				holder.text_Rank1.setText(rank +"");

				String gold = "#DAA520";//금
				String silver = "#C0C0C0";//은
				String black = "#000000";//까만색
				String bronze = "#cd7f32";//동색

				if(rank == 1) {
					holder.text_Rank1.setTextColor(Color.parseColor(gold));
				}else if(rank == 2) {
					holder.text_Rank1.setTextColor(Color.parseColor(silver));
				}else if(rank == 3) {
					holder.text_Rank1.setTextColor(Color.parseColor(bronze));
				}else {
					holder.text_Rank1.setTextColor(Color.parseColor(black));
				}

				holder.t_mybokchi1.setImageUrl(MyServer + "/BokChi/Profile/"+mData1.get(pos)+".png");
				holder.text_Nick.setText(mData7.get(pos));
				holder.text_Weight.setText(mData9.get(pos) +"g");
				holder.text_Groups1.setText(mData8.get(pos));

			}else if(G_Num == 1){
				holder.tttt_Rank.setVisibility(View.VISIBLE);
				holder.ttttt_Rank.setVisibility(View.GONE);

				int rank = pos+1;
				holder.text_Rank.setText(rank +"");

				String gold = "#DAA520";//금
				String silver = "#C0C0C0";//은
				String black = "#000000";//까만색
				String bronze = "#cd7f32";//동색

				if(rank == 1) {
					holder.text_Rank.setTextColor(Color.parseColor(gold));
				}else if(rank == 2) {
					holder.text_Rank.setTextColor(Color.parseColor(silver));
				}else if(rank == 3) {
					holder.text_Rank.setTextColor(Color.parseColor(bronze));
				}else {
					holder.text_Rank.setTextColor(Color.parseColor(black));
				}

				holder.text_Groups.setText(mData2.get(pos));
				holder.text_S_Weight.setText(mData5.get(pos) +"g");
				holder.new_profile.setImageUrl(MyServer + "/BokChi/GImage/"+mData6.get(pos)+".png");
				holder.text_S_Participants.setText(mData4.get(pos) +"명");
				holder.text_Address.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("1", "cis=="+mData7.get(pos));
						if(mData7.get(pos).equals("0")) {
							OnClickListener leftClickListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									mCustomDialog.dismiss();
								}
							};
							mCustomDialog = new CustomDialog(DetailViewActivity.this, "바로가기 신청", "[소속명/로고/홈페이지 주소 및 어플 주소]를 보내 주시면 등록하여 드리겠습니다.  help@mail.example", "닫기", leftClickListener);
							mCustomDialog.show();
						}else {
							openAddress(mData7.get(pos));
						}
					}
				});

			}else if(G_Num == 2){
				holder.tttt_Rank.setVisibility(View.VISIBLE);
				holder.ttttt_Rank.setVisibility(View.GONE);
				int rank = pos+1;
				holder.text_Rank.setText(rank +"");

				String gold = "#DAA520";//금
				String silver = "#C0C0C0";//은
				String black = "#000000";//까만색
				String bronze = "#cd7f32";//동색

				if(rank == 1) {
					holder.text_Rank.setTextColor(Color.parseColor(gold));
				}else if(rank == 2) {
					holder.text_Rank.setTextColor(Color.parseColor(silver));
				}else if(rank == 3) {
					holder.text_Rank.setTextColor(Color.parseColor(bronze));
				}else {
					holder.text_Rank.setTextColor(Color.parseColor(black));
				}

				holder.text_Groups.setText(mData2.get(pos));
				holder.text_S_Weight.setText(mData5.get(pos) +"g");
				holder.text_S_Participants.setText(mData4.get(pos) +"명");
				holder.new_profile.setImageUrl(MyServer + "/BokChi/GImage/"+mData6.get(pos)+".png");

				holder.text_Address.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("1", "cis=="+mData7.get(pos));
						if(mData7.get(pos).equals("0")) {
							OnClickListener leftClickListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									mCustomDialog.dismiss();
								}
							};
							mCustomDialog = new CustomDialog(DetailViewActivity.this, "바로가기 신청", "[소속명/로고/홈페이지 주소 및 어플 주소]를 보내 주시면 등록하여 드리겠습니다.  help@mail.example", "닫기", leftClickListener);
							mCustomDialog.show();
						}else {
							openAddress(mData7.get(pos));
						}
					}
				});

			}else{
				holder.tttt_Rank.setVisibility(View.VISIBLE);
				holder.ttttt_Rank.setVisibility(View.GONE);

				int rank = pos+1;
				holder.text_Rank.setText(rank +"");

				String gold = "#DAA520";//금
				String silver = "#C0C0C0";//은
				String black = "#000000";//까만색
				String bronze = "#cd7f32";//동색

				if(rank == 1) {
					holder.text_Rank.setTextColor(Color.parseColor(gold));
				}else if(rank == 2) {
					holder.text_Rank.setTextColor(Color.parseColor(silver));
				}else if(rank == 3) {
					holder.text_Rank.setTextColor(Color.parseColor(bronze));
				}else {
					holder.text_Rank.setTextColor(Color.parseColor(black));
				}

				holder.text_Groups.setText(mData2.get(pos));
				holder.text_S_Weight.setText(mData5.get(pos) +"g");

				holder.new_profile.setImageUrl(MyServer + "/BokChi/GImage/"+mData6.get(pos)+".png");
				holder.text_S_Participants.setText(mData4.get(pos) +"명");

				holder.text_Address.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("1", "cis=="+mData7.get(pos));
						if(mData7.get(pos).equals("0")) {
							OnClickListener leftClickListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									mCustomDialog.dismiss();
								}
							};
							mCustomDialog = new CustomDialog(DetailViewActivity.this, "바로가기 신청", "[소속명/로고/홈페이지 주소 및 어플 주소]를 보내 주시면 등록하여 드리겠습니다.  help@mail.example", "닫기", leftClickListener);
							mCustomDialog.show();
						}else {
							openAddress(mData7.get(pos));
						}
					}
				});
			}

			return convertView;
		}
	}



	/**
	 * Runs after onCreate and again each time the user returns, always resetting to the belong
	 * category and fetching it again.
	 */
	@Override
	public void onResume() {
		ID = sqlite.SelectStringQuery(db, "select Code from NewData");
		if(ID.length() > 0){
			int m = 0;
			try {
				// mAdapter is still null if ID was empty during onCreate; getCount then throws,
				// the exception is caught, and m stays 0.
				m = mAdapter.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (int i = 0; i < m; i++) {
				mData1.remove(0);
				mData2.remove(0);
				mData3.remove(0);
				mData4.remove(0);
				mData5.remove(0);
				mData6.remove(0);
				mData7.remove(0);
				mData8.remove(0);
				mData9.remove(0);
			}

			for (int i = 0; i < m; i++) {
				mData1.clear();
				mData2.clear();
				mData3.clear();
				mData4.clear();
				mData5.clear();
				mData6.clear();
				mData7.clear();
				mData8.clear();
				mData9.clear();
			}
			if (mAdapter != null) mAdapter.notifyDataSetChanged();

			// The user's own profile image is loaded from the Profile folder on the server, using
			// the stored code as the file name.
			String q = MyServer + "/BokChi/Profile/"+ID+".png";
			mybokchi.setImageUrl(q);

			// G_Num is reset before the fetch so the response updates the personal header.
			G_Num = 0;
			String strUrl = MyServer + "/BokChi/GetList.php?Type=belong&Code="+ID;
			Log.d("1",strUrl);
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.execute(strUrl);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes the handle opened in onCreate; onResume uses it, so it must stay open for the
		// activity's whole life.
		db.close();
		super.onDestroy();
	}


	/**
	 * Abstract scroll listener that tracks page numbers and calls onLoadMore when the user nears
	 * the end of the list; a subclass supplies the loading.
	 */
	public abstract class EndlessScrollListener implements OnScrollListener {

		// The minimum amount of items to have below your current scroll position
		// before loading more.
		private int visibleThreshold = 10;
		// The current offset index of data you have loaded
		private int currentPage = -1;
		// The total number of items in the dataset after the last load
		private int previousTotalItemCount = 0;
		// True if we are still waiting for the last set of data to load.
		private boolean loading = true;
		// Sets the starting page index
		private int startingPageIndex = 0;

		/**
		 * Keeps the defaults: threshold 10, currentPage -1 and startingPageIndex 0, so the first
		 * completed load moves the page to 0, and a later reset sets it to 0.
		 */
		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		/**
		 * Setting currentPage to startPage means the first completed load reports startPage + 1.
		 */
		public EndlessScrollListener(int visibleThreshold, int startPage) {
			this.visibleThreshold = visibleThreshold;
			this.startingPageIndex = startPage;
			this.currentPage = startPage;
		}

		// This happens many times a second during a scroll, so be wary of the code you place here.
		// We are given a few useful parameters to help us work out if we need to load some more data,
		// but first we check if we are waiting for the previous load to finish.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// If the total item count shrank, assume the list is invalidated
			// and should be reset back to initial state
			if (totalItemCount < previousTotalItemCount) {
				// The list shrank, for example when the data was cleared, so page counting starts
				// over from startingPageIndex.
				this.currentPage = this.startingPageIndex;
				this.previousTotalItemCount = totalItemCount;
				// With an empty list, the next non-zero count is treated as the end of a load.
				if (totalItemCount == 0) {
					this.loading = true;
				}
			}
			// If it’s still loading, we check to see if the dataset count has
			// changed, if so we conclude it has finished loading and update the current page
			// number and total item count.
			if (loading && (totalItemCount > previousTotalItemCount)) {
				loading = false;
				previousTotalItemCount = totalItemCount;
				currentPage++;
			}
			// If it isn’t currently loading, we check to see if we have breached
			// the visibleThreshold and need to reload more data.
			// If we do need to reload some more data, we execute onLoadMore to fetch the data.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// Example: 30 items with 8 visible and a threshold of 10 trigger this once
				// firstVisibleItem reaches 12, because 30 - 8 = 22 <= 12 + 10. loading then blocks
				// repeat calls until totalItemCount grows.
				onLoadMore(currentPage + 1, totalItemCount);
				loading = true;
			}
		}
		// Defines the process for actually loading more data based on page
		public abstract void onLoadMore(int page, int totalItemsCount);
		/**
		 * Nothing happens on scroll state changes; all the logic is in onScroll.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

}
