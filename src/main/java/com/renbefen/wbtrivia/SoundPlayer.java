/*
 * Plays one of six bundled MP3 clips, chosen by array index, through a single MIDP Player. Each
 * SetPlay call builds a new stream and player that replace the current ones. StartPlay and
 * StopPlay then act on whichever player was built last. The constructor loads clip 5, so a player
 * exists before the first StartPlay. Load and media errors are swallowed, so a failed SetPlay can
 * leave the earlier player in place.
 */
package com.renbefen.wbtrivia;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundPlayer implements PlayerListener
{
	InputStream is = null;
	Player player = null;
	int currplay = 5;
	String[] sound = new String[7];

	 
	public SoundPlayer()
	{
		sound[0] = "/sound/correct.mp3";
		sound[1] = "/sound/wrong.mp3";
		sound[2] = "/sound/timeout.mp3";
		sound[3] = "/sound/bounce.mp3";
		sound[4] = "/sound/crowdcheersmall.mp3";
		sound[5] = "/sound/dribble.mp3";
	    SetPlay(5);
	}
	
	/**
	 * currplay is updated before loading, so it changes even when the stream or player cannot be
	 * created.
	 */
	public void SetPlay(int id)
	{
		currplay = id;
		try
		{
			is = this.getClass().getResourceAsStream(sound[id]);
			// waits until enough of the bounce sound is available
			if(id==3){while(is.available()<59392){}}
			player = Manager.createPlayer(is, "audio/mpeg");
			// Registers this object for player events, which arrive in playerUpdate.
			player.addPlayerListener(this); 
		}
		catch (IOException ex){
		}
		catch (MediaException ex){
		}
		
	}
	
	public void StartPlay()
	{
		try{
			player.start();
		}
		catch (MediaException ex){
		} 	
	}
	
	public void StopPlay()
	{
		try{
			player.stop();
		}
		catch (MediaException ex){
			ex.printStackTrace();       
		} 
	}
	
	
	public void playerUpdate(Player p, String event, Object eventData)  {
      if ((event == PlayerListener.END_OF_MEDIA) && currplay==6 ) {
    	  
      }
      else if(event == PlayerListener.CLOSED){}
   }    
}
