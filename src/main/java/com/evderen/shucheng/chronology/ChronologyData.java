/*
 * Holds one dynasty of a chronology at a given level, together with the authors and the goods
 * loaded for it. Dynasty works out its year span and its drawing color. Author counts as equal by
 * id alone.
 */
package com.evderen.shucheng.chronology;

import android.graphics.Color;
import android.text.TextUtils;

import com.evderen.shucheng.table.base_goods;

import java.util.ArrayList;

public class ChronologyData {
	public class Dynasty {
		public String id;
		public String name;
		public int startyear;
		public int endyear;
		public String colorStr;
		/**
		 * Span in years, e.g. startyear -200 and endyear 220 give 420.
		 */
		public int getWidth(){
			return endyear-startyear;
		}
		public int getColor(){
			int color = Color.BLACK;
			// colorStr is read as decimal "r,g,b", e.g. "200,30,30" gives Color.rgb(200,30,30); an
			// empty string, missing parts or non-numeric parts leave black.
			if(!TextUtils.isEmpty(colorStr)){
				try{
					String[] co = colorStr.split(",");
					color = Color.rgb(
							Integer.valueOf(co[0]),
							Integer.valueOf(co[1]),
							Integer.valueOf(co[2])
							);
				}catch(Exception e){
				}
			}
			return color;
		}
		public String parentid;
	}
	
	//等级：一级图谱为1
	public int level;
	
	public Dynasty dynasty = new Dynasty();
	
	public ArrayList<Author> authors = new ArrayList<Author>();
	
	public ArrayList<base_goods> goods = new ArrayList<base_goods>();
	
	public static class Author{
		@Override
		public String toString() {
			return "Author [id=" + id + ", name=" + name + ", birthyear="
					+ birthyear + ", deathyear=" + deathyear + "]";
		}
		public String id;
		public String name;//名称
		public Integer birthyear;
		public Integer deathyear;
		
		public String level;//级别
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Author other = (Author) obj;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}
		
	}
}
