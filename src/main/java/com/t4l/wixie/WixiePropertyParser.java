package com.t4l.wixie;

import com.sun.glf.goodies.GradientPaintExt;
import com.t4l.xml.DomUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads node properties: {@code <property><key>NAME</key><TYPE>…</TYPE></property>}, TYPE one of
 * number (Integer when whole, else Double), boolean, string, url (a URL), color (#RRGGBB or
 * #RRGGBBAA), gradient (attributes x1 y1 x2 y2 color1 color2: a GradientPaintExt), transform (six
 * numbers m00 m10 m01 m11 m02 m12: an AffineTransform), shape (SVG path data, absolute M L Q C Z: a
 * Path2D), stroke (attribute width: a BasicStroke), table (nested property elements: a Hashtable).
 * A property that can't be read is left out.
 */
public class WixiePropertyParser {
	public static Hashtable<String, Object> parseProperties(NodeList list) {
		Hashtable<String, Object> t = new Hashtable<>();
		for (int i = 0; i < list.getLength(); i++) {
			Node p = list.item(i);
			Node key = DomUtils.findChildNode(p, "key");
			for (Node c = p.getFirstChild(); c != null && key != null; c = c.getNextSibling()) {
				if (c instanceof Element && c != key) {
					try {
						Object v = parse((Element) c);
						if (v != null)
							t.put(key.getTextContent().trim(), v);
					} catch (Exception e) {
					}
					break;
				}
			}
		}
		return t;
	}

	static Object parse(Element e) throws Exception {
		String s = e.getTextContent();
		switch (e.getNodeName()) {
		case "number":
			double d = Double.parseDouble(s.trim());
			return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : d;
		case "boolean":
			return Boolean.valueOf(s.trim());
		case "string":
			return s;
		case "url":
			return new URL(s.trim());
		case "color":
			return color(s);
		case "gradient":
			return new GradientPaintExt(point(e, "1"), point(e, "2"), color(e.getAttribute("color1")), color(e.getAttribute("color2")));
		case "transform":
			String[] t = s.trim().split("[\\s,]+");
			double[] m = new double[t.length];
			for (int i = 0; i < t.length; i++)
				m[i] = Double.parseDouble(t[i]);
			return new AffineTransform(m);
		case "shape":
			return shape(s);
		case "stroke":
			return new BasicStroke(Float.parseFloat(e.getAttribute("width")));
		case "table":
			return parseProperties(DomUtils.getAllNamedNode(e, "property"));
		}
		return null;
	}

	static Point2D point(Element e, String n) {
		return new Point2D.Double(Double.parseDouble(e.getAttribute("x" + n)), Double.parseDouble(e.getAttribute("y" + n)));
	}

	static Color color(String s) {
		s = s.trim().substring(1);
		long v = Long.parseLong(s, 16);
		return s.length() > 6 ? new Color((int) ((v & 255) << 24 | v >> 8), true) : new Color((int) v);
	}

	static Path2D shape(String d) {
		Path2D.Double p = new Path2D.Double();
		Matcher m = Pattern.compile("[MLQCZ]|[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?").matcher(d);
		double[] a = new double[6];
		int k = 0;
		char c = 'M';
		while (m.find()) {
			String s = m.group();
			if (Character.isLetter(s.charAt(0))) {
				c = s.charAt(0);
				k = 0;
				if (c == 'Z')
					p.closePath();
				continue;
			}
			a[k++] = Double.parseDouble(s);
			if (k == (c == 'Q' ? 4 : c == 'C' ? 6 : 2)) {
				k = 0;
				if (c == 'M') {
					p.moveTo(a[0], a[1]);
					c = 'L'; // further pairs are lines
				} else if (c == 'L')
					p.lineTo(a[0], a[1]);
				else if (c == 'Q')
					p.quadTo(a[0], a[1], a[2], a[3]);
				else if (c == 'C')
					p.curveTo(a[0], a[1], a[2], a[3], a[4], a[5]);
			}
		}
		return p;
	}

	/** "cameo.filter": the image in an oval with a soft edge, transparent outside; other names change nothing. */
	public static BufferedImage applyMemberFilter(BufferedImage img, String name) {
		if (!"cameo.filter".equals(name))
			return img;
		int w = img.getWidth();
		int h = img.getHeight();
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double dx = (x + .5) * 2 / w - 1;
				double dy = (y + .5) * 2 / h - 1;
				double a = Math.min(1, Math.max(0, (1 - Math.sqrt(dx * dx + dy * dy)) * 10));
				int p = img.getRGB(x, y);
				out.setRGB(x, y, (int) ((p >>> 24) * a) << 24 | p & 0xffffff);
			}
		}
		return out;
	}
}
