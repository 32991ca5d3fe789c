/*
 * Entry point that starts background sound and shows the game screen, building it once.
 */
package com.renbefen.wbtrivia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TriviaMidlet extends MIDlet   {
	
  	
	private Splash fSplash;
	private GameStage fStage;
	public SoundPlayer mplayer = new SoundPlayer();
	public Display mydisplay = Display.getDisplay(this);

    public TriviaMidlet() {
    	
    	fSplash = new Splash();
    	 
    }
    
    public void ExitApp() {
		destroyApp(true);
	}
 
    public void startApp()  {
    	
    	  
    	mplayer.StartPlay();
    	  
    	// Only the first start shows the splash while GameStage is built; later starts reuse the
    	// stage, though StartPlay runs every time.
    	if (fStage == null) {
    		Display.getDisplay(this).setCurrent(fSplash);
    	
    		fStage = new GameStage(this,mplayer);
    	}
    	Display.getDisplay(this).setCurrent(fStage);
    	
    	 
	
      
    }

    public void pauseApp() {
 
		 
    }

    public void destroyApp(boolean unconditional) {
         
        notifyDestroyed();
    }

}
