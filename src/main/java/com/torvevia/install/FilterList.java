/*
 * Shows four side-by-side SWT lists of products, features, files and adapts as they stand on a
 * chosen date. The event history is replayed into productList, and the LoadAll methods fill each
 * list from it. Selecting a row calls an Update overload that narrows the lists to its right and
 * then notifies the registered listeners. Each row's text is also the key under which its object
 * is stored with setData, so rows are looked up by name. FindItem drives the same Update chain
 * from a "->"-separated path, parent first.
 */
package com.torvevia.install;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class FilterList extends Composite
{
	// Data Vars
	private ArrayList<Event> fullEventList;
	/**
	 * Installed products as of the last replayed date; LoadProductList assigns a new list object
	 * on every call.
	 */
	public  ArrayList<Product> productList;
	
	/**
	 * Callbacks for each list, called in registration order after the lists have already been
	 * refreshed for the selection.
	 */
	private ArrayList<ProductSelectedListener>   productSelectedListeners;
	private ArrayList<FeatureSelectedListener>   featureSelectedListeners;
	private ArrayList<ComponentSelectedListener> componentSelectedListeners;
	private ArrayList<FileSelectedListener>      fileSelectedListeners;
	private ArrayList<AdaptSelectedListener>     adaptSelectedListeners;
	
	// GUI Vars
	private Label systemViewHeader;
	
	private Label prodHeader, featHeader, fileHeader, adaptHeader;
	/**
	 * In every fill path, row 0 of featList, fileList and adaptList is the "<All>" entry; prodList
	 * has no such row.
	 */
	private List  prodList,   featList,   fileList,   adaptList;
	
	// Constructor
	FilterList (ArrayList<Event> eventList, Composite parent, Date date)
	{   
		// Call super and set the layout.
		super (parent, SWT.NONE); 
		this.setLayoutData  (new GridData (SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout ();
		// Four equal columns. The first row is two widgets spanning 2 each, then four headers,
		// then four lists one per cell, so widgets must be created in exactly this order.
		layout.numColumns = 4;
		layout.marginBottom = layout.marginTop = 0;
		layout.marginLeft   = layout.marginRight = 0;
		layout.verticalSpacing = layout.horizontalSpacing = 0;
		layout.makeColumnsEqualWidth  = true;
		this.setLayout (layout);
		
		// Create and assign various lists.
		fullEventList   = eventList;
		// Builds productList before any list widget exists; the LoadAll calls below read it only
		// after CreateLists.
		LoadProductList (date);
		
		// These lists must exist before any selection handler or Add method runs.
		productSelectedListeners   = new ArrayList<ProductSelectedListener>   ();
		featureSelectedListeners   = new ArrayList<FeatureSelectedListener>   ();
		componentSelectedListeners = new ArrayList<ComponentSelectedListener> ();
		fileSelectedListeners      = new ArrayList<FileSelectedListener>      ();
		adaptSelectedListeners     = new ArrayList<AdaptSelectedListener>     ();
		
		// Fill out the GUI from here until the end of the constructor.
		systemViewHeader = new Label (this, SWT.NONE);
		GridData grid = new GridData (GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 2;
		systemViewHeader.setLayoutData     (grid);
		systemViewHeader.setBackground     (Global.LIGHT_SYSTEM_VIEW_COLOR);
		systemViewHeader.setForeground     (Global.SYSTEM_VIEW_COLOR);
		systemViewHeader.setFont           (Global.BOLD_8);
		// Stays "Today" until ChangeDate sets a formatted date.
		systemViewHeader.setText           ("View of the System on: Today");
		
		// Empty label filling the last two columns, so the headers start on a new row.
		Label dummy = new Label (this, SWT.NONE);
		GridData dummyGrid = new GridData ();
		dummyGrid.horizontalSpan = 2;
		dummy.setLayoutData (dummyGrid);
		
		// Headers come first so they sit in the row above their lists.
		CreateHeaders ();
		CreateLists   ();

		// Each LoadAll call needs productList and its list widget, so it must follow both
		// LoadProductList and CreateLists.
		LoadAllAdapts     ();
		LoadAllFiles      ();
		LoadAllComponents ();
		LoadAllFeatures   ();
		LoadAllProducts   ();
	}
	
	// Replays the events (oldest last in the list) up to the given date
	//   to build the list of installed products.
	private void LoadProductList (Date date)
	{
		// A fresh list on each call, so a new date replays the whole history from scratch instead
		// of building on the previous state.
		productList = new ArrayList<Product>();
		for (int i = 0; i < fullEventList.size(); i++)
		{
			// Walks from the end of the list to the start, so with the oldest event last the
			// events are applied oldest first. For example, with [patch in March, install in
			// January] and a date in April, the January install is applied first and the March
			// patch then swaps in its own Product.
			Event ev = fullEventList.get(fullEventList.size() - i - 1);
			
			// Events dated exactly on the date count; only later events are skipped.
			if (!ev.date.after(date))
			{
				// INSTALL appends without checking for a product of the same name.
				if (ev.type.equals("INSTALL"))
					productList.add(ev.prod);
				else if (ev.type.equals ("UNINSTALL"))
				{
					for (int j = 0; j < productList.size(); j++)
					{
						// Products are matched by name through Objects.equals, so a null name does
						// not throw.
						if (Objects.equals(productList.get(j).name, ev.prod.name))
							productList.remove(j);
					}
				}
				else if (ev.type.equals ("PATCH"))
				{
					for (int j = 0; j < productList.size(); j++)
					{
						if (Objects.equals(productList.get(j).name, ev.prod.name))
							productList.remove(j);
					}
					// A patch removes the entries with the product's name and appends the event's
					// Product, moving that product to the end; LoadAllProducts re-sorts it for
					// display.
					productList.add(ev.prod);
				}
				else
				{
					// An unknown type is reported on standard output and otherwise ignored, so the
					// replay continues.
					System.out.println ("ERROR: type of event is invalid.\n" +
															"Expecting INSTALL, UNINSTALL or PATCH, found " +
															ev.type + ".");
				}
			}
		}
	}
	
	/**
	 * Rebuilds productList for the new date and refills every list, which drops the current
	 * selections; no listener is notified.
	 */
	public void ChangeDate (Date date)
	{
		LoadProductList (date);
		// The MEDIUM style's wording depends on the default locale.
		systemViewHeader.setText ("View of the System on: " +
							            		DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
		LoadAllAdapts   ();
		LoadAllFiles ();
		LoadAllComponents ();
		LoadAllFeatures   ();
		LoadAllProducts   ();
	}
	private String [] splitPath (String path)
	{
		// Path elements are names joined by "->": "ProdA->FeatB" gives ["ProdA", "FeatB"], and a
		// path with no separator gives a single element.
		return path.split("->");
	}
	
	public void FindItem (String path, Product product)
	{
		// Selects the product by name and refills the lists under it; no FindItem overload
		// notifies listeners.
		Update (product);
		return;
	}
	
	public void FindItem (String path, Feature feature)
	{
		String [] pathList = splitPath (path);
		// A feature's path holds only its product's name, for example "ProdA".
		if (pathList.length != 1)
		{
			System.out.println ("ERROR: path to a Feature must have only a single element.");
			return;
		}
		// The product is updated first because Update(Product) refills featList, and
		// Update(Feature) then looks up the feature's row there by name.
		Update ((Product) prodList.getData(pathList[0]));
		Update (feature);
}
	
	public void FindItem (String path, Component component)
	{
		String [] pathList = splitPath (path);
		// Exactly two elements, product name then feature name, for example "ProdA->FeatB".
		if (pathList.length != 2)
		{
			System.out.println ("ERROR: path to a Component must have exactly 2 elements.");
			return;
		}
		Update ((Product)   prodList.getData(pathList[0]));
		// featList.getData finds the feature only because the previous Update refilled featList
		// with this product's features and their data keys.
		Update ((Feature)   featList.getData(pathList[1]));
		// No component list exists, so this narrows files and adapts without selecting a row.
		Update (component);
	}
	
	public void FindItem (String path, File file)
	{
		String [] pathList = splitPath (path);
		if (pathList.length != 2)
		{
			System.out.println ("ERROR: path to a File must have exactly 2 elements.");
			return;
		}
		Update ((Product)prodList.getData(pathList[0]));
		Update ((Feature)featList.getData(pathList[1]));
		// Selects the file and narrows adapts to those of the file's parent components.
		Update (file);
	}
	
	public void FindItem (String path, Adapt adapt)
	{
		String [] pathList = splitPath (path);
		if (pathList.length != 2)
		{
			System.out.println ("ERROR: path to an Adapt must have exactly 2 elements.");
			return;
		}
		Update ((Product)prodList.getData(pathList[0]));
		Update ((Feature)featList.getData(pathList[1]));
		// Selects the adapt's row and clears any file selection, without refilling lists.
		Update (adapt);
	}
	
	/**
	 * Selects the product's row and rebuilds the feature, file and adapt lists from this product's
	 * features only, each headed by "<All>". A file name is added once however many components
	 * share it, while features and adapts are added as they are found. Each list is then sorted
	 * case-insensitively from index 1, which keeps "<All>" first.
	 */
	public void Update (Product selected)
	{
		// Select the product/////////////
		prodList.select (prodList.indexOf(selected.name));
		//////////////////////////////////
		
		// Remove all the other items/////
		featList.removeAll();  featList.add("<All>");
		fileList.removeAll (); fileList.add("<All>");
		adaptList.removeAll(); adaptList.add("<All>");
		
		// Add new items to lists////////
		for (int i = 0; i < selected.featList.size(); i++)
		{
			Feature feat = selected.featList.get(i);
			featList.add (feat.name); featList.setData(feat.name, feat);
			for (int j = 0; j < feat.compList.size(); j++)
			{
				Component comp = feat.compList.get(j);
				for (int k = 0; k < comp.fileList.size(); k++)
				{
					File file = comp.fileList.get(k);
					// indexOf compares row text, so a file name shared by two components appears
					// once and keeps the first File as its data.
					if (fileList.indexOf(file.name) != -1) continue;
					fileList.add (file.name); fileList.setData(file.name, file);
				}
				for (int k = 0; k < comp.adaptList.size(); k++)
				{
					Adapt adapt = comp.adaptList.get(k);
					adaptList.add (adapt.name); adaptList.setData(adapt.name, adapt);
				}
			}
		}
		
		// Sort All The Lists//////////////////
		String [] items;
		// setItems replaces the rows with the sorted texts. Data is keyed by text, not position,
		// so it still matches each row after the reorder.
		items = featList.getItems(); Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER); featList.setItems(items);
		items = fileList.getItems(); Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER); fileList.setItems(items);
		items = adaptList.getItems();Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER);adaptList.setItems(items);
		
		return;
	}
	
	/**
	 * Selects the feature's row and rebuilds the file and adapt lists from its components only;
	 * prodList and featList keep their rows.
	 */
	public void Update (Feature selected)
	{
		// Select the feature////////////////
		featList.select(featList.indexOf(selected.name));
		/////////////////////////////////////
			
		// Remove all the other items/////////
		fileList.removeAll(); fileList.add("<All>");
		adaptList.removeAll();adaptList.add("<All>");
		
		//Add new items to lists/////////////
		for (int i = 0; i < selected.compList.size(); i++)
		{
			Component comp = selected.compList.get(i);
			for (int j = 0; j < comp.fileList.size(); j++)
			{
				File file = comp.fileList.get(j);
				if (fileList.indexOf(file.name) != -1) continue;
				fileList.add(file.name); fileList.setData(file.name, file);
			}
			for (int j = 0; j < comp.adaptList.size(); j++)
			{
				Adapt adapt = comp.adaptList.get(j);
				adaptList.add (adapt.name); adaptList.setData(adapt.name, adapt);
			}
		}
		// Sort All The Lists//////////////////
		String [] items;
		items = fileList.getItems();  Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER); fileList.setItems(items);
		items = adaptList.getItems(); Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER);adaptList.setItems(items);
	
		return;
	}
	
	/**
	 * Rebuilds the file and adapt lists from this single component; no row is selected because
	 * there is no component list.
	 */
	public void Update (Component selected)
	{
		// Remove all the other items/////////
		fileList.removeAll(); fileList.add("<All>");
		adaptList.removeAll(); adaptList.add("<All>");
		
		// Add new items to lists//////////
		for (int i = 0; i < selected.fileList.size(); i++)
		{
			File file = selected.fileList.get(i);
			fileList.add (file.name); fileList.setData(file.name, file);
		}
		for (int i = 0; i < selected.adaptList.size(); i++)
		{
			Adapt adapt = selected.adaptList.get(i);
			adaptList.add(adapt.name); adaptList.setData (adapt.name, adapt);
		}
		
		// Sort All The Lists/////////////////////
		String [] items;
		items = fileList.getItems();  Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER); fileList.setItems(items);
		items = adaptList.getItems(); Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER);adaptList.setItems(items);
		
		return;
	}
	
	/**
	 * Selects the file's row and rebuilds only adaptList, from the adapts of every component in
	 * the file's parentList; fileList keeps its rows.
	 */
	public void Update (File selected)
	{
		// Select the file///////////////
		fileList.select (fileList.indexOf(selected.name));
		/////////////////////////////////////
		
		// Remove all the other items/////////////
		adaptList.removeAll(); adaptList.add("<All>");
		
		// Add new items to lists/////////
		for (int i = 0; i < selected.parentList.size(); i++)
		{
			Component comp = selected.parentList.get(i);
			for (int j = 0; j < comp.adaptList.size(); j++)
			{
				Adapt adapt = comp.adaptList.get(j);
				adaptList.add(adapt.name);
				adaptList.setData(adapt.name, adapt);
			}
		}
		
		// Sort All The Lists//////////////////////////
		String [] items;
		items = adaptList.getItems(); Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER); adaptList.setItems(items);
		
		return;
	}
	
	/**
	 * Changes selection only: selects the adapt's row and clears the file selection, leaving every
	 * list's contents as they are.
	 */
	public void Update (Adapt selected)
	{
		// Select the adapt/////////////
		adaptList.select(adaptList.indexOf(selected.name));
		/////////////////////////////////////
		
		// Deselect the file/////
		fileList.deselectAll();
		
		return;
	}
	
	////////////////////////
	// Selection Listener //
	////////////////////////
	public void AddProductSelectedListener (ProductSelectedListener psl)
	{
		// Appended without a duplicate check, so a listener added twice is called twice per
		// selection.
		productSelectedListeners.add(psl);
	}
	public void AddFeatureSelectedListener (FeatureSelectedListener fsl)
	{
		featureSelectedListeners.add(fsl);
	}
	public void AddComponentSelectedListener (ComponentSelectedListener csl)
	{
		componentSelectedListeners.add(csl);
	}
	public void AddFileSelectedListener (FileSelectedListener fsl)
	{
		fileSelectedListeners.add(fsl);
	}
	public void AddAdaptSelectedListener (AdaptSelectedListener asl)
	{
		adaptSelectedListeners.add(asl);
	}
	///////////////////////////////////////////
	// Private Methods for Creating the Lists //
	///////////////////////////////////////////
	private void CreateHeaders ()
	{
		// Header texts start with a space to inset them from the border.
		prodHeader = new Label (this, SWT.BORDER);
		prodHeader.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		prodHeader.setBackground (Global.LIST_HEADER);
		prodHeader.setText (" Products");
		
		featHeader = new Label (this, SWT.BORDER);
		featHeader.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		featHeader.setBackground (Global.LIST_HEADER);
		featHeader.setText (" Features");
		
		fileHeader = new Label (this, SWT.BORDER);
		fileHeader.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		fileHeader.setBackground (Global.LIST_HEADER);
		fileHeader.setText (" Files");
		
		adaptHeader = new Label (this, SWT.BORDER);
		adaptHeader.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		adaptHeader.setBackground (Global.LIST_HEADER);
		adaptHeader.setText (" Adapts");
	}
	/**
	 * Creates the four lists in column order and gives each a handler that refreshes the lists and
	 * then notifies that list's listeners.
	 */
	private void CreateLists ()
	{
		// Create properties of the prodList.
		prodList = new List (this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData grid = new GridData (SWT.FILL, SWT.FILL, true, true);
		// Preferred height for the product list; the other lists fill vertically without a hint.
		grid.heightHint = 137;
		prodList.setLayoutData (grid);
		prodList.setBackground(Global.LIST_BODY);
		prodList.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent e)
			{
				int selection = prodList.getSelectionIndex();
				// A selection event with no selected row is ignored.
				if (selection == -1) { return; }
				
				// Looks up the Product under the row text, the key LoadAllProducts used with
				// setData.
				Product selected = (Product)(prodList.getData(prodList.getItem(selection)));
				// The lists are refreshed before the listeners run, so listeners see the narrowed
				// lists.
				Update (selected);
				for (int i = 0; i < productSelectedListeners.size(); i++)
					productSelectedListeners.get(i).mouseDown(selected);
				return;
			}
		});
		
		// Create the qualities of the featList
		featList = new List (this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		featList.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));
		featList.setBackground (Global.LIST_BODY);
		featList.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent e)
			{
				int selection = featList.getSelectionIndex();
				if (selection == -1) { return; }
				Feature selected = null;
				
				// Row 0 is "<All>": every list except products is refilled from the whole
				// productList. The select is reapplied because LoadAllFeatures removed the rows
				// and the selection with them, and listeners then receive null.
				if (selection == 0) {
					LoadAllFeatures  ();
					LoadAllComponents();
					LoadAllFiles     ();
					LoadAllAdapts    ();
					featList.select(0);
				}
				else
				{
					selected = (Feature) (featList.getData (featList.getItem (selection)));
					Update (selected);
				}
				for (int i = 0; i < featureSelectedListeners.size(); i++)
					featureSelectedListeners.get(i).mouseDown (selected);
				return;
			}
		});
		
		// Create the qualities of the fileList
		fileList = new List (this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		fileList.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));
		fileList.setBackground (Global.LIST_BODY);
		fileList.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent e)
			{
				int selection = fileList.getSelectionIndex();
				if (selection == -1) { return; }
				File selected = null;
				if (selection == 0) // Load all files
				{
					// Only fileList is reset here; adaptList keeps whatever an earlier selection
					// left in it.
					LoadAllFiles();
					fileList.select(0);
				}
				else
				{
					selected = (File)(fileList.getData(fileList.getItem(selection)));
					Update (selected);
				}
				for (int i = 0; i < fileSelectedListeners.size(); i++)
					fileSelectedListeners.get(i).mouseDown(selected);
				return;
			}
		});
		
		// Create the qualities of the adaptList
		adaptList = new List (this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		adaptList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		adaptList.setBackground(Global.LIST_BODY);
		adaptList.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent e)
			{
				int selection = adaptList.getSelectionIndex();
				if (selection == -1) { return; }
				Adapt selected = null;
				// Row 0 refills adapts from every installed product and passes null to listeners.
				if (selection == 0) // Load all adapts
				{
					LoadAllAdapts();
					adaptList.select(0);
				}
				else
				{
					selected = (Adapt)(adaptList.getData(adaptList.getItem(selection)));
					Update (selected);
				}
				for (int i = 0; i < adaptSelectedListeners.size(); i++)
					adaptSelectedListeners.get(i).mouseDown(selected);
				return;
			}
		});
	}
	
	public void LoadAllAdapts ()
	{
		// Every adapt of every installed product is listed, with no name check; an empty
		// productList leaves only "<All>".
		adaptList.removeAll(); adaptList.add("<All>");
		for (int i = 0; i < productList.size(); i++)
		{
			Product prod = productList.get(i);
			for (int j = 0; j < prod.featList.size(); j++)
			{
				Feature feat = prod.featList.get(j);
				for (int k = 0; k < feat.compList.size(); k++)
				{
					Component comp = feat.compList.get(k);
					for (int m = 0; m < comp.adaptList.size(); m++)
					{
						Adapt adapt = comp.adaptList.get(m);
						adaptList.add(adapt.name);
						adaptList.setData(adapt.name, adapt);
					}
				}
			}
		}
		String [] items = adaptList.getItems();
		Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER);
		adaptList.setItems(items);
		return;
	}
	public void LoadAllFiles ()
	{
		// Rebuilds the file list from every installed product, adding each file name only once.
		fileList.removeAll(); fileList.add("<All>");
		for (int i = 0; i < productList.size(); i++)
		{
			Product prod = productList.get(i);
			for (int j = 0; j < prod.featList.size(); j++)
			{
				Feature feat = prod.featList.get(j);
				for (int k = 0; k < feat.compList.size(); k++)
				{
					Component comp = feat.compList.get(k);
					for (int m = 0; m < comp.fileList.size(); m++)
					{
						File file = comp.fileList.get(m);
						// A name found in several products is listed once, with the first File
						// found as its data.
						if (fileList.indexOf(file.name) != -1) continue;
						fileList.add(file.name);
						fileList.setData(file.name, file);
					}
				}
			}
		}
		String [] items = fileList.getItems();
		Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER);
		fileList.setItems(items);
		return;
	}
	public void LoadAllComponents ()
	{
		return;
	}
	public void LoadAllFeatures ()
	{
		// Rebuilds the feature list from every installed product, heading it with "<All>".
		featList.removeAll();
		featList.add("<All>");
		for (int i = 0; i < productList.size(); i++)
		{
			Product prod = productList.get(i);
			for (int j = 0; j < prod.featList.size(); j++)
			{
				Feature feat = prod.featList.get(j);
				featList.add(feat.name);
				featList.setData(feat.name, feat);
			}
		}
		String [] items = featList.getItems();
		Arrays.sort(items, 1, items.length, String.CASE_INSENSITIVE_ORDER);
		featList.setItems(items);
		return;
	}
	/**
	 * Products have no "<All>" row, so the whole array is sorted. If two products share a name,
	 * the later setData call wins and both rows map to that Product.
	 */
	public void LoadAllProducts()
	{
		prodList.removeAll();
		for (int i = 0; i < productList.size(); i++)
		{
			Product prod = productList.get(i);
			prodList.add(prod.name);
			prodList.setData(prod.name, prod);
		}
		String [] items = prodList.getItems();
		Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
		prodList.setItems(items);
	}
}
