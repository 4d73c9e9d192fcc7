/*
 * Reads page metadata from a zipped project: the stream is scanned for its main.xml entry, and
 * each child element of that XML becomes a Preview with a numbered default name, its id and
 * snapshot, and a fixed 800 by 600 size. The file constructor rejects files that
 * WixieDocumentParser does not accept before anything reaches MetaInfo.
 */
package com.t4l.wixie;

import com.t4l.Cancellable;
import com.t4l.doc.MetaInfo;
import com.t4l.i18n.LocalizedString;
import com.t4l.xml.DomFactory;
import com.t4l.xml.DomUtils;
import com.t4l.xml.XMLZipInputStream;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WixieMetaInfo extends MetaInfo {

    /**
     * Called inside the super(...) argument, so the check runs before the MetaInfo constructor.
     */
    private static File acceptsFile(File file) throws IOException {
	if (WixieDocumentParser.accepts(file)) {
	    return file;
	} else {
	    throw new IOException("Unsupported file type");
	}
    }

    public WixieMetaInfo(File t4lFile, Cancellable cancellable) throws IOException, ParserConfigurationException, SAXException {
	super(acceptsFile(t4lFile), cancellable);
    }


    public WixieMetaInfo(InputStream in, Cancellable cancellable) throws IOException, ParserConfigurationException, SAXException {
	super(in, cancellable);
    }

    @Override
    protected void loadFromT4LInputStream(InputStream in, Cancellable cancellable) throws IOException, ParserConfigurationException, SAXException {

	// State is reset first, so a stream without main.xml, or one that fails to parse, leaves no
	// values and no previews.
	values.clear();
	previews = new MetaInfo.Preview[0];

	try {
	    ZipInputStream zis = new ZipInputStream(new XMLZipInputStream(in));
	    ZipEntry entry = null;


	    boolean foundHeader = false;

	    //find the main document entry
	    while ((entry = zis.getNextEntry()) != null) {
		String name = entry.getName();
		if (name.equals("main.xml")) {
		    foundHeader = true;
		    break;
		}
	    }

	    if (foundHeader) {
		// The zip stream is positioned at main.xml, so reads from it return only that entry's
		// bytes.
		loadXML(zis);
	    } else {
		zis.close();
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public void loadXML(InputStream in) throws IOException, ParserConfigurationException, SAXException {
	Vector<Preview> previews = new Vector<Preview>();
	Document doc = DomFactory.parse(in);

	NodeList canvii = DomUtils.getAllNamedNode(doc.getDocumentElement(), "child");
	LocalizedString.Basic defaultName = new LocalizedString.Basic("defaultPageName");

	for (int i = 0; i < canvii.getLength(); i++) {
	    Node c = canvii.item(i);
	    NamedNodeMap attribs = c.getAttributes();
	    // A child without id, reference or snapshot throws because getNamedItem returns null, and
	    // a non-numeric id throws NumberFormatException; either way previews are not replaced.
	    String id = attribs.getNamedItem("id").getTextContent();
	    attribs.getNamedItem("reference").getTextContent();
	    String snapshot = attribs.getNamedItem("snapshot").getTextContent();

	    // Numbered from 1 by position; for example, the third child gets the localized default
	    // name followed by " 3".
	    String name = defaultName.getLocalizedText() + " " + (i + 1);
	    Dimension d = new Dimension(800, 600);
	    Preview preview = new Preview(name, Long.parseLong(id), "canvas", snapshot, d);
	    previews.add(preview);
	}

	this.previews = previews.toArray(new Preview[previews.size()]);
    }
}
