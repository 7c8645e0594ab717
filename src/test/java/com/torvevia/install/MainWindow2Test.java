/*
 * Tests drive MainWindow2 against a temporary copy of the sample inventory. They load events from
 * the XML and from the database file that this load writes. They then build the shell through the
 * private CreateShell method and check the feature tree, a timeline node, the search field, the
 * ADAPT search and the file search. Helpers read private and static fields by reflection and
 * flatten widgets into plain strings, so each assertion compares simple lists. MainWindow2.events,
 * tabPanes and timeline are read as static state, so every test loads its inventory before reading
 * them.
 */
package com.torvevia.install;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* Runs the program's jobs on the sample inventory stubs/inventory.xml (needs an X display). */
class MainWindow2Test
{
	/**
	 * Expected events of the sample in load order, each written as type|product|version, the same
	 * form that events() builds.
	 */
	static final List<String> SAMPLE_EVENTS = List.of(
			"ProductInstall|Torvevia Designer|1.0",
			"ProductInstall|Torvevia Viewer|2.0",
			"AddOnInstall|Addon - Rendering Pack|1.1",
			"ProductUninstall|Torvevia Viewer|2.0",
			"ProductInstall|Torvevia Designer|1.5",
			"ProductInstall|Torvevia Viewer|2.1",
			"AddOnInstall|Addon - Export Filters|1.0",
			"AddOnUninstall|Addon - Export Filters|1.0");

	/**
	 * JUnit gives each test a fresh directory, so the inventory.db that a load writes beside the
	 * XML does not carry over between tests.
	 */
	@TempDir
	Path dir;

	/**
	 * Set only by open; it stays null in tests that never build the shell, which closeWindow
	 * checks for.
	 */
	private MainWindow2 window;

	@AfterEach
	void closeWindow() throws Exception
	{
		// mainWin is read only when open ran; disposing the shell releases its SWT resources
		// before the next test builds another.
		Shell shell = window == null ? null : (Shell)field(window, "mainWin");
		if (shell != null)
			shell.dispose();
	}

	private String sample() throws Exception
	{
		Path xml = dir.resolve("inventory.xml");
		// The sample is copied rather than loaded in place, so the database written beside it
		// lands in the temporary directory; the relative stubs path resolves against the working
		// directory.
		Files.copy(Path.of("stubs/inventory.xml"), xml, StandardCopyOption.REPLACE_EXISTING);
		return xml.toString();
	}

