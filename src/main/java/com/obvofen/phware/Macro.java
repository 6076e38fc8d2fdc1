/*
 * Holds the numeric codes that other classes pass around as plain ints: event IDs grouped into
 * hundred-wide blocks, return codes, packed media type bit fields, IOCTL command numbers and data
 * type tags, plus two static indexes that any code can read and write. A few static helpers
 * interpret these codes. The ER_ pair classifies a return value, the GET helpers pull the DTV,
 * media and detail fields out of a packed media type, and the is...Event checks place an event ID
 * within its block.
 */
package com.obvofen.phware;

public class Macro {
	/**
	 * These are static and mutable, so every caller in the process sees the same value; both start
	 * at -1 before anything assigns them.
	 */
	public static int playing_svc_index = -1; 
	public static int  lastplaying_index = -1;
	
	//FEM event
	public static final int FEM_EVENT_START = 100;
	/**
	 * The specific FEM events run consecutively from 101 to 116, inside the block that isFEMEvent
	 * accepts.
	 */
	public static final int FEM_EVENT_DEVICE_ATTACH = 101;
	public static final int FEM_EVENT_DEVICE_DETACH = 102;
	public static final int FEM_EVENT_LOCKED = 103;
	public static final int FEM_EVENT_UNLOCKED = 104;
	public static final int FEM_EVENT_SEARCH_SERVICE = 105;
	public static final int FEM_EVENT_SEARCH_DONE = 106;
	public static final int FEM_EVENT_WLCONN_BADSIG = 107;
	public static final int FEM_EVENT_WLCONN_RESTORE = 108;
	public static final int FEM_EVENT_CONN_LOST = 109;
	public static final int FEM_EVENT_DEVICE_ERROR = 110;
	public static final int FEM_EVENT_CA_ACCESS_REPORT = 111;
	public static final int FEM_EVENT_BTDEVICE_RESPONDED = 112;
	public static final int FEM_EVENT_BTINQUIRY_COMPLETE = 113;
	public static final int FEM_EVENT_ENDOFFILE = 114;
	public static final int FEM_EVENT_CONN_COMPLETE = 115;
	public static final int FEM_EVENT_EPG_DONE = 116;
	/**
	 * isFEMEvent treats this bound as exclusive: isFEMEvent(198) is true and isFEMEvent(199) is
	 * false.
	 */
	public static final int FEM_EVENT_MAX = 199; //100~199 for FEM	
	
		//PE event
	public static final int PE_EVENT_START = 200;
	
	public static final int PE_EVENT_SUBTITLE_ISDB = 261;
	/**
	 * isPEEvent accepts IDs from PE_EVENT_START (200) up to but not including this value, so
	 * isPEEvent(258) is true and isPEEvent(259) is false.
	 */
	public static final int PE_EVENT_MAX = 259;
	public static final int PE_DATA_VIDEOOUTPUT = 260;

	//UI event
	public static final int UIEVENT_START = 300;
	/**
	 * isUIEvent accepts 300 up to but not including 399; UIEVENT_STATE_IDLE shares its value of
	 * 300 with UIEVENT_START.
	 */
	public static final int UIEVENT_MAX = 399;
	/**
	 * The five state events from idle to paused equal the PB_STATE_ values plus 300, for example
	 * UIEVENT_STATE_PLAYING 303 = 300 + PB_STATE_PLAYING 3. UIEVENT_STATE_SEARCHING is 310 rather
	 * than 305, so that offset can't be applied to PB_STATE_SEARCHING.
	 */
	public static final int UIEVENT_STATE_IDLE = 300;
	public static final int UIEVENT_STATE_TUNING = 301;
	public static final int UIEVENT_STATE_BUFFERING = 302;
	public static final int UIEVENT_STATE_PLAYING = 303;
	public static final int UIEVENT_STATE_PAUSED = 304;
	public static final int UIEVENT_DEVICE_ATTACH = 305;
	public static final int UIEVENT_DEVICE_DETACH = 306;
	public static final int UIEVENT_BAD_SIGNAL = 307;
	public static final int UIEVENT_SIGNAL_RESTORE = 308;
	public static final int UIEVENT_ERROR = 309;
	public static final int UIEVENT_STATE_SEARCHING = 310;
	public static final int UIEVENT_SEARCH_TUNE = 311;
	public static final int UIEVENT_SEARCH_PARSE = 312;
	public static final int UIEVENT_SEARCH_SERVICE = 313;
	public static final int UIEVENT_WIRELESSCONN_BADSIG = 314;
	public static final int UIEVENT_WIRELESSCONN_RESTORE = 315;
	public static final int UIEVENT_CONN_COMPLETE = 316;
	public static final int UIEVENT_CONN_LOST = 317;
	public static final int UIEVENT_CA_ACCESS_REPORT = 318;
	public static final int UIEVENT_ENDOFFILE = 319;
	public static final int UIEVENT_EPG_DONE = 320;
	/**
	 * The UI events continue the same numbering up to 328; any new UI event must stay below 399
	 * for isUIEvent to accept it.
	 */
	public static final int UIEVENT_DEVICE_INIT = 321;
	public static final int UIEVENT_GETPURCHASEBUNDLE_DONE = 322;
	public static final int UIEVENT_MBBMS_RESPONSE = 323;
	public static final int UIEVENT_PE_1SEG_AUDIO_CHCFG = 324;
	public static final int UIEVENT_PE_CLIPINFO = 325;
	public static final int UIEVENT_FWUPGRADE_DONE = 326;
	public static final int UIEVENT_DEVICE_DISCOVERY_DONE = 327;
	public static final int UIEVENT_PLAYCHANNEL = 328;
	

