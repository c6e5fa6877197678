package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Base for the FreeRTOS object tables. It tracks columns taken out of the view (removeList),
 * columns hidden through the header menu (hiddenColumnMap, by name) and the enable state of each
 * column's menu item (enableColumnMap).
 */
public abstract class AbstractTable extends JTable{
	private static final Logger LOGGER = Logger.getLogger(AbstractTable.class.getName());
	private static final long serialVersionUID = -6880482621467386278L;
	protected ModeleTable tableModel;
	protected Map<String, TableColumn> hiddenColumnMap = new HashMap<String, TableColumn>();
	protected Map<TableColumn, Boolean> enableColumnMap = new HashMap<TableColumn, Boolean>();
	protected List<TableColumn> removeList = new ArrayList<TableColumn>();
	protected JPopupMenu popupMenu = new JPopupMenu();
	
	/** A reference to a {@link FreeRTOS} instance. */
	protected FreeRTOS freeRTOS;
	
	/**
	 * Abstract parent class for all tables contains in FreeRTOS GUI.
	 *
	 */
	public AbstractTable() {
		setRowHeight(STGuiConst.resizeInt(20.0));
	}

	/**
	 * Passes the table content as argument value to the given middleware.
	 * 
	 * @param mwIp the middleware to update
	 * @param argName the argument name
	 */
	abstract void addVariablesToIp(Middleware mwIp, String argName);
	
	abstract void updateParameters(Middleware mwIp, String keyName);
	
	abstract String formatObjectsToSave();
	
	// Tooltip management
	public Component prepareRenderer(TableCellRenderer tcr, int row, int column) {
		Component comp = super.prepareRenderer(tcr, row, column);

		try {
			if (comp instanceof JComponent) {
				JComponent jcomp = (JComponent)comp;
				// A tooltip is set only when the rendered text is wider than the cell. Otherwise
				// it is cleared, because one renderer component is reused for every cell and would
				// keep an earlier cell's tooltip.
				if (comp.getPreferredSize().width > this.getCellRect(row, column, false).width) {
					jcomp.setToolTipText(this.getValueAt(row, column) + "");
				} else {
					jcomp.setToolTipText(null);
				}
			}
		}
		catch (ClassCastException e) {
	}

	return comp;
}
	
	/**
	 * Removes an item from the table of delete mechanisms.
	 */
	public void removeItem(int index) {
		// Out-of-range indices are ignored, including -1 when no row is selected.
		if ((index >= 0) && (index <= tableModel.getRowCount() - 1)) {
			tableModel.removeRow(index);
		}
	}
	
	/**
	 * Sets the row id to specific value.
	 */
	public void setSelectedRow(int rowId) {
		ListSelectionModel selectionModel = getSelectionModel();
		selectionModel.setSelectionInterval(rowId, rowId);
	}
	
	/**
	 * Duplicates an item in the table of object declarations.
	 */
	public void duplicateRow(int index) {
		// Only a negative index is rejected here; the index must be an existing model row.
		if (index>=0) {
			int column = getModel().getColumnCount();
			ArrayList<Object> newRow = tableModel.createRow();
			// Column 0 holds the row id. The copy gets the current count plus one, so with 3 rows
			// it becomes row 4. The remaining cells are cast to String, so they must hold strings.
			newRow.set(0, getRowCount() + 1);
			for (int i=1;i<column;i++){
				String content = (String) getModel().getValueAt(index, i);
				newRow.set(i, content );
			}
			tableModel.addRow(newRow);
		}
	}
	
	/**
	 * Calculates the id of the row depending on its position in the table.
	 */
	public void sortRows() {
		// Renumbers column 0 from 1 by position, so row 0 gets 1 and row 2 gets 3. This keeps ids
		// in step after rows move.
		for (int index=0; index<getRowCount(); index++) {
			tableModel.setValueAt(index+1, index, 0);
		}
	}

