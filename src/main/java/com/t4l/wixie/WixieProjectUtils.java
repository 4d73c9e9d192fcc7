package com.t4l.wixie;

import com.t4l.error.ErrorManager;
import com.t4l.xml.DomFactory;
import com.t4l.xml.DomUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for reading and writing project directories and files.
 */

public class WixieProjectUtils {

    /**
     * Returns "" if the file cannot be read or inflated. Bytes are decoded with the platform
     * default charset.
     */
    public static String readCompressedXML(File file) {
	FileInputStream fis = null;
	InflaterInputStream gis = null;
	try {
	    fis = new FileInputStream(file);
	    gis = new InflaterInputStream(fis);

	    byte[] buffer = new byte[8192];
	    ByteArrayOutputStream writer = new ByteArrayOutputStream();
	    int length = 0;
	    while ((length = gis.read(buffer, 0, 8192)) != -1) {
		writer.write(buffer, 0, length);
	    }

	    return writer.toString();

	} catch (Exception e) {
	    e.printStackTrace();
	    return "";
	} finally {
	    try {
		if (gis != null) {
		    gis.close();
		}
	    } catch (IOException e) {
	    }

	    try {
		if (fis != null) {
		    fis.close();
		}
	    } catch (IOException e) {
	    }
	}
    }

    public static void writeCompressedXML(File file, String xml) throws IOException {
	FileOutputStream fos = null;
	DeflaterOutputStream dos = null;
	try {

	    // Any existing file is replaced; an error is printed and thrown to the caller.
	    if (file.exists()) {
		file.delete();
	    }
	    file.createNewFile();
	    fos = new FileOutputStream(file);
	    dos = new DeflaterOutputStream(fos);
	    dos.write(xml.getBytes());
	    dos.flush();
	    dos.close();
	} catch (IOException e) {
	    e.printStackTrace();
	    throw e;
	} finally {
	    if (fos != null) {
		fos.close();
	    }
	}
    }

    /**
     * Check to see if the supplied directory contains a valid project
     *
     */
    public static boolean isProjectDirectory(File dir) {
	// Valid only if main.xml is readable and lists at least one child; a parse failure yields
	// null, which also counts as invalid.
	File main = new File(dir, "main.xml");
	if (main.exists() && main.canRead()) {
	    File[] canvii = getCanvasFiles(main);
	    if (canvii != null && canvii.length > 0) {
		return true;
	    } else {
		return false;
	    }
	} else {
	    return false;
	}
    }

    /**
     * Parse the main.xml configuration file, plain or deflate-compressed, and
     * return the files referenced by its child entries
     */

    public static File[] getCanvasFiles(File mainXML) {
	try {

	    BufferedInputStream bis = new BufferedInputStream(
		    new FileInputStream(mainXML));

	    byte[] bytes = new byte[2];
	    // Peek at the first two bytes and rewind, so the parser still sees the whole stream.
	    bis.mark(2);
	    bis.read(bytes);
	    bis.reset();

	    InputStream is = null;
	    // 0x78 and a second byte that makes the pair a multiple of 31 is a zlib stream header, at
	    // any compression level; anything else is parsed as plain XML.
	    if (bytes[0] == 0x78 && (0x7800 | bytes[1] & 0xFF) % 31 == 0) {
		is = new InflaterInputStream(bis);
	    } else {
		is = bis;
	    }

	    Document doc;
	    try {
		doc = DomFactory.parse(is);
	    } finally {
		is.close();
	    }

	    NodeList canvii = DomUtils.getAllNamedNode(
		    doc.getDocumentElement(), "child");
	    File[] ret = new File[canvii.getLength()];

	    // A single missing reference attribute or rejected reference makes the whole method return
	    // null.
	    for (int i = 0; i < canvii.getLength(); i++) {
		Node c = canvii.item(i);
		NamedNodeMap attribs = c.getAttributes();
		String ref = attribs.getNamedItem("reference").getTextContent();

		ret[i] = resolveReference(mainXML.getParentFile(), ref);

	    }

	    return ret;
	} catch (Exception e) {
	    ErrorManager.println(e);
	}
	return null;
    }

    private static File resolveReference(File base, String ref) throws IOException {
	// A null base resolves against the current directory.
	File dir = (base == null ? new File("") : base).getCanonicalFile();
	File file = new File(base, ref);
	// The canonical target must lie inside the base directory, so "../other.xml" or an absolute
	// path elsewhere is rejected; the returned File is not canonicalised.
	if (!file.getCanonicalFile().toPath().startsWith(dir.toPath())) {
	    throw new IOException("Invalid canvas reference: " + ref);
	}
	return file;
    }

    /**
     * @param filename
     *            path of the file
     * @return String checksum
     */
    public static String getFileChecksum(String filename) {
	return getFileChecksum(new File(filename));
    }

    /**
     * @param file
     *            the file
     * @return String checksum
     */
    public static String getFileChecksum(File file) {

	try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {

	    CRC32 crc = new CRC32();

	    int byteRead;
	    while ((byteRead = in.read()) != -1) {
		crc.update(byteRead);
	    }
	    // Hex without leading zeros, e.g. a CRC of 0x0000ABCD gives "abcd". Null on any read
	    // error.
	    return Long.toHexString(crc.getValue());

	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}

    }

}
