/*
 * Provides a bordered two-column SWT panel that first shows a centred hint and, on each ChangeInfo
 * call, swaps that content for a bold title plus one caption/value row per pair. Clear disposes
 * every child, so each ChangeInfo starts from an empty panel. The pairs are String arrays where
 * index 0 is the caption and index 1 the value, the shape returned by the getInfo methods of the
 * install elements.
 */
package com.torvevia.install;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ExtraInformationBox extends Composite
{
	public ExtraInformationBox (Composite parent, ArrayList <String[]> Info)
	{
		super(parent, SWT.BORDER);
		setLayoutData (new GridData (GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		
		GridLayout layout = new GridLayout ();
		// Two columns: captions on the left and values on the right, with the hint and the title
		// spanning both.
		layout.numColumns = 2;
		layout.horizontalSpacing = 10;
		layout.marginRight = 5;
		setLayout (layout);
		
		Label blankLabel = new Label (this, SWT.NONE);
		GridData grid = new GridData ();
		grid.horizontalSpan = 2;
		blankLabel.setLayoutData (grid);
		blankLabel.setAlignment (SWT.CENTER);
		blankLabel.setText ("\nClick on the items in the timeline (above)\n" +
							"or in the lists (on the left) to view\n"        +
							"more information.");		
	}
	
	public void ChangeInfo (String title, ArrayList <String[]> Info)
	{
		// Old children are disposed first, so repeated calls replace the content rather than
		// append to it.
		Clear ();
		Label titleLabel = new Label (this, SWT.NONE);
		titleLabel.setText (title);
		titleLabel.setFont (Global.BOLD_8);
		titleLabel.setForeground (Global.EVENT_UNSELECTION_COLOR);
		GridData grid = new GridData ();
		grid.horizontalSpan = 2;
		titleLabel.setLayoutData (grid);
		
		// Each pair becomes two cells: a plain caption label, then a bordered, wrapping value
		// label that fills the remaining width.
		for (int i = 0; i < Info.size(); i++)
		{
			Label itemLabel = new Label (this, SWT.NONE);
			itemLabel.setText (Info.get(i)[0]);
			Label nameLabel = new Label (this, SWT.BORDER | SWT.WRAP);
			nameLabel.setBackground (Global.LIST_BODY);
			GridData grid2 = new GridData (GridData.FILL_HORIZONTAL);
			nameLabel.setLayoutData (grid2);
			nameLabel.setText (Info.get(i)[1]);
		}
		// New children are only positioned after layout is called on the panel.
		this.layout ();
	}
	
	public void Clear ()
	{
		Control [] children = this.getChildren();
		for (int i = 0; i < children.length; i++)
			children[i].dispose ();
	}
}
