/*
 * Builds a VisualTextBox from a Swing HTMLDocument by merging the text of every p element, in
 * document order, into one Paragraph and copying style attributes onto character ranges of it.
 * Paragraph and content elements are found by a depth-first search of the element tree. Each
 * attribute set passes through a filter that maps CSS-style names such as color, font-size and
 * font-weight onto BasicElement keys and drops the rest. The first align attribute seen sets the
 * box alignment, and trailing whitespace is trimmed before the paragraph is attached.
 */
package com.t4l.wixie;

import com.t4l.text.BasicElement;
import com.t4l.text.Paragraph;
import com.t4l.visual.VisualTextBox;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Utility methods for extracting formatting information from a swing
 * HTMLDocument and converting it to a VisualTextBox.
 */

public class HTMLDocUtils {

	/**
	 * Converts the supplied HTMLDocument to an instance of VisualTextBox
	 *
	 */

    @SuppressWarnings("unchecked")
	public static VisualTextBox convertToVisualTextBox(HTMLDocument doc, Hashtable<String, Object> primaryFormat) {

    	//visual text box to create
    	Element root = doc.getDefaultRootElement();
    	VisualTextBox vtb = null;
    	// Stays null when no p element is found or the first getText fails; an empty box is then
    	// returned.
    	Paragraph paragraph = null;
    	String textAlignment = null;

    	// Any exception, such as a bad offset, ends processing here; the box is still built from
    	// whatever paragraph exists so far.
    	try {
    		Vector<Element> htmlParagraphs = findElements(root, HTML.Tag.P.toString(), null);

    		for (Element p : htmlParagraphs) {
    			int pStart = p.getStartOffset();
    			int pEnd = p.getEndOffset();
    			String text = doc.getText(pStart, pEnd-pStart);
    			AttributeSet pAttribs = p.getAttributes();

    			// Only the first align value found, from a paragraph or a content element, is
    			// kept; later ones are ignored.
    			if (textAlignment == null && pAttribs.getAttribute(HTML.Attribute.ALIGN)!= null) {
    				textAlignment = pAttribs.getAttribute(HTML.Attribute.ALIGN).toString();
    			}

    			pAttribs = filterSupportedAttributes(pAttribs);

    			// A paragraph starting at offset 1 is treated as starting at 0, so its range also
    			// covers the first character of the merged text.
    			if (pStart == 1) {
    				pStart = 0;
    			}
    			if (paragraph == null) {
    				paragraph = new Paragraph(text);
    				paragraph.setAttributes(pAttribs, pStart, pEnd);
    			} else {
    				// Later paragraphs are appended as text, and their attributes are applied at
    				// their document offsets, not at offsets within the merged text.
    				paragraph.setText(paragraph.getText() + text);
    				for (Enumeration<?> e = pAttribs.getAttributeNames(); e.hasMoreElements();) {
    					Object key = e.nextElement();
    					Object value = pAttribs.getAttribute(key);
    					paragraph.addAttribute(key, value, pStart, pEnd);
    				}
    			}

    			//process span type elements
    			Vector<Element> contents = findElements(root, HTML.Tag.CONTENT.toString(), null);
    			for (Element c : contents) {
    				// Offsets are shifted down by one, so content spanning document offsets 1 to 6
    				// is styled at 0 to 5.
    				int cStart = c.getStartOffset()-1;
        			int cEnd = c.getEndOffset()-1;
        			AttributeSet cAttribs = c.getAttributes();
        			if (textAlignment == null && cAttribs.getAttribute(HTML.Attribute.ALIGN) != null) {
        				textAlignment = cAttribs.getAttribute(HTML.Attribute.ALIGN).toString();
        			}
        			cAttribs = filterSupportedAttributes(cAttribs);

        			for (Enumeration<?> e = cAttribs.getAttributeNames(); e.hasMoreElements();) {
    					Object key = e.nextElement();
    					Object value = cAttribs.getAttribute(key);
    					paragraph.addAttribute(key, value, cStart, cEnd);
    				}

    			}
    		}

    	} catch (Exception e) { e.printStackTrace(); }

		// A box is created even when no text was found, so this method never returns null.
		vtb = new VisualTextBox();

		if (textAlignment != null) {
			// 0 = left, 1 = center, 2 = right, 3 = justified
			int alignment = 1;
			// An unrecognized value, such as "middle", keeps the default of 1 (center).
			if (textAlignment.equals("left")) {
				alignment = 0;
			} else if (textAlignment.equals("right")) {
				alignment = 2;
			} else if (textAlignment.equals("center")) {
				alignment = 1;
			} else if (textAlignment.equals("justify")) {
				alignment = 3;
			}
			vtb.setAlignment(alignment);
		}

		if (paragraph != null) {

	    	//trim trailing line breaks and whitespace
	    	String str = paragraph.getText();
	    	int end = str.length() ;
	    	// Walks back from the end over newlines, carriage returns and Unicode space
	    	// separators; a tab is not a space separator and stops the loop. For example, "Hi \n"
	    	// leaves end at 2.
	    	while (end > 0) {
	    		char c = str.charAt(end-1);
	    		int cp = str.codePointAt(end-1);
	    		if (c == '\n' || c == '\r' || Character.isSpaceChar(cp)) {
	    			end--;
	    		} else {
	    			break;
	    		}
	    	}

	    	// Deletes only when something was trimmed; a text made only of spaces is cut down to
	    	// length 0.
	    	if (end != paragraph.getLength()) {
	    		paragraph.delete(end, paragraph.getLength());
	    	}
	    	vtb.getTextBox().setParagraph(paragraph);
	    	return vtb;

		} else {
			return vtb;
		}

    }