	public static final int UIEVENT_USERLIST = 398;
	/**
	 * These two IDs sit just past the UI block, so isUIEvent returns false for 400 and 401.
	 */
	public static final int UIEVENT_FEMDATACALLBACK = 400;
	public static final int UIEVENT_PEDATACALLBACK = 401;

	
	//Message for timer
	public static final int MT_TIMER_RECORD = 500;
	/**
	 * The timer codes 500 to 502 and the replay timer at 903 lie outside every range that the
	 * is...Event helpers accept.
	 */
	public static final int MT_TIMER_DEVICE_INFO = 501;
	public static final int MT_TIMER_EPG = 502;
	public static final int RVP_TIMER_REPLAY = 903;
	
	/**
	 * The VP_ message codes, spread across this class, form the run 801 to 808 with no repeats
	 * among themselves.
	 */
	public static final int VP_DelayVR = 807;
	public static final int VP_SUB = 808;
	
	/**
	 * The broadcast IDs are declared out of order but cover 1 through 8 with no repeats.
	 */
	public static final int BROADCAST_STOPRECORDING = 5;
	public static final int BROADCAST_UI_CLIPINFO = 6;
	public static final int BROADCAST_ADDSEARCHRESULT = 7;
	public static final int BROADCAST_PEDATACB = 8;
	public static final int BROCAST_UIEVENT = 1;
	public static final int BROADCAST_DEVICEINFO = 2;
	public static final int BROADCAST_EPGUPDATE = 3;
	public static final int BROADCAST_RECORDING = 4;
	public static final int VP_AUTOHIDE = 801;
	public static final int VP_GOTOPLAY = 802;
	
	/**
	 * The screen modes 0 to 2 are a separate small enumeration, unrelated to the message codes
	 * around them.
	 */
	public static final int SCREEN_FULL = 0;
	public static final int SCREEN_DEFAULT = 1;
	public static final int SCREEN_ORIGINAL = 2;
	public static final int VP_EPGUPDATE = 803;
	public static final int VP_RECORD = 804;
	public static final int VP_STOPRECORD = 805;
	
	public static final int VP_ALARM = 806;
	
	/**
	 * SCREEN_ORIENTATION (888), PERSET_PROGRAM_ALARM (999) and the RVP_ codes 901 to 903 match no
	 * other value in this class.
	 */
	public final static int SCREEN_ORIENTATION = 888;
	public final static int PERSET_PROGRAM_ALARM = 999; 
	public final static int RVP_GOTOPLAY = 902;
	public final static int RVP_AUTOHIDE = 901;
	
	//OutofBand Event
	public static final int OOBEVENT_EPG_UPDATE = 450;
	/**
	 * The out-of-band events 450 to 452 fall between the UI callback IDs and the timer codes, so
	 * none of the is...Event helpers accepts them.
	 */
	public static final int OOBEVENT_YUV_RENDERFRAME = 451;
	public static final int OOBEVENT_PECLIPINFO = 452;
	
