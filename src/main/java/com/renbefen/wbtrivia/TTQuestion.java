/*
 * Holds one question's text, its answer strings and the correct answer index.
 */
package com.renbefen.wbtrivia;

import java.util.Vector;

public class TTQuestion {
	String q;
	Vector av= new Vector();
	int wtrue=-1;
	
	public TTQuestion(String text) {
		q=text;
		wtrue=1;
	}
}
