/*
 * Keeps five parallel lists for product id, name, version, event date and event type. Each set
 * method appends rather than replaces, so index i describes one entry only when every list got the
 * same number of appends. getSize counts the date list, and every getter throws on an out-of-range
 * index.
 */
package com.torvevia.install;

import java.util.ArrayList;
import java.util.Date;

public class EventList
{
	public ArrayList productid;
	public ArrayList productname;
	public ArrayList productversion;
	public ArrayList eventid;
	public ArrayList eventtypeid;
	
	EventList()
	{
		productid = new ArrayList();
		productname = new ArrayList();
		productversion = new ArrayList();
		eventid = new ArrayList();
		eventtypeid = new ArrayList();
	}
	
	String getProductid(int index)
	{
		return ((String)productid.get(index));
	}
	
	void setProductid(String pid)
	{
		productid.add(pid);
	}
	String getProductName(int index)
	{
		return ((String)productname.get(index));
	}
	
	void setProductName(String pn)
	{
		productname.add(pn);
	}
	
	String getProductVersion(int index)
	{
		return ((String)productversion.get(index));
	}
	
	void setProductVersion(String pv)
	{
		productversion.add(pv);
	}
	
	Date getEventid(int index)
	{
		return ((Date)eventid.get(index));
	}
	
	void setEventid(Date eid)
	{
		eventid.add(eid);
	}
	
	String getEventTypeid(int index)
	{
		return ((String)eventtypeid.get(index));
	}
	
	void setEventTypeid(String ett)
	{
		eventtypeid.add(ett);
	}
	
	int getSize()
	{
		return eventid.size();
	}
}