	public static final int APPMSG_START = 800;
	/**
	 * Shares the value 801 with VP_AUTOHIDE, so a switch over both message sets can't list the two
	 * as separate cases.
	 */
	public static final int APPMSG_DEVINFOMONITOR = 801;
  
	//MT values
	public static final int MT_UNKNOWN = 0;
	/**
	 * The media class sits in the low four bits and is read back with GETMEDIATYPE; values 0 to 3
	 * fit under MT_MASK (0xF).
	 */
	public static final int MT_RADIO = 1;
	public static final int MT_TV = 2;
	public static final int MT_DATA = 3;
	public static final int MT_MASK = 0xF;
   
	//DTV values
	public static final int DTV_UNKNOWN = 0;
	/**
	 * The broadcast system occupies bits 4 to 7, which DTV_MASK (0xF0) isolates in GETDTVTYPE.
	 * DTV_DVB (0x40) fits the same field, although no MEDIA_TYPE_ constant below combines with it.
	 */
	public static final int DTV_DABTDMB = 0x10;
	public static final int DTV_CMMB = 0x20;
	public static final int DTV_1SEG = 0x30;
	public static final int DTV_MASK = 0xF0;
	public static final int DTV_DVB = 0x40;
	
	/**
	 * Keeps the low six bits (0x3F); no method in this class applies it.
	 */
	public static final int ADSCTY_MASK = 0x3F;
	
	//Audio Mode value
	public static final int AUDIOMODE_UNCHANGE = 0;
	/**
	 * The audio mode values are 0, 3 and 4 only; 1 and 2 are not defined here.
	 */
	public static final int AUDIOMODE_LEFT = 3;	
 	public static final int AUDIOMODE_RIGHT = 4;	
	
	//DAB sub type
	public static final int MD_DABMP2 = 0x0;
	/**
	 * The media detail sits in bits 8 to 15 (MD_MASK 0xFF00), above both the DTV and MT fields, so
	 * OR-ing the three fields never overlaps. Because MD_DABMP2 is 0,
	 * GETMEDIADETAIL(MEDIA_TYPE_DABRADIO 0x11) returns 0, which reads back as MD_DABMP2.
	 */
	public static final int MD_DABAACPLUS = 0x100;
	public static final int MD_MASK = 0xFF00;
	
	//MEDIA TYPE
	public static final int MEDIA_TYPE_UNKNOWN = 0;
	/**
	 * Each MEDIA_TYPE_ constant ORs one DTV field with one MT field; for example,
	 * MEDIA_TYPE_DABRADIO = 0x10 | 0x1 = 0x11.
	 */
	public static final int MEDIA_TYPE_DABRADIO = (DTV_DABTDMB | MT_RADIO);
	public static final int MEDIA_TYPE_DABDATA = (DTV_DABTDMB | MT_DATA);
	/**
	 * Adds the detail field on top: 0x100 | 0x11 = 0x111. GETDTVTYPE then gives 0x10, GETMEDIATYPE
	 * gives 0x1 and GETMEDIADETAIL gives 0x100 (MD_DABAACPLUS).
	 */
	public static final int MEDIA_TYPE_DABPLUS = (MD_DABAACPLUS | MEDIA_TYPE_DABRADIO);
	
	public static final int MEDIA_TYPE_DMBTV = (DTV_DABTDMB | MT_TV);
	/**
	 * The UNKNOWN variants OR with MT_UNKNOWN (0), so each equals its bare DTV value:
	 * MEDIA_TYPE_DABUNKNOWN == DTV_DABTDMB == 0x10.
	 */
	public static final int MEDIA_TYPE_DABUNKNOWN = (DTV_DABTDMB | MT_UNKNOWN);
	
	public static final int MEDIA_TYPE_CMMBRADIO = (DTV_CMMB | MT_RADIO);
	/**
	 * The CMMB types share the 0x20 field: radio is 0x21, TV is 0x22 and other is 0x23.
	 */
	public static final int MEDIA_TYPE_CMMBTV = (DTV_CMMB | MT_TV);
	public static final int MEDIA_TYPE_CMMBOTHER = (DTV_CMMB | MT_DATA);
	public static final int MEDIA_TYPE_CMMBUNKNOWN = (DTV_CMMB | MT_UNKNOWN);
	
