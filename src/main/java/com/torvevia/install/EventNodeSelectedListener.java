package com.torvevia.install;

/**
 *  Subscriber notified when an event node is selected.
 */
abstract class EventNodeSelectedListener
{
    /* Called with the event of the node that was clicked.*/
    public abstract void mouseDown(Event e);
}
