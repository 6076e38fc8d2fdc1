/*
 * Shows the recordings stored in record_table of the SQLite file f held by MTEngine's shared
 * object, and lets the user replay, delete, search and sort them. Every read clears the shared
 * list mRecordInfos, refills it from a query and notifies the adapter, which holds that same list,
 * so a row's position is its index there. Clicks pass that index to ReplayVideoPlayer through the
 * shared object; long clicks delete a row and its files. A media receiver registered in onCreate
 * and removed in onDestroy opens or closes the database and sets isSdcard, which gates the menu
 * reads; app listeners run from onResume to onPause.
 */
package com.obvofen.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilelin.MeoTune4X.R;
import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.util.SDCardSizeUtil;

import java.io.File;
import java.io.IOException;

public class RecordListView extends Activity {

	/**
	 * Same schema as the helper's, but with "if not exists", so running it on every onCreate
	 * leaves existing rows in place.
	 */
	private static final String CreateTable = "create table if not exists record_table" +
			"(recordfileName varchar(40),channelName varchar(40)," +
			"recordTime int,programName varchar(40),prePlayTime int,startTime varchar(40));";
	private ListView mRecordListView;
	private RecordListAdapter adapter;
	private View recSearEditTextView;
	private PopupWindow recSearchEditTextViewer = null;
	private EditText recEditText;
	private Button recSearchBtn;
	/**
	 * Columns searched, in order; columns[0] is also used to skip rows already matched by the
	 * first query.
	 */
	private final String[] columns={"channelName","programName"};
	/**
	 * ORDER BY clauses picked by the index of the sort dialog choice, so entry i must match the
	 * i-th label built in onMenuItemSelected. The chosen text is pasted into SQL, so only these
	 * fixed strings may reach it.
	 */
	private final String[] items={"recordfileName asc","recordfileName desc",
							      "channelName asc", "channelName desc",
							      "programName asc", "programName desc"};
	/**
	 * True while the card is usable; set in onCreate from SDCardSizeUtil and switched by
	 * broadcastRec. Menu, search and sort reads do nothing while it is false.
	 */
	boolean isSdcard;
	private TextView reclist_title;
	private RelativeLayout recordtext;
	private BroadCastListener uiEventListener;
	private BroadCastListener deviceInfoListener;

