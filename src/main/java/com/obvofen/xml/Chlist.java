/*
 * Holds one city entry of the channel-list XML: its label and its channel list text.
 * MyContentHandler sets both while parsing, and both are null until then.
 */
package com.obvofen.xml;

/*==========================================================
|	`Description:channel list entry of a city
======================			=======================*/
public class Chlist
{
	private String chlist;
	private String CityLabel;
	
	public void setCityLabel(String CityLabel) 
	{
		this.CityLabel = CityLabel;
	}
	
	public void setchlist(String chlist) 
	{
		this.chlist = chlist;
	}
	
	public String getchlist() 
	{
		return this.chlist;
	}
	public String getCityLabel() 
	{
		return this.CityLabel;
	}
}
