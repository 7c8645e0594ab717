package com.torvevia.install;

// Installer Search Listener class
// This class is designed to be inherited to receive the location of search results
abstract class SearchResultSelectedListener
{
	/**
	 * The element is null for message-only rows. The message is the row's location text.
	 */
	abstract void select(InstallElement element, String message);
}
