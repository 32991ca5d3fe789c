/*
 * Runs a full-screen basketball trivia game on a MIDP canvas. The constructor builds every screen
 * as a named list of image and text objects in the stage vector, and a background thread calls
 * insidecheck and repaint in a loop. Taps go through pointerPressed, which either edits a text
 * field through an on-screen keypad or acts on the tapped object's action. A screen change is
 * requested by setting switchActive, prepared by screeninit, and then slid into view by draw over
 * several frames. Timer tasks of the nested Ttask class drive the per-second countdown, the pause
 * after each answer, the keypad cursor and character cycling, and the server calls. Many flag and
 * text objects are shared between screens, so updating one instance changes every screen that
 * holds it.
 */
package com.renbefen.wbtrivia;

import com.renbefen.mf.core.MFGraphics;
import com.renbefen.mf.text.MFMultiTextLayout;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Main Stage class.
 */
public class GameStage extends Canvas implements Runnable{ 

        //Sound player controller class.
        SoundPlayer mplayer;
        
	//Configurable data integers.
	int qtdef = 36;
	/**
	 * Used both as the number of questions per match and as the number of opponents: it sizes
	 * oppId, currq and the fixture rows, and nextqt ends a match once currqIter reaches it.
	 */
	int maxquestion = 6;
	/**
	 * Pixels each screen moves per drawn frame during a slide; with a 360 pixel viewport the
	 * incoming screen is drawn at 240, 120 and then 0, where the slide ends.
	 */
	int animspeed = 120;
	/**
	 * Width of the offscreen buffer and the start offset of a screen sliding in; the height below
	 * sizes the same buffer.
	 */
	int vportwidth = 360;
	int vportheight = 640;

	//Controller integers. 
	String switchActive = null;
	/**
	 * switchActive holds the name of a requested screen until draw picks it up; animscreenActive
	 * is then true until the incoming screen reaches x = 0.
	 */
	boolean animscreenActive = false;
	/**
	 * True slides the current screen left and brings the new one from the right; false does the
	 * reverse. Set from the tapped object's typ or from screenswitch's slide argument.
	 */
	boolean animscreenDirection = true;
	/**
	 * Taps are ignored while false: during slides and during the pause after an answer.
	 */
	boolean clickActive = true;
	/**
	 * Index into stage of the screen being shown.
	 */
	int currscreen = 0;
	/**
	 * Index into stage of the incoming screen during a slide, or -1 when there is none.
	 */
	int animtid = -1;

	/**
	 * Index into countries of the player's team; the first country is the default.
	 */
	int myCountry = 0;
	/**
	 * The country the fixture was last built for; -1 forces the first build. When it equals
	 * myCountry, fixtureload skips opponent generation and the question download.
	 */
	int myCountry_check = -1;
	/**
	 * 0 for the back-to-menu prompt, 1 for the exit prompt; read by unprompt.
	 */
	int promptmode = -1;

	/**
	 * Points for the current match only; screeninit zeroes both on "nextmatch".
	 */
	int myscore = 0;
	int oppscore = 0;
	/**
	 * Sum of myscore over all matches since the main menu; this is what gets posted to the server
	 * and shared.
	 */
	int totalscore = 0;
	/**
	 * Index into oppId of the current opponent, 0 to 5.
	 */
	int currOp = 0;
	/**
	 * Index into the opponent's QL1 list of the question on screen.
	 */
	int currQuestion = 0;
	/**
	 * How many questions of this match have been shown; it selects the next entry of currq.
	 */
	int currqIter = 0;

	//Opponent ids.
	int[] oppId = new int[maxquestion];

	//Data classes
	TTText[] tfield = new TTText[2];
	/**
	 * Full text of the name (0) and email (1) fields; tfield displays at most the last 14
	 * characters of each.
	 */
	String[] tftext = new String[2];
	/**
	 * Filled by Ttask kind 6 and always padded to 20 entries, shown as four pages of five.
	 */
	HighScore[] highscores = new HighScore[20];
	/**
	 * High score page shown, 1 to 4.
	 */
	int currscorepage = 1;
	/**
	 * The "n/4" page label on the high score screen.
	 */
	TTText cspage = null;
	boolean currscorebox = true;
	/**
	 * Tracking session from conn.sTrack; stays null if that call fails, and is passed to every
	 * conn.track call.
	 */
	String sessionId = null;
	/**
	 * Which field the keypad edits: 0 name, 1 email.
	 */
	int tfInd = 0;
	/**
	 * True while the on-screen keypad is shown; pointerPressed then handles only keypad taps.
	 */
	boolean tfOn = false;

	//Main timers.
	private Timer timer = new Timer(); //General timer for main events.
	private Timer mtimer = new Timer(); //Main timer for 1 sec. tick.
	private Timer kptimer = new Timer(); //Keypad cursor blink timer.
	private Timer ctimer = new Timer(); //Character switch timer (for keypad double click control) .
	private Timer ptimer = new Timer(); //Timer for processing some actions to avoid canvas load problems.
	private Timer balltimer = new Timer(); //Timer for ball stuff.

	//Timer tasks.
	//a timer task for General timer
	private Ttask mtask;
	private Ttask p1task;
	private Ttask p2task;
	private Ttask p3task;
	private Ttask balltask;
	//a timer task for 1 sec precision timer
	private Ttask ktask;
	//a timer task for keypad cursor blink timer
	private Ttask kptask;
	//a timer task for charset Selection timer
	private Ttask ctask;

	/**
	 * Enables the countdown: Ttask kind 2 ticks only while it is true. draw sets it when a
	 * question screen finishes sliding in; an answer, a confirmed prompt, a timeout or the end of
	 * a match clears it, so the clock stops between questions.
	 */
	boolean tw = false;
	
	//Initial condition
	int questionTimer = 0;
	/**
	 * t1 and t2 are the tens and units of questionTimer, i.e. which digit1 and digit2 images are
	 * visible; the first "nextmatch" hides digits at these start values before showing the real
	 * ones.
	 */
	int t1 = 2;
	int t2 = 4;
        

	/**
	 * Seeded from the clock; picks opponents and question indices.
	 */
	Random random = new Random(System.currentTimeMillis());
	/**
	 * Needed for platformRequest, notifyDestroyed and for getting the Display.
	 */
	MIDlet midlet; //Main application midlet.
	
	//Images
	Image imglogo = null;
	/**
	 * Drawn first in each frame while wpmode is true.
	 */
	Image background;
        
        //Vertical offset of the bar lists.
        int yy = 245;
        
        /**
         * When false the wallpaper is not drawn; the ball screen clears it and Ttask kind 8 sets
         * it again.
         */
        boolean wpmode = true;

