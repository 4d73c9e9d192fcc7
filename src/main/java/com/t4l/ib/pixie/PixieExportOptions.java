/*
 * Builds the export panel of a button grid: each export button, and the footer button for more
 * options, reports to one shared listener that dispatches by event source to a movie, Flash, HTML,
 * PDF or image export. Which buttons appear depends on whether QuickTime for Java works and on
 * whether the home edition is running, and the home edition also leaves out the hide-name check
 * box. Podcast and web movies scale the document's preferred export size down, and each
 * slideshow-based export uses a cloned copy of the editor's slideshow settings that carries the
 * hide-name choice. The frame's document is read at construction for the tooltips and again on
 * every export.
 */
package com.t4l.ib.pixie;

import com.bric.swing.io.IOLocation;
import com.t4l.SystemConfiguration;
import com.t4l.Tech4Learning;
import com.t4l.animation.export.SimpleAnimationExportDialog;
import com.t4l.error.ErrorManager;
import com.t4l.export.ExportableFilter;
import com.t4l.export.HideStudentNameFilter;
import com.t4l.export.ImageSaveLocationPane;
import com.t4l.export.SitePublisher;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedString;
import com.t4l.ib.pixie.export.PixieExportDocDialog;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.location.FileLocation;
import com.t4l.io.novel.NovelSavePaneUI;
import com.t4l.prefs.PreferenceManager;
import com.t4l.qt.QTMiddleMan;
import com.t4l.slideshow.SlideShowAnimation;
import com.t4l.slideshow.VisualCanvasSlideShowSettings;
import com.t4l.slideshow.editor.SlideShowEditor;
import com.t4l.swing.ButtonGrid;
import com.t4l.swing.ToolbarButton;
import com.t4l.util.Strings;
import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvas;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class PixieExportOptions extends ButtonGrid {	
	
	/**
	 * Icons are loaded once for the class and shared by every instance; the PDF and HTML icons
	 * come from the Pixie resources, the rest from the animation export resources.
	 */
	protected static final Icon podcastIcon = Tech4Learning.getIcon("animation/export/ipod_button.png"),
							webIcon = Tech4Learning.getIcon("animation/export/web_button.png"),
							movieIcon = Tech4Learning.getIcon("animation/export/presentation_button.png"),
							pdfIcon = Tech4Learning.getIcon("ib/pixie/resources/exportPDF_80.png"),
							flashIcon = Tech4Learning.getIcon("animation/export/flash_button.png"),
							htmlIcon = Tech4Learning.getIcon("ib/pixie/resources/exportHTML_80.png"),
							imageIcon = Tech4Learning.getIcon("animation/export/image_button.png");
	
	/**
	 * The shared listener compares each source against these buttons by identity, so a button
	 * added to the grid also needs a branch there before a click does anything.
	 */
	AbstractButton exportPodcast = new ToolbarButton(podcastIcon, "PixieProjectMenu.exportPodcast");
	AbstractButton exportWeb = new ToolbarButton(webIcon, "PixieProjectMenu.exportWebVideo");
	AbstractButton exportMovie = new ToolbarButton(movieIcon, "PixieProjectMenu.exportMovie");
	AbstractButton exportFlash = new ToolbarButton(flashIcon, "PixieProjectMenu.exportFlash");
	AbstractButton exportPDF = new ToolbarButton(pdfIcon, "PixieProjectMenu.exportPDF");
	AbstractButton exportHTML = new ToolbarButton(htmlIcon, "PixieProjectMenu.exportHTML");
	AbstractButton exportImage = new ToolbarButton(imageIcon, "AnimationExport.Pixie.Image", 5, false, false);
	
	LocalizedCheckBox hideNameCheckBox = new LocalizedCheckBox("PixieProjectMenu.hideNameCheckBox"); 
	
	LocalizedButton moreExportOptions = new LocalizedButton("PixieProjectMenu.moreExportOptions");
	
	/**
	 * Supplies the document, canvases, editor and dialog owner for every export.
	 */
	final PixieFrame pixieFrame;
	
	public PixieExportOptions(final PixieFrame frame) {
		this.pixieFrame = frame;
		addActionButtonActionListener(actionListener);
		// The footer button is wired to the same listener as the grid buttons but starts hidden.
		for(JComponent jc : getFooterControls()) {
			if(jc instanceof AbstractButton)
				((AbstractButton)jc).addActionListener(actionListener);
			jc.setVisible(false);
		}
		
		// Tooltips are built once, here, from the document's preferred export size, so
		// getMovieSize needs the frame to hold a document already, and a later change of that size
		// or of the format preference does not update them.
		Dimension podcastSize = getMovieSize(exportPodcast);
		String podcastType = getMovieType(exportPodcast);
		exportPodcast.setToolTipText(new LocalizedString.Basic("PixieProjectMenu.exportGenericMovieTip", new String[]{podcastSize.width+"", podcastSize.height+"", podcastType}).getLocalizedText());
		
		Dimension webSize = getMovieSize(exportWeb);
		String webType = getMovieType(exportWeb);
		exportWeb.setToolTipText(new LocalizedString.Basic("PixieProjectMenu.exportGenericMovieTip", new String[]{webSize.width+"", webSize.height+"", webType}).getLocalizedText());
		
		Dimension movieSize = getMovieSize(exportMovie);
		String movieType = getMovieType(exportMovie);
		exportMovie.setToolTipText(new LocalizedString.Basic("PixieProjectMenu.exportGenericMovieTip", new String[]{movieSize.width+"", movieSize.height+"", movieType}).getLocalizedText());
	}

	/**
	 * Without QuickTime for Java the first row is left empty and no movie buttons are offered;
	 * otherwise the home edition shows movie, HTML and image export, and the full edition shows
	 * the three movie variants above Flash, PDF and HTML.
	 */
	public AbstractButton[][] getActionButtons() {
		AbstractButton[][] actionButtons = null;  
		if(QTMiddleMan.isQTJavaWorking()){
			if(Pixie.isHE())
				actionButtons = new AbstractButton[][]{
			    		{exportMovie, exportHTML, exportImage}
			    	};
			else
			    actionButtons = new AbstractButton[][]{
			    		{exportPodcast, exportWeb, exportMovie},
			    		{exportFlash, exportPDF, exportHTML}
			    	};
		} else {
			//This is missing exportMovie!
			if(Pixie.isHE())
			    actionButtons = new AbstractButton[][]{
			    		new AbstractButton[]{},
			    		{exportHTML, exportImage}
			    	};
			else
			    actionButtons = new AbstractButton[][]{
			    		new AbstractButton[]{},
			    		{exportFlash, exportPDF, exportHTML}
				    };
		}
    	return actionButtons;
	}

	public JComponent getControls() {
		// The home edition returns no control, so the hide-name check box is not offered there;
		// unless it is selected elsewhere, getExportableFilter returns null and the settings keep
		// student names.
		if(Pixie.isHE())
			return null;
		return hideNameCheckBox;
	}
	public JComponent[] getFooterControls() {
		return new JComponent[]{moreExportOptions};
	}

	public LocalizedString getHeader() {
		return new LocalizedString.Basic("PixieProjectMenu.exportOptionsLabel");
	}

	public void updateControls() {
		
	}

    ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The footer button is routed with the movie buttons because exportMovie handles it
			// first, opening the document export dialog and returning.
			if(e.getSource() == exportMovie || 
					e.getSource() == exportPodcast || 
					e.getSource() == exportWeb ||
					e.getSource() == moreExportOptions) {
				exportMovie(e);
			} else if(e.getSource() == exportFlash) {
				exportFlash();
			} else if(e.getSource() == exportHTML) {
				exportHTML();
			} else if(e.getSource() == exportPDF) {
				exportPDF();
			} else if(e.getSource() == exportImage){
				exportImages();
			}
		}
	};
	
	private void exportImages(){
		ImageSaveLocationPane locationPane = new ImageSaveLocationPane(pixieFrame, pixieFrame.getDocumentEditor());
		// The home edition stores "os" under the same preference key the dialog is then shown
		// with.
		if (Pixie.isHE())
			PreferenceManager.roaming.setString("publishDialog.type", "os");
        locationPane.showDialog("publishDialog.type");
	}

	private void exportMovie(ActionEvent e){
		if(e.getSource() == moreExportOptions){
			// The window holding the options is hidden first, and the document dialog is created
			// on a later pass of the event queue, after pending events; it receives the current
			// hide-name choice.
			Window window = SwingUtilities.getWindowAncestor(moreExportOptions);
			window.setVisible(false);
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					PixieExportDocDialog dialog = new PixieExportDocDialog(pixieFrame, pixieFrame.getPixieDocument(), hideNameCheckBox.isSelected());
					dialog.pack();
					// A null argument centres the dialog on the screen.
					dialog.setLocationRelativeTo(null);
					dialog.setVisible(true);
				}
			});
			return;
		}

		Pixie3Document doc =  pixieFrame.getPixieDocument();
	    VisualCanvas[] canvases = doc.getPixiePages();
	    Dimension size = doc.getPreferredExportSize();
	    try {
	        VisualCanvasSlideShowSettings settings = getSlideShowSettings();
	        
	        // The animation covers every page of the document at its preferred export size, driven
	        // by the cloned slideshow settings.
	        final SlideShowAnimation animation = new SlideShowAnimation(size, canvases, settings, null, false);
	        final SimpleAnimationExportDialog exportDialog = new SimpleAnimationExportDialog(pixieFrame, animation);
	        
	        // Only the movie, podcast and web buttons reach this point, since the footer button
	        // returned above.
	        Dimension movieSize =  getMovieSize((ToolbarButton)e.getSource());
	        String format = getMovieType((ToolbarButton)e.getSource());            
	        
	        int newWidth = movieSize.width; 
	        int newHeight = movieSize.height;  
	       
	        String options;
	        // The options string is "podcast" or "web" for those buttons and "presentation" for
	        // the movie button.
	        if(e.getSource() == exportPodcast) {
	        	options = "podcast";
	        } else if (e.getSource() == exportWeb) {
	        	options = "web";
	        } else 
	        	options = "presentation";
	        
	        exportDialog.export(format, options, true, newWidth, newHeight, true, Pixie.isHE());
	    } catch (Exception ex) {
	        // Any failure while building the animation or exporting is passed to
	        // ErrorManager.println, and the method returns normally.
	        ErrorManager.println(ex);
	    }
	}
	
	/**
	 * Podcast and web sizes are scaled so the longer side becomes 320 or 480 while the aspect
	 * ratio is kept; any other button gets the preferred size unchanged. For 800x600 the podcast
	 * ratio is 0.4, giving 320x240, and the web ratio is 0.6, giving 480x360. Adding 0.5 before
	 * truncating rounds to the nearest pixel: 640x427 for podcast gives ratio 0.5 and 427*0.5+0.5
	 * = 214, so 320x214.
	 */
	private Dimension getMovieSize(AbstractButton button) {
		Dimension preferredSize = pixieFrame.getPixieDocument().getPreferredExportSize();
		int max;
		if(button == exportPodcast)
			max = 320;
		else if (button == exportWeb)
			max = 480;
		else
			return preferredSize;
		double ratio = max / (double)Math.max(preferredSize.width, preferredSize.height);
		return new Dimension( (int)(preferredSize.width * ratio + .5), (int)(preferredSize.height * ratio + .5));
	}
	
	/**
	 * Every movie button gets the same format, read from the roaming Presentation.Format
	 * preference with MP4 as the fallback.
	 */
	private String getMovieType(AbstractButton button) {		
		return PreferenceManager.roaming.getString("Presentation.Format", "MP4");
	}

	private void exportFlash(){
    	String title = Strings.Get("PixieExportDialog.fileDialogTitle");
    	Pixie3Document doc = pixieFrame.getPixieDocument();
    	// When the folder dialog returns no location, nothing is published.
    	IOLocation loc = NovelSavePaneUI.showFolderDialog("publishDialog.type", pixieFrame, title, null, doc.getName(), null);
    	if(loc!=null){
    		// Publish
    		SitePublisher publisher = new SitePublisher(pixieFrame, "pixie");
    		// Fresh settings are cloned for each publish, so the current hide-name choice is
    		// applied.
    		VisualCanvasSlideShowSettings settings = getSlideShowSettings();
    		publisher.publishSlideshowSWF(null, null, pixieFrame.getCanvases(), loc, settings);
    	}
	}
	
	/**
	 * Each call fetches the editor's current settings and works on the result of cloneSettings, so
	 * the hide-name flag set here, and the HTML title set by exportHTML, go onto that copy rather
	 * than onto the object the editor returned.
	 */
	private VisualCanvasSlideShowSettings getSlideShowSettings(){
	    VisualCanvasSlideShowSettings settings = SlideShowEditor.getSlideShowSettings(pixieFrame.getDocumentEditor());
	    settings = settings.cloneSettings();
	    settings.setHideStudentName(hideNameCheckBox.isSelected());
		return settings;
	}
	
    private void exportHTML(){
        String title = Strings.Get("PixieExportDialog.fileDialogTitle");
        Pixie3Document doc = pixieFrame.getPixieDocument();   
        IOLocation loc = null;
        // The home edition uses a plain folder chooser whose default directory is the configured
        // documents folder; a null file leaves no location and nothing is published.
        if(Pixie.isHE()){
        	MiscFileDialog.setDefaultDirectory(title,  new File(SystemConfiguration.mydocuments));
        	File file = MiscFileDialog.saveFolderDialog(null, pixieFrame, title, doc.getName());
        	if(file == null)
            	loc = null;
        	else
            	loc = new FileLocation(file);
        }
        else
            loc = NovelSavePaneUI.showFolderDialog("publishDialog.type", pixieFrame, title, null, doc.getName(), null);
        if(loc != null){
            // Publish HTML
            SitePublisher publisher = new SitePublisher(pixieFrame, "pixie");
            VisualCanvasSlideShowSettings settings = getSlideShowSettings();
            // The document name becomes the text of the HTML title page.
            settings.setHtmlTitlePageText(doc.getName());
            publisher.publishHTMLFlattenedSlideshow(null, null, pixieFrame.getCanvases(), loc, getExportableFilter(), settings);
        }
    }
	
	private void exportPDF(){
    	String title = Strings.Get("PixieExportDialog.fileDialogTitle");
    	// The save dialog is given the pdf suffix, unlike the folder dialogs used for Flash and
    	// HTML.
    	String suffix = "pdf";
    	
    	Pixie3Document doc = pixieFrame.getPixieDocument(); 	
    	IOLocation loc = NovelSavePaneUI.showDialog("publishDialog.type", pixieFrame, title, null, doc.getName(), suffix, null);
    	if(loc!=null){
    		// Publish
    		SitePublisher publisher = new SitePublisher(pixieFrame, "pixie");
    		VisualCanvasSlideShowSettings settings = getSlideShowSettings();
    		publisher.publishPDF(null, null, pixieFrame.getCanvases(), loc, getExportableFilter(), settings);
    	}
	}
	
	/**
	 * Returns null when names are to be kept, and the HTML and PDF publish calls receive that null
	 * as their filter.
	 */
	private ExportableFilter getExportableFilter() {
		if(hideNameCheckBox.isSelected())
			return new HideStudentNameFilter();
		return null;
	}
}
