/*
 * Holds a country's name, relative position, question vector and a flag image path derived from
 * the name.
 */
package com.renbefen.wbtrivia;

import java.util.Vector;

public class TTCountry {
	
    public String name=null;
    public String flag=null;
    public Vector QL1= new Vector();
    int totalq=0;
    public int relpos;
    
    public TTCountry(String country, int rp) {
    	name = country;   
    	relpos=rp;
    	// "Brazil" gives "flg/bra.png"; a name shorter than three characters makes substring
    	// throw.
    	flag="flg/"+ name.substring(0, 3).toLowerCase()+".png";
    	}
	
}