	/**
	 * Creates the timer tasks, loads the wallpaper, fills the country list, builds the keypad and
	 * every screen into stage, starts a tracking session, schedules the 1 second tick and finally
	 * starts the game loop thread. The order in which screens are added is their index in stage;
	 * "mainmenu" is added first, so it is currscreen 0 and is also what getscreen returns for an
	 * unknown name.
	 */
	public GameStage(MIDlet midlet, SoundPlayer soundPlayer) { //Constructor, create canvas.
		//Timer tasks for main handler.
		try{
		// Sound player used for answer sounds and the end-of-match music.
		mplayer = soundPlayer;
		// Each Ttask's kind selects one job in Ttask.run; apart from ktask these are created again
		// before each scheduling, since a TimerTask can be scheduled only once.
		mtask = new Ttask(this,1);
		ktask = new Ttask(this,2);
		kptask = new Ttask(this,3);
		ctask = new Ttask(this,4);
		p1task = new Ttask(this,5);
		p2task = new Ttask(this,6);
		p3task = new Ttask(this,7);
		balltask = new Ttask (this,8);
		
		//Assign midlet for platformRequest functions.
		this.midlet = midlet;

		//Load background wallpaper.
		background = Image.createImage("wallpaper.png");
		} catch(IOException e) {
		// The canvas cannot be built without the wallpaper, so the failure is rethrown unchecked.
		throw new RuntimeException("cant create wallpaper");
		}

		//Alert screen shown in landscape orientation.
		orientationAlertScreen = new MFOrientationAlertScreen(this, Display.getDisplay(midlet));
                
		//Add countries.
		countries.addElement(new TTCountry("Turkey",0));
		// The number after each name is relpos, subtracted from a base x to place that name's
		// text; e.g. on the country screen Angola's label goes to 150 - 4 = 146.
		countries.addElement(new TTCountry("Angola",4));
		countries.addElement(new TTCountry("Argentina",18));
		countries.addElement(new TTCountry("Australia",12));
		countries.addElement(new TTCountry("Brazil",-4));
		countries.addElement(new TTCountry("Canada",9));
		countries.addElement(new TTCountry("China",-4));
		countries.addElement(new TTCountry("Cote d'Ivoire",33));
		countries.addElement(new TTCountry("Croatia",5));
		countries.addElement(new TTCountry("France",-2));
		countries.addElement(new TTCountry("Germany",15));
		countries.addElement(new TTCountry("Greece",4));
		countries.addElement(new TTCountry("Iran",-14));
		countries.addElement(new TTCountry("Jordan",0));
		countries.addElement(new TTCountry("Lebanon",9));
		countries.addElement(new TTCountry("Lithuania",15));
		countries.addElement(new TTCountry("New Zealand",39));
		countries.addElement(new TTCountry("Puerto Rico",24));
		countries.addElement(new TTCountry("Russia",0));
		countries.addElement(new TTCountry("Serbia",0));
		countries.addElement(new TTCountry("Slovenia",11));
		countries.addElement(new TTCountry("Spain",-3));
		countries.addElement(new TTCountry("Tunisia",6));
		countries.addElement(new TTCountry("USA",-8));
		
		
		//Add keypad buttons to screen global keypad.
		int kpadVert = 360;
		// Builds a 3-column, 4-row keypad: each third button starts a new row 56 pixels lower at x
		// = 4 and the others move 118 right, giving rows at y 416, 472, 528 and 584 and columns at
		// x 4, 122 and 240.
		int kpadHorz = 4;
		for(int i=0;i<12;i++) {
			if(i%3 == 0) {
				kpadVert += 56;
				kpadHorz = 4;
			} else {
				kpadHorz += 118;
			}
			// Button i gets action "keypad" + (i+1); pointerPressed reads the number after that
			// 6-letter prefix, so keys 1 to 9 type characters, 10 toggles case, 11 types a space
			// and 12 deletes.
			keypad[i] = new TTObj(kpadHorz,kpadVert,"keypad/buyuk/"+Integer.toString(i+1)+".png",
				"buttonfunc","keypad"+Integer.toString(i+1),-1);
		}

		//Add screens to the stage.
                
                TTScreen temp = null;
		
		//Main menu
		
		temp = new TTScreen("mainmenu","wallpaper.png");
		// Objects are drawn in list order, so later objects lie on top, and pointerPressed tests
		// them from the end.
		Vector tempv = temp.objList;
		tempv.addElement(new TTObj(0,0,"logo.png","img","null",-1));
		// Here the action names a target screen; a "buttonfunc" action such as "gethscore" below
		// is instead a command that pointerPressed runs.
		tempv.addElement(new TTObj(38,230,"01_startButon.png","buttonfw","countryselection",0));
		tempv.addElement(new TTObj(38,300,"02_howtoButon.png","buttonfw","howtoplay",0));
		tempv.addElement(new TTObj(38,370,"03_scorersButon.png","buttonfunc","gethscore",0));
		tempv.addElement(new TTObj(38,440,"04_infoButon.png","buttonfw","fiba",0));
		
		tempv.addElement(new TTObj(180,596,"altTab/exitButton.png","buttonfunc","exitprompt",-1));
		tempv.addElement(new TTObj(0,596,"altTab/bosButton.png","buttonfunc","logo",-1));
		
		stage.addElement(temp);		
		
		//country select
		temp = new TTScreen("countryselection","wallpaper.png");
		tempv = temp.objList;
		tempv.addElement(new TTText(46,290,290,30,"Select Your Country", 32));
		tempv.addElement(new TTObj(20,330,"countSolButon.png","buttonfunc","countrySelLeft",0));
		tempv.addElement(new TTObj(180,330,"countSagButon.png","buttonfunc","countrySelRight",0));
		tempv.addElement(new TTObj(40,408,"countAltButon.png","img","logo",0));
		// The flag is itself a "fixtureload" button, like the next button below; the left and
		// right commands in pointerPressed update this flag and the name text.
		cSelCountryFlag = new TTObj(140,380,((TTCountry)countries.elementAt(0)).flag,"buttonfunc","fixtureload",0);
		tempv.addElement(cSelCountryFlag);
		cSelCountryText = new TTText(150 - ((TTCountry)countries.elementAt(0)).relpos,440,290,30,((TTCountry)countries.elementAt(0)).name, 21);
		tempv.addElement(cSelCountryText);
		tempv.addElement(new TTObj(0,596,"altTab/backButton.png","buttonbk","mainmenu",-1));
		tempv.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfunc","fixtureload",-1));
		tempv.addElement(new TTObj(0,0,"logo.png","img","logo",1));
		
		stage.addElement(temp);		
		
		//fixture
		temp = new TTScreen("fixture","wallpaper.png");
		tempv = temp.objList;
		// topMCflag and topMCtext show the player's team on many screens; screeninit updates them
		// once on "fixture" and every screen holding them follows.
		topMCflag = new TTObj(243,120,((TTCountry)countries.elementAt(0)).flag,"img","null",0); //NOTE that first country will always be default country
		tempv.addElement(topMCflag);
		topMCtext = new TTText(160-2*((TTCountry)countries.elementAt(0)).relpos,127,270,30,((TTCountry)countries.elementAt(0)).name, 30);
		tempv.addElement(topMCtext);
		tempv.addElement(new TTText(98,208,290,30,"Your Opponents Are", 25));
                
		// One bar per opponent, 58 pixels apart from yy = 245, so six bars run from y 245 to 535;
		// screeninit later sets their flags and names to the countries in oppId.
		for(int i=0;i<maxquestion;i++) {
                        tempv.addElement(new TTObj(0,yy+(i*58),"barBack.png","img","null",0));
			fixtrFlag[i] = new TTObj(20,yy+5+(i*58),((TTCountry)countries.elementAt(i)).flag,"img","null",0); //NOTE that these elements will be updated when screen is activated
			fixtrText[i] = new TTText(250 - 2*((TTCountry)countries.elementAt(i)).relpos,yy+16+(i*58),250,30, ((TTCountry)countries.elementAt(i)).name, 25);
			tempv.addElement(fixtrFlag[i]);
			tempv.addElement(fixtrText[i]);
		}
		// Back goes through the "mainprompt" confirmation instead of switching directly, since it
		// abandons the game.
		tempv.addElement(new TTObj(0,596,"altTab/backButton.png","buttonfunc","mainprompt",-1));
		tempv.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfw","nextmatch",-1));
		tempv.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","logo",2));
		tempv.addElement(new TTObj(165,40,"logoYaziMinik.png","img","logo",2));
		
		stage.addElement(temp);		
		
		//next match
		temp = new TTScreen("nextmatch","wallpaper.png");
		tempv = temp.objList;
		
		// The same player flag and name objects as on the fixture screen.
		tempv.addElement(topMCflag);
		tempv.addElement(topMCtext);
		
		tempv.addElement(new TTText(65,243,290,30,"Next Opponent", 32));
		nextOPflag = new TTObj(140,305,((TTCountry)countries.elementAt(0)).flag,"img","flagimg",0);
		tempv.addElement(nextOPflag);
		nextOPtext = new TTText(150 - ((TTCountry)countries.elementAt(0)).relpos,368,310,30,((TTCountry)countries.elementAt(0)).name, 21);
		tempv.addElement(nextOPtext);
		tempv.addElement(new TTText(94,430,410,30,"Your Total Score", 25));
		// Overwritten by screeninit on "nextmatch" with the padded total score.
		totalScoreText = new TTText(145,473,410,30,"234", 32);
		tempv.addElement(totalScoreText);
		
		tempv.addElement(new TTObj(0,596,"altTab/backButton.png","buttonbk","fixture",-1));
		// Next leads to the ball screen, whose timer then brings up the first question.
		tempv.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfw","ball",-1));
		tempv.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","logo",1));
		tempv.addElement(new TTObj(165,40,"logoYaziMinik.png","img","logo",1));
		stage.addElement(temp);		
		
		//you won
		temp = new TTScreen("youwon","wallpaper.png");
		tempv = temp.objList;
		tempv.addElement(topMCflag);
		tempv.addElement(topMCtext);
		
		tempv.addElement(new TTText(76,243,290,30,"Congratulations", 32));
		tempv.addElement(new TTText(78,280,290,30,"You won the match!", 25));
		
		// These flag, name and score objects are shared with the "youlost" screen; screeninit sets
		// the flags and names on "nextmatch" and the scores on "youwon" or "youlost".
		matchOPflag2 = new TTObj(220,345,((TTCountry)countries.elementAt(0)).flag,"img","flagimg",0);
		tempv.addElement(matchOPflag2);
		matchOPtext2 = new TTText(230-((TTCountry)countries.elementAt(0)).relpos,408,310,30, ((TTCountry)countries.elementAt(0)).name, 21);
		tempv.addElement(matchOPtext2);
		
		matchMYflag2 = new TTObj(70,345,((TTCountry)countries.elementAt(0)).flag,"img","flagimg",0);
		tempv.addElement(matchMYflag2);
		matchMYtext2 = new TTText(80-((TTCountry)countries.elementAt(0)).relpos,408,310,30, ((TTCountry)countries.elementAt(0)).name, 21);
		tempv.addElement(matchMYtext2);
		
		myScoreText = new TTText(75,473,410,30,"234", 32);
		tempv.addElement(myScoreText);
		oppScoreText = new TTText(225,473,410,30,"234", 32);
		tempv.addElement(oppScoreText);
		
		tempv.addElement(new TTObj(0,596,"altTab/bosButton.png","img","null",-1));
		// nextqt rewrites this button's action to "congrats" after the last opponent, and
		// screeninit on "congrats" restores "nextmatch".
		tempv.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfw","nextmatch",-1));
		tempv.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","logo",-1));
		tempv.addElement(new TTObj(165,40,"logoYaziMinik.png","img","logo",-1));
		
		stage.addElement(temp);		
		
		//you lost
		temp = new TTScreen("youlost","wallpaper.png");
		tempv = temp.objList;
		
		tempv.addElement(topMCflag);
		tempv.addElement(topMCtext);
		
		tempv.addElement(new TTText(96,243,290,30,"Game Over!", 32));
		tempv.addElement(new TTText(85,280,290,30,"You lost the match!", 25));
		
		tempv.addElement(matchOPflag2);
		tempv.addElement(matchOPtext2);
		
		tempv.addElement(matchMYflag2);
		tempv.addElement(matchMYtext2);
		
		tempv.addElement(myScoreText);
		tempv.addElement(oppScoreText);
		
		tempv.addElement(new TTObj(0,596,"altTab/bosButton.png","img","null",-1));
		// A lost match ends the run and leads to saving the score.
		tempv.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfw","getinfo",-1));
		tempv.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","logo",-1));
		tempv.addElement(new TTObj(165,40,"logoYaziMinik.png","img","logo",-1));
		
		stage.addElement(temp);		
		
		//question 1
		temp = new TTScreen("question","wallpaper.png");
		tempv = temp.objList;
		//The two flags at the top
		matchMYflag = new TTObj(55,125,((TTCountry)countries.elementAt(0)).flag,"img","flagimg",0);
		tempv.addElement(matchMYflag);
		matchMYtext = new TTText(76-2*((TTCountry)countries.elementAt(0)).relpos,175,310,30, ((TTCountry)countries.elementAt(0)).name, 16);
		tempv.addElement(matchMYtext);
		
		matchOPflag = new TTObj(240,125,((TTCountry)countries.elementAt(0)).flag,"img","flagimg",0);
		tempv.addElement(matchOPflag);
		matchOPtext = new TTText(240,175,310,30, ((TTCountry)countries.elementAt(0)).name, 16);
		tempv.addElement(matchOPtext);
		
		//hoop line
		tempv.addElement(new TTObj(30,200,"potaCizgi.png","img","null",0));
		
		//board and digits
		tempv.addElement(new TTObj(145,138,"digits/board.png","img","null",0));
		// Ten images per digit position stacked at the same spot; only those at indices t1 and t2
		// are visible, so questionTimer reads as two digits.
		for(int i=0;i<10;i++) {
			digit1[i] = new TTObj(156,149,"digits/"+Integer.toString(i)+".png","img","null",0);
			digit2[i] = new TTObj(189,149,"digits/"+Integer.toString(i)+".png","img","null",0);
			tempv.addElement(digit1[i]);
			tempv.addElement(digit2[i]);
			digit1[i].visible = false;
			digit2[i].visible = false;
		}
		
		//Answers
		tempv.addElement(new TTObj(0,338,"answerBack.png","buttonfunc","answer_a",0));
		tempv.addElement(new TTObj(0,402,"answerBack.png","buttonfunc","answer_b",0));
		tempv.addElement(new TTObj(0,466,"answerBack.png","buttonfunc","answer_c",0));
		tempv.addElement(new TTObj(0,530,"answerBack.png","buttonfunc","answer_d",0));
		
		// These strings are overwritten by screeninit before a question screen is shown.
		questionText = new TTText(45,210,295,110,"Lorem ipsum dolor sit amet, consectetuer adipiscing elit, sed diam nonummy nibh euismod tincidunt ut laoreet dolore magna aliquam erat volutpat.",21);
		temp.objList.addElement(questionText);
		answer1text = new TTText(31,350,280,50,"a) Amet sed diam nonummy", 18 );
		temp.objList.addElement(answer1text);
		answer2text = new TTText(31,414,280,50,"b) Sit amet dolor ", 18);
		temp.objList.addElement(answer2text);
		answer3text = new TTText(31,478,280,50,"c) Lorem ipsum dolor sit amet, consectetuer adipiscing elit", 18);
		temp.objList.addElement(answer3text);
		answer4text = new TTText(31,542,280,50,"d) Dolor sit amet, consectetuer adipiscing elit", 18);
		temp.objList.addElement(answer4text);
		// Right or wrong marks, one per answer row 64 pixels apart, hidden until answered() shows
		// them.
		for(int i=0;i<4;i++) {
			ans[i] = new TTObj(312,360+i*64,"wrong.png","img","null",0);
			ans[i].visible = false;
			temp.objList.addElement(ans[i]);
		}
		//other
		temp.objList.addElement(new TTObj(0,596,"altTab/backButton.png","buttonfunc","mainprompt",-1));
		temp.objList.addElement(new TTObj(180,596,"altTab/exitButton.png","buttonfunc","exitprompt",-1));
		temp.objList.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","null",-1));
		temp.objList.addElement(new TTObj(165,40,"logoYaziMinik.png","img","null",-1));
		stage.addElement(temp);
		
		//question 2
		temp = new TTScreen("question2","wallpaper.png");
		// A second question screen with the same objects: nextqt alternates between the two, so
		// each new question slides in as a different screen from the one being left.
		tempv = temp.objList;
		//The two flags at the top
		tempv.addElement(matchMYflag);
		tempv.addElement(matchMYtext);
		tempv.addElement(matchOPflag);
		tempv.addElement(matchOPtext);
		//hoop line
		tempv.addElement(new TTObj(30,200,"potaCizgi.png","img","null",0));
		//board and digits
		tempv.addElement(new TTObj(145,138,"digits/board.png","img","null",0));
		// The same digit objects, so every tick shows on both question screens.
		for(int i=0;i<10;i++) {
			tempv.addElement(digit1[i]);
			tempv.addElement(digit2[i]);
		}
		//Answers
		tempv.addElement(new TTObj(0,338,"answerBack.png","buttonfunc","answer_a",0));
		tempv.addElement(new TTObj(0,402,"answerBack.png","buttonfunc","answer_b",0));
		tempv.addElement(new TTObj(0,466,"answerBack.png","buttonfunc","answer_c",0));
		tempv.addElement(new TTObj(0,530,"answerBack.png","buttonfunc","answer_d",0));
		
		tempv.addElement(questionText);
		tempv.addElement(answer1text);
		tempv.addElement(answer2text);
		tempv.addElement(answer3text);
		tempv.addElement(answer4text);
		for(int i=0;i<4;i++) {
			tempv.addElement(ans[i]);
		}
		//other
		tempv.addElement(new TTObj(0,596,"altTab/backButton.png","buttonfunc","mainprompt",-1));
		tempv.addElement(new TTObj(180,596,"altTab/exitButton.png","buttonfunc","exitprompt",-1));
		tempv.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","null",-1));
		tempv.addElement(new TTObj(165,40,"logoYaziMinik.png","img","null",-1));
		stage.addElement(temp);
		
		//Timeout
		temp = new TTScreen("timeout","wallpaper.png");
		
		temp.objList.addElement(topMCflag);
		temp.objList.addElement(topMCtext);
		
		temp.objList.addElement(new TTText(96,243,290,30,"Game Over!", 32));
		temp.objList.addElement(new TTText(114,280,290,30,"Out of time!", 25));
		temp.objList.addElement(new TTText(90,420,220,120,"  you couldn`t finish the match",30));
		
		// A fixed board reading 00; these digits are not linked to the countdown.
		temp.objList.addElement(new TTObj(137,330,"digits/board.png","img","null",0));
		temp.objList.addElement(new TTObj(148,341,"digits/0.png","img","null",0));
		temp.objList.addElement(new TTObj(181,341,"digits/0.png","img","null",0));
		
		temp.objList.addElement(new TTObj(0,596,"altTab/backButton.png","buttonfunc","mainprompt",-1));
		temp.objList.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfw","getinfo",-1));
		temp.objList.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","null",-1));
		temp.objList.addElement(new TTObj(165,40,"logoYaziMinik.png","img","null",-1));
		
		stage.addElement(temp);
		
		//Congrats
		temp = new TTScreen("congrats","wallpaper.png");
		
		temp.objList.addElement(topMCflag);
		temp.objList.addElement(topMCtext);
		
		temp.objList.addElement(new TTText(71,243,290,30,"Congratulations!", 32));
		temp.objList.addElement(new TTText(54,290,300,30,"You Are The Champion!", 25));
		temp.objList.addElement(new TTText(73,495,220,120,"you beat all your    opponents!",30));
		
		temp.objList.addElement(new TTObj(120,345,"kupa.png","img","null",0));
		
		temp.objList.addElement(new TTObj(0,596,"altTab/bosButton.png","img","null",-1));
		temp.objList.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfw","getinfo",-1));
		temp.objList.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","null",-1));
		temp.objList.addElement(new TTObj(165,40,"logoYaziMinik.png","img","null",-1));
		
		stage.addElement(temp);
		
		//get info
		temp = new TTScreen("getinfo","wallpaper.png");
		
		temp.objList.addElement(topMCflag);
		temp.objList.addElement(topMCtext);
		
		temp.objList.addElement(new TTText(40,213,290,30,"Save your score:", 32));
		temp.objList.addElement(new TTText(40,275,290,30,"Name:",25));
		temp.objList.addElement(new TTText(40,325,220,120,"Email:",25));
		// Tapping a text box opens or closes the keypad for that field through the getname and
		// getemail commands.
		temp.objList.addElement(new TTObj(130,270,"textbox.png","buttonfunc","getname",0));
		temp.objList.addElement(new TTObj(130,320,"textbox.png","buttonfunc","getemail",0));
		//text fields
		tfield[0] = new TTText(136,277,192,35,"",21); 
		// Displayed field texts; tftext holds the full strings they show.
		tfield[1] = new TTText(136,327,192,35,"",21);
		tftext[0] = "";
		tftext[1] = "";
		temp.objList.addElement(tfield[0]);
		temp.objList.addElement(tfield[1]);
		//other
		temp.objList.addElement(new TTText(40,400,290,130,"This will save your score , so you will be listed in the 'top scorers list'. Click on 'skip' button to skip this step.",21));
		
		// Skip goes straight to the share screen without posting the score.
		temp.objList.addElement(new TTObj(0,596,"altTab/skipButton.png","buttonfw","share",-1));
		temp.objList.addElement(new TTObj(180,596,"altTab/bosButton.png","img","share",-1));
		// Next ("savescore") starts hidden on top of the blank button; insidecheck shows it only
		// when a name is typed and the email has had both '@' and '.' committed.
		giNextb = new TTObj(180,596,"altTab/nextButton.png","buttonfunc","savescore",-1);
		giNextb.visible = false;
		temp.objList.addElement(giNextb);
		temp.objList.addElement(new TTObj(0,0,"logoResimAltMinik.png","img","null",-1));
		temp.objList.addElement(new TTObj(165,40,"logoYaziMinik.png","img","null",-1));
		
		stage.addElement(temp);
		
		//share
		temp = new TTScreen("share","wallpaper.png");
		tempv = temp.objList;
		tempv.addElement(new TTObj(0,0,"logo.png","img","null",-1));
		// Each of these sends a tracking event and opens an external page carrying the total
		// score.
		tempv.addElement(new TTObj(38,330,"butonFace.png","buttonfunc","shareface",0));
		tempv.addElement(new TTObj(38,400,"butonTwit.png","buttonfunc","sharetwit",0));
		
		// Play again returns to the main menu, where screeninit resets the scores.
		tempv.addElement(new TTObj(38,260,"butonAgain.png","buttonfw","mainmenu",0));
		tempv.addElement(new TTObj(180,596,"altTab/exitButton.png","buttonfunc","exitprompt",-1));
		tempv.addElement(new TTObj(0,596,"altTab/backButton.png","buttonfunc","mainprompt",-1));
		
		stage.addElement(temp);		
		
		//how to play
		temp = new TTScreen("howtoplay","wallpaper.png");
		tempv = temp.objList;
		
		tempv.addElement(new TTText(40,218,290,30,"How to Play ?", 32));
		tempv.addElement(new TTText(40,268,290,30,"Choose your team.",21));
		tempv.addElement(new TTText(40,310,300,80,"Each match you have to answer 6 questions about your team and your opponent.",21));
		tempv.addElement(new TTText(40,400,300,122,"Correct answers and remaining time increase your score while wrong answers and elapsed time increase your opponents' score",21));
		tempv.addElement(new TTText(40,528,300,80,"You have to beat all your opponents to win the game!",21));
		temp.objList.addElement(new TTObj(0,596,"altTab/backButton.png","buttonbk","mainmenu",-1));
		temp.objList.addElement(new TTObj(180,596,"altTab/bosButton.png","img","null",-1));
		
		
		temp.objList.addElement(new TTObj(0,0,"logo.png","img","null",-1));
		
		stage.addElement(temp);
		
		//topscorersload
		temp = new TTScreen("topscorersload","wallpaper.png");
		tempv = temp.objList;
		
		tempv.addElement(new TTText(40,238,290,30,"High Scorers", 32));
		// Page label; screeninit and the prev and next commands rewrite it.
		cspage = new TTText(298,248,90,30,"1/4",21);
		tempv.addElement(cspage);
		
		//10 scores
		for(int i=0;i<9;i+=2) {
                        // i steps 0, 2, 4, 6, 8, so each of the five rows gets a name text at
                        // hscore[i] and a score text at hscore[i+1]; row r's bar sits at y 303 +
                        // 58r.
                        tempv.addElement(new TTObj(0,yy+58+(i/2*58),"barBack.png","img","null",0));
			hscore[i] = new TTText(40,yy+74+(i/2*58),270,21,"Jane Doe",21);
			hscore[i+1] = new TTText(283,yy+74+(i/2*58),250,30,"1267",21);
			tempv.addElement(hscore[i]);
			tempv.addElement(hscore[i+1]);
		}
		// Back on page 1 and next on page 4 both leave to the main menu; otherwise they page
		// through highscores.
		tempv.addElement(new TTObj(0,596,"altTab/backButton.png","buttonfunc","prevscorers",-1));
		tempv.addElement(new TTObj(180,596,"altTab/nextButton.png","buttonfunc","nextscorers",-1));
		temp.objList.addElement(new TTObj(0,0,"logo.png","img","null",-1));
		
		
		stage.addElement(temp);		
		
		//fiba
		temp = new TTScreen("fiba","wallpaper.png");
		tempv = temp.objList;
		
		tempv.addElement(new TTText(40,218,290,30,"About", 30));
		tempv.addElement(new TTText(40,268,290,100,"World Basketball Trivia 2010 is designed and developed by",21));
		tempv.addElement(new TTObj(40,363,"PO.png","img","null",0));
		tempv.addElement(new TTText(40,430,300,80,"http://www.studio.example/",21));
		tempv.addElement(new TTText(40,480,300,80,"All rights reserved. 2010",21));
		temp.objList.addElement(new TTObj(0,596,"altTab/backButton.png","buttonbk","mainmenu",-1));
		temp.objList.addElement(new TTObj(180,596,"altTab/bosButton.png","img","null",-1));
		
		
		temp.objList.addElement(new TTObj(0,0,"logo.png","img","null",-1));
		
		stage.addElement(temp);
		
		//ball
		temp = new TTScreen("ball","wallpaper.png");
		tempv = temp.objList;
		
		// Full backdrop for this screen; wpmode is cleared here so the wallpaper is not drawn
		// under it.
		tempv.addElement(new TTObj(0,0,"blackback.png","img","null",0));
		// insidecheck moves ball.ypos on each loop pass while this screen is current.
		ball = new TTObj(150,51,"ball.png","img","null",0);
		tempv.addElement(ball);
		
		stage.addElement(temp);	
		

		//Init connection
		try {
		// Tracking failures are ignored; sessionId then stays null.
		sessionId = conn.sTrack();
		} catch(Exception e){};

		//Init 1 sec timer
		mtimer.schedule(ktask,1000,1000);

                setFullScreenMode(true);
		// The game loop thread runs run() below; the 1 second tick is already scheduled but counts
		// down only while tw is set.
		new Thread(this).start();
	}
        
