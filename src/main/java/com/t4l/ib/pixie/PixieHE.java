/*
 * Starts the home edition of Pixie. Class initialization sets the shared home-edition flag,
 * about-box and frame artwork, and initials, and main registers the application, sets up
 * preferences and debugging, then runs pre-init tasks, builds the window and runs post-init tasks
 * in that order.
 */
package com.t4l.ib.pixie;

import com.t4l.Tech4Learning;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

import java.awt.Color;
import java.io.File;

/**
 * The main application class for Pixie. This class overrides some of the default
 * methods in Pixie (static block, main) to differentiate between Pixie and PixieHE.
 *
 */
public class PixieHE extends Pixie{
	
	private static final String APPLICATION_NAME = "Pixie Home Edition";
	private static final float APPLICATION_VERSION = 3.1f;
	private static final String APPLICATION_INITIALS = "PH";
	
	static {
		// These static assignments run when PixieHE is initialized, which happens before main
		// executes, so all later code sees the home-edition values.
		isHomeEdition = true;
		aboutBoxImageURL = Tech4Learning.class.getResource("ib/pixie/resources/pixieHEAbout.png");
		applicationInitials = APPLICATION_INITIALS;
		appFrameIconURL = Tech4Learning.class.getResource("ib/pixie/resources/pixieHEFrame.png");
	}
	
	/**
	 * File arguments are converted to strings, and the one-argument forms pass true for
	 * showImmediately.
	 */
	public PixieHE(File[] args) {
		this(createStringArguments(args));
	}
	
	public PixieHE(String[] args) {
		this(args, true);
	}
	
	public PixieHE(String[] args, boolean showImmediately) {
		super(args, showImmediately);
	}

    public static void main(final String[] args) {
        setApplication(APPLICATION_NAME, APPLICATION_INITIALS, APPLICATION_VERSION);
        
        PreferenceManager.initialize("Pixie Home Edition 3 Prefs.pref", "sysclock.cfg");
        DebugHelper debugHelper = new DebugHelper("Pixie HE");
        
        SpecificPixieParameters pixieParameters = new SpecificPixieParameters(debugHelper, args, PixieHE.class, Color.BLACK, new Color(0xFFEFBD), PixieHE.class.getResource("resources/"+Strings.Get("PixieHE.splashScreenImage")), 494, 280);
        // Pre-init tasks run before the window is built and post-init tasks after, each with the
        // same parameters.
        doPreInitTasks(pixieParameters);
        new PixieHE(args);
        doPostInitTasks(pixieParameters);
    }
}