	/**
	 * Gets the index of the item in the view.
	 *
	 * @param name name of the item for which we search the index
	 * @return the index of the item in the view
	 */
	public int getIndexInView(String name) {
		// The search compares the view's first column and returns the last matching view row. It
		// returns 1 when nothing matches.
		int result = 1;
		for (int index=0; index<getRowCount(); index++) {
			String itemName;

			itemName = (String)getValueAt(index, 0);
			
			if (name.equalsIgnoreCase(itemName)) {
				result = index;
			}
		}

		return result;
	}
	
	/**
	 * Moves up a row to increase its priority.
	 */
	public void upRows(int index){
		// Row 0 cannot move up. After the swap, ids are renumbered and the selection follows the
		// moved row.
		if(index > 0){
			tableModel.upRow(index);
			sortRows();
			getSelectionModel().setSelectionInterval(index-1, index-1);
		}
	}
	
	/**
	 * Decreases the priority of a row by moving it down.
	 */
	public void downRows(int idx){

		// The last row cannot move down.
		if(idx < getRowCount()-1 && getRowCount()>1){
			tableModel.downRow(idx);
			sortRows();
			getSelectionModel().setSelectionInterval(idx+1, idx+1);
		}
	}
	
	/**
	 * Deletes all items in the table of object declarations.
	 */
	public void removeAllItems() {
		tableModel.removeAll();
	}
	
	/** The column of the view with this identifier, or null for a column removed from the view. */
	@Override
	public TableColumn getColumn(Object identifier) {
		// JTable throws IllegalArgumentException for an identifier not in the view. This returns
		// null so callers can test for it.
		try {
			return super.getColumn(identifier);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	/**
	 * Each removed column is recorded once. The header menu is built only from columns absent from
	 * this list. Columns hidden through the menu also pass through here.
	 */
	@Override
	public void removeColumn(TableColumn tableColumn) {
		super.removeColumn(tableColumn);
		if(!removeList.contains(tableColumn)) {
			removeList.add(tableColumn);
		}
	}
	
	public void setTableHeaderEnable(TableColumn tableColumn, boolean enable) {
		// A null column is ignored. The state is stored even before the menu exists, so a menu
		// built later starts with it.
		if(tableColumn == null) return;
		MenuElement[] menus = popupMenu.getSubElements();
		enableColumnMap.put(tableColumn, enable);
		for(int i = 0; i < menus.length; i++) {
			Component component = menus[i].getComponent();
			if(component instanceof JCheckBoxMenuItem) {
				JCheckBoxMenuItem menu = (JCheckBoxMenuItem) component;
				// Menu items are matched to the column by header text. A disabled column is also
				// unchecked.
				if(menu.getText().equals(tableColumn.getHeaderValue())) {
					menu.setSelected(enable);
					menu.setEnabled(enable);
				}
			}
		}
	}
	
	/**
	 * Each call appends another full set of menu items and another mouse listener.
	 */
	public void addTableHeaderPopupMenu() {
		setTableHeaderPopupMenu();
		getTableHeader().addMouseListener( new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent event) {
                if (event.isPopupTrigger()) {
                    popupMenu.show(AbstractTable.this , event.getX(), event.getY() - 25);
                }
            }
        });	
	}

