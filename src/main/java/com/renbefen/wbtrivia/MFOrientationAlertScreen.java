/*
 * Full-screen canvas that draws one bundled image at the top-left corner and, once the screen
 * becomes taller than wide, makes the given display show the canvas it was built with again.
 */
package com.renbefen.wbtrivia;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Alert canvas shown in case application is forced to be used in another orientation
 */
public final class MFOrientationAlertScreen extends Canvas{

	private Image image = null;
	private Canvas canvas = null;
	private Display display = null;

	public MFOrientationAlertScreen(final Canvas returnCanvas, final Display targetDisplay) {
		try{
			this.setFullScreenMode(true);
			// If the image fails to load, the stack trace is printed and the return canvas and
			// display are left null.
			image = Image.createImage(this.getClass().getResourceAsStream("orientationError.png"));
			canvas = returnCanvas;
			display = targetDisplay;
		}
		catch (final IOException ex){
			ex.printStackTrace();
		}
	}

	public void paint(final Graphics graphics) {
		graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void sizeChanged(final int w, final int h){
		// Only a portrait size (width less than height) hands control back; landscape or square
		// sizes keep this screen current.
		if(w < h){
			display.setCurrent(canvas);
		}
	}

}