        /**
         * Game loop: per-frame logic, a repaint request, then a pause of about 5 ms; wait needs
         * the object's monitor, hence the synchronized block. The ball animation's pace follows
         * this loop's rate.
         */
        public void run(){
            while(true){
                insidecheck();
                repaint();
                try{
                synchronized (this) {
			wait(5);
		}
                } catch(Exception e) {
                // An interruption ends the loop by throwing, which ends this thread.
                throw new RuntimeException("game loop interrupted");
                }
            }
        }
        
        /**
         * Speed added to the ball each step; ballspeed is its current vertical speed in pixels per
         * step.
         */
        int ballivme = 10;
        int ballspeed = 0;
        
        //Logical inside checks
	public void insidecheck() {
                //Show next button only when name and a valid-looking email are entered.
                if(giNextb.visible != true && atUsed && dotUsed && tftext[0].length() > 0) {
                    // atUsed and dotUsed are set by the keypad handler when '@' and '.' are
                    // committed in the email field, and cleared when deleted.
                    giNextb.visible = true;
                } else if(giNextb.visible == true && !(atUsed && dotUsed && tftext[0].length() > 0)) {
                    giNextb.visible = false;
                }

                //For ball animation.
                if(((TTScreen)stage.elementAt(currscreen)).name.equals("ball")) {
                        // A bounce under constant acceleration: from ypos 51 the ball moves to 61,
                        // 81, 111, ... 411, 501; at 501 the speed 90 is flipped and 10 is added,
                        // so it rises to 421, 351, 291 and peaks at 141, lower than the 51 it
                        // started from.
                        if(ball.ypos > 51 && ball.ypos < 500) {
                                ballspeed += ballivme;
                                ball.ypos += ballspeed;
                        } else if(ball.ypos <= 51) {
                                // At or above the top the speed restarts from zero so the ball
                                // falls again.
                                ballspeed = 0;
                                ballspeed += ballivme;
                                ball.ypos += ballspeed;
                        } else if(ball.ypos >= 500) {
                                // Reversing the speed and then adding ballivme loses 10 per
                                // bounce, which lowers each peak.
                                ballspeed = -1*ballspeed;
                                ballspeed += ballivme;
                                ball.ypos += ballspeed;
                        }
                }
	}

