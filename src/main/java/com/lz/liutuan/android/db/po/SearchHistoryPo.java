/*
 * Maps one past search text to a row of the history table, keyed by a database-generated id.
 */
package com.lz.liutuan.android.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "history")
public class SearchHistoryPo extends BasePo {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String historyName;
}
