package net.zenderen.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * An editable combo box that completes the text typed from the items already in its list. The
 * completed part is left selected, so typing on replaces it.
 */
public class AutoCompleteComboBox extends JComboBox {

	public AutoCompleteComboBox() {
		setEditable(true);
	}

	/**
	 * Each editor gets the completion, also one a new look and feel installs.
	 */
	public void setEditor(ComboBoxEditor editor) {
		super.setEditor(editor);
		if (editor != null && editor.getEditorComponent() instanceof JTextComponent)
			editor.getEditorComponent().addKeyListener(new Completion((JTextComponent)editor.getEditorComponent()));
	}

	/**
	 * The first item, ignoring case, that starts with the text, or null.
	 */
	private String findItem(String text) {
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			if (item != null && item.toString().regionMatches(true, 0, text, 0, text.length()))
				return item.toString();
		}
		return null;
	}

	/**
	 * Completes after each character typed at the end of the text. The key is handled before the
	 * character is inserted, so the completion runs later on the event thread.
	 */
	private class Completion extends KeyAdapter implements Runnable {
		private JTextComponent field;

		Completion(JTextComponent field) {
			this.field = field;
		}

		public void keyTyped(KeyEvent e) {
			char c = e.getKeyChar();
			if (c >= ' ' && c != KeyEvent.VK_DELETE && !e.isControlDown() && !e.isAltDown())
				SwingUtilities.invokeLater(this);
		}

		public void run() {
			String text = field.getText();
			int typed = field.getSelectionStart();
			if (typed == 0 || field.getSelectionEnd() != text.length())
				return;
			String item = findItem(text.substring(0, typed));
			if (item == null)
				return;
			field.setText(item);
			field.setCaretPosition(item.length());
			field.moveCaretPosition(typed);
		}
	}
}
