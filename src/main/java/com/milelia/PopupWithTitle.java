/*
 * Abstract base for popups that draws a panel background centred on the screen, a title, and an
 * optional close button at the top right. The constructors only store settings. igInit creates the
 * images and the close button that the Title asks for, igDisplays draws them, and igClear destroys
 * them and nulls title, so an instance can't be shown again after it is cleared. The pointer hooks
 * share ppx/ppy, the offsets and isDragging. A press resets them, a drag marks movement of 10 px
 * or more, and a release either closes the popup through Game_BACK or reports whether the tap was
 * handled.
 */
package com.milelia;

import android.graphics.Color;

import com.Button;
import com.Event;
import com.MainCanvas;
import com.MainGame;
import com.PopupObject;
import com.lanlania.uc.R;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 
 * 弹出框的基类
 *
 */
public abstract  class PopupWithTitle extends PopupObject{
    /**
     * Used by the two constructors that take no border image name.
     */
    private static final String DEFAULT_BORDER_IMG_NAME = "core_panel.png";

    private Image titleImage = null;
    private Image blankTitleImage=null;
    private Image bg = null;//背景图片
    /**
     * width and height also give the hit rectangle for pointer events and the values returned by
     * getLBX and getLBY.
     */
    protected int width = 0;// 边框宽度
    protected int height = 0;// 边框高度
    private Button.ButtonClickListener closeListener;


    private final int TITLE_COLOR = Color.rgb(65, 46, 39); //标题颜色
    private Button closeButton = null; //关闭按扭
    /**
     * The press position, which is the origin for measuring drag distance.
     */
    protected int ppx;
    protected int ppy;

    protected boolean isDragging = false;
    protected int offsetX;
    protected int offsetY;
    /**
     * The offsets saved at press time, so each drag is measured from where that press began.
     */
    protected int oriOffsetX;
    protected int oriOffsetY;
    /**
     * When true, a tap outside the panel that is not a drag closes the popup.
     */
    private boolean autoClose = true;
    private int MOVE_SPACE = 10;
    private final int TITLE_SIZE=25;
    /**
     * Read from the string resource when the popup is constructed and drawn for DEFAULT titles.
     */
    private final String TITLE_DEFAULT_STR=MIDlet.getStringInfo(R.string.STR_DEFAULT_TITLE);
    private String borderImgName;
    
    private Title title;
    
    /**
     * DEFAULT draws TITLE_DEFAULT_STR, STRING draws str over panel_title_bg.png, and IMAGE draws
     * the image named by imageName.
     */
    public static enum TitleType{
    	DEFAULT,STRING,IMAGE;
    }
    
    /**
     * ifShowClose decides whether igInit creates the close button and whether igDisplays,
     * igPointerReleased and igClear use it.
     */
    public static class Title {
    	TitleType type;
    	String str;
    	String imageName;
		boolean ifShowClose;
    	
    	private Title(TitleType type, String str, String imageName,boolean ifShowClose) {
			this.type = type;
			this.str = str;
			this.imageName = imageName;
			this.ifShowClose=ifShowClose;
		}

        private Title(TitleType type, String str, String imageName) {
            this(type,str,imageName,true);
        }
    	
    	private Title(TitleType type) {
			this(type, "", "",true);
		}
    	
    	public static Title getDefaultTitle() {
    		return new Title(TitleType.DEFAULT);
    	}
    	
    	public static Title getImageTitle(String imgName,boolean isShowClose) {
    		return new Title(TitleType.IMAGE, null, imgName,isShowClose);
    	}
    	
    	public static Title getStrTitle(String str,boolean isShowClose) {
    		return new Title(TitleType.STRING, str, null,isShowClose);
    	}
    }

    /**
     * closeListener stays null here, so igInit installs the default close handler.
     */
    public PopupWithTitle(MainCanvas mc, MainGame gameMain, String borderImgName, Title title, int width, int height) {
        super(mc, gameMain);
        this.borderImgName = borderImgName;
        this.title=title;
        this.width = width;
        this.height = height;
    }
    public PopupWithTitle(MainCanvas mc, MainGame gameMain, Title title, int width, int height) {
        this(mc,gameMain,DEFAULT_BORDER_IMG_NAME,title,width,height);
    }

    public PopupWithTitle(MainCanvas mc, MainGame gameMain, Title title, int width, int height, Button.ButtonClickListener closeListener) {
        this(mc,gameMain,DEFAULT_BORDER_IMG_NAME,title,width,height);
        this.closeListener=closeListener;
    }

    /**
     * Loads only the title image this type needs; the other stays null and igClear's isEmpty
     * checks skip it.
     */
    public void igInit() {
        bg = Image.createPanelImg(borderImgName, width, height);
        switch (title.type) {
        case STRING:
        	blankTitleImage=Image.createImage("panel_title_bg.png");
        	break;
        case IMAGE:
        	titleImage=Image.createImage(title.imageName);
        	break;
        default:
        	break;
        }
       if(title.ifShowClose){
           closeButton = new Button("core_btn_close.png",0);
           if(closeListener==null) {
               // The default handler exits the game first when PopupObject.isMaintain is set, and
               // otherwise closes the popup through Game_BACK.
               closeButton.setButtonClickListener(new Button.ButtonClickListener() {
                   @Override
                   public void confirm(Object value) {
                       if(PopupObject.isMaintain)
                           MIDlet.dexManager.exitGame();
                       igKeyPress(Game_BACK);
                   }
               });
           }else {
               closeButton.setButtonClickListener(closeListener);
           }

       }
    }

