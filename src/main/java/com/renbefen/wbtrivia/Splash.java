/*
 * Full-screen splash canvas that paints SPLASH.png at the top-left corner; if the image cannot be
 * loaded, the constructor throws a RuntimeException instead of showing a blank screen.
 */
package com.renbefen.wbtrivia;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Splash extends Canvas {
	Image image;
	 
	public Splash() {
		try {
             
			image =Image.createImage("SPLASH.png");
            setFullScreenMode(true);
            
        } catch (IOException ex) {
            throw new RuntimeException("cant initialize program. exit.");
        }
     }
	
	public void paint(Graphics graphics) {
	graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
	 
    }
	 
	 
   
}
