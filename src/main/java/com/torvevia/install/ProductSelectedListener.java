package com.torvevia.install;

/**
 * Never null, because prodList has no "<All>" row to select.
 */
abstract class ProductSelectedListener
{
	// mouseDown is called when an item is selected in a list
	//   in the FilterList side of the GUI.
	abstract void mouseDown(Product selected);
}
