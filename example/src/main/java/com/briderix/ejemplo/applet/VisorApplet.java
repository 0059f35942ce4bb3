package com.briderix.ejemplo.applet;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Does the applet viewer's part for 003_com's JavaVersion applet: a window holding the applet. It
 * prints the applet's message and, given a number of seconds, closes after them.
 */
public class VisorApplet {

	public static void main(String[] args) throws Exception {
		// The applet is in the default package, so it is loaded by its bare name and must be on
		// the classpath.
		final Applet applet = (Applet) Class.forName("JavaVersion").newInstance();
		final Frame ventana = new Frame("JavaVersion");
		ventana.add(applet);
		ventana.setSize(520, 120);
		ventana.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				ventana.dispose();
			}
		});
		// Only the labels the applet has added by the end of init and start get printed.
		applet.init();
		applet.start();
		ventana.setVisible(true);
		for (Component componente : applet.getComponents()) {
			if (componente instanceof Label) {
				System.out.println(((Label) componente).getText());
			}
		}
		if (args.length > 0) {
			// args[0] is whole seconds. Without it, the window stays open until the user closes
			// it.
			Thread.sleep(Long.parseLong(args[0]) * 1000);
			applet.stop();
			ventana.dispose();
		}
	}
}
