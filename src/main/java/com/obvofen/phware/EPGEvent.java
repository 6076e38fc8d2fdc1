package com.obvofen.phware;

/**
 * Holds one program guide entry; each constructor fills only its own field set and leaves the rest
 * null or 0.
 */
public class EPGEvent {
	/**********************************
	The element uses bits as the basic unit to store short date or time for 
	space sake. You should not directly referencing those elements because 
	they don't contain recognizable information.
	**********************************/
	public byte[]  startTime;
	public byte[]  duration;
	public byte[]  text;
	public byte[]  event_name;
	public int event_id;
	public String code; //encoding code

	/**
	 * Set only by the int constructor, which leaves startTime, duration and event_id unset.
	 */
	public int start; //start time
	public int end;   //end time

	public EPGEvent()
	{
	}
	
	public EPGEvent( int Start, int End, byte[] name, byte[] description, String encode)
	{
		start = Start;
		end = End;
		text = description;
		event_name = name;
		code = encode;
	}
	
	/**
	 * Packed form: keeps the byte arrays by reference, and start and end stay 0.
	 */
	public EPGEvent( int eventId, byte[] Start, byte[] Duration, byte[] name, byte[] description, String encode)
	{
		startTime = Start;
		duration = Duration;
		text = description;
		event_name = name;
		code = encode;
		event_id = eventId;
	}
	
}
