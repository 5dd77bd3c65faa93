/*
 * Region tree in three levels, group, city and county, where each level carries only its name and
 * the list of the next level; county entries end the tree.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

public class CityInfoEntity {
	/**
	 * name : 直辖市
	 * city : [{"name":"北京","county":[{"name":"北京市"}]},{"name":"天津","county":[{"name":"天津市"}]},{"name":"上海","county":[{"name":"上海市"}]},{"name":"重庆","county":[{"name":"重庆市"}]}]
	 */

	public String name;
	public List<CityBean> city;

	public static class CityBean {
		/**
		 * name : 北京
		 * county : [{"name":"北京市"}]
		 */

		public String name;
		public List<CountyBean> county;

		public static class CountyBean {
			/**
			 * name : 北京市
			 */

			public String name;
		}
	}
}
