/*
 * Shows events as a horizontal row of equal-width nodes in a scrolling panel whose content grows
 * by one node width per added event. EventNodeSelected clears the selection on other nodes and
 * forwards the event to registered listeners, while Update selects a node by index without
 * notifying anyone.
 */
package com.torvevia.install;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

public class Timeline extends ScrolledComposite
{
	private Composite content = null; 
	private int height;
	
	private int nodeWidth;
	
	private ArrayList nodes = null; 
	private ArrayList eventNodeSelectedListeners;

	
    /**
     * Constructor
     */
	Timeline(Composite parent, int style, int height, int nodeWidth)
    {
		super(parent, SWT.H_SCROLL);
		// Scroll steps are in pixels: a page moves 125 and an arrow click moves 50.
		this.getHorizontalBar().setPageIncrement(125);
		this.getHorizontalBar().setIncrement(50);
		
		eventNodeSelectedListeners = new ArrayList();

		this.height = height;
		content = new Composite(this,  SWT.NONE);
		content.setBounds(0,0,nodeWidth, this.height);
		
		setContent(content);
		
		nodes = new ArrayList();
		
		this.nodeWidth = nodeWidth;
        
    }
	public void AddEventNodeSelectedListener(EventNodeSelectedListener eventNodeSelectedListener){
		eventNodeSelectedListeners.add(eventNodeSelectedListener);
	}
	public void EventNodeSelected(Event event){
		EventNodeSelectedListener eventListener;
		
		for (int i = 0; i < nodes.size(); i++){
			// Nodes whose event equals the given one keep their selection, so the chosen node
			// stays selected.
			if (((EventNode)nodes.get(i)).IsSelected() && !event.equals(((EventNode)nodes.get(i)).GetEvent())) {
				((EventNode)nodes.get(i)).SetSelected(false);
				((EventNode)nodes.get(i)).redraw();
			}
		}
		for (int i = 0; i < eventNodeSelectedListeners.size(); i++){
			eventListener = (EventNodeSelectedListener)(eventNodeSelectedListeners.get(i));
			eventListener.mouseDown(event);
		}
	}
	
	public void AddEvent(Event event){
		int index = nodes.size();
		
		// The content is widened before the node is placed; with nodeWidth 100, the third event
		// (index 2) sits at x 200 and the content becomes 300 wide.
		content.setBounds(0, 0, (index+1)*nodeWidth, height);
		EventNode node = new EventNode(event, index, this, content, index*nodeWidth,0,nodeWidth, height);
		nodes.add(node);
	}
	
	public void UnselectAllEvents(){
		for (int i = 0; i < nodes.size(); i++){
			((EventNode)nodes.get(i)).SetSelected(false);
			((EventNode)nodes.get(i)).redraw();
		}
	}
	
	public Event GetEvent(int index){
		EventNode eventNode = (EventNode)(nodes.get(index));
		return eventNode.GetEvent();
	}
	
	public void Update(int index){	
		// Clearing every node first leaves only the node at index selected; an index out of range
		// throws.
		UnselectAllEvents();
		//Select the one in question
		((EventNode)nodes.get(index)).SetSelected(true);
		((EventNode)nodes.get(index)).redraw();

	}

}
