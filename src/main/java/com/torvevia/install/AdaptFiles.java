/*
 * Collects File objects and event ids in two separate lists; an index at or past the end returns
 * null or 0 instead of throwing, and getSize counts files only.
 */
package com.torvevia.install;

import java.util.ArrayList;

public class AdaptFiles
{
	private ArrayList files = new ArrayList(); 
	private ArrayList eventid = new ArrayList(); 
	
	void addFile(File fn)
	{
		files.add(fn);
	}
	
	void addEventid(long eid)
	{
		eventid.add(new Long(eid));
	}
	
	File getFile(int index)
	{
		if (index >= files.size())
		{
			return null;
		}
		return ((File)files.get(index));
	}
	
	public long getEventid(int index)
	{
		if (index >= eventid.size())
		{
			return 0;
		}
		return ((Long)eventid.get(index)).longValue();
	}
	
	public int getSize()
	{
		return files.size();
	}
	
}