	//This function initializes the screen when switching
	public void screeninit() {
		// Called with switchActive already set and before draw picks it up, so the incoming
		// screen's objects and the game state are ready when the slide starts. Every switch starts
		// with keypad mode off.
		tfOn = false; //Default status for query boxes

		if(switchActive == "fixture") {
			//Update fixture for new country.
			if(myCountry != myCountry_check) {
				// Fixture objects are rebuilt only for a new country; the opponents in oppId were
				// already chosen by the "fixtureload" command.
				myCountry_check = myCountry;
				topMCflag.reimage(((TTCountry)countries.elementAt(myCountry)).flag);
				topMCtext.string = ((TTCountry)countries.elementAt(myCountry)).name;
				// Name x is the base minus twice relpos; e.g. Argentina (relpos 18) sits at 130 -
				// 36 = 94.
				topMCtext.posx = 130-2*((TTCountry)countries.elementAt(myCountry)).relpos;
				
				// Row j shows oppId[j], the j-th opponent in playing order.
				for(int j=0;j<maxquestion;j++) {
					fixtrFlag[j].reimage(((TTCountry)countries.elementAt(oppId[j])).flag);
					fixtrText[j].string = ((TTCountry)countries.elementAt(oppId[j])).name;
					fixtrText[j].posx = 250 - 2*((TTCountry)countries.elementAt(oppId[j])).relpos;
				}
			}
		} else if(switchActive == "share") {
			//Finish track
			try {
			// Tracking code 3 marks reaching the share screen; the other codes used are 0 and 1
			// for the two share buttons, 2 for loading a fixture and 4 for viewing high scores.
			conn.track(this.sessionId,3);
			} catch(Exception e) {};

		} else if(switchActive == "timeout") {
                        //Play game over music.
                        mplayer.StopPlay();
                        // Stops the current sound before selecting track 2 and starting it.
                        mplayer.SetPlay(2);
                        mplayer.StartPlay();
		} else if(switchActive == "topscorersload") {
			// Always opens on page 1, showing highscores 0 to 4.
			currscorepage = 1;
			cspage.string = "1/4";
			for(int j=0;j<5;j++) {
			hscore[j*2].string = highscores[j].name;
			hscore[j*2+1].string = Integer.toString(highscores[j].score);
			}
		} else if(switchActive == "nextmatch") {
			String totalText = new String();
			// Per-match reset: show the next opponent, zero the match scores, refill the clock and
			// draw a new set of questions.
			currqIter = 0;
			//Update next match
			nextOPflag.reimage(((TTCountry)countries.elementAt(oppId[currOp])).flag);
			nextOPtext.string = ((TTCountry)countries.elementAt(oppId[currOp])).name;
			nextOPtext.posx = 150 - ((TTCountry)countries.elementAt(oppId[currOp])).relpos;

			matchOPflag.reimage(((TTCountry)countries.elementAt(oppId[currOp])).flag);
			matchOPtext.string = ((TTCountry)countries.elementAt(oppId[currOp])).name;
			matchMYtext.posx = 88-((TTCountry)countries.elementAt(myCountry)).relpos;
			matchMYflag.reimage(((TTCountry)countries.elementAt(myCountry)).flag);
			matchMYtext.string = ((TTCountry)countries.elementAt(myCountry)).name;

			matchOPflag2.reimage(((TTCountry)countries.elementAt(oppId[currOp])).flag);
			matchOPtext2.posx = 230-((TTCountry)countries.elementAt(oppId[currOp])).relpos;
			matchMYflag2.reimage(((TTCountry)countries.elementAt(myCountry)).flag);
			matchMYtext2.posx = 80-((TTCountry)countries.elementAt(myCountry)).relpos;

			matchOPtext2.string = ((TTCountry)countries.elementAt(oppId[currOp])).name;
			matchMYtext2.string = ((TTCountry)countries.elementAt(myCountry)).name;

			myscore = 0;
			oppscore = 0;
			currQuestion = -1;
			questionTimer = qtdef;

			// Hide the digits shown before, then show the new ones; with qtdef 36, t1 = 3 and t2 =
			// 6.
			digit1[t1].visible = false;
			digit2[t2].visible = false;
			t2 = questionTimer - 10*(questionTimer/10);
			t1 = (questionTimer/10);
			digit1[t1].visible = true;
			digit2[t2].visible = true;

			// Pads the total for its fixed position: 7 becomes "  7 ", 45 becomes "  45" and 234
			// stays "234".
			if(totalscore/100 == 0) {
				totalText = "  ";
			}
			totalText += Integer.toString(totalscore);
			if(totalscore/10 == 0) {
				totalText +=" ";
			}
			totalScoreText.string = totalText;

			//Generate 6 unique random question id.
			for(int h=0;h<maxquestion;h++) {
				currq[h] = -1;
			}
			// nn is how many questions Ttask kind 7 stored for this opponent.
			int nn = ((TTCountry)countries.elementAt(oppId[currOp])).totalq;
			// Draws maxquestion distinct indices below nn by rejection: a number already among
			// currq[0..p-1] is drawn again.
			for(int p=0;p<maxquestion;p++) {
				while(true) {
				boolean check = false;
				int number = Math.abs(random.nextInt())%nn;
				for(int k=0;k<p;k++) {
					if(number == currq[k]) {
					   check = true;
					   break;
					}
				}
				if(!check) {
				   currq[p] = number;
				   break;
				}
			   }
			}
		} else if(switchActive.equals("question") || switchActive.equals("question2")) {
			//Init question.
			currQuestion = currq[currqIter];
			// currq holds the match's question order; currqIter counts questions shown, which
			// nextqt compares with maxquestion.
			currqIter++;

			// Answer options 0 to 3 of the chosen question fill the four rows; wtrue, checked in
			// answered(), is the index of the right one.
			questionText.string = ((TTQuestion)((TTCountry)countries.elementAt(oppId[currOp])).QL1.elementAt(currQuestion)).q;
			answer1text.string = "A)  " + ((TTQuestion)((TTCountry)countries.elementAt(oppId[currOp])).QL1.elementAt(currQuestion)).av.elementAt(0);
			answer2text.string = "B)  " + ((TTQuestion)((TTCountry)countries.elementAt(oppId[currOp])).QL1.elementAt(currQuestion)).av.elementAt(1);
			answer3text.string = "C)  " + ((TTQuestion)((TTCountry)countries.elementAt(oppId[currOp])).QL1.elementAt(currQuestion)).av.elementAt(2);
			answer4text.string = "D)  " + ((TTQuestion)((TTCountry)countries.elementAt(oppId[currOp])).QL1.elementAt(currQuestion)).av.elementAt(3);
		} else if(switchActive == "mainmenu") {
			// Returning to the menu resets the whole run, including tw so no countdown keeps
			// running.
			totalscore = 0;
			oppscore = 0;
			myscore = 0;
			currQuestion = 0;
			currOp = 0;
			currqIter = 0;
			tw = false;
		} else if(switchActive == "ball") {
                        // Start of the bouncing-ball interlude: wallpaper off, ball at the top,
                        // and 4.5 s later Ttask kind 8 shows the first question.
                        wpmode = false;
			ballspeed = 0;
			ball.ypos = 51;
			// A new Timer and a new task each time, since a TimerTask can be scheduled only once.
			balltimer = new Timer();
			balltask = new Ttask(this,8);
			balltimer.schedule(balltask,4500);
		} else if(switchActive == "youlost" || switchActive == "youwon") {
			if(switchActive == "youwon") {
                                //Play full time music.
                                mplayer.StopPlay();
                                mplayer.SetPlay(4);
                                mplayer.StartPlay();
			}
			// The final match scores, already including the time bonus added by nextqt.
			myScoreText.string = Integer.toString(myscore);
			oppScoreText.string = Integer.toString(oppscore);
		}
		
		// A separate check after the chain above; it restores the youwon next button's action to
		// "nextmatch" after nextqt pointed it at "congrats".
		if(switchActive == "congrats") {
			mplayer.StopPlay();
			Vector youwonObjs = ((TTScreen)stage.elementAt(getscreen("youwon"))).objList;
			for(int j=0;j<youwonObjs.size();j++) {
				if(youwonObjs.elementAt(j) instanceof TTObj && ((TTObj)youwonObjs.elementAt(j)).stext.equals("altTab/nextButton.png")) {
					((TTObj)youwonObjs.elementAt(j)).action = "nextmatch";
				} 
			}
		}
	}

