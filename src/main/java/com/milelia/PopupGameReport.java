/*
 * Shows a scrollable list of game announcements loaded from the server. igInit sends a request
 * tagged with the role's msid. The reply callback copies each entry's title and content into
 * listDataGameReport, may set isMaintain, and then pre-wraps the text through initCutString.
 * igDisplays draws entries only when the wrapped lists match the entry count. It clips them to a
 * fixed-height window shifted by the VerticalPageData scroll offset. Pointer press, drag and
 * release go to that page data first, so a drag scrolls the list and is not taken as a tap.
 */
package com.milelia;

import Sdk.interfaces.CallbackJson;

import android.graphics.Color;

import com.MainCanvas;
import com.MainGame;
import com.VerticalPageData;
import com.data.DataGameReport;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupGameReport extends PopupWithTitle {
    // 每条公告的框
    private static final int KUANG_COLOR = Color.rgb(175, 131, 95);
    // 每条公告的内部区域
    private static final int INTRA_COLOR = Color.rgb(228, 181, 91);
    // 公告内容
    private static final int TEXT_COLOR = Color.rgb(160, 80, 20);
    // 公告title颜色
    private static final int TITLE_COLOR = Color.rgb(152, 69, 13);
    /**
     * Wrapped text per announcement, index-aligned with listDataGameReport. Each list is replaced
     * as a whole by initCutString, not filled in place.
     */
    private ArrayList<CutString> desCutStrs = new ArrayList<CutString>();
    private ArrayList<CutString> titCutStrs = new ArrayList<CutString>();
    private ArrayList<DataGameReport> listDataGameReport = new ArrayList<DataGameReport>();
    // 图片
    private Image panelBG3;
    /**
     * Holds the scroll offset and drag state shared by the pointer handlers and igDisplays.
     */
    private VerticalPageData pageData = new VerticalPageData();
    private int NAME_COLOR = Color.rgb(169, 133, 109);
    private int DESC_COLOR = Color.rgb(207, 161, 112);

    public PopupGameReport(MainCanvas mainCanvas, MainGame mainGame, Title title) {
        super(mainCanvas, mainGame, title, 438, 670);
    }

    // 初始化
    public void igInit() {
        super.igInit();
        // 创建图片
        panelBG3 = Image.createPanelImg("border_1.png", 420, 600);
        // listDataGameReport stays empty until the reply callback appends to it, and igDisplays
        // draws no entries before then.
        _msgGameReport(listDataGameReport);
        pageData.initData();
    }

    private void _msgGameReport(final ArrayList<DataGameReport> _list) {
        // 游戏公告
        StringBuilder sBuf = new StringBuilder();
        // For msid "m1" the request body is {"gonggao":{"list":"1"},"msid":"m1"}.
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
                try {
                    JSONObject gonggao = object.getJSONObject("gonggao");
                    // A reply without "gonggao" or its "flag" throws a JSONException, which skips
                    // the list.
                    int flag = gonggao.getInt("flag");
                    // A flag of 2 sets the inherited isMaintain. The list is still parsed
                    // afterwards.
                    if (flag == 2) {
                        // 维护状态
                        isMaintain = true;
                    }
                    // 公告
                    JSONArray list = gonggao.isNull("list") ? null : gonggao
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
                    // This also runs when the list is null or empty, so the wrapped lists are
                    // rebuilt every time a reply parses.
                    initCutString(_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initCutString(ArrayList<DataGameReport> _list) {
        // Both lists are built locally and assigned only at the end. igDisplays therefore never
        // sees a partly filled list.
        ArrayList<CutString> titCutStrs = new ArrayList<CutString>();
        ArrayList<CutString> desCutStrs = new ArrayList<CutString>();
        for (int i = 0; i < _list.size(); i++) {
            // 标题
            CutString titCutStr = new CutString();
            // Title and content are wrapped to 320 px, each with its own font.
            titCutStr.check(_list.get(i).title, Font_Title, 320);
            titCutStrs.add(titCutStr);
            // 内容
            CutString desCutStr = new CutString();
            desCutStr.check(_list.get(i).content, FONT_ITEM_CONTENT, 320);
            desCutStrs.add(desCutStr);
        }
        this.titCutStrs = titCutStrs;
        this.desCutStrs = desCutStrs;
    }

    // 资源释放
    public void igClear() {
        super.igClear();
        panelBG3.destroyImage();
        // Only the wrapped text is cleared here. listDataGameReport keeps its entries.
        if (!titCutStrs.isEmpty()) {
            titCutStrs.clear();
        }
        if (!desCutStrs.isEmpty()) {
            desCutStrs.clear();
        }
    }

    // 画
    public void igDisplays() {
        // 居中处理的基坐标
        final int offX = (ScreenWidth - 438) / 2;
        final int offY = (ScreenHeight - 670) / 2;
        final int LIST_X = offX + 10;
        int LIST_Y = offY + 10 + getTitleHeight();
        super.igDisplays();
        // 展示公告数据
        graphics.drawImage(panelBG3, LIST_X, LIST_Y, Graphics.TOP
                | Graphics.LEFT);
        graphics.setFont(Font_18);
        graphics.setColor(COLOR_1);
        // Nothing is drawn until the reply has arrived, at least one entry exists and the wrapped
        // titles match it one to one.
        if (listDataGameReport.size() != 0 && titCutStrs.size() != 0
                && titCutStrs.size() == listDataGameReport.size()) {
            // 拖动列表
            LIST_Y += 15;
            int LIST_Y_TOT = 0;
            // 显示区域高度
            int maxHeight = 585;
            // LIST_Y_TOT is the total content height given to the scroll bar. Each entry adds its
            // title rows times the row height, plus its content rows times the row height, plus
            // 50.
            for (int i = 0; i < listDataGameReport.size(); i++) {
                int titLineTot = titCutStrs.get(i).getRowHeight()
                        * titCutStrs.get(i).getTextVector().size();
                int desLineTot = desCutStrs.get(i).getRowHeight()
                        * desCutStrs.get(i).getTextVector().size();
                LIST_Y_TOT += titLineTot + desLineTot + 50;
            }
            // 剪切区
            graphics.setClip(0, LIST_Y, ScreenWidth, maxHeight);
            // 设置偏移
            int startOffY = LIST_Y + pageData.getOffY();
            int tmpOffY = 0;
            // Each entry draws a framed box, its title centred on screen in one line, and its
            // wrapped content 50 px in from the panel edge.
            for (int i = 0; i < titCutStrs.size(); i++) {
                // 背景框
                graphics.drawColorKuang(KUANG_COLOR, INTRA_COLOR, LIST_X + 20,
                        startOffY
                                + tmpOffY,
                        375, titCutStrs.get(i).getRowHeight()
                                * titCutStrs.get(i).getTextVector().size()
                                + desCutStrs.get(i).getRowHeight()
                                * desCutStrs.get(i).getTextVector().size() + 40,
                        20, 20, 3);
                // 标题
                graphics.drawString(listDataGameReport.get(i).title,
                        ScreenWidth / 2, startOffY + 20 + tmpOffY, TITLE_COLOR,
                        24, ANCHOR_CENTER);
                desCutStrs
                        .get(i)
                        .drawRowText(graphics, listDataGameReport.get(i).content,
                                FONT_ITEM_CONTENT, LIST_X + 50,
                                startOffY + 10
                                        + titCutStrs.get(i).getRowHeight() + 20
                                        + tmpOffY, 380, desCutStrs.get(i)
                                        .getRowHeight(), ANCHOR_LT, TEXT_COLOR);
                // Example: a title of 1 row at 30 px and content of 3 rows at 24 px give a box 30
                // + 72 + 40 = 142 px tall. The next entry then moves down 30 + 72 + 50 = 152 px,
                // leaving a 10 px gap.
                tmpOffY += titCutStrs.get(i).getRowHeight()
                        * titCutStrs.get(i).getTextVector().size() + 10
                        + desCutStrs.get(i).getRowHeight()
                        * desCutStrs.get(i).getTextVector().size() + 30 + 10;
            }
            // 绘制滚动条
            pageData.draw3ScrollBar(igMainCanvas, graphics, 0, 0, 0, LIST_Y,
                    maxHeight, LIST_Y_TOT);
            // 解除剪切区
            graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
        }
    }

    // 定时器
    public void onTimer() {
    }

    // 按键事件
    public boolean igPointerPressed(int x, int y) {
        // Press and drag go to pageData before the parent, so it can track a drag from its start.
        pageData.igPointerPress(x, y);
        return super.igPointerPressed(x, y);
    }

    public boolean igPointerDragged(int x, int y) {
        pageData.igPointerDragged(x, y);
        return super.igPointerDragged(x, y);
    }

    public boolean igPointerReleased(int x, int y) {
        boolean bl;
        pageData.igPointerReleased(x, y);
        // A release that ended a scroll returns false. Any other release returns true whatever the
        // parent reports, though the parent still gets the event.
        if (pageData.hasMove()) {
            bl = false;
        } else if (super.igPointerReleased(x, y)) {
            bl = true;
        } else {
            bl = true;
        }
        return bl;
    }
}
