/*
 * Represents a file entry with its destination, parent product and feature, plus three history
 * lists of versions, event ids and adapt numbers that grow by appending. Out-of-range getters
 * return an empty string or 0. getHistorySize counts versions, so history entry i lines up across
 * the lists only if each list received the same number of appends.
 */
package com.torvevia.install;

import java.util.ArrayList;

public class File extends InstallElement
{
    public long fileidx;
    public String dest;
    public String parentProduct;
    public String parentFeature;
    private ArrayList version;
    private ArrayList eventid;
    private ArrayList adaptNum;
    
    public File(String fn,String dn,String pn, String featn, long fid)
    {
        name = fn;
        dest = dn;
        parentProduct = pn;
        parentFeature = featn;
        version = new ArrayList();
        eventid = new ArrayList();
        adaptNum = new ArrayList();
        fileidx = fid;
            
    }
    void addVersion(String ver)
    {
        version.add(ver);
    }
    String getVersion(int index)
    {
        if(index>=version.size()) return "";
        return ((String)version.get(index));
    }
    void addEventID(long id)
    {
        // The id is boxed into a Long because the raw ArrayList holds objects; getEventID unboxes
        // it.
        eventid.add(new Long(id));
    }
    long getEventID(int index)
    {
        if(index>=eventid.size()) return 0;
        return ((Long)eventid.get(index)).longValue();
    }
    void addAdaptNum(String anum)
    {
        adaptNum.add(anum);
    }
    String getAdaptNum(int index)
    {
        if(index>=adaptNum.size()) return "";
        return ((String)adaptNum.get(index));
    }
    int getHistorySize()
    {
        return version.size();
    }
}
