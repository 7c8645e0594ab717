/*
 * Bundles a date, a type and a product, each a string, into one record.
 */
package com.torvevia.install;

public class Action
{
	String date;
	String prod;
	String type;
	
	Action(String d, String t, String p)
	{
		date = d;
		prod = p;
		type = t;
	}
}
