/*
 * Reads Wixie projects given as a folder, a .wxp file, a URL or a single XML page. It checks the
 * canvases, settings, helper utilities and property parsing built from them. init finds the sample
 * folder among the test resources and the sample.wxp file beside it. p and child build property
 * and child XML snippets, and page writes them into a fresh folder as 1.xml and parses that page
 * alone. rgb renders a canvas at 400 by 300 and strips alpha, so colours compare as 0xRRGGBB.
 */
package com.t4l.wixie;

import static com.t4l.wixie.WixieProjectUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import com.t4l.DialogDriver;
import com.t4l.audio.*;
import com.t4l.doc.MetaInfo.Preview;
import com.t4l.slideshow.editor.SlideShowEditor;
import com.t4l.visual.*;
import com.t4l.xml.*;

import java.awt.*;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.zip.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class WixieDocumentParserTest {
	/**
	 * These are set once in init and shared by all tests, while tmp is fresh for each test.
	 */
	static File dir, wxp;
	@TempDir
	Path tmp;

	@BeforeAll
	static void init() throws Exception {
		DialogDriver.init();
		dir = new File(WixieDocumentParserTest.class.getResource("sample").toURI());
		wxp = new File(dir.getParent(), "sample.wxp");
	}

	static String p(String k, String t, String v) {
		// The value sits in an element named after its type, such as string, number or boolean.
		return "<property><key>" + k + "</key><" + t + ">" + v + "</" + t + "></property>";
	}

	static String child(String t, String x) {
		return "<child><type>" + t + "</type>" + x + "</child>";
	}

	VisualCanvas page(String x) throws IOException {
		Path d = Files.createTempDirectory(tmp, "p");
		Files.writeString(d.resolve("1.xml"), "<node id='1'><type>canvas</type>" + x + "</node>");
		// The 1 asks for page 1 of the written folder.
		return (VisualCanvas) new WixieDocumentParser(d.toFile(), 1).getDocumentNode();
	}

	static int rgb(VisualCanvas c, int x, int y) {
		return c.createImage(400, 300, null, false).getRGB(x, y) & 0xffffff;
	}

	@Test
	void opensProjectFolderAndFiles() throws Exception {
		// The same sample opened as a folder, as a .wxp file and through its URL must give the
		// same canvases.
		for (Object src : new Object[] { dir, wxp, wxp.toURI().toURL() }) {
			var g = (VisualCanvasGroup) (src instanceof File f ? new WixieDocumentParser(f) : new WixieDocumentParser((URL) src)).getDocumentNode();
			assertEquals(2, g.getCanvasCount());
			VisualCanvas c = g.getCanvas(0);
			assertEquals("Page 1", c.getName());
			String types = "";
			for (int i = 0; i < c.getChildCount(); i++)
				types += c.getChildAt(i).getClass().getSimpleName().substring(6) + " ";
			assertEquals("Image Image TextBox Bubble Image Shape TransformableGroup ", types);
			assertEquals(true, c.getChildAt(0).getValue("background image"));
			assertEquals(true, c.getChildAt(1).getValue("main image"));
			assertEquals(0.5, ((AudioEntry) c.getValue(AudioUtilities.KEY_AUDIO)).getNaturalDuration(), 0.01);
			assertEquals(0xFFFFCC, rgb(c, 395, 295));
			assertEquals(0x96C8FF, rgb(c, 5, 5));
			assertEquals(0x00A000, rgb(c, 330, 240));
			BufferedImage i = c.createImage(400, 300, null, false);
			int red = 0;
			for (int x = 95; x < 314; x++)
				red += (i.getRGB(x, 36) & 0xffff) == 0 ? 1 : 0;
			assertTrue(red > 9);
			int l = i.getRGB(290, 110), r = i.getRGB(370, 110);
			// The left point is red-dominated and the right point blue-dominated.
			assertTrue((l >> 16 & 255) > (l & 255) + 150 && (r >> 16 & 255) + 150 < (r & 255));
			VisualImage cat = (VisualImage) c.getChildAt(4);
			// The image's corner is fully transparent and its middle opaque, so its alpha survives
			// loading.
			assertEquals(0, cat.getBufferedImage().getRGB(0, 0) >>> 24);
			assertEquals(255, cat.getBufferedImage().getRGB(30, 30) >>> 24);
			assertEquals(80, cat.getWidth());

			var s = SlideShowEditor.getSlideShowSettings(g.getDocument(), "");
			assertEquals(4044, s.getBackgroundSoundFile().length());
			assertEquals("0.5 3.0 true wipe", s.getBackgroundSoundVolume() + " " + s.getDefaultSlideDurationInSecs() + " "
					+ s.isLooping() + " " + s.getTransition().getName());

			c = g.getCanvas(1);
			assertEquals(0xC8E6C8, rgb(c, 5, 5));
			assertEquals(0xFFFFFF, rgb(c, 15, 5));
			assertEquals(0, ((VisualTextBox) c.getChildAt(0)).getTextLength());
			assertEquals(120, ((VisualMember) c.getChildAt(1)).getWidth());
		}
	}

	@Test
	void opensOnePage() {
		VisualCanvas c = (VisualCanvas) new WixieDocumentParser(wxp, 2).getDocumentNode();
		// Page 2 is read alone, with the name 2 and two children.
		assertEquals("2 2", c.getName() + " " + c.getChildCount());
	}

	@Test
	void listsPagesOfProjectFile() throws Exception {
		for (File f : new File[] { wxp, new File(dir, "main.xml") }) {
			// A .wxp file and a bare main.xml list the same two previews.
			Preview[] p = new WixieMetaInfo(f, null).getPreviews();
			assertEquals(2, p.length);
			assertEquals("Page 2 2 2.png", p[1].getName() + " " + p[1].getID() + " " + p[1].getSnapshot());
		}
		// A file that is neither a project file nor a main.xml raises IOException.
		assertThrows(IOException.class, () -> new WixieMetaInfo(new File(dir.getParent(), "a.txt"), null));
	}

	@Test
	void projectUtils() throws Exception {
		File z = tmp.resolve("z").toFile(), main = new File(dir, "main.xml"), t = tmp.toFile();
		String x = "<a>" + "é".repeat(6000) + "</a>"; // characters straddling the 8 KB reads
		writeCompressedXML(z, x);
		// The round trip must give back the same text.
		assertEquals(x, readCompressedXML(z));
		assertArrayEquals(new File[] { new File(dir, "1.xml"), new File(dir, "2.xml") }, getCanvasFiles(main));
		assertTrue(isProjectDirectory(dir));
		assertFalse(isProjectDirectory(t));
		// A main.xml whose child points outside the folder does not make the folder a project.
		Files.writeString(tmp.resolve("main.xml"), "<n><child reference='../1.xml'/></n>");
		assertFalse(isProjectDirectory(t));
		Files.writeString(z.toPath(), "123456789");
		// cbf43926 is the standard CRC-32 check value of the digits 1 to 9.
		assertEquals("cbf43926", getFileChecksum(z.getPath()));
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(z.getCanonicalFile(), fd.getCanonicalFile()); // no handle left open
		// Writing into a missing folder throws, and the checksum of a missing file is null.
		assertThrows(IOException.class, () -> writeCompressedXML(new File(t, "none/z"), x));
		assertNull(getFileChecksum(new File(t, "none")));
	}

	@Test
	void readsDeflatedPages() throws Exception {
		for (File f : dir.listFiles()) {
			OutputStream out = Files.newOutputStream(tmp.resolve(f.getName()));
			// main.xml is deflated at the default level and 2.xml at level 9, while the rest is
			// copied raw, so the parser must read both forms in one folder.
			if (f.getName().matches("main.xml|2.xml"))
				out = new DeflaterOutputStream(out, new Deflater(f.getName().equals("2.xml") ? 9 : Deflater.DEFAULT_COMPRESSION));
			out.write(Files.readAllBytes(f.toPath()));
			// Closing the stream finishes the deflated data before the files are read.
			out.close();
		}
		assertTrue(isProjectDirectory(tmp.toFile()));
		VisualCanvasGroup g = (VisualCanvasGroup) new WixieDocumentParser(tmp.toFile()).getDocumentNode();
		assertEquals(2, g.getCanvas(1).getChildCount());
	}

	static Object field(Object o, String n) throws Exception {
		var f = VisualBubble.class.getDeclaredField(n);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void bubbleCodes() throws Exception {
		// Each code gives a bodyType, a tailType, and the body and tail values expected on the
		// bubble. Only the last five characters, the two values, are compared.
		String[] c = { "ellipse straight 10 21", "bubble curved 11 22", "spike bubbled 12 23", "rectangle arrow 13 24",
				"banner0 arrow 14 20", "banner1 x 15 20", "cloud x 10 22", "rectangle off 13 20" };
		String xml = "";
		for (String s : c) {
			String[] w = s.split(" ");
			xml += child("text", p("html text", "string", "x") + p("member border active", "boolean", "true") + p("member border", "table",
					p("bodyType", "string", w[0]) + p("tailType", "string", w[1]) + p("tailActive", "boolean", "" + !w[1].equals("off"))
							+ p("tailAngle", "number", "0") + p("tailDistance", "number", "40")));
		}
		VisualCanvas page = page(xml);
		for (int i = 0; i < c.length; i++) {
			VisualBubble b = (VisualBubble) page.getChildAt(i);
			assertEquals(c[i].substring(c[i].length() - 5), field(b, "body") + " " + field(b, "tail"));
		}
	}

	@Test
	void transformsReverseRotationAndDropFractions() throws Exception {
		// sq is a 10 by 10 square path, and r30 is a matrix of cos 30° and sin 30°.
		String sq = child("shape", p("shape", "shape", "M 5 5 L 15 5 L 15 15 Z")), r30 = p("transform", "transform", "0.866 0.5 -0.5 0.866 0 0");
		VisualCanvas c = page(child("group", p("transform", "transform", "1 0 0 1 12.7 -3.2") + sq) + child("group", r30 + sq)
				+ sq.replace("</child>", r30 + "</child>"));
		VisualMember g = (VisualMember) c.getChildAt(0);
		// The 12.7, -3.2 translation yields whole-number bounds at 12, -4, 10 by 10.
		assertEquals(new Rectangle(12, -4, 10, 10), g.getBoundsWithoutEffects().getBounds());
		for (int i = 1; i < 3; i++)
			assertEquals(-0.5, ((VisualMember) c.getChildAt(i)).getTransform().getShearY(), 1e-3);
	}

	@Test
	void skipsUnknownChildrenAndMissingResources() throws Exception {
		String cat = new File(dir, "img---cat.png").toURI().toString(),
				size = p("untransformed member width", "number", "1") + p("untransformed member height", "number", "1");
		VisualCanvas c = page(p("fill", "string", "none.png") + p("CANVAS_BACKGROUND_LAYER", "string", "none.png")
				+ p("soundEnabled", "boolean", "true") + p("soundURL", "string", "none.wav") + child("video", "")
				+ child("image", p("source", "string", "none.png") + size) + child("group", p("source", "url", cat + "x"))
				+ child("group", p("source", "string", "none.png")) + child("image", p("source", "url", cat) + size));
		// The missing fill, background and sound, the video child, and the images and groups with
		// missing or bad sources are all dropped. Only the last image, from the real cat file,
		// stays.
		assertEquals(1, c.getChildCount());
		assertEquals(60, ((VisualImage) c.getChildAt(0)).getWidth());
		assertNull(c.getValue(AudioUtilities.KEY_AUDIO));
		// With the fill and background layer missing, the canvas draws white.
		assertEquals(0xFFFFFF, rgb(c, 300, 200));
	}

	@Test
	void propertyRules() throws Exception {
		var doc = DomFactory.parse(new ByteArrayInputStream(("<n>" + p("c", "color", "#11223344")
				+ p("s", "shape", "M0 0 5 0Q10 0 10 10C10 20 0 20 0 10Z") + p("bad", "number", "x")
				+ "</n>").getBytes()));
		var h = WixiePropertyParser.parseProperties(DomUtils.getAllNamedNode(doc.getDocumentElement(), "property"));
		// The colour's four byte pairs are read as red, green, blue and alpha.
		assertEquals(new Color(0x11, 0x22, 0x33, 0x44), h.get("c"));
		String t = "";
		for (PathIterator i = ((Shape) h.get("s")).getPathIterator(null); !i.isDone(); i.next())
			t += i.currentSegment(new double[6]);
		assertEquals("01234", t);
		// The unreadable number is left out of the map.
		assertEquals(2, h.size());
	}
}
