package com.t4l.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

import org.junit.jupiter.api.Test;
import org.w3c.dom.*;

class XmlTest {
	@Test
	void lookUpsSeeOnlyDirectChildElements() throws Exception {
		Document d = DomFactory.parse(new ByteArrayInputStream("<a><b>1</b>t<c><b>2</b></c><!--b--><b>3</b></a>".getBytes()));
		Node a = d.getDocumentElement();
		NodeList l = DomUtils.getAllNamedNode(a, "b");
		assertEquals(2, l.getLength());
		assertEquals("3", l.item(1).getTextContent());
		assertEquals("1", DomUtils.findChildNode(a, "b").getTextContent());
		assertNull(DomUtils.findChildNode(a, "x"));
		assertNull(DomUtils.findChildNode(d, "b"));
	}

	@Test
	void zipStreamSkipsThePreamble() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write("<?xml version=\"1.0\"?><p>PK\3</p>P".getBytes(StandardCharsets.ISO_8859_1));
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("main.xml"));
			z.write("<x/>".getBytes());
		}
		ZipInputStream z = new ZipInputStream(new XMLZipInputStream(new ByteArrayInputStream(b.toByteArray())));
		assertEquals("main.xml", z.getNextEntry().getName());
		assertEquals("<x/>", new String(z.readAllBytes()));
		assertNull(new ZipInputStream(new XMLZipInputStream(new ByteArrayInputStream("no zip".getBytes()))).getNextEntry());
	}
}
