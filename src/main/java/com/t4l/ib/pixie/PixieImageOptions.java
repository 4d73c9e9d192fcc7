/*
 * Offers image export layouts as a two-row button grid with a side panel of options. Each layout
 * button opens an image save pane set to the matching format and to the panel's current repeat,
 * format, transparency and hide-name choices. The panel is built once on first request, and
 * updateControls, run on every request and on each format change, ties the transparency option to
 * PNG and the repeat option to single-page documents.
 */
package com.t4l.ib.pixie;

import com.bric.plaf.BasicSaveLocationPaneUI;
import com.t4l.export.ImageSaveLocationPane;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedString;
import com.t4l.swing.ButtonGrid;
import com.t4l.swing.ToolbarButton;
import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvas;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PixieImageOptions extends ButtonGrid {

	// buttons
	AbstractButton fullPageImage = new ToolbarButton(PixiePrintDialog.bigFullPageIcon, "PixieProjectMenu.ImageFullPageButton");
	AbstractButton tableTentImage = new ToolbarButton(PixiePrintDialog.bigTableTentIcon, "PixieProjectMenu.ImageTableTentButton");
	AbstractButton bookletImage = new ToolbarButton(PixiePrintDialog.bigBookletIcon, "PixieProjectMenu.ImageBookletButton");
	/**
	 * The postcards button reuses the print dialog's four-panel comic book icon.
	 */
	AbstractButton postCardsImage = new ToolbarButton(PixiePrintDialog.bigComicBook4Icon, "PixieProjectMenu.ImagePostcardsButton");
	AbstractButton comicBook6Image = new ToolbarButton(PixiePrintDialog.bigComicBook6Icon, "PixieProjectMenu.ImageComicBook6Button");
	AbstractButton tradingCardsImage = new ToolbarButton(PixiePrintDialog.bigTradingCardsIcon, "PixieProjectMenu.ImageTradingCardButton");
	// controls
	JPanel controls;
	PixieFrame pixieFrame;
	LocalizedCheckBox imageRepeatCheckBox = new LocalizedCheckBox("PixieProjectMenu.imageOptionsRepeat");
	LocalizedLabel imageFormatLabel = new LocalizedLabel("PixieProjectMenu.imageFormatLabel");
	LocalizedComboBox imageFormatComboBox = new LocalizedComboBox("PixieProjectMenu.imageFormatComboBoxTip");
	LocalizedCheckBox imageTransparentBackground = new LocalizedCheckBox("PixieProjectMenu.imageTransparentBackground");
	LocalizedCheckBox hideNames = new LocalizedCheckBox("PixieProjectMenu.hideNameCheckBox");
	
	public PixieImageOptions(PixieFrame frame) {
		this.pixieFrame = frame;
		// Setup format combo box
		this.imageFormatComboBox.addItem("JPG");
		// These two names also become the file suffix passed to the save pane, and only PNG shows
		// the transparency option.
		this.imageFormatComboBox.addItem("PNG");
		// Set action listeners 
		addActionButtonActionListener(actionListener);
		// getFooterControls returns an empty array here, so this loop adds no listeners.
		for(JComponent jc : getFooterControls()) {
			if(jc instanceof AbstractButton)
				((AbstractButton)jc).addActionListener(actionListener);
			jc.setVisible(false);
		}
	}
	
	public AbstractButton[][] getActionButtons() {
		return new AbstractButton[][]{
			{fullPageImage, tableTentImage, bookletImage},
			{postCardsImage, comicBook6Image, tradingCardsImage}
		};
	}

	public JComponent getControls() {
    	// Built only once; later calls reuse the panel and only refresh its state.
    	if(controls==null){
    	    controls = new JPanel(new GridBagLayout());
    	    controls.setOpaque(false);
    	    GridBagConstraints constraints = new GridBagConstraints();
    	    constraints.gridx = 0; constraints.gridy = 0;
    	    constraints.weightx = 1; constraints.weighty = 1;
    	    constraints.anchor = GridBagConstraints.WEST;
    	    constraints.insets = new Insets(2, 2, 2, 2);
    	    // Layout rows: repeat across the full width, the format label and combo sharing the
    	    // second row, transparency on the third, and hide-names on the fourth outside the home
    	    // edition.
    	    constraints.gridwidth = GridBagConstraints.REMAINDER;
    	    controls.add(imageRepeatCheckBox, constraints);
    	    
    	    constraints.gridy++;
    	    constraints.gridwidth = 1;
    	    constraints.weightx = 0;
    	    controls.add(imageFormatLabel, constraints);
    	    constraints.gridx++;
    	    constraints.weightx = 1;
    	    controls.add(imageFormatComboBox, constraints);
    	    
    	    constraints.gridy++;
    	    constraints.gridx = 0;
    	    constraints.gridwidth = GridBagConstraints.REMAINDER;
    	    controls.add(imageTransparentBackground, constraints);

    	    constraints.gridy++;
    	    if(!Pixie.isHE())
    	    	controls.add(hideNames, constraints);
    	    
    	    // Fonts are copied from a grid button so the panel text matches the buttons.
    	    imageTransparentBackground.setFont(comicBook6Image.getFont());
    	    hideNames.setFont(comicBook6Image.getFont());
    	    imageRepeatCheckBox.setFont(comicBook6Image.getFont());
    	    imageFormatLabel.setFont(comicBook6Image.getFont());
    	    imageFormatComboBox.setFont(comicBook6Image.getFont());
    	    
    	    imageTransparentBackground.setOpaque(false);
    	    hideNames.setOpaque(false);
    	    imageRepeatCheckBox.setOpaque(false);
    	    imageFormatLabel.setOpaque(false);
    	    imageFormatComboBox.setOpaque(false);
    	    
    	    imageFormatComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					updateControls();
				}
    	    });
    	    // The preferred size is fixed while every control is still visible, so the panel keeps
    	    // its size when updateControls later hides the transparency box.
    	    controls.setPreferredSize(controls.getPreferredSize());
    	}
    	// Runs on every request, so a page count changed since the last display is reflected.
    	updateControls();
		return controls;		
	}
	
	public void updateControls() {
		Pixie3Document doc = pixieFrame.getPixieDocument();
		// A three-page document disables and clears repeat; a single page, or no document, leaves
		// it enabled.
		boolean multiplePages = doc != null && doc.getPixiePageGroup().getCanvasCount() > 1;
		imageTransparentBackground.setVisible(imageFormatComboBox.getSelectedItem().toString().equals("PNG"));
		imageRepeatCheckBox.setEnabled(!multiplePages);
		// Repeat is cleared only when disabled; otherwise it keeps the user's choice.
		if(!imageRepeatCheckBox.isEnabled())
			imageRepeatCheckBox.setSelected(false);
	}

	public JComponent[] getFooterControls() {
		return new JComponent[0];
	}

	public LocalizedString getHeader() {
		return new LocalizedString.Basic("PixieProjectMenu.imageOptionsLabel");
	}
	
    ActionListener actionListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			Pixie3Document doc = pixieFrame.getPixieDocument();
			// A new pane is created for every click, so each export starts from the settings
			// applied here.
			ImageSaveLocationPane locPane = new ImageSaveLocationPane(pixieFrame, pixieFrame.getDocumentEditor());
			// A source matching none of the six buttons leaves the pane's own default format.
			if(e.getSource() == bookletImage)
				 locPane.setFormat(ImageSaveLocationPane.Format.BOOKLET);
			else if(e.getSource() == comicBook6Image)
				 locPane.setFormat(ImageSaveLocationPane.Format.COMICBOOK6);
			else if(e.getSource() == fullPageImage)
				 locPane.setFormat(ImageSaveLocationPane.Format.NORMAL);
			else if(e.getSource() == postCardsImage)
				 locPane.setFormat(ImageSaveLocationPane.Format.POSTCARD);
			else if(e.getSource() == tableTentImage)
				 locPane.setFormat(ImageSaveLocationPane.Format.TABLETENT);
			else if(e.getSource() == tradingCardsImage)
				 locPane.setFormat(ImageSaveLocationPane.Format.TRADINGCARDS);
			
			// The repeat option passes the index of the page currently shown in the frame, when there
			// is a document.
			if(imageRepeatCheckBox.isSelected() && doc != null){
				VisualCanvas currentCanvas = pixieFrame.getCanvas();
				locPane.setSelectedPageIndex(doc.getPixiePageGroup().getIndexOfCanvas(currentCanvas));
			}
			
			// hideNames is read even in the home edition, where it is not on the panel.
			locPane.setHideNames(hideNames.isSelected());
			locPane.setTransparent(imageTransparentBackground.isSelected());
			// The combo's text, JPG or PNG, becomes the file suffix.
			locPane.setSuffix(imageFormatComboBox.getSelectedItem().toString());
			((BasicSaveLocationPaneUI)locPane.getUI()).setExpanded(false);
	        // The pane is shown only after its UI, cast to BasicSaveLocationPaneUI, has been
	        // collapsed, so it must use that UI class.
	        locPane.showDialog("publishDialog.type");
		}
	};
}