	//Text field class variables.
	//Temporary keypad variables
	int kpadInd = 0;
	/**
	 * lastk is the key pressed last, reset to 0 by the 800 ms timeout, a delete or a case toggle;
	 * pressing the same key again before that cycles its characters instead of adding one.
	 */
	int lastk = 0;
	/**
	 * True when the current tap repeats lastk within the window.
	 */
	boolean kpadSel = false;
	boolean atUsed = false;
	boolean dotUsed = false;
	/**
	 * Each key 1 to 9 owns a 6-character group starting at (k-1)*6: its letters, its digit, then
	 * '*' padding or a '|' separator; e.g. key 2 starts at index 6 with 'a', 'b', 'c', '2'. Space
	 * and '0' sit at 54 and 55.
	 */
	String kpCharset = "@._-1|abc2*|def3*|ghi4*|jkl5*|mno6*|pqrs7|tuv8*|wxyz9| 0**";
	/**
	 * Same layout in capitals, used for the name's first letter and after a space.
	 */
	String kpCharsetbig = "@._-1|ABC2*|DEF3*|GHI4*|JKL5*|MNO6*|PQRS7|TUV8*|WXYZ9| 0**";
	/**
	 * Charset in use; the keypad handler switches between the two strings by reference.
	 */
	String cCharset = kpCharsetbig;
	/**
	 * Last character typed; set to '\\' once it has been taken into account, so the space, '@' and
	 * '.' checks act only once per character.
	 */
	char lastchar;
	/**
	 * Set when a space is committed, so the next name letter starts in capitals.
	 */
	boolean spaceUsed = false;
	/**
	 * Set by the case toggle key; keeps the chosen case for the name until a space is committed.
	 */
	boolean charsetModified = false;

     //Show the orientation alert in landscape orientation.
     public void sizeChanged(int w, int h) {
                    // Only the landscape case is handled: the display is handed to the alert
                    // screen.
                    if (w > h) {
                        Display.getDisplay(midlet).setCurrent(orientationAlertScreen);
                    } 
     }

