/*
 * Runs the peach event screen, which lets the player trade phone shaking for stamina. On init it
 * asks the server for the event state, parses it into a DataActive and builds the crystal button;
 * that button is only clickable while a time slot is open and unclaimed. A click starts a 130-tick
 * countdown driven by onTimer: 30 ticks of digit images, then 100 ticks in which the accelerometer
 * listener counts shakes. When the countdown reaches zero, the count is sent to the server. The
 * reply's stamina amount is shown once by igDisplays, and the state is re-requested. The fields
 * countdown and shake are shared by the button, the timer, the sensor listener and the drawing
 * code.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.data.DataActive;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蟠桃活动类
 */
public class ActiveForPeach extends ICanvas implements SensorEventListener {

    /**
     * These frame counts are the sizes of the image lists filled in igInit. They bound the indexes
     * used by igDisplays and onTimer.
     */
    private final int FRAME_COUNTDOWN = 3;
    private final int FRAME_HUANG = 7;
    private final int FRAME_SHANDIAN = 8;
    /**
	 *	按钮
	 */
	private Button addEnergy = null;

    // 蟠桃活动相关变量
    private DataActive dataActive = new DataActive();
    /**
     * Holds the stamina amount from the shake reply until igDisplays shows it once and resets it
     * to an empty string.
     */
    private String msgRes = "";// 消息返回的结果

    private Image nvImage = null;// 女人图
    private Image duihuaImage = null;// 对话框
    private ArrayList<Image> timeBacks = new ArrayList<Image>();
    private ArrayList<Image> numImg = new ArrayList<Image>();// 倒计时数字图
    private ArrayList<Image> shandianImg = new ArrayList<Image>();// 闪电图
    private ArrayList<Image> huangImg = new ArrayList<Image>();// 晃屏中间文字

    private Image nengliangcao = null;// 能量槽
    private Image tiao = null;// 能量条
    private Image yinying = null;
    private Image arrowDown = null;// 箭头

    /**
     * Its sign flips every countdown tick, so the shake frame jumps 15 pixels either side of the
     * screen centre.
     */
    private int yaohuangX = 15;
    private int shandian = 0;
    private int countdown = 0;// 倒计时帧数
    /**
     * The click sets this to 1, and each detected shake adds 1 up to 30. It also drives the energy
     * bar height.
     */
    private int shake = 0;// 摇晃次数

    // 传感器框架参数
    SensorManager sensorManager = null;
    Sensor sensor = null;
    private CutString cutString = new CutString();

    private int arrx = 110;
    private int arry = 480 + 80;

    private int taoY = 650;

    private String shuoming = "英雄，10秒钟内摇晃的次数越多越有力量,获得的回复体力百分比越多哦。最高50%,加油哦~";

    public ActiveForPeach(MainCanvas igMainCanvas, MainGame igMainGame) {
        this.igMainCanvas = igMainCanvas;
        this.igMainGame = igMainGame;
    }

