/*
 * Holds one quiz question's text, its four option strings and the answer number.
 */
package com.renbefen.wbtrivia;

public class Question {
	
	 
	 public String text;
	 public String option1;
	 public String option2;
	 public String option3;
	 public String option4;
	 public int answer;   
}
