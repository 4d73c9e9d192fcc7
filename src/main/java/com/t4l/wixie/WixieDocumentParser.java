/*
 * Turns a Wixie project into a tree of visual document nodes; the project can be a folder of
 * files, a compressed archive on disk, or a project at a URL. The constructors and initFile fill
 * resourceMap with the project's files by name, unpacking archives into temporary files. parseFile
 * then reads main.xml or a numbered page file from that map, falling back to projectURL. parseNode
 * dispatches on each element's type child: a chapter becomes a VisualCanvasGroup built from
 * further XML files, a canvas becomes a VisualCanvas, and a canvas's children become groups, text
 * boxes, shapes and images. Property children are decoded by WixiePropertyParser into a Hashtable
 * that the parse methods mostly consume with remove, and the taskDescription set by parse is
 * passed on to the member and download loaders.
 */
package com.t4l.wixie;

import com.sun.glf.goodies.GradientPaintExt;
import com.t4l.Cancellable;
import com.t4l.Tech4Learning;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioUtilities;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.CachingTexturePaint;
import com.t4l.awt.CanTransform;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.action.SetStrokeAction;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.geom.RectangularTransform;
import com.t4l.image.ImageUtilities;
import com.t4l.io.FileManager;
import com.t4l.io.MiscIO;
import com.t4l.net.AuthenticatingURL;
import com.t4l.net.AuthenticatingURLConnection;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.looks.Look;
import com.t4l.raster.looks.LookEffect;
import com.t4l.slideshow.VisualCanvasSlideShowSettings;
import com.t4l.slideshow.editor.SlideShowEditor;
import com.t4l.swing.TaskDescription;
import com.t4l.swing.library.MediaServer;
import com.t4l.transition.Transition;
import com.t4l.transition.TransitionManager;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.AbstractVisualGroup;
import com.t4l.visual.VisualBubble;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualShape;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.VisualTransformableGroup;
import com.t4l.visual.text.TextRules;
import com.t4l.xml.DomFactory;
import com.t4l.xml.DomUtils;
import com.t4l.xml.XMLZipInputStream;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses Wixie project documents (a project directory or a compressed project)
 * into visual document nodes.
 */
public class WixieDocumentParser {
    /**
     * Element names looked up in the project XML: child elements hold nested nodes, type holds the
     * node kind read by getNodeType, and property elements go to WixiePropertyParser.
     */
    public static final String TAG_CHILD = "child";
    public static final String TAG_TYPE = "type";
    public static final String TAG_KEY = "key";
    public static final String TAG_PROPERTY = "property";
    /**
     * Base URL of a remote project directory, kept with a trailing slash so that a file name can
     * be appended directly, as parseFile and loadResourceImage do. It stays null for projects
     * opened from a File.
     */
    String projectURL;
    File project;

    /**
     * Accepts a file by its suffix, or when its parent folder is a project directory, so any file
     * inside an unpacked project qualifies.
     */
    public static boolean accepts(File f) {
        String ext = MiscIO.getSuffix(f.getName(), true);
        return acceptsExtension(ext)
                || WixieProjectUtils.isProjectDirectory(f.getParentFile());
    }

    /**
     * The suffix passes if either the Pixie mobile filter or the Wixie filter accepts it.
     */
    public static boolean acceptsExtension(String ext) {
        return Tech4Learning.getPixieMobileFileFilter().acceptsExtension(ext)
                || Tech4Learning.getWixieFileFilter().acceptsExtension(ext);
    }

    /**
     * Maps a resource name to a local file. For a folder the key is the file's own name; for an
     * archive the key is the zip entry name and the value is its temporary copy. parseFile,
     * parseImage, parseGroup and the loaders all look names up here before trying projectURL.
     */
    Hashtable<String, File> resourceMap = new Hashtable<>();
    DocumentNode documentRoot;
    org.w3c.dom.Document dom;
    TaskDescription taskDescription;

    /**
     * Page file to read when parse is called without an explicit page; -1 selects main.xml, and n
     * selects n.xml.
     */
    int targetPage = -1;


    /**
     * Leaves every source unset, so parse(Cancellable) returns null until a project is given, for
     * example through parse(ApplicationFrame, File, ...).
     */
    public WixieDocumentParser() {

    }



    public WixieDocumentParser(File project) {
        this(project, -1);
    }

    public WixieDocumentParser(URL projectURL) {
        this(projectURL, -1);
    }

    /**
     * Fills resourceMap at once, so the later parse calls only read from the map.
     */
    public WixieDocumentParser(File project, int targetPage) {
        this.project = project;
        this.targetPage = targetPage;
        initFile();
    }

