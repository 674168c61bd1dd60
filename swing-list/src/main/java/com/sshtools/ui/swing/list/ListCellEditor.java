/*
 * Adds to Swing's CellEditor a method that returns the component used to edit one JList cell.
 */
package com.sshtools.ui.swing.list;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

public interface ListCellEditor extends CellEditor {
	Component getListCellEditorComponent(JList<?> list, Object value,
			boolean selected, int location);
}
