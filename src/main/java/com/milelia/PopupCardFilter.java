/*
 * Shows a card filter popup with three columns of toggle buttons: card type, star rank and sort
 * order. igInit builds the columns from string arrays and seeds them from the DataCardListParam
 * passed in. A click flips a button's DataFactor.checked through btnClick; for a sort entry it
 * first clears the whole sort column. On confirm, confirmBtnLogic requires at least one card type
 * and one star rank. If one is missing it shows a message box and reloads the buttons from the
 * parameter object. Otherwise it writes the choices back into that object, hands it to the
 * ConfirmListener and closes the popup.
 */
package com.milelia;

import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.Button;
import com.Constant;
import com.EnforceWithCard;
import com.MainCanvas;
import com.MainGame;
import com.data.DataButton;
import com.data.DataButtonSelect;
import com.data.DataCardListParam;
import com.data.DataFactor;
import com.data.DataGameReport;
import com.lanlania.uc.R;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupCardFilter extends PopupWithTitle {
    /**
     * The lengths of these three label arrays set how many buttons each column gets, and the order
     * of their entries matches the button lists.
     */
    private static final String[] ARR_STR_FILTER_CARD_TYPE = MIDlet
            .getStringArr(R.array.STR_FILTER_CARD_TYPE);
    private static final String[] ARR_STR_FILTER_STAR = MIDlet
            .getStringArr(R.array.STR_FILTER_STAR);
    private static final String[] ARR_STR_FILTER_SORT = MIDlet
            .getStringArr(R.array.STR_FILTER_SORT);
    /**
     * Supplied by the caller. It seeds the buttons, is read again when a validation message is
     * dismissed, and is overwritten in place on a valid confirm.
     */
    private DataCardListParam _cardListParam = null;
    private ConfirmListener _callbackFunctionConfirm = null;
    // 图片
    private Image panelBG3;
    private Image star;
    private Image box;
    private Image titleCard;
    private Image titleSort;
    private Image titleStar;
    // 按钮
    private Button Btn_confirm;

    /**
     * Each list runs parallel to its label array: button i shows label i and carries
     * DataFactor.value i + 1.
     */
    private ArrayList<DataButtonSelect> selectBtns_card = new ArrayList<DataButtonSelect>();
    private ArrayList<DataButtonSelect> selectBtns_star = new ArrayList<DataButtonSelect>();
    private ArrayList<DataButtonSelect> selectBtns_sort = new ArrayList<DataButtonSelect>();
    CutString titleStr = new CutString();
    CutString desStr = new CutString();
    private int NAME_COLOR = Color.rgb(169, 133, 109);
    private int DESC_COLOR = Color.rgb(207, 161, 112);

    /**
     * Called once per valid confirm, with the same DataCardListParam instance the popup was built
     * with.
     */
    public interface ConfirmListener {
        void confirm(DataCardListParam cardListParam);
    }

    public PopupCardFilter(MainCanvas mainCanvas, MainGame mainGame,
            DataCardListParam cardListParam, Title title,
            ConfirmListener callbackFunctionConfirm) {
        // The 438 x 670 size passed here is the same size igDisplays centres on the screen.
        super(mainCanvas, mainGame, title, 438, 670);
        this._cardListParam = cardListParam;
        this._callbackFunctionConfirm = callbackFunctionConfirm;
    }

    // 初始化
    public void igInit() {
        super.igInit();
        // 创建图片
        panelBG3 = Image.createPanelImg("border_1.png", 420, 600);
        star = Image.createImage("star.png");
        titleCard = Image.createImage("card_filter_type.png");
        titleStar = Image.createImage("card_filter_star_rank.png");
        titleSort = Image.createImage("card_filter_sort.png");
        box = Image.createPanelImg("card_filter_box.png", 134, 400);
        // rangeCardType must have at least as many characters as there are card type labels, or
        // charAt throws.
        for (int i = 0; i < ARR_STR_FILTER_CARD_TYPE.length; i++) {
            DataFactor dataFactor = DataFactor.getDataFactorDefault();
            // A '1' at position i in rangeCardType marks card type i as clickable. initSelectBtn
            // later reads this flag to force that type unchecked.
            dataFactor.clickable = _cardListParam.rangeCardType.charAt(i) == '1' ? 1
                    : 0;
            dataFactor.value = i + 1;
            selectBtns_card.add(new DataButtonSelect(
                    Constant.TYPE_SELECT_BTN.CHECK_BOX,
                    dataFactor,
                    new Button.ButtonClickListener() {
                        public void confirm(Object button) {
                            btnClick(Constant.TYPE_SELECT_BTN.CHECK_BOX,
                                    (DataFactor) button);
                        }
                    }));
        }
        for (int i = 0; i < ARR_STR_FILTER_STAR.length; i++) {
            DataFactor dataFactor = DataFactor.getDataFactorDefault();
            dataFactor.value = i + 1;
            selectBtns_star.add(new DataButtonSelect(
                    Constant.TYPE_SELECT_BTN.CHECK_BOX,
                    dataFactor,
                    new Button.ButtonClickListener() {
                        public void confirm(Object button) {
                            btnClick(Constant.TYPE_SELECT_BTN.CHECK_BOX,
                                    (DataFactor) button);
                        }
                    }));
        }
        // Sort buttons are built as check boxes, but their click passes RADIO_BUTTON. That makes
        // btnClick clear the whole sort column before toggling the clicked entry.
        for (int i = 0; i < ARR_STR_FILTER_SORT.length; i++) {
            DataFactor dataFactor = DataFactor.getDataFactorDefault();
            dataFactor.value = i + 1;
            selectBtns_sort.add(new DataButtonSelect(
                    Constant.TYPE_SELECT_BTN.CHECK_BOX,
                    dataFactor,
                    new Button.ButtonClickListener() {
                        public void confirm(Object button) {
                            btnClick(Constant.TYPE_SELECT_BTN.RADIO_BUTTON,
                                    (DataFactor) button);
                        }
                    }));
        }
        // 按钮
        Btn_confirm = new Button(
                Image.createImage("dialog_command_btn_ok.png"),
                0);
        // OK only runs validation. Nothing is written back or closed unless both checks pass.
        Btn_confirm.setButtonClickListener(new Button.ButtonClickListener() {
            public void confirm(Object button) {
                confirmBtnLogic();
            }
        });
        // 初始化按钮数据
        initSelectBtn(_cardListParam);
    }

    /**
     * 选择合法性逻辑判断
     */
    private boolean isClearCardType() {
        // 卡牌属性 至少必须选择一个
        boolean isClear = true;
        // Returns true when no card-type button is checked. An empty list also yields true.
        for (int i = 0; i < selectBtns_card.size(); i++) {
            if (selectBtns_card.get(i).getChecked() == 1) {
                isClear = false;
                break;
            }
        }
        return isClear;
    }

    /**
     * Same test as isClearCardType, applied to the star column.
     */
    private boolean isClearCardStar() {
        // 星级 至少必须选择一个
        boolean isClear = true;
        for (int i = 0; i < selectBtns_star.size(); i++) {
            if (selectBtns_star.get(i).getChecked() == 1) {
                isClear = false;
                break;
            }
        }
        return isClear;
    }

    private void confirmBtnLogic() {
        // Card type is checked first, so at most one message box appears per press, even when both
        // columns are empty.
        if (isClearCardType()) {
            // 属性
            String str = MIDlet.getStringInfo(R.string.STR_FILTER_CARDTYPE);
            DataButton button = new DataButton("dialog_command_btn_ok.png",
                    new Button.ButtonClickListener() {
                        public void confirm(Object button) {
                            // Closing the message box and then calling initSelectBtn resets all
                            // three columns to the values last stored in _cardListParam. Any
                            // unconfirmed edits are dropped.
                            MainCanvas.closeFirstPopup();
                            // 初始化按钮数据
                            initSelectBtn(_cardListParam);
                        }
                    });
            ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
            dataButton.add(button);
            popupMessageBox(igMainCanvas, igMainGame, str, dataButton);
        } else if (isClearCardStar()) {
            // 星级
            String str = MIDlet.getStringInfo(R.string.STR_FILTER_STAR);
            DataButton button = new DataButton("dialog_command_btn_ok.png",
                    new Button.ButtonClickListener() {
                        public void confirm(Object button) {
                            MainCanvas.closeFirstPopup();
                            // 初始化按钮数据
                            initSelectBtn(_cardListParam);
                        }
                    });
            ArrayList<DataButton> dataButton = new ArrayList<DataButton>();
            dataButton.add(button);
            popupMessageBox(igMainCanvas, igMainGame, str, dataButton);
        } else {
            // 合法后才回调
            StringBuilder sCardType = new StringBuilder();
            // Each getChecked value is appended as a digit. With three types where the first and
            // third are checked, cardType becomes "101".
            for (int i = 0; i < selectBtns_card.size(); i++) {
                sCardType.append(selectBtns_card.get(i).getChecked());
            }
            _cardListParam.cardType = sCardType.toString();
            StringBuilder sStar = new StringBuilder();
            for (int i = 0; i < selectBtns_star.size(); i++) {
                sStar.append(selectBtns_star.get(i).getChecked());
            }
            _cardListParam.star = sStar.toString();
            // If no sort button is checked, sort falls back to "2".
            String sSort = "2";
            for (int i = 0; i < selectBtns_sort.size(); i++) {
                if (selectBtns_sort.get(i).getChecked() == 1) {
                    // The loop does not break, so the last checked index wins. A checked third
                    // entry gives "3".
                    sSort = i + 1 + "";
                }
            }
            _cardListParam.sort = sSort;
            // 回调赋值等待数据更新
            _callbackFunctionConfirm.confirm(_cardListParam);
            MainCanvas.closeFirstPopup();
        }
    }

    /**
     * 根据传进来的选择数据 同步界面按钮显示
     */
    private void initSelectBtn(DataCardListParam cardListParam) {
        // Lengths drive these loops, so cardType and star must not be longer than their button
        // lists. sort must parse to a value from 1 to the number of sort entries, or get() throws.
        for (int i = 0; i < cardListParam.cardType.length(); i++) {
            int isChecked = cardListParam.cardType.charAt(i) == '1' ? 1 : 0;
            // Even when cardType marks a type as chosen, a clickable type is shown unchecked.
            if (isChecked == 1
                    && selectBtns_card.get(i).getClickable() == 1) {
                // Clickable为1时不选中
                isChecked = 0;
            }
            selectBtns_card.get(i).setChecked(isChecked);
        }
        for (int i = 0; i < cardListParam.star.length(); i++) {
            int isChecked = cardListParam.star.charAt(i) == '1' ? 1 : 0;
            selectBtns_star.get(i).setChecked(isChecked);
        }
        // 排序--同集合按钮 只有一个被选中
        setAllSortChecked(0);
        // sort holds a 1-based index. "1" selects the first sort button.
        selectBtns_sort.get(Integer.parseInt(cardListParam.sort) - 1)
                .setChecked(1);
    }

    /**
     * 集合按钮单独处理
     */
    private void btnClick(Constant.TYPE_SELECT_BTN type, DataFactor factor) {
        // currCheck is read before any reset, so the new state is the inverse of the state at
        // click time. A checked entry becomes 0 and an unchecked one becomes 1.
        int currCheck = factor.checked;
        // 如果是集合按钮 单独做处理
        if (type == Constant.TYPE_SELECT_BTN.RADIO_BUTTON) {
            // 先重置
            setAllSortChecked(0);
            // 再取反
        }
        factor.checked = 1 - currCheck;
    }

    /**
     * 重置所有排序按钮的数据
     */
    private void setAllSortChecked(int checked) {
        // Used both when seeding the buttons and on each sort click, so that at most one sort
        // entry is left checked.
        for (int i = 0; i < selectBtns_sort.size(); i++) {
            selectBtns_sort.get(i).setChecked(checked);
        }
    }

    private void _msgGameReport(final ArrayList<DataGameReport> _list) {
        // 游戏公告
        StringBuilder sBuf = new StringBuilder();
        sBuf.append("{\"gonggao\":{");
        sBuf.append("\"list\":\"1").append("\"");
        sBuf.append("},");
        sBuf.append("\"msid\":");
        sBuf.append("\"").append(igMainGame.role.msid).append("\"");
        sBuf.append("}");
        sendCmd(sBuf.toString(), new CallbackJson() {
            @Override
            public void callback(JSONObject object) {
                MainCanvas.Fun_SendMsg.dataParser(object);
                JSONObject gonggao = null;
                JSONArray list = null;
                try {
                    // A reply without "gonggao" throws a JSONException, which skips the list.
                    gonggao = object.getJSONObject("gonggao");
                    list = gonggao.isNull("list") ? null : gonggao
                            .getJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            DataGameReport _data = new DataGameReport();
                            JSONObject l = list.getJSONObject(i);
                            _data.title = l.getString("title");
                            _data.content = l.getString("content");
                            _list.add(_data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 资源释放
    public void igClear() {
        // Frees the images and the OK button that igInit created. igInit must run again before
        // this popup is drawn.
        super.igClear();
        panelBG3.destroyImage();
        Btn_confirm.destroy();
        star.destroyImage();
        titleCard.destroyImage();
        titleStar.destroyImage();
        titleSort.destroyImage();
    }

    // 画
    public void igDisplays() {
        super.igDisplays();
        // 居中处理的基坐标
        int offX = (ScreenWidth - 438) / 2;
        int offY = (ScreenHeight - 670) / 2;
        graphics.drawImage(panelBG3, offX + 10, offY + 10 + getTitleHeight(),
                Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font_18);
        graphics.setColor(COLOR_FILTER_WORD);
        graphics.drawImage(titleCard, offX + 20, offY + 10 + getTitleHeight()
                + 20, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(titleStar, offX + 20 + titleCard.getWidth() + 2,
                offY + 10 + getTitleHeight() + 20, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(titleSort, offX + 20 + titleCard.getWidth() + 2
                + titleStar.getWidth() + 2,
                offY + 10 + getTitleHeight() + 20, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(box, offX + 20, offY + 10 + getTitleHeight() + 20
                + titleCard.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(box, offX + 20 + titleCard.getWidth() + 2, offY + 10
                + getTitleHeight() + 20 + titleCard.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(box, offX + 20 + titleCard.getWidth() + 2
                + titleStar.getWidth() + 2, offY + 10 + getTitleHeight() + 20
                + titleCard.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        // List rows start 80 px below the title bar and are 80 px apart. Row 2 sits at LIST_Y +
        // 160.
        int LIST_Y = offY + 10 + getTitleHeight() + 80;
        int MOVE_Y = 80;
        for (int i = 0; i < ARR_STR_FILTER_CARD_TYPE.length; i++) {
            graphics.drawString(ARR_STR_FILTER_CARD_TYPE[i], offX + 30, i
                    * MOVE_Y + LIST_Y, COLOR_FILTER_WORD, FONT_SIZE_22, Graphics.TOP
                    | Graphics.LEFT);
            // In the first two columns each check box sits 80 px right of its label and 8 px
            // lower.
            selectBtns_card.get(i).draw(graphics, offX + 30 + 80, i * MOVE_Y
                    + LIST_Y + 8);
        }
        for (int i = 0; i < ARR_STR_FILTER_STAR.length; i++) {
            graphics.drawString(ARR_STR_FILTER_STAR[i], offX + 30
                    + titleCard.getWidth() + 2, i * MOVE_Y + LIST_Y, COLOR_FILTER_WORD,
                    FONT_SIZE_22, Graphics.TOP | Graphics.LEFT);
            selectBtns_star.get(i).draw(graphics,
                    offX + 30 + titleCard.getWidth() + 2 + 80, i * MOVE_Y
                            + LIST_Y + 8);
        }
        for (int i = 0; i < ARR_STR_FILTER_SORT.length; i++) {
            graphics.drawString(ARR_STR_FILTER_SORT[i], offX + 30
                    + titleCard.getWidth() + 2 + titleStar.getWidth() + 2, i
                    * MOVE_Y + LIST_Y, COLOR_FILTER_WORD, FONT_SIZE_22, Graphics.TOP
                    | Graphics.LEFT);
            // The sort column uses a 90 px label-to-box gap instead of 80.
            selectBtns_sort.get(i).draw(graphics,
                    offX + 30 + titleCard.getWidth() + 2
                            + titleStar.getWidth() + 2 + 90, i * MOVE_Y
                            + LIST_Y + 8);
        }
        // 绘制底部按钮
        int offBtnY = offY
                + 10
                + getTitleHeight()
                + 600
                - Btn_confirm.GetButtonH() - 10;
        // offBtnY puts the OK button 10 px above the bottom edge of the 600 px tall inner panel.
        Btn_confirm.draw(graphics, offX + 210, offBtnY);
    }

    // 定时器
    public void onTimer() {
    }

    // 按键事件
    public boolean igPointerReleased(int x, int y) {
        boolean bl;
        // Touches go to the parent first, then to the card, star and sort columns, then to OK. The
        // first match stops the search.
        if (super.igPointerReleased(x, y)) {
            bl = true;
        } else {
            for (int i = 0; i < selectBtns_card.size(); i++) {
                if (selectBtns_card.get(i).isClickButton(x, y)) {
                    return true;
                }
            }
            // The star buttons skipped when tabSelectedIndex is 1 are still drawn by igDisplays.
            // Only their touch handling is skipped here.
            for (int i = 0; i < selectBtns_star.size(); i++) {
                // tabSelectedIndex为1时只响应前三个星级按钮
                if (EnforceWithCard.tabSelectedIndex == 1 && i >= 3) {
                    continue;
                }
                if (selectBtns_star.get(i).isClickButton(x, y)) {
                    return true;
                }
            }
            for (int i = 0; i < selectBtns_sort.size(); i++) {
                if (selectBtns_sort.get(i).isClickButton(x, y)) {
                    return true;
                }
            }
            // 底部按钮
            bl = Btn_confirm.isClickButton(x, y);
        }
        return bl;
    }
}
