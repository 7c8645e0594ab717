package com.torvevia.install;

/**
 * Called after the file list handler updates the lists, in the order listeners were added.
 */
abstract class FileSelectedListener
{
	// mouseDown is called when an item is selected in a list
	//   in the FilterList side of the GUI (null for "<All>").
	abstract void mouseDown(File selected);
}
