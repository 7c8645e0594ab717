/*
 * Holds product records as seven parallel lists, where one index across all lists forms one
 * record; each field is added by its own call, so the lists stay aligned only if every field is
 * added for each record.
 */
package com.torvevia.install;

import java.util.ArrayList;

public class ProductList {

	public ArrayList productid = new ArrayList();
	public ArrayList parentproductid = new ArrayList();
	public ArrayList productname = new ArrayList();
	public ArrayList productdesc  = new ArrayList();
	public ArrayList productversion = new ArrayList();
	public ArrayList eventid = new ArrayList();
	public ArrayList eventtypeid = new ArrayList();


	ProductList(){}
	
	String getProductid(int key){
		// A key past the end gives an empty string rather than an exception, but a negative key
		// still throws.
		if (key >= productid.size()){
			return "";
		}
		return (String)productid.get(key);
	}
	void addProductid(String _productid){
		productid.add(_productid);
	}

	String getParentProductid(int key){
		if (key >= parentproductid.size()){
			return ("");
		}
		return (String)parentproductid.get(key);
	}
	void addParentProductid(String _parentproductid){
		parentproductid.add(_parentproductid);
	}

	String getProductName(int key){
		// There is no bounds check here, so an index past the end throws
		// IndexOutOfBoundsException.
		return (String)productname.get(key);
	}
	void addProductName(String _productname){
		productname.add(_productname);
	}

	String getProductDesc(int key){
		return (String)productdesc.get(key);
	}
	void addProductDesc(String _productdesc){
		productdesc.add(_productdesc);
	}

	String getProductVersion(int key){
		return (String)productversion.get(key);
	}
	void addProductVersion(String _productversion){
		productversion.add(_productversion);
	}

	Long getEventid(int key){
		if (key >= eventid.size()){
			return (new Long(0));
		}
		return (Long)eventid.get(key);
	}
	void addEventid(long _eventid){
		// The stored value is 1000 times the argument, so 5 is kept and later returned as 5000.
		eventid.add(new Long (1000*_eventid));
	}

	Integer getEventTypeid(int key){
		return (Integer)eventtypeid.get(key);
	}
	void addEventTypeid(int _eventtypeid){
		eventtypeid.add(new Integer(_eventtypeid));
	}


	    int getSize(){
		// The count comes from productid alone, so it can differ from other lists if fields were
		// added unevenly.
		return productid.size();
	}

}
