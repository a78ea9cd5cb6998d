/*
 * Plain holder for one filter option: a numeric id and its display name.
 */
package com.cytevel.brand.entity;

/**
 * 品牌折扣页面的筛选条实体类。 包括商圈/地铁线/品牌的id,name
 * 
 */
public class ConditionsItem {

	public long id;

	public String name;
}
