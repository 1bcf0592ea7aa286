/*
 * Collects column, condition and value triples and turns them into a JPA Specification that ANDs
 * one predicate per triple. add skips incomplete triples and returns this for chaining. The
 * Specification reads the shared list when JPA calls it, not when toPredicate() is called, so
 * criteria added afterwards still apply. Each Condition builds its predicate on a root attribute
 * or, for a dotted name such as "dept.name", on an attribute reached through a join.
 */
package com.valdanix.platform.device.cloud.web.util;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

public class CustomQuery<T> {

	private List<Entry> criterias = new ArrayList<Entry>();

	public Specification<T> toPredicate() {
		return new Specification<T>() {
			@Override
			public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				List<Predicate> list = new ArrayList<Predicate>();
				for (CustomQuery<T>.Entry entry : criterias) {
					list.add(entry.condition.init(cb, root, entry.column, entry.value));
				}
				Predicate[] p = new Predicate[list.size()];
				// With no criteria, cb.and receives an empty array, which JPA treats as a true
				// conjunction that matches every row.
				return cb.and(list.toArray(p));
			}
		};
	}

	public CustomQuery<T> add(String column, Condition condition, Object value) {
		if (StringUtils.isBlank(column)) {
			return this;
		}
		if (condition == null) {
			return this;
		}
		// Values are tested by their string form, so "" and "  " are skipped while 0 or false are
		// kept.
		if (null == value || StringUtils.isBlank(String.valueOf(value))) {
			return this;
		}
		criterias.add(new Entry(column, condition, value));

		return this;
	}

	public boolean isEmpty() {
		return criterias.isEmpty();
	}


	/**
	 * Holds one criterion, and toPredicate reads its fields directly.
	 */
	private class Entry {
		private String column;
		private CustomQuery.Condition condition;
		private Object value;

		public Entry(String column, CustomQuery.Condition condition, Object value) {
			this.column = column;
			this.condition = condition;
			this.value = value;
		}

		public String getColumn() {
			return column;
		}

		public CustomQuery.Condition getCondition() {
			return condition;
		}

		public Object getValue() {
			return value;
		}
	}


	public enum Condition {
		LIKE {
			@SuppressWarnings("unused")
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {
				// The value is wrapped in percent signs, so "abc" becomes "%abc%" and matches
				// anywhere in the text. A root attribute is cast to String first.
				if (column.contains(".")) {
					String[] columns = join(column);
					return cb.like(root.join(columns[0]).get(columns[1]), "%" + String.valueOf(value) + "%");
				}
				return cb.like(root.get(column).as(String.class), "%" + String.valueOf(value) + "%");
			}
		},
		EQUAL {
			@SuppressWarnings("unused")
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {
				// A joined attribute is compared with the value's string form; a root attribute is
				// read as String and compared with the raw value.
				if (column.contains(".")) {
					String[] columns = join(column);
					return cb.equal(root.join(columns[0]).get(columns[1]), String.valueOf(value));
				}
				return cb.equal(root.get(column).as(String.class), value);
			}
		},
		NEQ {
			@SuppressWarnings("unused")
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {
				if (column.contains(".")) {
					String[] columns = join(column);
					return cb.notEqual(root.join(columns[0]).get(columns[1]), String.valueOf(value));
				}
				return cb.notEqual(root.get(column).as(String.class), value);
			}
		},
		IN {
			@SuppressWarnings({ "unused", "unchecked" })
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {

				if (column.contains(".")) {
					String[] columns = join(column);
					// value must be a List, and anything else fails with ClassCastException.
					return root.join(columns[0]).get(columns[1]).in(((List<Object>) value));
				}
				return root.get(column).in(((List<Object>) value));
			}
		},
		GT {
			@SuppressWarnings("unused")
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {

				if (column.contains(".")) {
					String[] columns = join(column);
					// GT, GTE, LT and LTE all cast value to Integer, which throws for other types,
					// and compare the attribute as Integer.
					return cb.gt(root.join(columns[0]).get(columns[1]).as(Integer.class), ((Integer) value).intValue());
				}
				return cb.gt(root.get(column).as(Integer.class), ((Integer) value).intValue());
			}
		},
		GTE {
			@SuppressWarnings("unused")
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {
				if (column.contains(".")) {
					String[] columns = join(column);
					return cb.ge(root.join(columns[0]).get(columns[1]).as(Integer.class), ((Integer) value).intValue());
				}
				return cb.ge(root.get(column).as(Integer.class), ((Integer) value).intValue());
			}
		},
		LT {
			@SuppressWarnings("unused")
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {
				if (column.contains(".")) {
					String[] columns = join(column);
					return cb.lt(root.join(columns[0]).get(columns[1]).as(Integer.class), ((Integer) value).intValue());
				}
				return cb.lt(root.get(column).as(Integer.class), ((Integer) value).intValue());
			}
		},
		LTE {
			@SuppressWarnings("unused")
			@Override
			Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value) {
				if (column.contains(".")) {
					String[] columns = join(column);
					return cb.le(root.join(columns[0]).get(columns[1]).as(Integer.class), ((Integer) value).intValue());
				}
				return cb.le(root.get(column).as(Integer.class), ((Integer) value).intValue());
			}
		};

		/**
		 * Each constant builds its predicate from the attribute that column names.
		 */
		abstract Predicate init(CriteriaBuilder cb, Root<?> root, String column, Object value);

		// 拆分"关联属性.字段"形式的列名，最多支持一级关联
		String[] join(String column) {
			// split takes a regex, hence the escaped dot: "dept.name" gives ["dept", "name"],
			// while "a.b.c" is rejected.
			String[] values = column.split("\\.");
			if (values.length > 2) {
				throw new IllegalArgumentException("查询参数不符合规范");
			}
			return values;
		}
	}
}
