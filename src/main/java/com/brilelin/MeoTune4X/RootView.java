/*
 * Runs the tuner's main screen: it prepares the native engine, copies a system font into app
 * storage for it, turns on Wi-Fi and then either connects to the device or asks for Wi-Fi
 * settings, while a start dialog that cannot be cancelled stays up until the connection is made.
 * The channel list shows the shared MTEngine.sharedObject().mChInfos list, which is filled from a
 * saved service file, from a region preset file, or live during a search over freqtabl. Engine
 * progress arrives as Bundles through two BroadCastListeners that are registered in onResume and
 * removed in onPause. onUIEventListener routes those events to the connect, idle and search
 * handlers, which update the dialogs and the list. Each way out goes through a dialog or menu item
 * that calls UnInitialize on the engine.
 */
package com.brilelin.MeoTune4X;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.preset.RegionListView;
import com.obvofen.record.RecordListView;
import com.obvofen.util.AcquireSystemInfo;
import com.obvofen.util.Convert;
import com.obvofen.wifimanager.WifiManagement;
import com.obvofen.xml.MyContentHandler;
import com.obvofen.xml.RegionClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RootView extends Activity {

    private BroadCastListener uiEventListener;
    private BroadCastListener deviceInfoListener;
    private TextView initView,initTxtView;
    private ProgressDialog searchProDialog;
    private Button presetBtn, scanBtn;
    private ListView chLstView;
    private ChannelListAdapter chAdapter;
    private AlertDialog.Builder exitBd,wifiAlertBd;
    private Dialog setlocationDialog;
    private View startview,headerView;
    private  final static String TAG="rootview";
    private TextView prestTitle;
    /**
     * Parsed again from prelist.xml each time the region screen is opened from the preset button
     * or the region menu item.
     */
    public static ArrayList<RegionClass> RegionList;
    /**
     * Maps each frequency in freqtabl to its index. It is filled at the end of onCreate, so
     * 473143000 maps to 0 and 479143000 to 1.
     */
    public static HashMap<Integer,Integer> freindex=new HashMap<Integer, Integer>();
    private String verName;
    private Dialog aboutDlg;
    private AlertDialog lowBatteryDialog;
    private ProgressBar connDevice;
    /**
     * Search frequencies in Hz, 6 MHz apart from 473143000 to 767143000, 50 entries. The handlers
     * turn an entry into a channel number with (freq-473143000)/6000000+13.
     */
    private int[] freqtabl=new int[]{473143000,479143000,485143000,491143000,497143000,503143000,509143000,515143000,521143000,
    		527143000,533143000,539143000,545143000,551143000,557143000,563143000,569143000,575143000,581143000,587143000,
    		593143000,599143000,605143000,611143000,617143000,623143000,629143000,635143000,641143000,647143000,653143000,
    		659143000,665143000,671143000,677143000,683143000,689143000,695143000,701143000,707143000,713143000,719143000,
    		725143000,731143000,737143000,743143000,749143000,755143000,761143000,767143000};
    /**
     * Bandwidth values passed to PHStartSearch alongside freqtabl. The count given is
     * freqtabl.length.
     */
    private int[] bwl=new int[]{60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60
    ,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60,60};
    /**
     * Counts the frequencies tuned in the current search. It is reset to 0 before each search
     * starts, raised by OnFreqInfo and shown as "n/50". OnSearchStarted also uses it as an index
     * into freqtabl.
     */
    private static int search_time=0;
    /**
     * Last channel number computed by OnFreqInfo.
     */
    private static int ch=0;
    private LinearLayout listhead;
    private boolean returnvalue=false;
    /**
     * Set when the user is sent to the Wi-Fi settings screen. onRestart clears it and retries the
     * connection.
     */
    private boolean isWifiConfig=false;
    /**
     * Set by onKeyDown when the back key opens the exit dialog. onPause reads it to decide whether
     * to stop a running search.
     */
    private boolean isBack =false;
    /**
     * Result of the last EnableWifi call. The low-SDK dialog's OK button also reads it.
     */
    private boolean isWifiEnabled=false;
    public static HashMap<Integer, Boolean> hm = new HashMap<Integer, Boolean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rootview);
        // Reads the version name for the about dialog. If the lookup fails, verName stays null.
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			verName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        ActivityArrayList.EXIT.add(this);
        // initView must run before startDialog, because the start dialog's content is the
        // startview that initView inflates. It also sets connDevice, which the connect steps below
        // use.
        initView();
        startDialog();
        MTEngine.sharedObject().InitializeData(this);
        RootView.this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WifiManagement.TakeWifiLock(this);
        // The engine gets the SDK level and the app's data directory.
        MTEngine.PHInit(Integer.parseInt(Build.VERSION.SDK), "/data/data/" + this.getPackageName());
        try {
        	// The font is copied only once and reused afterwards. From Lollipop on it is read from
        	// MTLmr3m.ttf, before that from DroidSansFallback.ttf, and it is always saved as
        	// DroidSansFallback.ttf. A failure in the copy or in PESetCCFont is only logged.
        	File tempFile = new File(getFilesDir()+"/DroidSansFallback.ttf");
			if(tempFile != null && !tempFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    transferFile("/system/fonts/MTLmr3m.ttf", getFilesDir()+"/DroidSansFallback.ttf");
                } else {
                    transferFile("/system/fonts/DroidSansFallback.ttf", getFilesDir()+"/DroidSansFallback.ttf");
                }
			}
			MTEngine.PESetCCFont(getFilesDir()+"/DroidSansFallback.ttf",(byte)74,(byte)14);
		} catch (Exception e) {
			e.printStackTrace();
		}
        isWifiEnabled = WifiManagement.EnableWifi(RootView.this);
		byte[] input = { 'X', 'X' };
		MTEngine.FEMSetOemCode(input, 2);
        // Below Ice Cream Sandwich a warning dialog comes first. Its OK button then runs the same
        // Wi-Fi and connect steps as here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	// When already connected, the start dialog is simply dismissed. Otherwise the spinner
        	// is shown and a connection is started. The start dialog stays up until
        	// DeviceConnectComplete reports the result.
        	if (isWifiEnabled) {
        		if(!MTEngine.sharedObject().isConnect){
        			 connDevice.setVisibility(View.VISIBLE);
        			ConnectDevice();
        		}else{
        			setlocationDialog.dismiss();
        		}
            } else {
                AlertToWifiManager();
            }
        }else {
        	AlertToLowSDK();
		}
        // With preset switch and preset both set, the list comes from PACKAGEPATHS + chNum +
        // ".txt" and the scan button is hidden and disabled. Otherwise the saved services at
        // SERVICEPATHS are loaded.
        if (MTEngine.sharedObject().isPresetSwitch && MTEngine.sharedObject().isPreset) {

            String chNum = MTEngine.sharedObject().getPresetChNum();
            String presetCityName = MTEngine.sharedObject().getPresetCityName();
            loadServiceFileToAdapter(MTEngine.PACKAGEPATHS + chNum + ".txt");
            prestTitle.setText(presetCityName);
            scanBtn.setVisibility(View.INVISIBLE);
            scanBtn.setEnabled(false);
        } else {
            loadServiceFileToAdapter(MTEngine.SERVICEPATHS);
            scanBtn.setEnabled(true);
        }
        // The adapter is built over the shared mChInfos list, so later clear and add calls only
        // need notifyDataSetChanged.
        chAdapter = new ChannelListAdapter(MTEngine.sharedObject().mChInfos,RootView.this);
        // addHeaderView is called before setAdapter, which older Android releases require.
        chLstView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				
			}
		});
        chLstView.setAdapter(chAdapter);
        chLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The row id, not the position, is taken as the index into mChInfos, since the
            	// position also counts the header row.
            	int i=(int) id;
            	// Every channel's state is set to 0 and then the chosen one to 1, so exactly one
            	// entry is marked.
            	for(int j=0;j<MTEngine.sharedObject().mChInfos.size();j++){
            		MTEngine.sharedObject().mChInfos.get(j).setState(0);
            	}
            	MTEngine.sharedObject().mChInfos.get(i).setState(1);
                // Without a connection only the connection-lost alert appears. Otherwise the
                // chosen index is stored in lastplaying_index before VideoPlayer starts.
                if (!MTEngine.sharedObject().isConnect) {
                	WifiManagement.ConnectLostAlert(RootView.this);
                }else{
                    MTEngine.sharedObject().lastplaying_index = i;
                    Intent intent = new Intent(RootView.this, VideoPlayer.class);
                    startActivity(intent);
                }
            }
        });
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MTEngine.sharedObject().isConnect) {
                	WifiManagement.ConnectLostAlert(RootView.this);
                }else{
                    // Resets the tuned count and the engine's service list, then searches all of
                    // freqtabl. The visible list is cleared later, in OnSearchStarted, when the
                    // engine reports that it is searching.
                    search_time=0;
                    chAdapter.notifyDataSetChanged();
                    MTEngine.FEMClearServiceList();
                    Log.e(TAG, "PHStartSearch");
                    MTEngine.PHStartSearch(freqtabl, bwl, freqtabl.length);
                }             
            }
        });
        presetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionList = XmlParse();
                Intent intent = new Intent(RootView.this, RegionListView.class);
                // Request code 1. onActivityResult acts only on result codes 10 and 20 for it.
                startActivityForResult(intent, 1);
            }
        });
        exitBd = new AlertDialog.Builder(RootView.this);
        exitBd.setMessage(R.string.exitbuilder_message);
        exitBd.setTitle(R.string.app_name);
        exitBd.setPositiveButton(R.string.buider_positiveButton_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Yes shuts down the engine. No and cancel only clear isBack.
                    	MTEngine.sharedObject().UnInitialize();
                    	
                    }
                });
        exitBd.setNegativeButton(R.string.buider_NegativeButton_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isBack = false;
                    }
                });
        exitBd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isBack = false;
            }
        });

        //创建全表正向搜索表
        for(int i=0;i<50;i++) {
			// Example: 767143000 maps to 49. The bound 50 equals the length of freqtabl.
			freindex.put(freqtabl[i],i);
		}
    }
    /**
     * Copies the file in 1 KB chunks. Any IO exception goes to the caller, and onCreate only logs
     * it.
     */
    private void transferFile(String srcFilePath, String destFilePath) throws Exception {


        InputStream in = new FileInputStream(srcFilePath);
        FileOutputStream out = new FileOutputStream(destFilePath);
        byte[] b = new byte[1024];
        int readCount;
        // read returns -1 at the end of the file. Writing only readCount bytes keeps a short last
        // chunk from carrying bytes left over from the chunk before.
        while ((readCount = in.read(b)) != -1) {
            out.write(b, 0, readCount);
        }
        in.close();
        out.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    protected void onDestroy() {
        // Clears the device timer flag that DeviceConnectComplete sets to 1.
        MTEngine.sharedObject().setDeviceTimerFlag(0);
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    protected void onResume() {

        // New listeners are made on each resume and registered with MyAPP for UI events and device
        // info. onPause removes these same objects, so events only reach the activity while it is
        // in the foreground.
        uiEventListener = new BroadCastListener() {
            @Override
            public void doThings(Bundle b) {
                onUIEventListener(b);
            }
        };
        MyAPP.Register(uiEventListener, Macro.BROCAST_UIEVENT);

        deviceInfoListener = new BroadCastListener() {
            @Override
            public void doThings(Bundle b) {
                OnDeviceInfoListener(b);
            }
        };
        MyAPP.Register(deviceInfoListener, Macro.BROADCAST_DEVICEINFO);
        super.onResume();
        Log.e(TAG, "onResume");
    }



    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {

        // Runs after a return from the Wi-Fi settings screen opened by AlertToWifiManager. It
        // enables Wi-Fi again and then takes the same connect-or-dismiss path as onCreate, or asks
        // again.
        if (isWifiConfig) {
            isWifiConfig = false;
            isWifiEnabled=WifiManagement.EnableWifi(RootView.this);
            if (isWifiEnabled) {
              if(!MTEngine.sharedObject().isConnect){
                  connDevice.setVisibility(View.VISIBLE);
                  ConnectDevice();	            	
	            }else{
	            	setlocationDialog.dismiss();
	            }
            } else {
                AlertToWifiManager();
            }
        }
        super.onRestart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onstop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyAPP.unRegister(uiEventListener);
        MyAPP.unRegister(deviceInfoListener);
        // isBack is set while the exit dialog is up; No or cancelling it clears it. While it is
        // set, a pause leaves a running search going. Otherwise the search is stopped and its
        // dialog closed, because its progress events no longer arrive.
        if(!isBack)
        {
            if (MTEngine.sharedObject().isSearching) {
                MTEngine.PHStopSearch();
                searchProDialog.dismiss();
            }
        }
        Log.e(TAG, "onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, opens the exit dialog. Holding the key
        // therefore does not stack more dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            isBack = true;
            exitBd.create().show();
            Log.e(TAG, "onKeyDown");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /******************************************************************************************************
     *
     *
     * 方法（method）
     */
    private void initView(){
        listhead=(LinearLayout)findViewById(R.id.listhead);
        // On Honeycomb and later the list header layout is hidden. The options menu there also
        // inflates R.menu.main.
        if (Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.HONEYCOMB) {
			listhead.setVisibility(View.GONE);
		}
        // Inflated without a parent to become the start dialog's content. initView, initTxtView
        // and connDevice are looked up in it, not in the activity layout.
        startview=getLayoutInflater().inflate(R.layout.startview, null);
        initView=(TextView)startview.findViewById(R.id.initview);
        initTxtView=(TextView)startview.findViewById(R.id.inittxtview);
        scanBtn = (Button) findViewById(R.id.scanbtn);
        chLstView = (ListView) findViewById(R.id.chlstview);
        presetBtn = (Button) findViewById(R.id.presetbtn);
        connDevice = (ProgressBar) startview.findViewById(R.id.connDevi);
        // Header row of the channel list. Its text view prestTitle shows the preset city name.
        headerView = LayoutInflater.from(this).inflate(R.layout.channel, null);
        headerView.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
        prestTitle = (TextView) headerView.findViewById(R.id.text);

    }

    //连接模块

    private int ConnectDevice(){
        // The key built from the Wi-Fi MAC is handed to the engine before connecting.
        // PHConnectDevice only starts the connection. Its outcome arrives later as
        // UIEVENT_CONN_COMPLETE, and this method returns -1 only if the start call itself returns
        // a negative value.
        String ipAddress = "10.88.88.88";
        MTEngine.sharedObject().EncryptionKey = getMacbyteArray();
        MTEngine.FEMSetEncryptionKey(MTEngine.sharedObject().EncryptionKey , MTEngine.sharedObject().EncryptionKey.length);
        if (MTEngine.PHConnectDevice(Macro.IT_WIFI, ipAddress) < 0) {
            return -1;
        }
        return 0;
    }

    private void startDialog() {
        setlocationDialog = new Dialog(RootView.this,
                R.style.Transparent);
        setlocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setlocationDialog.setContentView(startview);
        // The start dialog cannot be cancelled. Releasing back opens the exit dialog instead.
        setlocationDialog.setCancelable(false);
        setlocationDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    RootView.this.exitBd.create().show();
                    return true;
                }

                return false;
            }
        });
        // It stays up until a successful connection, an existing connection, or the record list
        // choice dismisses it.
        setlocationDialog.show();
    }

    private void AlertToWifiManager() {
        // Three choices: settings sets isWifiConfig so that onRestart retries, exit shuts the
        // engine down, and the record list opens RecordListView and dismisses the start dialog.
        // The dialog cannot be cancelled.
        wifiAlertBd = new AlertDialog.Builder(RootView.this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.wifi_iswifienable).setIcon(null)
                .setPositiveButton(R.string.buider_positiveButton_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                              isWifiConfig =true;
                              RootView.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                            }
                        })
              .setNegativeButton(R.string.exit,
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                    	  MTEngine.sharedObject().UnInitialize();
                      }
                  }).setNeutralButton(R.string.record_recordlist,
                      new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(RootView.this, RecordListView.class);
	                            startActivity(intent);
	                            setlocationDialog.dismiss();
	                        }
	                    }).setCancelable(false);
     wifiAlertBd.show();
    }
    
    private void AlertToLowSDK(){
    	// Cannot be cancelled. OK repeats onCreate's Wi-Fi and connect steps, and exit calls
    	// UnInitialize.
    	new AlertDialog.Builder(RootView.this)
        .setTitle(R.string.app_name)
        .setMessage(R.string.low_SDK).setIcon(null)
        .setPositiveButton(R.string.buider_positiveButton_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    	 if (isWifiEnabled) {
                    		 if(!MTEngine.sharedObject().isConnect){
                    	            connDevice.setVisibility(View.VISIBLE);
 	            			       ConnectDevice();		            	
 	            			}else{
 	            				setlocationDialog.dismiss();
 	            			}
                         } else {
                             AlertToWifiManager();
                         }
                    }
               })
        .setNegativeButton(R.string.exit,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
              	  MTEngine.sharedObject().UnInitialize();
                }
            }).setCancelable(false).show();
    }
    
    /**
     * Parses assets/prelist.xml with SAX into MyContentHandler. try-with-resources closes the
     * stream. Any error is only logged, and whatever the handler collected up to then is returned.
     */
    private ArrayList<RegionClass> XmlParse() {

        AssetManager am = getBaseContext().getAssets();
        MyContentHandler MCHandler = new MyContentHandler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(MCHandler);
            try (InputStream is = am.open("prelist.xml")) {
                reader.parse(new InputSource(is));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return MCHandler.getRegionArray();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The preset channel number and city name are read before the result code is checked.
        String chNum = MTEngine.sharedObject().getPresetChNum();
        String presetCityName = MTEngine.sharedObject().getPresetCityName();
        // Code 10 applies the chosen preset. Code 20 checks the preset flags again, then shows
        // either the preset list or the saved services with the scan button restored.
        if (requestCode == 1 && resultCode == 10) {
            prestTitle.setText(presetCityName);
            scanBtn.setVisibility(View.INVISIBLE);
            scanBtn.setEnabled(false);
            loadServiceFileToAdapter(MTEngine.PACKAGEPATHS + chNum + ".txt");
            chAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == 20) {
            Log.e("onActivityResult", "from subregion");
            if (MTEngine.sharedObject().isPresetSwitch && MTEngine.sharedObject().isPreset) {
                loadServiceFileToAdapter(MTEngine.PACKAGEPATHS + chNum + ".txt");
                chAdapter.notifyDataSetChanged();
                scanBtn.setVisibility(View.INVISIBLE);
                scanBtn.setEnabled(false);
                chAdapter.notifyDataSetChanged();
            } else {
                prestTitle.setText(null);
                loadServiceFileToAdapter(MTEngine.SERVICEPATHS);
                chAdapter.notifyDataSetChanged();
                scanBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_selector));
                scanBtn.setVisibility(View.VISIBLE);
                scanBtn.setEnabled(true);
                chAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Bundle.getInt gives 0 for a missing key, so a Bundle without "EventID" falls to the default
     * case unless a Macro id equals 0.
     */
    private void onUIEventListener(Bundle b){
        if (b == null) {
            Log.e(TAG, "the data is empty");
        } else {
            int EventID = b.getInt("EventID");
            int param1=b.getInt("param");

            Log.e(TAG," "+EventID);
            Log.e(TAG," "+param1);
            switch (EventID) {
                case Macro.UIEVENT_CONN_COMPLETE:
                    DeviceConnectComplete(param1);
                    break;
                case Macro.UIEVENT_DEVICE_ATTACH:
                    DeviceConnectAttach();
                    break;
                case Macro.UIEVENT_DEVICE_DETACH:
                    DeviceConnectDetach();
                    break;
                case Macro.UIEVENT_CONN_LOST:
                    DeviceConnectLost();
                    break;
                case Macro.UIEVENT_STATE_IDLE:
                    OnBackToIdle(param1);
                    break;
                case Macro.UIEVENT_STATE_SEARCHING:
                    OnSearchStarted();
                    break;
                case Macro.UIEVENT_SEARCH_TUNE:
                    OnFreqInfo(param1);
                    break;
                case Macro.UIEVENT_SEARCH_PARSE:
                    OnFICParsing(param1);
                    break;
                case Macro.UIEVENT_SEARCH_SERVICE:
                    OnSearchChannel(param1);
                    break;
                default:
                    break;
            }
        }
    }

    private void OnDeviceInfoListener(Bundle b) {
        // A missing "battery" key reads as 0, which is outside 3 to 9, so no alert appears.
        int batteryLevel = b.getInt("battery");
        // Only levels 3 to 9 raise the alert, and a report opens it only when it isn't up. The
        // key listener swallows every key but select and enter, which press the button, so only
        // the button closes it.
        if (batteryLevel  < 10 && batteryLevel > 2 && (lowBatteryDialog == null || !lowBatteryDialog.isShowing())) {
            lowBatteryDialog = new AlertDialog.Builder(RootView.this)
                    .setTitle(R.string.app_name)
                    .setIcon(R.drawable.alert)
                    .setMessage(R.string.low_battery)
                    .setPositiveButton(R.string.buider_positiveButton_text,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The only button shuts down the engine.
                                    MTEngine.sharedObject().UnInitialize();
                                }
                            }).setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
                        }
                    }).show();
        }
    }

    public void DeviceConnectAttach() {
        Log.e(TAG, "Device Attached");
    }

    public void DeviceConnectDetach() {
        Log.e(TAG, "Device Detached");
    }

    public void DeviceConnectLost() {
        Log.e(TAG, "DeviceConnectLost");
        // Each lost-connection event builds and shows a new dialog. Its only button exits through
        // UnInitialize.
        new AlertDialog.Builder(RootView.this).setTitle(R.string.app_name)
                .setIcon(R.drawable.alert).setMessage(R.string.wifilost)
                .setPositiveButton(R.string.exit,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            	MTEngine.sharedObject().UnInitialize();
                            }
                        }).setOnKeyListener(new OnKeyListener() {
        // Swallows every key but select and enter, which press exit, so the dialog stays up until
        // exit is chosen.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            return keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
        }
        }).show();
    }

    public void DeviceConnectComplete(int param) {
       // The spinner is hidden whatever the result.
       connDevice.setVisibility(View.GONE);
       Log.e("DeviceConnectComplete", " "+param);
        // 0 means connected: the start dialog closes, the device timer flag is set to 1 and
        // OnDeviceInfoTimer is called. A negative result shows the failure text and leaves the
        // start dialog up. Positive values change nothing more.
        if (param == 0) {
            setlocationDialog.dismiss();
            MTEngine.sharedObject().setDeviceTimerFlag(1);
            MTEngine.sharedObject().OnDeviceInfoTimer();
        } else if (param < 0) {
            initTxtView.setText(R.string.device_connect_failed);
        }
    }

    private void OnBackToIdle(int reason) {
        // When a search finishes, its dialog is closed and dropped. When the user stops it, the
        // dialog's button has already closed it.
        if (reason == Macro.IDLE_SEARCH_DONE) {
            searchProDialog.dismiss();
            searchProDialog = null;
        }else if(reason == Macro.IDLE_USER_TERMINATE){
            // If the stopped search found services they stay in the list. If it found none, the
            // saved services are loaded again so the list is not left empty.
            if(MTEngine.FEMGetServiceCount() > 0){
            }else {
                loadServiceFileToAdapter(MTEngine.SERVICEPATHS);
                chAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Appends one ChannelInfo with the engine's name for the handle svc. Callers must notify the
     * adapter.
     */
    public void addService(int svc)
    {
    	ChannelInfo mChinfo = new ChannelInfo();
    	mChinfo.setChannelname(MTEngine.sharedObject().getChannelName(svc));
    	mChinfo.setSvc(svc);
    	MTEngine.sharedObject().mChInfos.add(mChinfo);
    }
    private void OnSearchChannel(int param){
        // param is a service handle, and 0 means none was found. Only TV services are added, but
        // the adapter is notified either way.
        if(param!=0)
         {
            int rst = MTEngine.FEMGetServiceMediaType(param);
    		int media = Macro.GETMEDIATYPE(rst);
			if(media==Macro.MT_TV){
				addService(param);
			}
        } 
        chAdapter.notifyDataSetChanged();
    }

    private void OnFICParsing(int freq) {
        Log.e(TAG, "Parsing..." + freq);
        // Example: 479143000 gives 6000000/6000000+13 = 14, and the message reads "CH14
        // (479.143MHZ)  n/50". search_time is not raised here, so the count matches the tune event
        // before it.
        int ch=(freq-473143000)/6000000+13;
        searchProDialog.setMessage(getResources().getString(R.string.progressDialog_parse_text)+"CH"+""+ch+" ("+freq/1000000.0+"MHZ"+")"+"  "+search_time+"/"+freqtabl.length);

    }

    private void OnFreqInfo(int freq) {
    	// Example: 767143000 gives 294000000/6000000+13 = 62.
    	ch=(freq-473143000)/6000000+13;
        Log.e(TAG, "Searching..." + freq+"   "+ch);
        // Raised once per tuned frequency, so the first tune shows 1/50.
        search_time++;
        searchProDialog.setMessage(getResources().getString(R.string.progressDialog_search_text)+"CH"+""+ch+" ("+freq/1000000.0+"MHZ"+")"+"  "+search_time+"/"+freqtabl.length);

    }

    private void OnSearchStarted() {
        // Runs when the engine reports the searching state. The list is emptied here, not when the
        // search is requested.
        MTEngine.sharedObject().mChInfos.clear();
        chAdapter.notifyDataSetChanged();

        searchProDialog = new ProgressDialog(this);
        searchProDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled. Its one button calls PHStopSearch and closes it, and
        // OnBackToIdle then sees a user stop.
        searchProDialog.setCancelable(false);
        searchProDialog.setButton(getResources().getString(R.string.progressDialog_search_canceltext),
        		new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 Log.e("OnSearchStarted", "cancel is done");
						 MTEngine.PHStopSearch();
						 dialog.dismiss();
						
					}
				});
        // After a fresh start search_time is 0, so the first message shows freqtabl[0] as raw Hz
        // with "1/50".
        searchProDialog.setMessage(getResources().getString(R.string.progressDialog_search_text)+freqtabl[search_time]+" 1/"+freqtabl.length);
        searchProDialog.show();
        searchProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the search key is swallowed. Every other key gets default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                return false;
            }
        });

    }
    public void loadServiceFileToAdapter(String FilePath){
        // The list is cleared before loading, so a failed load, meaning a nonzero return, leaves
        // it empty.
        MTEngine.sharedObject().mChInfos.clear();
		int isFile=MTEngine.FEMLoadServicesFromFile(FilePath);
		if (isFile==0) {
			Log.e("rootview", " isfile  "+isFile);
        // Services are read by index from the engine's service list that was just loaded. Handles
        // of 0 are skipped and only TV services are added. Callers notify the adapter.
        int cntService = MTEngine.FEMGetServiceCount();
        for (int i = 0; i < cntService; i++) {
            int svc = MTEngine.FEMGetServiceInfo(i);
            if (svc != 0) {
                int rst = MTEngine.FEMGetServiceMediaType(svc);
                int media = Macro.GETMEDIATYPE(rst);
                if (media == Macro.MT_TV) {
                    addService(svc);
                }
            }
         }
        }
        
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
    	menu.add(0, 1, 1, R.string.record_recordlist);
    	// Items 1 to 3 are the record list, about and exit, which onOptionsItemSelected matches by
    	// these ids.
    	menu.add(0, 2, 2, R.string.about);
    	menu.add(0, 3, 3, R.string.exit);
    	if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
    		getMenuInflater().inflate(R.menu.main, menu);
		}
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId()==2) {
			// The about dialog uses a full-screen theme and shows the version, build time and
			// device info.
			aboutDlg = new Dialog(RootView.this, android.R.style.Theme);
			aboutDlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			View view = getLayoutInflater().inflate(R.layout.about, null);
			TextView verInfo = (TextView) view.findViewById(R.id.version);
			verInfo.setText(getResources().getString(R.string.version) + verName);
			TextView buildTime = (TextView) view.findViewById(R.id.buildtime);
			String buildTimeString = "";
			// If the build time lookup fails it is logged and shown as an empty string.
			try {
				buildTimeString = AcquireSystemInfo.AcquireBuildTime(RootView.this);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			buildTime.setText(getResources().getString(R.string.buildtime) + buildTimeString);
			TextView deviceInfo = (TextView) view.findViewById(R.id.deviceinfo);
			// With no device info only the label is shown.
			if (MTEngine.FEMGetDeviceInfo()!=null) {
				deviceInfo.setText(getResources().getString(R.string.DeviceInfo) + MTEngine.FEMGetDeviceInfo());
			}else {
				deviceInfo.setText(getResources().getString(R.string.DeviceInfo));
			}
			aboutDlg.setContentView(view);
			aboutDlg.show();

		} else if (item.getItemId()==1) {
			Intent intent = new Intent(RootView.this, RecordListView.class);
			startActivity(intent);

		} else if (item.getItemId()==3) {
			MTEngine.sharedObject().UnInitialize();

		} else if (item.getItemId() == R.id.menu_search) {
			if (!MTEngine.sharedObject().isConnect) {
				WifiManagement.ConnectLostAlert(RootView.this);
			}else{
                search_time=0;
				chAdapter.notifyDataSetChanged();
                MTEngine.FEMClearServiceList();
				MTEngine.PHStartSearch(freqtabl, bwl, freqtabl.length);
			}
			
		} else if (item.getItemId() == R.id.menu_region) {
			// Does the same as the preset button, with the same request code 1.
			RegionList = XmlParse();
			Intent intent = new Intent(RootView.this, RegionListView.class);
			startActivityForResult(intent, 1);

		}
        // Returns true for every item, including ids not matched above.
        return true;
    }

    // Builds the 8-byte encryption key: 0x44, 0x50 followed by the six MAC address bytes
    private byte[] getMacbyteArray(){
		WifiInfo wf=WifiManagement.mwifimanager.getConnectionInfo();
		// The MAC string must split on ':' into six hex pairs, and each is converted by
		// Convert.Str0xTobyte. Fewer than six parts throws ArrayIndexOutOfBoundsException.
		String[] macStrArr=wf.getMacAddress().split(":");
		Log.e(TAG, " "+wf.getMacAddress());
		byte[] MacbyteArray=new byte[8];
		MacbyteArray[0]=0x44;
		MacbyteArray[1]=0x50;
		MacbyteArray[2]=Convert.Str0xTobyte(macStrArr[0]);
		MacbyteArray[3]=Convert.Str0xTobyte(macStrArr[1]);
		MacbyteArray[4]=Convert.Str0xTobyte(macStrArr[2]);
		MacbyteArray[5]=Convert.Str0xTobyte(macStrArr[3]);
		MacbyteArray[6]=Convert.Str0xTobyte(macStrArr[4]);
		MacbyteArray[7]=Convert.Str0xTobyte(macStrArr[5]);

		Log.e(TAG,"mac is "+MacbyteArray[2]+" "+MacbyteArray[3]+" "+MacbyteArray[4]+" "+MacbyteArray[5]+" "+MacbyteArray[6]+" "+MacbyteArray[7]);
		return MacbyteArray;
	}
    
    
}
