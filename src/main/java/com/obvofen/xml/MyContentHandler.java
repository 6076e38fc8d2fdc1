/*
 * Builds a three-level tree from a region XML file during SAX parsing: a list of RegionClass, each
 * holding SubRegionClass entries, each holding Chlist city entries. A start tag for a label
 * element creates a new object, and character data fills in its label or channel text. A closing
 * array tag attaches the current object to its parent. The result is read with getRegionArray
 * after parsing ends.
 */
package com.obvofen.xml;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyContentHandler extends DefaultHandler 
{
	/**
	 * Null until a RegionArray start tag is seen, so getRegionArray returns null for a file
	 * without one.
	 */
	private ArrayList<RegionClass> RegionArray;
	private RegionClass rc;
	private SubRegionClass src;
	private Chlist cl;	 
	String tagName;
	String CityLabel;
	String chlist;
	String SubRegionLabel;
	String RegionLabel;
	public MyContentHandler() 
	{
		super();
	}
	@Override
	public void startDocument() throws SAXException 
	{
		
	}
	
	@Override
	public void endDocument() throws SAXException 
	{
				printout();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException
	{
		// Relies on localName, which the parser fills in only when namespace processing is on.
		// An element's text may come in several chunks, which characters joins.
		tagName=localName;
		// Every text buffer restarts at each start tag, so a label holds only the text of its own
		// element.
		CityLabel=chlist=SubRegionLabel=RegionLabel="";
		if (localName.equals("RegionArray"))
		{
				RegionArray = new ArrayList<RegionClass>();
				
		}
		else if (localName.equals("CityLabel"))
		{

			cl=new Chlist();
		}
		else if (localName.equals("SubRegionLabel"))
		{
			src = new SubRegionClass();
		}
		else if (localName.equals("RegionLabel"))
		{
			rc=new RegionClass();
		}
			
	}

	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		// Clearing the tag name makes characters ignore the whitespace between elements.
		tagName="";
		if (localName.equals("chlist"))
		{

			// Closing a chlist element adds the current city entry to the current subregion. Both
			// objects must already exist from earlier CityLabel and SubRegionLabel start tags.
			src.addChannel(cl);
		}
		else if(localName.equals("CityArray"))
		{
			rc.add(src);
		}
		else if(localName.equals("SubRegionArray"))
		{
			// A region joins the list only when a SubRegionArray closes, after its subregions have
			// been attached to rc.
			RegionArray.add(rc);
		}
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		if (tagName.equals("CityLabel"))
		{
			 this.CityLabel+= new String(ch, start, length);
			 cl.setCityLabel(this.CityLabel);
		}
		else if (tagName.equals("chlist"))
		{
			 this.chlist+= new String(ch, start, length);
			 cl.setchlist(this.chlist);
		}
		else if (tagName.equals("SubRegionLabel"))
		{
			 this.SubRegionLabel+= new String(ch, start, length);
			 src.setSubRegionLabelName(this.SubRegionLabel);
		}
		else if (tagName.equals("RegionLabel"))
		{
			 this.RegionLabel+= new String(ch, start, length);
			 rc.setRegionLabelName(this.RegionLabel);
		}
	}
	
	public ArrayList<RegionClass> getRegionArray() 
	{
	    return this.RegionArray;
	}
	
	private void printout()
	{
		// Indices are zero-based: this picks the ninth region, its second subregion and that
		// subregion's second city entry.
		int regionnum=8;
		int subregionnum=1;
		int ch=1;
		// Logs one sample entry, when the file holds it.
		if (RegionArray != null && RegionArray.size() > regionnum
				&& RegionArray.get(regionnum).getRegionArray().size() > subregionnum
				&& RegionArray.get(regionnum).getRegionArray().get(subregionnum).getSubRegionArray().size() > ch)
		Log.d("XML", " "+RegionArray.get(regionnum).getRegionArray().get(subregionnum).getSubRegionArray().get(ch).getchlist());
	}
}
