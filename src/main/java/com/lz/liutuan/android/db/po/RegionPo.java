/*
 * Maps one region to a row of region_conf. The database-generated key is rid, while pid and id are
 * ordinary values set by the caller.
 */
package com.lz.liutuan.android.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "region_conf")
public class RegionPo  extends  BasePo{
    @DatabaseField(generatedId = true)
    public int rid;
    @DatabaseField
    public  long pid;
    /**
     * Not generated and carries no uniqueness constraint, unlike rid.
     */
    @DatabaseField
    public  long id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String py;
    @DatabaseField
    public String postcode;
}
