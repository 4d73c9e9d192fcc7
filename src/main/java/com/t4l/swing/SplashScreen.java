/*
 * Shows an undecorated window, centred on the screen, that paints a background colour, a scaled
 * image and one line of status text. The last window created is kept so setDisplayText can repaint
 * it. The text is a static volatile field, so writes to it are visible to the painting thread.
 */
package com.t4l.swing;

import com.t4l.Application;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JWindow;

public class SplashScreen extends JWindow {
	private static SplashScreen current;
	private static volatile String text = "";

	public static SplashScreen createAndShowSplashScreen(URL url, int w, int h, Color bg) {
		SplashScreen s = new SplashScreen();
		Image img = url == null ? null : new ImageIcon(url).getImage();
		s.setContentPane(new JComponent() {
			protected void paintComponent(Graphics g) {
				g.setColor(bg);
				g.fillRect(0, 0, w, h);
				g.drawImage(img, 0, 0, w, h, null);
				g.setColor(Application.SPLASH_SCREEN_TEXT_COLOR);
				// Draws the text with its baseline 12 px in from the left and bottom edges.
				g.drawString(text, 12, h - 12);
			}
		});
		s.setSize(w, h);
		s.setLocationRelativeTo(null);
		s.setVisible(true);
		return current = s;
	}

	public static void setDisplayText(String s) {
		text = s;
		if (current != null)
			current.repaint();
	}
}
