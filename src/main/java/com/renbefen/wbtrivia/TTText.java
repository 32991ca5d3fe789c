/*
 * Describes a positioned, sized piece of text with an RGB color and its own font, loaded per
 * instance from a bundled resource.
 */
package com.renbefen.wbtrivia;

import com.renbefen.mf.core.MFFontiFont;

import java.io.DataInputStream;
import java.io.IOException;

public class TTText {
	  
	  
	  int posx;
	  int posy;
	  int width;
	  int height;
	  int r=0;
	  int g=0;
	  int b=0;
	  String string=null;
	  MFFontiFont font=null;
	    
	  public TTText(int x, int y, int w, int h, String text, int fsize){
		  
		  posx=x;
		  posy=y;
		  width=w;
		  height=h;
		  string=text;
		  try{
			  
			   
			  // The resource name comes from fsize, so 18 loads /futura18.mofo; a failed load is
			  // rethrown unchecked.
			  font = new MFFontiFont(new DataInputStream(new Object().getClass().getResourceAsStream("/futura"+fsize+".mofo")));
	      }
	      catch (IOException ex){
	          throw new RuntimeException("cant load font");
	      }
		  
	  }
	  public void setColor(int r, int g, int b){
		  this.r=r;
		  this.g=g;
		  this.b=b;
	  }
		  
}
