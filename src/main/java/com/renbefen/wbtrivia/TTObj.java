/*
 * Describes one screen element: a position, visibility flag, text, slide direction and action
 * name. For every type, the text is used as a resource path and an image is loaded from it.
 */
package com.renbefen.wbtrivia;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class TTObj {
	
    public Image img=null;
	public int xpos;
	public int ypos; 
	public boolean visible=true;
	public String stext;
	public int typ=0;
	public int sdirection=0;
	public String action=null;
	 
	
	public TTObj(int x, int y, String text, String type, String actionName, int slide) {
		// The type strings map to codes 0, 1, 2 and 5; an unrecognised string keeps code 0, so it
		// still loads an image.
		if(type.equals("buttonfw")){typ=0;}
		if(type.equals("buttonbk")){typ=1;}
		if(type.equals("buttonfunc")){typ=2;}
		if(type.equals("img")){typ=5;}
		
		sdirection=slide;
		xpos = x;   
		ypos = y;
		stext = text;
		action = actionName;
		
		if(this.typ==0 || this.typ==1 || this.typ==5|| this.typ==2 ){
			try {
				this.img = Image.createImage(this.stext);
			 } catch (IOException e) {
			  throw new RuntimeException(text);
			  }
		}
		
		 }
	 
	/**
	 * Replaces the image path; a failed load throws with the path as its message after stext has
	 * already changed.
	 */
	public void reimage(String newimg){
		try {
			this.stext=newimg;
			img = Image.createImage(newimg);
		 } catch (IOException e) {
		  throw new RuntimeException(newimg);
		  }
	}
}