    public void igInit() {

        // 判断是否可以加状态体力
        msgPeachActive();

        // 获取相应图片资源
        arrowDown = Image.createImage("jiantou.png");
        // Replaces the loaded arrow with a transformed copy of the full image.
        arrowDown = Image.createImage(arrowDown, 0, 0, arrowDown.getWidth(), arrowDown.getHeight(),
                4);
        sensorManager = (SensorManager) MIDlet.activity.getSystemService(MIDlet.activity.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度传感器
        nvImage = Image.createImage("/huodong_nv.png");
        duihuaImage = Image.createImage("/huodong_duihuak.png");
        nengliangcao = Image.createImage("/huodong_nengliangcao.png");
        tiao = Image.createImage("/huodong_tiao.png");
        yinying = Image.createImage("huodong_yingzi.png");
        // The event state arrives asynchronously, so the button may not exist yet; igDisplays
        // skips drawing until it does.
        shake = 0;

        // 初始化Image，放入存储容器以备现用
        for (int i = 0; i < FRAME_COUNTDOWN; i++) {
            numImg.add(Image.createImage( "huodong_num_"+i+".png"));
        }
        for (int i = 0; i < FRAME_HUANG; i++) {
            huangImg.add(Image.createImage( "huodong_huang_"+i+".png"));
        }
        for (int i = 0; i < FRAME_SHANDIAN; i++) {
            shandianImg.add(Image.createImage("/huodong_shandian_"+i+".png"));
        }
        initTimeBackImg();

    }

    private void initTimeBackImg() {
        timeBacks.add(Image.createImage("huodong_weidao.png"));
        timeBacks.add(Image.createImage("huodong_zhenghao.png"));
        timeBacks.add(Image.createImage("huodong_guoshi.png"));
    }

    public void igClear() {
        if (addEnergy != null) {
            addEnergy.destroy();
        }
        // Nulling this makes igDisplays return early after clearing.
        dataActive = null;
        shake = 0;
        nengliangcao.destroyImage();
        tiao.destroyImage();
        arrowDown.destroyImage();
        clearImgs(timeBacks);
        clearImgs(numImg);
        clearImgs(shandianImg);
        clearImgs(huangImg);
        // Unregisters the sensor in case the screen closes mid-round, before onSensorChanged could
        // do it.
        sensorManager.unregisterListener(this);
    }

    // 请求并解析活动信息
    private void msgPeachActive() {
        // Asks for the two slot states; the reply fills flag1/flag2 (slot status 0, 1 or 2) and
        // pantao1/pantao2 (0 meaning not yet claimed).
        String str = "{\"active\":{\"pantao\":\"2\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
        sendCmd(str, new CallbackJson() {

            @Override
            public void callback(JSONObject jsonObject) {
                MainCanvas.Fun_SendMsg.dataParser(jsonObject);
                JSONObject active = null;
                try {
                    active = jsonObject.getJSONObject("active");
                    JSONObject pantao = active.getJSONObject("pantao");
                    JSONObject ptinfo = pantao.getJSONObject("ptinfo");
                    DataActive data = new DataActive();
                    data.flag1 = ptinfo.getInt("flag1");
                    data.flag2 = ptinfo.getInt("flag2");
                    data.pantao1 = ptinfo.getInt("pantao1");
                    data.pantao2 = ptinfo.getInt("pantao2");
                    // The new data object is swapped in only after every field parsed. A
                    // JSONException leaves the previous state in place.
                    dataActive = data;
                    // Called after every reply, including the refresh that follows a shake, so the
                    // button turns grey once both open slots are claimed.
                    initEatPeachBtn(dataActive);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isShuiJing() {
        // True when either slot is open (flag 1) and still unclaimed (pantao 0).
        return (dataActive.flag1 == 1 && dataActive.pantao1 == 0)
                || (dataActive.flag2 == 1 && dataActive.pantao2 == 0);
    }

    // 根据是否有水晶可以加创建按钮
    private void initEatPeachBtn(DataActive data) {
        // Checks the field just assigned from data, so the parameter and the field agree here.
        if (isShuiJing()) {
            addEnergy = new Button("/huodong_dashuijing.png", 0);
            addEnergy.setButtonClickListener(new Button.ButtonClickListener() {
                public void confirm(Object object) {
                    // Starts the round at 130 ticks. Ticks 129 to 100 show the digits, and 99 to 1
                    // count shakes.
                    countdown = 130;
                    shake = 1;
                    isEvent = false;
                }
            });

        } else {
            addEnergy = new Button("/huodong_dashuijinghui.png", 0);
        }
    }

    private void msgShake(int shakeNum) {
        // Sends the shake count, between 1 and 30, as the value after "1_".
        String str = "{\"active\":{\"ptao\":\"1_" + shakeNum + "\"},\"msid\":\"" + igMainGame.role.msid + "\"}";
        sendCmd(str, new CallbackJson() {

            @Override
            public void callback(JSONObject jsonObject) {
                MainCanvas.Fun_SendMsg.dataParser(jsonObject);
                JSONObject active = null;
                try {
                    active = jsonObject.getJSONObject("active");
                    JSONObject ptao = active.getJSONObject("ptao");
                    JSONObject ptinfo = ptao.getJSONObject("ptinfo");
                    msgRes = ptinfo.getString("addtili");
                    // Re-requests the event state so the slot labels and the button reflect the
                    // claim.
                    msgPeachActive();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void igDisplays() {
        if (dataActive == null || addEnergy == null) {
            return;
        }

        // 女人头像、对话框
        graphics.drawImage(nvImage, 105, 300, ANCHOR_CENTER);
        graphics.drawImage(duihuaImage, 315, 280, ANCHOR_CENTER);
        cutString.drawCutString(graphics, FONT_ITEM_CONTENT, shuoming, 220, 240, 205, 95, ANCHOR_LT, COLOR_8);

        // 正午时间背景
        graphics.drawImage(timeBacks.get(dataActive.flag1), 110, 410, ANCHOR_CENTER);
        graphics.drawString("正午", 110, 387, ANCHOR_CENTER);
        graphics.drawString("(12:00-13:00)", 110, 410, ANCHOR_CENTER);
        graphics.drawString(showString(dataActive.flag1, dataActive.pantao1), 110, 430, ANCHOR_CENTER);
        // 黄昏时间背景
        graphics.drawImage(timeBacks.get(dataActive.flag2), ScreenWidth - 110 - 20, 410, ANCHOR_CENTER);
        graphics.drawString("黄昏", ScreenWidth - 110 - 20, 387, ANCHOR_CENTER);
        graphics.drawString("(18:00-19:00)", ScreenWidth - 110 - 20, 410, ANCHOR_CENTER);
        graphics.drawString(showString(dataActive.flag2, dataActive.pantao2), ScreenWidth - 110 - 20, 430,
                ANCHOR_CENTER);
        // 能量槽和能量
        graphics.drawImage(nengliangcao, 390, 485, ANCHOR_LT);
        if (shake > 0) {
            // With bar height h, the clip top is 500 + 3h/4 - h*shake/40. At shake 1 a quarter of
            // the bar, less h/40, shows. At the cap of 30 the top is 500 and the whole bar shows.
            // For example, with h = 200 and shake 10, the clip top is 600, showing the lower 100
            // pixels.
            graphics.setClip(427, tiao.getHeight() * 3 / 4 + 500 - tiao.getHeight() * shake / 40, tiao.getWidth(),
                    tiao.getHeight());
        } else {
            // Here shake is 0, so the clip starts at 500 + h, just below the bar, and no bar is
            // drawn.
            graphics.setClip(427, tiao.getHeight() + 500 - tiao.getHeight() * shake / 40, tiao.getWidth(),
                    tiao.getHeight());
        }
        graphics.drawImage(tiao, 427, 500, ANCHOR_LT);
        // Restores the full-screen clip so later drawing is not cut to the bar area.
        graphics.setClip(0, 0, ScreenWidth, ScreenHeight);
        // 人物阴影
        graphics.drawImage(yinying, 235, 665, ANCHOR_CENTER);
        // 水晶图以及相应动画和箭头图
        addEnergy.draw(graphics, 220, 565);
        if (isShuiJing()) {
            graphics.drawImage(shandianImg.get(shandian), 220, 565, ANCHOR_CENTER);
            graphics.drawImage(arrowDown, 75, 490, ANCHOR_CENTER);
        }

        // 提示获得的体力
        if (!msgRes.equals("") && !msgRes.equals("null")) {
            Toast.makeText(MIDlet.activity, "获得了" + msgRes + "点体力", Toast.LENGTH_LONG).show();
            msgRes = "";
        }

        // 倒计时数字和摇晃动画
        if (countdown >= 100 && countdown < 130) {
            // (countdown - 100) / 10 maps 129..120 to index 2, 119..110 to 1 and 109..100 to 0.
            graphics.drawImage(numImg.get((countdown - 100) / 10), ScreenWidth / 2, ScreenHeight / 2, ANCHOR_CENTER);
        } else if (countdown < 100 && countdown > 0) {
            // countdown % 7 cycles through the seven shake frames.
            graphics.drawImage(huangImg.get(countdown % FRAME_HUANG), ScreenWidth / 2 + yaohuangX, ScreenHeight / 2,
                    ANCHOR_CENTER);
        }
    }

    private String showString(int index, int pantao) {
        String str = "";
        // The index is a slot flag: 0 not yet open, 1 open, 2 past. pantao tells whether the slot
        // was claimed.
        switch (index) {
            case 0:
                str = "时间没到"; // 时间没到
                break;
            case 1:
                str = pantao == 0 ? "可以补充" : "补充过了"; // 时间到
                break;
            case 2:
                str = pantao == 1 ? "补充过了" : "时间过了"; // 时间已过
                break;
        }
        return str;
    }

    public boolean igPointerPressed(int x, int y) {
        return false;
    }

    public boolean igPointerReleased(int x, int y) {
        // Clicks reach the button only while a slot is claimable, so the grey button never starts
        // a round.
        if (isShuiJing()) {
            addEnergy.isClickButton(x, y);
        }
        return false;
    }

    public boolean igPointerDragged(int x, int y) {
        return false;
    }

    public boolean igKeyPress(int key) {
        return false;
    }

    public boolean igKeyReleased(int key) {
        return false;
    }

    @Override
    public void onTimer() {
        shandian++;
        if (shandian > FRAME_SHANDIAN - 1) {
            shandian = 0;
        }
        if (countdown > 0) {
            // The sensor is registered exactly as the digits end. Shakes can be counted only while
            // countdown is between 1 and 99.
            if (countdown == 100) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
            countdown--;
            // The round ends on the tick that reaches zero, and the final shake count is sent
            // once.
            if (countdown == 0) {
                isEvent = true;
                msgShake(shake);
            }
            yaohuangX = -yaohuangX;
        }
    }

    private float x;
    private float y;
    private float z;
    /**
     * Starts at 0, so the first reading's time gap is huge and its speed value too small to count
     * as a shake.
     */
    private long lastUpdate = 0;
    private float last_x = 0;
    private float last_y = 0;
    private float last_z = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long curTime = System.currentTimeMillis();
        // Readings closer than 100 ms to the last accepted one are ignored, which limits how fast
        // shakes can be counted.
        if ((curTime - lastUpdate) >= 100) {
            if (countdown > 0) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;
                x = event.values[SensorManager.DATA_X];
                y = event.values[SensorManager.DATA_Y];
                z = event.values[SensorManager.DATA_Z];
                // Divides the change in the summed axis values by the elapsed milliseconds, times
                // 100. A change of 10 over 100 ms gives 10, which passes the threshold of 5.
                float v = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 100;
                if (v > 5 && shake < 30) {
                    shake++;
                }
                last_x = x;
                last_y = y;
                last_z = z;
            } else {
                // The listener unregisters itself on the first accepted reading after the
                // countdown ends.
                sensorManager.unregisterListener(this);
            }
        }
    }
}