	//Pointer detection.
	public void pointerPressed(int x, int y) {
		// Taps are dropped while a slide or the post-answer pause runs. In keypad mode only the 12
		// keypad buttons are tested; otherwise the current screen's objects are tested from last
		// to first.
		if(clickActive == true) {
			TTScreen curr = (TTScreen)stage.elementAt(currscreen);
			Class clObj;
			//Keypad section
			if(tfOn) {
				boolean found = false;
				for(int i=0;i<12;i++) {
					TTObj temp = keypad[i];
					if(x <= temp.img.getWidth() + temp.xpos && x >= temp.xpos &&
					   y <= temp.img.getHeight() + temp.ypos && y >= temp.ypos) {
						// k is the key number after the "keypad" prefix, 1 to 12.
						int k = Integer.parseInt(temp.action.substring(6));

						// Stops the cursor blink while typing; it restarts from Ttask kind 4 after
						// 800 ms, or right away after a delete or case toggle.
						kptimer.cancel();

						// A different key, or any key once the timeout has reset lastk, commits
						// the previous character: if that was a space, or an '@' or '.' in the
						// email, the matching flag is set.
						if(k != lastk) {
							lastk = k;
							if(lastchar == ' ' && kpadSel == false) {
								lastchar = '\\';
								spaceUsed = true;
								charsetModified = false;
							}
							if(tfInd == 1 && lastchar == '@' && kpadSel == false) {
								lastchar = '\\';
								atUsed = true;
							}
							if(tfInd == 1 && lastchar == '.' && kpadSel == false) {
								lastchar = '\\';
								dotUsed = true;
							}
							kpadSel = false;
							ctimer.cancel();
							ctimer = new Timer();
							ctask = new Ttask(this,4);
							// The 800 ms window after which Ttask kind 4 resets lastk and kpadSel,
							// ending cycling on this key.
							ctimer.schedule(ctask,800);
						} else {
							kpadSel = true;
							ctimer.cancel();
							ctimer = new Timer();
							ctask = new Ttask(this,4);
							ctimer.schedule(ctask,800);
						}

						// Name field case: first letter capital, a letter after a space capital,
						// otherwise lowercase for a new key unless the toggle key chose the case.
						// The email field always uses lowercase.
						if(tfInd == 0) {
							if(!charsetModified) {
								if(spaceUsed) {
										cCharset = kpCharsetbig;
										spaceUsed = false;
								} else if(kpadSel == false) {
										cCharset = kpCharset;
								}
							}
							if(tftext[tfInd].length() == 0 ) {
								cCharset = kpCharsetbig;
							}
						} else {
							cCharset = kpCharset;
						}

						if(k <= 9) {
							//Normal processing.
							if(kpadSel == false) {
								// A first press on key k takes its group's first character; e.g.
								// key 3 gives index 12, 'd'.
								kpadInd = (k-1)*6;
								// After an '@' is committed in the email, key 1 starts at '.'
								// (index 1), so a second '@' cannot be typed.
								if(atUsed && tfInd == 1 && k == 1 ) {
									kpadInd = 1;
								}
								tftext[tfInd] += cCharset.charAt(kpadInd);
							} else {
								// A repeat press moves to the next character and wraps at '*' or
								// '|': key 2 cycles a, b, c, 2, a.
								kpadInd++;
								if(cCharset.charAt(kpadInd) == '*' || cCharset.charAt(kpadInd) == '|') {
									kpadInd = (k-1)*6;
								}
								// With '@' already used, key 1 cycles '.', '1', '.' by mapping
								// index 0 to 1 and 2 to 4.
								if(atUsed && tfInd == 1 && k == 1) {
									if( kpadInd == 0) {
										kpadInd = 1;
									} else if(kpadInd == 2) {
										kpadInd = 4;	
									}
								}
								// A repeat replaces the last character instead of adding one.
								tftext[tfInd] = tftext[tfInd].substring(0,tftext[tfInd].length()-1) + cCharset.charAt(kpadInd);
							}

							lastchar = cCharset.charAt(kpadInd);
						} else if(temp.action.equals("keypad11")) {
							//space
							if(kpadSel == false) {
								// Index 54 is ' ' and 55 is '0'; the email field always gets '0',
								// so it cannot contain spaces.
								kpadInd = 54;
								if(tfInd == 1) {
									kpadInd = 55;
								}
								tftext[tfInd] += cCharset.charAt(kpadInd);
							} else {
								kpadInd++;
								// In the name field repeats cycle ' ', '0', ' '.
								if(cCharset.charAt(kpadInd) == '*' || cCharset.charAt(kpadInd) == '|') {
									kpadInd = 54;
								}
								if(tfInd == 1) {
									kpadInd = 55;
								}
								tftext[tfInd] = tftext[tfInd].substring(0,tftext[tfInd].length()-1) + cCharset.charAt(kpadInd);
							}
							lastchar = cCharset.charAt(kpadInd);
						} else if(temp.action.equals("keypad12")){
							//delete
							if(lastchar == ' ') {
								spaceUsed = false;
							}
							// Delete drops the last character and clears atUsed or dotUsed when
							// that character was the email's '@' or '.'.
							if(tftext[tfInd].length() > 0) {
								if(tftext[tfInd].substring(tftext[tfInd].length()-1).equals("@") && tfInd == 1) {
									atUsed = false;
								}
								if(tftext[tfInd].substring(tftext[tfInd].length()-1).equals(".") && tfInd == 1) {
									dotUsed = false;
								}
								if(tftext[tfInd].length() == 1) {
									tftext[tfInd] = "";
								} else {
									tftext[tfInd] = tftext[tfInd].substring(0,tftext[tfInd].length()-1);
								}
							}
							// Cancels the pending commit so the next key starts a new character,
							// and restarts the cursor blink.
							ctimer.cancel();
							lastk = 0;
							kpadSel = false;
							kptimer = new Timer();
							kptask = new Ttask(this,3);
							kptimer.schedule(kptask,500,500);
						} else if(temp.action.equals("keypad10") && tfInd==0) {
							//Changecharset
							charsetModified = true;
							ctimer.cancel();
							lastk = 0;
							kpadSel = false;
							kptimer = new Timer();
							kptask = new Ttask(this,3);
							kptimer.schedule(kptask,500,500);
							// Flips between the two charset strings, compared by reference.
							if(cCharset == kpCharset) {
								cCharset = kpCharsetbig;
							} else if(cCharset == kpCharsetbig) {
								cCharset = kpCharset;
							}
						}

						String tempt;
						// The field shows only the last 14 characters; e.g. a 20-character email
						// is shown from its 7th character.
						if(tftext[tfInd].length() > 14) {
							tempt = tftext[tfInd].substring(tftext[tfInd].length()-14);
						} else {
							tempt = tftext[tfInd];
						}
						tfield[tfInd].string = tempt;
						found = true;
						break;
					}
				}
				// A tap outside the keypad closes it and writes the full text back into the field.
				if(!found) {
					tfToggle(false);
				}
				return; //If we are in keypad mode, no possibility anything else exists.
			} 
				//Menu buttons
				for(int i=curr.objList.size()-1;i>=0;i--) {
					// Later objects are on top, so testing from the end finds the topmost hit; the
					// loop stops at the first object whose image box holds the point, even one
					// that does nothing.
					clObj = curr.objList.elementAt(i).getClass();
					if(clObj.getName().equals("com.renbefen.wbtrivia.TTObj")) {
						TTObj temp = (TTObj)curr.objList.elementAt(i);
						if(x <= temp.img.getWidth() + temp.xpos && x >= temp.xpos &&
						   y <= temp.img.getHeight() + temp.ypos && y >= temp.ypos) {
							// typ 0 and 1 switch to the screen named by action, sliding forward or
							// backward; screeninit runs at once and draw does the rest.
							if(temp.action != null && ( (temp.typ == 0)||(temp.typ == 1) )) {
								clickActive = false;
								switchActive = temp.action;
								if(temp.typ == 0) {
									animscreenDirection = true;
								} else if(temp.typ == 1) {
									animscreenDirection = false;
								}
								screeninit();
								break;
							} else if((temp.action.equals("null")==false) && temp.typ == 2) {
								// Label x is 150 minus relpos, the same placement as in the
								// constructor.
								int frel = 30;
								if(temp.action.equals("countrySelLeft")) {
									// Country selection wraps around in both directions over all
									// countries.
									myCountry--;
									if(myCountry < 0) {
										myCountry = countries.size()-1;
									}
									cSelCountryFlag.reimage(((TTCountry)countries.elementAt(myCountry)).flag);
									cSelCountryText.string = ((TTCountry)countries.elementAt(myCountry)).name;
									cSelCountryText.posx = (180 - frel) - ((TTCountry)countries.elementAt(myCountry)).relpos;
								} else if(temp.action.equals("countrySelRight")) {
									myCountry++;
									if(myCountry >= countries.size()) {
										myCountry = 0;
									}
									cSelCountryFlag.reimage(((TTCountry)countries.elementAt(myCountry)).flag);
									cSelCountryText.string = ((TTCountry)countries.elementAt(myCountry)).name;
									cSelCountryText.posx = (180 - frel) - ((TTCountry)countries.elementAt(myCountry)).relpos;
								} else if(temp.action.equals("shareface")) {
									try {
										try {
										conn.track(this.sessionId,0);
										} catch(Exception e) {};
										// Opens an external page with the total score; if the
										// platform cannot handle it, the exception is ignored.
										midlet.platformRequest("http://game.studio.example/facebook.jsp?score="+
											Integer.toString(totalscore)+"&push=");
									} catch(ConnectionNotFoundException e) {
									}
								} else if(temp.action.equals("sharetwit")) {
									try {
										try {
										conn.track(this.sessionId,1);
										} catch(Exception e) {};
										midlet.platformRequest("http://twitter.com/home?status=I+played+World+Basketball+Trivia+2010+on+Nokia+and+scored+"+
											Integer.toString(totalscore)+"+.+Get+World+Basketball+Trivia+2010+from+Ovi+Store%21");
									} catch(ConnectionNotFoundException e) {
									}
								} else if(temp.action.equals("savescore")) {
									//Save score to server.
									loading(1);
	
									// The network work runs on ptimer's thread 10 ms later, so
									// this handler returns and the loading overlay can be drawn
									// first. Ttask kind 5 posts the score.
									ptimer = new Timer();
									p1task = new Ttask(this,5);
									ptimer.schedule(p1task,10);
								} else if(temp.action.equals("gethscore")) {
									// Ttask kind 6 fetches the high scores behind a loading
									// overlay.
									loading(0);
									ptimer = new Timer();
									p2task = new Ttask(this,6);
									ptimer.schedule(p2task,10);
								} else if(temp.action.equals("fixtureload")) {
									// Opponents and questions are loaded only for a newly chosen
									// country.
									if(myCountry != myCountry_check) {
										//Generate 6 opponents, not me, not same twice.
										for(int p=0;p<maxquestion;p++) {
											// Picks six distinct opponents by rejection, never the
											// player's own country; this needs at least seven
											// countries to finish (there are 24).
											while(true) {
												boolean check = false;
												int number = Math.abs(random.nextInt())%countries.size();
												if(number == myCountry)
													continue;
												for(int k=0;k<p;k++) {
													if(number == oppId[k]) {
													   check = true;
													   break;
													}
												}
												if(!check) {
												   oppId[p] = number;
												   break;
												}
											}
										}
										loading(0);
										//Track fixture load
										try {
											conn.track(this.sessionId,2);
										} catch(Exception e){};

										// Ttask kind 7 then downloads every opponent's questions
										// and switches to the fixture.
										ptimer = new Timer();
									    p3task = new Ttask(this,7);
									    ptimer.schedule(p3task,20);
									} else {
										//Return to fixture without opponent generation, they were already generated
										screenswitch("fixture",0);
									}
								} else if(temp.action.equals("exitprompt")) {
									prompt(1);
								} else if(temp.action.equals("mainprompt")) {
									prompt(0);
								} else if(temp.action.equals("prompt_yes")) {
									unprompt(true);
								} else if(temp.action.equals("prompt_no")) {
									unprompt(false);
								} else if(temp.action.equals("answer_a")) {
									answered(0);
								} else if(temp.action.equals("answer_b")) {
									answered(1);
								} else if(temp.action.equals("answer_c")) {
									answered(2);
								} else if(temp.action.equals("answer_d")) {
									answered(3);
								} else if(temp.action.equals("unloading")) {
									//Remove the loading overlay
									unloading();
								} else if(temp.action.equals("getname")) {
									// Tapping a box toggles the keypad for that field.
									tfInd = 0;
									tfToggle(!tfOn);
								} else if(temp.action.equals("getemail")) {
									tfInd = 1;
									tfToggle(!tfOn);
								} else if(temp.action.equals("prevscorers")) {
									// Previous on the first page leaves to the main menu.
									if(currscorepage == 1) {
										//Go to main menu
										screenswitch("mainmenu",1);
									} else {
										currscorepage--;
										cspage.string = Integer.toString(currscorepage) + "/4";
										// Page p shows highscores (p-1)*5 to (p-1)*5+4; e.g. page
										// 3 shows entries 10 to 14.
										int first = (currscorepage-1)*5;
										for(int j=first;j<first+5;j++) {
											hscore[(j-first)*2].string = highscores[j].name;
											hscore[(j-first)*2+1].string = Integer.toString(highscores[j].score);
										}
									}
								} else if(temp.action.equals("nextscorers")) {
									// Next on the last page resets to page 1 and leaves to the
									// main menu.
									if(currscorepage == 4) {
										currscorepage = 1;
										screenswitch("mainmenu",0);
									} else {
										currscorepage++;
										cspage.string = Integer.toString(currscorepage) + "/4";
										int first = (currscorepage-1)*5;
										for(int j=first;j<first+5;j++) {
											hscore[(j-first)*2].string = highscores[j].name;
											hscore[(j-first)*2+1].string = Integer.toString(highscores[j].score);
										}
									}
								}
							}
							// Any hit ends the search, whether or not the object had an action.
							break;
						}
					}
				}
			}
		}
	

