package com.torvevia.install;

/**
 * Implementations receive the selected Component; register them through
 * FilterList.AddComponentSelectedListener.
 */
abstract class ComponentSelectedListener
{
	// mouseDown is called when an item is selected in a list
	//   in the FilterList side of the GUI.
	abstract void mouseDown(Component selected);
}
