/*
 * Declares read accessors for a study unit's book id, unit id, names, user id and sort order.
 */
package ui.model;

/**
 * 学习的单元
 */
public class UnitItem {

	public String getBookId() {
		throw null;
	}

	public String getUnitId() {
		throw null;
	}

	public String getUnitName() {
		throw null;
	}

	public String getDisplayName() {
		throw null;
	}

	public String getUserId() {
		throw null;
	}
	public int getSortOrder() {
		throw null;
	}
}