    @SuppressWarnings("unchecked")
	private static AttributeSet filterSupportedAttributes(AttributeSet set) {
    	// A set that isn't mutable is copied into a SimpleAttributeSet before its names are
    	// enumerated.
    	if (!(set instanceof MutableAttributeSet)) {
    		set = new SimpleAttributeSet(set);
    	}

    	SimpleAttributeSet filtered = new SimpleAttributeSet();
    	for (Enumeration<?> e = set.getAttributeNames(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = set.getAttribute(key);
			String name = key.toString();

			// Each recognized CSS name is renamed to a BasicElement key and its value converted;
			// any other name keeps its key and value and passes only if BasicElement supports it.
			if (name.equals("color")) {
				key = BasicElement.Foreground;
				//strip a leading '#' and keep only the last six hex digits
				String v = value.toString();
				if (v.indexOf("#") == 0) {
					v = v.substring(1);
				}
				// For example, "#12345678" becomes "345678"; shorter values are decoded as they
				// are. Other text, such as "red" or "rgb(0,0,255)", is read by the style sheet, and
				// what it can't read is dropped.
				if (v.length() > 6) {
					v = v.substring(v.length()-6);
				}
				// Hex text is decoded as an RGB integer, so "#ff0000" gives red; anything else
				// goes to StyleSheet.stringToColor.
				value = v.matches("[0-9a-fA-F]+") ? new Color(Integer.decode("#"+v)) : new StyleSheet().stringToColor(value.toString());

			} else if (name.equals("font-family")) {
				key = BasicElement.FontFamily;
				value = value.toString();
			} else if (name.equals("font-size")) {
				key = BasicElement.FontSize;
				// The number the value starts with, so "12" and "12pt" give 12; a keyword such as
				// "large" is dropped.
				Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(value.toString());
				value = m.find() ? Integer.valueOf(m.group(1)) : null;
			} else if (name.equals("font-weight")) {
				key = BasicElement.Bold;
				// Only the exact text "bold" counts; "700" or "bolder" give FALSE.
				if (value.toString().equals("bold")){
					value = Boolean.TRUE;
				} else {
					value = Boolean.FALSE;
				}
			} else if (name.equals("text-decoration")) {
				key = BasicElement.Underline;
				if (value.toString().equals("underline")){
					value = Boolean.TRUE;
				} else {
					value = Boolean.FALSE;
				}
			} else if (name.equals("font-style")) {
				key = BasicElement.Italic;
				if (value.toString().equals("italic")){
					value = Boolean.TRUE;
				} else {
					value = Boolean.FALSE;
				}
			}
			// Null values, such as a font-size keyword, are skipped here.
			if (BasicElement.supportsAttribute(key) && value != null) {
				filtered.addAttribute(key, value);
			}
    	}

    	return BasicElement.filter(filtered);
    }

    /**
     * Adds an element whose name matches without descending into it; otherwise visits its children
     * in order, so a p nested inside another p is not collected separately. All results accumulate
     * in the one vector.
     */
    private static Vector<Element> findElements(Element element, String type, Vector<Element> elements) {
    	if (elements == null) {
    		elements = new Vector<Element>();
    	}

    	String name = element.getName();
    	if (name.equals(type)) {
    		elements.add(element);
    		return elements;
    	} else {

    		int count = element.getElementCount();
    		for (int i = 0; i < count; i++) {
    			elements = findElements(element.getElement(i),type, elements);
        	}

    		return elements;
    	}
    }

}
