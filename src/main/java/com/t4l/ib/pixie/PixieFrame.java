/*
 * The program's main window. It opens a project through the project parser, wraps the result in a
 * page group and shows one page at a time in a DocumentEditor, with a combo box to pick the page.
 * The constructor builds the menus and page selector before opening, so after construction there
 * is a document: the given file if it opens, else a blank page of the preferred size. setDocument
 * replaces the editor and refills the selector on each open. The export items show option panels
 * in dialogs that read the document through the getters.
 */
package com.t4l.ib.pixie;

import com.t4l.Application;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.DocumentEditor;
import com.t4l.error.ErrorManager;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.prefs.PreferenceManager;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.Pixie3Document;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;
import com.t4l.visual.VisualImage;
import com.t4l.wixie.WixieDocumentParser;
import com.t4l.wixie.WixieProjectUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

/** The main window: shows one page of the document at a time, with menus to open and export. */
public class PixieFrame extends ApplicationFrame {
	private Pixie3Document doc;
	private DocumentEditor editor;
	/**
	 * Page selector, hidden when the document has a single page.
	 */
	private final JComboBox<String> pages = new JComboBox<>();

	public PixieFrame(File file) {
		setIconImage(new ImageIcon(Pixie.getAppFrameIconURL()).getImage());
		// Closing the window ends the whole program.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JMenuBar bar = new JMenuBar();
		JMenu m = bar.add(new JMenu(Strings.Get("PixieFrame.file")));
		m.add(Strings.Get("PixieFrame.open")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseFile();
			}
		});
		m.add(Strings.Get("PixieFrame.export")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click builds a new options panel in its own dialog.
				showPanel("PixieFrame.export", new PixieExportOptions(PixieFrame.this));
			}
		});
		m.add(Strings.Get("PixieFrame.exportImages")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPanel("PixieFrame.exportImages", new PixieImageOptions(PixieFrame.this));
			}
		});
		m.add(Strings.Get("PixieFrame.quit")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		setJMenuBar(bar);
		getContentPane().add(pages, BorderLayout.NORTH);
		pages.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The check skips the moments when nothing is selected, as while setDocument
				// empties the list.
				if (pages.getSelectedIndex() >= 0)
					editor.setCanvas(getCanvases()[pages.getSelectedIndex()]);
			}
		});
		if (file != null)
			open(file);
		// Reached when no file was given or the file failed to open.
		if (doc == null) {
			// 1024×768 unless the roaming preferences hold other sizes.
			int w = PreferenceManager.roaming.getInt("pixie.defaultWidth", 1024);
			int h = PreferenceManager.roaming.getInt("pixie.defaultHeight", 768);
			VisualCanvasGroup group = new VisualCanvasGroup(true);
			group.add(Pixie.createCanvas(new VisualImage(ImageUtilities.createBufferedImage(w, h, BufferedImage.TYPE_INT_ARGB, true))));
			setDocument(group.getDocument(), Strings.Get("PixieFrame.untitled"));
		}
		// The window size doesn't follow the page size; the editor scales the page to fit.
		setSize(800, 600);
	}

	/** Opens a project file; errors are shown and the current document stays. */
	public void open(File file) {
		try {
			// A project folder is opened as it is, a file inside one (e.g. its main.xml) through its folder.
			file = file.getAbsoluteFile();
			File project = file;
			if (!WixieProjectUtils.isProjectDirectory(file)) {
				if (!WixieDocumentParser.accepts(file))
					throw new IllegalArgumentException(file.getName());
				if (!WixieDocumentParser.acceptsExtension(MiscIO.getSuffix(file)))
					project = file.getParentFile();
			}
			// Progress shows as a bar in this frame, titled with the file name, on a range of 0 to
			// 100.
			DocumentNode n = new WixieDocumentParser().parse(this, project, createTaskDescription(0, 100, file.getName(), ""), false, true);
			VisualCanvasGroup group;
			// A single page comes back as a canvas and is wrapped in a new group, so both cases
			// end in a group.
			if (n instanceof VisualCanvas) {
				group = new VisualCanvasGroup(true);
				group.add(n);
			} else
				group = (VisualCanvasGroup) n;
			// An empty project counts as a failure, so DocumentEditor's first-page lookup always
			// finds a page.
			if (group.getCanvasCount() == 0)
				throw new IllegalArgumentException(file.getName());
			// The title drops the suffix of the project's name, which is the folder's name when
			// the file was opened through its folder.
			setDocument(group.getDocument(), MiscIO.getFileNameWithoutSuffix(project.getName()));
		} catch (Exception e) {
			// Any failure, including the rejections above, leaves the current document and editor
			// in place.
			ErrorManager.println(e);
			ErrorManager.showErrorDialog(this, Strings.Get("PixieFrame.openError", file.getName()), false, true, true);
		}
	}

	private void setDocument(Pixie3Document d, String name) {
		d.setName(name);
		for (VisualCanvas c : d.getPixiePages())
			Pixie.getMainImage(c);
		// The old editor is removed so only one sits in the content pane's centre.
		if (editor != null)
			getContentPane().remove(editor);
		doc = d;
		editor = new DocumentEditor(d);
		editor.setBackground(Application.workspaceBackground);
		getContentPane().add(editor);
		// doc and editor must be set before refilling, because adding the first item selects it
		// and the selector's listener then reads both.
		pages.removeAllItems();
		for (int i = 0; i < getCanvases().length; i++)
			pages.addItem(Strings.Get("defaultPageName") + " " + (i + 1));
		pages.setVisible(pages.getItemCount() > 1);
		setTitle(Application.getApplicationName() + " - " + name);
		// revalidate lays out the swapped editor; repaint draws it.
		revalidate();
		repaint();
	}

	private void chooseFile() {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// Folders stay listed so the user can move through them; in the chooser's default
				// files-only mode, choosing a folder opens it in the chooser rather than returning
				// it.
				return f.isDirectory() || WixieDocumentParser.accepts(f);
			}

			public String getDescription() {
				return Strings.Get("PixieFrame.projectFiles");
			}
		});
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			open(fc.getSelectedFile());
	}

	private void showPanel(String titleKey, JComponent panel) {
		// Non-modal and owned by this frame; disposing on close frees each panel.
		JDialog d = new JDialog(this, Strings.Get(titleKey));
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		d.add(panel);
		d.pack();
		d.setLocationRelativeTo(this);
		d.setVisible(true);
	}

	public Pixie3Document getPixieDocument() {
		return doc;
	}

	public DocumentEditor getDocumentEditor() {
		return editor;
	}

	/** The page shown. */
	public VisualCanvas getCanvas() {
		// Needs an editor, which the constructor always sets up.
		return editor.getCanvas();
	}

	public VisualCanvas[] getCanvases() {
		// The page selector's indices refer to this array.
		return doc.getPixiePages();
	}
}