	public static final int MEDIA_TYPE_1SEGRADIO = (DTV_1SEG | MT_RADIO);
	/**
	 * 1seg TV is 0x30 | 0x2 = 0x32; as with the CMMB names, OTHER reuses MT_DATA.
	 */
	public static final int MEDIA_TYPE_1SEGTV = (DTV_1SEG | MT_TV);
	public static final int MEDIA_TYPE_1SEGOTHER = (DTV_1SEG | MT_DATA);
	public static final int MEDIA_TYPE_1SEGUNKNOWN = (DTV_1SEG | MT_UNKNOWN);

	//Aux Info Type
	public static final int ASCTY_FOREGROUND = 0;
	/**
	 * The aux info types are 0 to 2.
	 */
	public static final int ASCTY_BACKGROUND = 1;
	public static final int ASCTY_MULTIEXT = 2;

	//Data Service Category
	public final static int DSCTY_UNKNOWN = 0;
	/**
	 * The data service category codes are not contiguous: they run 0 to 5, then 24, 59, 60 and 61.
	 */
	public final static int DSCTY_TMC = 1;
	public final static int DSCTY_EWS = 2;
	public final static int DSCTY_ITTS = 3;
	public final static int DSCTY_PAGE = 4;
	public final static int DSCTY_FDC = 5;
	public static final int DSCTY_MPEG2TS = 24;
	public static final int DSCTY_EMBEDDEDIP = 59;
	public static final int DSCTY_MOT = 60;
	public static final int DSCTY_PRIVATE = 61;

	//BT Types
	public static final int BT_MICROSOFT = 0;
	/**
	 * The BT types are 0 to 2.
	 */
	public static final int BT_WIDCOM = 1;
	public static final int BT_S60 = 2;

	//Interface Types
	public static final int IT_NONE = 0;
	/**
	 * The interface type codes run 0 through 15 with no gaps or repeats.
	 */
	public static final int IT_WDUSB = 1;
	public static final int IT_MXDSDIO = 2;
	public static final int IT_WINSOCKBT = 3;
	public static final int IT_SERIALCOM = 4;
	public static final int IT_WINUSB = 5;
	public static final int IT_SIMULATOR = 6;
	public static final int IT_WIDCOMBT = 7;
	public static final int IT_FILEMODE = 8;
	public static final int IT_S60BT = 9;
	public static final int IT_BLUEZBT = 10;
	public static final int IT_WIFI = 11;
	public static final int IT_ANDROIDBT = 12;
	public static final int IT_QBLUETOOTH = 13;
	public static final int IT_MFI = 14;
	public static final int IT_WIFI_ANDROID = 15;
	
	
	//Bandwitdth
	public static final int BW_ANY = 0;
	/**
	 * Each bandwidth code is the MHz figure in its name times ten (BW_6_MHz = 60), and 0 stands
	 * for any bandwidth.
	 */
	public static final int BW_5_MHz = 50;
	public static final int BW_6_MHz = 60;
	public static final int BW_7_MHz = 70;
	public static final int BW_8_MHz = 80;
	
	//Idle reason
	public static final int IDLE_PLAYBACK_STOP = 0;
	/**
	 * The idle reasons run 0 through 7 consecutively.
	 */
	public static final int IDLE_USER_TERMINATE = 1;
	public static final int IDLE_END_OF_FILE = 2;
	public static final int IDLE_SEARCH_DONE = 3;
	public static final int IDLE_PLAYBACK_DEVICE_DETACH = 4;
	public static final int IDLE_SEARCH_DEVICE_DETACH = 5;
	public static final int IDLE_CHANNEL_SWITCH = 6;
	public static final int IDLE_ERROR = 7;

	//Playback status
	public static final int PB_STATE_IDLE = 0;
	/**
	 * The playback states are 0 to 5; the UIEVENT_STATE_ codes carry the matching event IDs.
	 */
	public static final int PB_STATE_TUNING = 1;
	public static final int PB_STATE_BUFFERING = 2;
	public static final int PB_STATE_PLAYING = 3;
	public static final int PB_STATE_PAUSED = 4;
	public static final int PB_STATE_SEARCHING = 5;

