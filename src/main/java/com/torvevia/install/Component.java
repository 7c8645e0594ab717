/*
 * Models one install component with a display name and an id, holding the files and adapts it
 * contains and the features that list it; getInfo returns caption/value pairs, here just the id,
 * for an info panel.
 */
package com.torvevia.install;

import java.util.ArrayList;

public class Component extends InstallElement
{
	public ArrayList <File>	    fileList;
	public ArrayList <Adapt>		adaptList;
	public ArrayList <Feature>	    parentList;
	
	public String id;
	
	public Component (String name, String id)
	{
		this.name  = name; // Name used for User Interfacing.
		this.id = id;

		fileList   = new ArrayList <File>   ();
		adaptList  = new ArrayList <Adapt>  ();
		parentList = new ArrayList <Feature>();
	}
	
	public void addFile (File file)
	{
		fileList.add (file);
	}
	
	public ArrayList <String[]> getInfo()
	{
		ArrayList <String[]> Info = new ArrayList <String[]> ();
		Info.add (new String[]{"Id:", id});
		return Info;
	}
}
