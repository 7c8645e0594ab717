/*
 * Builds a three-tab SWT panel for browsing installed products and features, looking up an ADAPT,
 * and searching files with their version history. All data comes from static MainWindow2 queries.
 * Each tab is laid out once at construction and refilled later by the Update methods. The tabs
 * link to each other. Double-clicking a file on the Adapts tab runs a file search and switches to
 * Files. Choosing an ADAPT from a history row runs an ADAPT search and switches to Adapts.
 * currentTimestamp is held in milliseconds and sent to queries in seconds. The Features tab sets
 * it, and the file history reads it.
 */
package com.torvevia.install;

import java.util.ArrayList;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A Composite whose single grid cell holds the TabFolder. Callers must invoke
 * UpdateProductFeaturePane to fill the feature tree, because construction leaves it empty.
 */
public class TabPanes extends Composite
{
	private TabFolder tabFolder;

	private TabItem productFeatureTab;
	private TabItem adaptTab;
	private TabItem fileTab;

	private Composite productFeaturePane;
	private SashForm adaptPane;
	private SashForm filePane;
	private Composite adaptInquiry;
	private Composite adaptResults;
	private Composite adaptInfo;
	private Composite fileResults;
	private Composite adaptFiles;
	private Composite files;
	private Composite fileSearchPane;
	private Composite filesDisplay;
	private Composite fileList;
	
	private ScrolledComposite adaptFileScroll;
	private ScrolledComposite fileScroll;
	private Tree tree;
	
	private Text adaptSearchText;
	private Text fileSearchText;

	private Label adaptSearchLabel;
	private Label fileSearchLabel;
	private Label fileHistoryLabel;
	private Label fixDesc;
	private Label probDesc;
	private Label fixDetail;
	private Label probDetail;
	private Label eventid;
	private Label filesErr;
	
	private Button adaptSearchButton;
	private Button fileSearchButton;
	
	private Table adaptFileTable;
	private Table fileSearchTable;
	private Table fileHistoryTable;
	
	private String adaptSearch;
	private String fileSearch;

	private FeatureList featList;
	private ProductList prodList;
	private Adapt adapt;
	private String adaptInput;
	private AdaptFiles afList;
	private FileList fList;
	
	/**
	 * Held in milliseconds. It starts at construction time and is replaced by
	 * UpdateProductFeaturePane. Queries divide it by 1000, so a value of 5,999 ms is sent as 5
	 * seconds.
	 */
	private long currentTimestamp;
	
	private ArrayList featFilterList;
	
	public TabPanes(Composite parent)
	{
		super(parent, SWT.NONE);
		featList = new FeatureList();
		adapt = new Adapt();
		currentTimestamp = new Date().getTime();
		featFilterList = new ArrayList();

		// Zero margins and spacing let the tab folder fill this composite edge to edge.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);

		tabFolder = new TabFolder(this, SWT.TOP);
		tabFolder.setSize(740, 370);
		// The fill/grab GridData lets the layout resize the folder with its parent.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(gridData);
		tabFolder.setVisible(true);

		featList = new FeatureList();
		// The three Add calls must stay in this order. Each inserts its TabItem at an explicit
		// index (0, 1, 2), and SWT rejects an index larger than the current item count.
		AddProductFeaturePane();
		AddAdaptPane();
		AddFilePane();
	}

	private void AddProductFeaturePane()
	{
		productFeatureTab = new TabItem(tabFolder, SWT.NULL, 0);
		productFeatureTab.setText("Features");
		productFeatureTab.setToolTipText("View of Product and Features installed on system");
		productFeatureTab.setControl(getProductFeatureTabControl());
	}

	private void AddAdaptPane()
	{
		adaptTab = new TabItem(tabFolder, SWT.NULL, 1);
		adaptTab.setText("Adapts");
		adaptTab.setToolTipText("Search for an ADAPT");
		adaptTab.setControl(getAdaptTabControl());
	}

