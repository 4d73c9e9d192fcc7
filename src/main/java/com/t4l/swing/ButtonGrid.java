/*
 * Assembles a panel from parts a subclass supplies: a header, rows of action buttons, optional
 * controls and footer controls. The panel is laid out once, on the first addNotify, so the
 * abstract getters must be able to return their parts by then. Every addNotify, the first
 * included, then calls updateControls so the subclass can refresh their state.
 */
package com.t4l.swing;

import com.t4l.Application;
import com.t4l.i18n.LocalizedString;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A panel of a header, rows of action buttons, optional controls and footer controls that a
 * "More" toggle shows and hides. It lays itself out when first added to a window.
 */
public abstract class ButtonGrid extends JPanel {
	/**
	 * Stops layOut from adding every component again when the panel is removed and added to a
	 * window again.
	 */
	boolean laidOut;

	public abstract AbstractButton[][] getActionButtons();

	/** May be null. */
	public abstract JComponent getControls();

	public abstract JComponent[] getFooterControls();

	public abstract LocalizedString getHeader();

	public abstract void updateControls();

	/**
	 * Reaches only the buttons getActionButtons returns when this is called.
	 */
	public void addActionButtonActionListener(ActionListener l) {
		for (AbstractButton[] row : getActionButtons()) {
			for (AbstractButton b : row)
				b.addActionListener(l);
		}
	}

	public void addNotify() {
		super.addNotify();
		// addNotify runs each time the panel joins a displayable hierarchy.
		if (!laidOut) {
			laidOut = true;
			layOut();
		}
		updateControls();
	}

	void layOut() {
		if (Application.lightPanel != null)
			setBackground(Application.lightPanel);
		setLayout(new GridBagLayout());
		// gridx 0 with the default relative gridy puts each added component in a new row of the
		// single column.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.insets = new Insets(5, 5, 5, 5);
		add(new JLabel(getHeader().getLocalizedText()), c);
		for (AbstractButton[] row : getActionButtons()) {
			// One row with 0 columns gives each button an equal cell with a 5 px gap.
			JPanel p = new JPanel(new GridLayout(1, 0, 5, 5));
			p.setOpaque(false);
			for (AbstractButton b : row)
				p.add(b);
			add(p, c);
		}
		JComponent controls = getControls();
		if (controls != null)
			add(controls, c);
		JComponent[] footer = getFooterControls();
		// The More toggle is added only when there are footer controls; each press sets their
		// visibility to the toggle's selected state.
		if (footer.length > 0) {
			JToggleButton more = new JToggleButton(Strings.Get("More"));
			more.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for (JComponent f : footer)
						f.setVisible(more.isSelected());
					// Packs the window so it grows or shrinks to fit the footer controls that were
					// shown or hidden.
					Window w = SwingUtilities.getWindowAncestor(ButtonGrid.this);
					if (w != null)
						w.pack();
				}
			});
			add(more, c);
			for (JComponent f : footer)
				add(f, c);
		}
	}
}
