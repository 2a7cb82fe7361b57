/*
 * Empty base that marks a class as a persisted record; DBManager.getDao accepts only its
 * subclasses.
 */
package com.lz.liutuan.android.db.po;

public class BasePo {
}