	private static Object field(Object o, String name) throws Exception
	{
		// Passing a Class reads a static field, because Field.get ignores its argument for static
		// fields; getDeclaredField finds only fields declared on that exact class, not inherited
		// ones.
		Field f = (o instanceof Class ? (Class<?>)o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static List<String> events()
	{
		List<String> list = new ArrayList<>();
		// events holds untyped objects, so each is cast to Event; any other element type fails the
		// test with a ClassCastException.
		for (Object o : MainWindow2.events)
		{
			Event e = (Event)o;
			list.add(e.type + "|" + e.prod + "|" + e.version);
		}
		return list;
	}

	/* loads the file and builds the window as main does, without its event loop */
	private TabPanes open(String file) throws Exception
	{
		window = new MainWindow2();
		window.LoadEvents(file);
		// CreateShell is private and takes one Shell argument.
		Method create = MainWindow2.class.getDeclaredMethod("CreateShell", Shell.class);
		create.setAccessible(true);
		// The null is cast to Object so that invoke receives one null argument rather than a null
		// argument array.
		create.invoke(window, (Object)null);
		return (TabPanes)field(MainWindow2.class, "tabPanes");
	}

	private static String tree(TreeItem[] items)
	{
		List<String> parts = new ArrayList<>();
		for (TreeItem item : items)
			parts.add(item.getText() + (item.getItemCount() > 0 ? "[" + tree(item.getItems()) + "]" : ""));
		return String.join(",", parts);
	}

	private static List<String> labels(Composite c)
	{
		List<String> texts = new ArrayList<>();
		for (Control child : c.getChildren())
			texts.add(((Label)child).getText());
		return texts;
	}

	private static List<String> rows(Table table)
	{
		List<String> rows = new ArrayList<>();
		for (TableItem item : table.getItems())
		{
			List<String> cells = new ArrayList<>();
			// Cells are joined with "|"; an item whose two cells are empty becomes "|", as the
			// not-found file search expects.
			for (int i = 0; i < table.getColumnCount(); i++)
				cells.add(item.getText(i));
			rows.add(String.join("|", cells));
		}
		return rows;
	}

	@Test
	void loadsEventsFromManifestAndFromTheDbItWrites() throws Exception
	{
		new MainWindow2().LoadEvents(sample());
		assertEquals(SAMPLE_EVENTS, events());
		// Checks the exact epoch-millisecond time of the first event, not only its order.
		assertEquals(1609459200000L, ((Event)MainWindow2.events.get(0)).date.getTime());

		// The copied database sits in a directory with no XML beside it, so the second load must
		// rebuild the same events from the database alone.
		Path alone = Files.createDirectory(dir.resolve("alone")).resolve("copy.db");
		Files.copy(dir.resolve("inventory.db"), alone);
		new MainWindow2().LoadEvents(alone.toString());
		assertEquals(SAMPLE_EVENTS, events());
	}

	@Test
	void loadingASecondInventoryLeavesOnlyItsEvents() throws Exception
	{
		MainWindow2 w = new MainWindow2();
		w.LoadEvents(sample());
		Path other = dir.resolve("other.xml");
		Files.writeString(other, "<manifest>"
				+ "<product productid='Q1' parentproductid='' name='Other Tool' description='' version='3.0' eventid='1700000000' eventtypeid='1'/>"
				+ "<product productid='Q1' parentproductid='' name='Other Tool' description='' version='3.0' eventid='1700086400' eventtypeid='3'/>"
				+ "</manifest>");
		// A second load replaces the events list rather than appending; eventtypeid 1 and 3 come
		// out as ProductInstall and ProductUninstall.
		w.LoadEvents(other.toString());
		assertEquals(List.of("ProductInstall|Other Tool|3.0", "ProductUninstall|Other Tool|3.0"), events());
	}

	@Test
	void featureTreeFollowsTheChosenEvent() throws Exception
	{
		TabPanes panes = open(sample());
		Tree tree = (Tree)field(panes, "tree");

		// After event 3 is chosen, the tree holds only the Designer product, with its versions and
		// their features nested beneath it.
		MainWindow2.SetEventTimeline(3);
		assertEquals("Torvevia Designer - Product[Torvevia Designer 1.0[Canvas,Layers,Print],"
				+ "Torvevia Designer 1.1[Ray Tracer,Shaders]]", tree(tree.getItems()));

		MainWindow2.SetEventTimeline(6);
		assertEquals("Torvevia Designer - Product[Torvevia Designer 1.1[Ray Tracer,Shaders],"
				+ "Torvevia Designer 1.5[Canvas,Layers,Print]],"
				+ "Torvevia Viewer - Product[Torvevia Viewer 1.0[PDF Export,SVG Export],"
				+ "Torvevia Viewer 2.1[Slideshow,Zoom]]", tree(tree.getItems()));
	}

	@Test
	void highlightedTimelineNodeShowsItsHistoryLabel() throws Exception
	{
		open(sample());
		Timeline timeline = (Timeline)field(MainWindow2.class, "timeline");
		// The third node in the timeline's private nodes list.
		EventNode node = (EventNode)((ArrayList<?>)field(timeline, "nodes")).get(2);
		Label history = (Label)field(node, "historyOfLabel");

		node.SetHistoryOfLabel("print.dll");
		node.SetHighlighted(true);
		assertEquals("History of print.dll", history.getText());
		// Highlighting sizes the label to 70 by 10, and clearing the highlight shrinks it to 0 by
		// 0 rather than only blanking its text.
		assertEquals(new Point(70, 10), history.getSize());
		node.SetHighlighted(false);
		assertEquals(new Point(0, 0), history.getSize());
	}

	@Test
	void searchFieldClearsOnlyItsPlaceholderOnFocus() throws Exception
	{
		// A MainWindow2 is constructed before the standalone panel is built; the instance itself
		// is not kept.
		new MainWindow2();
		Shell shell = new Shell();
		try
		{
			Text input = (Text)field(new SearchPanel(shell), "searchField");
			// notifyListeners fires the focus listeners directly, so no real focus is needed; the
			// first FocusIn clears the initial placeholder text.
			input.notifyListeners(SWT.FocusIn, new org.eclipse.swt.widgets.Event());
			assertEquals("", input.getText());

			input.setText("canvas");
			input.notifyListeners(SWT.FocusOut, new org.eclipse.swt.widgets.Event());
			// Text the user typed must survive a focus-out and focus-in round trip.
			input.notifyListeners(SWT.FocusIn, new org.eclipse.swt.widgets.Event());
			assertEquals("canvas", input.getText());
		}
		finally
		{
			shell.dispose();
		}
	}

	@Test
	void adaptSearchShowsItsEventsDescriptionsAndFiles() throws Exception
	{
		TabPanes panes = open(sample());
		Text input = (Text)field(panes, "adaptSearchText");
		Composite info = (Composite)field(panes, "adaptInfo");
		Table files = (Table)field(panes, "adaptFileTable");

		// These two searches show that input without the prefix and input in lower case are both
		// accepted.
		input.setText("00012345");
		panes.UpdateAdaptSearchPane();
		assertEquals(List.of("Introduced by Event:  4", "Problem\nDescription:",
				"Designer stops responding when printing a canvas larger than A3.", "Fix Description:",
				"The print spooler now sends large canvases page by page."), labels(info));
		assertEquals(List.of("canvas.dll|/opt/torvevia/designer/lib|1.5.0",
				"print.dll|/opt/torvevia/designer/lib|1.5.2"), rows(files));

		input.setText("adapt00020001");
		panes.UpdateAdaptSearchPane();
		assertEquals("Introduced by Event:  5", labels(info).get(0));
		assertEquals(2, files.getItemCount());

		// "ADAPT" has 5 characters, under the 8-character minimum. The 14-character name is over
		// the 13-character maximum. "ADAPT0001" is within the length range but is rejected for its
		// format. Each case leaves one error label and an empty file table.
		String[][] errors = {
				{ "ADAPT", "ADAPT name is too short(must be at least 8 charcters)." },
				{ "ADAPT000123456", "ADAPT name is too long(at most 13 charcters)." },
				{ "ADAPT0001", "ADAPT name format is wrong." },
				{ "ADAPT99999999", "ADAPT: ADAPT99999999 not found in database." } };
		for (String[] error : errors)
		{
			input.setText(error[0]);
			panes.UpdateAdaptSearchPane();
			assertEquals(List.of(error[1]), labels(info));
			assertEquals(0, files.getItemCount());
		}
	}

	@Test
	void fileSearchListsMatchesAndHistoryUpToTheChosenEvent() throws Exception
	{
		TabPanes panes = open(sample());
		Text input = (Text)field(panes, "fileSearchText");
		Label err = (Label)field(panes, "filesErr");
		Table found = (Table)field(panes, "fileSearchTable");
		Table history = (Table)field(panes, "fileHistoryTable");

		input.setText("canvas");
		panes.UpdateFileSearchResult();
		assertEquals(List.of("canvas.dll|/opt/torvevia/designer/lib", "canvasview.dll|/opt/torvevia/viewer/lib"),
				rows(found));

		// History rows read ADAPT list|version|event index, and the first version has no ADAPT.
		panes.UpdateSelectedFileHistory((String)found.getItem(0).getData());
		assertEquals(List.of("|1.0.0|0", "ADAPT00030001|1.0.1|2", "ADAPT00012345|1.5.0|4"), rows(history));

		input.setText("print");
		panes.UpdateFileSearchResult();
		panes.UpdateSelectedFileHistory((String)found.getItem(0).getData());
		// Two ADAPTs with the same version and event share one row, joined by a comma.
		assertEquals(List.of("|1.0.0|0", "ADAPT00012345,ADAPT00012346|1.5.2|4"), rows(history));
		// With event 2 chosen, only rows up to event 2 remain, so the event 4 row drops out.
		MainWindow2.SetEventTimeline(2);
		panes.UpdateSelectedFileHistory((String)found.getItem(0).getData());
		assertEquals(List.of("|1.0.0|0"), rows(history));

		input.setText("dll");
		panes.UpdateFileSearchResult();
		// "dll" has 3 letters, below the 4-letter minimum, so the error is set and the result
		// table is emptied.
		assertEquals("File search string is too short. Try at least 4 letters.", err.getText());
		assertEquals(0, found.getItemCount());

		input.setText("nosuchfile");
		panes.UpdateFileSearchResult();
		assertEquals("File \"nosuchfile\" not found on system.", err.getText());
		// A search with no match leaves one blank row rather than an empty table.
		assertEquals(List.of("|"), rows(found));
	}
}
