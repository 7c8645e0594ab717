/*
 * Holds a name plus text describing a problem and its fix; the no-argument constructor leaves all
 * three null until callers set the public fields.
 */
package com.torvevia.install;

/*
** Adapt is a specialization of InstallElement
*/
public class Adapt extends InstallElement
{

	public String problemDescription;
	public String fixDescription;
    public Adapt()
	{
		name = null;
		problemDescription = null;
		fixDescription = null;
	}
    
    public Adapt(String n,String pd, String fd)
	{
		name = n;
		problemDescription = pd;
		fixDescription = fd;
	}
	
}
