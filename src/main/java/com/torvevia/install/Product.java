package com.torvevia.install;

import java.util.ArrayList;

/**
 * Root of the tree shown in FilterList. Its name is what lists, paths and the event replay match
 * on.
 */
public class Product extends InstallElement
{
	public ArrayList <Feature> featList;
	
	public String description;
	public String id;
	public String version;
	
	public Product (String description, String id, String name, String version)
	{
		// Set base vars
		this.description = description; // The description of the object
		this.id = id;                   // The ID tag of the Product.
		this.name = name;               // The name of the object.
		this.version = version;         // The version of the object.
		
		// Create miscellaneous lists
		featList = new ArrayList <Feature> ();
	}
	
	/**
	 * Compares names only, ignoring id and version; other must be non-null. This overloads rather
	 * than overrides Object.equals, so collection methods still compare by identity.
	 */
	public boolean equals (Product other)
	{
		return (this.name.equals(other.name));
	}
	
	public void addFeature (Feature feature)
	{
		featList.add (feature);
	}
	
	/**
	 * Rows for ExtraInformationBox.ChangeInfo; version and description must be non-null there.
	 */
	public ArrayList <String[]> getInfo()
	  {
	    ArrayList <String[]> Info = new ArrayList <String[]> ();
	    Info.add (new String[]{"Version:", version});
	    Info.add (new String[]{"Description:", description});
	    return Info;
	  }
}
