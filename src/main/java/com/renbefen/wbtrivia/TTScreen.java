/*
 * Names a screen and holds an x/y offset and a growable vector of its objects.
 */
package com.renbefen.wbtrivia;

import java.util.Vector;

public class TTScreen {

	public String name;
	public int x=0;
	public int y=0;
	public Vector objList;
	 
	
	 
	public TTScreen(String screenName, String background) {
		  
		objList= new Vector();
		name=screenName;
	 }
	 
}
