package com.lanrinex.zhimai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of disease kinds, each with its child formulas; both levels carry an isSelected flag
 * next to the fields the server sends.
 */
public class DiseaseKindBean extends BaseEntity {
	public int count;
	public List<DiseaseKind> data;

	public static class DiseaseKind implements Serializable {
		public boolean isSelected;

		public Long id;
		public String name;
		public List<ChildListBean> childList;

		/**
		 * Two kinds are equal when their ids match; name, isSelected and childList are ignored, so
		 * list lookups such as indexOf or contains match by id alone.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof DiseaseKind) {
				return id.equals(((DiseaseKind) obj).id);
			}
			return false;
		}

		@Override
		public String toString() {
			return "DiseaseKind{" +
						 "isSelected=" + isSelected +
						 ", id=" + id +
						 ", name='" + name + '\'' +
						 ", childList=" + childList +
						 '}';
		}

		public static class ChildListBean implements Serializable {
			/**
			 * id : 1
			 * name : 咽炎方.
			 * type : 1
			 */

			public Long id;
			public String name;
			public int type;// 配方类型
			public boolean isSelected;

			@Override
			public String toString() {
				return "ChildListBean{" +
							 "id=" + id +
							 ", name='" + name + '\'' +
							 ", isSelected=" + isSelected +
							 '}';
			}
		}
	}
}
