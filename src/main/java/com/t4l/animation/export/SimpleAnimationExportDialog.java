/*
 * Presents a small dialog of one-click export presets (podcast, web, presentation, Flash, GIF) for
 * an animation and runs the chosen export. The constructor checks the animation against the SWF
 * and GIF exporters and disables or decorates buttons to match. A button press in SimplePanel
 * picks a format, options and target size, asks for confirmation on known quality problems, then
 * calls export on a new thread. export asks for a destination, obtains a progress task, delegates
 * to SimplePanel.export (which scales the animation and picks an exporter by file type), and
 * finally offers to open the result. The shared exportInProgress flag keeps a second button press
 * from starting a concurrent export.
 */
package com.t4l.animation.export;

import com.bric.swing.io.IOLocation;
import com.t4l.OSTricks;
import com.t4l.SystemConfiguration;
import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;
import com.t4l.animation.Animation;
import com.t4l.animation.BricAwareAnimation;
import com.t4l.animation.ScaledAnimation;
import com.t4l.animation.ScaledBricAwareAnimation;
import com.t4l.awt.MiscAWT;
import com.t4l.border.RoundedBorder;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.FakeModalDialog;
import com.t4l.i18n.LocalizedButton;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.location.FileLocation;
import com.t4l.io.location.ftp.FTPLocation;
import com.t4l.io.novel.NovelSavePaneUI;
import com.t4l.prefs.PreferenceManager;
import com.t4l.qt.QTMiddleMan;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.TaskDescription;
import com.t4l.swing.ToolbarButton;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SimpleAnimationExportDialog extends FakeModalDialog {	
	private static final long serialVersionUID = 1L;

	protected static final float SMALL_FONT_SIZE = 11;
	
	/**
	 * Export settings read by the exporters; saved to the roaming backup after each export that
	 * does not throw.
	 */
	PreferenceManager preferences = new PreferenceManager(Strings.Get("ExportDialogPreferencesTitle"),new Properties());
	LocalizedButton cancelButton = new LocalizedButton(Strings.getDefaultStrings(),"AnimationExport.Cancel");
	SimplePanel simplePanel = new SimplePanel();
	Animation animation;
	JFrame host;
	TaskDescription taskDescription;
	/**
	 * Capability flags computed once in the constructor and read later by the button listener;
	 * false means that export would lose quality or is not possible.
	 */
	boolean flashSizeFine = true;
	boolean flashSizeFineWithWarning = true;
	boolean flashAudioFine = true;
	boolean gifSizeFine = true;
	boolean gifAudioFine = true;
	boolean flashFine = true;
	
	public SimpleAnimationExportDialog(JFrame container,Animation animation) {
		super(container,Strings.Get("SimpleExportAnimationTitle"));
		host = container;
		setAnimation(animation);
		preferences.addBackup(PreferenceManager.roaming);
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5,5,5,5);
		getContentPane().add(simplePanel);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(taskDescription != null)
					taskDescription.cancel();
				setVisible(false);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if(taskDescription != null)
					taskDescription.cancel();
			}
		});
		// Only non-ApplicationFrame hosts get a dialog-owned progress task; ApplicationFrame hosts
		// stay null here and get a frame task inside export instead.
		if(!(host instanceof ApplicationFrame))
			taskDescription = new TaskDescription(0,100,Strings.Get("Exporting"),"");
		// check sizes
		if(!NewSWFAnimationExporter.isFrameRateSupported(animation,preferences)) {
			flashSizeFine = false;
			flashSizeFineWithWarning = NewSWFAnimationExporter.isAnimationLengthSupported(animation);
		}
		File audioFiles[] = animation.getAudioFiles();
		// The loop stops at the first audio file the SWF exporter rejects, since one is enough to
		// flag Flash audio.
		for(int i = 0;i < audioFiles.length && flashAudioFine;i++) {  
			if(!NewSWFAnimationExporter.isAudioFileSupported(audioFiles[i])) {
				flashAudioFine = false;
			}
		}
		// GIF carries no sound, so any audio file at all makes the GIF option a lossy choice.
		if(audioFiles.length > 0) 
			gifAudioFine = false;
		if(!GifAnimationExporter.canExport(animation,animation.getWidth(),animation.getHeight()))
			gifSizeFine = false;
		
		// turn off buttons if unsupported.
		if(!flashSizeFineWithWarning) { // flash unsupported
			simplePanel.flashButton.setEnabled(false);
			simplePanel.webFlashButton.setEnabled(false);
			simplePanel.presentationFlashButton.setEnabled(false);
			simplePanel.flashIcon.setShowDecoration(true);
			simplePanel.webFlashIcon.setShowDecoration(true);
			simplePanel.presentationFlashIcon.setShowDecoration(true);
			simplePanel.flashButton.setToolTipText(Strings.Get("flash.export.unsupportedSizeError"));
			simplePanel.webFlashButton.setToolTipText(Strings.Get("flash.export.unsupportedSizeError"));
			simplePanel.presentationFlashButton.setToolTipText(Strings.Get("flash.export.unsupportedSizeError"));
		}
		else if (!flashSizeFine) {	// flash supported but some quality may be lost
			simplePanel.flashIcon.setShowDecoration(true);
			simplePanel.webFlashIcon.setShowDecoration(true);
			simplePanel.presentationFlashIcon.setShowDecoration(true);
			simplePanel.flashButton.setToolTipText(Strings.Get("flash.export.unsupportedSizeWarning"));
			simplePanel.webFlashButton.setToolTipText(Strings.Get("flash.export.unsupportedSizeWarning"));
			simplePanel.presentationFlashButton.setToolTipText(Strings.Get("flash.export.unsupportedSizeWarning"));
		}
		else if (!flashAudioFine) {
			simplePanel.flashIcon.setShowDecoration(true);
			simplePanel.webFlashIcon.setShowDecoration(true);
			simplePanel.presentationFlashIcon.setShowDecoration(true);
			simplePanel.flashButton.setToolTipText(Strings.Get("flash.export.unsupportedAudioTip"));
			simplePanel.webFlashButton.setToolTipText(Strings.Get("flash.export.unsupportedAudioTip"));
			simplePanel.presentationFlashButton.setToolTipText(Strings.Get("flash.export.unsupportedAudioTip"));
		}
		simplePanel.gifButton.setEnabled(gifSizeFine);
		// A disabled button paints its disabled icon, so the unsupported-size decoration goes on
		// gifDisabledIcon rather than gifIcon.
		if(!gifSizeFine) {
			simplePanel.gifDisabledIcon.setShowDecoration(true);
			simplePanel.gifButton.setToolTipText(Strings.Get("gif.export.unsupportedGifTip"));
		}
		else {
			if(!gifAudioFine) {
				simplePanel.gifIcon.setShowDecoration(true);
				simplePanel.gifButton.setToolTipText(Strings.Get("gif.export.audioInGifTip"));
			}
		}
		pack();
		setLocationRelativeTo(null);
	}
	
	/**
	 * Set for the lifetime of a threaded export; the button listener ignores presses while it is
	 * true.
	 */
	boolean exportInProgress = false;
	private class ExportRunnable implements Runnable {
		String type;
		String options;
		int width;
		int height;
		boolean useSystemSaveDialog;
		public ExportRunnable(String type,String options, int width, int height, boolean useSystemSaveDialog) {
			this.type = type;
			this.options = options;
			this.width = width;
			this.height = height;
			this.useSystemSaveDialog = useSystemSaveDialog;
		}
		/**
		 * The scale argument is rebuilt from width: the -1 width sent by the presentation, Flash
		 * and GIF buttons turns scaling off, so those export at the animation's own size.
		 */
		public void run() {
			exportInProgress = true;
			try {
				boolean scale = true;
				if(width == -1)
					scale = false;
				export(type,options,scale,width,height,false,useSystemSaveDialog);
			} finally {
				exportInProgress = false;
			}
		}
	}
	private void sleep(long time) {
		// Sleeps in short steps until at least 'time' ms have passed.
		long start = System.currentTimeMillis();
		while(System.currentTimeMillis()-start < time) {
			try {
				Thread.sleep(1);
			} catch(Exception ex) {
			}
		}
	}
	public static IOLocation showSaveVideoDialog(JFrame frame, String name, String suffix) {
		return showSaveVideoDialog(frame,name,suffix,false);
	}
	public static IOLocation showSaveVideoDialog(JFrame frame, String name, String suffix, boolean useSystemSaveDialog) {
		// Any suffix other than GIF is treated as a movie and gets the movie title; GIF is the
		// only image format here.
		boolean savingMovie = !suffix.equalsIgnoreCase("GIF");
	    String title = savingMovie ? Strings.Get("SaveMovieAs") : Strings.Get("SaveAs");
        File initDir = null;
		// Starts in the configured videos folder only when it exists; otherwise the dialog gets a
		// null folder.
		if(SystemConfiguration.myvideos != null) {
			initDir = new File(SystemConfiguration.myvideos);
			if(!initDir.exists())
				initDir = null;
		}
	    IOLocation loc = null;
	    if(useSystemSaveDialog) {
	    	File file = MiscFileDialog.saveFileDialog(initDir, frame, title, name, suffix);
	    	// A null file from the system dialog means the user cancelled, and callers see null.
	    	if(file == null)
	    		return null;
	    	loc = new FileLocation(file);
	    }
	    else {
	    	loc = NovelSavePaneUI.showDialog("publishDialog.type", frame, title, initDir, name, suffix,null);
	    }
		return loc;
	}
	public void export(String type,String typeOptions,boolean scale,int width,int height,boolean runInSeparateThread) {
		export(type,typeOptions,scale,width,height,runInSeparateThread,false);
	}
	public void export(String type,String typeOptions,boolean scale,int width,int height,boolean runInSeparateThread,boolean useSystemSaveDialog) {
		// The threaded path re-enters this method from ExportRunnable with runInSeparateThread
		// false, so the work below always runs off the calling thread in that case.
		if(runInSeparateThread) {
			Thread thread = new Thread(new ExportRunnable(type,typeOptions,width,height,useSystemSaveDialog),"export-thread");
			thread.start();
			return;
		}
		TaskDescription td = taskDescription;
		final IOLocation dest[] = new IOLocation[1];
		// The save dialog is shown on the event thread, and dest[0] is read right after the call,
		// so this relies on the call having finished before returning.
		MiscAWT.runInEventDispatchThread(true,new Runnable() {
			public void run() {
				dest[0] = showSaveVideoDialog(host,animation.getName(),type,useSystemSaveDialog);
			}
		});
		if( dest[0] == null) {
			// The exception ends the export before any progress task is created or the animation
			// is touched.
			throw new UserCancelledException();	// User cancelled pick file operation
		}
		boolean appFrame = (host instanceof ApplicationFrame);
		// For ApplicationFrame hosts the dialog is hidden and a 250 ms pause follows before the
		// frame's own progress task is created.
		if(appFrame) {
			MiscAWT.runInEventDispatchThread(true,new Runnable() {
				public void run() {
					setVisible(false);
				}
			});
			sleep(250);
			td = ((ApplicationFrame)host).createTaskDescription(0,100,Strings.Get("Exporting..."),Strings.Get("Exporting"));
		}
		IOLocation exportedLoc = null;
		long startTime = System.currentTimeMillis();
		try {
			exportedLoc = simplePanel.export(td,dest[0],type,typeOptions,scale,width,height);
		} finally {
			if(td != null)
				td.finish();
			setVisible(false);
			System.out.println("export took "+((System.currentTimeMillis()-startTime)/1000.0)+" seconds");
		}

		boolean launch = false;
		// A launch is offered for any non-null location except FTP uploads.
		if(exportedLoc != null && !(exportedLoc instanceof FTPLocation))
			launch = true;
		preferences.saveToBackups();
		// The completion message is skipped when the export returned nothing or the user cancelled
		// its progress task.
		if(exportedLoc != null && (td == null || !td.isCancelled())) {
			String options[];
			String text;
			if(launch) {
				options = new String[] { Strings.Get("Launch"), Strings.Get("OK") };
				text = Strings.Get("FinishedMessage");
			}
			else {
				options = new String[] { Strings.Get("OK") };
				text = Strings.Get("FinishedMessageNoLaunch");
			}
			int choice = MessageDialog.showDialog(host,Strings.Get("FinishedExportingDialogTitle"),MessageDialog.INFORMATION_ICON,text,null,options,null,null,null,true);
			// Choice 0 is the Launch entry only when the two-option list was shown, which is why
			// launch is rechecked.
			if(choice == 0 && launch) {
				if(!OSTricks.open(exportedLoc)) {
					System.err.println(Strings.Get("OpenError",exportedLoc.getPath()));
				}
			}
		}
	}
	AnimationExporter exporters[];
	/**
	 * Built once and cached; the QuickTime and SWF exporters are added only if constructing them
	 * does not throw, while GIF is always present.
	 */
	protected AnimationExporter[] getAnimationExporters() {
		if(exporters == null) {
			Vector<AnimationExporter> list = new Vector<AnimationExporter>();
			try {
				list.add(new QTAnimationExporter());
			} catch(Throwable ex) {}
			list.add(new GifAnimationExporter());
			try {
				list.add(new NewSWFAnimationExporter());
			} catch(Throwable ex) {}
			exporters = list.toArray(new AnimationExporter[list.size()]);
		}
		return exporters;
	}
	/**
	 * Exporters are searched in list order and the first whose movie types match
	 * case-insensitively wins; returns null when none matches.
	 */
	protected AnimationExporter getAnimationExporter(String fileType) {
		AnimationExporter[] available = getAnimationExporters();
		for(int i = 0;i < available.length;i++) {
			String[] types = available[i].getMovieTypes();
			for(int j = 0;j < types.length;j++) {
				if(types[j].equalsIgnoreCase(fileType)) {
					return available[i];
				}
			}
		}
		return null;
	}
	public void setAnimation(Animation animation) {
		this.animation = animation;
	}
	int currentMode;

	public int getMode() {
		return currentMode;
	}

	class SimplePanel extends JPanel {
		private static final long serialVersionUID = 1L;

		WarningIcon gifIcon;
		WarningIcon gifDisabledIcon;
		WarningIcon flashIcon;
		WarningIcon webFlashIcon;
		WarningIcon presentationFlashIcon;
		
		/**
		 * Maps the pressed button to a format, an options string and a size, where -1 means the
		 * animation's own size. With big fixed at true, the web button yields MP4 on Mac, MOV
		 * elsewhere, at 480 by 360.
		 */
		ActionListener exportListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean big = true;
				String format = "";
				String options = "";
				int width = -1;
				int height = -1;
				
				if(e.getSource() == podcastButton) {
					format = OSTricks.usingMac ? "M4V" : "MOV";
					options = "podcast";
					if(big) {
						width = 320;	height = 240;
					} else {
						width = 160;	height = 120;
					}
				}
				else if(e.getSource() == webButton) {
					format = OSTricks.usingMac ? "MP4" : "MOV";
					options = "web";
					if(big) {
						width = 480;	height = 360;
					} else {
						width = 320;	height = 240;
					}
				}
				else if(e.getSource() == presentationButton) {
					// The presentation format comes from the roaming preferences, defaulting to
					// MOV.
					format = PreferenceManager.roaming.getString("Presentation.Format", "MOV");
					options = "presentation";
					if(big) {
						width = -1;	height = -1;
					} else {
						width = 640;	height = 480;
					}
				}
				else if(e.getSource() == flashButton || e.getSource() == presentationFlashButton) {
					format = "SWF";
					if(big) {
						width = -1;	height = -1;
					} else {
						width = 640;	height = 480;
					}
				}
				else if(e.getSource() == gifButton) {
					format = "GIF";
					if(big) {
						width = -1;	height = -1;
					} else {
						width = 640;	height = 480;
					}
				}
				else if(e.getSource() == webFlashButton) {
					format = "SWF";
					if(big) {
						width = 480;	height = 360;
					} else {
						width = 320;	height = 240;
					}
				}
				// Presses during a running export do nothing; each warning below returns without
				// exporting if the user declines.
				if(!exportInProgress) {
                                        boolean proceed;
					if(format.equals("SWF")) {
						if(!flashSizeFine) {
                                                        proceed = MessageDialog.showWarningDialog(host,Strings.Get("flash.export.unsupportedFrameRateQuestion"),true);
							if(!proceed)
								return;
						}
						if(!flashAudioFine) {
                                                        proceed = MessageDialog.showWarningDialog(host,Strings.Get("flash.export.unsupportedAudioQuestion"),true);
							if(!proceed)
								return;                                                    
						}
					}
					if(!gifAudioFine && format.equals("GIF")) {
						proceed = MessageDialog.showWarningDialog(host,Strings.Get("gif.export.audioInGifQuestion"),true);
						if(!proceed) {
							return;
						}
					}
					SimpleAnimationExportDialog.this.setVisible(false);
					// Runs on a new thread so the event thread stays free for the save dialog and
					// progress updates.
					SimpleAnimationExportDialog.this.export(format,options,true,width,height,true);
				}
			}
		};
		LocalizedButton advancedButton = new LocalizedButton(Strings.getDefaultStrings(),"ExpertSettings");
		ToolbarButton podcastButton = new ToolbarButton("animation/export/ipod_button.png","AnimationExport.Podcast",5,false,false);
		ToolbarButton webButton = new ToolbarButton("animation/export/web_button.png","AnimationExport.Web",5,false,false);
		ToolbarButton presentationButton = new ToolbarButton("animation/export/presentation_button.png","AnimationExport.Presentation",5,false,false);
		ToolbarButton flashButton = new ToolbarButton("animation/export/flash_button.png","AnimationExport.Flash",5,false,false);
		ToolbarButton gifButton = new ToolbarButton("animation/export/gif_button.png","AnimationExport.Gif",5,false,false);
		ToolbarButton webFlashButton = new ToolbarButton("animation/export/web_flash_button.png","AnimationExport.WebFlash",5,false,false);
		ToolbarButton presentationFlashButton = new ToolbarButton("animation/export/presentation_flash_button.png","AnimationExport.PresentationFlash",5,false,false);

		public SimplePanel () {
		 	super(new GridBagLayout());
		 	// Grouping makes the format buttons mutually exclusive in their selected state.
		 	ButtonGroup formatButtons = new ButtonGroup();
		 	formatButtons.add(podcastButton);
		 	formatButtons.add(webButton);
		 	formatButtons.add(presentationButton);
		 	formatButtons.add(flashButton);
		 	formatButtons.add(gifButton);
		 	formatButtons.add(webFlashButton);
		 	formatButtons.add(presentationFlashButton);
			podcastButton.addActionListener(exportListener);
			podcastButton.setOpaque(false);
			podcastButton.setRolloverEnabled(true);
			webButton.addActionListener(exportListener);
			webButton.setOpaque(false);
			webButton.setRolloverEnabled(true);
			presentationButton.addActionListener(exportListener);
			presentationButton.setOpaque(false);
			presentationButton.setRolloverEnabled(true);
			Icon basicGifIcon = Tech4Learning.getIcon("animation/export/gif_button.png");
			gifIcon = new WarningIcon(basicGifIcon);
			gifButton.setIcon(gifIcon);
			// The disabled GIF image is derived from the same icon, so it casts to ImageIcon.
			gifDisabledIcon = new WarningIcon(MiscAWT.getDisabledIcon((ImageIcon)basicGifIcon));
			gifButton.setDisabledIcon(gifDisabledIcon);
			gifButton.addActionListener(exportListener);
			gifButton.setOpaque(false);
			gifButton.setRolloverEnabled(true);
			flashIcon = new WarningIcon(Tech4Learning.getIcon("animation/export/flash_button.png"));
			flashButton.setIcon(flashIcon);
			flashButton.addActionListener(exportListener);
			flashButton.setOpaque(false);
			flashButton.setRolloverEnabled(true);
			webFlashIcon = new WarningIcon(Tech4Learning.getIcon("animation/export/web_flash_button.png"));
			webFlashButton.setIcon(webFlashIcon);
			webFlashButton.addActionListener(exportListener);
			webFlashButton.setOpaque(false);
			webFlashButton.setRolloverEnabled(true);
			presentationFlashIcon = new WarningIcon(Tech4Learning.getIcon("animation/export/presentation_flash_button.png"));
			presentationFlashButton.setIcon(presentationFlashIcon);
			presentationFlashButton.addActionListener(exportListener);
			presentationFlashButton.setOpaque(false);
			presentationFlashButton.setRolloverEnabled(true);
			Color bg = MiscAWT.getDarkenedBackgroundColor();
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new RoundedBorder(bg));
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5,5,5,5);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.weightx = 0;
			c.weighty = 0;
			c.fill = GridBagConstraints.BOTH;
			// With QuickTime working all QuickTime presets plus Flash and GIF are shown; without
			// it only the web and presentation Flash presets and GIF are shown.
			if (QTMiddleMan.isQTJavaWorking()) {
				p.add(podcastButton,c);
				c.gridx++;
				p.add(webButton,c);
				c.gridx++;
				p.add(presentationButton,c);
				c.gridx++;
				p.add(flashButton,c);
				c.gridx++;
				p.add(gifButton,c);
			} else {
				p.add(webFlashButton,c);
				c.gridx++;
				p.add(presentationFlashButton,c);
				c.gridx++;
				p.add(gifButton,c);
			}
			MiscAWT.tintPanel(p,bg);
			c.gridwidth = 6;
			c.gridx = 0;
			this.add(p,c);
			c.insets = new Insets(3,3,3,3);
			c.fill = GridBagConstraints.NONE;
			c.gridy = 1;
			c.gridx = 0;
			c.gridwidth = 1;
			this.add(advancedButton,c);
			c.gridx = 5;
			c.anchor = GridBagConstraints.EAST;
			this.add(cancelButton,c);
			// Hands the animation and this dialog to the expert dialog in mode 44, hiding this one
			// first.
			advancedButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SimpleAnimationExportDialog.this.setVisible(false);
					AnimationExportDialog dialog = new AnimationExportDialog(host, animation, SimpleAnimationExportDialog.this);
					dialog.setMode(44);
					dialog.pack();
					dialog.show();
					SimpleAnimationExportDialog.this.setVisible(false);
				}
			});
		}

		public IOLocation export(TaskDescription taskDescription, IOLocation dest, String type, String options, boolean scale, int width, int height) {
			Animation t = animation;
			IOLocation returnValue = null;
			// Scaling keeps the Bric-aware variant when the animation is one, so that wrapper
			// matches the original's type.
			if(scale)
				if(animation instanceof BricAwareAnimation)
					t = new ScaledBricAwareAnimation((BricAwareAnimation)animation,true,width,height,false);
				else
					t = new ScaledAnimation(animation,true,width,height,false);
			AnimationExporter exporter = getAnimationExporter(type);
			Object groupKey = null;
			 try {
				// When the destination belongs to a group, a consumer is registered for the
				// duration of the export and released in the finally block even if exportMovie
				// throws.
				if(dest.getGroup() != null)
					groupKey = dest.getGroup().addConsumer();
				returnValue = exporter.exportMovie(t, options, taskDescription, dest,preferences);
			} finally {
				if(groupKey != null)
					dest.getGroup().releaseConsumer(groupKey);
			}
			return returnValue;
		}
	}
}
