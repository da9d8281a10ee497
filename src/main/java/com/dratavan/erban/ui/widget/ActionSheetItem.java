package com.dratavan.erban.ui.widget;

/**
 * One entry of an action sheet or popup list (see ListDialog): its text and what picking it
 * does. Picking an entry closes the sheet before its action runs, so a dialog the action opens
 * stays up.
 */
public class ActionSheetItem {

    public interface ActionListener {
        void onClick();
    }

    private final String text;
    private final boolean dismiss;
    private final ActionListener listener;
    private int textColor;

    public ActionSheetItem(String text, ActionListener listener) {
        this(text, true, listener);
    }

    /**
     * @param dismiss whether picking the entry closes the sheet
     */
    public ActionSheetItem(String text, boolean dismiss, ActionListener listener) {
        this.text = text;
        this.dismiss = dismiss;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public boolean isDismiss() {
        return dismiss;
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * The entry's text colour; 0 keeps the sheet's own colour.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public int getTextColor() {
        return textColor;
    }
}
