package com.torvevia.install;

import java.text.DateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * One timeline node: an arrow segment, a clickable circle and label rows, all drawn in node-local
 * coordinates from the stored width.
 */
public class EventNode extends Composite
{
	private Label pic = null;
	private boolean isSelected;
	private boolean isHighlighted;
    private Label eventLabel = null;
    private Event e;
    private Label dateLabel = null;
    private Label extraInfoLabel = null;
    private Label youAreHere = null;
    private Label historyOfLabel = null;
    private int width;
    private Timeline timeline;

    /**
     * @function Constructor
     *
     * @param e                 - This is the event of the node
     * @param eventID           - The index of the event, shown on the node
     * @param timeline          - This is the Timeline object in which
     *                            this node belongs to
     * @param parent            - The parent composite of this node
     * @param x                 - The x co-ord for the start of this node
     * @param y                 - The y co-ord for the start of this node
     * @param w                 - The width of this node
     * @param h                 - The height of this node
     */
	EventNode(Event e, int eventID, Timeline timeline, Composite parent, int x, int y, int w, int h)
	{
		super(parent, SWT.NONE);

        setBounds(new Rectangle(x, y, w, h));
        width = w;

		// Paints the highlight and the timeline arrow behind the node
		addPaintListener(new PaintListener()
        {
			// Here e is the PaintEvent, not the event field. The highlight box keeps a 20 px
			// margin on each side, e.g. 70 px wide in a 110 px node.
			public void paintControl(PaintEvent e)
			{
				e.gc.setForeground(Global.BLACK);

                if (isHighlighted)
                {
                    e.gc.setBackground(Global.EVENT_SELECTION_COLOR);
                    e.gc.fillRectangle(20, 0, width - 40, 20);
                	e.gc.drawRectangle(20, 0, width - 40, 20);
                }

                if (isSelected)
                {
                    e.gc.setBackground(Global.INDIAN_RED);
                }

                // The arrow spans the full width at y 21; two 3 px strokes back from the right end
                // form its head.
                e.gc.setLineWidth(2);
                e.gc.drawLine(0,21, width, 21);
                e.gc.drawLine(width, 21, width-3, 25);
                e.gc.drawLine(width, 21, width-3, 17);

				// These labels are assigned later in the constructor; the listener only runs from
				// the event loop, after they are set.
				pic.redraw();
                dateLabel.redraw();
                historyOfLabel.redraw();
            }
        });

        this.e = e;
        this.timeline = timeline;
        this.isSelected = false;

        // Set up the event id for this node
		eventLabel = new Label(this, SWT.NONE);
		eventLabel.setFont(Global.BOLD_ITALIC_7);
		eventLabel.setText(Integer.toString(eventID));
		// The rows sit 14 px apart, at y + 30, y + 44 and y + 58.
		eventLabel.setBounds(new Rectangle(21, y + 30, width - 41, 14));
        eventLabel.setAlignment(SWT.CENTER);

        // Set up the Date lable
        dateLabel = new Label(this, SWT.NONE);
        dateLabel.setFont(Global.NONE_7);
        dateLabel.setText( DateFormat.getDateInstance(DateFormat.MEDIUM).format(this.e.date) );
        dateLabel.setBounds(new Rectangle(21, y + 44, width - 41, 14));
        dateLabel.setAlignment(SWT.CENTER);

        // Set up the Extra Info Label
        extraInfoLabel = new Label(this, SWT.NONE);
        extraInfoLabel.setFont(Global.NONE_7);
        extraInfoLabel.setText(this.e.type + "\n" + this.e.prod + "\n" + this.e.version);
        // Spans the full node width, unlike the rows above, and is 100 px tall for its three
        // lines.
        extraInfoLabel.setBounds(new Rectangle(0, y + 58, width, 100));
        extraInfoLabel.setAlignment(SWT.CENTER);

        // Set up the history of lable
        historyOfLabel = new Label(this, SWT.NONE);
        // Gets no bounds here, so it stays zero-sized and hidden until SetHighlighted sizes it.
        historyOfLabel.setBackground(Global.EVENT_SELECTION_COLOR);

        // Places the label over the highlight when the node is highlighted
		historyOfLabel.addPaintListener(new PaintListener()
        {
			public void paintControl(PaintEvent e)
			{
                if (isHighlighted)
                {
                    historyOfLabel.setBounds(new Rectangle(20, 0, width - 40, 10));
                }
            }
        });


        // Set up the History tracker icon for this node
        pic = new Label(this, SWT.NONE);
		// Centres a 16 px square, e.g. x 47 in a 110 px node; its middle, y 22, straddles the
		// arrow line.
		pic.setBounds(new Rectangle(width / 2 - 8, 14, 16, 16));

		// Draws the node's circle, filled according to its selection state
		pic.addPaintListener(new PaintListener()
        {
			public void paintControl(PaintEvent e)
			{
                // The fill is 14 px and the outline 13 px, keeping the outline inside the 16 px
                // label.
                if (isSelected)
                {
				    e.gc.setBackground(Global.INDIAN_RED);
                    e.gc.fillOval(2, 2, 14, 14);
					e.gc.setForeground(Global.BLACK);
					e.gc.drawOval(2, 2, 13, 13);
                }
                else
                {
				    e.gc.setBackground(Global.WHITE);
					e.gc.fillOval(2, 2, 14, 14);
					e.gc.setForeground(Global.BLACK);
					e.gc.drawOval(2, 2, 13, 13);
                }
            }
        });

		// eventID indexes MainWindow2.events and the event combo, so it must be the event's
		// position in that list.
		pic.addListener(SWT.MouseDown, new Listener ()
        {
            public void handleEvent (org.eclipse.swt.widgets.Event event)
            {
                MainWindow2.SetEventTimeline(eventID);
            }
		});

    }

    public void SetHistoryOfLabel(String type)
    {
        historyOfLabel.setText("History of " + type);
    }

    /**
     * Overloads rather than overrides Object.equals, so ArrayList.contains or indexOf won't call
     * it; a null argument throws.
     */
    public boolean equals(EventNode eN)
    {
        return (eN.e.equals(this.e));
    }

    public void SetHighlighted(boolean hlit)
    {
        isHighlighted = hlit;
        // the label paints only once it has a size: place it over the highlight
        historyOfLabel.setBounds(hlit ? new Rectangle(20, 0, width - 40, 10) : new Rectangle(0, 0, 0, 0));
    }

    public boolean IsSelected()
    {
        return isSelected;
    }

    /**
     * Only sets the flag; the circle changes on its next paint.
     */
    public void SetSelected(boolean s)
    {
		isSelected = s;
	}

    public Event GetEvent()
    {
        return e;
    }

}
