/*
 * Keeps a growable list of File objects; getFile returns null for an index at or past the end.
 */
package com.torvevia.install;

import java.util.ArrayList;

public class FileList
{
	private ArrayList files = new ArrayList(); 
	
	void addFile(File fn)
	{
		files.add(fn);
	}
	
	File getFile(int index)
	{
		if (index >= files.size())
		{
			return null;
		}
		return ((File)files.get(index));
	}

	int getSize()
	{
		return files.size();
	}
}