	private void AddFilePane()
	{
		fileTab = new TabItem(tabFolder, SWT.NULL, 2);
		fileTab.setText("Files");
		fileTab.setToolTipText("Search for a File(s)");
		fileTab.setControl(getFileTabControl());
	}

	/**
	 * Creates only an empty bordered tree that fills the tab. UpdateProductFeaturePane clears it
	 * and rebuilds it from a feature query.
	 */
	Control getProductFeatureTabControl()
	{
		productFeaturePane = new Composite(tabFolder, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		productFeaturePane.setLayout(gridLayout);

		prodList = new ProductList();
		featList = new FeatureList();

		tree = new Tree(productFeaturePane, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tree.setLayoutData(gridData);

		return productFeaturePane;
	}

	/**
	 * Lays the Adapts tab out as a horizontal sash. The left side has the search row plus an info
	 * area, and the right side has a scrolled file table. The info labels made here are
	 * placeholders, since each search disposes every child of adaptInfo and recreates them.
	 */
	private Control getAdaptTabControl()
	{
		afList = new AdaptFiles();
		adaptPane = new SashForm(tabFolder, SWT.HORIZONTAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		adaptPane.setLayout(gridLayout);

		adaptInquiry = new Composite(adaptPane, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		adaptInquiry.setLayoutData(gridData);
		GridLayout gridLayout3 = new GridLayout(3, false);
		adaptInquiry.setLayout(gridLayout3);

		adaptSearchLabel = new Label(adaptInquiry, SWT.CENTER);
		adaptSearchLabel.setFont(Global.BOLD_8);
		adaptSearchLabel.setText("ADAPT Name:");
		GridData gridData3 = new GridData(SWT.END, SWT.BEGINNING, false, false);
		gridData3.horizontalSpan = 1;
		adaptSearchLabel.setLayoutData(gridData3);

		adaptSearchText = new Text(adaptInquiry, SWT.BORDER | SWT.SINGLE);
		GridData gridData4 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData4.horizontalSpan = 1;
		adaptSearchText.setLayoutData(gridData4);
		adaptSearchText.addKeyListener(new KeyAdapter() 
		{
			public void keyPressed(KeyEvent e)
			{
				// Enter in the text field runs the same search as the button.
				if (e.character == '\r')
					UpdateAdaptSearchPane();
			}
		});
		adaptSearch = null;

		adaptSearchButton = new Button(adaptInquiry, SWT.PUSH | SWT.CENTER);
		adaptSearchButton.setText("Search ADAPT");
		GridData gridData5 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gridData5.horizontalSpan = 1;
		adaptSearchButton.setLayoutData(gridData5);
		adaptSearchButton.addSelectionListener(new AdaptSearchSelectionListener());

		adaptResults = new Composite(adaptPane, SWT.BORDER);
		GridData gridData6 = new GridData(GridData.FILL_VERTICAL);
		gridData6.grabExcessHorizontalSpace = true;
		adaptResults.setLayoutData(gridData6);
		GridLayout gridLayout4 = new GridLayout(2, false);
		adaptResults.setLayout(gridLayout4);

		// adaptInfo sits inside adaptInquiry and spans all three columns, so it appears under the
		// label/text/button row.
		adaptInfo = new Composite(adaptInquiry, SWT.BORDER);
		GridData gridData8 = new GridData(GridData.FILL_BOTH);
		gridData8.horizontalSpan = 3;
		adaptInfo.setLayoutData(gridData8);
		GridLayout gridLayout5 = new GridLayout(2, false);
		adaptInfo.setLayout(gridLayout5);

		eventid = new Label(adaptInfo, SWT.NULL);
		eventid.setFont(Global.BOLD_8);
		eventid.setText("Introduced by Event:");
		GridData gridData11 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData11.horizontalSpan = 2;
		eventid.setLayoutData(gridData11);

		probDesc = new Label(adaptInfo, SWT.NULL);
		probDesc.setFont(Global.BOLD_8);
		probDesc.setText("Problem Description:");
		GridData gridData9 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		probDesc.setLayoutData(gridData9);

		probDetail = new Label(adaptInfo, SWT.WRAP);
		GridData gridData13 = new GridData();
		gridData13.grabExcessHorizontalSpace = true;
		probDetail.setLayoutData(gridData13);

		fixDesc = new Label(adaptInfo, SWT.LEFT);
		fixDesc.setFont(Global.BOLD_8);
		fixDesc.setText("Fix Description:");
		GridData gridData10 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		fixDesc.setLayoutData(gridData10);

		fixDetail = new Label(adaptInfo, SWT.WRAP);
		GridData gridData14 = new GridData();
		gridData14.grabExcessHorizontalSpace = true;
		fixDetail.setLayoutData(gridData14);

		// The scrolled composite expands its content both ways, so the table inside fills the
		// visible area.
		adaptFileScroll = new ScrolledComposite(adaptResults, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gridData12 = new GridData(GridData.FILL_BOTH);
		gridData12.horizontalSpan = 2;
		adaptFileScroll.setLayoutData(gridData12);
		adaptFiles = new Composite(adaptFileScroll, SWT.NULL);
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		adaptFiles.setLayoutData(gridData2);
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.marginHeight = 0;
		gridLayout2.marginWidth = 0;
		adaptFiles.setLayout(gridLayout2);
		adaptFileScroll.setVisible(true);
		adaptFileScroll.setContent(adaptFiles);
		adaptFileScroll.setExpandHorizontal(true);
		adaptFileScroll.setExpandVertical(true);
		
		adaptFileTable = new Table(adaptFiles, SWT.FULL_SELECTION);
		GridData gridData7 = new GridData(GridData.FILL_BOTH);
		adaptFileTable.setLayoutData(gridData7);
		adaptFileTable.setHeaderVisible(true);
		adaptFileTable.setLinesVisible(true);
		
		TableColumn column = new TableColumn(adaptFileTable, SWT.LEFT);
		column.setText("File name");
		column.setWidth(120);
		
		TableColumn column4 = new TableColumn(adaptFileTable, SWT.LEFT);
		column4.setText("Location");
		column4.setWidth(400);

		TableColumn column5 = new TableColumn(adaptFileTable, SWT.LEFT);
		column5.setText("Version");
		column5.setWidth(100);
		
		// These calls only set the header's sort indicator. Rows stay in the order they are added
		// from the file list.
		adaptFileTable.setSortColumn(column);
		adaptFileTable.setSortDirection(SWT.UP);
		
		// double-clicking a file jumps to its history on the Files tab
		adaptFileTable.addListener (SWT.MouseDoubleClick, new Listener() 
		{
			public void handleEvent (org.eclipse.swt.widgets.Event event)
			{
				Point point = new Point(event.x,event.y);
				// getItem returns null when the click is not over a row, for example in the empty
				// space below the last row.
				TableItem item = adaptFileTable.getItem(point);
				if (item == null)
					return;
				// Column 0 is the file name. Copying it into the file search field before calling
				// UpdateFileSearchResult makes the Files tab show matches for that name.
				fileSearchText.setText(item.getText(0));
				UpdateFileSearchResult();
				tabFolder.setSelection(fileTab);
			}
		});
		
		adaptResults.setVisible(true);

		return adaptPane;
	}

	/**
	 * Lays the Files tab out as a 3:2 sash. The left side has the search row, results table and
	 * error label, and the right side has a scrolled history table. Clicking a result loads its
	 * history, and clicking a history row offers its ADAPTs in a drop-down.
	 */
	private Control getFileTabControl()
	{
		fList = new FileList();
		filePane = new SashForm(tabFolder, SWT.HORIZONTAL);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		filePane.setLayout(gridLayout);

		fileSearchPane = new Composite(filePane, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 1;
		fileSearchPane.setLayoutData(gridData);
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 3;
		fileSearchPane.setLayout(gridLayout5);

		fileSearchLabel = new Label(fileSearchPane, SWT.NULL);
		fileSearchLabel.setFont(Global.BOLD_8);
		fileSearchLabel.setText("File Name:");	
		GridData gridData3 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gridData3.horizontalSpan = 1;
		fileSearchLabel.setLayoutData(gridData3);

		fileSearchText = new Text(fileSearchPane, SWT.BORDER | SWT.SINGLE);
		// At most 256 characters can be typed into the search field.
		fileSearchText.setTextLimit(256);
		GridData gridData4 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData4.horizontalSpan = 1;
		fileSearchText.setLayoutData(gridData4);
		fileSearchText.addKeyListener(new KeyAdapter() 
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.character == '\r')
					UpdateFileSearchResult();
			}
		});
		fileSearch = null;

		fileSearchButton = new Button(fileSearchPane, SWT.PUSH);
		fileSearchButton.setText("Search File");
		GridData gridData5 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gridData5.horizontalSpan = 1;
		fileSearchButton.setLayoutData(gridData5);
		fileSearchButton.addSelectionListener(new FileSearchSelectionListener());

		fileList = new Composite(fileSearchPane, SWT.NONE);
		GridData gridData9 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData9.horizontalSpan = 3;
		fileList.setLayoutData(gridData9);
		GridLayout gridLayout6 = new GridLayout();
		fileList.setLayout(gridLayout6);
		
		// filesErr comes after fileList in the 3-column grid, so messages appear under the result
		// table. UpdateFileSearchResult clears it on each search.
		filesErr = new Label(fileSearchPane, SWT.NONE);
		GridData gridData7 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData7.horizontalSpan = 3;
		filesErr.setLayoutData(gridData7);
		
		fileSearchTable = new Table(fileList, SWT.FULL_SELECTION);
		GridData gridData6 = new GridData(GridData.FILL_BOTH);
		fileSearchTable.setLayoutData(gridData6);
		fileSearchTable.setHeaderVisible(true);
		fileSearchTable.setLinesVisible(true);
		
		// Each result row carries its file index as a String in its data, set by
		// UpdateFileSearchResult. The placeholder row added for an empty result has no data, so
		// the null reaches Long.parseLong, throws NumberFormatException, and
		// UpdateSelectedFileHistory returns with the history cleared.
		fileSearchTable.addListener (SWT.MouseUp, new Listener() 
		{
			public void handleEvent (org.eclipse.swt.widgets.Event event)
			{
				Point point = new Point(event.x,event.y);
				TableItem item = fileSearchTable.getItem(point);
				if (item == null)
					return;
				UpdateSelectedFileHistory((String)item.getData());
			}
		});
		
		TableColumn column = new TableColumn(fileSearchTable, SWT.LEFT);
		column.setText("File Name");
		column.setWidth(100);
		
		TableColumn column3 = new TableColumn(fileSearchTable, SWT.LEFT);
		column3.setText("Location");
		column3.setWidth(400);

		fileResults = new Composite(filePane, SWT.BORDER);
		GridData gridData8 = new GridData(GridData.FILL_BOTH);
		fileResults.setLayoutData(gridData8);
		GridLayout gridLayout3 = new GridLayout();
		fileResults.setLayout(gridLayout3);
		
		fileHistoryLabel = new Label(fileResults, SWT.NULL);
		fileHistoryLabel.setFont(Global.BOLD_8);
		fileHistoryLabel.setText("File History:");
		GridData gridData14 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		fileHistoryLabel.setLayoutData(gridData14);
				
		fileScroll = new ScrolledComposite(fileResults, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gridData13 = new GridData(GridData.FILL_BOTH);
		gridData13.horizontalSpan = 1;
		fileScroll.setLayoutData(gridData13);
		files = new Composite(fileScroll, SWT.NULL);
		GridData gridData17 = new GridData();
		gridData17.grabExcessHorizontalSpace = true;
		files.setLayoutData(gridData17);
		GridLayout gridLayout7 = new GridLayout();
		files.setLayout(gridLayout7);
		fileScroll.setVisible(true);
		fileScroll.setContent(files);
		fileScroll.setExpandHorizontal(true);
		fileScroll.setExpandVertical(true);

		fileHistoryTable = new Table(files, SWT.FULL_SELECTION);
		GridData gridData10 = new GridData(GridData.FILL_BOTH);
		fileHistoryTable.setLayoutData(gridData10);
		fileHistoryTable.setHeaderVisible(true);
		fileHistoryTable.setLinesVisible(true);
		// A single editor is shared by all history rows. It places a drop-down over column 0 of
		// the clicked row and stretches it to the column width.
		final TableEditor editor = new TableEditor(fileHistoryTable);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		fileHistoryTable.redraw();
		// clicking a history row shows a combo of its ADAPTs; choosing one opens it on the Adapts tab
		fileHistoryTable.addListener (SWT.MouseUp, new Listener() 
		{
			public void handleEvent (org.eclipse.swt.widgets.Event event)
			{
			    // Disposing the previous drop-down first keeps at most one on the table. A click
			    // outside any row therefore just removes it.
			    Control old = editor.getEditor();
			    if (old != null)
			    	old.dispose();

				Point point = new Point(event.x,event.y);
				TableItem item = fileHistoryTable.getItem(point);
				if (item == null)
					return;
				final CCombo combo = new CCombo(fileHistoryTable, SWT.READ_ONLY);
				// Column 0 holds the ADAPT names of one version run joined by commas. For example,
				// "A,B" yields two entries.
				String[] adaptList = item.getText(0).split(",");
				for (String adaptName: adaptList)
					combo.add(adaptName);
				
				// Column 0 is widened to the combo's preferred size, so the longest name in the
				// list is not clipped.
				editor.minimumWidth = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
				fileHistoryTable.getColumn(0).setWidth(editor.minimumWidth);
				
			    combo.setFocus();
			    editor.setEditor(combo, item, 0);
				
				combo.addSelectionListener(new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e) 
					{
						// The chosen name goes through the same length checks as typed input. The
						// combo is disposed after the search and the tab switch.
						adaptSearchText.setText(combo.getText());
						UpdateAdaptSearchPane();
						tabFolder.setSelection(adaptTab);
						combo.dispose();
					}
				});				
			}
		});
		
		TableColumn column2 = new TableColumn(fileHistoryTable, SWT.LEFT);
		column2.setText("ADAPT");
		column2.setWidth(100);
		
		TableColumn column5 = new TableColumn(fileHistoryTable, SWT.LEFT);
		column5.setText("Version");
		column5.setWidth(100);

		TableColumn column6 = new TableColumn(fileHistoryTable, SWT.LEFT);
		column6.setText("Event");
		column6.setWidth(100);

		fileHistoryTable.setSortColumn(column2);
		fileHistoryTable.setSortDirection(SWT.UP);
		fileResults.setVisible(true);

		// The search side gets 3/5 of the width and the history side 2/5.
		filePane.setWeights(new int[] { 3, 2 });

		return filePane;
	}

	/**
	 * Rebuilds the tree as product, then "product version", then feature name. The method expects
	 * featList to be ordered so that rows sharing a product and version are adjacent. Row 0 and
	 * any row whose product does not start with the current product name only create a product
	 * node. For example, rows (P,1,a) (P,1,b) (P,1,c) (Q,2,d) give: P - Product with node "P 1"
	 * holding b and c, then Q - Product.
	 */
	void UpdateProductFeaturePane(long timestamp)
	{
		int i;

		currentTimestamp = timestamp;

		// The query takes seconds, so the millisecond timestamp is divided by 1000.
		featList = MainWindow2.GetAllFeaturesByTimestamp(currentTimestamp / 1000);
		tree.removeAll();

		String cur = featList.getParentProduct(0);
		TreeItem pItem = new TreeItem(tree, SWT.NONE);
		pItem.setText(cur + " - Product");
		pItem.setFont(Global.BOLD_8);
		TreeItem pfItem, fItem;
		for (i = 1; i < featList.getSize(); ++i)
		{
			// startsWith, not equals, is used here. A product whose name extends the current one
			// stays under the same product node.
			if (featList.getParentProduct(i).startsWith(cur) == false)
			{
				cur = featList.getParentProduct(i);
				pItem = new TreeItem(tree, SWT.NONE);
				pItem.setText(cur + " - Product");
				pItem.setFont(Global.BOLD_8);
				continue;
			}

			pfItem = new TreeItem(pItem, SWT.NONE);
			String pf = featList.getParentProduct(i) + " " + featList.getVersion(i);
			pfItem.setText(pf);
			pfItem.setFont(Global.BOLD_8);
			// Consumes every following row with the same "product version" text. i ends one past
			// the run, and the --i below cancels the for-loop's ++i so that row is examined next.
			while (pf.equals(featList.getParentProduct(i) + " " + featList.getVersion(i)))
			{
				fItem = new TreeItem(pfItem, SWT.NONE);
				fItem.setText(featList.getName(i));
				++i;
			}
			--i;
		}

		productFeaturePane.redraw();
	}

	/**
	 * Runs an ADAPT lookup from the search field. It clears the file table and all info labels,
	 * normalises the name, queries the ADAPT and then its files, and refills the info labels and
	 * the table. Each early exit leaves only a single message label in adaptInfo.
	 */
	void UpdateAdaptSearchPane()
	{
		Control[] infoName;
		
		adaptFileTable.removeAll();
		infoName = adaptInfo.getChildren();
		for (int i = 0; i < infoName.length; ++i)
			infoName[i].dispose();
		
		adaptInput = adaptSearchText.getText();
		// Length 8 gets the "ADAPT" prefix, so "12345678" becomes a 13-character name. Length 13
		// has its first five characters uppercased. Lengths below 8, above 13, or 9 to 12 each
		// show a message and stop.
		if (adaptInput.length() == 8)
			adaptInput = "ADAPT" + adaptInput;
		else if (adaptInput.length() != 13)
		{
			if (adaptInput.length() < 8)
			{
				Label info = new Label(adaptInfo, SWT.NULL);
				info.setFont(Global.BOLD_8);
				info.setText("ADAPT name is too short(must be at least 8 charcters).");
				GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
				gridData.horizontalSpan = 2;
				info.setLayoutData(gridData);				
				adaptInfo.layout();
			}
			else if (adaptInput.length() > 13)
			{
				Label info = new Label(adaptInfo, SWT.NULL);
				info.setFont(Global.BOLD_8);
				info.setText("ADAPT name is too long(at most 13 charcters).");
				GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
				gridData.horizontalSpan = 2;
				info.setLayoutData(gridData);				
				adaptInfo.layout();
			}
			else
			{
				Label info = new Label(adaptInfo, SWT.NULL);
				info.setFont(Global.BOLD_8);
				info.setText("ADAPT name format is wrong.");
				GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
				gridData.horizontalSpan = 2;
				info.setLayoutData(gridData);				
				adaptInfo.layout();
			}
		
			return;
		}
		else
			adaptInput = adaptInput.substring(0, 5).toUpperCase() + adaptInput.substring(5);
		
		// BusyIndicator.showWhile runs the Runnable synchronously on this thread while showing a
		// busy cursor. The result is stored in a field because the anonymous class cannot assign a
		// local variable.
		BusyIndicator.showWhile(null, new Runnable() 
		{
			public void run() 
			{
				adapt = MainWindow2.SearchAdapt(adaptInput);
			}
		});
		
		if (adapt == null)
		{
			Label info = new Label(adaptInfo, SWT.NULL);
			info.setFont(Global.BOLD_8);
			info.setText("ADAPT: "+adaptInput+" not found in database.");
			GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			gridData.horizontalSpan = 2;
			info.setLayoutData(gridData);				
			adaptInfo.layout();
			
			return;
		}
		
		// This runs only after the null check above, since it reads adapt.name.
		BusyIndicator.showWhile(null, new Runnable() 
		{
			public void run() 
			{
				afList=MainWindow2.GetFilesByAdapt(adapt.name);
			}
		});
			
		// The field is pointed at a new label because the previous one was disposed at the start
		// of this method.
		eventid = new Label(adaptInfo, SWT.LEFT);
		eventid.setFont(Global.BOLD_8);
		GridData gridData6 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData6.horizontalSpan = 2;
		eventid.setLayoutData(gridData6);
		eventid.setText("Introduced by Event:");
		
		// Each distinct event position is appended once. Files whose events map to positions 3, 3
		// and 5 give "Introduced by Event:  3  5". Integer values compare by value in contains.
		ArrayList eventidx = new ArrayList(afList.getSize());
		for (int i=0;i<afList.getSize();++i)
		{
			// getEventidx returns 0 when no event matches, so such a file is shown as event 0.
			Integer evtid = new Integer(getEventidx(MainWindow2.events, afList.getEventid(i)));
			if (eventidx.contains(evtid) == false)
			{
				eventid.setText(eventid.getText()+"  "+evtid.toString());
				eventidx.add(evtid);
			}
		}
		
		String problemDescription = adapt.problemDescription;
		String fixDescription = adapt.fixDescription;

		probDesc = new Label(adaptInfo, SWT.NULL);
		probDesc.setFont(Global.BOLD_8);
		// The newline splits the heading over two lines next to the wrapped detail text.
		probDesc.setText("Problem\nDescription:");
		GridData gridData9 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		probDesc.setLayoutData(gridData9);

		probDetail = new Label(adaptInfo, SWT.WRAP);
		GridData gridData13 = new GridData();
		probDetail.setText(problemDescription);
		gridData13.grabExcessHorizontalSpace = true;
		probDetail.setLayoutData(gridData13);

		fixDesc = new Label(adaptInfo, SWT.LEFT);
		fixDesc.setFont(Global.BOLD_8);
		fixDesc.setText("Fix Description:");
		GridData gridData10 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		fixDesc.setLayoutData(gridData10);

		fixDetail = new Label(adaptInfo, SWT.WRAP);
		GridData gridData14 = new GridData();
		fixDetail.setText(fixDescription);
		gridData14.grabExcessHorizontalSpace = true;
		fixDetail.setLayoutData(gridData14);	

		// Laying out again is needed so the labels created during this call get a size and
		// position.
		adaptInfo.layout();
		
		// One row per file, holding name, destination and the version at index 0 of the file's
		// version list.
		for (int i=0;i<afList.getSize();++i)
		{
			File file = afList.getFile(i);
			TableItem fileNameItem = new TableItem(adaptFileTable, SWT.NULL);
			String filename = file.name;
			String fileloc = file.dest;
			String fileversion = file.getVersion(0);
			fileNameItem.setText(new String[]{filename,fileloc,fileversion});
		}
		
		adaptInfo.redraw();
		adaptResults.redraw();
		adaptFileTable.redraw();
	}

	/**
	 * Runs a file name search. It clears both tables and the error label first, so the history
	 * from an earlier selection never stays next to new results.
	 */
	void UpdateFileSearchResult()
	{
		fileSearchTable.removeAll();
		fileHistoryTable.removeAll();
		filesErr.setText("");
				
		// Three characters or fewer are rejected. For example, "abc" shows the message and "abcd"
		// is searched.
		if (fileSearchText.getText().length() <= 3)
		{
			filesErr.setText("File search string is too short. Try at least 4 letters.");
			return;
		}
		
		BusyIndicator.showWhile(null, new Runnable() 
		{
			public void run() 
			{
				// The field is read inside the Runnable. This works because showWhile runs it on
				// the UI thread before returning.
				fList = MainWindow2.GetFilesByName("%"+fileSearchText.getText()+"%");
			}
		});
		
		int fListSize = fList.getSize();
		if (fListSize == 0)
		{
			// An empty row is added so the table is not blank. The message below it explains the
			// empty result.
			new TableItem(fileSearchTable, SWT.NONE);
			filesErr.setText("File \""+ fileSearchText.getText() + "\" not found on system.");
			return;
		}
		
		for (int i=0;i<fListSize;++i)
		{
			File file = fList.getFile(i);
			TableItem item = new TableItem(fileSearchTable, SWT.NULL);
			String filename = file.name;
			String fileloc = file.dest;
			item.setText(new String[]{filename,fileloc});
			// The index is stored as a String and parsed back by UpdateSelectedFileHistory when
			// the row is clicked.
			item.setData(String.valueOf(file.fileidx));
		}
		fileSearchTable.redraw();
	}
	
	/**
	 * Fills the history table for one file index, using the current timestamp in seconds. A string
	 * that does not parse as a long, including null, leaves the table empty.
	 */
	void UpdateSelectedFileHistory(String fileidx)
	{
		fileHistoryTable.removeAll();
		long fileidxNum = 0;
		
		try
		{
			fileidxNum = Long.parseLong(fileidx);
		}
		catch (NumberFormatException e)
		{
			return;
		}
		
		// Only the index is set on this File. The loop below reads the history back from this same
		// object after GetHistoryByFile.
		File file = new File("", "", "", "", fileidxNum);
		
		MainWindow2.GetHistoryByFile(file, currentTimestamp / 1000);
		
		// one row per run of equal versions, listing all ADAPTs of that run
		for (int i = 0; i < file.getHistorySize();)
		{
			TableItem item = new TableItem(fileHistoryTable, SWT.NULL);
			item.setText(new String[] { "", file.getVersion(i),
					String.valueOf(getEventidx(MainWindow2.events, file.getEventID(i))) });
			String ver = file.getVersion(i);
			for (; i < file.getHistorySize() && file.getVersion(i).equals(ver);)
			{
				if (item.getText(0).equals("") == true)
					item.setText(0, file.getAdaptNum(i));
				else
					item.setText(0, item.getText(0) + "," + file.getAdaptNum(i));
				++i;
			}
		}
	}
	
	/**
	 * Linear search for the first event whose date, truncated to whole seconds, equals id. A date
	 * of 5,999 ms matches id 5. The method returns that event's position, or 0 when none matches.
	 * Every element is cast to Event.
	 */
	private int getEventidx(ArrayList events, long id)
	{
		int size = events.size();
		for (int i = 0; i < size; ++i)
		{
			if (((Event)events.get(i)).date.getTime() / 1000 == id)
				return i;
		}

		return 0;
	}
	
	/**
	 * Both the default and normal selection events run the ADAPT search.
	 */
	final class AdaptSearchSelectionListener extends SelectionAdapter
	{
		public void widgetDefaultSelected (final SelectionEvent selectionEvent)
		{
			UpdateAdaptSearchPane();
		}

		public void widgetSelected(final SelectionEvent selectionEvent)
		{
			UpdateAdaptSearchPane();
		}
	};

	/**
	 * Both the default and normal selection events run the file search.
	 */
	final class FileSearchSelectionListener extends SelectionAdapter
	{
		public void widgetDefaultSelected (final SelectionEvent selectionEvent)
		{
			UpdateFileSearchResult();
		}

		public void widgetSelected(final SelectionEvent selectionEvent)
		{
			UpdateFileSearchResult();
		}
	};
}
