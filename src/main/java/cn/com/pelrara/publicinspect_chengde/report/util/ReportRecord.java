/*
 * Stores and reads reports in the local ReportRecord SQLite table through DBOpenHelper's database.
 * addRecord inserts one row built from a PublicReportBO. Both getRecords forms go through query,
 * which maps each row back to a PublicReportBO, newest id first.
 */
package cn.com.pelrara.publicinspect_chengde.report.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.util.dbaccess.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地反映记录（database.db 的 ReportRecord 表）。
 */
public class ReportRecord
{
	private static final String TABLE = "ReportRecord";

	/**
	 * 全部记录，新的在前。
	 */
	public List<PublicReportBO> getRecords()
	{
		return query(null, null);
	}

	/**
	 * 某状态的记录；cellPhone 为 null 时不按手机号过滤。
	 */
	public List<PublicReportBO> getRecords(int stateID, String cellPhone)
	{
		// State and phone are passed as bound selection arguments, not written into the SQL text.
		if (cellPhone == null) {
			return query("stateID=?", new String[] { String.valueOf(stateID) });
		}
		return query("stateID=? AND cellPhone=?", new String[] { String.valueOf(stateID), cellPhone });
	}

	/**
	 * 保存一条记录，返回其 id。
	 */
	public long addRecord(PublicReportBO bo)
	{
		ContentValues values = new ContentValues();
		values.put("typeID", bo.getTypeID());
		values.put("pageType", bo.getPageType());
		values.put("stateID", bo.getStateID());
		values.put("cellPhone", bo.getCellPhone());
		values.put("content", bo.getContent());
		values.put("createTime", bo.getCreateTime());
		values.put("replyContent", bo.getReplyContent());
		values.put("stage", bo.getStage());
		values.put("needDelete", bo.getNeedDelete());
		// SQLiteDatabase.insert returns the new row id, or -1 if the row was not inserted; the id
		// column is not set from the BO.
		return DBOpenHelper.getWritableDatabase().insert(TABLE, null, values);
	}

	private ArrayList<PublicReportBO> query(String selection, String[] args)
	{
		ArrayList<PublicReportBO> list = new ArrayList<PublicReportBO>();
		SQLiteDatabase db = DBOpenHelper.getWritableDatabase();
		// Columns are read by position below, so this projection order must match the cursor
		// indexes 0 to 9.
		Cursor cursor = db.query(TABLE, new String[] { "id", "typeID", "pageType", "stateID", "cellPhone",
				"content", "createTime", "replyContent", "stage", "needDelete" },
				selection, args, null, null, "id desc");
		try {
			while (cursor.moveToNext()) {
				PublicReportBO bo = new PublicReportBO();
				bo.setReportID(cursor.getInt(0));
				bo.setTypeID(cursor.getInt(1));
				bo.setPageType(cursor.getInt(2));
				bo.setStateID(cursor.getInt(3));
				bo.setCellPhone(cursor.getString(4));
				bo.setContent(cursor.getString(5));
				bo.setCreateTime(cursor.getString(6));
				bo.setReplyContent(cursor.getString(7));
				bo.setStage(cursor.getInt(8));
				bo.setNeedDelete(cursor.getInt(9));
				list.add(bo);
			}
		} finally {
			// The cursor is closed even if a mapping call throws.
			cursor.close();
		}
		return list;
	}
}
