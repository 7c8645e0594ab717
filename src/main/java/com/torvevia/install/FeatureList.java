/*
 * Holds parallel lists of feature names, parent products and versions, filled by appending. The
 * getters return an empty string for an index past the end, and getSize counts names only.
 */
package com.torvevia.install;

import java.util.ArrayList;

public class FeatureList
{

    private ArrayList name = new ArrayList();
    private ArrayList parentProduct = new ArrayList();
    private ArrayList version = new ArrayList();

    public void addName(String n)
    {
        name.add(n);
    }

    public String getName(int index)
    {

        // A negative index still throws; only indexes at or beyond the size fall back to the empty
        // string.
        if (index >= name.size()) return "";

        return ((String)name.get(index));

    }

    public void addParentProduct(String pn)
    {
        parentProduct.add(pn);
    }

    public String getParentProduct(int index)
    {

        if (index >= parentProduct.size()) return "";

        return ((String)parentProduct.get(index));
    }

    public int getSize()
    {
        return name.size();
    }

    public String getVersion(int index)
    {
        if (index >= version.size()) return "";

        return ((String)version.get(index));

    }

    public void addVersion(String n)
    {
        version.add(n);
    }
}
