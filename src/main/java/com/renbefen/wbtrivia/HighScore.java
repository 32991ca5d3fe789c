/*
 * Holds one high-score entry: a name defaulting to "-" and a score starting at zero.
 */
package com.renbefen.wbtrivia;

public class HighScore {
	 
	 public String name="-";
	 public int score=0;
	 
	      
}