    public void igClear() {
    	if(!Image.isEmpty(bg)){
			bg.destroyImage();
			bg=null;
		}
    	if(!Image.isEmpty(titleImage)){
    		titleImage.destroyImage();
    		titleImage=null;
		}
    	if(!Image.isEmpty(blankTitleImage)){
    		blankTitleImage.destroyImage();
    		blankTitleImage=null;
		}
    	// The close button exists only when ifShowClose is set, which matches the condition in
    	// igInit.
    	if(title.ifShowClose){
            closeButton.destroy();
            closeButton=null;
        }

        // After this, title is null, so igInit, igDisplays or igPointerReleased on this instance
        // would throw a NullPointerException.
        title=null;
        borderImgName=null;
    }

    public void setAutoClose(boolean autoClose){
        this.autoClose = autoClose;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     *
     * @return 获取标题的高度
     */
    protected int getTitleHeight(){
        return 50;
    }


    /**返回标题宽度*/
    protected int getTitleWidth (){
        return 438;
    }

    /**返回左下角X坐标*/
    protected int getLBX(){
        // Gives the panel's left edge. For example, a screen width of 960 and a width of 465 give
        // (960-465)/2 = 247.
        return (ScreenWidth-width)/2;
    }

    /**返回左下角Y坐标*/
    protected int getLBY(){
        // Gives the panel's bottom edge, which is the centre line plus half the height.
        return (ScreenHeight+height)/2;
    }


    public boolean onEvent(Event evt) {
        return true;
    }

    public boolean igKeyPress(int key) {
    	// Only Game_BACK acts, closing the first popup through MainCanvas; every key is reported
    	// as handled.
    	if(key == Game_BACK){
            MainCanvas.closeFirstPopup();
    	}
        return true;
    }

    public boolean igKeyReleased(int key) {
        return true;
    }


    public boolean igPointerPressed(int x, int y) {
        ppx = x;
		ppy = y;
        // A new press clears the drag state and snapshots the offsets.
        isDragging = false;
        oriOffsetX = offsetX;
		oriOffsetY = offsetY;
        return true;
    }


    public boolean igPointerDragged(int x, int y) {
        // Movement counts only while the pointer is inside the panel. A press at x 100 dragged to
        // 108 stays a tap (8 < MOVE_SPACE), while dragging to 112 sets isDragging.
        if (MainCanvas.isClick(x, y, (ScreenWidth - width) / 2, (ScreenHeight - height) / 2, width, height)) {
            offsetX = oriOffsetX + (x - ppx);
			offsetY = oriOffsetY + (y - ppy);
			if (Math.abs(offsetX - oriOffsetX) >= MOVE_SPACE
					|| Math.abs(offsetY - oriOffsetY) >= MOVE_SPACE) {
				isDragging = true;
			}
        }
        return true;
    }


    public boolean igPointerReleased(int x, int y) {
        if (MainCanvas.isClick(x, y, (ScreenWidth - width) / 2, (ScreenHeight - height) / 2, width, height)) {
            // A tap inside the panel returns false unless it hits the close button, so callers can
            // treat it as not handled.
            if (!isDragging){
                if(title.ifShowClose){
                    if (!closeButton.isClickButton(x,y)){
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }else{
            // A tap outside closes the popup only when autoClose is set and no drag happened.
            if (!isDragging&&autoClose){
                igKeyPress(Game_BACK);
            }
        }
        return true;
    }

    public void igDisplays() {
        Graphics graphics = MIDlet.graphics;
        /* 边框 */
        graphics.drawImage(bg, ScreenWidth / 2, ScreenHeight / 2, ANCHOR_CENTER);
        
        // Gives the vertical centre of a getTitleHeight() band at the panel's top. For example, a
        // screen height of 720 and a height of 270 give (720-270+50)/2 = 250, which is the top
        // edge 225 plus 25.
        int TITLE_VERTICAL_Y=(ScreenHeight-height+getTitleHeight())/2;
		//标题
		switch (title.type) {
		case DEFAULT:
			graphics.drawString(TITLE_DEFAULT_STR,
					ScreenWidth / 2, TITLE_VERTICAL_Y,
					TITLE_COLOR,
					TITLE_SIZE, ANCHOR_CENTER);
			break;
			case STRING:
				graphics.drawImage(blankTitleImage, ScreenWidth / 2, TITLE_VERTICAL_Y, ANCHOR_CENTER);
				graphics.drawString(title.str,
						ScreenWidth / 2, TITLE_VERTICAL_Y,
						TITLE_COLOR,
						TITLE_SIZE, ANCHOR_CENTER);
				break;
			case IMAGE:
				graphics.drawImage(titleImage, ScreenWidth / 2, TITLE_VERTICAL_Y, ANCHOR_CENTER);
				break;
			default:
				break;
		}
        if(title.ifShowClose){
            // The x value is the panel's right edge minus half the width of the button's backplane
            // image, on the title's centre line.
            closeButton.draw(graphics,(ScreenWidth+width-closeButton.getImgBackplane().getWidth())/2,TITLE_VERTICAL_Y);
        }
    }
}
