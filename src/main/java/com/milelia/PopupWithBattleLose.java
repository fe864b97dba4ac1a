/*
 * Shows a fixed 465x270 popup after a lost battle, with a message, an experience amount and a
 * money amount (each beside a small icon), and a row of evenly spaced buttons under them. The
 * frame, the title and the close button come from PopupWithTitle, and each hook calls the parent
 * version first. igInit loads the two icons and igClear destroys them, so igClear depends on
 * igInit having run.
 */
package com.milelia;

import com.MainCanvas;
import com.MainGame;
import com.data.DataButton;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class PopupWithBattleLose extends PopupWithTitle {
    private static final int WIDTH = 465;
    private static final int HEIGHT = 270;

    private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();
    private String msg = "";
    private String exp = "";
    private String money = "";
    private Image expImg=null;
    private Image moneyImg=null;
    /**
     * An empty or null titleStr selects the image title, and any other text selects a string
     * title. The close button is shown in both cases.
     */
    private PopupWithBattleLose(MainCanvas mc, MainGame mainGame, String titleStr) {
        super(mc, mainGame,
                ((titleStr == null || titleStr.length() == 0)
                        ? Title.getImageTitle("card_detail_hint_word.png", true)
                        : Title.getStrTitle(titleStr, true)),
                WIDTH, HEIGHT);
    }

    public PopupWithBattleLose(MainCanvas mc, MainGame gameMain,
                                  ArrayList<DataButton> dataButtons, String msg, String exp, String money) {
        // The title passed here is a non-empty literal, so this popup always gets a string title.
        this(mc, gameMain, "提示");
        this.msg = msg;
        this.exp = exp;
        this.money = money;
        // A null or empty list leaves the field as an empty list, so igDisplays draws no button
        // row.
        if (dataButtons!=null && dataButtons.size()>0)
            this.dataButtons.addAll(dataButtons);
    }



    public void onTimer() {
    }

    public void igInit() {
        super.igInit();
        expImg = Image.createImage("mini_exp.png");
        moneyImg = Image.createImage("mini_gold.png");
    }

    public void igClear() {
        super.igClear();
        // Calls destroyImage on the icons without a null check, so this needs igInit to have
        // loaded them first.
        expImg.destroyImage();
        moneyImg.destroyImage();
    }


    public boolean igPointerPressed(int x, int y) {
        return super.igPointerPressed(x, y);
    }


    public boolean igPointerDragged(int x, int y) {
        return super.igPointerDragged(x, y);
    }


    public boolean igPointerReleased(int x, int y) {
        for (DataButton dataButton : dataButtons) {
            if (dataButton.isClickButton(x, y)) {
                break;
            }
        }
        if (super.igPointerReleased(x, y)) {

        }
        // Returns true whatever the parent returns, so every release is reported as handled.
        return true;
    }

    public void igDisplays() {
        super.igDisplays();
        int CONTENT_WIDTH = getTitleWidth();
        int LBX = getLBX();
        // offX (the panel's left edge plus 10) is used only for the button row; the texts and
        // icons use fixed screen coordinates.
        int offX = LBX + 10;
        graphics.setColor(colorNum);

        graphics.drawString(msg,ScreenWidth/2,380, ANCHOR_CENTER);
        graphics.drawImage(expImg,105,420, ANCHOR_CENTER);
        graphics.drawString(exp,155,420, ANCHOR_CENTER);
        graphics.drawImage(moneyImg,285,420, ANCHOR_CENTER);
        graphics.drawString(money,335,420, ANCHOR_CENTER);
        if (dataButtons.size() > 0) {
            // Spaces the buttons evenly using the first button's width for all of them. For
            // example, with getTitleWidth() at 438 and two buttons 100 wide, the gap is
            // (438-200)/3 = 79, and the first draw x is offX+79+50.
            int spaceBetweenCommands = (CONTENT_WIDTH - dataButtons.get(0).getSize().width * dataButtons.size()) / (dataButtons.size() + 1);
            int commandOffX = offX + spaceBetweenCommands + dataButtons.get(0).getSize().width / 2;
            for (int i = 0; i < dataButtons.size(); i++) {
                dataButtons.get(i).draw(graphics, commandOffX, 490);
                commandOffX += dataButtons.get(i).getSize().width + spaceBetweenCommands;
            }
        }
    }
}
