/*
 * Starts the application and supplies static helpers for finding its painting and background
 * layers. main registers the name and preferences, runs doPreInitTasks, constructs the instance,
 * then runs doPostInitTasks. That order matters because the pre-init step creates the splash and
 * sets static switches that later code reads, and the post-init step schedules showWindow, which
 * disposes that splash. A startup job polls the volatile frameMade flag, which makeFrame sets, so
 * queued jobs wait for the frame. The main-image helpers accept a layer only when it is a direct
 * VisualCanvas child whose MAIN_IMAGE_KEY value is Boolean.TRUE, and they move it back to the
 * origin.
 */
package com.t4l.ib.pixie;

import com.bric.image.pixel.Scaling;
import com.google.common.base.Predicate;
import com.t4l.Application;
import com.t4l.OSTricks;
import com.t4l.Tech4Learning;
import com.t4l.animation.MovieUtilities;
import com.t4l.audio.AudioUtilities;
import com.t4l.awt.FontUtilities;
import com.t4l.awt.Patterns;
import com.t4l.collaboration.CollaborationGroupListing;
import com.t4l.debug.AWTBlockChangeListener;
import com.t4l.debug.Debugger;
import com.t4l.doc.JVMConsolidator;
import com.t4l.doc.OpenDocumentManager;
import com.t4l.error.ErrorManager;
import com.t4l.ib.ImageBlender;
import com.t4l.image.ImageUtilities;
import com.t4l.image.SVGImageToolkit;
import com.t4l.io.FileManager;
import com.t4l.io.IPhotoUtilities;
import com.t4l.io.ITunesUtilities;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.io.SessionManager;
import com.t4l.job.Job;
import com.t4l.job.JobManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.qt.QTMiddleMan;
import com.t4l.spell.SpellCheck;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.SplashScreen;
import com.t4l.swing.StartupDialogManager;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.util.GroupPolicy;
import com.t4l.util.MemoryMonitor;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.VisualTransformableGroup;
import com.t4l.visual.action.TranslateAction;
import com.t4l.visual.animation.VisualAnimationMember;
import com.t4l.visual.controls.VisualTransformHandles;
import com.t4l.visual.deprecated.DeprecationFilter;
import com.t4l.visual.text.PixieTextRules;
import com.t4l.visual.text.TextRules;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class Pixie extends Application {

	/* constants */
	// ******************************************
	private static final String APPLICATION_NAME = "Pixie";

	/**
	 * Passed to setApplication and, through Float.toString in getCurrentVersionPredicate, becomes
	 * the string "3.1".
	 */
	private static final float APPLICATION_VERSION = 3.1f;

	/**
	 * Value key on a VisualMember; isMainImage looks for Boolean.TRUE under it.
	 */
	public static final String MAIN_IMAGE_KEY = "main image";

	/**
	 * Value key read by isBackgroundImage; unlike the main-image key, its holder need not sit
	 * directly in a canvas.
	 */
	public static final String BACKGROUND_IMAGE_KEY = "background image";

	public static final String SHOW_HANDLES_KEY = "show.transform.controls";

	public static final String IMPORT_SCALING_KEY = "image.scaling";

	public static final String IMPORT_SCALING_SAVED_KEY = "image.scaling.saved";

	/**
	 * The IMPORT_SCALING_* codes form the range 0 to 4.
	 */
	public static final int IMPORT_SCALING_ORIGINAL = 0;

	public static final int IMPORT_SCALING_LARGE = 1;

	public static final int IMPORT_SCALING_MEDIUM = 2;

	public static final int IMPORT_SCALING_SMALL = 3;

	public static final int IMPORT_SCALING_SUPER = 4;

	public static final String SHARE_APPLICATION_KEY = "share.application";

	public static final String SHARE_APPLICATION_WEBBLENDER = "share.application.webblender";

	public static final String SHARE_APPLICATION_SHARE = "share.application.share";

	public static final String SOUND_PLAY_ON_OPEN_KEY = "image.soundplay";

	/* statics */
	// ******************************************
	protected static boolean isHomeEdition = false;

	/**
	 * Resolved against the resource-owning class's package, so the path is relative to its
	 * location, and is null if the resource is absent.
	 */
	protected static URL aboutBoxImageURL = Tech4Learning.class
			.getResource("ib/pixie/resources/pixieAbout.png");

	/**
	 * Passed to setApplication in main next to APPLICATION_NAME.
	 */
	protected static String applicationInitials = "PX";

	protected static URL appFrameIconURL = Tech4Learning.class
			.getResource("ib/pixie/resources/pixieFrame.png");

	/**
	 * Startup timer: each report prints the time since the last report or reset and then restarts
	 * the clock, so every line measures one stage.
	 */
	protected static class DebugHelper {
		/**
		 * Set once in doPreInitTasks and used for the totals printed at splash time and at the end
		 * of doPostInitTasks.
		 */
		long pixieStart = -1;
		/**
		 * Start of the current stage; doPreInitTasks resets it directly before stages it wants
		 * timed apart.
		 */
		long start = -1;
		String name = "";
		/**
		 * Copied from Debugger.isDebugging() in doPreInitTasks; while false, report prints
		 * nothing.
		 */
		boolean isDebuggingTime = false;

		protected DebugHelper(String name) {
			this.name = name;
		}

		void report(String info) {
			if (isDebuggingTime) {
				System.out.println(name + " " + info + " "
						+ (System.currentTimeMillis() - start));
				start = System.currentTimeMillis();
			}
		}
	}

	/**
	 * The edition-specific data needed to start up Pixie.
	 */
	protected static class SpecificPixieParameters {
		/**
		 * Carries the per-edition values main chooses; specificPixieClass is passed to
		 * JVMConsolidator and OpenDocumentManager, and the splash fields to
		 * initializeSplashAndAbout.
		 */
		private DebugHelper debugHelper;
		private String[] args;
		private Class<? extends Pixie> specificPixieClass;
		private Color splashScreenTextColor;
		private Color splashScreenBackgroundColor;
		private URL splashScreenURL;
		private int splashScreenWidth;
		private int splashScreenHeight;

		protected SpecificPixieParameters(DebugHelper debugHelper,
				String[] args, Class<? extends Pixie> specificPixieClass,
				Color splashScreenTextColor,
				Color splashScreenBackgroundColor, URL splashScreenURL,
				int splashScreenWidth, int splashScreenHeight) {
			this.debugHelper = debugHelper;
			this.args = args;
			this.specificPixieClass = specificPixieClass;
			this.splashScreenTextColor = splashScreenTextColor;
			this.splashScreenBackgroundColor = splashScreenBackgroundColor;
			this.splashScreenURL = splashScreenURL;
			this.splashScreenWidth = splashScreenWidth;
			this.splashScreenHeight = splashScreenHeight;
		}
	}

	/* constructors */
	// ******************************************

	public Pixie(File[] files) {
		// Turns the files into arguments with createStringArguments and follows the String[] path.
		this(createStringArguments(files));
	}

	public Pixie(String[] args) {
		// Defaults showImmediately to true.
		this(args, true);
	}

	public Pixie(String[] args, boolean showImmediately) {
		super();
		initialize(args, showImmediately);
	}

	/* functional methods */
	// ******************************************

	public static void main(String[] args) {

		// Runs first so getApplicationName and getApplicationVersion give these values during the
		// startup steps below.
		Application.setApplication(APPLICATION_NAME, applicationInitials,
				APPLICATION_VERSION);

		// Preferences must be ready here because doPreInitTasks reads PreferenceManager.roaming
		// many times.
		PreferenceManager.initialize("Pixie 3 Prefs.pref", "sysclock.cfg");

		DebugHelper debugHelper = new DebugHelper(APPLICATION_NAME);

		// The splash image file name comes from a localized string and is resolved under this
		// class's resources folder; the splash is 494 by 280.
		SpecificPixieParameters pixieParameters = new SpecificPixieParameters(
				debugHelper, args, Pixie.class, Color.WHITE,
				new Color(255, 239, 189),
				Pixie.class.getResource("resources/"
						+ Strings.Get("Pixie.splashScreenImage")), 494, 280);

		// Also exits the process when JVMConsolidator.initialize returns false, in which case no
		// instance is built.
		doPreInitTasks(pixieParameters);

		// Built between the two task groups, so the frame exists before doPostInitTasks polls for
		// it.
		new Pixie(args);

		doPostInitTasks(pixieParameters);
	}

	/* getters and setters */
	// ******************************************
	public static boolean isHE() {
		return isHomeEdition;
	}

	public static URL getAboutBoxImageURL() {
		return aboutBoxImageURL;
	}

	public static String getApplicationInitials() {
		return applicationInitials;
	}

	public static URL getAppFrameIconURL() {
		return appFrameIconURL;
	}

	/* static pixie methods */
	// ******************************************

	/**
	 * @param obj
	 *            objects to check for main image
	 * @return true if find a main image in the array
	 */
	public static boolean containsMainImage(Object[] obj) {
		// Stops at the first match; an empty array gives false.
		for (int i = 0; i < obj.length; i++) {
			if (isMainImage(obj[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param obj
	 *            objects to check for main image
	 * @return main image
	 */
	public static VisualImage getMainImage(Object[] obj) {
		// Returns the first main image after validateMainImage has moved it to the origin, or null
		// when none matches.
		for (int i = 0; i < obj.length; i++) {
			if (isMainImage(obj[i])) {
				return validateMainImage((VisualImage) obj[i]);
			}
		}
		return null;
	}

	public static VisualImage getBackgroundImage(Object[] obj) {
		// Returns the first flagged member, with no parent check and no repositioning.
		for (int i = 0; i < obj.length; i++) {
			if (isBackgroundImage(obj[i])) {
				return (VisualImage) obj[i];
			}
		}
		return null;
	}

	public static VisualCanvas createCanvas(VisualImage paintingLayer) {
		// The canvas takes a white background and the layer's exact size, so the layer already
		// meets the size test getMainImage applies to child 0.
		VisualCanvas canvas = new VisualCanvas(Color.white,
				paintingLayer.getWidth(), paintingLayer.getHeight());
		paintingLayer.setValue(MAIN_IMAGE_KEY, Boolean.TRUE);
		canvas.add(paintingLayer);
		return canvas;
	}

	public static VisualImage getMainImage(VisualCanvas canvas) {
		if (canvas == null) {
			return null;
		}

		// The returned text box is not used here; only the call itself happens.
		VisualTextBox.getNameTextBox(canvas, true);
		// A child already flagged wins and is returned after validation.
		for (int i = 0; i < canvas.getChildCount(); i++) {
			if (isMainImage(canvas.getChildAt(i))) {
				return validateMainImage((VisualImage) canvas.getChildAt(i));
			}
		}

		VisualImage vi = null;

		// Otherwise child 0 is adopted if it is a VisualImage that covers the canvas within 0.1 in
		// width and height, sits within 0.1 of the origin and has an identity transform. For an
		// 800 by 600 canvas, an 800 by 600 image at (0.05, 0) is adopted; one at (10, 0) or
		// rotated is not.
		if (canvas.getChildCount() > 0) {
			VisualMember m = (VisualMember) canvas.getChildAt(0);
			if (m instanceof VisualImage) {
				vi = (VisualImage) m;
				if (!(Math.abs(vi.getWidth() - canvas.getWidth()) < 0.1
						&& Math.abs(vi.getHeight() - canvas.getHeight()) < 0.1
						&& Math.abs(vi.getBounds().getX()) < 0.1
						&& Math.abs(vi.getBounds().getY()) < 0.1 && vi
						.getTransform().isIdentity())) {
					vi = null;
				}
			}
		}

		// With no usable child, a new ARGB image of the canvas size is inserted at index 0, the
		// slot tested above.
		if (vi == null) {
			BufferedImage bi = ImageUtilities.createBufferedImage(
					canvas.getWidth(), canvas.getHeight(),
					BufferedImage.TYPE_INT_ARGB, true);
			vi = new VisualImage(bi);
			canvas.insert(vi, 0, true);

		}
		// The name, flag and preview resample apply to adopted and new layers alike.
		vi.setName("Painting Canvas");
		vi.setValue(MAIN_IMAGE_KEY, Boolean.TRUE);
		vi.resampleCachedPreview(true);

		return validateMainImage(vi);
	}

	public static VisualMember getBackgroundImage(VisualCanvas canvas) {
		if (canvas == null) {
			return null;
		}
		for (int i = 0; i < canvas.getChildCount(); i++) {
			if (isBackgroundImage(canvas.getChildAt(i))) {
				return (VisualMember) canvas.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * @param obj
	 *            the object to check
	 * @return true if is the main image
	 */
	public static boolean isMainImage(Object obj) {
		// Null and non-VisualMember objects give false.
		if (obj == null) {
			return false;
		}

		if (obj instanceof VisualMember) {
			// A flagged member nested in a group or other non-canvas parent is not a main image,
			// so the flag alone is not enough.
			if (!(((VisualMember) obj).getParent() instanceof VisualCanvas)) {
				return false;
			}

			obj = ((VisualMember) obj).getValue(MAIN_IMAGE_KEY);

			if (obj == null) {
				return false;
			}

			// Only Boolean.TRUE counts; Boolean.FALSE or any other value gives false.
			return obj.equals(Boolean.TRUE);
		}
		return false;
	}

	public static boolean isMainImage(Object[] obj) {
		// True only for a one-element selection holding the main image; an empty or larger array
		// gives false.
		if (obj.length == 1 && isMainImage(obj[0])) {
			return true;
		}
		return false;
	}

	/**
	 * Helper method to assure that a main image sits at the origin and
	 * carries the main image key.
	 * 
	 * @param vi
	 *            object that could be a main image
	 * @return the image that was passed in
	 */
	private static VisualImage validateMainImage(VisualImage vi) {
		// Images that fail isMainImage come back unchanged, so the repair below only touches a
		// layer that is a direct canvas child.
		if (!isMainImage(vi)) {
			return vi;
		}

		Rectangle2D bounds = vi.getBounds();
		// An offset larger than 0.001 on either axis throws while debugging; otherwise, and for
		// smaller drift, the layer is translated back, so (0.0004, 0) becomes (0, 0).
		if (bounds.getX() != 0 || bounds.getY() != 0) {
			if ((Math.abs(bounds.getX()) > .001)
					|| (Math.abs(bounds.getY()) > .001)) {
				if (Debugger.isDebugging()) {
					throw new IllegalStateException();
				}
			}

			vi.translate(-bounds.getX(), -bounds.getY());
		}

		// Clears these two values and sets the main-image flag again, even when no translation was
		// needed.
		vi.setValue("encodeImageAsJPEG", null);
		vi.setValue("originalFileName", null);
		vi.setValue(MAIN_IMAGE_KEY, Boolean.TRUE);

		return vi;
	}

	public static boolean isBackgroundImage(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj instanceof VisualMember) {
			obj = ((VisualMember) obj).getValue(BACKGROUND_IMAGE_KEY);

			if (obj == null) {
				return false;
			}

			return obj.equals(Boolean.TRUE);
		}
		return false;
	}

	/* splash thread */
	// ******************************************
	static Runnable showWindow = new Runnable() {
		// Posted to the event thread by doPostInitTasks; it waits for the first instance, shows
		// the runtime instance's frame, then disposes the splash that initializeSplashAndAbout
		// created.
		public void run() {
			waitForFirstInstance();
			showFrame(((Application) Application.runtimeInstance).frame);
			splash.dispose();
		}
	};

	/* protected methods */
	// ******************************************

	protected static volatile boolean frameMade = false;

	/**
	 * frameMade is volatile so the polling startup job in doPreInitTasks sees the write made on
	 * this thread.
	 */
	@Override
	protected void makeFrame() {
		// frameMade is set in finally, which lets the startup job below stop waiting. When
		// PixieFrame fails to build, the error is shown and the process exits with status 1.
		try {
			frame = new PixieFrame(null);
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorManager.showErrorDialog(null, Strings.Get("Pixie.frameError", getApplicationName()), false, true, true);
			System.exit(1);
		} finally {
			frameMade = true;
		}
	}

	/* static protected methods */
	// ******************************************

	/**
	 * Perform the necessary actions before initialization takes place.
	 * 
	 * @param pixieParameters
	 *            The parameter object containing the data necessary to
	 *            initialize Pixie.
	 */
	protected static void doPreInitTasks(
			SpecificPixieParameters pixieParameters) {
		// Start of the whole startup, used for the totals printed later.
		pixieParameters.debugHelper.pixieStart = System.currentTimeMillis();

		initializeDebugger(pixieParameters.args);

		// A long interval is used during the slow startup; doPostInitTasks lowers it to 2000 once
		// loading finishes.
		AWTBlockChangeListener.PING_INTERVAL = 20000;

		pixieParameters.debugHelper.isDebuggingTime = Debugger.isDebugging();

		pixieParameters.debugHelper.start = System.currentTimeMillis();

		SessionManager.initialize(getApplicationName(),
				getApplicationVersion(), true);

		pixieParameters.debugHelper.report("session:");

		// When initialize returns false, a message is printed and the process exits with status 0,
		// skipping the rest of startup.
		if (!JVMConsolidator.initialize(pixieParameters.specificPixieClass,
				pixieParameters.args)) {
			System.out
					.println("Deferred to an existing JVM.  Shutting down...");
			System.exit(0);
			return;
		}

		pixieParameters.debugHelper.report("JVMConsol:");

		System.out.println("Loading splash after: "
				+ (System.currentTimeMillis() - pixieParameters.debugHelper.pixieStart) + "ms");

		// Look and feel and the registration check happen before the splash is created.
		setLookAndFeel();

		checkRegistration();

		lightPanel = ImageBlender.LIGHT_BLUE;

		inspectorBackground = null;

		// The numbers are packed RGB values passed as single ints.
		inspectorLabelBackground = new Color(11585510);

		workspaceBackground = new Color(10139870);

		pixieParameters.debugHelper.start = System.currentTimeMillis();

		// Creates the splash, so every SplashScreen.setDisplayText call after this updates visible
		// text.
		initializeSplashAndAbout(pixieParameters);

		VisualImage.MAX_DIMENSION = new Dimension(1024, 1024);

		SVGImageToolkit.RASTERIZE_OK = true;

		ImageUtilities.initialize(true);

		pixieParameters.debugHelper.report("image utils:");

		// The requirement checks receive fixed thresholds and the application name.
		checkOSRequirements(1.5f, 4, 10, getApplicationName());

		checkCPURequirements(new int[] { 512, 700 }, new int[] { 512, 700 },
				getApplicationName(), false);

		checkScreenRequirements(null, new Dimension(800, 600),
				getApplicationName(), false, true, true);

		// A false return shows an error dialog and exits with status 1.
		if (!FileManager.initialize(getApplicationName())) {
			ErrorManager.showErrorDialog(
					null,
					Strings.Get("FileManagerStartupError",
							Application.getApplicationName()), false, true,
					true);
			System.exit(1);
		}

		// don't allow jobs to go until the frame setup
		JobManager.initializer.addJob(new Job() {
			public void run() {
				while (!Pixie.frameMade) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
						Thread.yield();
					}
				}
			}

			// The priority value 100 is returned for the job scheduler.
			public int getPriority() {
				return 100;
			}
		});

		// Raises the thumbnail limits to at least 170 but leaves larger values as they are.
		if (VisualCanvas.defaultThumbnailMaxHeight < 170) {
			VisualCanvas.defaultThumbnailMaxHeight = 170;
		}

		if (VisualCanvas.defaultThumbnailMaxWidth < 170) {
			VisualCanvas.defaultThumbnailMaxWidth = 170;
		}

		OpenDocumentManager.addDocumentOpener(PixieRegistrar.global,
				pixieParameters.specificPixieClass);

		pixieParameters.debugHelper
				.report("OpenDocumentManager:");

		VisualTransformHandles.SHOW_UNCLIPPED_SPACE = false;

		// Read from roaming preferences, defaulting to true when the key is absent.
		VisualTransformHandles.CONSTRAIN_HANDLES = PreferenceManager.roaming
				.getBoolean("scalingHandles.constrainToPage", true);

		pixieParameters.debugHelper.report("VisualTransformHandler:");

		VisualImage.RESIZE_IMAGES_FOR_SELECTION = false;

		pixieParameters.debugHelper.report("VisualImage:");

		TranslateAction.ROUND_IMAGE_TRANSLATIONS = true;

		pixieParameters.debugHelper.report("TranslateAction:");

		// Each limit is the largest of its preference, its default-size preference and a floor; a
		// missing key reads as -1 and so never wins. With no keys set, width is 1024 and height
		// 768, so max is 1024 and the size becomes 1024 by 1024; a maxImageWidth of 2000 would
		// give 2000 by 2000.
		int maxImageWidth = Math.max(PreferenceManager.roaming.getInt(
				"pixie.maxImageWidth", -1), Math.max(
				PreferenceManager.roaming.getInt("pixie.defaultWidth", -1),
				1024));

		int maxImageHeight = Math.max(PreferenceManager.roaming.getInt(
				"pixie.maxImageHeight", -1), Math.max(
				PreferenceManager.roaming.getInt("pixie.defaultHeight", -1),
				768));

		int max = Math.max(maxImageWidth, maxImageHeight);

		// The larger side is used on both axes, so the limit is square.
		ImageUtilities.maximumSize = new Dimension(max, max);

		pixieParameters.debugHelper.report("UI:");

		SplashScreen.setDisplayText(Strings.Get("Pixie.InitializingIO"));

		pixieParameters.debugHelper.report("setdisplaytext:");
		MiscIO.initialize();

		pixieParameters.debugHelper.report("io:");

		SplashScreen.setDisplayText(Strings.Get("Pixie.InitializingAudio"));

		AudioUtilities.initialize();

		// Lists the audio extensions passed as readable.
		AudioUtilities.setReadableTypes(new String[] { "wav", "wave", "aif",
				"aiff", "mp3", "aac", "m4a", "m4p", "mp4" });

		pixieParameters.debugHelper.report("audio:");

		Patterns.initialize();

		MemoryMonitor.initialize();

		pixieParameters.debugHelper.report("patterns/mem:");

		SplashScreen.setDisplayText(Strings
				.Get("Pixie.InitializingSpellCheck"));

		// Set before SpellCheck.initialize so the default is in place when it runs.
		SpellCheck.INLINE_SPELLCHECK_DEFAULT_ENABLED = false;

		SpellCheck.initialize();
		pixieParameters.debugHelper.report("spelling:");

		GroupPolicy.profile();

		if (PreferenceManager.roaming.getBoolean("profileEnvironment", false)) {
			Application.profileEnvironment();
		}

		// Each library utility is initialized only when its library-panel preference is on
		// (default true) and the availability check passes; the splash text changes only then.
		if (PreferenceManager.roaming.getBoolean(LibraryPanel.KEY_IPHOTO, true)
				&& IPhotoUtilities.isIPhotoAvailable()) {
			SplashScreen.setDisplayText(Strings
					.Get("splashMessageInitIPhoto"));
			IPhotoUtilities.initialize(true);
		}

		pixieParameters.debugHelper
				.report("IPhotoUtilities.initialize:");

		if (PreferenceManager.roaming.getBoolean(LibraryPanel.KEY_ITUNES, true)
				&& ITunesUtilities.isITunesAvailable()) {
			SplashScreen.setDisplayText(Strings
					.Get("splashMessageInitITunes"));
			ITunesUtilities.initialize(true);
		}

		pixieParameters.debugHelper.report("ITunesUtilities.initialize");

		// Text rules are installed unless the preference turns them off.
		if (PreferenceManager.roaming.getBoolean("text.rules.active", true)) {
			TextRules.set(new PixieTextRules());
		}
		
		updateDialogIcons();

		SplashScreen.setDisplayText(Strings.Get("Pixie.BuildingMainWindow"));

	}

	/**
	 * Perform the necessary actions after Pixie has been constructed.
	 * 
	 * @param pixieParameters
	 *            The parameter object containing the data necessary to
	 *            initialize Pixie.
	 */
	protected static void doPostInitTasks(
			SpecificPixieParameters pixieParameters) {
		pixieParameters.debugHelper.report("constructed:");

		// Queued rather than run here, so the frame is shown on the event thread after this method
		// continues.
		SwingUtilities.invokeLater(showWindow);

		// On Linux a different font name is looked up; both become the 32-point default.
		if (OSTricks.usingLinux) {
			FontUtilities.setDefaultFont(FontUtilities.findFont(
					"Howie's_Funhouse").deriveFont(32f));
		} else {
			FontUtilities.setDefaultFont(FontUtilities.findFont(
					"Comic Sans MS").deriveFont(32f));
		}

		SplashScreen.setDisplayText("");

		// Polls every 250 ms until the runtime frame exists, is visible and no message dialog is
		// showing, then queues the media check and missing-files dialog on the event thread so
		// they appear after the frame rather than over another message.
		Thread checkThread = new Thread() {
			public void run() {
				while ((((Application) Application.runtimeInstance).frame == null)
						|| (!((Application) Application.runtimeInstance).frame
								.isVisible()) || MessageDialog.isMessageShowing()) {
					try {
						Thread.sleep(250);
					} catch (Exception e) {
						Thread.yield();
					}
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						checkQTJava();

						// The array names the content folders the dialog checks for.
						MiscFileDialog.showMissingFilesDialog(
								((Application) Application.runtimeInstance).frame,
								Application.getApplicationName(), new String[] {
										"Pixie 3 Activities", "Cool Edges",
										"Clip Art", "Pixie 3 Shapes",
										"Blenders_2", "Dictionaries",
										"Patterns", "Photos", "Sounds" }

						);
					}
				});
			}
		};

		checkThread.start();

		SplashScreen.setDisplayText(Strings.Get("Pixie.FinishedLoading"));

		// Restores the shorter interval now that the slow startup is over.
		AWTBlockChangeListener.PING_INTERVAL = 2000;

		VisualAnimationMember.ANIMATION_ENABLED = false;

		// During loading, any transformable group that has a "text.bubble.key" value and is marked
		// as a button gets its button flag turned off.
		VisualMember.addDeprecationFilter(new DeprecationFilter() {
			public void filter(VisualMember m) {
				if ((m instanceof VisualTransformableGroup)
						&& (m.getValue("text.bubble.key") != null)
						&& ((VisualGroup) m).isButton()) {
					((VisualTransformableGroup) m).setButton(false);
				}
			}
		});

		// Printed only when timing output was enabled in doPreInitTasks.
		if (pixieParameters.debugHelper.isDebuggingTime) {
			System.out.println("Pixie complete: "
					+ (System.currentTimeMillis() - pixieParameters.debugHelper.pixieStart));
		}
	}

	/* private static methods */
	// ******************************************

	private static SplashScreen splash;

	private static void initializeSplashAndAbout(
			SpecificPixieParameters pixieParameters) {

		// Set before the splash is created so the splash can use it.
		Application.SPLASH_SCREEN_TEXT_COLOR = pixieParameters.splashScreenTextColor;

		// The splash is kept in a static field so showWindow can dispose it later.
		splash = SplashScreen.createAndShowSplashScreen(
				pixieParameters.splashScreenURL, pixieParameters.splashScreenWidth,
				pixieParameters.splashScreenHeight,
				pixieParameters.splashScreenBackgroundColor);

		pixieParameters.debugHelper.report("Splash Shown:");

		System.out.println("Displayed splash after: "
				+ (System.currentTimeMillis() - pixieParameters.debugHelper.pixieStart) + "ms");

		SplashScreen.setDisplayText(Strings
				.Get("Pixie.InitializingImageToolkits"));

		// Body text is placed in row 0, fills the width and takes all vertical weight, so it grows
		// while the link row below it keeps its size.
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS = new GridBagConstraints(); // body
																					// text
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.anchor = GridBagConstraints.SOUTHWEST;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.fill = GridBagConstraints.HORIZONTAL;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.gridx = 0;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.gridy = 0;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.weightx = 1;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.weighty = 1;
		Application.ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS.insets = new Insets(3, 5,
				5, 5);

		// The link goes in row 1 with no vertical weight, anchored at the lower left under the
		// body text; both use insets of 3 at the top and 5 elsewhere.
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS = new GridBagConstraints(); // link
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.anchor = GridBagConstraints.SOUTHWEST;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.gridx = 0;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.gridy = 1;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.weighty = 0;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.weightx = 1;
		Application.ABOUT_DIALOG_LINK_CONSTRAINTS.insets = new Insets(3, 5, 5,
				5);
	}

	/**
	 * Except on Mac, where MessageDialog keeps its default icons, a bundled image scaled to 48 by
	 * 48 becomes the information and question icon.
	 */
	private static void updateDialogIcons() {
		// default icons for MessageDialog's information and question dialogs
		if (!OSTricks.usingMac) {
			BufferedImage img = Tech4Learning
					.getImage("ib/pixie/resources/pixieDialogIcon.png");
			img = Scaling.scale(img, new Dimension(48, 48));
			Icon pixieIcon = new ImageIcon(img);
			
			MessageDialog.INFORMATION_ICON = pixieIcon;
			MessageDialog.QUESTION_ICON = pixieIcon;
		}
	}

	public static boolean isQTExportEnabled() {
		try {
			// Any Throwable, including linkage errors from a missing movie library, gives false
			// instead of failing the caller.
			return MovieUtilities.isAvailable("mov");

		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Becomes true only when checkRegistration returns normally; if the dialog throws, it stays
	 * false.
	 */
	public static boolean REGISTRATION_CHECKED = false;

	public static void checkRegistration() {
		try {
			// An unregistered install sees the registrar dialog first; either path ends with the
			// flag set.
			if (!PixieRegistrar.global.isRegistered()) {
				PixieRegistrar.global.showDialog();
				REGISTRATION_CHECKED = true;
			}

			REGISTRATION_CHECKED = true;
		} finally {
			// Runs even when the check throws, so startup dialog jobs are activated in every case.
			StartupDialogManager.setAllJobsActive();
		}
	}

	public static void checkQTJava() {
		// Skipped on Linux; elsewhere a warning made from two localized strings appears over the
		// frame when QTMiddleMan reports a failure.
		if (OSTricks.getOS() != OSTricks.LINUX) {
			if (!QTMiddleMan.isQTJavaWorking()) {
				String msg = Strings.Get("Pixie.QuicktimeNotFound1");
				msg += Strings.Get("Pixie.QuicktimeNotFound2");
				MessageDialog.showWarningDialog(
						((Application) Application.runtimeInstance).frame, msg,
						"pixie.qterror");
			}
		}
	}
	
	public static Predicate<CollaborationGroupListing> getCurrentVersionPredicate()
	{
		// Matches listings by application name and by the version as a string, "3.1" here.
		return new CollaborationGroupListing.AppVersionPredicate(getApplicationName(), Float.toString(getApplicationVersion()));
	}
}
