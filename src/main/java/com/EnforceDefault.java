/*
 * Draws and drives the default enhance screen, shown before a card is chosen, with two tabs that
 * switch between enhance and rebirth modes. The selected tab lives in the static
 * EnforceWithCard.tabSelectedIndex, so it is shared with other screens and survives rebuilding
 * this one. igInit loads images and buttons and then reapplies the stored tab. igDisplays lays
 * everything out relative to the screen bottom and picks the widgets and hint text by tab. A card
 * button opens SelectCard with a single-choice list, and the chosen card is sent through
 * MainCanvas.Fun_SendMsg.
 */
package com;

import android.graphics.Color;
import android.widget.Toast;

import com.data.DataCard;
import com.data.DataCardListParam;
import com.data.DataSelectCardParam;
import com.data.DataUtils;
import com.lanlania.uc.R;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class EnforceDefault extends ICanvas {
    private Image bgPanel;
    private Image contentPanel;

    private Image hintGoldIcon;

    private Image enforceGray;
    private Image zhuanshengGray;
    private Image resetGray;

    private Button blankCardBtn;
    private ArrayList<Button> blankCardType;

    private Image hintBgPanel;

    /**
     * Indexed directly by EnforceWithCard.tabSelectedIndex, so it needs one entry per tab. It has
     * two entries, matching TAB_COUNT.
     */
    private String[] hintWord = {MIDlet.getStringInfo(R.string.STR_ENFORCE_DEFAULT_HINT),
            MIDlet.getStringInfo(R.string.STR_ENFORCE_ZHUANSHENG_DEFAULT_HINT)};
    private Image hintSelectCardDefault;
    private int ICON_HINT_COLOR = Color.rgb(255, 255, 255);
    private int TXT_COLOR = Color.rgb(87, 36, 15);
    private int HINT_COLOR = Color.rgb(133, 64, 25);


    private final int TAB_COUNT = 2;
    private ArrayList<Image> normalImg;
    private ArrayList<Image> pressedImg;
    private ArrayList<Button> tabs;

    private boolean isZhuansheng = false;

    CutString hintCutString = new CutString();

    public EnforceDefault(MainCanvas mainCanvas, MainGame mainGame) {
        super(mainCanvas, mainGame);
        normalImg = new ArrayList<Image>();
        pressedImg = new ArrayList<Image>();
        tabs = new ArrayList<Button>();
        blankCardType = new ArrayList<Button>();
        isZhuansheng = false;
    }

    /**
     * Each tab's button value is its loop index, which the listener casts back to an Integer to
     * select that tab.
     */
    private void initTabs() {
        for (int i = 0; i < TAB_COUNT; i++) {
            normalImg.add(Image.createImage("enforce_tab_"+ i + ".png"));
            pressedImg.add(Image.createImage("enforce_tab_" + i + "_down.png"));
            tabs.add(new Button(normalImg.get(i), 0));
            tabs.get(i).setButtonClickListener(new Button.ButtonClickListener() {
                @Override
                public void confirm(Object value) {
                    int index = (Integer) value;
                    tabSelected(index);
                }
            }, i);
        }
    }

    /**
     * Out-of-range indexes, including a stored -1, are ignored. Before highlighting the new tab,
     * the previous tab gets its normal image back, so at most one tab shows the pressed image.
     * When called with the current index, as igInit does, the tab is reset and then pressed again.
     */
    private void tabSelected(int index) {
        if (index < 0 || index >= tabs.size()) return;

        if (EnforceWithCard.tabSelectedIndex >= 0) {
            tabs.get(EnforceWithCard.tabSelectedIndex).setBackPlaneData(normalImg.get(EnforceWithCard.tabSelectedIndex), 1, 1);
        }
        EnforceWithCard.tabSelectedIndex = index;
        tabs.get(index).setBackPlaneData(pressedImg.get(index), 1, 1);
    }

    @Override
    public void igInit() {
        final int DOCK_W = ScreenWidth + 0;
        final int CONTENT_W = DOCK_W - 30;
        final int CONTENT_H = 420;

        bgPanel = Image.createPanelImg("border_0.png", DOCK_W, 630);
        contentPanel = Image.createPanelImg("border_1.png", CONTENT_W, CONTENT_H);
        hintGoldIcon = Image.createImage("mini_gold.png");

        enforceGray = Image.createImage("dialog_command_btn_enforce_gray.png");
        zhuanshengGray = Image.createImage("dialog_command_btn_enforce_zhuansheng_gray.png");
        resetGray = Image.createImage("dialog_command_btn_reset_gray.png");

        blankCardBtn = new Button(Image.createImage("blank_card_bg.png"), 0);
        // Its value is 1, the same value the first type button carries. Both therefore request the
        // same card list.
        blankCardBtn.setButtonClickListener(new Button.ButtonClickListener() {
            @Override
            public void confirm(Object value) {
                Toast.makeText(MIDlet.activity, "请选择你要转生的英雄", Toast.LENGTH_LONG).show();
                _callBackChooseCard((Integer) value, EnforceWithCard.tabSelectedIndex);
            }
        }, 1);

        for (int i = 0; i < 5; i++) {
            Button typeBtn = new Button(Image.createImage("qianghua_" + (i+1) + ".png"), 0);
            typeBtn.setButtonClickListener(new Button.ButtonClickListener() {
                @Override
                public void confirm(Object value) {
                    _callBackChooseCard((Integer) value, EnforceWithCard.tabSelectedIndex);
                }
            }, (i+1));
            blankCardType.add(typeBtn);
        }

        hintBgPanel = Image.createPanelImg("core_panel.png", 177, 230);
        hintSelectCardDefault = Image.createImage("enforce_select_card_default.png");

        initTabs();
        // This must run after initTabs, because tabSelected indexes into tabs and the image lists.
        tabSelected(EnforceWithCard.tabSelectedIndex);
    }

    @Override
    public void igClear() {
        Image.clear(bgPanel);
        Image.clear(contentPanel);
        Image.clear(hintGoldIcon);
        Image.clear(enforceGray);
        Image.clear(zhuanshengGray);
        blankCardBtn.destroy();
        Image.clear(hintBgPanel);
        Image.clear(hintSelectCardDefault);

        // The card-type buttons are destroyed with the tabs.
        clearBtns(tabs);
        clearImgs(pressedImg);
        clearImgs(normalImg);
        Image.clear(resetGray);

        tabs.clear();
        clearBtns(blankCardType);
    }

    @Override
    public void igDisplays() {
        final int DOCK_W = ScreenWidth + 0;
        final int DOCK_X = 0;
        // All vertical positions are offsets from DOCK_Y, 65px above the screen bottom. The
        // 630px-tall background centred at DOCK_Y-315 spans DOCK_Y-630 to DOCK_Y.
        final int DOCK_Y =  ScreenHeight - 65;

        graphics.drawImage(bgPanel, DOCK_W/2 + DOCK_X, DOCK_Y - 315 , ANCHOR_CENTER);

        if (tabs.size() >= TAB_COUNT) {
            for (int i = 0; i < TAB_COUNT; i++) {
                // The selected tab is drawn 2px higher (DOCK_Y-653 instead of -651). Tabs start at
                // x=56 and sit 83px apart, so two tabs land at x=56 and x=139.
                if (EnforceWithCard.tabSelectedIndex == i) {
                    tabs.get(i).draw(graphics, 56 + i*83 , DOCK_Y - 653);
                } else {
                    tabs.get(i).draw(graphics, 56 + i*83 , DOCK_Y - 651);
                }
            }
        }

        graphics.drawImage(hintGoldIcon, DOCK_W * 2/3 + DOCK_X, DOCK_Y - 655, ANCHOR_CENTER);
        // The money number is left-anchored at the icon's centre plus the icon's full width,
        // leaving a gap after the icon.
        drawNum(igMainGame.role.money, NumType.NUM_0, DOCK_W * 2/3 + DOCK_X + hintGoldIcon.getWidth(), DOCK_Y - 655, ANCHOR_LM);

        final int PUB_X = 15;
        final int PUB_Y = DOCK_Y - 180;
        final int CONTENT_W = DOCK_W - 30;
        final int CONTENT_H = 420;

        // The content panel's left edge is at x=15 and its centre at PUB_Y-210. With its 420px
        // height it spans DOCK_Y-600 to DOCK_Y-180, so its bottom edge is PUB_Y.
        graphics.drawImage(contentPanel, CONTENT_W/2 + 15, PUB_Y - 210, ANCHOR_CENTER);

        int btnX = 0;
        int btnY = DOCK_Y;

        // Leftover width is split into three equal gaps: left, between and right. For example,
        // DOCK_W 480 with two 150px buttons gives 60, putting the button centres at 135 and 345.
        final int SPACE_IN_BTNS = (DOCK_W - enforceGray.getWidth() - resetGray.getWidth())/3;
        final int SPACE_IN_CONTENT_ITEMS = (CONTENT_W - blankCardBtn.GetButtonW() - hintBgPanel.getWidth())/3;
        // This is the vertical margin that centres the card button in the 420px panel. After
        // subtracting it, btnY becomes the card's bottom edge.
        final int SPACE_IN_CARD_BG_TOP_BOTTOM = (CONTENT_H - blankCardBtn.GetButtonH())/2;

        btnX = SPACE_IN_BTNS + 0;
        btnY = DOCK_Y;

        if (EnforceWithCard.tabSelectedIndex == EnforceWithCard.TAB_QIANGHUA) {
            graphics.drawImage(enforceGray, btnX + enforceGray.getWidth()/2, btnY - 90, ANCHOR_CENTER);
        } else {
            graphics.drawImage(zhuanshengGray, btnX + enforceGray.getWidth()/2, btnY - 90, ANCHOR_CENTER);
        }

        btnX += enforceGray.getWidth() + SPACE_IN_BTNS;
        graphics.drawImage(resetGray, btnX + resetGray.getWidth()/2, btnY - 90, ANCHOR_CENTER);

        btnX = PUB_X;
        btnY = PUB_Y;

        btnX += SPACE_IN_CONTENT_ITEMS;
        btnY -= SPACE_IN_CARD_BG_TOP_BOTTOM;

        // Button.draw takes centre coordinates, hence the half-width and half-height offsets.
        blankCardBtn.draw(graphics, btnX + blankCardBtn.GetButtonW()/2, btnY - blankCardBtn.GetButtonH()/2);

        if (EnforceWithCard.tabSelectedIndex == EnforceWithCard.TAB_QIANGHUA) {
            // Type 1 is centred on the card. Types 2 and 4 sit in a left column 20px in, and types
            // 3 and 5 in a right column 15px out. Each column holds one button aligned to the
            // card's top edge and one aligned to its bottom edge.
            blankCardType.get(0).draw(graphics, btnX + blankCardBtn.GetButtonW()/2 , btnY - blankCardBtn.GetButtonH()/2);
            blankCardType.get(1).draw(graphics, btnX + blankCardType.get(0).GetButtonW()/2 - 20, btnY - blankCardBtn.GetButtonH() + blankCardType.get(0).GetButtonH()/2);
            blankCardType.get(3).draw(graphics, btnX + blankCardType.get(0).GetButtonW()/2 - 20, btnY - blankCardType.get(0).GetButtonH()/2);
            blankCardType.get(2).draw(graphics, btnX + blankCardBtn.GetButtonW() - blankCardType.get(0).GetButtonW()/2 + 15, btnY - blankCardBtn.GetButtonH()  + blankCardType.get(0).GetButtonH()/2);
            blankCardType.get(4).draw(graphics, btnX + blankCardBtn.GetButtonW() - blankCardType.get(0).GetButtonW()/2 + 15, btnY - blankCardType.get(0).GetButtonH()/2);

        } else {
            // On the rebirth tab, the type buttons are not drawn, and a hint string is drawn in
            // the card's centre instead.
            graphics.drawString(MIDlet.getStringInfo(R.string.STR_ENFORCE_HINT_IN_ICON), btnX + blankCardBtn.GetButtonW()/2, btnY - blankCardBtn.GetButtonH()/2, ICON_HINT_COLOR, 22, ANCHOR_CENTER);
        }

        // btnX now becomes the left edge of the hint panel, one gap to the right of the card.
        btnX += blankCardBtn.GetButtonW() + SPACE_IN_CONTENT_ITEMS;

        showHintWord(btnX, btnY);
        // The image's centre is placed half its height below btnY minus the card height. Its top
        // edge therefore lines up with the card's top edge.
        graphics.drawImage(hintSelectCardDefault, btnX + hintBgPanel.getWidth()/2, btnY - (blankCardBtn.GetButtonH() - hintSelectCardDefault.getHeight()/2), ANCHOR_CENTER);

        // toastMsg must be non-null. It is shown once and then emptied, so the next frame does not
        // repeat the toast.
        if (!toastMsg.equals("")) {
            Graphics.makeToast(toastMsg, false);
            toastMsg = "";
        }
    }

    private void showHintWord(int btnX, int btnY) {
        final int TXT_WIDTH = hintBgPanel.getWidth() - 20;
        final int TXT_HEIGHT = 150;
        // The 230px panel centred at btnY-115 spans btnY-230 to btnY, so its bottom matches the
        // card's. The title sits at btnY-205, and the wrapped text box starts at btnY-160 with
        // 10px side padding.
        graphics.drawImage(hintBgPanel, btnX + hintBgPanel.getWidth()/2, btnY - 115, ANCHOR_CENTER);
        graphics.drawString(MIDlet.getStringInfo(R.string.STR_DEFAULT_TITLE), btnX + hintBgPanel.getWidth()/2, (btnY - 25) - 180, HINT_COLOR, 22, ANCHOR_CENTER);
        hintCutString.drawRowText(graphics, hintWord[EnforceWithCard.tabSelectedIndex], FONT_ITEM_CONTENT, btnX + 10, btnY - 160, TXT_WIDTH, TXT_HEIGHT,
                ANCHOR_LT, TXT_COLOR);
    }

    private void _callBackChooseCard(int value, int type) {
        DataSelectCardParam dataCardSelect = new DataSelectCardParam();

        // The list comes from the button value (1 to 5) combined with the current tab.
        // RADIO_BUTTON limits the selection to a single card.
        DataCardListParam dataCardListParam = DataUtils.createListParamAll(value, EnforceWithCard.tabSelectedIndex);
        dataCardSelect.cardListParam = dataCardListParam;
        dataCardSelect.type = Constant.TYPE_SELECT_BTN.RADIO_BUTTON;
        // This canvas is passed in as the caller. The final flag is true on every tab except
        // enhance.
        igMainCanvas.loadCanvas(new SelectCard(igMainCanvas, igMainGame, this, EnforceWithCard.tabSelectedIndex,  new ICanvas[0],
                dataCardSelect, new SelectCard.ConfirmListener() {
            @Override
            public void confirm(ArrayList<DataCard> datas) {
                _callbackChangeCard(datas);
            }
        }), (EnforceWithCard.tabSelectedIndex != EnforceWithCard.TAB_QIANGHUA));
    }
    private void _callbackChangeCard(ArrayList<DataCard> cardDatas) {
        // An empty confirmation sends nothing. Otherwise only the first card is sent, with the
        // fixed argument 1.
        if (cardDatas.size() > 0) {
            MainCanvas.Fun_SendMsg.g_function_enforce_with_card(cardDatas.get(0), 1);
        }
    }

    @Override
    public boolean igPointerPressed(int x, int y) {
        return false;
    }

    @Override
    public boolean igPointerReleased(int x, int y) {
        // The blank card button is tested for hits only on the rebirth tab. Tabs and type buttons
        // are tested on both tabs.
        if (EnforceWithCard.tabSelectedIndex == EnforceWithCard.TAB_ZHUANSHENG) {
            if (blankCardBtn.isClickButton(x, y)) return true;
        }

        // The scan stops at the first button whose isClickButton reports a hit and returns true;
        // buttons later in the order are not checked.
        for (Button btn : tabs) {
            if (btn.isClickButton(x, y)) return true;
        }

        for (Button btn : blankCardType) {
            if (btn.isClickButton(x, y)) return true;
        }

        return false;
    }

    @Override
    public boolean igPointerDragged(int x, int y) {
        return false;
    }

    @Override
    public boolean igKeyPress(int key) {
        return false;
    }

    @Override
    public boolean igKeyReleased(int key) {
        return false;
    }

    @Override
    public void onTimer() {

    }
}
