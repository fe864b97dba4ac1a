/*
 * Draws an image button once per frame with one of four animated effects (click zoom, pulsing
 * fade, rocking slide, easing beat), and turns a touch inside its hit box into a timed click
 * effect followed by a listener call. The caller's loop calls draw first, which stores the
 * position that centres the hit box. It then calls isClickButton on input, which sets isShowSE and
 * isClick on a hit. Later draw calls advance the shared effect state (clickFrames, moveOffset,
 * alphaOffset). When clickFrames reaches frame, the effect ends and finishEvent passes the stored
 * value to the listener, which makes draw return true for that frame.
 */
package com;

import com.utils.ImageUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Button{										
	/**
	 * VCHC is the anchor that draw passes to every drawing call, and the hit test treats x,y as
	 * the image centre, so the two must agree. alpha is the opacity for click and beat drawing;
	 * initData overwrites the 127 initializer with 255. x and y keep the position from the latest
	 * draw call.
	 */
	private final int VCHC = 3; 			private int alpha = 127;  			private int x,y;
																			
	/**
	 * Image modes: 1 draws imgBackplane alone and 3 adds imgWord over it, while 2 and 4 draw the
	 * strips tempImgBack and tempImgWord cut by setBackPlaneData and setWordData. The constructors
	 * set only modes 1 and 3.
	 */
	private final int IMGSTATE_1 = 1; 		private final int IMGSTATE_2 = 2;	private final int IMGSTATE_3 = 3;
																			private final int IMGSTATE_4 = 4;
	private Image imgBackplane; 			private Image imgWord;				
	private Image tempImgBack;				private Image tempImgWord;			
	/**
	 * Sheet parameters: each count is how many frames are stacked vertically in a sheet, and each
	 * current is the 1-based frame to cut from it.
	 */
	private int wordType;					private int wTCount;				private int wTCurrent;		
	private int bTCount;					private int bTCurrent;				private int buttonImgType;
																			
	/**
	 * frame is the click-effect length in draw calls. With the default -2, the first counted frame
	 * already satisfies clickFrames >= frame, so the effect lasts one frame. isClick stays true
	 * after a hit until a listener runs or clickFinish clears it.
	 */
	private int frame=-2;					private int clickFrames;			public boolean isClick;
	/**
	 * moveFrames, moveOffset and moveDirection are shared by the rock and beat animations.
	 * moveFrames counts draw calls toward moveSpeed, moveOffset is the current displacement in
	 * pixels, and moveDirection 0 moves out while 1 moves back. The parity of direction picks the
	 * axis or sense, and moveCount is the peak displacement.
	 */
	private int moveFrames;					private int moveCount;			    private int direction;
	/**
	 * When isArea is set, the fixed rectangle in areaX..areaH is tested before the image-sized hit
	 * box.
	 */
	private int moveSpeed;					private boolean isArea=false;       private int areaX,areaY,areaW,areaH;
	/**
	 * alphaOffset is the fade opacity and starts at 0; alphaDirection 1 means fading out and 0
	 * means fading in.
	 */
	private int moveOffset;					private int alphaOffset;			private int alphaDirection;
	private int anchor;						private int alphaSpeed;				private int moveDirection;
    private int wordOffsetX;                private int wordOffsetY;
	/**
	 * isShowSE is true while the click effect plays, and isClickButton ignores input during that
	 * time. multipleW and multipleH widen the hit box on each side by that fraction of the image
	 * size.
	 */
	public boolean isShowSE;			    private float multipleW=0;		    private float multipleH=0;
	/**
	 * value is handed to the listener unchanged. BT_SCALING is added to 10 and divided by 10 to
	 * give the click zoom, so -1 shrinks the image to 0.9 and 1 enlarges it to 1.1.
	 */
	private Object value;  					private float BT_SCALING=-1;      	          	          	          	          	
	public static final int EFFECT_CLICK=0;		public static final int EFFECT_FADE=1;		
	public static final int EFFECT_ROCK=2;		public static final int EFFECT_BEAT=3;		
	/**
	 * buttonState holds one of the EFFECT constants and picks the draw routine. createBySelf marks
	 * a backplane loaded from a path, which is the only backplane destroyImage frees.
	 */
	private int buttonState;			private boolean createBySelf=false;   
	private ButtonClickListener buttonClickListener =null; 	    
	/**
	 * isfinish is cleared at the start of each draw and set by finishEvent, so draw reports true
	 * only on the frame where the listener ran.
	 */
	private boolean isfinish=false;						
	/**
	 * Receives the value given to setButtonClickListener once a click effect completes.
	 */
	public interface ButtonClickListener{
		public void confirm(Object value);
	}
														
    /**
     * Loads the backplane from a resource path, so this button owns it and destroyImage frees it.
     */
    public Button(String imgBackplanePath ,int buttonState) { 		
    	imgBackplane=Image.createImage(imgBackplanePath); 	
        buttonImgType=IMGSTATE_1;		this.buttonState=buttonState;   this.createBySelf=true;						
        initData();	
	}	
    /**
     * Uses a backplane supplied by the caller; destroyImage leaves it alone.
     */
    public Button(Image imgBackplane, int buttonState) { 			
    	this.imgBackplane=imgBackplane;		buttonImgType=IMGSTATE_1;		this.buttonState=buttonState;    					
        initData();		
	}		
	/**
	 * Backplane plus word image (mode 3); destroyImage frees the word image but not the backplane.
	 */
	public Button(Image imgBackplane, Image imgWord, int buttonState) {
		this.imgBackplane=imgBackplane; 		this.imgWord=imgWord;			this.buttonState=buttonState;
		buttonImgType=IMGSTATE_3;	  	  	
		initData();	
	}								
	/**
	 * Sets how many draw calls the click effect lasts; any value of 1 or less ends the effect on
	 * its first frame.
	 */
	public void setZoomFrame(int _frame){			
		this.frame=_frame;
	}
    /**
     * Takes a raw 0-255 opacity and clamps it, so anything below 1 becomes 0.
     */
    public void setReallyAlpha(int alpha){
    	if(alpha>255)											
    		this.alpha=255;
    	else if(alpha<1)
    		this.alpha=0;
    	else
    		this.alpha=alpha;
	}
    /**
     * Takes a percentage. For example, 50 gives 50*255/100 = 127 by integer division, anything
     * above 100 gives 255 and anything below 1 gives 0. Fade drawing ignores this value and uses
     * its own alphaOffset.
     */
    public void setAlpha(int alpha){					
    	if(alpha>100)											
    		this.alpha=255;
    	else if(alpha<1)
    		this.alpha=0;
    	else
    		this.alpha=alpha*255/100;
	}
	/**
	 * Resets animation parameters for all constructors. Rock and beat start moving outward from
	 * offset 0 with a peak of 15 and one step per draw call. Fade starts in its fading-out phase,
	 * click scaling shrinks to 0.9 and opacity is full.
	 */
	private void initData(){   									
		alphaDirection=1; 			alphaSpeed=2;					moveSpeed=1; 
		moveFrames=0;				moveDirection=0; 				moveOffset=0; 
		moveCount=15; 				direction=1;					alpha=255; 
		BT_SCALING=-1;				isArea=false;					multipleW=0; 
		multipleH=0;  				wordOffsetX=0;					wordOffsetY=0; 
	}																
	/**
	 * Registers a listener that will receive a null value.
	 */
	public void setButtonClickListener(ButtonClickListener buttonClickListener){
		setButtonClickListener(buttonClickListener, null);
	}
	/**
	 * The value is stored with the listener and passed unchanged to confirm.
	 */
	public void setButtonClickListener(ButtonClickListener _buttonClickListener, Object value){
		this.buttonClickListener = _buttonClickListener; 			this.value = value;
	}
	public ButtonClickListener getButtonClickListener() {
		return buttonClickListener;
	}
	/**
	 * Kept for callers and cleared by destroy.
	 */
	private Event buttonEvent;
	public void setButtonEvent(Event event){
		this.buttonEvent=event;
	}
	public Event getButtonEvent(){
		return buttonEvent;
	}
																		
																				
	
	/**
	 * true gives the shrinking 0.9 zoom on click, and false gives the enlarging 1.1 zoom.
	 */
	public void setButtonScaling(boolean flag){
		if(flag)
			this.BT_SCALING=-1;		
		else
			this.BT_SCALING=1; 
	}							
	/**
	 * True once a hit's effect has played while isClick is still set, which happens when no
	 * listener ran; the caller then handles the click itself and calls clickFinish.
	 */
	public boolean isClickEffectEnd(){
		return isClick && !isShowSE;				
	}	
	public void clickFinish(){
		isClick = false;
	}
	/**
	 * The rectangle bounds are exclusive, so a touch exactly on an edge misses this area.
	 */
	public void setClickArea(int x,int y,int w,int h) {
		this.isArea=true; 			this.areaX=x; 					this.areaY=y;
		this.areaW=w; 				this.areaH=h;
	}
	/**
	 * Fractions of the image width and height added to each side of the hit box. For example, a
	 * 100-pixel-wide image with 0.1 gives a box from x-60 to x+60.
	 */
	public void setMultipleArea(float multipleW,float multipleH){		
		this.multipleW=multipleW; 			this.multipleH=multipleH;
	}
	/**
	 * Offsets of the word image inside the backplane, used by click drawing in modes 3 and 4; fade
	 * drawing passes 0,0 instead.
	 */
	public void setClickWordOffset(int offsetx,int offsety){
		this.wordOffsetX=offsetx; 		this.wordOffsetY=offsety;
	}
	/**
	 * Called by the draw helpers when a click effect completes. With a listener, it calls confirm
	 * and sets isfinish so the current draw returns true. The helpers clear isClick only when this
	 * returns true, so without a listener isClick stays set for polling.
	 */
	public boolean finishEvent(){
		boolean result = true;
		if(getButtonClickListener() != null){
			buttonClickListener.confirm(value);
			isfinish = true;
		}
		else{
			result = false;
		}
		return result;
	}
	/**
	 * Starts a click and returns true when (x,y) is inside the hit box and no effect is playing;
	 * otherwise it returns false. The box is centred on the last draw position and extends half
	 * the image size plus the multiple margins on each side, with exclusive bounds. For rock and
	 * beat buttons the box is shifted by moveOffset so it follows the drawn image.
	 */
	public boolean isClickButton(int x,int y){
		boolean result = true;	
		// Input is taken only when no click effect is playing and MainCanvas.SamePoint() returns
		// true.
		if(!isShowSE && MainCanvas.SamePoint()){	
			// A point that misses the setClickArea rectangle still gets tested against the
			// image-based box below.
			if(isArea && x>areaX && x<areaX+areaW && y>areaY && y<areaY+areaH){
				isShowSE = true;			isClick = true;			
			}
			else{  				
				// Click and fade buttons do not move, so their box stays fixed at the draw
				// position.
				switch(buttonState){  			
				case Button.EFFECT_CLICK : 
				case Button.EFFECT_FADE : 
							switch(buttonImgType){  
							case IMGSTATE_1 :
							case IMGSTATE_3 :											
								// For example, an 80x40 image drawn at (100,50) with no margins
								// gives a box of x in (60,140) and y in (30,70).
								if(x > this.x-imgBackplane.getWidth()/2-(int)(imgBackplane.getWidth()*multipleW) && x < this.x+imgBackplane.getWidth()/2+(int)(imgBackplane.getWidth()*multipleW) 			
										&& y > this.y-imgBackplane.getHeight()/2-(int)(imgBackplane.getHeight()*multipleH) && y < this.y+imgBackplane.getHeight()/2+(int)(imgBackplane.getHeight()*multipleH)){ 
									isShowSE = true;			isClick = true;					
								}else{
									result = false;
								}
							break;
							// Modes 2 and 4 measure the cut strip, whose height is one frame of
							// the sheet rather than the whole sheet.
							case IMGSTATE_2 :	
							case IMGSTATE_4 :	
								if(x > this.x-tempImgBack.getWidth()/2-(int)(tempImgBack.getWidth()*multipleW) && x < this.x+tempImgBack.getWidth()/2+(int)(tempImgBack.getWidth()*multipleW) 
										&& y > this.y-tempImgBack.getHeight()/2-(int)(tempImgBack.getHeight()*multipleH) && y < this.y+tempImgBack.getHeight()/2+(int)(tempImgBack.getHeight()*multipleH)){ 
									isShowSE = true;			isClick = true;					
								}else{
									result = false;
								}
							break;
							default : result = false; break;
							}
					break;
								
				case Button.EFFECT_ROCK :
				case Button.EFFECT_BEAT :
										// Even direction moves a rocking button along x, so the hit
										// box is shifted horizontally by moveOffset; odd direction
										// shifts it vertically. A beating button moves down (even)
										// or up (odd), as drawBeatImage draws it.
										int shiftY = (buttonState==Button.EFFECT_BEAT && direction%2!=0) ? -moveOffset : moveOffset;
										// Rocking along x moves only the horizontal bounds, by the
										// current moveOffset.
										if(direction%2==0 && buttonState==Button.EFFECT_ROCK){ 
											switch(buttonImgType){							
											case IMGSTATE_1 :  
											case IMGSTATE_3 :	    	    
												if(x > this.x-imgBackplane.getWidth()/2+moveOffset-(int)(imgBackplane.getWidth()*multipleW) && x < this.x+imgBackplane.getWidth()/2+moveOffset+(int)(imgBackplane.getWidth()*multipleW) 
														&& y > this.y-imgBackplane.getHeight()/2 -(int)(imgBackplane.getHeight()*multipleH) && y < this.y+imgBackplane.getHeight()/2 +(int)(imgBackplane.getHeight()*multipleH)){ 
													isShowSE = true;			isClick = true;					
												}else{
													result = false;
												}
											break;
											case IMGSTATE_2 :
											case IMGSTATE_4 :
												if(x > this.x-tempImgBack.getWidth()/2+moveOffset-(int)(tempImgBack.getWidth()*multipleW) && x < this.x+tempImgBack.getWidth()/2+moveOffset+(int)(tempImgBack.getWidth()*multipleW) 
														&& y > this.y-tempImgBack.getHeight()/2-(int)(tempImgBack.getHeight()*multipleH) && y < this.y+tempImgBack.getHeight()/2 +(int)(tempImgBack.getHeight()*multipleH)){ 
													isShowSE = true;			isClick = true;					
												}else{
													result = false;
												}
											break;
											default : result = false; break; 
											}
										}
										else{   							
											switch(buttonImgType){  
											case IMGSTATE_1 :
											case IMGSTATE_3 :	     			
												if(x > this.x-imgBackplane.getWidth()/2 -(int)(imgBackplane.getWidth()*multipleW) && x <this.x+imgBackplane.getWidth()/2 +(int)(imgBackplane.getWidth()*multipleW) 
														&& y > this.y-imgBackplane.getHeight()/2 +shiftY -(int)(imgBackplane.getHeight()*multipleH) && y <this.y+imgBackplane.getHeight()/2 +shiftY +(int)(imgBackplane.getHeight()*multipleH)){ 
													isShowSE = true;			isClick = true;					
												}else{
													result = false;
												}
											break;
											case IMGSTATE_2 :	  
											case IMGSTATE_4 :		  
												if(x > this.x-tempImgBack.getWidth()/2 -(int)(tempImgBack.getWidth()*multipleW) && x < this.x+tempImgBack.getWidth()/2 +(int)(tempImgBack.getWidth()*multipleW) 
														&& y > this.y-tempImgBack.getHeight()/2+ shiftY -(int)(tempImgBack.getHeight()*multipleH) && y < this.y+tempImgBack.getHeight()/2+shiftY +(int)(tempImgBack.getHeight()*multipleH)){ 
													isShowSE = true;			isClick = true;					
												}else{
													result = false;
												}
											break;
											default : result = false; break; 
											} 
										}
					break;
				// An unknown buttonState never registers a hit.
				default : result = false; break;
				}
			}
		}
		else{
			result = false;
		}
		return result;
	}
	/**
	 * Reports, per Image.isEmpty, whether the images needed by the current mode are empty; an
	 * unknown mode counts as destroyed. draw uses this result to skip drawing.
	 */
	public boolean isImgDestroyed(){																
	    boolean result = false;  
		switch (buttonImgType) {
		case IMGSTATE_1 : result = Image.isEmpty(imgBackplane);     break;
		case IMGSTATE_2 : result = Image.isEmpty(tempImgBack);      break;
		case IMGSTATE_3 : 
			if(Image.isEmpty(imgBackplane) || Image.isEmpty(imgWord))
				result = true;
			break;
		case IMGSTATE_4 : 
			if(Image.isEmpty(tempImgBack) || Image.isEmpty(tempImgWord))
				result = true;
			break;
		default : result = true;    break;
		}
		return result;
	}
	/**
	 * Draws one frame at (x,y) with the effect chosen by buttonState and advances its animation.
	 * It returns true when the images are empty, or when a click effect finished and its listener
	 * ran on this frame; otherwise it returns false. Call it once per frame, because animation
	 * speed and click length are counted in draw calls.
	 */
	public boolean draw(Graphics g,int x,int y){													
	    boolean result = true;	
	    if(isImgDestroyed()){
	    	result = true;
		}
		else{
	    	// Storing the position here is what places the hit box that isClickButton tests.
	    	this.x=x;			this.y=y;					isfinish = false;
	    	switch(buttonState){							
			case Button.EFFECT_CLICK: 		
							switch(buttonImgType){			
							case IMGSTATE_1: drawClickImage(g,imgBackplane,x,y,VCHC,BT_SCALING,alpha);  break;			
							case IMGSTATE_2: drawClickImage(g,tempImgBack,x,y,VCHC,BT_SCALING,alpha);   break;  	
							case IMGSTATE_3: drawClickComposeImage(g,imgBackplane,imgWord,x,y,VCHC,BT_SCALING,alpha,wordOffsetX,wordOffsetY);  break;
							case IMGSTATE_4: drawClickComposeImage(g,tempImgBack,tempImgWord,x,y,VCHC,BT_SCALING,alpha,wordOffsetX,wordOffsetY); break;	
							}
				break;
			case Button.EFFECT_FADE: 		
							switch(buttonImgType){
							case IMGSTATE_1: drawFadeImage(g,imgBackplane,x,y,VCHC,BT_SCALING);        break;		
							case IMGSTATE_2: drawFadeImage(g,tempImgBack,x,y,VCHC,BT_SCALING);         break;  	
							// Fade with a word image ignores setClickWordOffset and draws the word
							// with 0,0 offsets.
							case IMGSTATE_3: drawFadeComposeImage(g,imgBackplane,imgWord,x,y,VCHC,BT_SCALING,0,0);   break;	
							case IMGSTATE_4: drawFadeComposeImage(g,tempImgBack,tempImgWord,x,y,VCHC,BT_SCALING,0,0);   break;				
							} 
				break; 
			case Button.EFFECT_ROCK: 		
							switch(buttonImgType){
							case IMGSTATE_1: drawRockImage(g,imgBackplane,x,y,VCHC,BT_SCALING);        break;	
							case IMGSTATE_2: drawRockImage(g,tempImgBack,x,y,VCHC,BT_SCALING);         break;  	
							case IMGSTATE_3: drawRockComposeImage(g,imgBackplane,imgWord,x,y,VCHC,BT_SCALING);    break;
							case IMGSTATE_4: drawRockComposeImage(g,tempImgBack,tempImgWord,x,y,VCHC,BT_SCALING);   break;	
							} 
				break; 
			case Button.EFFECT_BEAT: 	
							switch(buttonImgType){  	
							// Beat reuses moveCount as the peak offset and moveSpeed as the number
							// of draw calls per step.
							case IMGSTATE_1: drawBeatImage(g,imgBackplane,x,y,VCHC,direction,moveCount,moveSpeed,BT_SCALING); break;  
							case IMGSTATE_2: drawBeatImage(g,tempImgBack,x,y,VCHC,direction,moveCount,moveSpeed,BT_SCALING);  break;
							case IMGSTATE_3: drawBeatImage(g,imgBackplane,imgWord,x,y,VCHC,direction,moveCount,moveSpeed,BT_SCALING);   break;
							case IMGSTATE_4: drawBeatImage(g,tempImgBack,tempImgWord,x,y,VCHC,direction,moveCount,moveSpeed,BT_SCALING);  break;
							}
				break; 
			}	
			result = isfinish;
		}
		return result;
	
	}
	/**
	 * Sets beat timing: moveSpeed draw calls per step, moveCount as the peak offset, and a
	 * direction whose parity picks down (even) or up (odd). moveOffset and moveDirection are kept,
	 * so the motion continues from the present position.
	 */
	public void setBeatData(int moveSpeed,int moveCount,int direction){						
	    this.moveSpeed=moveSpeed;  		this.moveCount=moveCount;
	    this.direction=direction;
   }  
	/**
	 * Sets rock timing: moveSpeed draw calls per 1-pixel step and moveCount pixels of travel,
	 * along x for an even direction and along y for an odd one. Like setBeatData, it does not
	 * reset moveOffset.
	 */
	public void setRockData(int moveSpeed,int moveCount,int direction){							
	    this.moveSpeed=moveSpeed; 		this.moveCount=moveCount;
	    this.direction=direction;	    
   } 
	/**
	 * Fade step multiplier: depending on the phase, the fade moves by 2, 3 or 20 times alphaSpeed
	 * per frame.
	 */
	public void setFadeData(int alphaSpeed){													
	    this.alphaSpeed=alphaSpeed;
   }	
	/**
	 * Replaces the backplane, and in modes 2 and 4 also cuts strip bTCurrent (1-based) of bTCount
	 * stacked strips into tempImgBack. For example, a 300-pixel-tall sheet with count 3 and
	 * current 2 cuts rows 100 to 199. bTCount must be positive.
	 */
	public void setBackPlaneData(Image imgBackplane,int bTCount,int bTCurrent){				
        this.bTCount=bTCount;		this.bTCurrent=bTCurrent;
        switch(buttonImgType){
		case IMGSTATE_1 :	
		case IMGSTATE_3 :    		this.imgBackplane=imgBackplane;		break;
		case IMGSTATE_2 :	
		case IMGSTATE_4 :	    		
			this.imgBackplane=imgBackplane;
			tempImgBack=Image.createImage(imgBackplane, 0, (bTCurrent-1)*imgBackplane.getHeight()/bTCount, imgBackplane.getWidth(), imgBackplane.getHeight()/bTCount, 0);
			break;
		}
	}

	/**
	 * In modes 2 and 4, looks up the word sheet in MainCanvas.ButtonWords by wordType and cuts
	 * strip wTCurrent of wTCount; in other modes it only stores the numbers.
	 */
	public void setWordData(int wordType,int wTCount,int wTCurrent){							
        this.wordType=wordType; 			this.wTCount=wTCount;				this.wTCurrent=wTCurrent;        	    	
		switch(buttonImgType){ 		
		case IMGSTATE_2 :	
		case IMGSTATE_4 :  
			this.imgWord=MainCanvas.ButtonWords.get(wordType);			
			tempImgWord=Image.createImage(imgWord, 0, (wTCurrent-1)*imgWord.getHeight()/wTCount, imgWord.getWidth(), imgWord.getHeight()/wTCount, 0); 
			break;
		}
	}	
	/**
	 * Takes the word sheet directly. Mode 3 falls through into the mode 2 and 4 branch, so it also
	 * cuts tempImgWord, although mode 3 drawing uses the whole imgWord. Mode 1 stores only the
	 * counts.
	 */
	public void setWordData(Image imgWord,int wTCount,int wTCurrent){						
	     this.wTCount=wTCount; 			this.wTCurrent=wTCurrent;      	    
		 switch(buttonImgType){  		
		 case IMGSTATE_3 :    		this.imgWord=imgWord;
		 case IMGSTATE_2 :	
		 case IMGSTATE_4 :  
			 this.imgWord=imgWord;
			 tempImgWord=Image.createImage(imgWord, 0, (wTCurrent-1)*imgWord.getHeight()/wTCount, imgWord.getWidth(), imgWord.getHeight()/wTCount, 0);	
			 break;
		 }
	}		
	/**
	 * Click effect for a single image. While isShowSE is set, it draws the image zoomed by
	 * (10+zoom)/10 for frame draw calls, then ends the effect and fires finishEvent. Both branches
	 * use the same alpha, so only the size changes.
	 */
	private void drawClickImage(Graphics g,Image img,int x,int y,int anchor,float zoom,int alpha ){						
		if(isShowSE){		
			clickFrames++;
			img = ImageUtil.zoomIMG(img,(10.0F+zoom)/10.0F);		
			g.drawAlphaImage(img, x, y, alpha, anchor);
			// The check runs after the zoomed draw, so the last effect frame is still drawn
			// zoomed.
			if(clickFrames >= frame){
				isShowSE = false;		clickFrames = 0;
				if(finishEvent()){
					isClick = false;
				}
			}						
		}
		else{
			g.drawAlphaImage(img, x, y, alpha, anchor);
		}
	}
	/**
	 * Draws one strip of a vertically stacked sheet, shifted horizontally by that frame's entry in
	 * the sheet's offsets. It ends the effect without calling finishEvent, so isClick stays set.
	 */
	private void drawSingleManyClickImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,int x,int y,int anchor,float zoom,int alpha){		
		if(isShowSE){
			clickFrames++;		
			if(clickFrames >= frame){
				isShowSE=false;			clickFrames=0;
			}
			g.drawRegion(ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F), 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+Backplane.offsets[bpCurrent-1], y, anchor,alpha);
		}
		else{
			g.drawRegion(Backplane, 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+Backplane.offsets[bpCurrent-1], y, anchor,alpha);
		}
	}  
	/**
	 * Compose variant taking strip counts for both sheets; it ends the effect without a listener
	 * call.
	 */
	private void drawClickComposeImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,Image typeface,int tfCount,int tfCurrent,int x,int y,int anchor,float zoom,int alpha){
		if(isShowSE){
			clickFrames++; 		
			if(clickFrames >= frame){
				isShowSE=false;			clickFrames=0;
			}
			Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);
			typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);
			g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor,alpha);
		}	
		else{
			g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor,alpha);
		}
	}			
	/**
	 * Used by draw for click buttons in modes 3 and 4. It zooms both images during the effect and
	 * fires finishEvent when the effect ends, with the word offsets taken from setClickWordOffset.
	 */
	private void drawClickComposeImage(Graphics g,Image Backplane,Image typeface,int x,int y,int anchor,float zoom,int alpha,int typefaceOffsetX,int typefaceOffsetY){			
		if(isShowSE){
			clickFrames++;
			Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);
			typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);
			g.drawComposeImage(Backplane, typeface, x, y, anchor,alpha,typefaceOffsetX,typefaceOffsetY);
			if(clickFrames >= frame){ 
				isShowSE = false;		clickFrames=0;
				if(finishEvent()){ 
					isClick = false;
				}
			}
		}	
		else{
			g.drawComposeImage(Backplane, typeface, x, y, anchor,alpha,typefaceOffsetX,typefaceOffsetY);
		}
	}					
	/**
	 * Rock animation: every moveSpeed draw calls, moveOffset moves one pixel, bouncing between 0
	 * and moveCount. For example, with moveSpeed 2 and moveCount 3 the offset reaches 1, 2, 3 on
	 * calls 2, 4 and 6, then falls back to 0 by call 12. A click zooms the image while it keeps
	 * moving.
	 */
	private void drawRockImage(Graphics g,Image img,int x,int y,int anchor,float zoom){	
		moveFrames++;  						
		if (moveFrames >= moveSpeed) {  					
			moveFrames = 0;  								
			if (moveDirection == 0) {						
				moveOffset++;  								
				if (moveOffset >= moveCount) {  			
					moveDirection = 1;						
				}  			
			} else if (moveDirection == 1) {  				
				moveOffset--;  								
				if (moveOffset <= 0) {  					
					moveDirection = 0;						
				}  				
			}  				
		} 															
		// An even direction slides the image right from x, and an odd one slides it down from y.
		switch(direction%2){									
		case 0:  		
					if(isShowSE){  							
						clickFrames++;			
						img = ImageUtil.zoomIMG(img,(10.0F+zoom)/10.0F);		
						g.drawImage(img,moveOffset+x,y,anchor);			
						if(clickFrames >= frame){  		
							isShowSE = false;		clickFrames = 0;  			
							if(finishEvent()){ 
								isClick = false;
							}
						}  						
					}  									
					else{									
						g.drawImage(img,moveOffset+x,y,anchor);		
					}  										
			break;   			
			case 1:  
						if(isShowSE)   { 
							clickFrames++;					
							img = ImageUtil.zoomIMG(img,(10.0F+zoom)/10.0F);		
							g.drawImage(img,x,moveOffset+y,anchor);			
							if(clickFrames >= frame) {  			
								isShowSE = false;  clickFrames = 0;								
								if(finishEvent()){ 
									isClick = false;
								}
							} 
						}
						else {  				
							g.drawImage(img,x,moveOffset+y,anchor);  
						}				
			break; 														
		} 													
	}
	/**
	 * Sheet-strip version of the rock animation; it ends the effect without a listener call.
	 */
	private void drawSingleManyRockImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,int x,int y,int anchor,float zoom){	
		moveFrames++;  										
		if (moveFrames >= moveSpeed) {  					
			moveFrames = 0;
			if (moveDirection == 0) {
				moveOffset++;
				if (moveOffset >= moveCount) {
					moveDirection = 1;
				}
			} else if (moveDirection == 1) {
				moveOffset--;
				if (moveOffset <= 0) {
					moveDirection = 0;
				}
			}
		}
		switch(direction%2) {								
		case 0: 		
				if(isShowSE){	
					clickFrames++;		
					if(clickFrames >= frame){
						isShowSE=false;
						clickFrames=0;
					}
					g.drawRegion(ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F), 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+moveOffset, y, anchor);	
				}
				else{
					g.drawRegion(Backplane, 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+moveOffset, y, anchor);
				}
			break;   																	
		case 1:  		
				if(isShowSE)   {
					clickFrames++;						
					if(clickFrames >= frame) {
						isShowSE = false; 
						clickFrames = 0;
					}
					g.drawRegion(ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F), 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x, y+moveOffset, anchor);   
				} 
				else {  				
					g.drawRegion(Backplane, 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x, y+moveOffset, anchor);   
				}				
			break;   																	
		} 															
	}
	/**
	 * Rock animation for two strip sheets drawn together, sharing moveOffset with the other rock
	 * and beat routines; it ends the effect without a listener call.
	 */
	private void drawRockComposeImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,Image typeface,int tfCount,int tfCurrent,int x,int y,int anchor,float zoom){	
		moveFrames++;  							
		if(moveFrames >= moveSpeed){
			moveFrames = 0;
			if (moveDirection == 0) {
				moveOffset++;
				if (moveOffset >= moveCount) {
					moveDirection = 1;
				}
			} else if (moveDirection == 1) {
				moveOffset--;
				if (moveOffset <= 0) {
					moveDirection = 0;
				}
			}
		}
		switch(direction%2) {			
		case 0:  				
				if(isShowSE) {	
					clickFrames++;			
					if(clickFrames >= frame){
						isShowSE=false;			clickFrames=0;
					}
					Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
					typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
					g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x+moveOffset, y, anchor);   
				} 
				else {							
					g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x+moveOffset, y, anchor);   
				}
			break;   			
		case 1:  				
				if(isShowSE)   {	
					clickFrames++;				
					if(clickFrames >= frame){
						isShowSE=false;			clickFrames=0;
					}
					Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
					typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
					g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y+moveOffset, anchor);   
				}
				else {					
					g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y+moveOffset, anchor);   
				}				
			break;   															
		} 															
	}  
	/**
	 * Used by draw for rock buttons with a word image. The end check and finishEvent run before
	 * the zoomed draw, so the last effect frame is still drawn zoomed.
	 */
	private void drawRockComposeImage(Graphics g,Image Backplane,Image typeface,int x,int y,int anchor,float zoom){	
		moveFrames++;  					
		if (moveFrames >= moveSpeed) {  				
			moveFrames = 0;  						
			if (moveDirection == 0) {					
				moveOffset++;  				
				if (moveOffset >= moveCount) {  		
					moveDirection = 1;				
				}  		
			} else if (moveDirection == 1) {  			
				moveOffset--;  								
				if (moveOffset <= 0) {  				
					moveDirection = 0;					
				}  			
			}  					
		}
		switch(direction%2){
		case 0 :		
						if(isShowSE){  		
							clickFrames++;		
							if(clickFrames >= frame){
								isShowSE=false;		clickFrames=0;
								if(finishEvent()){ 
									isClick = false;
								}
							}
							Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
							typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
							g.drawComposeImage(Backplane, typeface, x+moveOffset, y,anchor);   
						} 
						else {						
							g.drawComposeImage(Backplane, typeface, x+moveOffset, y,anchor);   
						}	 
				break;  		
		case 1 :  		
						if(isShowSE)   { 	
							clickFrames++;				
							if(clickFrames >= frame){
								isShowSE=false;			clickFrames=0;
								if(finishEvent()){ 
									isClick = false;
								}
							}
							Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
							typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
							g.drawComposeImage(Backplane, typeface, x, y+moveOffset,anchor);   
						}
						else {						
							g.drawComposeImage(Backplane, typeface, x, y+moveOffset,anchor);   
						} 
		}
	}
	/**
	 * Click variant without alpha; it ends the effect without a listener call.
	 */
	private void drawClickImage(Graphics g,Image img,int x,int y,int anchor,float zoom){						
		if(isShowSE){          									
			clickFrames++;			
			if(clickFrames >= frame){
				isShowSE = false;				clickFrames = 0;
			}													
			img = ImageUtil.zoomIMG(img,(10.0F+zoom)/10.0F);		
			g.drawImage(img, x, y, anchor);
		}	
		else{
			g.drawImage(img, x, y, anchor);
		}
	}												
	/**
	 * Strip click variant without alpha, using the sheet's per-frame x offset; no listener call.
	 */
	private void drawSingleManyClickImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,int x,int y,int anchor,float zoom){	
		if(isShowSE){   
			clickFrames++;									
			if(clickFrames >= frame){
				isShowSE=false;			clickFrames=0;
			}
			g.drawRegion(ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F), 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+Backplane.offsets[bpCurrent-1], y, anchor);	
		}
		else{
			g.drawRegion(Backplane, 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+Backplane.offsets[bpCurrent-1], y, anchor);
		}
	}  
	/**
	 * Compose strip click variant without alpha; no listener call.
	 */
	private void drawClickComposeImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,Image typeface,int tfCount,int tfCurrent,int x,int y,int anchor,float zoom){
		if(isShowSE){  
			clickFrames++;					
			if(clickFrames >= frame){
				isShowSE=false;			clickFrames=0;
			}
			Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
			typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
			g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor);
		} 
		else{
			g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor);
		}
	}	
	/**
	 * Compose click variant without alpha or word offsets; no listener call.
	 */
	private void drawClickComposeImage(Graphics g,Image Backplane,Image typeface,int x,int y,int anchor,float zoom){												
		if(isShowSE){  		
			clickFrames++;		
			if(clickFrames >= frame){
				isShowSE=false;			clickFrames=0;
			}
			Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
			typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
			g.drawComposeImage(Backplane, typeface, x, y,anchor);
		} 
		else{
			g.drawComposeImage(Backplane, typeface, x, y,anchor);
		}
	}
	/**
	 * Fade animation, independent of the alpha field: alphaOffset drops fast to 30, eases to 26,
	 * then climbs fast to 210 and eases up to 255 before repeating. With alphaSpeed 2 and the
	 * start value 0: it drops straight to 26, then goes 66, 106, 146, 186, 210, then 216 and up to
	 * 252 and 255, then 215, 175, 135, 95, 55, 30, 26, and repeats.
	 */
	private void drawFadeImage(Graphics g,Image img,int x,int y,int anchor,float zoom){
		if(alphaDirection==1){ 							
			// Within 30 of the floor, the step shrinks to 2*alphaSpeed and the direction flips at
			// 26.
			if(alphaOffset<=30){
				alphaOffset-=alphaSpeed*2;					
				if(alphaOffset<=26){
					alphaOffset=26;
					alphaDirection=0; 			
				}
			}
			else{
				alphaOffset-=alphaSpeed*20;
				if(alphaOffset<30){
					alphaOffset=30;
				}
			}			
		}
		else if(alphaDirection==0){
			// Near full opacity, the step is 3*alphaSpeed and is clamped at 255, where the fade
			// turns back.
			if(alphaOffset>=210){
				alphaOffset+=alphaSpeed*3;
				if(alphaOffset>=255){
					alphaOffset=255;
					alphaDirection=1;
				}
			}
			else{
				alphaOffset+=alphaSpeed*20;
				if(alphaOffset>210){
					alphaOffset=210;
				}
			}
		}           											
		// Clicking zooms the image while the fade keeps running.
		if(isShowSE){	
			clickFrames++;			
			img = ImageUtil.zoomIMG(img,(10.0F+zoom)/10.0F);							
			g.drawAlphaImage(img,x,y,alphaOffset,anchor); 
			if(clickFrames >= frame){
				isShowSE=false;				clickFrames=0;
				if(finishEvent()){ 
					isClick = false;
				}
			}
		}
		else{
			g.drawAlphaImage(img,x,y,alphaOffset,anchor); 		
		}
	}
	/**
	 * Strip version of the fade; it ends the effect without a listener call.
	 */
	private void drawSingleManyFadeImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,int x,int y,int anchor,float zoom){
		if(alphaDirection==1)										
		{
			if(alphaOffset<=30)
			{
				alphaOffset-=alphaSpeed*2;
				if(alphaOffset<=26){
					alphaOffset=26;
					alphaDirection=0;
				}
			}else{
				alphaOffset-=alphaSpeed*20;
				if(alphaOffset<30){
					alphaOffset=30;
				}
			}			
		}
		else if(alphaDirection==0)
		{
			if(alphaOffset>=210)
			{
				alphaOffset+=alphaSpeed*3;
				if(alphaOffset>=255)
				{
					alphaOffset=255;
					alphaDirection=1;
				}
			}else
			{
				alphaOffset+=alphaSpeed*20;
				if(alphaOffset>210){
					alphaOffset=210;
				}
			}
		}           		
		if(isShowSE){										
			clickFrames++;
			if(clickFrames >= frame){
				isShowSE=false;
				clickFrames=0;
			}
			g.drawRegion(ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F), 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+Backplane.offsets[bpCurrent-1], y, anchor,alphaOffset); 
		}
		else{
			g.drawRegion(Backplane, 0, (bpCurrent-1)*Backplane.getHeight()/bpCount, Backplane.getWidth(), Backplane.getHeight()/bpCount, 0, x+Backplane.offsets[bpCurrent-1], y, anchor, alphaOffset); 		
		}
	}
	/**
	 * Used by draw for fade buttons with a word image; both images take the same alphaOffset.
	 */
	private void drawFadeComposeImage(Graphics g,Image Backplane,Image typeface,int x,int y,int anchor,float zoom,int typefaceOffsetX,int typefaceOffsetY){
		if(alphaDirection==1)											
		{
			if(alphaOffset<=30)
			{
				alphaOffset-=alphaSpeed*2;
				if(alphaOffset<=26){
					alphaOffset=26;
					alphaDirection=0;
				}
			}else{
				alphaOffset-=alphaSpeed*20;
				if(alphaOffset<30){
					alphaOffset=30;
				}
			}		
		}
		else if(alphaDirection==0)
		{
			if(alphaOffset>=210)
			{
				alphaOffset+=alphaSpeed*3;
				if(alphaOffset>=255){
					alphaOffset=255;
					alphaDirection=1;
				}
			}
			else
			{
				alphaOffset+=alphaSpeed*20;
				if(alphaOffset>210){
					alphaOffset=210;
				}
			}
		}           				
		if(isShowSE){											
			clickFrames++;
			Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
			typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
			g.drawComposeImage(Backplane, typeface, x, y, anchor,alphaOffset,typefaceOffsetX,typefaceOffsetY); 		
			if(clickFrames >= frame){
				isShowSE=false;				clickFrames=0;
				if(finishEvent()){ 
					isClick = false;
				}
			}
		}
		else{
			g.drawComposeImage(Backplane, typeface, x, y, anchor,alphaOffset,typefaceOffsetX,typefaceOffsetY); 		
		}
	}   
	/**
	 * Strip-sheet version of the compose fade; it ends the effect without a listener call.
	 */
	private void drawFadeComposeImage(Graphics g,Image Backplane,int bpCount,int bpCurrent,Image typeface,int tfCount,int tfCurrent,int x,int y,int anchor,float zoom){ 
		if(alphaDirection==1)											
		{
			if(alphaOffset<=30)
			{
				alphaOffset-=alphaSpeed*2;
				if(alphaOffset<=26){
					alphaOffset=26;
					alphaDirection=0;
				}
			}
			else{
				alphaOffset-=alphaSpeed*20;
				if(alphaOffset<30){
					alphaOffset=30;
				}
			}			
		}
		else if(alphaDirection==0)
		{
			if(alphaOffset>=210)
			{
				alphaOffset+=alphaSpeed*3;
				if(alphaOffset>=255){
					alphaOffset=255;
					alphaDirection=1;
				}
			}
			else
			{
				alphaOffset+=alphaSpeed*20;
				if(alphaOffset>210)	{
					alphaOffset=210;
				}
			}
		}           				
		if(isShowSE){											
			clickFrames++;
			if(clickFrames >= frame){
				isShowSE=false;		clickFrames=0;
			}
			Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
			typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
			g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor,alphaOffset);	
		}
		else{
			g.drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor,alphaOffset);	
		}
	}
	/**
	 * Beat animation: moveOffset eases from 0 to offset and back, changing once every speed draw
	 * calls. step is offset/10 with a minimum of 1, and outward moves shrink from 4, 3, 2 and 1
	 * steps to single pixels as moveOffset passes 30%, 60%, 80% and 90% of offset. For example,
	 * with offset 20 and step 2 it goes out 0, 8, 14, 18, 19, 20, then back 19, 18, 15, 10, 3, 0.
	 */
	public void drawBeatImage(Graphics g,Image Backplane,int x,int y,int anchor,int direction,int offset,int speed,float zoom){		
		int step=offset/10;
		if(offset<=10) {
			step=1;
		}		
		moveFrames++;
		if (moveFrames >= speed) {
			moveFrames = 0;
			if (moveDirection == 0){			
				// With offset below 10, offset/10 is 0, so every threshold is 0 and the offset
				// grows by 1 per step.
				if (moveOffset >= offset/10*9) {			
					moveOffset++;
				}
				else if (moveOffset >= offset/10*8) {		
					moveOffset += step*1;
				}
				else if (moveOffset >= offset/10*6) {		
					moveOffset += step*2;
				}
				else if (moveOffset >= offset/10*3) {		
					moveOffset += step*3;
				}
				else if (moveOffset >= 0) {					
					moveOffset += step*4;
				}
				if (moveOffset >= offset) {					
					moveOffset = offset;
					moveDirection = 1;
				}
			} else if (moveDirection == 1){
				// On the way back the larger steps are near 0. The extra pixel below is taken on
				// every step, because moveOffset never exceeds offset here.
				if (moveOffset <= offset/10*3) {
					moveOffset -= step*4;
				}
				else if (moveOffset <= offset/10*6) {		
					moveOffset -= step*3;
				}
				else if (moveOffset <= offset/10*8) {		
					moveOffset -= step*2;
				}
				else if (moveOffset <= offset/10*9) {		
					moveOffset -= step*1;
				}
				if (moveOffset <= offset){
					moveOffset--;
				}
				if (moveOffset <= 0) {						
					moveOffset = 0;
					moveDirection = 0;
				}
			}
		}
		// An even direction displaces the image down from y and an odd one displaces it up; the
		// image keeps the button's alpha.
		switch(direction%2){				
		case 	0 : 
					if(isShowSE){  		
						clickFrames++;
						Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);
						g.drawAlphaImage(Backplane,x,y+moveOffset,alpha,anchor);
						if(clickFrames >= frame){
							isShowSE = false;		clickFrames = 0;
							if(finishEvent()){ 
								isClick = false;
							}
						}
					}
					else{								
						g.drawAlphaImage(Backplane,x,y+moveOffset,alpha,anchor);			
					}
			break;
		case 	1 : 				
					if(isShowSE){  							
						clickFrames++;
						Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);
						g.drawAlphaImage(Backplane,x,y-moveOffset,alpha,anchor);
						if(clickFrames >= frame){
							isShowSE = false;		clickFrames = 0;
							if(finishEvent()){ 
								isClick = false;
							}
						}
					}
					else{				
						g.drawAlphaImage(Backplane,x,y-moveOffset,alpha,anchor);
					}
			break;
		}
	}		
	/**
	 * Same easing for a backplane with a word image, drawn without alpha and sharing moveOffset
	 * with the other animations.
	 */
	public void drawBeatImage(Graphics g,Image Backplane,Image typeface,int x,int y,int anchor,int direction,int offset,int speed,float zoom){
		int step=offset/10;
		if(offset<=10) {
			step=1;
		}		
		moveFrames++;
		if (moveFrames >= speed) {
			moveFrames = 0;
			if (moveDirection == 0){			
				if (moveOffset >= offset/10*9) {			
					moveOffset++;
				}
				else if (moveOffset >= offset/10*8) {		
					moveOffset += step*1;
				}
				else if (moveOffset >= offset/10*6) {		
					moveOffset += step*2;
				}
				else if (moveOffset >= offset/10*3) {		
					moveOffset += step*3;
				}
				else if (moveOffset >= 0) {					
					moveOffset += step*4;
				}
				if (moveOffset >= offset) {					
					moveOffset = offset;
					moveDirection = 1;
				}
			} else if (moveDirection == 1){
				if (moveOffset <= offset/10*3) {
					moveOffset -= step*4;
				}
				else if (moveOffset <= offset/10*6) {		
					moveOffset -= step*3;
				}
				else if (moveOffset <= offset/10*8) {		
					moveOffset -= step*2;
				}
				else if (moveOffset <= offset/10*9) {		
					moveOffset -= step*1;
				}
				if (moveOffset <= offset){
					moveOffset--;
				}
				if (moveOffset <= 0) {						
					moveOffset = 0;
					moveDirection = 0;
				}
			}
		}
		switch(direction%2){
		case 	0 : 
						if(isShowSE){   							
							clickFrames++;
							Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
							typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
							g.drawComposeImage(Backplane, typeface,x,y+moveOffset,anchor);
							if(clickFrames >= frame){
								isShowSE = false;		clickFrames = 0;
								if(finishEvent()){ 
									isClick = false;
								}
							}
						}
						else{								
							g.drawComposeImage(Backplane, typeface,x,y+moveOffset,anchor);	
						}
			break;
		case 	1 : 				
						if(isShowSE){  							
							clickFrames++;
							Backplane = ImageUtil.zoomIMG(Backplane,(10.0F+zoom)/10.0F);		
							typeface = ImageUtil.zoomIMG(typeface,(10.0F+zoom)/10.0F);		
							g.drawComposeImage(Backplane, typeface,x,y-moveOffset,anchor);
							if(clickFrames >= frame){
								isShowSE = false;		clickFrames = 0;
								if(finishEvent()){ 
									isClick = false;
								}
							}
						}
						else{				
							g.drawComposeImage(Backplane, typeface,x,y-moveOffset,anchor);
						}
			break;
		}
	}
	/**
	 * Size of the whole backplane, not of a cut strip.
	 */
	public int GetButtonW(){
		return imgBackplane.getWidth();     
	}
	public int GetButtonH(){
		return imgBackplane.getHeight();     
	}
	/**
	 * Frees the word and strip images whenever they are not empty, wherever they came from, but
	 * frees the backplane only when the path constructor loaded it.
	 */
	public void destroyImage(){
		Image[] imgs = new Image[]{imgWord, tempImgBack, tempImgWord};
		for(Image img:imgs){
			if(!Image.isEmpty(img)){
				img.destroyImage();
 			}
		}
		if(createBySelf){
			imgBackplane.destroyImage();
			imgBackplane=null;
		}
	} 
	/**
	 * Frees the images as destroyImage does and drops the listener, event and value, so no later
	 * completion reaches a listener.
	 */
	public void destroy(){
		destroyImage();
		buttonClickListener = null;
		buttonEvent = null;
		value = null;
	} 
	public Image getImgBackplane() {
		return imgBackplane;
	}
}
