/*
 * Runs the gem-combining screen: a strip of gems along the bottom, the selected gem in the centre
 * with its parts placed around it, a combine button and a no-war button. igInit loads images and
 * buttons, may switch on the new-player guide, then asks the server for the gem list and the parts
 * of jewerPart. Each reply replaces the shared static showCard, and partPosition, initJewerList
 * and initGemsCardList rebuild the coordinates and buttons that igDisplays draws from. Touches go
 * first to pageData for the scrolling strip and then to the buttons, whose listeners send more
 * JSON requests through sendCmd and open popups from the replies. The static flag from the latest
 * parts reply picks both the combine button's image and what its click does, and onTimer counts
 * down the combine time, the role's zhan_time and any arrow-driven scroll.
 */
package com;

import Sdk.animation.Animation;
import Sdk.animation.Animation.CallBackListener;
import Sdk.interfaces.CallbackJson;

import android.widget.Toast;

import com.Button.ButtonClickListener;
import com.CardDetail.DescNode;
import com.data.DataButton;
import com.data.DataCard;
import com.data.DataCardEffectInfo;
import com.pelrodex.DataAccessCardInfo;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameforGemstone extends ICanvas {
	private Image figure,sixCorners,toolTip,gemKuang,synthesis,bgHaveNum;
	private Image synthesis_hui,synthesis_ing,synthesis_shu;
	private Image noWar,freeWar,timeTip,gemsIcon,translucent;
	/**
	 * A message queued by a network reply. igDisplays shows it once as an Android toast and then
	 * empties it, so an empty string means nothing is pending.
	 */
	private String resMsg = "";
	private Button arrowLeft,arrowRight,centerBtn,synthesisBn,noWarBn;
	/**
	 * Number of strip slots shown at once; with gdx 81 the visible strip is 5*81+5 = 410 pixels
	 * wide.
	 */
	private int ITEM_COUNT_PER_PAGE = 5;
	/**
	 * Combine state from the last parts reply, or 3 after a successful combine request: 0, 1, 2
	 * and 3 each choose a button image in synthesisBnImg and an action in the combine listener.
	 * Being static, it outlives this screen and is seen by the next instance's igInit.
	 */
	private static int flag = 0;
	/**
	 * Raw countdown string from the last parts reply; it is parsed with Integer.parseInt into the
	 * new card's time.
	 */
	private static String time = "";
	private static int free_flag = 0;
	private static int x_firstGoods = 0;
	/**
	 * One entry per gem in the bottom strip, in the same order as stripBtns; igDisplays reads its
	 * starRank for the frame and its id to decide which gem is highlighted.
	 */
	private ArrayList<DataCard> stripCards = new ArrayList<DataCard>();
	private ArrayList<Image>kuangImages = new ArrayList<Image>();
	/**
	 * Card shown by the no-war and buy popups; _msgJewerCardInfo also reassigns it, and later
	 * no-war replies then write their fields into whatever object it refers to.
	 */
	private DataCard card = new DataCard();
	/**
	 * The gem shown in the centre, with its parts in subCards. Every parts reply replaces the
	 * whole object rather than editing it, and GameRobGem receives it from robGem.
	 */
	public static DataCard showCard = new DataCard();
	private ArrayList<Button> stripBtns = new ArrayList<Button>();
	/**
	 * One button per part of showCard, in subCards order; igDisplays draws the parts only while
	 * the two lists have the same size.
	 */
	private ArrayList<Button> partBtns = new ArrayList<Button>();
	/**
	 * Holds the horizontal scroll offset of the bottom strip; drawing, touch handling and onTimer
	 * all read or change it.
	 */
	private HorizonPageData pageData = new HorizonPageData();
	public Animation hecheng_ani = null;
	/**
	 * Stays true while the combine animation is playing. igDisplays clears it each frame and sets
	 * it again only if the animation's show call returns false.
	 */
	public boolean hecheng_ani_show = false;
	/**
	 * Centre point of each part around the central gem, one row per part, filled by partPosition.
	 */
	private int[][] gemsXY;
	/**
	 * Pixel layout shared by igDisplays and igPointerReleased: gdx is both the first strip item's
	 * x and the step between items, gdy is the strip's y, and gds sets the clip width (5*79+5 =
	 * 400).
	 */
	private int gdx=81,gdy=592,gds=79,arrx=20,arry=590,tipy=79,sixy=306,figy=368;
	private int filx=545,fily=90,timx=88,timy=131,nowx=433,nowy=161,syny=508;
	/**
	 * Count onTimer calls. Every 12 calls, one unit is taken off the combine countdown or the
	 * no-war countdown.
	 */
	private int fuseTicks=0,noWarTicks=0;
	/**
	 * Only stores the canvas and game; images, buttons and data are created later in igInit.
	 */
	public GameforGemstone(MainCanvas mc,MainGame mg) {
		igMainCanvas = mc;
		igMainGame = mg;
	}
	@Override
	public void igInit() {
		bgHaveNum = Image.createPanelImg("num_bg.png",10,10);
		figure = Image.createImage("/forgemstone_figure.png");
		sixCorners = Image.createImage("/forgemstone_sixcorners.png");
		toolTip = Image.createImage("/forgemstone_tooltip.png");
		gemKuang = Image.createImage("/forgemstone_gemkuang.png");
		synthesis = Image.createImage("/forgemstone_synthesis.png");
		synthesis_hui = Image.createImage("/forgemstone_synthesis_hui.png");
		synthesis_ing = Image.createImage("/forgemstone_synthesising.png");
		synthesis_shu = Image.createImage("forgemstone_obtain.png");
		noWar = Image.createImage("/forgemstone_nowar.png");
		// A zero zhan_time, meaning no no-war time is left, shows the warfree image; any other
		// value shows the nowar image.
		if(igMainGame.role.zhan_time==0){
			freeWar = Image.createImage("/forgemstone_warfree.png");
		}else {
			freeWar = Image.createImage("/forgemstone_nowar.png");
		}
		timeTip = Image.createImage("/forgemstone_timetooltip.png");
		gemsIcon = Image.createImage("/forgemion.png");
		translucent = Image.createImage("/translucent.png");
		centerBtn = new Button(translucent,0);
		synthesisBn = new Button(synthesis,0);
		// Six frame images, indexed by a card's starRank; a starRank outside 0 to 5 makes
		// kuangImages.get throw inside igDisplays, where the catch stops the rest of that frame.
		for (int i = 0; i < 6; i++) {
			kuangImages.add(Image.createImage("/good_kuang_"+i+".png"));
		}
		noWarBn = new Button(freeWar,0);
		noWarBn.setButtonClickListener(new ButtonClickListener() {
			@Override
			public void confirm(Object obj) {
				_msgNoWarBtn();
			}
		});
		hecheng_ani = new Animation("model/qianghua-hecheng.mdl");
		leftAndRightArrow();
		synthesisBnImg();
		showGuide();
		_msgGemData(jewerPart);
	}
	/**
	 * Runs only once newplayer is "over" and the guide is hidden. It then points jewerPart at 725
	 * so the first request loads that gem's parts, and turns the guide on at step "6_1".
	 */
	private void showGuide(){
		if(igMainGame.role.global.newplayer.equals("over") && !igMainCanvas.gameGuide.isVisible()){
			jewerPart = 725;
			igMainCanvas.guideSwitch = true;
			newPlayer = "6_1";
			igMainCanvas.gameGuide.setVisible(true);
		}
	}
	/**
	 * Emptying the shared showCard's parts makes igDisplays skip the ring of parts, because its
	 * size check needs at least one part.
	 */
	private void _initParams(){
		showCard.subCards.clear();
	}
	/**
	 * Builds one strip button per gem. Each listener gets its index back through the second
	 * argument of setButtonClickListener, so the click can find the gem in dataCard.
	 */
	private void initJewerList(final ArrayList<DataCard> dataCard){
		ArrayList<Button> jewerBtns = new ArrayList<Button>();
		for(int i=0;i<dataCard.size();i++){
			jewerBtns.add(new Button(Image.createImage(dataCard.get(i).getIconSmallPath()), 0));
			jewerBtns.get(i).setButtonClickListener(new ButtonClickListener() {
				@Override
				public void confirm(Object obj) {
				  	int i= (Integer)obj;
				  	// A tap on the gem already selected sends nothing; any other gem becomes
				  	// jewerPart and its parts are requested.
				  	if(jewerPart != dataCard.get(i).id){
				  		jewerPart = dataCard.get(i).id;
				  		_msgJewerParts(jewerPart);
				  	}
			    }
			},i);
		}
		// The whole list is replaced rather than edited in place. igDisplays indexes stripCards
		// with the same index as stripBtns, so the two lists must stay the same length and in the
		// same order.
		stripBtns = jewerBtns;
	}
	/**
	 * Rebinds the combine button, rebuilds the centre button from showCard's icon and makes one
	 * part button per entry of dataCard. It is called after each parts reply, so these buttons
	 * always match the newest showCard.
	 */
	private void initGemsCardList(final ArrayList<DataCard> dataCard){
		ArrayList<Button> chipBtns = new ArrayList<Button>();
		synthesisBn.setButtonClickListener(new ButtonClickListener() {
			@Override
			public void confirm(Object obj) {
				// The listener reads the static flag at click time, so a later reply changes what
				// the same button does. For example, flag 2 after a finished combine collects the
				// gem through msgGetGoods, while 3 (request already sent) does nothing.
				switch (flag) {
				case 0:
					Graphics.makeToast("物品不够", false);
					break;
				case 1:
					if (hasBTMusic()){
						igMainCanvas.bgPlayer.startAudioMusic((byte)54);
					}
					// With the animation enabled, the combine request is sent only when the
					// animation calls back. The listener then removes itself so that later
					// playbacks do not send the request again.
					if(hasAnim()){
						hecheng_ani_show = true;
						hecheng_ani.setAction(1, 0);
						hecheng_ani.setListener(new CallBackListener() {
							@Override
							public void listener() {
								msgSynthesis(showCard);
								hecheng_ani.setListener(null);
							}
						});
					}else {
						msgSynthesis(showCard);
					}
					break;
				case 2:
					msgGetGoods(showCard);
					break;
				case 3:
					break;
				}
			}
		});
		centerBtn = new Button(Image.createImage(showCard.getIconSmallPath()), 0);
		centerBtn.setButtonClickListener(new ButtonClickListener() {
			@Override
			public void confirm(Object obj) {
				// Looks up the card behind the centre gem's id, from local data first and from the
				// server otherwise.
				_msgJewerCardInfo(showCard.id);
			}
		});
		for(int i=0;i<dataCard.size();i++){
			chipBtns.add(new Button(Image.createImage(dataCard.get(i).getIconSmallPath()), 0));
			chipBtns.get(i).setButtonClickListener(new ButtonClickListener() {
				@Override
				public void confirm(Object obj) {
					// The index passed with the listener selects the part, whose detail popup then
					// offers a way to rob it.
					int i = (Integer)obj;
					_msgPartCardInfo(dataCard.get(i));
				}
			},i);
		}
		 partBtns = chipBtns;
	}
	@Override
	public void igClear() {
		clearBtns(partBtns);
		clearBtns(stripBtns);
		clearImgs(kuangImages);
		figure.destroyImage();
		sixCorners.destroyImage();
		toolTip.destroyImage();
		gemKuang.destroyImage();
		synthesis.destroyImage();
		synthesis_hui.destroyImage();
		synthesis_ing.destroyImage();
		synthesis_shu.destroyImage();
		noWar.destroyImage();
		freeWar.destroyImage();
		timeTip.destroyImage();
		gemsIcon.destroyImage();
	    synthesisBn.destroy();
	    noWarBn.destroy();
	    gemsXY = null;
	    arrowLeft.destroy();
	    arrowRight.destroy();
	    centerBtn.destroy();
	    bgHaveNum.destroyImage();
	    if (hecheng_ani != null) {
			hecheng_ani.clearAnimation();
			hecheng_ani=null;
		}
	}
	@Override
	public boolean igKeyPress(int keyCode) {
		return false;
	}
	@Override
	public boolean igKeyReleased(int keyCode) {
		return false;
	}
	@Override
	public void igDisplays() {
		graphics.drawImage(toolTip, ScreenWidth/2-2, tipy, ANCHOR_CENTER);
		graphics.drawImage(sixCorners, ScreenWidth/2, sixy, ANCHOR_CENTER);
		graphics.drawImage(figure, 0, figy,ANCHOR_LT);
		// Toasts are raised from the draw loop, so the network callbacks only set resMsg.
		if(!resMsg.equals("")){
			Toast.makeText(MainMIDlet.activity, resMsg, Toast.LENGTH_SHORT).show();
			resMsg = "";
		}
		// Transform 2 is the mirror transform of MIDP's drawRegion, so this draws the same figure
		// flipped, anchored at its top right on the right edge of the screen.
		graphics.drawRegion(figure, 0, 0, figure.getWidth(), figure.getHeight(), 2, ScreenWidth, figy, Graphics.RIGHT|Graphics.TOP);
		try {
		 // Between showCard being replaced and partBtns being rebuilt the sizes can differ, and
		 // then the ring and the centre gem are skipped for that frame. With 4 parts partPosition
		 // gives (127,371), (127,241), (352,241) and (352,371).
		 if(showCard.subCards.size()>0 && showCard.subCards.size()==partBtns.size()){
	        for(int i=0;i<showCard.subCards.size();i++){
	        	graphics.drawImage(kuangImages.get(showCard.subCards.get(i).starRank), gemsXY[i][0], gemsXY[i][1]-2, ANCHOR_CENTER);
	        	partBtns.get(i).draw(graphics,gemsXY[i][0] ,gemsXY[i][1]-2);
				// A part with flag 0 is covered with the translucent overlay; otherwise its count
				// is drawn in a badge offset up and right by half the overlay's size.
				if(showCard.subCards.get(i).flag==0){
					graphics.drawImage(translucent, gemsXY[i][0], gemsXY[i][1]-2, ANCHOR_CENTER);
				}else{
					graphics.drawImage(bgHaveNum, gemsXY[i][0]+translucent.getWidth()/2, gemsXY[i][1]-translucent.getHeight()/2, ANCHOR_CENTER);
					graphics.drawString(showCard.subCards.get(i).count+"", gemsXY[i][0]+translucent.getWidth()/2, gemsXY[i][1]-translucent.getHeight()/2,ANCHOR_CENTER);
				}
	        }
	       	  // The centre gem always sits at (240, 306), a fixed point rather than ScreenWidth/2.
	       	  graphics.drawImage(kuangImages.get(showCard.starRank), 240, 306, ANCHOR_CENTER);
	        	centerBtn.draw(graphics,240, 306);
	        	// No badge is drawn while the count is "0", which is also what a missing num in
	        	// the reply becomes.
	        	if(!showCard.count.equals("0")){
	        		graphics.drawImage(bgHaveNum, centerBtn.GetButtonW()/2+240, 306-centerBtn.GetButtonH()/2, ANCHOR_CENTER);
		        	graphics.drawString(showCard.count, centerBtn.GetButtonW()/2+240, 306-centerBtn.GetButtonH()/2, ANCHOR_CENTER);
	        	}
			    if(showCard.flag==0){
			    	graphics.drawImage(translucent, 240, 306, ANCHOR_CENTER);
			    }
	     }
			graphics.fillRoundRect(0, filx, ScreenWidth, fily, 0, 0, 0, 150);
			int itemOffX;
			int itemOffY;
			int displayWidth;
			int totalWidth;
			int startX;
			itemOffX = gdx;
			itemOffY = fily;
			// displayWidth covers the five visible slots, 5*81+5 = 410; totalWidth covers every
			// gem, so 8 gems give 8*81+5 = 653. startX is 79.
			displayWidth = (ITEM_COUNT_PER_PAGE*gdx)+5;
			startX = itemOffX-2;
			totalWidth = stripBtns.size()*gdx+5;
			// Clips drawing to the five visible slots so that items scrolled partly out of view
			// are cut off.
			graphics.setClip(gdx-translucent.getWidth()/2-3, gdy-translucent.getHeight()/2-3, gds*5+5, translucent.getHeight()+5); 
				// Both the skip branch and the draw branch add gdx, so item i is always at x =
				// 81*(i+1) + offset. With offset -162 item 0 lands at -81 and is skipped, item 1
				// at 0 is drawn but mostly clipped, and the loop stops at the first item whose x
				// is past 570.
				for(int i=0;i<stripBtns.size();i++){
					int tempX = itemOffX+pageData.getOffX();
					if(gdx+tempX<startX){
						itemOffX+=gdx;
					}else if(tempX-gdx>startX+displayWidth){
						break;
					}else{
						graphics.drawImage(kuangImages.get(stripCards.get(i).starRank), tempX, gdy, ANCHOR_CENTER);
						stripBtns.get(i).draw(graphics,tempX,gdy);
						// Every gem except the one in the centre is dimmed, which marks the
						// selected gem in the strip.
						if(stripCards.get(i).id != showCard.id){
							graphics.drawImage(translucent, tempX, gdy, ANCHOR_CENTER);
						}
						itemOffX+=gdx;
					}
				}
				pageData.draw3ScrollBar(igMainCanvas, graphics, 0, gdy-gdx/2, itemOffY, startX, displayWidth, totalWidth); 
			// Resets the clip to the full screen; without this the rest of the frame would be cut
			// to the strip.
			graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
			if(pageData.hasLeftArrow()){
				arrowLeft.draw(graphics,arrx-1,arry);
			}
			if(pageData.hasRightArrow()){
				arrowRight.draw(graphics,ScreenWidth-arrx,arry);
			}
			graphics.drawImage(timeTip, timx, timy, ANCHOR_CENTER);
			graphics.setColor(0xFFFFFFFF);
			graphics.drawString(showTime(showCard.time), timx+10, timy, ANCHOR_CENTER);
			graphics.drawString(showCard.name, ScreenWidth/2, 360, ANCHOR_CENTER);
			noWarBn.draw(graphics, nowx, nowy);
			
			// Applied every frame so the button image follows flag changes made by network
			// replies.
			synthesisBnImg();
			synthesisBn.draw(graphics, ScreenWidth/2, syny);
			if(hecheng_ani_show){
				hecheng_ani_show=false;
				if(hecheng_ani!=null){
					drawAniBG(graphics);
					// A true return from show ends playback, because the flag is then left false
					// for the next frame.
					hecheng_ani_show=!hecheng_ani.show(graphics, ScreenWidth>>1, ScreenHeight>>1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void synthesisBnImg(){
		// Only values 0 to 3 change the image; any other flag keeps the image already set.
		switch(flag){
  		case 0:
  			synthesisBn.setBackPlaneData(synthesis_hui, 0,0);
  			break;
  		case 1:
  			synthesisBn.setBackPlaneData(synthesis, 0,0);
  			break;
  		case 2:
  			synthesisBn.setBackPlaneData(synthesis_shu, 0,0);
  			break;
  		case 3:
  			synthesisBn.setBackPlaneData(synthesis_ing, 0,0);
  			break;
  		}
	}
	/**
	 * Asks for the parts of one gem. The reply sets the static flag and time, builds a new
	 * DataCard with one sub-card per entry of part, and then replaces showCard, the part
	 * coordinates and the part buttons in that order.
	 */
	private void _msgJewerParts(int jewerID){
		 String msg = "{"+
		 				"\"rush\":{"+
						 	"\"jewer_parts\":\""+jewerID+"\""+
				        "},"+
             "\"msid\":\""+igMainGame.role.msid+"\""+
		      "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					// A missing "rush", "jewer_parts" or "jewer" throws JSONException, which the
					// handler below catches.
					JSONObject rush = json.getJSONObject("rush");
					JSONObject jewer_parts = rush.getJSONObject("jewer_parts");
					flag = jewer_parts.getInt("flag");
					time = jewer_parts.getString("time");
					free_flag = jewer_parts.getInt("free_flag");
					JSONObject jewer = jewer_parts.getJSONObject("jewer");
					DataCard dataCard = new DataCard();
					// A time that is not a number throws NumberFormatException, which the
					// JSONException handler does not catch.
					dataCard.time = Integer.parseInt(time);
					dataCard.id = jewer.getInt("gid");
					dataCard.iconID = dataCard.id;
					dataCard.bigIconId = dataCard.id;
					dataCard.name = jewer.getString("name");
					dataCard.count = jewer.isNull("num")?"0":jewer.getString("num");
					dataCard.flag = jewer.getInt("flag");
					// A missing or null part array leaves subCards empty, so igDisplays then draws
					// no ring.
					JSONArray parts = jewer_parts.isNull("part")?null:jewer_parts.getJSONArray("part");
					if(parts!=null && parts.length()>0){
						for(int i=0;i<parts.length();i++){
							JSONObject obj = parts.getJSONObject(i);
							DataCard chip = new DataCard();
							chip.id = obj.getInt("gid");
							chip.iconID = chip.id;
							chip.bigIconId = chip.id;
							chip.count = obj.getString("num");
							chip.flag = obj.getInt("flag");
							dataCard.subCards.add(chip);
						}
					}
				    showCard = dataCard;
				    partPosition(showCard.subCards.size());
				    initGemsCardList(showCard.subCards);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private boolean isHeCheng(){
		for(int i=0;i<showCard.subCards.size();i++){
			if(showCard.subCards.get(i).flag == 0){
				return false;
			}
		}
		return true;
	}
	/**
	 * Uses local card data when it exists, copying in the count held by the part. Only when the
	 * local lookup gives id -1 does it ask the server for the card with "id|1|-1". Either way the
	 * result ends in robGem.
	 */
	private void _msgPartCardInfo(final DataCard partCard){
		DataAccessCardInfo dataAccessCardInfo = new DataAccessCardInfo();
		DataCard cachedCard = dataAccessCardInfo.getCardInfo(partCard.id);
		cachedCard.count = partCard.count;
		if(cachedCard.id != -1){
			robGem(cachedCard);
		}else{
		 String msg = "{"+
						 	"\"card\":{"+
								 	"\"info\":\""+partCard.id+"|1|-1\""+
						    "},"+
							 	"\"newplayer\":\"\","+
                 "\"msid\":\""+igMainGame.role.msid+"\""+
				    "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
					try {
						JSONObject cardObj = json.getJSONObject("card");
						JSONObject info = cardObj.getJSONObject("info");
						final DataCard cardGoods = new DataCard();
						cardGoods.id = partCard.id;
						cardGoods.iconID = cardGoods.id;
						cardGoods.bigIconId = cardGoods.id;
						cardGoods.name = info.getString("name");
						cardGoods.type = info.getInt("col");
						cardGoods.raceType = info.getInt("zhenying");
						cardGoods.starRank = info.getInt("star_level");
						cardGoods.level = info.getInt("bg_level");
						cardGoods.degree = info.getInt("degree")+"";
						cardGoods.expUpper = info.getInt("max_exp");
						cardGoods.exp = info.getInt("exp");
						cardGoods.attack = info.getString("attack");
						cardGoods.defense = info.getString("defense");
						cardGoods.sumAttackLower = 46;
						cardGoods.sumArmorLower = 0;
						cardGoods.extraValue = info.getString("extra_val");
						cardGoods.extraCol = info.getString("extra_col");
						cardGoods.skillNum = 1;
						cardGoods.skillStrArr = new String[cardGoods.skillNum];
						cardGoods.skillStrArr[0] = info.getString("skill_des");
						cardGoods.levelUpper = info.getInt("max_level_flag");
						cardGoods.description = info.getString("des");
						// This popup shows the num from the reply rather than the part's own
						// count.
						cardGoods.count = info.getString("num");
						robGem(cardGoods);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
			
			}
    });
		}
	}
	/**
	 * Asks the server for the no-war item and opens a popup for it. A gnum of "0", meaning none
	 * held, gives a buy button and any other value gives a use button; a close button is always
	 * added.
	 */
	private void _msgNoWarBtn(){
		String msg = "{"+
			 	"\"rush\":{"+
           "\"player_free\":1" +
          "},"+
          "\"msid\":\""+igMainGame.role.msid+"\""+
          "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				try {
					JSONObject rush = json.getJSONObject("rush");
					JSONObject player_free = rush.getJSONObject("player_free");
					card.id = player_free.getInt("gid");
					card.iconID = card.id;
					card.bigIconId = card.id;
					card.name = player_free.getString("name");
					card.gnum = player_free.getString("num");
					card.description = player_free.getString("des");
					card.time = player_free.getInt("time");
					card.fuseTime = igMainGame.role.zhan_time;
					card.money = player_free.getInt("money");
					card.currencyType = player_free.getInt("pay_type");
					ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					if(card.gnum.equals("0")){
						dataButtons.add(new DataButton("dialog_command_btn_buy.png", new ButtonClickListener() {
							@Override
							public void confirm(Object obj) {
								_msgBuy(card.id);
							}
						}));
				    }else{
					      dataButtons.add(new DataButton("dialog_command_btn_use.png", new ButtonClickListener() {
						    	@Override
						    	public void confirm(Object obj) {
						    		// Sends the use request, switches the no-war button to the
						    		// nowar image right away without waiting for the reply, and
						    		// closes the popup.
						    		msgUse();
						    		noWarBn.setBackPlaneData(Image.createImage("forgemstone_nowar.png"),1,1);
						    		MainCanvas.closeFirstPopup();
						    	}
					      }));
				    }
			    dataButtons.add(new DataButton("dialog_command_btn_close.png", new ButtonClickListener() {
				    	@Override
				    	public void confirm(Object obj) {
				    		MainCanvas.closeFirstPopup();
				    	}
			      }));
			    String hint = "使用免战牌后,1小时内免受进攻且不能出兵.(可中途撤销)";
			    WarningPopup wp = new WarningPopup(igMainCanvas,igMainGame,card,dataButtons,hint,false);
    			igMainCanvas.loadPopup(wp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Sends the combine request for the gem together with player_free 1, so the same reply also
	 * carries the no-war item for the warning popup.
	 */
	private void msgSynthesis(final DataCard goodsCard){
		String msg = "{"+
				 	"\"rush\":{"+
					 	"\"player_free\":1,"+
					 	"\"fuse\":\""+goodsCard.id+"\""+
			        "},"+
	         "\"msid\":\""+igMainGame.role.msid+"\""+
			 "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject rush = json.getJSONObject("rush");
					JSONObject fuse = rush.getJSONObject("fuse");
					int flagSyn = fuse.getInt("flag");
					// The combine time, which the popup and the centre countdown show.
					int timeSyn = fuse.getInt("time");
					// Only a flag of 1 is handled: the popup opens and the static flag becomes 3,
					// so the combine button shows its in-progress image and ignores clicks. Any
					// other value leaves flag unchanged, and no popup opens.
					switch (flagSyn) {
					case 1:
						JSONObject player_free = rush.getJSONObject("player_free");
						card.id = player_free.getInt("gid");
						card.iconID = card.id;
						card.bigIconId = card.id;
						card.name = player_free.getString("name");
						card.gnum = player_free.getString("num");
						card.description = player_free.getString("des");
						card.time = timeSyn;
						// The centre countdown is taken from the combine time in this reply.
						showCard.time = card.time;
						card.fuseTime = igMainGame.role.zhan_time;
						card.money = player_free.getInt("money");
						card.currencyType = player_free.getInt("pay_type");
						ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
						if(card.gnum.equals("0")){
							dataButtons.add(new DataButton("dialog_command_btn_buy.png", new ButtonClickListener() {
								@Override
								public void confirm(Object obj) {
									_msgBuy(card.id);
								}
							}));
					    }else{
						      dataButtons.add(new DataButton("dialog_command_btn_use.png", new ButtonClickListener() {
							    	@Override
							    	public void confirm(Object obj) {
							    		msgUse();
							    		noWarBn.setBackPlaneData(Image.createImage("forgemstone_nowar.png"),1,1);
							    		MainCanvas.closeFirstPopup();
							    	}
						      }));
					    }
				    dataButtons.add(new DataButton("dialog_command_btn_close.png", new ButtonClickListener() {
					    	@Override
					    	public void confirm(Object obj) {
					    		MainCanvas.closeFirstPopup();
					    	}
				      }));
				    String hint = "合成宝物需要1小时!在这个过程中收集物品有被抢夺的危险,建议购买免战牌,并及时收取宝物";
				    WarningPopup wp = new WarningPopup(igMainCanvas,igMainGame,card,dataButtons,hint,true);
		    		igMainCanvas.loadPopup(wp);
		    		flag = 3;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * Buys one no-war item through the shop with the "4_id_1" string. The server's msg is always
	 * queued as a toast, but coin_type and chakan must also be present, or the getInt calls throw
	 * and the rest of the reply is ignored.
	 */
	private void _msgBuy(int id) {
		String msg = "{"+
				"\"shop\":{"+
					   "\"buy\":\"4_"+id+"_1"+"\""+
		       "},"+
          "\"msid\":\""+igMainGame.role.msid+"\""+
			  "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject shop = json.getJSONObject("shop");
					JSONObject buy = shop.getJSONObject("buy");
					int buy_ok = buy.getInt("buy_ok");
					buy.getInt("coin_type");
					resMsg = buy.getString("msg");
					buy.getInt("chakan");	
					// After a successful buy a second popup opens on top of the first. Its buttons
					// close two popups, this one and the one under it.
					if(buy_ok == 1){
						card.gnum = "1";
						ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
						 dataButtons.add(new DataButton("dialog_command_btn_use.png", new ButtonClickListener() {
					    	@Override
					    	public void confirm(Object obj) {
					    		msgUse();
					    		MainCanvas.closeFirstPopup();
					    		MainCanvas.closeFirstPopup();
					    	}
				      }));
						 dataButtons.add(new DataButton("dialog_command_btn_close.png", new ButtonClickListener() {
					    	@Override
					    	public void confirm(Object obj) {
					    		MainCanvas.closeFirstPopup();
					    		MainCanvas.closeFirstPopup();
					    	}
				      }));
						 String hint = "合成宝物需要1小时!在这个过程中收集物品有被抢夺的危险,建议购买免战牌,并及时收取宝物";
						 WarningPopup wp = new WarningPopup(igMainCanvas,igMainGame,card,dataButtons,hint,true);
			    	igMainCanvas.loadPopup(wp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Uses a held no-war item. On a reply flag of 1 the returned time goes into card.fuseTime and
	 * a success toast is queued.
	 */
	private void msgUse(){
		String msg = "{"+
				 	"\"rush\":{"+
					 	"\"player_free\":\"2\""+
			        "},"+
         "\"msid\":\""+igMainGame.role.msid+"\""+
			 "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject rush = json.getJSONObject("rush");
					JSONObject player_free = rush.getJSONObject("player_free");
					// This local flag hides the static combine flag, so the reply never changes
					// the combine button.
					int flag = player_free.getInt("flag");
					switch (flag) {
					case 1:
						int time = player_free.getInt("time");
						card.fuseTime = time;
						resMsg = "使用成功,即刻生效";
						break;
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * Collects a finished gem: a single request asks for the card info, the collect action and the
	 * gem's new parts. The reply replaces showCard and opens a detail popup for the gem, then asks
	 * for the parts again so the coordinates and part buttons are rebuilt for the new showCard.
	 */
	private void msgGetGoods(final DataCard goods){
		final int id = goods.id;
		String msg = "{"+
				"\"card\":{"+
					 "\"info\":\""+id+"|1"+"\""+
		      "},"+
				 "\"rush\":{"+
				      "\"jewer_collect\":\""+id+"\","+
					 	"\"jewer_parts\":\""+id+"\""+
			        "},"+
         "\"msid\":\""+igMainGame.role.msid+"\""+
			 "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONObject rush = json.getJSONObject("rush");
					// A missing or null jewer_collect is accepted; only jewer_parts and card must
					// be present.
					if(!rush.isNull("jewer_collect")){
						rush.getJSONObject("jewer_collect");
					}
					
					JSONObject jewer_parts = rush.getJSONObject("jewer_parts");
					flag = jewer_parts.getInt("flag");
					time = jewer_parts.getString("time");
					free_flag = jewer_parts.getInt("free_flag");
					JSONObject jewer = jewer_parts.getJSONObject("jewer");
					DataCard dataCard = new DataCard();
					dataCard.time = Integer.parseInt(time);
					dataCard.id = jewer.getInt("gid");
					dataCard.iconID = dataCard.id;
					dataCard.bigIconId = dataCard.id;
					dataCard.name = jewer.getString("name");
					dataCard.count = jewer.isNull("num")?"0":jewer.getString("num");
					dataCard.flag = jewer.getInt("flag");
					JSONArray parts = jewer_parts.isNull("part")?null:jewer_parts.getJSONArray("part");
					if(parts!=null && parts.length()>0){
						for(int i=0;i<parts.length();i++){
							JSONObject obj = parts.getJSONObject(i);
							DataCard chip = new DataCard();
							chip.id = obj.getInt("gid");
							chip.iconID = chip.id;
							chip.bigIconId = chip.id;
							chip.count = obj.getString("num");
							chip.flag = obj.getInt("flag");
							dataCard.subCards.add(chip);
						}
					}
				    showCard = dataCard;
				    JSONObject cardObj = json.getJSONObject("card");
				    JSONObject info = cardObj.getJSONObject("info");
				    final DataCard cardGoods = new DataCard();
			        cardGoods.id = id;
				    cardGoods.iconID = cardGoods.id;
					cardGoods.bigIconId = cardGoods.id;
					cardGoods.name = info.getString("name");
					cardGoods.type = info.getInt("col");
					cardGoods.raceType = info.getInt("zhenying");
					cardGoods.starRank = info.getInt("star_level");
					cardGoods.level = info.getInt("degree");
					cardGoods.expUpper = info.getInt("max_exp");
					cardGoods.exp = info.getInt("exp");
					cardGoods.extraValue = info.getString("extra_val");
					cardGoods.extraCol = info.getString("extra_col");
					cardGoods.skillNum = 1;
				    cardGoods.skillStrArr = new String[cardGoods.skillNum];
				    cardGoods.skillStrArr[0] = "恭喜恭喜,【"+cardGoods.name+"】合成成功,别忘了将法定装备到英雄身上";
					cardGoods.levelUpper = info.getInt("max_level_flag");
					cardGoods.description = info.getString("des");
					cardGoods.attackRange = info.getString("attack");
					cardGoods.armorRange = info.getString("defense");
					
					int extra_col =  info.getInt("extra_col");
					String extra_val = info.getString("extra_val");
					DataCardEffectInfo[] cardEffectInfos = null;
					// The card's col decides its effects: 1 gives attack and defense, 2 attack,
					// and 3 defense. For 4, extra_col 0 to 3 maps to effects 3 to 6; for 5,
					// extra_col 4 to 9 maps to 7 to 12. For example col 5 with extra_col 6 and
					// extra_val "20" gives type 9 with value "+20". Any other col leaves the
					// effects null.
					switch(cardGoods.type){
					case 1:
						cardEffectInfos = new DataCardEffectInfo[2];
						DataCardEffectInfo cardEffectInfo0 = new DataCardEffectInfo();
						cardEffectInfo0.cardEffectType = 1;
						cardEffectInfo0.cardEffectValue = cardGoods.attackRange;
						cardEffectInfos[0] = cardEffectInfo0;
						DataCardEffectInfo cardEffectInfo1 = new DataCardEffectInfo();
						cardEffectInfo1.cardEffectType = 2;
						cardEffectInfo1.cardEffectValue = cardGoods.armorRange;
						cardEffectInfos[1] = cardEffectInfo1;
						break;
					case 2:
						cardEffectInfos = new DataCardEffectInfo[1];
						DataCardEffectInfo cardEffectInfo = new DataCardEffectInfo();
						cardEffectInfo.cardEffectType = 1;
						cardEffectInfo.cardEffectValue = cardGoods.attackRange;
						cardEffectInfos[0] = cardEffectInfo;
						break;
					case 3:
						cardEffectInfos = new DataCardEffectInfo[1];
						cardEffectInfo = new DataCardEffectInfo();
						cardEffectInfo.cardEffectType = 2;
						cardEffectInfo.cardEffectValue = cardGoods.armorRange;
						cardEffectInfos[0] = cardEffectInfo;
						break;
					case 4:
						cardEffectInfos = new DataCardEffectInfo[1];
						cardEffectInfo = new DataCardEffectInfo();
						// An extra_col outside 0 to 3 leaves the effect type unset, while its
						// value is still filled.
						if(extra_col == 0){
							cardEffectInfo.cardEffectType = 3;
						}else if(extra_col == 1){
							cardEffectInfo.cardEffectType = 4;
						}else if(extra_col == 2){
							cardEffectInfo.cardEffectType = 5;
						}
						if(extra_col == 3){
							cardEffectInfo.cardEffectType = 6;
						}
						cardEffectInfo.cardEffectValue = "+"+extra_val;
						cardEffectInfos[0] = cardEffectInfo;
						break;
					case 5:
						cardEffectInfos = new DataCardEffectInfo[1];
						cardEffectInfo = new DataCardEffectInfo();
						if(extra_col == 4){
							cardEffectInfo.cardEffectType = 7;
						}else if(extra_col == 5){
							cardEffectInfo.cardEffectType = 8;
						}else if(extra_col == 6){
							cardEffectInfo.cardEffectType = 9;
						}else if(extra_col == 7){
							cardEffectInfo.cardEffectType = 10;
						}else if(extra_col == 8){
							cardEffectInfo.cardEffectType = 11;
						}else if(extra_col == 9){
							cardEffectInfo.cardEffectType = 12;
						}
						cardEffectInfo.cardEffectValue = "+"+extra_val;
						cardEffectInfos[0] = cardEffectInfo;
						break;
					}
					cardGoods.cardEffectInfos = cardEffectInfos;
					
					ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
					dataButtons.add(new DataButton("dialog_command_btn_close.png", new ButtonClickListener() {
					    	@Override
					    	public void confirm(Object obj) {
					    		MainCanvas.closeFirstPopup();
					    	}
				      }));
					CardDetail cardDetail = new CardDetail(igMainCanvas, igMainGame, cardGoods, dataButtons);
			  		igMainCanvas.loadPopup(cardDetail);
			  	// jewerPart is re-requested because showCard was replaced without partPosition or
			  	// initGemsCardList being called.
			  	_msgJewerParts(jewerPart);
				}catch (JSONException e) {
					e.printStackTrace();
				}
			
		  }
	});
  }
	/**
	 * Shows a part's detail with its held count drawn at a fixed (45, 530). The treasure button
	 * closes the popup, resets the main menu and switches to the GameRobGem screen for the current
	 * showCard and this part.
	 */
	private void robGem(final DataCard gemPart) {
		ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
		dataButtons.add(new DataButton("dialog_command_btn_treasure.png", new ButtonClickListener() {
			  	@Override
			  	public void confirm(Object obj) {
			  		MainCanvas.closeFirstPopup();
			  		igMainCanvas.mainMenu.setMenuInit();
			  		igMainCanvas.loadCanvas(new GameRobGem(igMainCanvas, igMainGame,showCard,gemPart));
			  	}
	        }));
	    dataButtons.add(new DataButton("dialog_command_btn_close.png", new ButtonClickListener() {
		    		@Override
		    		public void confirm(Object obj) {
	        			MainCanvas.closeFirstPopup();
		  		}
	     }));
	    CardDetail.DescNode dn = new DescNode() {
			@Override
			public void draw(Graphics g, int LT_X, int LT_Y) {
				g.setFont(Font_Title);
				g.drawString("当前持有数:" + gemPart.count, 45, 530, Graphics.TOP|Graphics.LEFT);
			}
		};
	   CardDetail cardDetail = new CardDetail(igMainCanvas, igMainGame, gemPart, dataButtons, dn,null); 
	   igMainCanvas.loadPopup(cardDetail);
  }
	/**
	 * Shows detail for the centre gem, from local data when the lookup returns an id other than -1
	 * and otherwise from a server "id|1" request. The effect list is built by the same col and
	 * extra_col mapping as in msgGetGoods.
	 */
	private void _msgJewerCardInfo(final int id){
		DataAccessCardInfo dataAccessCardInfo = new DataAccessCardInfo();
		card = dataAccessCardInfo.getCardInfo(id);
		if(card.id != -1){
			ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
			dataButtons.add(new DataButton("dialog_command_btn_ok.png", new ButtonClickListener() {
				@Override
				public void confirm(Object obj) {
					MainCanvas.closeFirstPopup();
				}
			}));
			CardDetail cardDetail = new CardDetail(igMainCanvas, igMainGame, card, dataButtons);
		     igMainCanvas.loadPopup(cardDetail);
		}else{
			String msg = "{"+
					 	"\"card\":{"+
							 	"\"info\":\""+id+"|1\""+
					    "},"+
             "\"msid\":\""+igMainGame.role.msid+"\""+
				    "}";
		     sendCmd(msg,new CallbackJson() {
				@Override
				public void callback(JSONObject json) {
					MainCanvas.Fun_SendMsg.dataParser(json);
						try {
							JSONObject cardObj = json.getJSONObject("card");
							JSONObject info = cardObj.getJSONObject("info");
							final DataCard cardGoods = new DataCard();
							cardGoods.id = id;
							cardGoods.iconID = cardGoods.id;
							cardGoods.bigIconId = cardGoods.id;
							cardGoods.name = info.getString("name");
							cardGoods.type = info.getInt("col");
							cardGoods.level = info.getInt("bg_level");
							cardGoods.expUpper = info.getInt("max_exp");
							cardGoods.exp = info.getInt("exp");
							// The stat effects for col 1 to 3 show the reply's attack and defense.
							cardGoods.attackRange = info.getString("attack");
							cardGoods.armorRange = info.getString("defense");
							cardGoods.sumAttackLower = 46;
							cardGoods.sumArmorLower = 0;
							cardGoods.extraValue = info.getString("extra_val");
							cardGoods.extraCol = info.getString("extra_col");
							cardGoods.skillNum = 1;
						    cardGoods.skillStrArr = new String[cardGoods.skillNum];
						    cardGoods.skillStrArr[0] = info.getString("skill_des");
							cardGoods.levelUpper = info.getInt("max_level_flag");
							cardGoods.description = info.getString("des");
							
							int extra_col =  info.getInt("extra_col");
							String extra_val = info.getString("extra_val");
							DataCardEffectInfo[] cardEffectInfos = null;
							switch(cardGoods.type){
							case 1:
								cardEffectInfos = new DataCardEffectInfo[2];
								DataCardEffectInfo cardEffectInfo0 = new DataCardEffectInfo();
								cardEffectInfo0.cardEffectType = 1;
								cardEffectInfo0.cardEffectValue = cardGoods.attackRange;
								cardEffectInfos[0] = cardEffectInfo0;
								DataCardEffectInfo cardEffectInfo1 = new DataCardEffectInfo();
								cardEffectInfo1.cardEffectType = 2;
								cardEffectInfo1.cardEffectValue = cardGoods.armorRange;
								cardEffectInfos[1] = cardEffectInfo1;
								break;
							case 2:
								cardEffectInfos = new DataCardEffectInfo[1];
								DataCardEffectInfo cardEffectInfo = new DataCardEffectInfo();
								cardEffectInfo.cardEffectType = 1;
								cardEffectInfo.cardEffectValue = cardGoods.attackRange;
								cardEffectInfos[0] = cardEffectInfo;
								break;
							case 3:
								cardEffectInfos = new DataCardEffectInfo[1];
								cardEffectInfo = new DataCardEffectInfo();
								cardEffectInfo.cardEffectType = 2;
								cardEffectInfo.cardEffectValue = cardGoods.armorRange;
								cardEffectInfos[0] = cardEffectInfo;
								break;
							case 4:
								cardEffectInfos = new DataCardEffectInfo[1];
								cardEffectInfo = new DataCardEffectInfo();
								if(extra_col == 0){
									cardEffectInfo.cardEffectType = 3;
								}else if(extra_col == 1){
									cardEffectInfo.cardEffectType = 4;
								}else if(extra_col == 2){
									cardEffectInfo.cardEffectType = 5;
								}
								if(extra_col == 3){
									cardEffectInfo.cardEffectType = 6;
								}
								cardEffectInfo.cardEffectValue = "+"+extra_val;
								cardEffectInfos[0] = cardEffectInfo;
								break;
							case 5:
								cardEffectInfos = new DataCardEffectInfo[1];
								cardEffectInfo = new DataCardEffectInfo();
								if(extra_col == 4){
									cardEffectInfo.cardEffectType = 7;
								}else if(extra_col == 5){
									cardEffectInfo.cardEffectType = 8;
								}else if(extra_col == 6){
									cardEffectInfo.cardEffectType = 9;
								}else if(extra_col == 7){
									cardEffectInfo.cardEffectType = 10;
								}else if(extra_col == 8){
									cardEffectInfo.cardEffectType = 11;
								}else if(extra_col == 9){
									cardEffectInfo.cardEffectType = 12;
								}
								cardEffectInfo.cardEffectValue = "+"+extra_val;
								cardEffectInfos[0] = cardEffectInfo;
								break;
							}
							cardGoods.cardEffectInfos = cardEffectInfos;
							
							ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
							dataButtons.add(new DataButton("dialog_command_btn_ok.png", new ButtonClickListener() {
								@Override
								public void confirm(Object obj) {
									MainCanvas.closeFirstPopup();
								}
							}));
							CardDetail cardDetail = new CardDetail(igMainCanvas, igMainGame, cardGoods, dataButtons);
					        igMainCanvas.loadPopup(cardDetail);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
				
				}
      });
		}
	}
	/**
	 * First load of the screen: one request asks for the gem list and the parts of jewer_id. The
	 * reply fills the strip cards (which carry only ids), builds showCard as the other parts
	 * replies do, rebuilds both button lists and then calls pageData.initData.
	 */
	private void _msgGemData(int jewer_id){
		 String msg = "{"+
				"\"rush\":{"+
                "\"jewer_list\":\"1\","+
				 "\"jewer_parts\":"+jewer_id+
			     "},"+
				"\"newplayer\":\"\","+
             "\"msid\":\""+igMainGame.role.msid+"\""+
		      "}";
		 sendCmd(msg,new CallbackJson() {
			@Override
			public void callback(JSONObject json) {
				MainCanvas.Fun_SendMsg.dataParser(json);
				try {
					JSONArray jewer_lists=null;
					ArrayList<DataCard> dataCards = new ArrayList<DataCard>();
					JSONObject rush = json.getJSONObject("rush");
					// A missing or null jewer_list leaves the strip empty, so totalWidth is 5 and
					// no strip buttons exist.
					jewer_lists = rush.isNull("jewer_list")?null:rush.getJSONArray("jewer_list");
					if(jewer_lists!=null && jewer_lists.length()>0){
						for(int i=0;i<jewer_lists.length();i++){
							DataCard dataCard = new DataCard();
							JSONObject jsonObj = jewer_lists.getJSONObject(i);
							dataCard.id = jsonObj.getInt("id");
							dataCard.iconID = dataCard.id;
							dataCard.bigIconId = dataCard.id;
							dataCards.add(dataCard);
						}
					}
					final JSONObject jewer_parts = rush.getJSONObject("jewer_parts");
					flag = jewer_parts.getInt("flag");
					// Unlike the other parts replies, this one does not update the static time;
					// the countdown is read straight into the new card.
					free_flag = jewer_parts.getInt("free_flag");
					JSONObject jewer = jewer_parts.getJSONObject("jewer");
					DataCard dataCard = new DataCard();
					dataCard.time = Integer.parseInt(jewer_parts.getString("time"));
					dataCard.id = jewer.getInt("gid");
					dataCard.iconID = dataCard.id;
					dataCard.bigIconId = dataCard.id;
					dataCard.name = jewer.getString("name");
					dataCard.count = jewer.isNull("num")?"0":jewer.getString("num");
					dataCard.flag = jewer.getInt("flag");
					JSONArray parts = jewer_parts.isNull("part")?null:jewer_parts.getJSONArray("part");
					if(parts!=null && parts.length()>0){
						for(int i=0;i<parts.length();i++){
							JSONObject obj = parts.getJSONObject(i);
							DataCard chip = new DataCard();
							chip.id = obj.getInt("gid");
							chip.iconID = chip.id;
							chip.bigIconId = chip.id;
							chip.count = obj.getString("num");
							chip.flag = obj.getInt("flag");
							dataCard.subCards.add(chip);
						}
					}
				    showCard = dataCard;
					// The list is replaced, so opening the screen again does not show each gem
					// twice.
					stripCards = dataCards;
				    partPosition(showCard.subCards.size());
					initJewerList(stripCards);
				    initGemsCardList(showCard.subCards);
				    pageData.initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * The arrows do not scroll directly: they set touchTime to -5 or 5, and onTimer then moves the
	 * strip 40 pixels per tick for up to five ticks, that is 200 pixels, stopping early at either
	 * end.
	 */
	private void leftAndRightArrow(){
		arrowLeft = new Button(Image.createImage("/herobar_arrow_left.png"), 0);
		arrowLeft.setButtonClickListener(new ButtonClickListener(){

			@Override
			public void confirm(Object obj) {
					touchTime = -5;
			}
		});
		arrowRight = new Button(Image.createImage("/herobar_arrow_right.png"), 0);
		arrowRight.setButtonClickListener(new ButtonClickListener(){

			@Override
			public void confirm(Object obj) {
					touchTime = 5;
			}
		});
	}
	/**
	 * Three parts form a triangle, four form two columns, and six (and every other count) use six
	 * slots. Counts of 1, 2 and 5 still get six rows, so their indexes fit, but more than six
	 * parts index past the end in igDisplays.
	 */
	private void partPosition(int size){
		switch (size) {
		case 3:
			gemsXY = new int[3][2];
			gemsXY[0][0] = 127;
			gemsXY[0][1] = 371;
			gemsXY[1][0] = 240;
			gemsXY[1][1] = 176;
			gemsXY[2][0] = 352;
			gemsXY[2][1] = 371;
			break;
		case 4:
			gemsXY = new int[4][2];
			gemsXY[0][0] = 127;
			gemsXY[0][1] = 371;
			gemsXY[1][0] = 127;
			gemsXY[1][1] = 241;
			gemsXY[2][0] = 352;
			gemsXY[2][1] = 241;
			gemsXY[3][0] = 352;
			gemsXY[3][1] = 371;
			break;
		case 6:
			gemsXY = new int[6][2];
			gemsXY[0][0]= 240;
			gemsXY[0][1] = 436;
			gemsXY[1][0] = 127;
			gemsXY[1][1] = 371;
			gemsXY[2][0] = 127;
			gemsXY[2][1] = 241;
			gemsXY[3][0]=240;
			gemsXY[3][1] = 176;
			gemsXY[4][0] = 352;
			gemsXY[4][1] = 241;
			gemsXY[5][0] = 352;
			gemsXY[5][1] = 371;
			break;
		default:
			gemsXY = new int[6][2];
			gemsXY[0][0]= 240;
			gemsXY[0][1] = 436;
			gemsXY[1][0] = 127;
			gemsXY[1][1] = 371;
			gemsXY[2][0] = 127;
			gemsXY[2][1] = 241;
			gemsXY[3][0]=240;
			gemsXY[3][1] = 176;
			gemsXY[4][0] = 352;
			gemsXY[4][1] = 241;
			gemsXY[5][0] = 352;
			gemsXY[5][1] = 371;
			break;
		}
	}
	@Override
	public boolean igPointerPressed(int x, int y) {
		// Only starts the strip drag; buttons are not tested until release.
		pageData.igPointerPress(x, y);
		return false;
	}
	@Override
	public boolean igPointerReleased(int x, int y) {
		// A release that pageData counts as a drag tests no buttons. Otherwise the part buttons
		// come first and the first hit returns true.
		pageData.igPointerReleased(x, y);
		int p_x = 0;
		if(!pageData.hasMove()){
			for(Button btn : partBtns){
				if(btn.isClickButton(x, y)){
					
					return true;
				}
			}
			for(Button btn : stripBtns){
				// p_x is still 0 here, so a strip button is tested only between 81 - w/2 and 81 +
				// 79*4 + w - 5. For a button 70 pixels wide that is 46 to 462, which keeps taps in
				// the scrolled-out area from reaching hidden items.
				if(x> p_x+gdx-btn.GetButtonW()/2 && x<gdx+gds*(ITEM_COUNT_PER_PAGE-1)+btn.GetButtonW()-5 ){
					if(btn.isClickButton(x, y)){
					
						return true;
					}
					
				}
			}
			// These buttons are each tested in turn without stopping at a hit, and the method
			// still returns false.
			centerBtn.isClickButton(x, y);
	    	arrowLeft.isClickButton(x, y);
	    	arrowRight.isClickButton(x, y);
	    	noWarBn.isClickButton(x, y);
	    	synthesisBn.isClickButton(x, y);
	    	int offX = pageData.startX + pageData.getOffX();
			if(gdx+offX<pageData.startX){
				p_x += gdx;
			}else if(offX<=pageData.startX+pageData.displayWidth){
				p_x += gdx;
			}
		}
		return false;
	}
	@Override
	public boolean igPointerDragged(int x, int y) {
		pageData.igPointerDragged(x, y);
		return false;
	}
	@Override
	public void onTimer() {
		// When the countdown is already 0, fuseTicks is not reset and keeps growing. A new nonzero
		// time from a reply then loses its first unit on the very next tick.
		fuseTicks++;
		if(fuseTicks>=12&&showCard.time>0){
			showCard.time--;
			fuseTicks=0;
		}
		noWarTicks++;
		// The no-war countdown lives on the shared role object, so it keeps its value across
		// screens.
		if(noWarTicks>=12&&igMainGame.role.zhan_time>0){
			igMainGame.role.zhan_time--;
			noWarTicks=0;
		}
		// A positive touchTime (right arrow) moves the strip left 40 pixels per tick, clamped so
		// offset + totalWidth is not below displayWidth. With 653 and 410 the offset stops at -243
		// and the scroll ends.
		if(touchTime>0){
			touchTime--;
			if(pageData.getOffX()+pageData.getTotalWidth()<pageData.getDisplayWidth()){
				pageData.setOffX(pageData.getDisplayWidth()-pageData.getTotalWidth());
				touchTime = 0;
			}else{
				pageData.setOffX(pageData.getOffX()-40);
			}
			
		}
	  // A negative touchTime (left arrow) moves the strip right 40 pixels per tick until the
	  // offset reaches 0, where it is clamped and the scroll ends.
	  if(touchTime<0){
			touchTime++;
			if(pageData.getOffX()>0){
				pageData.setOffX(0);
				touchTime = 0;
			}else {
				pageData.setOffX(pageData.getOffX()+40);
			}
		}
	}
}
