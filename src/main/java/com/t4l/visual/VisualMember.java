package com.t4l.visual;

import com.t4l.awt.AffineTransformUtils;
import com.t4l.geom.RectangularTransform;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.net.AuthenticatingURL;
import com.t4l.raster.looks.Look;
import com.t4l.raster.looks.LookEffect;
import com.t4l.swing.TaskDescription;
import com.t4l.visual.deprecated.DeprecationFilter;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A member of a page: content laid out in a frame, then drawn through a transform, with an alpha and, when the
 * default look's effect is active, a shadow.
 */
public abstract class VisualMember extends VisualComponent {
	public enum MouseState {
		DEFAULT, ROLLOVER, PRESSED
	}

	static final List<DeprecationFilter> filters = new ArrayList<>();
	final Rectangle2D.Double frame = new Rectangle2D.Double();
	AffineTransform tx = new AffineTransform();
	final Look[] looks = new Look[3];
	float alpha = 1;
	boolean visible = true;
	boolean locked;
	boolean cloneable;

	/** Runs on each member added to a group, and on each added to a page unless VisualCanvas.add/insert get filter false. */
	public static void addDeprecationFilter(DeprecationFilter f) {
		filters.add(f);
	}

	static void filter(VisualMember m) {
		for (DeprecationFilter f : filters)
			f.filter(m);
	}

	/** The images in f (an empty array for anything else). */
	public static VisualMember[] createVisualMember(File f, TaskDescription td) {
		return create(td == null || !td.isCancelled() ? ImageUtilities.createBufferedImage(f) : null, MiscIO.getSuffix(f));
	}

	public static VisualMember[] createVisualMember(AuthenticatingURL u, TaskDescription td) throws IOException {
		try (InputStream in = u.openConnection().getInputStream()) {
			return create(td == null || !td.isCancelled() ? ImageUtilities.createBufferedImage(in) : null, MiscIO.getFileType(u.getURL(), true));
		}
	}

	static VisualMember[] create(BufferedImage i, String suffix) {
		return i == null ? new VisualMember[0] : new VisualMember[] { new VisualImage(i, suffix.startsWith("jp")) };
	}

	/** The frame before the transform. */
	public Rectangle2D getFrame() {
		return frame;
	}

	/** Sets the frame before the transform. */
	public void setBounds(Rectangle2D r) {
		frame.setRect(r);
	}

	public Rectangle2D getBoundsWithoutEffects() {
		return AffineTransformUtils.transform(tx, getFrame());
	}

	/** The bounds as drawn, shadow included. */
	public Rectangle2D getBounds() {
		return getLook(MouseState.DEFAULT).getEffect().grow(getBoundsWithoutEffects());
	}

	public int getWidth() {
		return (int) Math.round(getBoundsWithoutEffects().getWidth());
	}

	public int getHeight() {
		return (int) Math.round(getBoundsWithoutEffects().getHeight());
	}

	public AffineTransform getTransform() {
		return new AffineTransform(tx);
	}

	public void setTransform(AffineTransform t) {
		tx = new AffineTransform(t);
	}

	/** Applies at in page space: moves the frame when it stays an upright rectangle, else adds to the transform. */
	void map(AffineTransform at) {
		if (tx.isIdentity() && (at.getType() & ~(AffineTransform.TYPE_TRANSLATION | AffineTransform.TYPE_MASK_SCALE)) == 0)
			frame.setRect(AffineTransformUtils.transform(at, frame));
		else
			tx.preConcatenate(at);
	}

	public void translate(double dx, double dy) {
		map(AffineTransform.getTranslateInstance(dx, dy));
	}

	public void transform(RectangularTransform t) {
		map(t);
	}

	public Look getLook(MouseState s) {
		int i = s.ordinal();
		return looks[i] == null ? looks[i] = new Look() : looks[i];
	}

	/** null resets; ignored while locked. */
	public void setLook(MouseState s, Look l) {
		if (!locked)
			looks[s.ordinal()] = l;
	}

	public void setAlpha(float f) {
		alpha = f;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean b) {
		locked = b;
	}

	/** Ignored while locked. */
	public void setCloneable(boolean b) {
		if (!locked)
			cloneable = b;
	}

	/** hints: screen drawing, which may show hint text. */
	void paint(Graphics2D g0, boolean hints) {
		if (!visible)
			return;
		Graphics2D g = (Graphics2D) g0.create();
		float a = alpha * (g.getComposite() instanceof AlphaComposite ? ((AlphaComposite) g.getComposite()).getAlpha() : 1);
		g.setComposite(AlphaComposite.SrcOver.derive(a));
		LookEffect e = getLook(MouseState.DEFAULT).getEffect();
		Rectangle r = getBoundsWithoutEffects().getBounds();
		if (e.isActive() && !r.isEmpty()) {
			BufferedImage i = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D ig = i.createGraphics();
			ig.setRenderingHints(g.getRenderingHints());
			ig.translate(-r.x, -r.y);
			paintContent(ig, hints);
			ig.dispose();
			e.paint(g, i, r.x, r.y);
		}
		paintContent(g, hints);
		g.dispose();
	}

	/** Draws the content; g is in page space, so the member applies its own transform. */
	abstract void paintContent(Graphics2D g, boolean hints);
}
