/*
 * A ListModel that can also report which indexes are editable and accept edited values.
 */
package com.sshtools.ui.swing.list;

import javax.swing.ListModel;

public interface MutableListModel<T> extends ListModel<T> {

    public boolean isCellEditable(int index);

    public void setValueAt(Object value, int index);
}
