/*
 * Talks to the quiz and statistics servers over HTTP, writing and reading a fixed sequence of UTF
 * strings and ints through data streams. Each static method opens its own connection, exchanges
 * its fields, reads the response code, and quietly closes stream and connection in finally. The
 * shared static err flag reports a non-200 reply, so callers check it after a call returns; qsnum
 * and hsnum keep the counts from the latest fetches.
 */
package com.renbefen.wbtrivia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Connect {
	    
	int k=0;
	/**
	 * Cleared on entry by getQuestions, postScore, sTrack and getHighScore and set true when their
	 * status is not 200; track never touches it.
	 */
	static boolean err=true;
	private static final String baseUrl = "http://quiz.example";
	 static int qsnum=0;

	/**
	 * Expects an int count, then for each question its text, four answer strings in order and an
	 * int index of the correct answer.
	 */
	public static TTQuestion[] getQuestions(int country) throws Exception{
		err=false;

		HttpConnection conn = null;
		DataInputStream dis = null;
	
		try { 
			conn = (HttpConnection) Connector.open(baseUrl + "/questions?country=" + country);
			 conn.setRequestMethod("GET");
			dis = conn.openDataInputStream();
			 
			
			int numberOfQuestions = dis.readInt();
			if (numberOfQuestions < 0) {
				throw new IOException("invalid question count");
			}
			qsnum=numberOfQuestions;
			
			TTQuestion questions[];
			Vector list = new Vector();
			
			for (int i = 0; i < numberOfQuestions; i++) {
			   
				 TTQuestion question = new  TTQuestion(dis.readUTF());
			    
			   question.av.addElement(dis.readUTF());
			   question.av.addElement(dis.readUTF());
			   question.av.addElement(dis.readUTF());
			   question.av.addElement(dis.readUTF());
			   
			   question.wtrue=dis.readInt();
			   list.addElement(question);
			 }
			
			questions = new TTQuestion[list.size()];
			list.copyInto(questions);
			
			// The status is checked only after the whole body is parsed, so a non-200 reply must
			// still be readable; err is then set and null returned.
			int code = conn.getResponseCode();
			
			if (code != 200) {
				err = true;
				return null;
			}

			 
			return questions;
		}
		finally {
			// Close errors are swallowed so they cannot replace the result or the exception from
			// the try block.
			try {
				if (dis != null) dis.close();
			}
			catch (Exception e) {}
			try {
				if (conn != null) conn.close(); 
			}
			catch (Exception e) {}
		}		
	}
	
	public static void postScore(String name, String email, int country, int score) throws Exception{
		err=false;
		HttpConnection conn = null;
		DataOutputStream dos = null;
		
		try {
			conn = (HttpConnection) Connector.open(baseUrl + "/score");
			conn.setRequestMethod("POST"); 

			
			dos = conn.openDataOutputStream(); 
			
			dos.writeUTF(name);
			dos.writeUTF(email);
			dos.writeInt(country);
			dos.writeInt(score);
		
			
			// Asking for the response code sends the written body; a non-200 status only sets err
			// and throws nothing.
			int code = conn.getResponseCode();
			
			switch (code) {
				case HttpConnection.HTTP_OK:
					break;
				default: 
					err = true;
					break;
			}			
		}
		finally {
			try {
				if (dos != null) dos.close();
			}
			catch (Exception e) {}
			try {
				if (conn != null) conn.close(); 
			}
			catch (Exception e) {}
		}
	}
	
	public static String sTrack() throws Exception{
		err=false;
		HttpConnection conn = null;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		
		try {
			conn = (HttpConnection) Connector.open("http://stats.example/StartTracking");
			conn.setRequestMethod("POST"); 

			
			dos = conn.openDataOutputStream(); 
				
			dos.writeUTF("WBtrivia");
			
			dos.writeInt(1);
			dos.writeInt(1);
			dos.writeUTF("Nokia");
			dos.writeUTF("Touch Screen");
			dos.writeUTF("WBtrivia"); 
			dos.writeUTF("");
			dos.writeUTF("");
			

			// The reply is one UTF session id, returned even on a non-200 status, so callers must
			// check err.
			dis = conn.openDataInputStream();    
            String sid = dis.readUTF();
            
			int code = conn.getResponseCode();
			
			switch (code) {
				case HttpConnection.HTTP_OK:
					break;
				default: 
					err = true;
					break;
			}			
			return sid;
		}		
		finally {
			try {
				if (dos != null) dos.close();
			}
			catch (Exception e) {}
			try {
				if (dis != null) dis.close();
			}
			catch (Exception e) {}
			try {
				if (conn != null) conn.close(); 
			}
			catch (Exception e) {}
		}
		
	}
	public static void track(String sid, int mode) throws Exception{
	
		HttpConnection conn = null;
		DataOutputStream dos = null;

		
		try {
			conn = (HttpConnection) Connector.open("http://stats.example/Track");
			conn.setRequestMethod("POST"); 

			
			dos = conn.openDataOutputStream(); 
			
			String event=null;
			String label=null;
			
			dos.writeUTF(sid);
			dos.writeUTF("");
			dos.writeUTF("");
			dos.writeInt(1);
			
			// Only modes 0 to 4 set event; any other mode leaves it null and writeUTF then throws
			// NullPointerException.
			if(mode==0){event= "Share_score"; label="facebook";}
			
			if(mode==1){event= "Share_score"; label="twitter";}
			if(mode==2){event= "Game_start"; label="";}
			if(mode==3){event= "Game_end"; label="";}
			if(mode==4){event= "Get_high_score"; label="";}
			
			dos.writeUTF(event); 
			dos.writeUTF(label);
			long mtime=System.currentTimeMillis();   
			dos.writeUTF(Long.toString(mtime));
	
		
			// Read to complete the request but ignored, so err keeps the value the previous call
			// left.
			int code = conn.getResponseCode();
			
			switch (code) {
				case HttpConnection.HTTP_OK:
					break;
				default: 
					break;
			}			
		}
		finally {
			try {
				if (dos != null) dos.close();
			}
			catch (Exception e) {}
			try {
				if (conn != null) conn.close(); 
			}
			catch (Exception e) {}
		}
	}
	
	
	 
	static int hsnum=0;
	public static HighScore[] getHighScore(int num) throws Exception{
		err=false;

		HttpConnection conn = null;
		DataInputStream dis = null;
	
		try { 
			conn = (HttpConnection) Connector.open(baseUrl + "/highscores?num=" + num);
			 conn.setRequestMethod("GET");
			dis = conn.openDataInputStream();
			 
			
			int numberOfScores = dis.readInt();
			if (numberOfScores < 0) {
				throw new IOException("invalid high score count");
			}
			hsnum=numberOfScores;
			
			HighScore scores[];
			Vector list = new Vector();
			
			// Caps entries read at num: with 20 scores sent and num 10, ten are read and the rest
			// is dropped on close; a negative num yields an empty array.
			if(num<hsnum){hsnum=num;}
			for (int i = 0; i<hsnum; i++) {
			   
				HighScore entry = new  HighScore();
			    
			   entry.name=dis.readUTF();
			    
			   entry.score=dis.readInt();
			   
			   list.addElement(entry);
			 }
			
			scores = new HighScore[list.size()];
			list.copyInto(scores);
			
			int code = conn.getResponseCode();
			
			if (code != 200) {
				err = true;
				return null;
			}

			 
			return scores;
		}
		finally {
			try {
				if (dis != null) dis.close();
			}
			catch (Exception e) {}
			try {
				if (conn != null) conn.close(); 
			}
			catch (Exception e) {}
		}		
	}
	
	
}
