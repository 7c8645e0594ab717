/*
 * Models one feature with a display name, the components it groups and the products that list it.
 */
package com.torvevia.install;

import java.util.ArrayList;

public class Feature extends InstallElement
{
	public ArrayList <Component>	compList;
	public ArrayList <Product>		parentList;
	
	public Feature (String name)
	{
		this.name = name;  // Name used for User Interfacing.
		compList   = new ArrayList <Component> ();
		parentList = new ArrayList <Product>   ();
	}
	
	void addComponent (Component component)
	{
		compList.add (component);
	}
	
	/**
	 * Returns an empty list, so a panel built from it shows only the title.
	 */
	public ArrayList <String[]> getInfo()
	{
		ArrayList <String[]> Info = new ArrayList <String []> ();
		return Info;
	}
}
