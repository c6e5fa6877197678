/*
 * Keeps rows as lists of cell values under fixed column names. Each mutator fires the matching
 * table event so that views repaint. Indexes are not checked, so an out-of-range index throws from
 * the list.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Table model of the FreeRTOS objects tables: rows of String cells under the given column names,
 * not editable in place (the edit dialogs change them).
 */
public class ModeleTable extends AbstractTableModel {
	private static final Logger LOGGER = Logger.getLogger(ModeleTable.class.getName());
	private static final long serialVersionUID = 4021846739186744537L;

	private final String[] columnNames;
	private final List<ArrayList<Object>> rows = new ArrayList<>();

	public ModeleTable(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Creates a new empty row, sized to the columns.
	 */
	public ArrayList<Object> createRow() {
		// nCopies returns a fixed list, so it is copied into an ArrayList to let setValueAt
		// replace cells. The row holds one empty String per column.
		return new ArrayList<>(Collections.nCopies(columnNames.length, (Object) ""));
	}

	public void addRow(ArrayList<Object> row) {
		rows.add(row);
		// The appended row sits at index size - 1, which is the only row reported as inserted.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void editRow(int index, ArrayList<Object> row) {
		rows.set(index, row);
		fireTableRowsUpdated(index, index);
	}

	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void removeAll() {
		LOGGER.debug("removeAll: " + rows.size() + " rows");
		rows.clear();
		fireTableDataChanged();
	}

	/**
	 * The index must be at least 1. For example, index 3 swaps rows 2 and 3 and repaints both.
	 */
	public void upRow(int index) {
		Collections.swap(rows, index, index - 1);
		fireTableRowsUpdated(index - 1, index);
	}

	/**
	 * The index must be below the row count minus 1, because it swaps with the next row.
	 */
	public void downRow(int index) {
		Collections.swap(rows, index, index + 1);
		fireTableRowsUpdated(index, index + 1);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row).get(column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// The row list passed to addRow is stored as it is, so this change also shows in that
		// list.
		rows.get(row).set(column, value);
		fireTableCellUpdated(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
