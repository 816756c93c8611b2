/*
 * Holds one list per table for era data: the era records themselves, specials, authors, theories,
 * dynasties, goods, and the three composition tables linking eras to authors, dynasties and
 * theories.
 */
package com.evderen.shucheng.entity;

import com.evderen.shucheng.table.base_authors;
import com.evderen.shucheng.table.base_chronology;
import com.evderen.shucheng.table.base_dynasty;
import com.evderen.shucheng.table.base_goods;
import com.evderen.shucheng.table.base_thoery;
import com.evderen.shucheng.table.chronology_authors_compostion;
import com.evderen.shucheng.table.chronology_dynasty_compostion;
import com.evderen.shucheng.table.chronology_theory_compostion;
import com.evderen.shucheng.table.data_special;

import java.util.ArrayList;

/**
 * 时代
 */
public class Json_Chronology_List {
	public ArrayList<base_chronology> base_chronology;
	public ArrayList<data_special> data_special;
	public ArrayList<base_authors> base_authors;
	public ArrayList<base_thoery> base_thoery;
	public ArrayList<base_dynasty> base_dynasty;
	/**
	 * Lists typed with a wildcard have no element class here, so their contents can only be read
	 * as Object; base_country, base_items and base_school below are the same.
	 */
	public ArrayList<?> base_authorlevel;
	public ArrayList<base_goods> base_goods;
	public ArrayList<chronology_authors_compostion> chronology_authors_compostion;
	public ArrayList<chronology_dynasty_compostion> chronology_dynasty_compostion;
	public ArrayList<chronology_theory_compostion> chronology_theory_compostion;
	public ArrayList<?> base_country;
	public ArrayList<?> base_items;
	public ArrayList<?> base_school;
}