	//Return Code
	public static final int ER_OK = 0;
	/**
	 * ER_OK and ER_INPROGRESS are the only non-negative return codes. Every failure code is
	 * negative, from -1 down to -24, which is what ER_FAILED depends on.
	 */
	public static final int ER_INPROGRESS = 1; 	
	public static final int ER_GENERALFAIL = -1;
	public static final int ER_NODEVICEFOUND = -2;
	public static final int ER_EMPTYQ = -3;
	public static final int ER_FULLQ = -4;
	public static final int ER_DEVICE_ERROR = -5;
	public static final int ER_UNSUPPORTED_OPERATION = -6;
	public static final int ER_OPENFILE_FAIL = -7;
	public static final int ER_BADPARAMETER = -8;
	public static final int ER_UNSUPPORTED_MEDIATYPE = -9;
	public static final int ER_UNSUPPORTED_FILEFORMAT = -10;
	public static final int ER_MEMOPERATION_FAIL = -11;
	public static final int ER_COMM_FAIL = -12;
	public static final int ER_DEVICEOPEN_FAIL = -13;
	public static final int ER_DEVICE_ALREADYOPEN = -14;
	public static final int ER_BADSERVICEFORMAT = -15;
	public static final int ER_BADFILEFORMAT = -16;
	public static final int ER_PE_FAIL = -17;
	public static final int ER_CA_OSABORT = -18;
	public static final int ER_CA_ICCTIMEOUT = -19;
	public static final int ER_INVALIDSERVICE = -20;
	public static final int ER_NOANDROIDBLUETOOTH = -21;
	public static final int ER_CREATERFCOMM_ERROR = -22;
	public static final int ER_ANDROID_BTSOCKET_CLOSE = -23;
	public static final int ER_ANDROID_BTGETSTREAM_ERROR = -24;
	
	
	//Video render type
	public final static int VR_AUTO = 0;
	/**
	 * The video render types run 0 to 5.
	 */
	public final static int VR_GDI = 1;
	public final static int VR_DDRAW = 2;	
	public final static int VR_GAPI = 3;
	public final static int VR_VODMA = 4;	
	public final static int VR_VO2700G = 5;
	