	/**
	 * Kept so that a new battery event does not stack a second alert over one still showing.
	 */
	private AlertDialog lowBatteryDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordlist);
		
		ActivityArrayList.EXIT.add(this);
		
		mRecordListView=(ListView)findViewById(R.id.recordlist);
		reclist_title=(TextView)findViewById(R.id.reclist_title);
		recordtext=(RelativeLayout )findViewById(R.id.recordtext);
		
		// SDK is a version string parsed to a number; from Honeycomb on the action bar carries the
		// title, so the layout's own title row and text are hidden.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setTitle(R.string.record_recordlist);
			reclist_title.setVisibility(View.GONE);
			recordtext.setVisibility(View.GONE);
		}
		
		// The directory and file f must exist before the database is opened on f; a failed
		// createNewFile is only printed.
		if (!MTEngine.sharedObject().path.exists())
			MTEngine.sharedObject().path.mkdirs();
		
		if (!MTEngine.sharedObject().f.exists()) {
			try {
				MTEngine.sharedObject().f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		isSdcard = SDCardSizeUtil.checkSDCard();
		
		if(isSdcard)
		{
			// The helper is built here, but the db used everywhere else is opened directly on file
			// f, unless it is open already. The helper's own database is never opened in this class.
			MTEngine.sharedObject().databaseHelper = new MyDataBaseAdapter(this, "RECORDDATABASE", null, 1);
			// The db lives in the shared object, so a connection left open by an earlier instance
			// is reused rather than opened twice.
			if (MTEngine.sharedObject().db == null || !MTEngine.sharedObject().db.isOpen())
				MTEngine.sharedObject().db = SQLiteDatabase.openOrCreateDatabase(MTEngine.sharedObject().f, null);
			// Makes sure the table exists in file f, which may be newly created and empty.
			MTEngine.sharedObject().db.execSQL(CreateTable);
			// Fills the shared list before the adapter exists; DataBaseParse skips the notify
			// while adapter is null.
			DataBaseParse();
		}
		
		// The adapter gets the shared list itself, so clearing and refilling it in the DataBase
		// methods is what changes the rows shown.
		adapter=new RecordListAdapter(MTEngine.sharedObject().mRecordInfos,this);
		mRecordListView.setAdapter(adapter);
		// Without a mounted card the list is hidden and the title shows the no-card text.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mRecordListView.setVisibility(View.INVISIBLE);
			reclist_title.setText(R.string.record_nosdcard);
		}
		mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent=new Intent(RecordListView.this,ReplayVideoPlayer.class);
				Bundle extras=new Bundle();
				// The id equals the position, so this is the clicked entry's index in the shared
				// list; the extras Bundle stays empty.
				MTEngine.sharedObject().playing_rec_idx=(int)id;
				intent.putExtras(extras);
				startActivity(intent);
				
			}
			
		});
		
		mRecordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, final long id) {

				new AlertDialog.Builder(RecordListView.this).setMessage(getResources().getString(R.string.record_delete_text))
				.setPositiveButton(getResources().getString(R.string.buider_positiveButton_text),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    
					// The file name is read before the entry is removed, as the same index is used
					// for both.
					String recordfileName=MTEngine.sharedObject().mRecordInfos.get((int)id).getRecordfileName();							
						String item = "recordfileName=?";
						String[] value = new String[] {String.valueOf(recordfileName)};
						Toast t=Toast.makeText(getApplicationContext(),getResources().getString(R.string.record_delete_success),Toast.LENGTH_LONG);
						t.setGravity(Gravity.BOTTOM, 0, 0);
						t.show();
						// Every table row with this file name is deleted, while only the clicked
						// entry leaves the list.
						MTEngine.sharedObject().db.delete("record_table", item, value);
						MTEngine.sharedObject().mRecordInfos.remove((int)id);
											
						// Recording files sit in the external storage root as name.tse and
						// name.idx; both are removed along with the row.
						File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+recordfileName+".tse");
						if(file!=null)file.delete();
						String fullName=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+recordfileName+".idx";
						File file_idx=new File(fullName);
						if (file_idx.isFile()&&file_idx.exists()){
					 		file_idx.delete();}
						
						// Redraws after the shared list lost the entry.
						adapter.notifyDataSetChanged();
						}
				})
				.setNegativeButton(getResources().getString(R.string.buider_NegativeButton_text), new DialogInterface.OnClickListener() {
                             @Override
                              public void onClick(DialogInterface dialog,
                     				int which) {
                                    dialog.cancel();
                                        }                                       	
                                    	})
                   .show();
					// The long click is consumed, so lifting the finger opens no replay.
					return true;

			}  	
	});
		
		// Listen for SD card mount and unmount events, from here until onDestroy
		IntentFilter intentFilter = new IntentFilter( Intent.ACTION_MEDIA_MOUNTED );
		// Media broadcasts carry a file: URI, so the filter must name the "file" scheme or none of
		// these actions would match.
		intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
		intentFilter.addAction( Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction( Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction( Intent.ACTION_MEDIA_EJECT);
		intentFilter.addDataScheme( "file" );
		registerReceiver( broadcastRec, intentFilter );
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Both listeners are made and registered on each resume and removed in onPause, so their
		// dialogs appear only while this screen is in front.
		uiEventListener = new BroadCastListener(){	
			public void doThings(android.os.Bundle b) {				
				onUIEventListener(b);
			}	
		};		
		// UI events go to onUIEventListener, which acts only on a lost connection.
		MyAPP.Register(uiEventListener,Macro.BROCAST_UIEVENT);
		
		deviceInfoListener = new BroadCastListener(){	
			public void doThings(android.os.Bundle b) {				
				OnDeviceInfoListener(b);
			}	
		};		
		// Device info events go to OnDeviceInfoListener, which reads the battery level.
		MyAPP.Register(deviceInfoListener,Macro.BROADCAST_DEVICEINFO);
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();	
		MyAPP.unRegister(uiEventListener);
		MyAPP.unRegister(deviceInfoListener);

	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();	
		// Only the media receiver is removed here; the shared database stays open.
		Log.e("","ondestroy");
		if(broadcastRec!=null)
		unregisterReceiver(broadcastRec);
	}

	 /**
	  * Loads every row of record_table into the shared list in table order, reading columns by
	  * name so their order in the table does not matter.
	  */
	 private void DataBaseParse(){
		   
			RecordInfo mRecordInfo;
		    Cursor mCursor=MTEngine.sharedObject().db.rawQuery("select * from record_table", 
		    		                          null);  
		    MTEngine.sharedObject().mRecordInfos.clear();
			if(mCursor!=null) {
				
				// moveToFirst is false for an empty table, which leaves the cleared list empty.
				if(mCursor.moveToFirst()){
		            do {
		    	        mRecordInfo=new RecordInfo();
		    	        mRecordInfo.setChannelName(mCursor.getString(mCursor.getColumnIndex("channelName")));
		    	        mRecordInfo.setRecordfileName(mCursor.getString(mCursor.getColumnIndex("recordfileName")));
		    	        mRecordInfo.setProgramName(mCursor.getString(mCursor.getColumnIndex("programName")));
		    	        mRecordInfo.setRecordTime(mCursor.getInt(mCursor.getColumnIndex("recordTime")));
		    	        mRecordInfo.setPrePlayTime(mCursor.getInt(mCursor.getColumnIndex("prePlayTime")));
		    	        mRecordInfo.setStartTime(mCursor.getString(mCursor.getColumnIndex("startTime")));
		    	        MTEngine.sharedObject().mRecordInfos.add(mRecordInfo);
		            }while(mCursor.moveToNext());
		    	}
	        }
			mCursor.close();
			// Null during onCreate, since the adapter is built after this first load.
			if(adapter!=null)adapter.notifyDataSetChanged();
		    
		  }
	 
	    @Override
        public boolean onCreateOptionsMenu(Menu menu) {

            MenuInflater inflater = getMenuInflater();
            // From Honeycomb on, search is a SearchView that filters as the user types; older
            // versions get a Search item at Menu.FIRST that opens the popup. Sort (FIRST+1) and
            // Show all (FIRST+2) are added in both cases.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
            	inflater.inflate(R.menu.rec_main, menu);
            	SearchView searchView = (SearchView) menu.findItem(R.id.rec_search).getActionView();
            	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Filtering already happens on each text change, so submit adds nothing.
						return false;
					}
					@Override
					public boolean onQueryTextChange(String newText) {
						// Clearing the query text restores the full list. Without the card nothing
						// is read.
						if (!isSdcard) {
							return false;
						}
						if (!newText.equals("")) {
							DataBaseSearch(newText);
						} else {
							DataBaseAll();
						}
						return false;
					}
            	});
            }
            else menu.add(Menu.NONE, Menu.FIRST, 1, R.string.record_search);            
            menu.add(Menu.NONE, Menu.FIRST+1, 2, R.string.record_sort);
            menu.add(Menu.NONE, Menu.FIRST+2, 3, R.string.record_all);
      
           return super.onCreateOptionsMenu(menu);
        }
	    
	    @Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			// Both the action bar search item and the older Menu.FIRST item lead to the search
			// popup.
			if (item.getItemId()==R.id.rec_search || item.getItemId()==Menu.FIRST) {
				if(isSdcard)
				InitialRecSearchPop();
			} 
			else if (item.getItemId()==Menu.FIRST+1) {
				// Label order must follow items, since the chosen index is passed straight to
				// DataBaseTypeOfSort.
				String[] sortType = new String[]{getResources().getString(R.string.record_startasc),getResources().getString(R.string.record_startdesc),
						getResources().getString(R.string.record_channasc),getResources().getString(R.string.record_channdesc),
						getResources().getString(R.string.record_progasc), getResources().getString(R.string.record_progdesc)};
				new AlertDialog.Builder(RecordListView.this)
						.setTitle(getResources().getString(R.string.record_sorttype))
						.setSingleChoiceItems(sortType, MTEngine.sharedObject().hasSelected,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
									// The list is re-sorted on each tap; the button only closes
									// the dialog.
									if(isSdcard)
									DataBaseTypeOfSort(which);
									MTEngine.sharedObject().hasSelected = which;
							}
						})
						.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
			else if(item.getItemId()==Menu.FIRST+2) {
				if(isSdcard)
				DataBaseAll();
			}
			return super.onMenuItemSelected(featureId, item);
		}
        
    @Override
    public boolean onSearchRequested(){
    	
    	return super.onSearchRequested();
    }
	    
		private void InitialRecSearchPop(){
			 
			recSearEditTextView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recsearchview, null);
			Display display = getWindowManager().getDefaultDisplay();
			// Screen-wide popup 300 pixels tall, focusable so the EditText can take the keyboard.
			recSearchEditTextViewer = new PopupWindow(findViewById(R.id.recordlist), display.getWidth(), 300, true);
			recSearchEditTextViewer.setFocusable(true);
			// A background drawable is needed for a touch outside to dismiss the popup.
			recSearchEditTextViewer.setBackgroundDrawable(new BitmapDrawable());
			recSearchEditTextViewer.setContentView(recSearEditTextView);
			recEditText=(EditText)recSearEditTextView.findViewById(R.id.record_edittext);
			recSearchBtn=(Button)recSearEditTextView.findViewById(R.id.record_searchbtn);
			
			recSearchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recSearchEditTextViewer.dismiss();
					// The text is trimmed; an empty string gives the pattern "%%", which matches
					// every non-null value.
					String searchStr=recEditText.getText().toString().trim();
					DataBaseSearch(searchStr);
				}
			});
		     
			recSearchEditTextViewer.setFocusable(true);
			recSearchEditTextViewer.showAtLocation((View) findViewById(R.id.recordlist), Gravity.TOP, 0, 0);
		
		}
		
		 /**
		  * Same load as DataBaseParse, used to leave a search or sort; the adapter is notified
		  * without a null check, as it exists by the time the menu is used.
		  */
		 private void DataBaseAll(){
			   
				RecordInfo mRecordInfo;
				
			    Cursor mCursor=MTEngine.sharedObject().db.rawQuery("select * from record_table ", 
			    		                          null);
			    MTEngine.sharedObject().mRecordInfos.clear();
				if(mCursor!=null) {
					if(mCursor.moveToFirst())
			            do {
			    	        mRecordInfo=new RecordInfo();
			    	        mRecordInfo.setChannelName(mCursor.getString(mCursor.getColumnIndex("channelName")));
			    	        mRecordInfo.setRecordfileName(mCursor.getString(mCursor.getColumnIndex("recordfileName")));
			    	        mRecordInfo.setProgramName(mCursor.getString(mCursor.getColumnIndex("programName")));
			    	        mRecordInfo.setRecordTime(mCursor.getInt(mCursor.getColumnIndex("recordTime")));
			    	        mRecordInfo.setPrePlayTime(mCursor.getInt(mCursor.getColumnIndex("prePlayTime")));
			    	        mRecordInfo.setStartTime(mCursor.getString(mCursor.getColumnIndex("startTime")));
			    	        MTEngine.sharedObject().mRecordInfos.add(mRecordInfo);
			            }while(mCursor.moveToNext());
		        }
				mCursor.close();
				adapter.notifyDataSetChanged();   
			  }
		 
		 /**
		  * type is the dialog index, 0 to 5; for 3 the query is "select * from record_table order
		  * by channelName desc".
		  */
		 private void DataBaseTypeOfSort(int type){
			 
			    RecordInfo mRecordInfo;

				// The ORDER BY text comes only from items, never from user input.
				Cursor mCursor=MTEngine.sharedObject().db.rawQuery("select * from record_table order by "+ 
	                          items[type], null);
				MTEngine.sharedObject().mRecordInfos.clear();
				if(mCursor!=null){
					if(mCursor.moveToFirst()){
				        do {
				    	   mRecordInfo=new RecordInfo();
					       mRecordInfo.setChannelName(mCursor.getString(mCursor.getColumnIndex("channelName")));
					       mRecordInfo.setRecordfileName(mCursor.getString(mCursor.getColumnIndex("recordfileName")));
					       mRecordInfo.setProgramName(mCursor.getString(mCursor.getColumnIndex("programName")));
					       mRecordInfo.setRecordTime(mCursor.getInt(mCursor.getColumnIndex("recordTime")));
					       mRecordInfo.setPrePlayTime(mCursor.getInt(mCursor.getColumnIndex("prePlayTime")));
					       mRecordInfo.setStartTime(mCursor.getString(mCursor.getColumnIndex("startTime")));
					       MTEngine.sharedObject().mRecordInfos.add(mRecordInfo);
				            } while(mCursor.moveToNext());
			           }
	             }
				mCursor.close();
				adapter.notifyDataSetChanged();
			  }
		 
	 	 /**
	 	  * Runs one LIKE query per column and appends the results, channel matches first, then
	 	  * program-only matches.
	 	  */
	 	 private void DataBaseSearch(String SearchStr){
	 		 RecordInfo mRecordInfo;
	 		 MTEngine.sharedObject().mRecordInfos.clear();
             // ?1 is a numbered parameter, so the one argument fills both places; for "news" it is
             // "%news%". SQLite LIKE ignores ASCII case.
             for(int i=0;i<columns.length;i++){
   	          // A row that an earlier column matched is not listed again.
   	          Cursor mCursor=MTEngine.sharedObject().db.rawQuery("select * from record_table" + 
   	                                       " where " +columns[i]+ " like ?1" + (i > 0 ? " and " + columns[0] + " not like ?1" : ""), new String[] {"%"+SearchStr+"%"});
   	      if(mCursor!=null){
   			if(mCursor.moveToFirst())
               do {
    	        mRecordInfo=new RecordInfo();
    	        mRecordInfo.setChannelName(mCursor.getString(mCursor.getColumnIndex("channelName")));
    	        mRecordInfo.setRecordfileName(mCursor.getString(mCursor.getColumnIndex("recordfileName")));
    	        mRecordInfo.setProgramName(mCursor.getString(mCursor.getColumnIndex("programName")));
    	        mRecordInfo.setRecordTime(mCursor.getInt(mCursor.getColumnIndex("recordTime")));
    	        mRecordInfo.setPrePlayTime(mCursor.getInt(mCursor.getColumnIndex("prePlayTime")));
    	        mRecordInfo.setStartTime(mCursor.getString(mCursor.getColumnIndex("startTime")));
    	        MTEngine.sharedObject().mRecordInfos.add(mRecordInfo);
               }while(mCursor.moveToNext());
            }
   	      // Each cursor is closed before the next column's query opens one.
   	      mCursor.close();
           }
             adapter.notifyDataSetChanged();
		 }
	 	 
	 	    /**
	 	     * Acts only on UIEVENT_CONN_LOST; every such event builds and shows a new alert. The
	 	     * button's handler is empty, since the dialog closes by itself on a button press.
	 	     */
	 	    private void onUIEventListener(Bundle b) {
	 	    	// The key listener swallows every key, including Back, but select and enter, which
	 	    	// press the button, so only the button closes the dialog.
	 	    	if(b.getInt("EventID")==Macro.UIEVENT_CONN_LOST){
	 				new AlertDialog
		 			.Builder(RecordListView.this)
		 			.setTitle(R.string.app_name)
		 			.setIcon(R.drawable.alert)
		 			.setMessage(R.string.record_wifilost_alert)
		 			.setPositiveButton(R.string.buider_positiveButton_text,new DialogInterface.OnClickListener() {
		 				public void onClick(DialogInterface dialog,int whichButton) {
		 					
		 				}
		 			})
		 			.setOnKeyListener(new DialogInterface.OnKeyListener() {
		 				public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
		 					return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
		 				}
		 			}).show();
		 	    	}
		 		}

		 		/**
		 		 * Reads the level from the "battery" key of the device info bundle.
		 		 */
		 		private void OnDeviceInfoListener(Bundle b) {
		 			int batteryLevel = b.getInt("battery");
		 			// Alerts only for levels 3–9, when the alert isn't up already.
		 			if(batteryLevel < 10 && batteryLevel > 2 && (lowBatteryDialog == null || !lowBatteryDialog.isShowing())) {
		 				// The dialog is kept so the isShowing check above can see it on the next
		 				// event.
		 				lowBatteryDialog = new AlertDialog
		 				.Builder(RecordListView.this)
		 				.setTitle(R.string.app_name)
		 				.setIcon(R.drawable.alert)
		 				.setMessage(R.string.low_battery)
		 				.setPositiveButton(R.string.buider_positiveButton_text,new DialogInterface.OnClickListener() {
		 					public void onClick(DialogInterface dialog,int whichButton) {

		 					}
		 				})
		 				.setOnKeyListener(new DialogInterface.OnKeyListener() {
		 					public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
		 						return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
		 					}
		 				}).show();
		 			}
		 		}
	 	 
	 private final BroadcastReceiver broadcastRec = new BroadcastReceiver()
	    {
		  @Override
		  public void onReceive(Context context, Intent intent)
		  {
			   // Show or hide the list when the SD card is mounted or unmounted
			   Log.e("action",intent.getAction()+"");
			   if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
			   {

				   // Reopens the shared database on f so the menu reads work again; the list is
				   // made visible and the no-card text cleared.
				   MTEngine.sharedObject().db = SQLiteDatabase.openOrCreateDatabase(MTEngine.sharedObject().f, null);
				   isSdcard = true;
				   mRecordListView.setVisibility(View.VISIBLE);
				   reclist_title.setText("");
			   }
			   else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)){

				   mRecordListView.setVisibility(View.INVISIBLE);
				   reclist_title.setText(R.string.record_nosdcard);
				   // db stays closed, and the menus and search idle, until the card is mounted again.
				   isSdcard = false;
				   MTEngine.sharedObject().db.close();
			   }
		  }
	    };

}
