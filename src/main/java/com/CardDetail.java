/*
 * Shows a card in a fixed 438×659 popup: the card picture in a frame with its intro text beside
 * it, a description panel below, and a row of buttons at the bottom. The description panel shows a
 * caller-supplied DescNode if there is one. Otherwise it shows a scrollable skill list for subType
 * 0 or 3, or a price line with a currency icon and discount number for subType 1 or 2. igInit must
 * run before igDisplays, because it builds the images that drawing uses. igClear releases those
 * images and nulls the card data. Pointer events go first to pageData, which tracks drags that
 * scroll the skill text.
 */
package com;

import android.graphics.Color;

import com.data.DataButton;
import com.data.DataCard;
import com.lanlania.uc.R;
import com.milelia.PopupWithTitle;

import java.util.ArrayList;

import javax.microedition.lcdui.CutString;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CardDetail extends PopupWithTitle
{
	private DataCard _cardData = null;
	private DescNode _descNode = null;


	/**
	 * Lets a caller replace the description panel; when set, the skill list and price line are
	 * never drawn, and draw receives the text origin computed in _addDesc.
	 */
	public static interface DescNode
	{
		public void draw(Graphics g, int offx, int offy);
	}

	private final int TXT_COLOR_IN_ICON_DESC_TITLE = Color.rgb(230, 220, 138);
	private final int TXT_COLOR_IN_ICON_DESC_CONTENT = Color.rgb(170, 129, 95);
	private final int TXT_COLOR_DESC = Color.rgb(0, 0, 0);

	private Image descBgPanel;
	/**
	 * Filled from the caller's list in the constructor; igClear calls clear on every entry and
	 * then empties it.
	 */
	private ArrayList<DataButton> dataButtons = new ArrayList<DataButton>();

	private Image currencyIcon;

	private Font FONT_DESC           = Font.getFont(18);
	private Font FONT_SHOP           = Font.getFont(20);
	private CutString descCutString  = new CutString();

	private final Font FONT_IN_ICON = Font.getFont(20);
	private CutString introduceCutString = new CutString();
	private Image iconBgKuangPanel;
	/**
	 * Its drag offset scrolls the skill text, and hasMove tells a drag apart from a tap on
	 * release.
	 */
	private VerticalPageData pageData = new VerticalPageData(); // 捕捉缩略描述拖动事件

	private static final int WIDTH = 438;
	private static final int HEIGHT  = 659;


	private CardShow cardShow;

	public CardDetail(MainCanvas mainCanvas, MainGame mainGame, DataCard dataCard,
			ArrayList<DataButton> buttons)
	{
		this(mainCanvas, mainGame, dataCard, buttons, null, null);
	}

	public CardDetail(MainCanvas mainCanvas, MainGame mainGame, DataCard dataCard,
			ArrayList<DataButton> buttons, String title)
	{
		this(mainCanvas, mainGame, dataCard, buttons, null, title);
	}

	public CardDetail(MainCanvas mainCanvas, MainGame mainGame, DataCard dataCard,
			ArrayList<DataButton> buttons, DescNode descNode, String title)
	{
		// A null or empty title falls back to the image title; this constructor passes true as the
		// title's second argument, while the last constructor passes needBack.
		super(mainCanvas, mainGame,
				(title == null || title.length() == 0) ? PopupWithTitle.Title
						.getImageTitle("card_detail_hint_word.png", true)
						: PopupWithTitle.Title.getStrTitle(title, true), 
						WIDTH, HEIGHT);
		_cardData = dataCard;
		_descNode = descNode;
		cardShow = new CardShow(mainCanvas, mainGame, dataCard);

		// A null or empty list leaves dataButtons empty, so igDisplays draws no button row.
		if (buttons != null && buttons.size() > 0)
		{
			dataButtons.addAll(buttons);
		}
	}

	public CardDetail(MainCanvas mainCanvas, MainGame mainGame, DataCard dataCard,
			ArrayList<DataButton> buttons, DescNode descNode, String title, boolean needBack, Button.ButtonClickListener closeListener)
	{
		super(mainCanvas, mainGame,
				(title == null || title.length() == 0) ? PopupWithTitle.Title
						.getImageTitle("card_detail_hint_word.png", needBack)
						: PopupWithTitle.Title.getStrTitle(title, needBack), 
						WIDTH, HEIGHT, closeListener);
		_cardData = dataCard;
		_descNode = descNode;
		cardShow = new CardShow(mainCanvas, mainGame, dataCard);

		if (buttons != null && buttons.size() > 0)
		{
			dataButtons.addAll(buttons);
		}
	}


	@Override
	public void igInit()
	{
		super.igInit();
		cardShow.igInit();
		// The 165 px height matches the panel height assumed by the text offsets in _addDesc.
		descBgPanel = Image.createPanelImg("border_6.png", getTitleWidth() - 20, 165);
		currencyIcon = Image.createImage(_cardData.getCurrencyIconPath());

		// The frame is 6 px taller than the card, leaving a 3 px border that the +3/-3 offsets in
		// _addIconAndDescInGraph align with.
		iconBgKuangPanel = Image.createPanelImg("border_5.png", getTitleWidth() - 20,
				cardShow.getSize().height + 6);
		pageData.initData();
	}

	@Override
	public void igClear()
	{
		cardShow.igClear();
		Image.clear(descBgPanel);
		Image.clear(currencyIcon);
		Image.clear(iconBgKuangPanel);
		// After this, igDisplays must not run again, since drawing reads _cardData.
		_cardData = null;

		for (DataButton db : dataButtons)
		{
			db.clear();
		}

		dataButtons.clear();
		_descNode = null;
		super.igClear();
	}

	@Override
	public boolean igPointerPressed(int x, int y)
	{

		// 描述捕捉事件
		pageData.igPointerPress(x, y);

		return super.igPointerPressed(x, y);
	}

	@Override
	public boolean igPointerDragged(int x, int y)
	{

		pageData.igPointerDragged(x, y);

		return super.igPointerDragged(x, y);
	}

	@Override
	public boolean igPointerReleased(int x, int y)
	{
		pageData.igPointerReleased(x, y);
		// A release that ends a drag returns false before the title bar, card or buttons see it,
		// so scrolling never counts as a click.
		if (pageData.hasMove())
		{
			return false;
		}

		if (super.igPointerReleased(x, y))
		{
			return true;
		}

		if (cardShow.igPointerReleased(x, y))
		{
			return true;
		}

		// Buttons are tested in list order and the first hit wins.
		for (DataButton db : dataButtons)
		{
			if (db.isClickButton(x, y))
			{
				return true;
			}
		}
		// the popup consumes the release even when no button was hit
		return true;
	}


	@Override
	public void onTimer()
	{

	}

	@Override
	public void igDisplays()
	{
		super.igDisplays();
		int CONTENT_WIDTH = getTitleWidth();

		// LB_X and LB_Y are a bottom-left anchor; the layout is built upward by subtracting from
		// LB_Y.
		int LB_X = getLBX() + 10;

		int LB_Y = getLBY();
		LB_Y -= 40;
		int OFFSET_Y = 10;


		// 描述文字
		_addDesc(graphics, CONTENT_WIDTH, LB_X, LB_Y);


		// 按钮
		if (dataButtons.size() > 0)
		{
			// Equal gaps come from the first button's width times the count. For example, width
			// 418 and two 100 px buttons give (418-200)/3 = 72, so centres fall at LB_X+122 and
			// LB_X+294.
			int distance = CONTENT_WIDTH;

			distance -= dataButtons.get(0).getSize().width * dataButtons.size();
			distance /= (dataButtons.size() + 1);


			int offset = LB_X + distance + dataButtons.get(0).getSize().width / 2;

			for (int i = 0; i < dataButtons.size(); i++)
			{
				dataButtons.get(i).draw(graphics, offset, LB_Y + OFFSET_Y);
				offset += (dataButtons.get(i).getSize().width + distance);
			}

		}
		// Moves above the 165 px description panel so the card frame sits on top of it.
		LB_Y -= 175;

		// 卡牌和描述
		_addIconAndDescInGraph(graphics, LB_X, LB_Y, CONTENT_WIDTH, CONTENT_WIDTH - 20 - 3);

	}

	private void _addDesc(Graphics g, int CONTENT_WIDTH, int LB_X, int LB_Y)
	{
		// Centred 82 px above LB_Y, so the panel spans roughly LB_Y-165 to LB_Y.
		g.drawImage(descBgPanel, (CONTENT_WIDTH - 20) / 2 + LB_X, LB_Y - 82, Graphics.HCENTER
				| Graphics.VCENTER);

		int TXT_WIDTH = CONTENT_WIDTH - FONT_SHOP.CN_WIDTH * 2;
		int TXT_HEIGHT = 165 - FONT_SHOP.getHeight() * 2;
		int offx = FONT_SHOP.CN_WIDTH * 2 + 10;

		// Text starts one font height below the panel's top edge.
		int offy = LB_Y - 165 + FONT_SHOP.getHeight();


		if (_descNode != null)
		{
			_descNode.draw(g, offx, offy);
		}
		else if (_cardData.subType == 0
				|| _cardData.subType == 3)
		{
			int addoffx = 0;
			if (_cardData.skillStrArr.length > 0)
			{
				// Each skill string is followed by a newline, including the last.
				String str = "";
				for (int i = 0; i < _cardData.skillStrArr.length; i++)
				{
					str += (_cardData.skillStrArr[i] + "\n");
				}
				// The clip covers fixed screen rows 530 to 657 whatever LB_Y is, and the text's y
				// moves with pageData.getOffY to scroll it.
				int clipy = 530;
				int clipheight = 128;
				int allHeight = 200; // 所有描述文本高度，暂时写死
				g.setClip(0, clipy, ScreenWidth, clipheight);
				descCutString.drawRowText(g, str, FONT_DESC, offx - 10, clipy
						+ pageData.getOffY(), TXT_WIDTH, TXT_HEIGHT, Graphics.TOP | Graphics.LEFT,
						TXT_COLOR_DESC);
				pageData.draw3ScrollBar(igMainCanvas, g, addoffx, addoffx, addoffx, clipy,
						clipheight, allHeight);
				// Resets the clip to the full screen so the card section drawn next is not cut
				// off.
				g.setClip(0, 0, ScreenWidth, ScreenHeight);
			}
		}
		else if (_cardData.subType == 2
				|| _cardData.subType == 1)
		{
			// The price line sits one font height higher than the skill text would.
			offy -= FONT_SHOP.getHeight();
			g.drawString(_cardData.sellPriceDesc, offx, offy, TXT_COLOR_DESC, FONT_SHOP.getSize(),
					Graphics.LEFT | Graphics.VCENTER);
			// The icon is centred in a slot 2*CN_WIDTH plus the icon width wide, after a
			// half-CN_WIDTH gap; the number is drawn once x has passed that slot.
			offx += (FONT_SHOP.stringWidth(_cardData.sellPriceDesc) + FONT_SHOP.CN_WIDTH / 2);
			g
					.drawImage(currencyIcon, offx + 5
							+ (FONT_SHOP.CN_WIDTH * 2 + currencyIcon.getWidth()) / 2, offy,
							Graphics.HCENTER | Graphics.VCENTER);

			offx += (FONT_SHOP.CN_WIDTH * 2 + currencyIcon.getWidth());

			ICanvas.drawNum(_cardData.discountPrice, ICanvas.NumType.NUM_0, offx + 5, offy, Graphics.LEFT
					| Graphics.VCENTER);
		}
	}

	private void _addIconAndDescInGraph(Graphics g, int LB_X, int LB_Y, int CONTENT_WIDTH,
			int contentWidthWithoutBoxSide)
	{
		Size cardSize = cardShow.getSize();

		int offx = LB_X, offy = LB_Y;
		// The frame is centred half a card height plus 3 px above LB_Y, so its bottom edge lines
		// up with LB_Y.
		g.drawImage(iconBgKuangPanel, (CONTENT_WIDTH - 20) / 2 + offx, offy - (cardSize.height / 2 + 3), 
				Graphics.HCENTER | Graphics.VCENTER);
		offx += 3;
		offy -= 3;

		cardShow.draw(g, offx, offy);

		// The text column starts 6 px right of the card.
		offx = cardSize.width + LB_X + 6;
		offy = LB_Y - (cardSize.height - 60);


		// For example, content width 418 gives 395 here; with a 150 px card the text is 233 px
		// wide.
		int TXT_WIDTH = contentWidthWithoutBoxSide - cardSize.width - 12;
		int TXT_HEIGHT = cardSize.height - 60 - FONT_IN_ICON.getHeight() * 2;


		// The heading is centred over the text column, and the description starts two font heights
		// lower.
		g.drawString(MIDlet.getStringInfo(R.string.STR_CARD_DETAIL_INTRO), offx + TXT_WIDTH / 2, 
				offy + FONT_IN_ICON.getHeight() / 2, TXT_COLOR_IN_ICON_DESC_TITLE,
				FONT_IN_ICON.getSize(), Graphics.TOP | Graphics.HCENTER);
		offy += FONT_IN_ICON.getHeight() * 2;
		introduceCutString.drawRowText(g, _cardData.description, FONT_IN_ICON, offx + 5, offy, TXT_WIDTH,
				TXT_HEIGHT, Graphics.TOP | Graphics.LEFT, TXT_COLOR_IN_ICON_DESC_CONTENT);
	}



}