	public static final int IOCTL_FEM_BEGIN = 100;
	/**
	 * IOCTL_FEM_BEGIN and IOCTL_GET_FEM_INTERFACES are both 100, so the first FEM command sits on
	 * the block's lower bound. The FEM commands stay within 100 to 199, and IOCTL_GET_BT_SIGNAL
	 * (160), declared further down, also falls in that block.
	 */
	public static final int IOCTL_GET_FEM_INTERFACES = 100;
	public static final int IOCTL_TP_GETFWVERSION = 110;
	public static final int IOCTL_FEM_TUNEFREQ = 112;	
	public static final int IOCTL_STARTFIC = 113;
	public static final int IOCTL_STOPFIC = 114;
	public static final int IOCTL_TP_SETCALLBACK = 115;
	public static final int IOCTL_GET_CMMBESG = 116;
	public static final int IOCTL_GET_BATTERYINFO = 117;
	public static final int IOCTL_GET_SMARTCARDNO = 118;
	public static final int IOCTLBT_START_INQUIRY = 120;
	public static final int IOCTL_BT_STOP_INQUIRY = 121;
	public static final int IOCTL_FEM_PULLFILE = 122;
	public static final int IOCTL_FEM_GETFILELEN = 123;
	public static final int IOCTL_FEM_GETFILEPOS = 124;	
	public static final int IOCTL_FEM_SETFILEPOS = 125;	
	public static final int IOCTL_FEM_GETSVCINFO_DAB_BITRATE = 126;
	public static final int IOCTL_FEM_EPG_START = 127;
	public static final int IOCTL_FEM_EPG_STOP = 128;
	public static final int IOCTL_FEM_SET_OEMCODE = 129;
	public static final int IOCTL_FEM_SET_ENCRYPTION_KEY = 130;
	/**
	 * The FEM command numbers skip 131 to 148 and resume at 149 with this debug command and the
	 * device status group.
	 */
	public static final int IOCTL_FEM_DEBUG_SETBADSIGN = 149;
	public static final int IOCTL_GET_DEVICE_STATUS = 150;
	public static final int IOCTL_SET_DEVICE_STATUS = 151;
	public static final int IOCTL_GET_DEVICE_BTADDR = 152;
	public static final int IOCTL_FEM_SET_PARSEFRAMEFW = 153;
	public static final int IOCTL_GET_DEVICE_WIFISSID = 154;
	public static final int IOCTL_SET_WIFI_PASSWORD = 155;
	public static final int IOCTL_GET_WIFI_PASSWORD = 156;
	public static final int IOCTL_SET_FWUPGRADE = 157;
	public static final int IOCTL_FEM_END = 199;
	public static final int IOCTL_PE_BEGIN = 200;
	/**
	 * The PE commands follow the FEM layout: IOCTL_PE_BEGIN and IOCTL_PE_SET_VIDEORENDERTYPE are
	 * both 200, and the block ends at IOCTL_PE_END (299).
	 */
	public static final int IOCTL_PE_SET_VIDEORENDERTYPE = 200;
	public static final int IOCTL_PE_VOSUSPENDVIDEO = 201;
	public static final int IOCTL_PE_VORESUMEVIDEO = 202;
	public static final int IOCTL_PE_SET_DABPLUS_SUBCH_SIZE = 203;
	public static final int IOCTL_PE_FASTSWITCH = 204;
	public static final int IOCTL_PE_GETFILELEN = 205;
	public static final int IOCTL_PE_GETFILEPOS = 206;	
	public static final int IOCTL_PE_SETFILEPOS = 207;
	public static final int IOCTL_PE_SETVOL = 210;	
	public static final int IOCTL_PE_GETVOL = 211;
	public static final int IOCTL_PE_SETVIDEOORIENTATION = 212;
	public static final int IOCTL_PE_SET_DOUBLEBUFFER = 213;
	public static final int IOCTL_PE_SETVIDEO_WNDSIZE = 214;
	public static final int IOCTL_PE_AUDIOCHCFG = 215;
	public static final int IOCTL_PE_SHOWSUBTITLE = 216;
	public static final int IOCTL_PE_SUBTITLE_YOFFSET = 217;
	public static final int IOCTL_PE_SUBTITLE_ZOOM = 218;
	public static final int IOCTL_PE_VIDEORENDER_ENABLE = 219;
	public static final int IOCTL_PE_SETAUDIOTRACK = 220;
	public static final int IOCTL_PE_END = 299;
	/**
	 * Declared after IOCTL_PE_END but still inside the PE block, at 298.
	 */
	public static final int IOCTL_PE_SET_LOGTIMESTAMP = 298; 

	/**
	 * The caption colour codes run 80 to 87 consecutively, so value minus CC_BLACK gives a 0-based
	 * colour index.
	 */
	public static final int CC_BLACK = 80;
	public static final int CC_RED = 81;
	public static final int CC_GREEN = 82;
	public static final int CC_YELLOW = 83;
	public static final int CC_BLUE = 84;
	public static final int CC_MAGENTA = 85;
	public static final int CC_CYAN = 86;
	public static final int CC_WHITE = 87;

	
	/**
	 * The DAB charsets are 0 and 15, while the CMMB set uses 0 to 3, so the same number names
	 * different charsets by family: 0 is ANSI for DAB but GB2312 for CMMB.
	 */
	public static final int DAB_CHARSET_UTF8 = 15;
	public static final int DAB_CHARSET_ANSI = 0;

	public static final int CMMB_CHARSET_GB2312 = 0;
	public static final int CMMB_CHARSET_UTF8 = 3;	
	public static final int CMMB_CHARSET_GB13000_1 = 2;
	public static final int CMMB_CHARSET_GB18030 = 1;

	public static final int SUBTITLE_OFF = 0;
	public static final int SUBTITLE_ON = 1;
	
	public static final int IOCTL_GET_BT_SIGNAL = 160;
	
	
	/**
	 * FEM data types 3, 4 and 8 are declared here, apart from the rest; together with the block
	 * further down, the FEMDT_ tags cover 0 through 29 with no gaps.
	 */
	public static final int FEMDT_CMMBVIDEO_FRAME = 3;
	public static final int FEMDT_CMMBAUDIO_FRAME = 4;
	public static final int FEMDT_CMMBFRAME_ENDFLAG = 8;


	/**
	 * Only ER_OK counts as success. ER_INPROGRESS (1) makes both ER_SUCCESS and ER_FAILED return
	 * false, so callers need a third branch for it.
	 */
	public static boolean ER_SUCCESS(int x)
	{
		return (x == ER_OK);
	}
	
