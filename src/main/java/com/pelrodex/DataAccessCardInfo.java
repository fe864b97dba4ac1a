/*
 * Keeps card data in a local SQLite table keyed by card id, through one DatabaseHelper shared by
 * all instances and created on first use. getCardInfo reads one row into a new DataCard and builds
 * its effect infos from it. saveCardInfo writes a card's fields, replacing any row with the same
 * id.
 */
package com.pelrodex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.data.DataCard;
import com.data.DataUtils;

import javax.microedition.midlet.MIDlet;

/**
 * 本地卡牌库：按卡牌id保存服务器发来的卡牌静态信息。
 * getCardInfo 找不到时返回 id 为 -1 的卡，调用者再向服务器请求。
 */
public class DataAccessCardInfo {
	public static final String DB_NAME = "cardinfo.db";
	public static final String TABLE = "cardinfo";

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ "id INTEGER PRIMARY KEY, name TEXT, col INTEGER, zhenying INTEGER, star_level INTEGER, "
			+ "degree INTEGER, des TEXT, skill_des TEXT, extra_col TEXT, extra_val TEXT, "
			+ "attack TEXT, defense TEXT)";

	/**
	 * getCardInfo reads columns by position, so this order must match its indexes: 0 is id and 11
	 * is defense.
	 */
	private static final String[] COLUMNS = { "id", "name", "col", "zhenying", "star_level", "degree",
			"des", "skill_des", "extra_col", "extra_val", "attack", "defense" };

	/** 同一个库只用一个 helper，网络线程和界面线程都会访问 */
	private static DatabaseHelper helper;

	/**
	 * Synchronized so that two threads calling this at once still create only one helper.
	 */
	private static synchronized DatabaseHelper getHelper() {
		if (helper == null) {
			helper = new DatabaseHelper(MIDlet.activity.getApplicationContext(), DB_NAME, CREATE_TABLE);
		}
		return helper;
	}

	/**
	 * 按id查找卡牌，找不到时返回 id 为 -1 的卡
	 */
	public DataCard getCardInfo(int id) {
		DataCard card = new DataCard();
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor cursor = db.query(TABLE, COLUMNS, "id=?", new String[] { String.valueOf(id) }, null,
				null, null);
		try {
			// With no matching row the new DataCard is returned with its default fields, and no
			// effect infos are built.
			if (cursor.moveToFirst()) {
				card.id = cursor.getInt(0);
				card.iconID = card.id;
				card.bigIconId = card.id;
				card.name = cursor.getString(1);
				card.type = cursor.getInt(2);
				card.raceType = cursor.getInt(3);
				card.starRank = cursor.getInt(4);
				card.level = cursor.getInt(5);
				card.description = cursor.getString(6);
				// Only one skill text is stored per card, so the array holds just that string.
				card.skillNum = 1;
				card.skillStrArr = new String[] { cursor.getString(7) };
				card.extraCol = cursor.getString(8);
				card.extraValue = cursor.getString(9);
				card.attackRange = cursor.getString(10);
				card.armorRange = cursor.getString(11);
				card.cardEffectInfos = DataUtils.createCardEffectInfos(card);
			}
		} finally {
			// The finally block closes the cursor even when reading a column throws.
			cursor.close();
		}
		return card;
	}

	/**
	 * 保存或更新一张卡牌的信息，card.id 为卡牌id
	 */
	public void saveCardInfo(DataCard card) {
		ContentValues values = new ContentValues();
		values.put("id", card.id);
		values.put("name", card.name);
		values.put("col", card.type);
		values.put("zhenying", card.raceType);
		values.put("star_level", card.starRank);
		values.put("degree", card.level);
		values.put("des", card.description);
		// Only the first skill text is saved; an empty array stores "".
		values.put("skill_des", card.skillStrArr.length > 0 ? card.skillStrArr[0] : "");
		values.put("extra_col", card.extraCol);
		values.put("extra_val", card.extraValue);
		values.put("attack", card.attackRange);
		values.put("defense", card.armorRange);
		SQLiteDatabase db = getHelper().getWritableDatabase();
		// CONFLICT_REPLACE removes an existing row with the same id before inserting, so saving a
		// card twice leaves one row.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
