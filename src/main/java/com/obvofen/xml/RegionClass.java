/*
 * One region of the parsed XML: a label and its ordered list of subregions, which MyContentHandler
 * appends. getRegionArray returns the list itself, so changing that list changes the region.
 */
package com.obvofen.xml;

import java.util.ArrayList;

public class RegionClass 
{
	private ArrayList<SubRegionClass> SubRegionClassList;  
	private String RegionLabelName;
	public RegionClass ()
	{
		this.SubRegionClassList=new ArrayList<SubRegionClass>();
	}
	public void add(SubRegionClass Sub)
	{
		this.SubRegionClassList.add(Sub);
	}
	public void setRegionLabelName(String region)
	{
		this.RegionLabelName=region;
	}
	public ArrayList<SubRegionClass> getRegionArray()
	{
		return this.SubRegionClassList;
	}
	public String getRegionLabelName()
	{
		return this.RegionLabelName;
	}
}