	/**
	 * Any negative code counts as a failure, including values not declared here; zero and positive
	 * codes do not.
	 */
	public static boolean ER_FAILED(int x)
	{
		return (x < ER_OK);
	}

	/**
	 * Example: GETDTVTYPE(MEDIA_TYPE_1SEGTV 0x32) = 0x32 & 0xF0 = 0x30, which equals DTV_1SEG.
	 */
	public static int GETDTVTYPE(int Mediatype)
	{
		return (Mediatype & DTV_MASK);
	}

	/**
	 * Example: GETMEDIATYPE(0x111) = 0x1 (MT_RADIO), ignoring the DTV and detail fields.
	 */
	public static int GETMEDIATYPE(int Mediatype)
	{
		return (Mediatype & MT_MASK);
	}
	
	/**
	 * Returns the detail field unshifted, in bits 8 to 15, so compare it against the MD_ constants
	 * rather than small numbers; for example, 0x111 gives 0x100.
	 */
	public static int GETMEDIADETAIL(int Mediatype)
	{
		return (Mediatype & MD_MASK);
	}
	
	/**
	 * The test is half-open, inclusive below and exclusive above: 100 and 116 pass, and 199 fails.
	 */
	public static boolean isFEMEvent(int EventID)
	{
		return (EventID < FEM_EVENT_MAX && EventID >= FEM_EVENT_START);
	}

	/**
	 * Applies the same half-open test over 200 to 258.
	 */
	public static boolean isPEEvent(int EventID)
	{
		return (EventID < PE_EVENT_MAX && EventID >= PE_EVENT_START);
	}
	
	/**
	 * Passes 300 to 398, so UIEVENT_USERLIST (398) is the highest value that counts as a UI event.
	 */
	public static boolean isUIEvent(int EventID)
	{
		return (EventID < UIEVENT_MAX && EventID >= UIEVENT_START);
	}
    //FEM data types

	public static final int FEMDT_DABFIC = 0;
	
	/**
	 * These are the remaining FEM data type tags, numbered to fill in around the ones declared
	 * earlier.
	 */
	public static final int FEMDT_DMBMPEG2TS = 1; 
	public static final int FEMDT_DABMP2 = 2;
	
	public static final int FEMDT_CMMB_DATAUINT = 5;
	public static final int FEMDT_CMMBDATA_FRAME = 6;
	public static final int FEMDT_CMMBFRAME_BEGINFLAG = 7;

	public static final int FEMDT_TPCMMB_SYSCONF_NITCONF = 9;
	public static final int FEMDT_TPCMMB_SYSCONF_CMCTCONF = 10;
	public static final int FEMDT_TPCMMB_SYSCONF_CSCTCONF = 11;
	public static final int FEMDT_TPCMMB_SYSCONF_SMCTCONF = 12;
	public static final int FEMDT_TPCMMB_SYSCONF_SSCTCONF = 13;
	public static final int FEMDT_TPCMMB_SYSCONF_ESGDTCONF = 14;
	public static final int FEMDT_TPCMMB_SYSCONF_EADTCONF = 15;
	public static final int FEMDT_TPCMMB_ESG_SERINFO = 16;
	public static final int FEMDT_TPCMMB_ESG_AUXINFO = 17;
	public static final int FEMDT_TPCMMB_ESG_SCHINFO = 18;
	public static final int FEMDT_TPCMMB_ESG_CONTINFO = 19;
	public static final int FEMDT_TPCMMB_ESG_PARAINFO = 20;
	public static final int FEMDT_TPCMMB_ESG_PROMPTINFO = 21;
	public static final int FEMDT_TPCMMB_EBSTREAM = 22;
	public static final int FEMDT_RAWTP_FRAME = 23;
	public static final int FEMDT_RAWPRM_FRAME = 24;
	public static final int FEMDT_RAWMFS_FRAME = 25;
	public static final int FEMDT_DABPLUS_SUPER_FRAME = 26;
	public static final int FEMDT_RAWTS = 27;
	/**
	 * FEMDT_EPG and FEMDT_ENCRYPTED_TS_1SEG close the sequence at 28 and 29.
	 */
	public static final int FEMDT_EPG = 28;	
	public static final int FEMDT_ENCRYPTED_TS_1SEG = 29;
	
}
