/*
 * Drives the inventory viewer. main checks its single argument, LoadEvents asks native code for
 * the product list and turns it into the static events list, and CreateShell builds the menu,
 * timeline, event combo and tab panes, then selects the newest event. Choosing an event, from the
 * combo or from a timeline node calling SetEventTimeline, refreshes the tab panes for that event's
 * timestamp and moves the timeline. Opening another file builds a fresh window, closes the current
 * shell and runs a new event loop. LoadEvents must run before CreateShell, because the shell is
 * built from the static events list.
 */
package com.torvevia.install;

import java.util.ArrayList;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class MainWindow2
{
    /**
     * Runs when the class is first used, before any native method below can be called; if the
     * library is not found, an UnsatisfiedLinkError is thrown.
     */
    static
    {
		// Native glue backing the inventory queries below
		System.loadLibrary("LemonTeaGlue");
    }

    /* members */
    private Shell mainWin = null;
    /**
     * Combo item i and index i here name the same event, which SetEventTimeline and
     * EventSelectionListener rely on.
     */
    public static ArrayList events = new ArrayList();
    private Label timelineLabel = null;
    /**
     * These are static so the static SetEventTimeline can reach them; they stay null until
     * CreateShell runs.
     */
    private static Timeline timeline = null;
    private static Combo eventDropdown = null;
    private static TabPanes tabPanes = null;

    private static String filePath = null;

    private Menu menuBar = null;
    private Menu fileMenu = null;
    private MenuItem fileMenuHeader = null;
    private MenuItem fileOpenItem = null;
    private MenuItem fileExitItem = null;

    /**
     * Replaced by the native GetAllProducts result in LoadEvents.
     */
    private static ProductList prodList = new ProductList();
    private static ProductList updatedProductList = new ProductList();
    private Date date = null;
    /**
     * Starts as the class-load time in milliseconds; CreateShell overwrites it with the last
     * product entry's event id when the list is not empty.
     */
    private static long currentTimestamp = new Date().getTime();
    private String dbname = "";
    private String manifestname = "";
    private String passedFileName = "";
    
    public Display display = Display.getDefault();

    /**
     * Must run before any widget reads Global, since those fields stay null until this constructor
     * fills them.
     */
    public MainWindow2()
    {     
		// Each name is looked up next to this class in its package; a missing resource gives a
		// null stream, and the Image constructor then throws.
		Global.HISTORY_UNSELECT = new Image(display, MainWindow2.class.getResourceAsStream("black.GIF"));
		Global.HISTORY_SELECT = new Image(display, MainWindow2.class.getResourceAsStream("inventory.ico"));
		Global.ARROW_LINE = new Image(display, MainWindow2.class.getResourceAsStream("arrowline.GIF"));
		Global.ARROW_HEAD = new Image(display, MainWindow2.class.getResourceAsStream("arrowhead.GIF"));
	
		Global.INDIAN_RED = new Color(display, new RGB(205, 92, 92));
		Global.GREY = new Color(display, new RGB(130, 130, 130));
		Global.PALE_GREEN = new Color(display, new RGB(152, 251, 152));
		Global.HONEYDEW = new Color(display, new RGB(240, 255, 240));
		Global.LIGHT_SKY_BLUE = new Color(display, new RGB(135, 206, 250));
		Global.ALICE_BLUE = new Color(display, new RGB(240, 248, 255));
		Global.NAVY = new Color(display, new RGB(0, 0, 128));
		Global.FOREST_GREEN = new Color(display, new RGB(34, 139, 34));
		Global.BLACK = new Color(display, new RGB(0, 0, 0));
		Global.WHITE = new Color(display, new RGB(255, 255, 255));
		Global.LIST_HEADER = new Color(display, new RGB(148, 179, 228));
		Global.LIST_BODY = new Color(display, new RGB(236, 241, 251));
	
		Global.EVENT_UNSELECTION_COLOR = new Color(display, new RGB(49, 106, 197));
		Global.EVENT_SELECTION_COLOR = new Color(display, new RGB(255, 255, 128));
	
		Global.SYSTEM_VIEW_COLOR = Global.INDIAN_RED;
		Global.LIGHT_SYSTEM_VIEW_COLOR = new Color(display, new RGB(248, 231, 231));
	
		Global.BOLD_10 = new Font(display, "Helvetica", 10, SWT.BOLD);
		Global.BOLD_11 = new Font(display, "Helvetica", 11, SWT.BOLD);
		Global.BOLD_8 = new Font(display, "Helvetica", 8, SWT.BOLD);
		Global.BOLD_7 = new Font(display, "Helvetica", 7, SWT.BOLD);
		Global.NONE_8 = new Font(display, "Helvetica", 8, SWT.NONE);
		Global.NONE_7 = new Font(display, "Helvetica", 7, SWT.NONE);
		Global.NONE_6 = new Font(display, "Helvetica", 6, SWT.NONE);
		Global.BOLD_ITALIC_7 = new Font(display, "Helvetica", 7, SWT.BOLD | SWT.ITALIC);
    }

    /**
     * Implemented natively; LoadEvents calls it before GetAllProducts with the manifest path, or
     * an empty string, and the database path.
     */
    static native void LoadEventList(String manifestName, String dbName);
    
    static native FeatureList GetAllFeaturesByTimestamp(long timestamp);

    /**
     * A timeline node's circle calls this with its index. It selects that combo item, refreshes
     * the tab panes for the event's millisecond timestamp and moves the timeline. idx must be a
     * valid events index, or events.get throws.
     */
    public static void SetEventTimeline(int idx)
    {
        /* sets the combo to the event that was clicked on */
        eventDropdown.select(idx);
        
        Event e = (Event)events.get(idx);
        tabPanes.UpdateProductFeaturePane(e.date.getTime());
        timeline.Update(idx);
    }

    /**
     * A thin public wrapper around the package-private native lookup.
     */
    public static Adapt SearchAdapt(String adapt)
    {
		return GetAdaptByNumber(adapt);
    }

    public static long GetCurrentTimestamp()
    {
        return currentTimestamp;
    }
    /*************************** Native Functions **************************** * * */

    static native ProductList GetAllProducts();
    static native Adapt GetAdaptByNumber(String adaptnum);
    static native AdaptFiles GetFilesByAdapt(String adapt);
    static native FileList GetFilesByName(String filename);
    /**
     * Returns nothing, so any result reaches the caller only through the File object passed in.
     */
    static native void GetHistoryByFile(File fileobj, long eventid);

    /**
     * Requires exactly one argument ending in .db or .xml, and this check is case-sensitive;
     * otherwise it prints the usage text and exits with status 0.
     */
    public static void main (String [] args)
    {
        /* check for proper params */
        if (args.length != 1 ||
            (!args[0].endsWith(".db") && !args[0].endsWith(".xml")))
        {
            System.out.println("Usage: java -jar sit.jar <path_to_manifest_xml/manifest_db>");
            System.exit(0);
        }
        
        /* create the shell */
        MainWindow2 mainWindow = new MainWindow2();
        // Events must be loaded first, because CreateShell reads the events list to fill the
        // timeline and the combo.
        mainWindow.LoadEvents(args[0]);
        mainWindow.CreateShell(null);

		mainWindow.mainWin.open();
    
        // Dispatches pending UI events and sleeps when none are queued, until the shell is
        // disposed.
        while (!mainWindow.mainWin.isDisposed()) 
        {
			if (!mainWindow.display.readAndDispatch())
			{
                mainWindow.display.sleep();         	
            }
		}
	
    	mainWindow.display.dispose();
    }

    /**
     * Builds a two-column grid: a full-width header label, the timeline, the label and combo side
     * by side, then tab panes filling the rest. Finally it selects the last event.
     */
    private void CreateShell(Shell parent)
    {
        if (parent == null)
        {
            mainWin = new Shell();
        }
        else
        {
            mainWin = new Shell(parent);
        }

        mainWin.setText("Software Inventory Tool - " + passedFileName);
        mainWin.setSize(new Point(800,700));
        mainWin.setImage(Global.HISTORY_SELECT);
        
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        mainWin.setLayout(gl);
        
        // create the menu and the menu items
    	menuBar = new Menu(mainWin, SWT.BAR);

    	fileMenuHeader = new MenuItem(menuBar, SWT.CASCADE);
    	fileMenuHeader.setText("File");

    	mainWin.setMenuBar(menuBar);
    	fileMenu = new Menu(menuBar);
    	fileMenuHeader.setMenu(fileMenu);
    	fileOpenItem = new MenuItem(fileMenu, SWT.PUSH);
    	fileOpenItem.setText("Open File");
    	fileExitItem = new MenuItem(fileMenu, SWT.PUSH);
        fileExitItem.setText("Exit");
        
        // add listeners to the menu buttons now
        fileOpenItem.addSelectionListener(new FileOpenListener());
        fileExitItem.addSelectionListener(new FileExitListener());

		timelineLabel = new Label(mainWin, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		timelineLabel.setLayoutData(gd);
		timelineLabel.setBackground(Global.EVENT_UNSELECTION_COLOR);
		timelineLabel.setText("Timeline");
        timelineLabel.setFont(Global.BOLD_8);
        timelineLabel.setForeground(Global.EVENT_SELECTION_COLOR);

        timeline = new Timeline(mainWin, 200, 150, 110);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        timeline.setLayoutData(gd);
        // Nodes are added in list order, so node positions follow the events indexes.
        for (int i = 0; i < events.size(); i++)
        {
            timeline.AddEvent( (Event)events.get(i) );
        }
        
        Label lbl = new Label(mainWin, SWT.HORIZONTAL);
        lbl.setFont(Global.BOLD_8);
        lbl.setText("Select an Event:");
        lbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        eventDropdown = new Combo(mainWin, SWT.READ_ONLY);
        gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
        gd.horizontalSpan = 1;
        eventDropdown.setLayoutData(gd);
        
        for (int i = 0; i < events.size(); i++)
        {
            Event e = (Event)events.get(i);
            eventDropdown.add(e.type + "  " + e.prod + "  " + e.version);
        }
        eventDropdown.addSelectionListener(new EventSelectionListener());

        // The last product entry's event id becomes the current timestamp; for example, entries
        // with ids 100, 250 and 900 give 900.
        if (prodList.getSize() > 0)
            currentTimestamp = prodList.getEventid(prodList.getSize()-1).longValue();
            
        tabPanes= new TabPanes(mainWin);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalSpan = 2;
        tabPanes.setLayoutData(gd);
		// Forces layout now, so the timeline's getSize below reports the size the grid assigned.
		mainWin.layout();

        timeline.setOrigin(timeline.getSize());
        // an empty inventory has no event to select
        if (events.isEmpty())
            return;
        // Selects the newest event: its timestamp drives the tab panes, and its index drives the
        // timeline.
        eventDropdown.select(eventDropdown.getItemCount()-1);
        tabPanes.UpdateProductFeaturePane(((Event)events.get(events.size()-1)).date.getTime());
        timeline.Update(eventDropdown.getSelectionIndex());
    }

    /**
     * Builds a whole new MainWindow2 for filePath, closes and disposes s, then runs the new
     * window's own event loop, so the call returns only once that window is closed. Unlike main, a
     * bad extension only prints the usage text and leaves the current window open.
     */
    public void ReloadUnderlyingData(String filePath, Shell s)
    {
        /* check for proper params */
        if (!filePath.endsWith(".db") && !filePath.endsWith(".xml")) 
        {
            System.out.println("Usage: java -jar sit.jar <path_to_manifest_xml/manifest_db>");
            return;
        }
        /* create the shell */
        MainWindow2 mainWindow = new MainWindow2();
       	mainWindow.LoadEvents(filePath);
        // closes and disposes the current (parent) shell
        s.close();
        s.dispose();
        mainWindow.CreateShell(null);
        mainWindow.mainWin.open();
        
        while (!mainWindow.mainWin.isDisposed())
        {
            if (!mainWindow.display.readAndDispatch())
            {
                mainWindow.display.sleep(); 
            }
        }
	
    	mainWindow.display.dispose();
    }
    
    public void LoadEvents(String shortFileName)
    {
        passedFileName = shortFileName;
        // Takes the text from the last dot onward, for example ".db" for "x/inv.db".
        String fileSpec = shortFileName.substring(shortFileName.lastIndexOf("."), shortFileName.length());

        if (fileSpec.equalsIgnoreCase(".xml"))
        {
            // Swaps the extension to get the database path, so "data/inv.xml" yields
            // "data/inv.db".
            dbname = shortFileName.substring(0, shortFileName.lastIndexOf(".xml")).concat(".db");
            manifestname = shortFileName;
        }
        else if (fileSpec.equalsIgnoreCase(".db"))
        {
            manifestname = shortFileName.substring(0, shortFileName.lastIndexOf(".db")).concat(".xml");
            dbname = shortFileName;
        }

        // the manifest is only passed on when it exists next to the database
        java.io.File check = new java.io.File(manifestname);
        // A relative path is resolved against the working directory.
        manifestname = (check.exists()) ? manifestname : "";

        LoadEventList(manifestname, dbname);

        prodList = GetAllProducts();
        // The list is cleared because it is static and would otherwise keep entries from a
        // previously loaded file.
        events.clear();

        // populate event array
        for (int i = 0; i < prodList.getSize(); i++)
        {
            // The event id also serves as the event's time in milliseconds since the epoch.
            long eventid = prodList.getEventid(i).longValue();
            date = new Date(eventid);
            // Type ids map as 1 ProductInstall, 2 AddOnInstall, 3 ProductUninstall and 4
            // AddOnUninstall; any other value keeps "Unknown".
            String eventtypeString = Integer.toString(prodList.getEventTypeid(i).intValue());
            String typeOfEvent = "Unknown";
      
            if(eventtypeString.equalsIgnoreCase("1"))
            {
                // A type-1 entry with the same product id and version as the entry just before it
                // is skipped. For example, versions 2.0 then 2.0 give one event, while 2.0 then
                // 2.1 give two. Only the immediate predecessor is compared, whatever its type.
                if(i>0 && (prodList.getProductid(i).equalsIgnoreCase(prodList.getProductid(i-1)) && prodList.getProductVersion(i).equalsIgnoreCase(prodList.getProductVersion(i-1))))
                {
                    continue;
                }else{
    		        typeOfEvent = "ProductInstall";
                }
            }
            else if (eventtypeString.equalsIgnoreCase("2"))
            {
                typeOfEvent = "AddOnInstall";
            }
            else if (eventtypeString.equalsIgnoreCase("3"))
            {
                typeOfEvent = "ProductUninstall";
            }
            else if (eventtypeString.equalsIgnoreCase("4"))
            {
                typeOfEvent = "AddOnUninstall";
            }
    
            String prodDesc = prodList.getProductDesc(i);
            // An empty description shows the product name; otherwise the entry is labelled "Addon
            // - " followed by the description.
            Event e = new Event(date, typeOfEvent, ((prodDesc.equals("")) ? prodList.getProductName(i) : "Addon - " + prodDesc), prodList.getProductVersion(i));
            events.add(e);
        }   
    }
    
    final class FileExitListener extends SelectionAdapter
    {
    	public void widgetSelected(SelectionEvent e)
        {
            // Closing the shell ends the event loop that is waiting on it.
            mainWin.close();
        }
    }   
    
    final class FileOpenListener extends SelectionAdapter
    {
        /**
         * Cancel returns null and changes nothing; a chosen path is stored and the window is
         * replaced.
         */
        public void widgetSelected(SelectionEvent e)
        {
            String[] fExt = { "*.db", "*.xml" };
    		FileDialog fd = new FileDialog(mainWin, SWT.OPEN);
    		fd.setText("Open file...");
    		fd.setFilterPath("C:/");
    		fd.setFilterExtensions(fExt);
    		String selected = fd.open();
    
    		if (selected != null)
            {
                filePath = selected;
                ReloadUnderlyingData(filePath, mainWin);
            }
    	}

        /**
         * Left empty, so a default selection does nothing.
         */
        public void widgetDefaultSelected(SelectionEvent e) {}
    }    
    
    final class EventSelectionListener extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent e)
        {
            // The read-only combo only offers items that were added from events, so a chosen index
            // always falls inside the list.
            int selectionIdx = eventDropdown.getSelectionIndex();
            Event event = (Event)events.get(selectionIdx);
            tabPanes.UpdateProductFeaturePane(event.date.getTime());
            timeline.Update(selectionIdx);
		}
    }	
}
