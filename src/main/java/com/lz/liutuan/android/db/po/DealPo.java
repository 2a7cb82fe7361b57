/*
 * Maps one saved deal to a row of the deal table through ORMLite field annotations. Prices and
 * distance are kept as text and counts as integers.
 */
package com.lz.liutuan.android.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "deal")
public class DealPo extends BasePo {

    /**
     * Row key generated by the database on insert, separate from dId, which has no uniqueness
     * constraint.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public long dId;// 商品id
    @DatabaseField
    public long collectId;// 收藏id
    @DatabaseField
    public String name;// 名称
    @DatabaseField
    public String sub_name;// 副名称
    @DatabaseField
    public String current_price;// 当前价格
    @DatabaseField
    public String origin_price; // 原价格
    @DatabaseField
    public String icon; // 图标地址
    @DatabaseField
    public int buy_count; // 购买人数
    @DatabaseField
    public int booking;  // 已预约人数
    @DatabaseField
    public String distance;  // 相对我的距离米
    @DatabaseField
    public int is_taday;
}
