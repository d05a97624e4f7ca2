package jalrofen.admin;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the domain table, colouring them by their value: green where the student
 * has an account or the domain is unrestricted, red where the student has none or the domain is
 * restricted.
 */
public class ColourCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private static final Color GREEN = new Color(200, 240, 200);
	private static final Color RED = new Color(245, 200, 200);

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (isSelected) {
			return c;
		}
		if ("Yes".equals(value) || "Unrestricted".equals(value)) {
			c.setBackground(GREEN);
		} else if ("No account".equals(value) || "Restricted".equals(value)) {
			c.setBackground(RED);
		} else {
			c.setBackground(table.getBackground());
		}
		return c;
	}
}
