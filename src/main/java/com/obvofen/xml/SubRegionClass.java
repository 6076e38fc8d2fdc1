/*
 * One subregion of the parsed XML: a label and its city entries, appended in document order.
 * getSubRegionArray hands out the list itself, not a copy.
 */
package com.obvofen.xml;

import java.util.ArrayList;

public class SubRegionClass 
{
	private ArrayList<Chlist> Chlist;  
	private String SubRegionLabelName;
	public SubRegionClass()
	{
		this.Chlist=new ArrayList<Chlist>();
	}
	public void addChannel(Chlist CL)
	{
		this.Chlist.add(CL);
	}
	public void setSubRegionLabelName(String SubRegion)
	{
		this.SubRegionLabelName=SubRegion;
	}
	public ArrayList<Chlist> getSubRegionArray()
	{
		return this.Chlist;
	}
	public String  SubRegionLabelName()
	{
		return this.SubRegionLabelName;
	}
}