	//Main canvas update function
	public synchronized void draw(MFGraphics g) {
                //Wallpaper
                if(wpmode) {
                // Skipped on the ball screen, which draws its own backdrop.
                g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
                }

		// Draws one frame into the offscreen buffer. draw, loading and unloading are synchronized
		// on this object, so those overlay changes never happen mid-frame.
		TTScreen curr = (TTScreen)stage.elementAt(currscreen);
		TTScreen target = null;

		Class clObj;

		// During a slide animtid keeps the incoming screen from frame to frame.
		if(animtid >= 0) {
			target = (TTScreen)stage.elementAt(animtid);
		}

		//Handle switch condition, pass it to stage rendering.
		if(switchActive != null) {
			// Picks up a requested switch: the named screen is placed one viewport width to the
			// right (forward) or left (backward) and becomes the target; switchActive is cleared
			// so this happens once.
			for(int i=0;i<stage.size();i++) {
				TTScreen temp = (TTScreen)stage.elementAt(i);
				if(temp.name.equals(switchActive)) {
					switchActive = null;
					animscreenActive = true;
					target = temp;
					if(animscreenDirection) {
						target.x = vportwidth;
					} else {
						target.x = -1*vportwidth;
					}
					animtid = i;
					break;
				}
			}
		}


		//Screen transition.
		if(animscreenActive && animscreenDirection) {
			// Both screens move 120 pixels per frame in the same direction; the current one leaves
			// as the target arrives.
			curr.x -= animspeed;
		} else if(animscreenActive && (animscreenDirection == false) ) {
			curr.x += animspeed;
		}

		//Render current screen.
		clObj = null;
		// During a slide only images of the current screen are drawn, not its texts.
		for(int i=0;i<curr.objList.size();i++) {
			clObj = curr.objList.elementAt(i).getClass();
			if(clObj.getName().equals("com.renbefen.wbtrivia.TTObj")) {
				TTObj temp = (TTObj)curr.objList.elementAt(i);
				if(temp.visible != true)
					continue;
				if(temp.img != null)
                                if(temp.sdirection == 0 || ( animscreenDirection && temp.sdirection == 1) || ( (animscreenDirection==false) && temp.sdirection == 2)  ) {
                                    // Objects with sdirection 0 slide with the screen, 1 slides
                                    // only when leaving forward and 2 only when leaving backward;
                                    // any other value keeps the image at its own position on the
                                    // display.
                                    g.drawImage(temp.img,curr.x+temp.xpos,curr.y+temp.ypos,Graphics.TOP|Graphics.LEFT);
                                } else {
                                    g.drawImage(temp.img,temp.xpos,temp.ypos,Graphics.TOP|Graphics.LEFT);
                                }
			} else if(clObj.getName().equals("com.renbefen.wbtrivia.TTText") && this.animscreenActive != true) {
				TTText temp = (TTText)curr.objList.elementAt(i);
                                if(temp.string == null)
                                    continue;
                                // A colour is set only when all three components are non-zero and
                                // is reset to black afterwards; a text with any zero component
                                // draws in the current colour.
                                if(temp.r != 0 && temp.g != 0 && temp.b != 0) {
                                    g.setColor(temp.r, temp.g, temp.b);
                                }
                                // Each text is laid out anew every frame with its font and box
                                // size, then drawn by moving the origin to the text's position and
                                // back.
                                MFMultiTextLayout layout = new MFMultiTextLayout(temp.font,temp.width);
                                layout.setPageSize(temp.width, temp.height);
                                layout.setText(temp.string);
                                g.translate(curr.x + temp.posx, curr.y + temp.posy);
                                layout.draw(g);
                                g.translate(-1*(curr.x + temp.posx), -1*(curr.y + temp.posy));
                                if(temp.r != 0 && temp.g != 0 && temp.b != 0) {
                                    g.setColor(0, 0, 0);
                                }
			}
		}
		//Render target screen if there is any. If screen is done with transition, refresh stage list and continue.
		if(animscreenActive) {
			// The incoming screen moves after the current one; its texts are not drawn until it
			// becomes current.
			if(animscreenDirection)
				target.x -= animspeed;
			else
				target.x += animspeed;
			for(int i=0;i<target.objList.size();i++) {
				clObj = target.objList.elementAt(i).getClass();
				if(clObj.getName().equals("com.renbefen.wbtrivia.TTObj")) {
					TTObj temp = (TTObj)target.objList.elementAt(i);
					if(temp.visible != true)
						continue;
					if(temp.img != null)
						if(temp.sdirection == 0 || ((animscreenDirection==false) && temp.sdirection == 1 ) || (animscreenDirection && temp.sdirection == 2) ) {
							// sdirection 1 and 2 are mirrored for the incoming screen: 1 slides
							// when arriving backward, 2 when arriving forward.
							g.drawImage(temp.img,target.x+temp.xpos,target.y+temp.ypos,Graphics.TOP|Graphics.LEFT);
						} else {
							g.drawImage(temp.img,temp.xpos,temp.ypos,Graphics.TOP|Graphics.LEFT);
						}
				} else if(clObj.getName().equals("com.renbefen.wbtrivia.TTText")) {
					//Texts are not drawn during the transition.
				}
			}
			// The slide ends once the target reaches x = 0: both screens go back to 0, the target
			// becomes current and taps are enabled again. Arriving on a question screen starts the
			// countdown by setting tw.
			if(animscreenActive && ((target.x <= 0 && animscreenDirection) || (target.x >= 0 && animscreenDirection == false) )) {
				curr.x = 0;
				target.x = 0;
				currscreen = animtid;
				if( currscreen == getscreen("question") || currscreen == getscreen("question2") ){
					tw = true;
				}
				animtid = -1;
				animscreenActive = false;
				clickActive = true;
				switchActive = null;
			}
		}
	}



	//Initialize prompt screen.
	public void prompt(int mode) {
		// Appends a five-object overlay (shade, panel, white text, yes and no buttons) to the
		// current screen; unprompt removes exactly the last five objects, so nothing may be
		// appended in between.
		promptmode = mode;
		String promptstr = new String();

		if(mode == 0) {
			promptstr = "This will take you to main menu and your game data will not be saved.             Do you want to continue ?";
		}if(mode == 1) {
			promptstr = "Do you really want to exit from World Basketball Trivia 2010 ?";
		}
		TTScreen curr = (TTScreen)stage.elementAt(currscreen);
		curr.objList.addElement(new TTObj(0,0,"kaplayici.png","img","null",0));
		curr.objList.addElement(new TTObj(0,384,"promptBack.png","img","null",-1));
		curr.objList.addElement(new TTText(20,420,320,180,promptstr, 25));
		((TTText)curr.objList.elementAt(curr.objList.size()-1)).setColor(255,255,255);
		
		curr.objList.addElement(new TTObj(0,596,"altTab/yesButton.png","buttonfunc","prompt_yes",-1));
		curr.objList.addElement(new TTObj(180,596,"altTab/noButton.png","buttonfunc","prompt_no",-1));
	}

	//Undo prompt screen
	public void unprompt(boolean takeAction) {
		TTScreen curr = (TTScreen)stage.elementAt(currscreen);
		// Removes the five prompt objects; yes in mode 0 stops the countdown and slides back to
		// the main menu, yes in mode 1 ends the MIDlet.
		for(int i=0;i<5;i++) {
			curr.objList.removeElementAt(curr.objList.size()-1);
		}
		if(takeAction) {
			if(promptmode == 0) {
				tw = false; //For time out taking place in question screen.
				screenswitch("mainmenu",1);
			} else if(promptmode == 1) {
				midlet.notifyDestroyed();
			}
		}
	}

	//Initialize loading screen.
	public synchronized boolean loading(int mode) {
		// Appends the same five-object layout as prompt: shade, two bottom buttons, panel and
		// white text. Mode 0 is loading, 1 is sending, 2 reports a connection failure and gets a
		// back button whose "unloading" command removes the overlay.
		String promptstr = new String();

		if(mode == 0) {
			promptstr = "Loading content from server. Please wait...";
		}if(mode == 1) {
			promptstr = "Sending information to server. Please wait...";
		}if(mode == 2) {
			promptstr = "WBTrivia could not connect the server, please check your internet connection and try again.";
		}
		TTScreen curr = (TTScreen)stage.elementAt(currscreen);
		curr.objList.addElement(new TTObj(0,0,"kaplayici.png","img","null",0));
		if(mode == 2) {
			curr.objList.addElement(new TTObj(0,596,"altTab/backButton.png","buttonfunc","unloading",-1));
		} else {
			curr.objList.addElement(new TTObj(0,596,"altTab/bosButton.png","img","null",-1));
		}
		curr.objList.addElement(new TTObj(180,596,"altTab/bosButton.png","img","null",-1));
		curr.objList.addElement(new TTObj(0,384,"promptBack.png","img","null",-1));
		curr.objList.addElement(new TTText(20,420,320,180,promptstr, 25));
		((TTText)curr.objList.elementAt(curr.objList.size()-1)).setColor(255,255,255);
		return true;
	}

	//Destroy loading screen.
	public synchronized void unloading() {
		TTScreen curr = (TTScreen)stage.elementAt(currscreen);
		// Removes the last five objects, which must be the ones loading added.
		for(int i=0;i<5;i++) {
			curr.objList.removeElementAt(curr.objList.size()-1);
		}
	}

	//Initialize animated screen switch, make sure nothing else will be done.
	public void screenswitch(String name, int slide) {
		// The same steps as a screen-changing tap: block taps, request the screen, set the
		// direction (0 forward, 1 backward, any other value keeps the last one) and prepare it
		// with screeninit.
		clickActive = false;
		switchActive = name;
		if(slide == 0) {
			animscreenDirection = true;
		} else if(slide == 1) {
			animscreenDirection = false;
		}
		screeninit();
	}

	//Textfield keypad enabler.
	public void tfToggle(boolean b) {
		// On: appends the 12 keypad buttons to the current screen and blinks the cursor every 500
		// ms. Off: the full text replaces the cut or cursor-marked display, the blink stops and
		// the buttons are removed.
		tfOn = b;
		TTScreen temp = (TTScreen)stage.elementAt(currscreen);
		Vector tempv = temp.objList;
		if(b) {
			//Reshow keypad, bring timer
			for(int i=0;i<12;i++) {
				tempv.addElement(keypad[i]);
			}
			kptimer = new Timer();
			kptask = new Ttask(this,3);
			kptimer.schedule(kptask,500,500);
		} else {
			tfield[tfInd].string = tftext[tfInd];
			kptimer.cancel();
			for(int i=0;i<12;i++) {
				tempv.removeElement(keypad[i]);
			}
		}
	}

	//Called when choice is selected by user.
	public void answered(int i) {
		tw = false;
		// k is the index of the right answer. A right answer adds 21 to the player; a wrong one
		// adds 19 to the opponent and also marks the right row. Taps and the clock stay stopped
		// until Ttask kind 1 calls nextqt 1.5 s later.
		int k = ((TTQuestion)((TTCountry)countries.elementAt(oppId[currOp])).QL1.elementAt(currQuestion)).wtrue;
		if(k == i) {
                        //Right
                        mplayer.SetPlay(0);
                        mplayer.StartPlay();
			ans[i].reimage("correct.png");
			ans[i].visible = true;
			myscore += 21;
		} else {
                        //Wrong
                        mplayer.SetPlay(1);
                        mplayer.StartPlay();
			oppscore += 19;
			//show which one was wrong, which one was correct
			ans[i].reimage("wrong.png");
			ans[i].visible = true;
			ans[k].reimage("correct.png");
			ans[k].visible = true;
		}
		clickActive = false;
		// A new task each time, since a TimerTask can be scheduled only once.
		mtask = new Ttask(this,1);
		timer.schedule(mtask,1500);
	}

