/*
 * Builds an SWT search panel with a text field, a search button, a history list and a two-column
 * results table. Pressing Enter or the button puts the entered text at the top of the history and
 * passes it to every begin-search listener. Picking a history entry runs that search again.
 * Callers fill the table with AddSearchResult, and clicking a row hands its stored element and
 * Location text to every result-selected listener. A resize handler keeps the table the size of
 * the client area, with the first column taking a quarter of the usable width.
 */
package com.torvevia.install;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class SearchPanel extends Composite
{
	/**
	 * Grey placeholder text, also used as a sentinel: a search is ignored while the field holds
	 * exactly this string, so this text itself can never be searched for.
	 */
	private String defaultSearchText = "<Enter search text here>";
	/**
	 * Both lists are created in the constructor and filled by the Add methods; listeners are
	 * called in the order they were registered, and one added twice is called twice.
	 */
	private ArrayList<BeginSearchListener> beginSearchListeners = null;
	private ArrayList<SearchResultSelectedListener> searchResultSelectedListeners = null;

	private Table searchResultsTable = null;
	private TableColumn resultColumn = null;
	private TableColumn pathColumn = null;
	private Text searchField       = null;
	private Button searchButton    = null;
	private Label searchHistoryLabel    = null;
	private List searchHistoryList = null;

	// Constructor
	public SearchPanel(Composite parent)
	{
		super(parent, SWT.NONE);

		// Create storage for all listeners used in this class
		beginSearchListeners          = new ArrayList<BeginSearchListener>();
		searchResultSelectedListeners = new ArrayList<SearchResultSelectedListener>();

		// Set the formatting of the top composite
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 30;
		layout.verticalSpacing   = 0;
		setLayout(layout);

		addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				// Resize the results table
				Rectangle clientArea = getClientArea();
				Point size = searchResultsTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = searchResultsTable.getVerticalBar();

				// Usable width is the client width minus the table's border trim, before any
				// scroll bar is taken off.
				int effectiveWidth = clientArea.width-searchResultsTable.computeTrim(0, 0, 0, 0).width;

				// If all rows need more height than is visible, a vertical scroll bar will show,
				// so its width comes off; e.g. client 400, trim 4, bar 16 gives 380, so the
				// columns are 95 and 285.
				if (size.y > clientArea.height + searchResultsTable.getHeaderHeight())
					effectiveWidth -= vBar.getSize().x;

				if (searchResultsTable.getSize().x > clientArea.width)
				{
					// Integer division; the Location column takes the remainder so both columns
					// sum exactly to the usable width, e.g. 381 gives 95 and 286.
					resultColumn.setWidth(effectiveWidth/4);
					pathColumn.setWidth(effectiveWidth-resultColumn.getWidth());
					// Horizontal scroll bar appeared. Resize again to fit without using a horizontal scroll bar
					searchResultsTable.setSize(clientArea.width, clientArea.height);
				}
				else
				{
					// When the table is not wider than the client area, it is resized first and
					// the columns are widened afterwards.
					searchResultsTable.setSize(clientArea.width, clientArea.height);
					resultColumn.setWidth(effectiveWidth/4);
					pathColumn.setWidth(effectiveWidth-resultColumn.getWidth());
				}
			}
		});

		// Add the search field
		searchField = new Text(this, SWT.BORDER);
		searchField.setForeground(Global.GREY);
		searchField.setText(defaultSearchText);

		// Center the search field horizontally
		// NOTE: Do this by using a GridData object in the searchField object
		GridData searchFieldGridData = new GridData();
		searchFieldGridData.horizontalAlignment = GridData.CENTER;
		searchField.setLayoutData(searchFieldGridData);

		// Start a search when Enter is pressed
		searchField.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent event)
			{
				if (event.keyCode == SWT.CR)
				{
					// The placeholder counts as no input, so nothing is recorded or searched.
					if (searchField.getText().equals(defaultSearchText))
						return;

					// Only a repeat of the newest entry is skipped; older copies of the same text
					// stay, and the newest search is always at index 0.
					if (searchHistoryList.getItemCount() == 0 || !searchHistoryList.getItem(0).equals(searchField.getText()))
						searchHistoryList.add(searchField.getText(), 0);
					// A programmatic select in SWT sends no selection event, so this only
					// highlights the entry and does not start a second search through the history
					// listener.
					searchHistoryList.select(0);

					for (int i = 0; i < beginSearchListeners.size(); i++)
						beginSearchListeners.get(i).beginSearch(searchField.getText());
				}
			}
		});
		searchField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Restores the placeholder only when the field was left completely empty.
				if (searchField.getText().isEmpty())
				{
					searchField.setForeground(Global.GREY);
					searchField.setText(defaultSearchText);
				}
			}
			public void focusGained(FocusEvent e)
			{
				if (searchField.getText().equals(defaultSearchText))
				{
					// A null foreground restores the default text colour in place of the
					// placeholder grey.
					searchField.setForeground(null);
					searchField.setText("");
				}
			}
		});

		// Add the results table
		searchResultsTable = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
		GridData searchResultsTableGridData    = new GridData(GridData.FILL_BOTH);
		// Spans the first five grid rows so the table sits beside the field, button, spacer,
		// history label and history list in the first column.
		searchResultsTableGridData.verticalSpan                = 5;
		searchResultsTableGridData.grabExcessHorizontalSpace   = true;
		searchResultsTableGridData.grabExcessVerticalSpace     = true;
		searchResultsTable.setLayoutData(searchResultsTableGridData);
		searchResultsTable.setHeaderVisible(true);
		searchResultsTable.setLinesVisible(true);
		searchResultsTable.addListener(SWT.MouseDown, new Listener()
		{
			public void handleEvent(Event event)
			{
				Point pt = new Point(event.x, event.y);
				// Returns null for clicks below the last row, which are ignored.
				TableItem item = searchResultsTable.getItem(pt);
				if (item == null) return;

				for (int i = 0; i < searchResultSelectedListeners.size(); i++)
					searchResultSelectedListeners.get(i).select((InstallElement)item.getData(), item.getText(1));
			}
		});

		resultColumn = new TableColumn(searchResultsTable, SWT.NONE);
		resultColumn.setText("Search Result");

		pathColumn = new TableColumn(searchResultsTable, SWT.NONE);
		pathColumn.setText("Location");
		// Widths are set by the resize handler, so the user may not drag this column.
		pathColumn.setResizable(false);

		// Sort the results by the first column when its header is clicked
		searchResultsTable.setSortColumn(resultColumn);
		searchResultsTable.setSortDirection(SWT.UP);
		// Insertion sort by the first column using the locale's collator. Each row that collates
		// before an earlier row is recreated just before the first such row; e.g. rows B, A: at
		// i=1, A is less than B, so A is rebuilt at index 0, giving A, B. The order is always
		// ascending.
		resultColumn.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				/* Get all table entries */
				TableItem[] items = searchResultsTable.getItems();
				Collator collator = Collator.getInstance(Locale.getDefault());

				for (int i = 1; i < items.length; i++)
				{
					String value = items[i].getText(0);

					for (int j = 0; j < i; j++)
					{
						if (collator.compare(value, items[j].getText(0)) < 0)
						{
							// Both texts and the data are copied before dispose, because a
							// disposed item can no longer be read.
							String[] values = {items[i].getText(0), items[i].getText(1)};
							Object data = items[i].getData();
							items[i].dispose();

							TableItem item = new TableItem(searchResultsTable, SWT.NONE, j);
							item.setText(values);
							item.setData(data);
							// The moved item was disposed, so take a fresh snapshot of the rows
							items = searchResultsTable.getItems();
							break;
						}
					}
				}
			}
		});

		// Add the search button
		searchButton = new Button(this, SWT.NONE);
		// Center the search button horizontally
		// NOTE: Do this by using a GridData object in the searchButton object
		GridData searchButtonGridData = new GridData();
		searchButtonGridData.horizontalAlignment = GridData.CENTER;
		searchButton.setLayoutData(searchButtonGridData);
		searchButton.setText("search");
		searchButton.setAlignment(SWT.CENTER);
		searchButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// Same steps as pressing Enter in the field.
				if (searchField.getText().equals(defaultSearchText))
					return;

				if (searchHistoryList.getItemCount() == 0 || !searchHistoryList.getItem(0).equals(searchField.getText()))
					searchHistoryList.add(searchField.getText(), 0);
				searchHistoryList.select(0);

				for (int i = 0; i < beginSearchListeners.size(); i++)
					beginSearchListeners.get(i).beginSearch(searchField.getText());
			}
		});

		// Create an empty space
		new Label(this, SWT.NONE);

		// Add the search history label
		searchHistoryLabel = new Label(this, SWT.BORDER);
		searchHistoryLabel.setText(" Search History");
		searchHistoryLabel.setBackground(Global.LIST_HEADER);
		// Set text to fill all the space horizontally
		// NOTE: Do this by using a GridData object in the searchHistoryLabel object
		GridData searchHistoryLabelGridData = new GridData();
		searchHistoryLabelGridData.horizontalAlignment = SWT.FILL;
		searchHistoryLabelGridData.widthHint  = 120;
		searchHistoryLabel.setLayoutData(searchHistoryLabelGridData);

		searchHistoryList = new List(this, SWT.BORDER | SWT.V_SCROLL);
		GridData searchHistoryListGridData = new GridData(GridData.FILL_VERTICAL);
		searchHistoryListGridData.widthHint = 120;
		searchHistoryList.setLayoutData(searchHistoryListGridData);
		searchHistoryList.setBackground(Global.LIST_BODY);
		searchHistoryList.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				for (int i = 0; i < beginSearchListeners.size(); i++)
					beginSearchListeners.get(i).beginSearch(searchHistoryList.getItem(searchHistoryList.getSelectionIndex()));
			}
		});
	}

	/**
	 * Rows are appended unsorted. A null result gives a message-only row with no data; otherwise
	 * the element is stored as row data, its name is shown and the message goes in the Location
	 * column.
	 */
	public void AddSearchResult(InstallElement result, String message)
	{
		TableItem item = new TableItem(searchResultsTable, SWT.NONE);

		if (result == null)
		{
			item.setText(0, message);
		}
		else
		{
			item.setData(result);
			item.setText(0, result.name);
			item.setText(1, message);
		}
	}

	public void AddBeginSearchListener(BeginSearchListener beginSearchListener)
	{
		beginSearchListeners.add(beginSearchListener);
	}

	public void AddSearchResultSelectedListener(SearchResultSelectedListener searchResultSelectedListener)
	{
		searchResultSelectedListeners.add(searchResultSelectedListener);
	}

	public void ClearTable()
	{
		// Only result rows are removed; the search history and listeners are kept.
		searchResultsTable.removeAll();
	}

	public boolean IsTableEmpty()
	{
		return searchResultsTable.getItemCount() == 0;
	}
}