	/**
	 * Adds one checkbox per model column that is still in the view and not in removeList. An item
	 * starts checked unless enableColumnMap holds false for its column.
	 */
	void setTableHeaderPopupMenu() {
		int columns = getModel().getColumnCount();
		for(int i = 0; i < columns; i++) {
			String columnName = getModel().getColumnName(i);
			TableColumn tc = getColumn(columnName);
			if((tc != null) && (!removeList.contains(tc))) {
				final JCheckBoxMenuItem menu = new JCheckBoxMenuItem(columnName);
				popupMenu.add(menu);
				Boolean enable = enableColumnMap.get(tc);
				menu.setSelected(enable == null ? true : enable.booleanValue());
				menu.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						// The item text is used as the column name, so header values must equal
						// the model column names.
						setColumnMenuShow(menu.getText(), menu.isSelected());
					}
				});
			}
		}
	}
  
  void setColumnMenuShow(String columnName, boolean enable) {
	  	/* Hide column */
		if(!enable) {
		  	TableColumn tc = getColumn(columnName);
		  	if(tc != null) {
		  		// The column is kept by name so it can be restored. Removing it also adds it to
		  		// removeList.
		  		hiddenColumnMap.put(columnName, tc);
		  		removeColumn(tc);
		  	}
	  	}
	    /* Add new column */
	    else {
	    	// Only columns hidden through this menu can be shown again. addColumn appends at the
	    	// end of the view, then the column is moved into place.
	    	TableColumn tc = hiddenColumnMap.get(columnName);
	    	if(tc != null){
	    		addColumn(tc);
	    		//establish location of this column
	    		moveColumn(tc);
		    }
	    }
  }
  
  /**
   * Moves the just-appended last view column in front of the first view column whose model index
   * is larger. For example, model 0..3 shown as 0,1,3 with 2 restored gives view 0,1,3,2. Column 2
   * moves to view position 2, giving 0,1,2,3. If no larger index exists, it stays last.
   */
  private void moveColumn(TableColumn tc) {
		int columns = getModel().getColumnCount();
		int curColumnIndex = 0;
		boolean found = false;
		for (int index=0; index<columns; index++) {
			String columnName = getModel().getColumnName(index);
			if (tc.getHeaderValue().equals(columnName)) {
				curColumnIndex = index;
				found = true;
				break;
			}
		}

		// A header that matches no model column name leaves the column at the end.
		if (!found) return;	
		
		int columnCount = getColumnCount();
		int modelColumn;

		for(int j = 0; j < columnCount; j++) {
			modelColumn = convertColumnIndexToModel(j);
			if (modelColumn > curColumnIndex)
			{
				moveColumn(getColumnCount() - 1,j);
				break;
			}
		}
  }
  
  /**
   * Callers get a model row index. Use getSelectedRowInView for the view index.
   */
  public int getSelectedRow() {
	  return super.convertRowIndexToModel(super.getSelectedRow());
  }
  
  public int getSelectedRowInView() {
	  return super.getSelectedRow();
  }

	protected void resetParameters(Middleware ip, String argName) {
		LOGGER.debug(argName);
		// Only the parameter named argName followed by "01" is cleared.
		ip.setParameterValue(argName + "01", "");
	}
	
	/**
	 * Determines if the current database version (FreeRTOS IP) is compatible
	 * with the allocation options of the user interface, and if the FreeRTOS
	 * major version is greater than 8.
	 * 
	 * @return true if the database is compatible, false otherwise.
	 */
	protected boolean isAllocationCompatibleWithGUI() {
		// freeRTOS must be set before this runs; subclass constructors set it first. Example:
		// version "10.2.1" gives major 10, which is > 8. The version needs a '.', and only a
		// non-numeric major part maps to false.
		boolean result = true;
		
		try {
			String version = freeRTOS.getParameter("FREERTOS_version");
			String freertosVersion = version.substring(0, version.indexOf('.'));
			int freertosVersionValue = Integer.parseInt(freertosVersion);
			
			result = BackwardCompatibilityServices.isAllocationCompatibleWithGUI() && (freertosVersionValue > 8);
		} catch (NumberFormatException e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Defines a custom serialization for a FreeRTOS table object.
	 * 
	 * Nothing is written here; the table content is serialized
	 * through the <code>FreeRTOS</code> object.
	 * 
	 * @param out the object output stream.
	 * @throws IOException
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		
	}
	
	/**
	 * Defines a custom deserialization for a FreeRTOS table object.
	 * 
	 * Nothing is read here; the table content is deserialized
	 * through the <code>FreeRTOS</code> object.
	 * 
	 * @param in the object input stream.
	 * @throws IOException
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		
	}
}
