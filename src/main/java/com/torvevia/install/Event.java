package com.torvevia.install;

import java.util.Date;

/*
** Event is one install or uninstall event of the inventory, as shown
** on the Timeline and in the event dropdown.
*/
public class Event
{
	public Date date;
	public String type;
	public String prod;
	public String version;

	public Event(Date d, String t, String p, String v)
	{
		date = d;
		type = t;
		prod = p;
		version = v;
	}
}