	//Called by scheduler function.
	public void nextqt() {
		// Clears the marks, then picks the next screen: the other question screen while questions
		// remain, otherwise the match result.
		for(int i=0;i<4;i++) {
			ans[i].visible = false;
		}
		String nextscr = new String();
		if(currqIter < maxquestion) {
			if(currscreen == this.getscreen("question")) {
				nextscr = "question2";
			} else {
				nextscr = "question";
			}
		} else {
			tw = false;
			//Remaining time goes to me, elapsed time to the opponent; higher score wins.
			myscore += questionTimer;
			// E.g. four right and two wrong with 20 s left: the player has 84 + 20 = 104 and the
			// opponent 38 + 3*16/2 = 62, so the match is won; a tie also counts as a win.
			oppscore += (3*(qtdef - questionTimer)/2);
			totalscore += myscore;
			if(myscore < oppscore) {
				nextscr = "youlost";
			} else if(currOp < 5) {
				currOp++;
				nextscr = "youwon";
			} else {
				//Last opponent beaten.
				nextscr = "youwon";
				//Make next button to congrats.
				for(int j=((TTScreen)stage.elementAt(getscreen("youwon"))).objList.size()-1;j>=0;j--) {
					// Points the youwon next button at "congrats" instead of "nextmatch".
					Class clObj = ((TTScreen)stage.elementAt(getscreen("youwon"))).objList.elementAt(j).getClass();
					if(clObj.getName().equals("com.renbefen.wbtrivia.TTObj") && ((TTObj)((TTScreen)stage.elementAt(getscreen("youwon"))).objList.elementAt(j)).stext == "altTab/nextButton.png") {
						((TTObj)((TTScreen)stage.elementAt(getscreen("youwon"))).objList.elementAt(j)).action = "congrats";
					}
				}
			}
		}
		// Always slides forward.
		screenswitch(nextscr,0);
	}

	//Screen name finder function
	public int getscreen(String mname) {
		// Linear search of stage by name; an unknown name gives 0, the main menu's index.
		boolean found = false;
		int i=0;
		for(i=0;i<stage.size();i++) {
			TTScreen temp = (TTScreen)stage.elementAt(i);
			if(temp.name.equals(mname)) {
				found = true;
				break;
			}
		}
		if(found) {
			return i;
		} else {
			return 0;
		}
	}

	//Function called each 1 sec from timer.
	public void timertick() {
		// Called each second while tw is set, after Ttask kind 2 hid the old digits. At 0 it
		// switches to the timeout screen; either way the digits are recomputed, e.g. 27 gives t1 =
		// 2 and t2 = 7.
		if(questionTimer <= 0) {
			screenswitch("timeout",0);
			tw = false;
		} else {
			questionTimer--;
		}
		t2 = questionTimer - 10*(questionTimer/10);
	        t1 = (questionTimer/10);
                digit1[t1].visible = true;
                digit2[t2].visible = true;
	}
        
        //Render initializations
        Image image = Image.createImage(vportwidth,vportheight);
        MFGraphics gfx = new MFGraphics(image);
        /**
         * Shown by sizeChanged in landscape; created in the constructor.
         */
        MFOrientationAlertScreen orientationAlertScreen = null;

    public void paint(Graphics g) {
        // Renders the frame into the buffer first, then copies the whole buffer to the screen.
        draw(gfx);
        g.drawImage(image, 0, 0,Graphics.TOP | Graphics.LEFT);
    }
	
	//Temporary variables
	TTObj[] keypad = new TTObj[12];
	TTObj cSelCountryFlag = null;
	TTObj ball = null;
	TTText cSelCountryText = null;
	TTObj[] fixtrFlag = new TTObj[maxquestion];
	TTText[] fixtrText = new TTText[maxquestion];
	TTObj nextOPflag = null;
	TTText nextOPtext = null;
	TTObj matchOPflag = null;
	TTText matchOPtext = null;
	TTObj matchMYflag = null;
	TTText matchMYtext = null;
	TTObj matchOPflag2 = null;
	TTText matchOPtext2 = null;
	TTObj matchMYflag2 = null;
	TTText matchMYtext2 = null;
	/**
	 * Five name and score pairs: even index name, odd index score.
	 */
	TTText[] hscore = new TTText[10];
	TTText hscorepage = null;
	TTObj[] hscoreflag = new TTObj[5];
	TTText questionText = null;
	TTText answer1text = null;
	TTText answer2text = null;
	TTText answer3text = null;
	TTText answer4text = null;
	TTText totalScoreText = null;
	TTText myScoreText = null;
	TTText oppScoreText = null;
	TTObj[] ans = new TTObj[4];
	/**
	 * Digit images for the tens (digit1) and units (digit2) of the countdown.
	 */
	TTObj[] digit1 = new TTObj[10];
	TTObj[] digit2 = new TTObj[10];
	/**
	 * Distinct question indices for the current match, drawn by screeninit on "nextmatch".
	 */
	int[] currq = new int[maxquestion];
	/**
	 * Cursor blink phase, flipped by Ttask kind 3.
	 */
	boolean cursor = false;
	TTObj topMCflag = null;
	TTText topMCtext = null;
        TTObj giNextb = null;

	//General deposit to hold all screen used in the game.
	Vector countries = new Vector(); //Country list
	/**
	 * countries is indexed by myCountry and oppId; stage is indexed by currscreen and animtid, in
	 * the order the constructor added the screens.
	 */
	Vector stage = new Vector();  //Screen list

	// Internal classes
        
        //Scheduled tasks
	private static class Ttask extends TimerTask {
		/**
		 * Each task holds the game it acts on; kind picks its job in run.
		 */
		private final GameStage owner;
                private int kind = 0;

		public Ttask(GameStage game, int k) {
			this.owner = game;
                        this.kind = k;
		}
                
                //Called when task is timed.
		public final void run() {
				// Runs on its Timer's thread, not the game loop, and changes the game's fields
				// directly.
				if(kind == 1) {
					//This is for the general timer (next question)
                                        owner.tw = false;
                                        // Kind 1, 1.5 s after an answer: re-enables taps and moves
                                        // on through nextqt.
                                        owner.clickActive = true;
                                        owner.nextqt();
                                } else if(kind == 2) {
                                        //This is for 1 sec tick timer
					if(owner.tw) {
						// Kind 2, every second: hides the current digits before timertick changes
						// t1 and t2 and shows the new ones.
						owner.digit1[owner.t1].visible = false;
						owner.digit2[owner.t2].visible = false;
                                                owner.timertick();
					}
                                } else if(kind == 3) {
                                        //This is for gui keypad cursor blink.
                                        String temp = new String();
                                        // Kind 3, every 500 ms: alternates the field text with and
                                        // without a trailing '|' cursor, using the same
                                        // 14-character cut as the keypad.
                                        if(owner.tfOn) {
                                                if(owner.tftext[owner.tfInd].length() > 14) {
                                                        temp = owner.tftext[owner.tfInd].substring(owner.tftext[owner.tfInd].length()-14);
                                                } else {
                                                        temp = owner.tftext[owner.tfInd];
						}
					} else {
                                                temp = owner.tftext[owner.tfInd];
					}
					if(!owner.cursor) {
                                                owner.tfield[owner.tfInd].string = temp + "|";
					} else {
                                                owner.tfield[owner.tfInd].string = temp;
					}
					owner.cursor = !owner.cursor;
                                } else if(kind == 4) {
                                        //This is for charset timer
                                        owner.lastk = 0;
                                        // Kind 4, 800 ms after a key: ends the cycling window so
                                        // the next press starts a new character, and restarts the
                                        // blink if the keypad is still open.
                                        owner.kpadSel = false;
                                        owner.kptimer = new Timer();
                                        if(owner.tfOn) {
                                                owner.kptask = new Ttask(owner,3);
                                                owner.kptimer.schedule(owner.kptask,500,500);
                                        }
                                } else if(kind == 5) {
                                        try {
                                                // Kind 5 posts name, email, country index and total
                                                // score; on success it goes to the share screen, on
                                                // failure it swaps the loading overlay for the
                                                // connection-error one.
                                                owner.conn.postScore(owner.tftext[0],owner.tftext[1],owner.myCountry,owner.totalscore);
                                        } catch(Exception e){
                                                owner.conn.err = true;
                                        }
                                        if(!owner.conn.err) {
                                                owner.unloading();
                                                owner.screenswitch("share",0);
                                        } else {
                                                owner.unloading();
                                                owner.loading(2);
                                        }
                                } else if(kind == 6) {
                                        HighScore[] hslist = null;
                                        try{
                                        //Track high score view.
                                        try {
                                        owner.conn.track(owner.sessionId,4);
                                        } catch(Exception e) {};
                                        // Kind 6 asks for 20 scores; conn.hsnum says how many came
                                        // back.
                                        hslist = owner.conn.getHighScore(20);
                                        } catch(Exception e){
                                                owner.conn.err = true;
                                        }

                                        if(!owner.conn.err) {
                                                for(int i=0;i<owner.conn.hsnum;i++) {
                                                        owner.highscores[i] = hslist[i];
                                                }
                                                // Pads to 20 with empty entries so all four pages
                                                // can be shown.
                                                for(int i=owner.conn.hsnum;i<20;i++) {
                                                        owner.highscores[i] = new HighScore();
                                                }
                                                owner.unloading();
                                                owner.screenswitch("topscorersload",0);
                                        } else {
                                                owner.unloading();
                                                owner.loading(2);
                                        }
                                } else if (kind == 7) {
                                        // Kind 7: for each of the six opponents, replaces its
                                        // question list and totalq with the downloaded questions;
                                        // after the last one the fixture is shown. On the first
                                        // failure the error overlay is shown and the loop stops.
                                        for(int j=0;j<owner.maxquestion;j++) {
                                                TTQuestion[] qlist = null;
                                                try {
                                                qlist = owner.conn.getQuestions(owner.oppId[j]);
                                                } catch(Exception e) {
                                                    owner.conn.err = true;
                                                }
                                                if(!owner.conn.err) {
                                                        ((TTCountry)owner.countries.elementAt(owner.oppId[j])).QL1.removeAllElements();
                                                        ((TTCountry)owner.countries.elementAt(owner.oppId[j])).totalq = 0;
                                                        for(int i=0;i<owner.conn.qsnum;i++) {
                                                        ((TTCountry)owner.countries.elementAt(owner.oppId[j])).QL1.addElement(qlist[i]);
                                                        ((TTCountry)owner.countries.elementAt(owner.oppId[j])).totalq++;
                                                        }
                                                        // j == 5 is the last opponent while maxquestion is
                                                        // 6.
                                                        if(j == 5) {
                                                                owner.unloading();
                                                                owner.screenswitch("fixture",0);
                                                        }
                                                } else {
                                                        owner.unloading();
                                                        owner.loading(2);
                                                        break;
                                                }
                                        }
                                } else if(kind == 8) {
                                    // Kind 8, 4.5 s after the ball screen starts: restores the
                                    // wallpaper and shows the first question.
                                    owner.wpmode = true;
                                    owner.screenswitch("question",0);
                                }
		}
	}
        
        //Connection instance
        Connect conn = new Connect();
}
