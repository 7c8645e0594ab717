package com.torvevia.install;

/*
** InstallElement is a base class for File and Adapt
*/
abstract class InstallElement  
{
    /**
     * Subclasses assign this in their constructors; nothing here sets it.
     */
    public String name;
	
}
