/*
 * Declares a single callback that receives a search string.
 */
package com.torvevia.install;

abstract class BeginSearchListener
  {
    abstract void beginSearch(String string);
  }