    /**
     * A URL whose fourth-to-last character is a dot (a three-letter suffix such as ".zip") and
     * that does not end in "/" is downloaded and unpacked into resourceMap. Any other URL is
     * treated as a directory, and "/" is appended if missing. Download or unpack failures are
     * printed, leaving the map empty, so parseFile then fetches from projectURL + file name.
     */
    public WixieDocumentParser(URL projectURL, int targetPage) {
        this.projectURL = projectURL.toExternalForm();
        if (!this.projectURL.endsWith("/")
                && this.projectURL.lastIndexOf(".") == this.projectURL.length() - 4) {
            try {
                AuthenticatingURL aurl = new AuthenticatingURL(this.projectURL);
                AuthenticatingURLConnection conn = aurl.openConnection();
                extractCompressedProject(conn.getInputStream());
                conn.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (!this.projectURL.endsWith("/")) {
                this.projectURL = this.projectURL + "/";
            }
         }
        this.targetPage = targetPage;
    }

    /**
     * Only the folder's top-level files are listed, keyed by plain file name; subfolders are added
     * as entries but not walked. A non-folder is opened as a compressed project.
     */
    private void initFile() {
        if (project.isDirectory()) {
            File[] list = project.listFiles();
            for (File f : list) {
                resourceMap.put(f.getName(), f);
            }
        } else {
            try {
                FileInputStream fis = new FileInputStream(project);
                extractCompressedProject(fis);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies every zip entry into its own temporary file and records entry name to file in
     * resourceMap, so later lookups never touch the archive again. A failure part-way keeps the
     * entries already copied. The source stream passes through XMLZipInputStream before the
     * ZipInputStream reads it.
     */
    private void extractCompressedProject(InputStream is) {
        ZipInputStream zis = null;
        BufferedOutputStream dest = null;
        try {
            // Copy buffer size in bytes, shared by the read buffer and the BufferedOutputStream.
            int BUFFER = 2048;
            zis = new ZipInputStream(new XMLZipInputStream(is));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                int count;
                byte[] data = new byte[BUFFER];
                // write the files to the disk
                File tempFile = FileManager.createTempFile(-1, null, MiscIO.getFileNameWithoutSuffix(name), MiscIO.getSuffix(name, true), true);
                FileOutputStream fos = new FileOutputStream(tempFile);
                dest = new BufferedOutputStream(fos,
                        BUFFER);
                while ((count = zis.read(data, 0, BUFFER)) != -1) {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
                // Registered only after the copy is flushed and closed, so a map entry always
                // points to a complete file.
                resourceMap.put(name, tempFile);
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The entry being written and the zip stream are closed too.
            try {
                if (dest != null) {
                    dest.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Parses on first use with a fresh TaskDescription and the stored targetPage. Errors are
     * printed, so the result can still be null.
     */
    public org.w3c.dom.Document getDocument() {
        if (dom == null) {
            try {
                parse(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dom;
    }

    /**
     * Also triggers a parse when the tree is missing, and returns null if that parse failed or was
     * cancelled before parseNode ran.
     */
    public DocumentNode getDocumentNode() {
        if (documentRoot == null) {
            try {
                parse(null); // load dom
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return documentRoot;

    }

    public void parse(TaskDescription taskDescription) throws IOException,
            ParserConfigurationException, SAXException, Exception {
        parse(targetPage, taskDescription);
    }

    /**
     * Chooses the file name from the page number: -1 gives "main.xml" and 3 gives "3.xml". If the
     * task is cancelled while the XML loads, dom is kept but documentRoot is left as it was, so
     * callers see the previous tree or null.
     */
    public void parse(int canvasID, TaskDescription taskDescription)
            throws IOException, ParserConfigurationException, SAXException,
            Exception {
        if (taskDescription == null) {
            taskDescription = new TaskDescription();
        }
        this.taskDescription = taskDescription;
        String xmlFilename = canvasID < 0 ? "main.xml" : canvasID + ".xml";
        dom = parseFile(xmlFilename);
        if (taskDescription.isCancelled()) {
            return;
        }
        org.w3c.dom.Element docElement = dom.getDocumentElement();
        documentRoot = parseNode(docElement);
    }

    /**
     * Replaces the project with f and reloads resourceMap before parsing; the map is not cleared
     * first, so names from an earlier project stay unless overwritten. The task's note and title
     * are set only when a TaskDescription is given. When shouldFinishMonitor is true the task is
     * finished on both success and failure, and the exception is rethrown.
     */
    public DocumentNode parse(ApplicationFrame host, File f, TaskDescription td,
            boolean revert, boolean shouldFinishMonitor) throws Exception {
        if (f == null) {
            throw new NullPointerException(Strings.Get("ApplicationFrame.NoFileError")); //$NON-NLS-1$
        }
        try {
            this.project = f;

            initFile();

            this.taskDescription = td;


            if (taskDescription != null) {
                taskDescription.setNote(Strings.Get("ApplicationFrame.OpeningDocumentStep1")); //$NON-NLS-1$
                if (revert) {
                    taskDescription.setTitle(Strings.Get("ApplicationFrame.RevertingDocumentTitle"));//$NON-NLS-1$
                } else {
                    taskDescription.setTitle(Strings.Get("ApplicationFrame.OpeningDocumentTitle"));//$NON-NLS-1$
                }
            }

            parse(td);



            if (td != null && shouldFinishMonitor) {
                td.finish();
            }
            return documentRoot;
        } catch (Exception e) {
            if (td != null && shouldFinishMonitor) {
                td.finish();
            }
            throw e;
        }

    }

    /**
     * Binds the cancellable to a new TaskDescription so that cancelling it stops the parse. Any
     * failure is printed and turned into a null result.
     */
    public DocumentNode parse(Cancellable cancellable) {
        if (project == null && projectURL == null) {
            return null;
        }

        try {
            TaskDescription td = new TaskDescription();
            td.bind(cancellable);

            parse(td);
            return documentRoot;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Local files are tried first; only names missing from resourceMap are fetched from projectURL
     * + name, and a project with neither source fails here. The stream is always closed after
     * DomFactory.parse, even when parsing throws.
     */
    private org.w3c.dom.Document parseFile(String xmlFilename) throws Exception {
        InputStream is;

        if (resourceMap.containsKey(xmlFilename)) {
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(resourceMap.get(xmlFilename)));

            byte[] bytes = new byte[2];
            // Peeks at the first two bytes and rewinds, so a plain XML file is still read from its
            // first byte.
            bis.mark(2);
            bis.read(bytes);
            bis.reset();
            // zlib header (0x78 and a check byte, at any compression level): the file is
            // deflate-compressed
            if (bytes[0] == 0x78 && (0x7800 | bytes[1] & 0xFF) % 31 == 0) {
                is = new InflaterInputStream(bis);
            } else {
                is = bis;
            }
        } else {
            if (projectURL == null) {
                throw new RuntimeException("Unknown path to project directory.");
            }
            AuthenticatingURL url = AuthenticatingURL.create(projectURL
                    + xmlFilename);

            AuthenticatingURLConnection connection = url.openConnection();
            is = connection.getInputStream();
        }

        org.w3c.dom.Document doc;
        try {
            doc = DomFactory.parse(is);
        } finally {
            is.close();
        }

        return doc;
    }

    /**
     * A node without a type child is rejected. The type "chapter" yields a canvas group and
     * "canvas" yields a single canvas; any other type yields null, which parseCanvasGroup then
     * adds as it is.
     */
    private DocumentNode parseNode(org.w3c.dom.Node node) throws Exception {

        String type = getNodeType(node);
        if (type == null) {
            throw new RuntimeException("Document type undefined.");
        }
        if (type.equals("chapter")) {
            return parseCanvasGroup(node);
        }
        if (type.equals("canvas")) {
            return parseCanvas(node);
        }

        return null;
    }

    /**
     * Each child element names a separate XML file in its reference attribute; that file is parsed
     * recursively through parseNode. A child that is itself a chapter becomes a nested group.
     */
    public VisualCanvasGroup parseCanvasGroup(org.w3c.dom.Node node) throws Exception {
        Hashtable<String, Object> properties = WixiePropertyParser.parseProperties(DomUtils.getAllNamedNode(node, TAG_PROPERTY));
        VisualCanvasGroup vcg = new VisualCanvasGroup(true);

        org.w3c.dom.NodeList canvii = DomUtils.getAllNamedNode(node, TAG_CHILD);
        for (int i = 0; i < canvii.getLength(); i++) {
            org.w3c.dom.Node c = canvii.item(i);
            org.w3c.dom.NamedNodeMap attribs = c.getAttributes();
            String ref = attribs.getNamedItem("reference").getTextContent();

            org.w3c.dom.Document canvasDoc = parseFile(ref);
            org.w3c.dom.Element canvasDocElement = canvasDoc.getDocumentElement();
            DocumentNode parsedNode = parseNode(canvasDocElement);

            if (parsedNode instanceof VisualCanvas) {
                // Pages are named by their 1-based position, so the third child gets the
                // defaultPageName string followed by " 3", replacing any id name parseCanvas set.
                String name = Strings.Get("defaultPageName") + " " + (i + 1);
                parsedNode.setName(name);
            }

            vcg.add(parsedNode);
        }

        if (properties.get("SLIDESHOW_SETTINGS_KEY") != null) {
            // The slide show settings come from the group's document and are changed in place;
            // nothing here stores them back.
            VisualCanvasSlideShowSettings settings = SlideShowEditor.getSlideShowSettings(vcg.getDocument(), "");
            Hashtable<String, Object> props = (Hashtable<String, Object>) properties.remove("SLIDESHOW_SETTINGS_KEY");

            if (props.get("backgroundSound") != null) {

                // A background sound is loaded only when its active flag is true.
                boolean active = (Boolean) props.get("backgroundSoundactive");
                if (active) {
                    AudioEntry entry = loadAudioEntry(props.get("backgroundSound"));
                    if (entry != null) {
                        // Label precedence: an explicit custom label wins. Without one, a media
                        // server resource gives its server name, a source URL then overrides that
                        // with its last path segment without suffix, and the entry's own name is
                        // the final fallback.
                        Object name = props.get("CUSTOM_BG_SOUND_LABEL_KEY");
                        if (name == null) {
                            if (MediaServer.isMediaServerResource(props.get("backgroundSound"))) {
                                name = MediaServer.getName(entry.getName());
                            }
                            if (props.get("backgroundSoundsourceURL") != null) {
                                String srcURL = props.remove("backgroundSoundsourceURL").toString();
                                // A URL ending "sounds/song.mp3" is cut after its last slash to
                                // "song.mp3", and getFileNameWithoutSuffix then leaves "song". A
                                // slash at index 0 is not cut.
                                int i = srcURL.lastIndexOf("/");
                                if(i > 0 && i < srcURL.length()){
                                   srcURL = srcURL.substring(i + 1,srcURL.length());
                                }
                                name = MiscIO.getFileNameWithoutSuffix(srcURL);
                            }
                            if (name == null) {
                                name = entry.getName();
                            }
                        }
                        settings.setBackgroundSoundFile(entry.getFile(), name.toString());
                        settings.setUsingBackgroundSound(true);

                        if (props.get("backgroundSoundvolume") != null) {
                            float volume = ((Number) props.get("backgroundSoundvolume")).floatValue();
                            settings.setBackgroundSoundVolume(volume);
                        }
                    }
                }
            }


            if (props.get("autoAdvance") != null) {
                float aa = ((Number) props.remove("autoAdvance")).floatValue();
                settings.setDefaultSlideDurationInSecs(aa);
            }
            // Auto-advance being active means slides are not changed manually, so the flag is
            // stored inverted.
            if (props.get("autoAdvanceactive") != null) {
                boolean active = (Boolean) props.remove("autoAdvanceactive");
                settings.setChangingManually(!active);
            }
            if (props.get("loopactive") != null) {
                boolean loop = (Boolean) props.remove("loopactive");
                settings.setLooping(loop);
            }
            // A transition is set only when it is active and its legacy name resolves; otherwise
            // the settings keep their existing transition.
            if (props.get("transitionactive") != null) {
                boolean active = (Boolean) props.remove("transitionactive");
                if (active && props.get("transition") != null) {
                    String name = props.remove("transition").toString();
                    Transition t = TransitionManager.Legacy.getTransitionByName(name);
                    if (t != null) {
                        settings.setTransitionName(t);
                    }
                }
            }
        }

        return vcg;
    }

    /**
     * Starts from a white 800 by 600 canvas and overrides the size only with numeric width and
     * height properties. The id attribute both names the canvas and prefixes the resource names of
     * its fill and layer images.
     */
    public VisualCanvas parseCanvas(org.w3c.dom.Node node) {
        String id = null;

        Paint fill = Color.WHITE;

        int width = 800;
        int height = 600;

        if (node.getAttributes().getNamedItem("id") != null) {
            String nid = node.getAttributes().getNamedItem("id").getTextContent();
            if (nid != null) {
                id = nid;
            }
        }

        DomUtils.prettyPrint(node);
        Hashtable<String, Object> properties = WixiePropertyParser.parseProperties(DomUtils.getAllNamedNode(node, TAG_PROPERTY));


        if (properties.get("width") != null && properties.get("width") instanceof Number) {
            width = ((Number) properties.remove("width")).intValue();
        }
        if (properties.get("height") != null && properties.get("height") instanceof Number) {
            height = ((Number) properties.remove("height")).intValue();
        }

        // "fill" is preferred over "fillJPG". A Paint is used directly; a String is a resource
        // name loaded as an image and tiled at its own size, so a 64 by 32 image repeats every 64
        // by 32 units. An image that fails to load leaves the fill white.
        if (properties.get("fill") != null || properties.get("fillJPG") != null) {
            Object f = properties.get("fill") != null ? properties.remove("fill") : properties.remove("fillJPG");
            if (f instanceof Paint) {
                fill = (Paint) f;
            } else if (f instanceof String) {
                BufferedImage i = loadResourceImage(id, (String) f);
                if (i != null) {
                    fill = new CachingTexturePaint(i, new Rectangle2D.Float(0, 0, i.getWidth(), i.getHeight()));
                }

            }
        }

        VisualImage cbLayer = null;
        VisualImage cpLayer = null;

        // The background and paint layers are read only when the canvas has an id, because their
        // resource names are built as id---name. Each gets a marker value so that it can be told
        // apart from ordinary members.
        if (id != null && properties.get("CANVAS_BACKGROUND_LAYER") != null) {
            BufferedImage i = loadResourceImage(id, properties.get("CANVAS_BACKGROUND_LAYER").toString());
            if (i != null) {
                cbLayer = new VisualImage(i);
                cbLayer.setValue("background image", Boolean.TRUE);
            }
        }

        if (id != null && properties.get("CANVAS_PAINT_LAYER") != null) {
            BufferedImage i = loadResourceImage(id, properties.get("CANVAS_PAINT_LAYER").toString());
            if (i != null) {
                cpLayer = new VisualImage(i);
                cpLayer.setValue("main image", Boolean.TRUE);
            }
        }

        VisualCanvas canvas = new VisualCanvas(fill, width, height);
        if (id != null) {
            canvas.setName(id);
        }

        // The two layers are added before parseChildren, so they come ahead of every parsed child
        // in the canvas.
        if (cbLayer != null) {
            canvas.add(cbLayer, false);
        }
        if (cpLayer != null) {
            canvas.add(cpLayer, false);
        }

        if (properties.get("soundEnabled") != null) {
            // Only a Boolean TRUE enables the sound; a string "true" or any other value leaves the
            // canvas silent.
            boolean soundEnabled = Boolean.TRUE.equals(properties.get("soundEnabled"));
            Object soundURL = properties.get("soundURL");
            if (soundEnabled && soundURL != null) {
                AudioEntry entry = loadAudioEntry(soundURL);
                if (entry != null) {
                    canvas.setValue(AudioUtilities.KEY_AUDIO, entry);
                }
            }
        }

        parseChildren(canvas, node);
        return canvas;
    }

    /**
     * The returned array has one slot per child element, in document order, and holds null for
     * unknown types and for children that failed to parse. Children are added to parent only when
     * a parent is given; parseGroup passes null and builds its group from the array.
     */
    public VisualComponent[] parseChildren(DocumentNode parent, org.w3c.dom.Node node) {
        org.w3c.dom.NodeList children = DomUtils.getAllNamedNode(node, TAG_CHILD);
        VisualComponent[] childList = new VisualComponent[children.getLength()];
        for (int i = 0; i < children.getLength(); i++) {
            VisualComponent vc = null;
            org.w3c.dom.Node child = children.item(i);
            String type = getNodeType(child);


            if (type.equals("group")) {
                vc = parseGroup(child);
            } else if (type.equals("text")) {
                vc = parseText(child);
            } else if (type.equals("shape")) {
                vc = parseShape(child);
            } else if (type.equals("image")) {
                vc = parseImage(child);
            } else {
                DomUtils.prettyPrint(child);
                System.err.println("WixieDocumentParser Uknown Child Type: " + type);
            }

            if (vc != null && parent != null) {
                parent.add(vc);
            }
            childList[i] = vc;

        }
        return childList;
    }

    /**
     * A group either wraps a member loaded from its source (a URL or a resourceMap file) or is
     * built from its own parsed child elements. A source that cannot be loaded makes the whole
     * group null, and loading errors from a local file are silently dropped.
     */
    public AbstractVisualGroup parseGroup(org.w3c.dom.Node node) {

        AbstractVisualGroup group = null;
        Hashtable<String, Object> properties = WixiePropertyParser.parseProperties(DomUtils.getAllNamedNode(node, TAG_PROPERTY));


        boolean remoteResource = false;

        if (properties.get("source") != null) {
            VisualMember m = null;
            Object src = properties.remove("source");
            if (src instanceof URL) {
                URL url = (URL) src;
                m = loadRemoteResource(url);
            } else {
                try {
                    File f = resourceMap.get(src);
                    VisualMember[] ms = VisualMember.createVisualMember(f, taskDescription);
                    if (ms != null && ms.length > 0) {
                        m = ms[0];
                    }
                } catch (Exception e) {
                }
            }
            if (m == null) {
                return null;
            }

            // The lock flag is saved, cleared while the three mouse-state looks are reset to null,
            // and then restored, so the loaded member keeps its lock state but loses the looks it
            // carried.
            boolean isLocked = m.isLocked();
            m.setLocked(false);
            m.setLook(VisualMember.MouseState.DEFAULT, null);
            m.setLook(VisualMember.MouseState.ROLLOVER, null);
            m.setLook(VisualMember.MouseState.PRESSED, null);
            m.setLocked(isLocked);

            if (m instanceof VisualGroup) {
                group = (VisualGroup) m;
            } else if (m instanceof VisualMember) {
                group = VisualGroup.createGroup(new VisualMember[]{m});
            } else {
                return null;
            }
            remoteResource = true;
        } else {
            VisualComponent[] children = parseChildren(null, node);
            group = VisualGroup.createGroup(children);

        }

        if (group != null) {
            group.setLocked(false);

            // The name comes from "name", falling back to "id".
            if (properties.get("name") != null) {
                group.setName(properties.remove("name").toString());
            } else if (properties.get("id") != null) {
                group.setName(properties.remove("id").toString());
            }

            // CAN_UNGROUP true marks the group as not clip art; false marks it as clip art.
            if (group instanceof VisualGroup && properties.get("CAN_UNGROUP") != null) {
                ((VisualGroup) group).setClipArt(!(Boolean) properties.remove("CAN_UNGROUP"));
            }

            if (properties.get("alpha") != null) {
                group.setAlpha(((Number) properties.remove("alpha")).floatValue());
            }

            if (properties.get("transform") != null) {


                // The group is first moved so that its bounds start at the origin; the stored
                // transform then positions it from there.
                Rectangle2D mb = group.getBounds();
                double x = mb.getX();
                double y = mb.getY();
                if (x != 0 || y != 0) {
                    group.translate(-x, -y);
                }




                AffineTransform at = (AffineTransform) properties.remove("transform");

                // Concatenates a rotation of twice the opposite angle, which flips the rotation's
                // sign; a pure 30 degree rotation ends up as -30 degrees.
                double theta = AffineTransformUtils.getRotationAngle(at);
                if (theta != 0) {
                    at.rotate(-theta * 2);
                }

                // Removes the fractional part of the translation. With no scale or rotation, a
                // translate of 12.75 and 4.2 becomes 12 and 4; because translate concatenates, a
                // scaled transform moves by the scaled fraction instead.
                double dx = at.getTranslateX() - Math.floor(at.getTranslateX());
                double dy = at.getTranslateY() - Math.floor(at.getTranslateY());

                at.translate(-dx, -dy);

                if (group instanceof VisualTransformableGroup) {
                    VisualTransformableGroup vt = (VisualTransformableGroup) group;
                    // Non-button clip art has its transform replaced outright; every other
                    // transformable group has the transform concatenated onto its current one.
                    if (!vt.isButton() && vt.isClipArt()) {
                        vt.setTransform(at);
                    } else {
                        vt.transform(at);
                    }

                } else {

                    // Groups that cannot take an affine transform get only its scale and
                    // translation, so rotation and shear are dropped.
                    RectangularTransform rtf = new RectangularTransform(at.getScaleX(), at.getScaleY(), at.getTranslateX(), at.getTranslateY());
                    group.transform(rtf);
                }
            }
            setupLooks(group, properties);
            if (properties.get("alpha") != null) {
                group.setAlpha(((Number) properties.remove("alpha")).floatValue());
            }

            if (properties.get("visible") != null) {
                group.setVisible(properties.remove("visible").toString().equals("true"));
            }
            if (properties.get("locked") != null) {
                group.setLocked((Boolean) properties.remove("locked"));
            }

            // A clonable group is unlocked, marked cloneable and then locked, so it always ends
            // locked, whatever the locked property set just before.
            if (properties.get("clonable") != null) {
                boolean c = (Boolean) properties.remove("clonable");
                if (c) {
                    group.setLocked(false);
                    group.setCloneable(true);
                    group.setLocked(true);
                } else {
                    group.setCloneable(false);
                }
            }
        }

        return group;
    }

    /**
     * Returns null for a text element without "html text". Otherwise it builds a text box from the
     * HTML, or an empty box styled by the primary format, then sizes it from the stored member
     * rectangle and transform, and may wrap it in a callout bubble.
     */
    public VisualMember parseText(org.w3c.dom.Node node) {
        Hashtable<String, Object> properties = WixiePropertyParser.parseProperties(DomUtils.getAllNamedNode(node, TAG_PROPERTY));

        VisualMember member = null;
        if (properties.get("html text") != null) {
            String htmlText = properties.remove("html text").toString().trim();

            Hashtable<String, Object> primaryFormat = null;
            if (properties.get("primary format") != null) {
                primaryFormat = (Hashtable<String, Object>) properties.remove("primary format");
            }

            // An empty font run closing a paragraph gets a non-breaking space so the paragraph
            // keeps content. &apos; is an XML entity outside HTML 4, so it becomes a plain
            // apostrophe before the Swing HTML parser reads it.
            htmlText = MiscIO.replaceText(htmlText, "></FONT></P>", ">&nbsp;</FONT></P>", true);
            htmlText = MiscIO.replaceText(htmlText, "&apos;", "'", true);

            if (htmlText.length() > 0) {
                HTMLEditorKit kit = MiscAWT.getHTMLEditorKit();
                HTMLDocument htmlDoc = (HTMLDocument) kit.createDefaultDocument();
                htmlDoc.setPreservesUnknownTags(false);
                StringReader r = new StringReader(htmlText);
                try {
                    kit.read(r, htmlDoc, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                r.close();

                // The Swing HTML document is converted into a VisualTextBox, with primaryFormat
                // passed along for the conversion.
                member = HTMLDocUtils.convertToVisualTextBox(htmlDoc, primaryFormat);
            } else {
                member = new VisualTextBox("", true);

                if (primaryFormat != null) {
                    VisualTextBox t = (VisualTextBox) member;
                    // Every format key is cast and unboxed directly, so an empty box expects name,
                    // size, color, alignment, bold, italic and underline all to be present.
                    t.setFontName((String) primaryFormat.get("name"));
                    t.setFontSize(((Number) primaryFormat.get("size")).floatValue());
                    t.setFill((Paint) primaryFormat.get("color"));
                    t.setAlignment(((Integer) primaryFormat.get("alignment")).intValue());
                    t.setFontBold(((Boolean) primaryFormat.get("bold")).booleanValue());
                    t.setFontItalic(((Boolean) primaryFormat.get("italic")).booleanValue());
                    t.setFontUnderline(((Boolean) primaryFormat.get("underline")).booleanValue());
                }

            }

            Rectangle2D memberRect = null;
            AffineTransform memberTransform = new AffineTransform();
            // Stored member width and height take priority over the box's own bounds, and the
            // rectangle then starts at the origin.
            if (properties.get("member width") != null && properties.get("member height") != null) {
                double w = ((Number) properties.remove("member width")).doubleValue();
                double h = ((Number) properties.remove("member height")).doubleValue();
                memberRect = new Rectangle2D.Double(0, 0, w, h);
            } else {
                memberRect = member.getBounds();
            }

            if (properties.get("transform") != null) {
                memberTransform = (AffineTransform) properties.remove("transform");

                // Applies the same rotation sign flip as the groups, then maps the rectangle
                // through the transform, so memberRect ends up in canvas coordinates.
                double theta = AffineTransformUtils.getRotationAngle(memberTransform);
                if (theta != 0) {
                    memberTransform.rotate(-theta * 2);
                }
                memberRect = AffineTransformUtils.transform(memberTransform, memberRect);

            }
            int wixieInset = 14;
            Insets inset = VisualTextBox.DEFAULT_INSETS;
            // Grows the frame by the default insets plus 14 extra units on the right. With insets
            // of 2 on every side, a rectangle at 10,20 sized 100 by 40 becomes 8,18 sized 116 by
            // 42.
            memberRect.setFrame(memberRect.getX()-inset.left, memberRect.getY() - inset.top,memberRect.getWidth()+ inset.right + wixieInset, memberRect.getHeight()+ inset.bottom);


            member.setBounds(memberRect);


            VisualTextBox vtb = (VisualTextBox) member;
            // An empty box is marked unused and gets its instructional text; otherwise its height
            // is refit to the text at the current width, using the roaming
            // textbox.collapse.padding preference (default 4) as padding.
            if (vtb.getTextLength() == 0) {
                vtb.setUnused(true);
                vtb.updateInstructionalText(false);
            } else {
                int extraPadding = PreferenceManager.roaming.getInt("textbox.collapse.padding", 4);
                float width = (float) vtb.getBoundsWithoutEffects().getWidth();
                TextRules.resizeHeight(vtb, width, true, extraPadding);
            }

            // A callout needs both the border table and an active flag of true; the active flag is
            // removed only when the border table exists.
            boolean callout = properties.get("member border") != null
                    && properties.get("member border active") != null && (Boolean) properties.remove("member border active");
            if (callout) {
                Hashtable<String, Object> props = (Hashtable<String, Object>) properties.remove("member border");
                VisualBubble bubble = VisualBubble.createBubble(member);

                if (props.get("bodyType") != null) {

                    // Unknown or missing body names keep body 10 and tail 22. Both banner bodies
                    // force tail 20 and discard the tail name, so a later tail name cannot change
                    // it.
                    String bodyType = (String) props.get("bodyType");
                    String tailType = (String) props.get("tailType");

                    // bubble body codes 10-15, tail codes 20 (no tail) to 24
                    int body = 10;
                    int tail = 22;

                    if (bodyType != null) {
                        if (bodyType.equals("ellipse")) {
                            body = 10;
                        } else if (bodyType.equals("bubble")) {
                            body = 11;
                        } else if (bodyType.equals("spike")) {
                            body = 12;
                        } else if (bodyType.equals("rectangle")) {
                            body = 13;
                        } else if (bodyType.equals("banner0")) {
                            body = 14;
                            tail = 20;
                            tailType = null;
                        } else if (bodyType.equals("banner1")) {
                            body = 15;
                            tail = 20;
                            tailType = null;
                        }


                    }
                    if (tailType != null) {
                        if (tailType.equals("straight")) {
                            tail = 21;
                        } else if (tailType.equals("curved")) {
                            tail = 22;
                        } else if (tailType.equals("bubbled")) {
                            tail = 23;
                        } else if (tailType.equals("arrow")) {
                            tail = 24;
                        }
                    }

                    // Shape codes are set before the bounds are reapplied, so the text box keeps
                    // the computed rectangle inside the new bubble.
                    bubble.setBubble(body, tail);

                    if (memberRect != null) {
                        member.setBounds(memberRect);
                    } else {
                        ((VisualTextBox) member).setTransform(memberTransform);
                    }

                    if (props.get("tailActive") != null && !(Boolean) props.get("tailActive")) {
                        tail = 20;
                        bubble.setBubble(body, tail);
                    } else {
                        // Places the tail anchor from the bottom center of memberRect, with the
                        // angle in radians. A rectangle at 0,0 sized 100 by 50, distance 20 and
                        // angle 0 gives 70,50; angle pi/2 gives 50,70.
                        double angle = ((Number) props.get("tailAngle")).doubleValue();
                        double distance = ((Number) props.get("tailDistance")).doubleValue();
                        double tx = memberRect.getCenterX() + (distance * Math.cos(angle));
                        double ty = memberRect.getMaxY() + (distance * Math.sin(angle));
                        Point2D.Double tp = new Point2D.Double(tx, ty);
                        bubble.setBubbleAnchor(tp);

                    }
                }
                if (props.get("borderColor") != null) {
                    bubble.setStrokePaint((Paint) props.get("borderColor"));
                }

                if (props.get("borderThickness") != null) {
                    float w = ((Number) props.get("borderThickness")).floatValue();
                    bubble.setStroke(SetStrokeAction.setStrokeWidth(w, bubble.getStroke()));
                }

                // The body fill is set only for a plain Color, so gradient or texture foregrounds
                // are ignored.
                if (props.get("foregroundColor") != null) {
                    Paint p = (Paint) props.get("foregroundColor");
                    if (p instanceof Color) {
                        bubble.setBackgroundFill((Color) p);
                        bubble.setBackgroundFillActive(true);
                    }
                }
                // From here on the bubble stands in for the text box, so alpha, visibility, lock
                // and clone settings apply to the bubble.
                member = bubble;

            }



            if (properties.get("alpha") != null) {
                member.setAlpha(((Number) properties.remove("alpha")).floatValue());
            }

            if (properties.get("visible") != null) {
                member.setVisible(properties.remove("visible").toString().equals("true"));
            }

            if (properties.get("locked") != null) {
                member.setLocked((Boolean) properties.remove("locked"));
            }

            if (properties.get("clonable") != null) {
                boolean c = (Boolean) properties.remove("clonable");
                if (c) {
                    member.setLocked(false);
                    member.setCloneable(true);
                    member.setLocked(true);
                } else {
                    member.setCloneable(false);
                }
            }

            return member;
        }
        return null;
    }

    /**
     * Builds a VisualImage from a URL or a project resource, then applies the optional filter,
     * size, transform, look and state properties. It returns null when there is no source, the
     * source type is unsupported, or no file can be found.
     */
    public VisualMember parseImage(org.w3c.dom.Node node) {
        Hashtable<String, Object> properties = WixiePropertyParser.parseProperties(DomUtils.getAllNamedNode(node, TAG_PROPERTY));
        String id = null;
        if (node.getAttributes().getNamedItem("id") != null) {
            String nid = node.getAttributes().getNamedItem("id").getTextContent();

            if (nid != null) {
                id = nid;
            }
        }

        boolean isJPEG = false;

        Object src = null;
        if (properties.get("source") != null) {
            src = properties.remove("source");
        }
        // When both keys are present, image_bytes replaces source.
        if (properties.get("image_bytes") != null) {
            src = properties.remove("image_bytes");
        }

        VisualMember member = null;

        if (src instanceof URL) {
            URL url = (URL) src;

            String s = MiscIO.getFileType(url, true);
            isJPEG = (s.equals("jpg") || s.equals("jpeg"));

            member = loadRemoteResource(url);
        } else if (src instanceof String) {
            File f = resourceMap.get(src);
            if (f == null) { // fall back to a suffix match on the resource names
                // The suffix search uses the element id as a prefix, so id "img3" and source
                // "a.png" look for names ending in "img3---a.png". Hashtable enumeration order is
                // not defined, so the first match found is not fixed when several names share that
                // suffix.
                String tname = id != null ? id + "---" + src : (String) src;


                Enumeration<String> kenum = resourceMap.keys();
                while (kenum.hasMoreElements()) {
                    String key = kenum.nextElement();
                    File value = resourceMap.get(key);
                    if (key.endsWith(tname) || value.getName().endsWith(tname)) {
                        f = value;
                        break;
                    }
                }

                if (f == null || !f.exists()) {
                    return null;
                }
            }
            String s = MiscIO.getFileType(f, true);
            isJPEG = (s.equals("jpg") || s.equals("jpeg"));

            BufferedImage image = ImageUtilities.createBufferedImage(f);
            member = new VisualImage(image, isJPEG);
        } else {
            return null;
        }
        if (member == null) {
            return null;
        }

        if (properties.get("member filter") != null) {
            String filter = properties.remove("member filter").toString();
            VisualImage vi = (VisualImage) member;
            BufferedImage filteredImage = WixiePropertyParser.applyMemberFilter(vi.getBufferedImage(), filter);
            vi.setBufferedImage(filteredImage);

            // A filtered JPEG keeps JPEG encoding through a transient value, except for the cameo
            // filter.
            if (isJPEG && !filter.equals("cameo.filter")) {
                vi.setTransientValue("encodeImageAsJPEG", Boolean.TRUE);
            }

        }

        // enlarge the member when the stored untransformed size is bigger
        int untransformedWidth = ((Number) properties.get("untransformed member width")).intValue();
        int untransformedHeight = ((Number) properties.get("untransformed member height")).intValue();
        if (untransformedWidth > member.getWidth() || untransformedHeight > member.getHeight()) {
            member.setBounds(new Rectangle2D.Double(0, 0, untransformedWidth, untransformedHeight));
        }


        if (properties.get("transform") != null) {
            AffineTransform at = (AffineTransform) properties.remove("transform");
            // Transformable images take the full transform after the rotation sign flip. Other
            // members get only scale and translation through a RectangularTransform.
            if (member instanceof CanTransform) {
                double theta = AffineTransformUtils.getRotationAngle(at);
                if (theta != 0) {
                    at.rotate(-theta * 2);
                }
                ((CanTransform) member).setTransform(at);
            } else {
                RectangularTransform rtf = new RectangularTransform(at.getScaleX(), at.getScaleY(), at.getTranslateX(), at.getTranslateY());
                member.transform(rtf);
            }

        }





        // Looks are set up after the transform, and they consume the shadow properties before
        // alpha, visibility and lock are read.
        setupLooks(member, properties);


        if (properties.get("alpha") != null) {
            member.setAlpha(((Number) properties.remove("alpha")).floatValue());
        }

        if (properties.get("visible") != null) {
            member.setVisible(properties.remove("visible").toString().equals("true"));
        }

        if (properties.get("locked") != null) {
            member.setLocked((Boolean) properties.remove("locked"));
        }

        // As with groups, a clonable image ends locked; the final setCloneable repeats the flag
        // already set in both branches.
        if (properties.get("clonable") != null) {
            boolean c = (Boolean) properties.remove("clonable");
            if (c) {
                member.setLocked(false);
                member.setCloneable(true);
                member.setLocked(true);
            } else {
                member.setCloneable(false);
            }
            member.setCloneable(c);
        }

        return member;
    }

    /**
     * Returns null without a "shape" property. Otherwise the stored Shape is wrapped and given its
     * transform, fill, stroke, looks and state, and resource names for textures are prefixed by
     * the element id.
     */
    public VisualMember parseShape(org.w3c.dom.Node node) {
        Hashtable<String, Object> properties = WixiePropertyParser.parseProperties(DomUtils.getAllNamedNode(node, TAG_PROPERTY));
        String id = null;
        if (node.getAttributes().getNamedItem("id") != null) {
            String nid = node.getAttributes().getNamedItem("id").getTextContent();
            if (nid != null) {
                id = nid;
            }
        }
        if (properties.get("shape") != null) {
            Shape shape = (Shape) properties.remove("shape");
            VisualShape member = new VisualShape(shape, false);

            // The transform is set before the fill so that getAppliedTransform, used below to map
            // the fill paint, already includes it.
            if (properties.get("transform") != null) {
                AffineTransform at = (AffineTransform) properties.remove("transform");
                double theta = AffineTransformUtils.getRotationAngle(at);
                if (theta != 0) {
                    at.rotate(-theta * 2);
                }
                member.setTransform(at);
            }

            if (properties.get("fill") != null) {

                Object fill = properties.remove("fill");


                Paint p = null;

                if (fill instanceof Paint) {
                    p = (Paint) fill;
                } else if (fill instanceof String) {
                    BufferedImage i = loadResourceImage(id, (String) fill);
                    if (i != null) {
                        p = new CachingTexturePaint(i, new Rectangle2D.Float(0, 0, i.getWidth(), i.getHeight()));
                    }

                }
                if (p instanceof GradientPaintExt) {
                    GradientPaintExt gp = (GradientPaintExt) p;
                    // A gradient whose start and end points lie less than 0.001 apart is replaced
                    // by solid black, both here and for the stroke fill.
                    if (gp.getStart().distance(gp.getEnd()) < 0.001) {
                        p = Color.black;
                    }

                }
                if (p instanceof Paint) {
                    // The fill is mapped through the shape's applied transform. The stroke fill
                    // below is used as read, without this mapping.
                    p = MiscAWT.transform(p, member.getAppliedTransform());
                }
                member.setFill(p);

            }

            if (properties.get("fill active") != null) {
                member.setFillActive((Boolean) properties.remove("fill active"));
            }

            if (properties.get("stroke") != null) {
                member.setStroke((Stroke) properties.remove("stroke"));
            }

            if (properties.get("stroke fill") != null) {
                Object fill = properties.remove("stroke fill");
                Paint p = null;
                if (fill instanceof Paint) {
                    p = (Paint) fill;
                } else if (fill instanceof String) {
                    BufferedImage i = loadResourceImage(id, (String) fill);
                    if (i != null) {
                        p = new CachingTexturePaint(i, new Rectangle2D.Float(0, 0, i.getWidth(), i.getHeight()));
                    }

                }
                if (p instanceof GradientPaintExt) {
                    GradientPaintExt gp = (GradientPaintExt) p;
                    if (gp.getStart().distance(gp.getEnd()) < 0.001) {
                        p = Color.black;
                    }
                }
                member.setStrokePaint(p);
            }


            if (properties.get("stroke active") != null) {
                member.setStrokeActive((Boolean) properties.remove("stroke active"));
            }

            setupLooks(member, properties);

            if (properties.get("alpha") != null) {
                member.setAlpha(((Number) properties.remove("alpha")).floatValue());
            }

            if (properties.get("visible") != null) {
                member.setVisible(properties.remove("visible").toString().equals("true"));
            }

            if (properties.get("locked") != null) {
                member.setLocked((Boolean) properties.remove("locked"));
            }

            if (properties.get("clonable") != null) {
                boolean c = (Boolean) properties.remove("clonable");
                if (c) {
                    member.setLocked(false);
                    member.setCloneable(true);
                    member.setLocked(true);
                } else {
                    member.setCloneable(false);
                }
            }
            return member;
        }
        return null;
    }

    /**
     * Configures the default-state look's shadow and always sets the type to drop, filling in
     * defaults for missing keys: offset 10, angle 45 degrees, amount 5, opacity 1, and inactive. A
     * stored angle is in degrees and is converted to radians; the stored blur is halved, so a blur
     * of 8 gives an amount of 4.
     */
    private void setupLooks(VisualMember member, Hashtable<String, Object> properties) {
        Look look = member.getLook(VisualMember.MouseState.DEFAULT);
        LookEffect le = look.getEffect();

        le.setShadowType("drop");

        if (properties.get("shadow offset") != null) {
            le.setShadowOffset(((Number) properties.remove("shadow offset")).doubleValue());
        } else {
            le.setShadowOffset(10);
        }


        if (properties.get("shadow angle") != null) {
            double angle = ((Number) properties.remove("shadow angle")).doubleValue();
            double rad = Math.toRadians(angle);
            le.setShadowAngle(rad);
        } else {
            le.setShadowAngle(Math.toRadians(45));
        }

        if (properties.get("shadow blur") != null) {
            le.setShadowAmount(((Number) properties.remove("shadow blur")).doubleValue() * .5);
        } else {
            le.setShadowAmount(5);
        }

        if (properties.get("shadow alpha") != null) {
            le.setShadowOpacity(((Number) properties.remove("shadow alpha")).doubleValue());
        } else {
            le.setShadowOpacity(1);
        }


        if (properties.get("shadow on") != null) {
            le.setActive((Boolean) properties.remove("shadow on"));
        } else {
            le.setActive(false);
        }
    }

    /**
     * Reads the text of the element's type child; it returns null when there is none, which
     * parseNode turns into an error.
     */
    private String getNodeType(org.w3c.dom.Node node) {
        org.w3c.dom.Node typeNode = DomUtils.findChildNode(node, TAG_TYPE);
        if (typeNode == null) {
            return null;
        }
        return typeNode.getTextContent();
    }

    /**
     * Loads a member through an authenticating URL and keeps only the first member created.
     * Failures are printed and return null.
     */
    private VisualMember loadRemoteResource(URL url) {

        AuthenticatingURL aurl = AuthenticatingURL.create(url);
        try {
            VisualMember[] m = VisualMember.createVisualMember(aurl, taskDescription);
            if (m != null && m.length > 0) {
                return m[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resources are named "id---resource", so id "c1" and "bg.png" give "c1---bg.png"; without an
     * id the resource's own name is looked up. An exact
     * key wins. Next comes the first key or temp-file name with that suffix, then a fetch from
     * projectURL; otherwise the result is null.
     */
    private BufferedImage loadResourceImage(String id, String resource) {
        BufferedImage image = null;

        String rname = id == null ? resource : id + "---" + resource;
        File f = null;

        if (resourceMap.get(rname) == null) {
            Enumeration<String> kenum = resourceMap.keys();
            while (kenum.hasMoreElements()) {
                String key = kenum.nextElement();
                File value = resourceMap.get(key);
                if (value != null && (key.endsWith(rname) || value.getName().endsWith(rname))) {
                    f = value;
                    break;
                }
            }
        } else {
            f = resourceMap.get(rname);
        }

        if (f != null) {
            image = ImageUtilities.createBufferedImage(f);
        } else if (projectURL != null) {
            try {
                image = ImageUtilities.createBufferedImage(new URL(projectURL + rname));
            } catch (MalformedURLException e) {
            }
        }
        return image;
    }

    /**
     * A URL is downloaded into a temporary file named after its last path segment without suffix,
     * so ".../beat.wav" gives a file and label "beat" typed by the URL's file type. A String is
     * looked up in resourceMap and labelled with the "RecordedAudio" string. Entries never loop,
     * and any failure returns null.
     */
    private AudioEntry loadAudioEntry(Object soundURL) {
        AudioEntry entry = null;
        if (soundURL instanceof URL) {
            try {
                URL url = (URL) soundURL;
                String type = MiscIO.getFileType(url, true);

                String s = url.toString();
                String fileName = s.substring(s.lastIndexOf("/") + 1);
                fileName = MiscIO.getFileNameWithoutSuffix(fileName);

                File file = FileManager.createTempFile(-1, null, fileName, type, true);
                MiscIO.downloadURL(url, file, taskDescription);
                entry = new AudioEntry(0, file, fileName);
                entry.setLooping(false);
            } catch (Exception e) {
            }
        } else if (soundURL instanceof String) {
            File f = resourceMap.get(soundURL.toString());
            if (f != null) {
                try {
                    entry = new AudioEntry(0, f, Strings.Get("RecordedAudio")); //$NON-NLS-1$
                    entry.setLooping(false);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return entry;
    }

    /**
     * Subclass whose override widens HTMLEditorKit's protected getParser to public.
     */
    class HTMLParse extends HTMLEditorKit {

        public HTMLEditorKit.Parser getParser() {
            return super.getParser();
        }

    }
}
